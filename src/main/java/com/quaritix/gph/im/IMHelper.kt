/*
 * Wraps the Tencent IM SDK's login and logout so that each ends in a callback with a success flag
 * and a message text. It also stores a user's IM account, signature and nickname in shared
 * preferences. recordIMInfo only saves these values; login takes its account and sig as arguments.
 */
package com.quaritix.gph.im

import android.content.Context

import com.quaritix.gph.model.IMUserModel
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

/**
 * 腾讯 IM 登录、登出与账号信息记录
 */
object IMHelper {

    fun login(context: Context, account: String, sig: String, callback: (Boolean, String) -> Unit) {
        TIMManager.getInstance().login(account, sig, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                // The failure text carries the SDK's error code and description after the prefix,
                // as "login failed: code desc".
                callback(false, "login failed: $code $desc")
            }

            override fun onSuccess() {
                callback(true, "login succeed")
            }
        })
    }

    fun logout(context: Context, callback: (Boolean, String) -> Unit) {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                callback(false, "logout failed: $code $desc")
            }

            override fun onSuccess() {
                callback(true, "logout succeed")
            }
        })
    }

    fun recordIMInfo(context: Context, user: IMUserModel) {
        // A model with null data stores nothing, and any earlier stored values stay in place.
        val data = user.data ?: return
        SharedPreferencesUtils.setParam(context, Constants.IM_ACCOUNT, data.myselfUserID)
        SharedPreferencesUtils.setParam(context, Constants.IM_SIG, data.myselfUserSig)
        SharedPreferencesUtils.setParam(context, Constants.IM_NICK_NAME, data.nickName)
    }
}
