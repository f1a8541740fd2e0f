package com.quaritix.gph.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed Alipay order string (from /alipay/appPay) and reports the outcome on the main
 * thread: 9000 success; 8000 and 6004 still being processed; 6001 cancelled; 4000 payment failed
 * (error 2); 6002 network error (error 3); anything else an unreadable result (error 1).
 */
public class Alipay {
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private final Activity mActivity;
    private final String mParams;
    private final AlipayResultCallBack mCallback;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    public Alipay(Activity activity, String params, AlipayResultCallBack callback) {
        mActivity = activity;
        mParams = params;
        mCallback = callback;
    }

    /** Runs the payment off the main thread, as the SDK requires. */
    public void doPay() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Map<String, String> result = new PayTask(mActivity).payV2(mParams, true);
            main.post(() -> deliver(result));
        }).start();
    }

    private void deliver(Map<String, String> result) {
        if (mCallback == null) {
            return;
        }
        String status = result == null ? null : result.get("resultStatus");
        if (TextUtils.isEmpty(status)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        switch (status) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
            case "6004":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "6002":
                mCallback.onError(ERROR_NETWORK);
                break;
            case "4000":
                mCallback.onError(ERROR_PAY);
                break;
            default:
                mCallback.onError(ERROR_RESULT);
                break;
        }
    }
}
