package com.quaritix.gph.im

/**
 * Business ids of the vendor push channels, as registered for this app in the Tencent IM console;
 * ThirdPushTokenMgr sends the one of the device's brand with the push token.
 */
object PrivateConstants {
    const val XM_PUSH_BUZID: Long = 0
    const val HW_PUSH_BUZID: Long = 0
    const val MZ_PUSH_BUZID: Long = 0
    const val VIVO_PUSH_BUZID: Long = 0
}
