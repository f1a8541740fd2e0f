/*
 * Keeps one vendor push token in a process-wide singleton and hands it to the Tencent IM SDK as an
 * offline push token. A caller first stores the token with setThirdPushToken, then calls
 * setPushTokenToTIM. That call does nothing until both a token and a logged-in IM user exist, so
 * it has to run again after login. The phone brand decides which business id from PrivateConstants
 * goes with the token, and brands not listed send nothing.
 */
package com.quaritix.gph.receiver

import android.text.TextUtils
import android.util.Log

import com.quaritix.gph.im.PrivateConstants
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushToken
import com.tencent.imsdk.utils.IMFunc

class ThirdPushTokenMgr {
    private var thirdPushToken: String? = null

    fun getThirdPushToken(): String? {
        return thirdPushToken
    }

    fun setThirdPushToken(token: String?) {
        this.thirdPushToken = token
    }

    /**
     * True only when the IM SDK reports a login user id that is not null and not empty.
     */
    private val isLogin: Boolean
        get() = if (TIMManager.getInstance().loginUser != null && TIMManager.getInstance().loginUser.length > 0) {
            true
        } else false

    fun setPushTokenToTIM() {
        Log.e(TAG, "调用了  setPushTokenToTIM 方法哦")
        // Reads through the shared instance rather than this, so every instance sends the
        // singleton's token.
        val token = ThirdPushTokenMgr.instance.getThirdPushToken()

        if (TextUtils.isEmpty(token)) {
            Log.i(TAG, "setPushTokenToTIM third token is empty")
            return
        }
        if (!isLogin) {
            Log.i(TAG, "setPushTokenToTIM user is not login")
            return
        }
        var tinfo: TIMOfflinePushToken? = null
        if (IMFunc.isBrandXiaoMi()) {
            tinfo = TIMOfflinePushToken(PrivateConstants.XM_PUSH_BUZID, token)
        } else if (IMFunc.isBrandHuawei()) {
            tinfo = TIMOfflinePushToken(PrivateConstants.HW_PUSH_BUZID, token)
        } else if (IMFunc.isBrandMeizu()) {
            tinfo = TIMOfflinePushToken(PrivateConstants.MZ_PUSH_BUZID, token)
        } else if (IMFunc.isBrandOppo()) {
            // Oppo devices are registered without a push token
        } else if (IMFunc.isBrandVivo()) {
            tinfo = TIMOfflinePushToken(PrivateConstants.VIVO_PUSH_BUZID, token)
        } else {
            return
        }
        // Both callbacks only log, so a failure is neither retried nor reported to the caller.
        TIMManager.getInstance().setOfflinePushToken(tinfo, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                Log.d(TAG, "setOfflinePushToken err code = $code")
            }

            override fun onSuccess() {
                Log.d(TAG, "setOfflinePushToken success")
            }
        })
    }

    companion object {

        private val TAG = ThirdPushTokenMgr::class.java.simpleName
        val USER_GOOGLE_FCM = false

        val instance: ThirdPushTokenMgr
            get() = ThirdPushTokenMgr.ThirdPushTokenHolder.instance

    }

    /**
     * Kotlin initializes this object on first access to instance, which gives one shared manager.
     */
    private object ThirdPushTokenHolder {
        internal val instance = ThirdPushTokenMgr()
    }
}
