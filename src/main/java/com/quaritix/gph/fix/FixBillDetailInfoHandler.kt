/*
 * Loads the detail data for FixBillDetailActivity. The reply is parsed both as the ResponseModel
 * envelope and as FixBillModel, and on code 0 the bill model is handed to the activity and
 * pageLoadSucceed is called. Each earlier check returns through onRequestFailedLoading or the
 * IResponseAPI callbacks: empty body, malformed JSON in either parse, null envelope, nonzero code.
 * onFailure logs the failure body and tells a missing network apart from no server response.
 */
package com.quaritix.gph.fix

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.FixBillModel
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * api, url and isLoading go to every failure route; activity receives only the parsed bill.
 */
class FixBillDetailInfoHandler(responseAPI: IResponseAPI, url: String, context: Context, isLoading: Boolean, fragmentActivity: FixBillDetailActivity) : AsyncHttpResponseHandler() {

    private val api = responseAPI
    private val url = url
    private val context = context
    private val isLoading = isLoading
    private val activity = fragmentActivity


    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)

        if (content == null || content.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)

        // Caching comes before both parses.
        cacheAPI(this, url, content)
        // The envelope supplies the code and msg checked below.
        val responseModel = try {
            Gson().fromJson(content, ResponseModel::class.java)
        } catch (e: JsonSyntaxException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        // This parse runs before the code is checked, so a failed FixBillModel parse is reported
        // as a data error even for a nonzero-code reply.
        val billModel = try {
            Gson().fromJson(content, FixBillModel::class.java)
        } catch (e: JsonSyntaxException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        // A body of JSON null gives a null envelope, which is reported as a data error.
        if (responseModel == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }

        // For 401 the failure is reported with its code and then onTokenLose is called; nothing
        // happens if api's context is gone.
        if (responseModel.code == 401) {
            if (api.obtainContext() == null)
                return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            if (api.obtainContext() == null)
                return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, responseModel.msg, -1)
            return
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            return
        }

        if (api.obtainContext() == null) return
        if (isLoading) {
            WaitingLayerUtils.waitingDismiss()
        }

        // The model is set before pageLoadSucceed, so it is already stored when that call runs.
        activity.mFixBillModel = billModel
        activity.pageLoadSucceed()
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // A null failure body is logged as an empty string.
        Log.e("onFailure", content ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
            return
        }
        onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
