package com.quaritix.reslib.data.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils

/**
 * Base of every API address; callers append the path, e.g. REQUEST_HOST + "/good/recommend".
 */
const val REQUEST_HOST = "https://admin.mall.example/mall-api"

/**
 * Raw answer bodies by API path, kept for the life of the process.
 */
private val apiCache = HashMap<String, String>()

/**
 * Keeps the raw body of an answer under its API path (before its code is checked).
 */
fun cacheAPI(url: String?, content: String?) {
    synchronized(apiCache) {
        apiCache[url ?: ""] = content ?: return
    }
}

/**
 * The same, called from inside a response handler with the handler (or its owner) first.
 */
fun cacheAPI(owner: Any?, url: String?, content: String?) {
    cacheAPI(url, content)
}

/**
 * The same, as `this.cacheAPI(url, content)` inside a handler or screen.
 */
@JvmName("cacheAPIOf")
fun Any?.cacheAPI(url: String?, content: String?) {
    com.quaritix.reslib.data.api.cacheAPI(url, content)
}

/**
 * Hands the cached body of path to callback when the page is not being refreshed by hand and there
 * is no network; otherwise hands null, and the caller asks the server.
 */
fun Context.requestCacheAPI(isRefresh: Boolean, path: String, callback: (String?) -> Unit) {
    if (isRefresh || NetworkHelper.isNetworkAvailable(this)) {
        callback(null)
        return
    }
    val cached = synchronized(apiCache) { apiCache[path] }
    callback(cached)
}

/**
 * Reports a failure to the owner, first taking down the waiting layer when the request showed one.
 */
fun IResponseAPI.onRequestFailedLoading(url: String?, msg: String?, isLoading: Boolean, jsonCode: Int = -1) {
    if (isLoading) WaitingLayerUtils.waitingDismiss()
    onRequestFailed(url ?: "", msg, jsonCode)
}

/**
 * The same with the owner passed first, for handlers whose `this` is not the owner.
 */
@JvmName("onRequestFailedLoadingOf")
fun onRequestFailedLoading(activity: IResponseAPI?, url: String?, msg: String?, isLoading: Boolean, jsonCode: Int = -1) {
    activity?.onRequestFailedLoading(url, msg, isLoading, jsonCode)
}

/**
 * GET REQUEST_HOST + path with the given name/value pairs; onSuccess gets the body as T when the
 * envelope code is 0. Other codes go to the owner (401 onTokenLose, 500 on500Error, else
 * onRequestFailed).
 */
inline fun <reified T> IResponseAPI.requestGetAPI(path: String, vararg params: Pair<String, Any?>,
                                                   isLoading: Boolean = false, noinline onSuccess: (T) -> Unit) {
    requestAPI(this, false, path, params, isLoading, true, T::class.java, onSuccess)
}

inline fun <reified T> IResponseAPI.requestGetAPIWithLoading(path: String, vararg params: Pair<String, Any?>,
                                                              noinline onSuccess: (T) -> Unit) {
    requestAPI(this, false, path, params, true, true, T::class.java, onSuccess)
}

/**
 * GET whose body goes to onSuccess whatever its envelope code (e.g. payment signatures).
 */
inline fun <reified T> IResponseAPI.requestGetAPINoCheck(path: String, vararg params: Pair<String, Any?>,
                                                          isLoading: Boolean = false, noinline onSuccess: (T) -> Unit) {
    requestAPI(this, false, path, params, isLoading, false, T::class.java, onSuccess)
}

inline fun <reified T> IResponseAPI.requestPostAPI(path: String, vararg params: Pair<String, Any?>,
                                                    isLoading: Boolean = false, noinline onSuccess: (T) -> Unit) {
    requestAPI(this, true, path, params, isLoading, true, T::class.java, onSuccess)
}

inline fun <reified T> IResponseAPI.requestPostAPIWithLoading(path: String, vararg params: Pair<String, Any?>,
                                                               noinline onSuccess: (T) -> Unit) {
    requestAPI(this, true, path, params, true, true, T::class.java, onSuccess)
}

@PublishedApi
internal fun <T> requestAPI(api: IResponseAPI, isPost: Boolean, url: String, params: Array<out Pair<String, Any?>>,
                            isLoading: Boolean, checkCode: Boolean, clazz: Class<T>, onSuccess: (T) -> Unit) {
    val context = api.obtainContext() ?: return
    val requestParams = RequestParams()
    params.forEach { (key, value) -> if (value != null) requestParams.put(key, value.toString()) }
    if (isLoading) WaitingLayerUtils.waitingShow(context)

    val handler = EnvelopeHandler(api, url, context, isLoading, clazz, checkCode, onSuccess)
    if (isPost) HttpUtil.post(REQUEST_HOST + url, requestParams, handler)
    else HttpUtil.get(REQUEST_HOST + url, requestParams, handler)
}

/**
 * Reads an answer of url for api: an empty or unreadable body and a failed request go to
 * onRequestFailed; with checkCode, code 401 to onTokenLose, 500 to on500Error and any other code but
 * 0 to onRequestFailed. Otherwise onSuccess gets the body as T (after the waiting layer, if shown, is
 * taken down), while api still has a context.
 */
open class EnvelopeHandler<T>(private val api: IResponseAPI, private val url: String, private val context: Context,
                              private val isLoading: Boolean, private val clazz: Class<T>,
                              private val checkCode: Boolean = true, private val onSuccess: (T) -> Unit) :
    AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        cacheAPI(url, content)
        val parsed = try {
            Pair(Gson().fromJson(content, ResponseModel::class.java), Gson().fromJson(content, clazz))
        } catch (e: JsonParseException) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        val model: ResponseModel? = parsed.first
        val bean: T? = parsed.second
        when {
            model == null || bean == null ->
                api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content, isLoading)
            checkCode && model.code == 401 -> {
                api.obtainContext() ?: return
                api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
                api.onTokenLose()
            }
            checkCode && model.code == 500 -> {
                api.obtainContext() ?: return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                api.on500Error(url, model.msg, -1)
            }
            checkCode && model.code != 0 ->
                api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
            else -> {
                api.obtainContext() ?: return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                onSuccess(bean)
            }
        }
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
        } else {
            api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
