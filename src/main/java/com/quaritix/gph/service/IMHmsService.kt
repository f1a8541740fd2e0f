/*
 * Receives HMS push callbacks: incoming messages are only logged, while each new token is stored
 * in ThirdPushTokenMgr and then sent on to TIM.
 */
package com.quaritix.gph.service

import android.util.Log
import com.quaritix.gph.receiver.ThirdPushTokenMgr
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class IMHmsService : HmsMessageService() {
    override fun onMessageReceived(msg: RemoteMessage?) {
        super.onMessageReceived(msg)
        Log.e("IMHmsService", "msg = ${msg?.data}")
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("IMHmsService", "onToken received")
        // The token is stored before setPushTokenToTIM runs; it may be null here.
        ThirdPushTokenMgr.instance.setThirdPushToken(token);
        ThirdPushTokenMgr.instance.setPushTokenToTIM();
    }
}
