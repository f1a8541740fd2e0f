/*
 * Handles the reply to the XG Alipay request for CashierActivity with the same branching as the
 * other Alipay handler. The raw body is logged and cached, then read as a ResponseModel for the
 * status and as an AliPaySignModel for the data. Error codes go to onRequestFailedLoading or to
 * IResponseAPI callbacks. Code 0 closes the waiting layer and, when data is present, calls
 * pageLoadSucceed and then doAlipay.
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

class AlipayXGSignatureResponseHandler(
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
        // A JsonParseException ends the call with the data-error text followed by the raw body, so
        // the user sees what the server sent.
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

        // Any other non-zero code is reported with its own message and number; for
        // {"code":7,"msg":"x"} that is "x" with 7.
        if (fromJson.code != 0) {
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            return
        }

        // Success also needs a context from api. Without one the method returns, the waiting layer
        // stays open and the activity is never told.
        api?.obtainContext() ?: return
        if (isLoading)
            WaitingLayerUtils.waitingDismiss()

        val Data = aliPaySignModel.data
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
        // Both failure messages come from the shared resource strings, and the choice depends only
        // on whether the network is up at this moment.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
