/*
 * Holds the string keys used by the IM screens; CHAT_INFO, for example, names the extra that
 * carries a ChatInfo to IMChatActivity.
 */
package com.quaritix.gph.im

object Constants {
    val USERINFO = "userInfo"
    val PWD = "password"
    val ROOM = "room"
    val AUTO_LOGIN = "auto_login"
    val LOGOUT = "logout"
    val ICON_URL = "icon_url"
    val CHAT_INFO = "chatInfo"

    const val IM_ACCOUNT = "imAccount"
    const val IM_SIG = "imSig"
    const val IM_NICK_NAME = "imNickName"
    const val IM_LOG = "imLog"
    const val KEY_MART_ID = "martId"
    const val KEY_MASTER_ID = "masterId"
    const val KEY_MASTER_NAME = "masterName"
}
