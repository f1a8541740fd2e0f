/*
 * Starts WeChat Pay through one shared instance: init registers the app id, getInstance returns
 * that instance and doPay checks the WeChat app, parses the signed JSON into a PayReq and sends
 * it. doPay reports only failures; every early return calls onError, and no path here calls
 * onSuccess or onCancel. Calls must go init first, then getInstance and doPay.
 */
package com.quaritix.gph.pay.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay: init once with the app id, then doPay with the pay parameters the server signed
 * (/weixinPay/getSignature: JSON with appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign). Errors: 1 WeChat missing or too old, 2 bad parameters, 3 the request could not be sent.
 */
public class WXPay {
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;

    /**
     * Set once by init and never cleared.
     */
    private static WXPay sInstance;
    private final IWXAPI mApi;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WXPay(Context context, String appId) {
        mApi = WXAPIFactory.createWXAPI(context, null);
        mApi.registerApp(appId);
    }

    /**
     * Only the first call takes effect; a later call with another context or app id is ignored,
     * and it is not synchronized.
     */
    public static void init(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new WXPay(context, appId);
        }
    }

    /**
     * Null until init has run, so calling doPay before init fails with a NullPointerException.
     */
    public static WXPay getInstance() {
        return sInstance;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        // Checked before parsing, so a device without WeChat gets NO_OR_LOW_WX even for bad
        // parameters.
        if (!mApi.isWXAppInstalled() || mApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            // Unreadable JSON leads to the catch below and ERROR_PAY_PARAM.
            JSONObject param = new JSONObject(payParam);
            // optString returns "" for a missing key, so absent keys pass here and are caught by
            // the emptiness check below.
            req.appId = param.optString("appid");
            req.partnerId = param.optString("partnerid");
            req.prepayId = param.optString("prepayid");
            req.packageValue = param.optString("package");
            req.nonceStr = param.optString("noncestr");
            req.timeStamp = param.optString("timestamp");
            req.sign = param.optString("sign");
        } catch (JSONException | NullPointerException e) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        // A true return only means the request went out; this method then returns with no
        // callback.
        if (!mApi.sendReq(req)) {
            callback.onError(ERROR_PAY);
        }
    }
}
