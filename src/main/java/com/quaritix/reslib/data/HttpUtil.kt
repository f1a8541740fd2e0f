package com.quaritix.reslib.data

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

/**
 * One shared loopj client for the whole app. GET sends the params as a query string, POST as an
 * application/x-www-form-urlencoded body. Kotlin callers may also write HttpUtil[url, params, handler]
 * for a GET.
 */
object HttpUtil {
    private val client = AsyncHttpClient()

    @JvmStatic
    operator fun get(url: String, params: RequestParams?, responsed: AsyncHttpResponseHandler) {
        client.get(url, params, responsed)
    }

    @JvmStatic
    fun post(url: String, params: RequestParams?, responsed: AsyncHttpResponseHandler) {
        client.post(url, params, responsed)
    }
}
