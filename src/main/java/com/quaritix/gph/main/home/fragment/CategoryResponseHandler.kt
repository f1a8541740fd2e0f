/*
 * Delivers the category reply to the home fragment as a CategoryLeftBean. onSuccess logs and
 * caches the raw body, then parses it twice with Gson: once as the shared ResponseModel envelope,
 * which supplies code and msg, and once as the category bean. It then routes by code and forwards
 * the bean only when code is 0. onFailure reports through the same IResponseAPI callback, and the
 * isLoading flag set at construction goes along with every failure report.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.util.Log

import com.quaritix.gph.model.CategoryLeftBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

class CategoryResponseHandler(private val api: IResponseAPI, url: String, private val context: Context,
                              isLoading: Boolean, private val fragment: HomeNewFragment) : AsyncHttpResponseHandler() {

    private val url: String = url

    private val isLoading: Boolean = isLoading

    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)
        // A null or empty body is reported as missing data before anything is cached, so only
        // non-empty replies reach cacheAPI.
        if (response.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, response)
        // Caching runs before parsing and before the code check, so replies with error codes or
        // malformed JSON are stored as well.
        cacheAPI(this, url, response)
        // A parse error becomes null instead of propagating; both parses read the same string, so
        // code and msg match the typed payload.
        val model = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val result = try { Gson().fromJson(response, CategoryLeftBean::class.java) } catch (e: JsonParseException) { null }

        // Checks run in order: unparseable reply, then 401, then 500, then any other nonzero code,
        // and only code 0 falls through. For example, code 403 takes the generic branch with the
        // server's msg and code.
        if (model == null || result == null) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        } else if (model.code == 401) {
            // If obtainContext returns null, the reply is dropped with no report at all.
            api.obtainContext() ?: return
            api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
            // The failure is reported before onTokenLose runs.
            api.onTokenLose()
            return
        } else if (model.code == 500) {
            api.obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // A 500 reply skips onRequestFailedLoading, so the waiting layer is closed here by
            // hand when isLoading is set.
            api.on500Error(url, model.msg, -1)
            return
        } else if (model.code != 0) {
            api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
            return
        }
        api.obtainContext() ?: return
        //成功后
        if (isLoading) {
            WaitingLayerUtils.waitingDismiss()
        }
        fragment.responseCategoryAPI(result)
    }

    override fun onFailure(throwable: Throwable, response: String?) {
        super.onFailure(throwable, response)
        Log.e("onFailure", response ?: "")
        // The message depends on current connectivity, not on the throwable: no network gives the
        // no-network string, otherwise the server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
        } else {
            api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
