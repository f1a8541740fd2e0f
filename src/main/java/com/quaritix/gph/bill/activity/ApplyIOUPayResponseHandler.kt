/*
 * Checks the server's reply to an IOU payment request and moves CashierActivity into the IOU
 * payment step on success. Unlike the Alipay handlers, both Gson reads are wrapped, so malformed
 * JSON becomes null instead of an exception. The ResponseModel code alone decides the outcome: 401
 * reports the error and signals a lost token, 500 goes to on500Error, other non-zero codes are
 * reported with their message. Code 0 continues to doIOUPay.
 */
package com.quaritix.gph.bill.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.ApplyIOUPayModel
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

class ApplyIOUPayResponseHandler(
        private var api: IResponseAPI?,
        private var url: String?,
        private var context: Context,
        private var isLoading: Boolean, private var activity: CashierActivity?
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        val resData = content
        if (resData.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, resData)
        cacheAPI(url, resData)

        val gson = Gson()
        // A parse error yields null, which the check below turns into the data-error message plus
        // the raw body.
        val fromJson = try { gson.fromJson(resData, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val applyIOUPayModel = try { gson.fromJson(resData, ApplyIOUPayModel::class.java) } catch (e: JsonParseException) { null }

        if (fromJson == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + resData, isLoading)
            return
        }

        // The error is reported before onTokenLose is called, and only when api can still supply a
        // context.
        if (fromJson.code == 401) {
            api?.obtainContext() ?: return
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            api?.onTokenLose()
            return
        }

        if (fromJson.code == 500) {
            api?.obtainContext() ?: return
            if (isLoading)
                WaitingLayerUtils.waitingDismiss()
            api?.on500Error(url, fromJson.msg, -1)
            return
        }

        if (fromJson.code != 0) {
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            return
        }

        api?.obtainContext() ?: return
        if (isLoading)
            WaitingLayerUtils.waitingDismiss()

        // Runs only after the waiting layer is closed; pageLoadSucceed comes first, then doIOUPay
        // starts the payment step.
        activity?.pageLoadSucceed()
        activity?.doIOUPay()
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // No log line is written here; the message depends only on current connectivity.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
