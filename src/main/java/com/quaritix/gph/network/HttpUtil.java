/*
 * Forwards GET and POST calls unchanged to the shared client, passing the URL, parameters and
 * handler straight through. It keeps no state and adds no handling, so threading, errors and
 * callbacks are all the shared client's.
 */
package com.quaritix.gph.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The older screens' name for com.quaritix.reslib.data.HttpUtil (same client).
 */
public class HttpUtil {
    /**
     * Static, so callers need no instance.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responsed) {
        com.quaritix.reslib.data.HttpUtil.get(url, params, responsed);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responsed) {
        com.quaritix.reslib.data.HttpUtil.post(url, params, responsed);
    }
}
