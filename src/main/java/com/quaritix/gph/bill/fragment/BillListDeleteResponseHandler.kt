/*
 * Handles the server reply to a request issued for MineBillListFragment. A failed, empty or
 * unparsable reply becomes a call to onRequestFailedLoading, and a successful one ends in a
 * message plus a page refresh. The raw body is cached through cacheAPI before anything else is
 * decided. The ResponseModel code then selects the path: 401 is reported and then handed to
 * api.onTokenLose, 500 goes to api.on500Error, any other non-zero code is reported with the code
 * attached, and 0 reaches the fragment. onFailure picks its message from network availability
 * alone.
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

/**
 * <pre>
 * desc  : 删除订单Handler
 * </pre>
 */
class BillListDeleteResponseHandler(private val api: IResponseAPI, private val url: String,
                                    private val context: Context, private val isLoading: Boolean,
                                    private val fragment: MineBillListFragment) :
        AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)
        // A null or zero-length body counts as missing data, so nothing is cached or parsed.
        if (response == null || response.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, response)
        // 缓存数据
        cacheAPI(this, url, response)
        // 解析
        val responseModel = try {
            Gson().fromJson(response, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        val responses = Gson().fromJson(response, ResponseModel::class.java)
        // A body of only whitespace parses to null without an exception and is reported as a data
        // error here.
        if (responseModel == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        if (responseModel.code == 401) {
            // When obtainContext() is null, the method returns silently, so neither the failure
            // report nor onTokenLose runs.
            if (api.obtainContext() == null) {
                return
            }
            // Token过期
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
        } else if (responseModel.code == 500) {
            if (api.obtainContext() == null) {
                return
            }
            // isLoading tells whether this request showed the waiting layer, so it is dismissed
            // only in that case.
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            api.on500Error(url, responseModel.msg, -1)
        } else {
            // A non-zero code outside 401 and 500 is reported with that code and stops here, even
            // when the context is already gone.
            if (responseModel.code != 0) {
                onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
                return
            }
            if (api.obtainContext() == null) {
                return
            }
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // For code 0 the fragment first shows the server's msg and then reloads through
            // refreshPage.
            fragment.showMsg(responses.msg)
            fragment.refreshPage()
        }
    }

    override fun onFailure(throwable: Throwable, response: String?) {
        super.onFailure(throwable, response)
        // 网络判断
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
