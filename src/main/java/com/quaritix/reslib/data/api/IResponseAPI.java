package com.quaritix.reslib.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.ToastHelper;

/**
 * The owner of a request (a screen, fragment or dialog). The request helpers and the
 * *ResponseHandler classes report back through it.
 */
public interface IResponseAPI {

    /**
     * The context requests run in; null when the owner has gone, and then the answer is dropped.
     */
    Context obtainContext();

    /**
     * A failed request: url is the API path, msg the text to show, jsonCode the envelope code
     * (-1 for a local failure such as no network or an unreadable body).
     */
    default void onRequestFailed(String url, String msg, int jsonCode) {
        Context context = obtainContext();
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastHelper.makeToast(context, msg);
        }
    }

    /**
     * Code 401: the login token is no longer valid, so it is forgotten; the next screen that needs a
     * login asks for one again.
     */
    default void onTokenLose() {
        Context context = obtainContext();
        if (context != null) {
            SharedPreferencesUtils.setParam(context, "token", "");
        }
    }

    /**
     * Code 500. Screens that read 500 as an answer override this; otherwise it is a failure.
     */
    default void on500Error(String url, String msg, int jsonCode) {
        onRequestFailed(url, msg, jsonCode);
    }
}
