/*
 * Handles the reply to the channel-list request made for CategoryNewFragment and drives the next
 * request in the category screen. An empty body or one that Gson cannot parse as a ResponseModel
 * is reported through onRequestFailedLoading. A parsed envelope is routed by its code: 401 reports
 * the failure and then calls api.onTokenLose, 500 goes to api.on500Error, any other nonzero code
 * is reported as a failure, and 0 binds the channels. A non-empty channel list then starts the
 * right-panel request for its first channel. Transport failures are reported as either no network
 * or no server response, as chosen by NetworkHelper.
 */
package com.quaritix.gph.main.category.fragment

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

/**
 * isLoading decides whether the waiting layer is dismissed on the 500 and success paths, and it is
 * passed on to every onRequestFailedLoading call.
 */
class ChannelResponseHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val fragment: CategoryNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_null),
                isLoading
            )
            return
        }
        Log.e(url, content)
        //request success
        cacheAPI(this@ChannelResponseHandler, url, content)
        // A JsonParseException becomes null, which skips the let block and lands in the run block
        // below, reporting str_data_error with the raw body appended.
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        responseModel?.let {
            if (it.code == 401) {
                // When api.obtainContext yields null the handler returns here, so nothing is
                // reported and onTokenLose is not called.
                val c = api.obtainContext() ?: return
                onRequestFailedLoading(api, url, it.msg, isLoading, it.code)
                api.onTokenLose()
            } else if (it.code == 500) {
                val c = api.obtainContext() ?: return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                api.on500Error(url, it.msg, -1)
            } else if (it.code != 0) {
                onRequestFailedLoading(api, url, it.msg, isLoading, it.code)
            } else {
                val c = api.obtainContext() ?: return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                // The same body is parsed a second time, as CategoryLeftBean, to reach its typed
                // channel list.
                val categoryLeftBean = Gson().fromJson(content, CategoryLeftBean::class.java)
                val data = categoryLeftBean.data
                fragment.bindChannelViews(data)
                // Channels are bound before this check, so an empty list still reaches the
                // fragment but starts no right-panel request; with three channels, only the
                // channelId of index 0 is requested.
                if (categoryLeftBean.data.size == 0) {
                    return
                }
                fragment.requestRightDataAPI(categoryLeftBean.data[0].channelId)
            }
        } ?: run {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_error) + content,
                isLoading
            )
        }
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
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
