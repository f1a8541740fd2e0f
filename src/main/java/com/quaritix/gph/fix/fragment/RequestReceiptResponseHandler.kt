/*
 * Loads receipt data for MasterListFragment from a server reply and hands it to the fragment, or
 * reports why it could not. onSuccess rejects an empty body, logs it, passes it to cacheAPI, and
 * parses it twice: once as ResponseModel to read the status code and message, and once as
 * ReceiptModel for the payload. Code 0 stores the ReceiptModel on the fragment and calls
 * pageLoadSucceed, while 401, 500 and other codes go to the token-loss, server-error and failure
 * paths of getAPI. onFailure logs the error and reports either no network or no server response.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.ReceiptModel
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

class RequestReceiptResponseHandler(private val getAPI: IResponseAPI,
                                       private val url: String,
                                       private val context: Context,
                                       private val isLoading: Boolean,
                                       private val fragment: MasterListFragment)
    : AsyncHttpResponseHandler() {

    override fun onSuccess(i: Int,
                           s: String?) {
        super.onSuccess(i, s)

        // A null or empty body is reported with the data-null string, before any caching or
        // parsing.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(getAPI,
                    url,
                    context.getString(R.string.str_data_null),
                    isLoading)
            return
        }

        Log.e(url, s)

        // The raw body is cached before any check of its content, so error replies are passed to
        // cacheAPI too.
        cacheAPI(this, url, s)

        val model = try {
            Gson().fromJson(s, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            // A JsonParseException from the status parse reports the data-error string with the
            // raw body appended.
            onRequestFailedLoading(getAPI,
                    url,
                    context.getString(R.string.str_data_error) + s,
                    isLoading)
            return
        }
        // The same body is read again as ReceiptModel; only this second result reaches the
        // fragment.
        val model_second = Gson().fromJson(s, ReceiptModel::class.java)

        if (model == null) {
            onRequestFailedLoading(getAPI,
                    url,
                    context.getString(R.string.str_data_error) + s,
                    isLoading)
            return
        }

        // Branch order is 401, 500, then any other non-zero code; for example, a code of 2 is
        // reported through onRequestFailedLoading with code 2.
        if (model!!.code == 401) {
            getAPI.let {
                // With no context available, a 401 produces neither a failure report nor
                // onTokenLose.
                if (it.obtainContext() == null) {
                    return
                }

                onRequestFailedLoading(getAPI,
                        url,
                        model.msg,
                        isLoading,
                        model.code)
                getAPI.onTokenLose()
            }
        } else if (model.code == 500) {
            getAPI.let {
                if (it.obtainContext() == null) {
                    return
                }

                // This path calls on500Error with -1 rather than onRequestFailedLoading, so the
                // waiting layer is dismissed here first.
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }

                getAPI.on500Error(url,
                        model.msg,
                        -1)
            }
        } else if (model.code != 0) {
            onRequestFailedLoading(getAPI,
                    url,
                    model.msg,
                    isLoading,
                    model.code)
        } else if (getAPI.obtainContext() == null) {
            // A successful reply is dropped when getAPI has no context, and the fragment receives
            // no model.
            return
        } else {
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }

            // The model is assigned before pageLoadSucceed, which then has the new receipt data
            // available on the fragment.
            fragment.mReceiptModel = model_second
            fragment.pageLoadSucceed()
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        // The response text is logged when present; otherwise the throwable's string form is
        // logged.
        Log.e("onFailure", s ?: throwable.toString());

        // The failure message depends on connectivity: offline gives the no-network string, and
        // online gives the server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(getAPI,
                    url,
                    context.getString(R.string.str_no_network),
                    isLoading)
        } else {
            onRequestFailedLoading(getAPI,
                    url,
                    context.getString(R.string.str_server_no_response),
                    isLoading)
        }
    }
}
