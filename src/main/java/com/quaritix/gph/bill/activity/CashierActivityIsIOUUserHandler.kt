/*
 * Handles the reply that loads CashierActivity's page data. The body is logged and cached, then
 * parsed as ResponseModel for code and msg and as IOUUserModel for the page content. Empty,
 * unparsable or null replies, code 401, code 500 and other non-zero codes each end in a failure
 * path. Code 0 dismisses the waiting layer and passes the IOUUserModel to onPageLoaded. Transport
 * failures log the content and pick a message by network availability.
 */
package com.quaritix.gph.bill.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.IOUUserModel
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

class CashierActivityIsIOUUserHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val cashierActivity: CashierActivity
) :
    AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)

        if (response.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }

        Log.e(url, response)
        cacheAPI(this, url, response)

        val base = try {
            Gson().fromJson(response, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        val obj = Gson().fromJson(response, IOUUserModel::class.java)

        // Gson yields null instead of throwing when the body holds no JSON value, so this needs
        // its own check.
        if (base == null) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_error) + response,
                isLoading
            )
            return
        }

        // The return inside apply leaves onSuccess, so without a context neither the failure
        // report nor onTokenLose runs.
        if (base.code == 401) {
            api.apply {
                if (api.obtainContext() == null) return
                onRequestFailedLoading(api, url, base.msg, isLoading, 401)
                onTokenLose()
            }
            return
        }

        // Unlike other codes, 500 dismisses the waiting layer itself and reports via on500Error
        // with -1.
        if (base.code == 500) {
            api.apply {
                if (api.obtainContext() == null) return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                on500Error(url, base.msg, -1)
            }
            return
        }

        if (base.code != 0) {
            onRequestFailedLoading(api, url, base.msg, isLoading, base.code)
            return
        }

        api.apply {
            // The page is filled only while api still has a context; otherwise the reply is
            // dropped after caching.
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()

            cashierActivity.onPageLoaded(obj)
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // Log.e needs a non-null message, so a null content logs as an empty string.
        Log.e("onFailure", content ?: "")

        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_no_network),
                isLoading
            )
        } else {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
