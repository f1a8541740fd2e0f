/*
 * Handles the server reply to a fix-bill request sent from PublishFixActivity. After a non-empty
 * body is cached, it is parsed as a ResponseModel whose code picks the path: 401 ends in
 * onTokenLose, 500 in on500Error, and other nonzero codes in a plain failure. Code 0 dismisses the
 * waiting layer, shows the server message, opens MineFixBillActivity if the network is reachable
 * and finishes the activity.
 */
package com.quaritix.gph.fix

import android.content.Context
import android.util.Log

import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

import org.jetbrains.anko.internals.AnkoInternals

internal class PublishFixBillHandler(private val postAPI: IResponseAPI, private val url: String,
                                     private val context: Context, private val isLoading: Boolean,
                                     private val activity: PublishFixActivity): AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            postAPI.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
            return
        }

        Log.e(url, content)
        cacheAPI(this, url, content)
        // Only JsonParseException is caught here; the failure message appends the raw body to the
        // data-error text.
        val responseModel = try {
            Gson().fromJson(content, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        val response = Gson().fromJson(content, ResponseModel::class.java)
        if (responseModel == null) {
            postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_data_error) + content, isLoading)
            return
        }

        // On 401 the failure is reported before onTokenLose is called; on 500 the waiting layer is
        // dismissed first, and on500Error receives -1 as its last argument.
        if (responseModel.code == 401) {
            postAPI.obtainContext() ?: return
            postAPI.onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
            postAPI.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            postAPI.obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            postAPI.on500Error(url, responseModel?.msg, -1)
            return
        }

        if (responseModel.code != 0) {
            postAPI.onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
            return
        }
        // If obtainContext returns null the success path ends here, so no message, navigation or
        // finish happens.
        postAPI.obtainContext() ?: return

        if (isLoading) {
            WaitingLayerUtils.waitingDismiss()
        }

        activity.showMsg(response.msg)
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            ToastHelper.showNoNetwork(activity)
        } else {
            AnkoInternals.internalStartActivity(activity, MineFixBillActivity::class.java, arrayOf())
        }
        // finish runs whether or not the next screen was started.
        activity.finish()
    }

    /**
     * Transport failures pick the no-network or no-response message from a reachability check on
     * context.
     */
    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        when {
            !NetworkHelper.isNetworkAvailable(context) -> postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_no_network), isLoading)
            else -> postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
