/*
 * Handles the HTTP response for a master-list request by reporting failures or dispatching on the
 * parsed result code. Empty bodies, JSON that will not parse and transport failures all go to
 * api.onRequestFailedLoading with a localized message. A parsed ResponseModel is routed by its
 * code: 401 reports the failure and then calls onTokenLose, 500 goes to on500Error, and 0 shows
 * the message on the fragment and refreshes it. Any other code is reported as a failure together
 * with that code.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.util.Log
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

/**
 * isLoading is forwarded to every failure report, and in the 500 and 0 branches it decides whether
 * the waiting layer is dismissed here.
 */
class BlackMasterResponseHandler(private val api: IResponseAPI, private val url: String, private val context: Context, private val isLoading: Boolean, private val fragment: MasterListFragment) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, responseBody: String?) {
        super.onSuccess(statusCode, responseBody)

        // Both null and "" take this branch, so nothing is logged, cached or parsed for them.
        if (responseBody.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
        } else {
            Log.e(url, responseBody)
            // The body is cached before parsing, so a body that later fails to parse or carries an
            // error code is still cached.
            cacheAPI(url, responseBody)

            // A JsonParseException ends onSuccess after reporting the raw body, while a body that
            // is the JSON literal null parses to null and is caught by the check below.
            val data = try {
                Gson().fromJson(responseBody, ResponseModel::class.java)
            } catch (e: JsonParseException) {
                api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + responseBody, isLoading)
                return
            }
            val model = Gson().fromJson(responseBody, ResponseModel::class.java)

            if (data == null) {
                api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + responseBody, isLoading)
            } else {
                when (data.code) {
                    401 -> {
                        // When obtainContext() returns null, the response is dropped without any
                        // callback.
                        if (api.obtainContext() == null) return
                        // The 401 code is passed along, and onTokenLose runs only after the
                        // failure has been reported.
                        api.onRequestFailedLoading(url, data.msg, isLoading, data.code)
                        api.onTokenLose()
                    }
                    500 -> {
                        if (api.obtainContext() == null) return
                        // on500Error is not given isLoading, so the waiting layer must be
                        // dismissed here when it was shown.
                        if (isLoading) WaitingLayerUtils.waitingDismiss()
                        api.on500Error(url, data.msg, -1)
                    }
                    0 -> {
                        if (api.obtainContext() == null) return
                        if (isLoading) WaitingLayerUtils.waitingDismiss()
                        // Code 0 shows the server message first and then reloads the fragment's
                        // page.
                        fragment.showMsg(model.msg)
                        fragment.refreshPage()
                    }
                    else -> api.onRequestFailedLoading(url, data.msg, isLoading, data.code)
                }
            }
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)

        // The failure message is chosen by connectivity: the no-network string when offline,
        // otherwise the server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
        } else {
            api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
