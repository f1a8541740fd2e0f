/*
 * Turns the HTTP reply that carries Alipay data into either an error report or a call to
 * CashierActivity.doAlipay. onSuccess rejects an empty body, logs and caches the raw text, then
 * reads it with Gson twice: as a ResponseModel for the code and message, and as an AliPaySignModel
 * for the payload. Codes 401, 500 and any other non-zero value end in the shared error helpers.
 * Code 0 closes the waiting layer and passes the data to the activity.
 */
package com.quaritix.gph.bill.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.AliPaySignModel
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

class AlipaySignatureResponseHandler(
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
        // The body is cached under its url before any parsing, so error replies and unparsable
        // text are cached too.
        cacheAPI(url, resData)

        val gson = Gson()
        val fromJson = try {
            gson.fromJson(resData, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + resData, isLoading)
            return
        }
        val aliPaySignModel = gson.fromJson(resData, AliPaySignModel::class.java)

        if (fromJson == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + resData, isLoading)
            return
        }

        if (fromJson.code == 401) {
            // Stops silently when api is null or returns no context, so neither the error report
            // nor onTokenLose runs.
            api?.obtainContext() ?: return
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            api?.onTokenLose()
            return
        }

        // A 500 bypasses onRequestFailedLoading: the waiting layer is closed here when isLoading
        // is set, then on500Error gets the message with -1 as its code.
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

        val Data = aliPaySignModel.data
        // Code 0 with no data ends as a page load failure with a fixed message rather than an
        // error report through api.
        if (Data == null) {
            activity?.pageLoadFailed("Data 为空")
        } else {
            activity?.pageLoadSucceed()
            activity?.doAlipay(Data)
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        Log.e("onFailure", content ?: "")
        // Connectivity is checked when the failure arrives, to pick the no-network or the
        // no-response message.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
