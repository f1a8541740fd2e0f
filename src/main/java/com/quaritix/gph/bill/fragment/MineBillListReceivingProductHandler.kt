/*
 * Handles the asynchronous HTTP reply for a bill-list request and reports the outcome to
 * MineBillListFragment. onSuccess rejects an empty or unparseable body and then dispatches on the
 * parsed ResponseModel code. Only code 0 reaches the fragment, which shows the server message and
 * then refreshes its page. Error paths report through onRequestFailedLoading with the isLoading
 * flag, while the 500 and success paths dismiss the waiting layer directly.
 */
package com.quaritix.gph.bill.fragment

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

class MineBillListReceivingProductHandler(
        private val api: IResponseAPI, private val url: String,
        private val context: Context, private val isLoading: Boolean,
        private val fragment: MineBillListFragment
) : AsyncHttpResponseHandler() {

    // 返回成功
    override fun onSuccess(statusCode: Int, responseString: String?) {
        super.onSuccess(statusCode, responseString)

        if (responseString == null || responseString.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, responseString)

        // 做缓存
        cacheAPI(this, url, responseString)
        val response = try {
            Gson().fromJson<ResponseModel>(responseString, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + responseString, isLoading)
            return
        }
        val response0 = Gson().fromJson<ResponseModel>(responseString, ResponseModel::class.java)

        if (response == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + responseString, isLoading)
            return
        }

        // A 401 reply reports the failure with its code and then calls onTokenLose; nothing
        // happens if the API host no longer has a context.
        if (response.code == 401) {
            if (api.obtainContext() == null) return
            onRequestFailedLoading(api, url, response.msg, isLoading, response.code)
            api.onTokenLose()
            return
        }

        // A 500 reply bypasses onRequestFailedLoading and goes to on500Error with -1 as its code.
        if (response.code == 500) {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, response.msg, -1)
            return
        }

        if (response.code != 0) {
            onRequestFailedLoading(api, url, response.msg, isLoading, response.code)
            return
        }

        if (api.obtainContext() == null) return
        if (isLoading) WaitingLayerUtils.waitingDismiss()

        fragment.showMsg((response0 as ResponseModel).msg)
        fragment.refreshPage()
    }

    // 返回失败
    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        // With no network the no-network message is shown; otherwise the server is reported as not
        // responding.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
            return
        }
        onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
