package com.quaritix.reslib.data

import android.content.Context
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams
import com.loopj.android.http.ResponseHandlerInterface
import org.apache.http.Header
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import java.util.Collections

/**
 * One shared loopj client for the whole app. GET sends the params as a query string, POST as an
 * application/x-www-form-urlencoded body. Kotlin callers may also write HttpUtil[url, params, handler]
 * for a GET.
 */
object HttpUtil {
    private val client = object : AsyncHttpClient() {
        /**
         * loopj hands every request its one shared HttpContext, where HttpClient keeps the request's
         * connection: requests under way at once then read each other's, already released, connection
         * ("Connection has been shut down"). Each request gets a context of its own over the shared one.
         */
        override fun sendRequest(
            client: DefaultHttpClient, httpContext: HttpContext, uriRequest: HttpUriRequest,
            contentType: String?, responseHandler: ResponseHandlerInterface, context: Context?
        ): RequestHandle = super.sendRequest(client, BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context)
    }

    /** Requests under way: loopj keeps a handler only weakly, so an answer could be lost to the collector. */
    private val running: MutableSet<AsyncHttpResponseHandler> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    operator fun get(url: String, params: RequestParams?, responsed: AsyncHttpResponseHandler) {
        client.get(url, params, Held(responsed))
    }

    @JvmStatic
    fun post(url: String, params: RequestParams?, responsed: AsyncHttpResponseHandler) {
        client.post(url, params, Held(responsed))
    }

    /** Passes each callback on to the caller's handler and stays reachable until the request finishes. */
    private class Held(private val target: AsyncHttpResponseHandler) : AsyncHttpResponseHandler() {
        init {
            running.add(this)
        }

        override fun onStart() = target.onStart()
        override fun onProgress(bytesWritten: Int, totalSize: Int) = target.onProgress(bytesWritten, totalSize)
        override fun onRetry() = target.onRetry()
        override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) =
            target.onSuccess(statusCode, headers, responseBody)
        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) =
            target.onFailure(statusCode, headers, responseBody, error)
        override fun onFinish() {
            running.remove(this)
            target.onFinish()
        }
    }
}
