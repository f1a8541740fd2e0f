/*
 * Handles the server reply to a fix-bill request made from PublishFixActivity. The body is cached
 * and parsed as a ResponseModel, and codes 401, 500 and other nonzero values each go to their own
 * postAPI callback. On code 0 the waiting layer is dismissed and the server message is shown.
 * MineFixBillActivity is started if the network is reachable, and then the activity finishes.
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

/**
 * The activity is both where the message is shown and what gets finished; context is used only for
 * strings and for the reachability check in onFailure.
 */
internal class ModifyFixBillHandler(private val postAPI: IResponseAPI, private val url: String,
                                    private val context: Context, private val isLoading: Boolean,
                                    private val activity: PublishFixActivity): AsyncHttpResponseHandler(){
        override fun onSuccess(statusCode: Int, content: String?) {
            super.onSuccess(statusCode, content)
            // A null or empty body fails with the data-null message and is neither cached nor
            // parsed.
            if (content.isNullOrEmpty()) {
                postAPI.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
                return
            }

            Log.e(url, content)
            cacheAPI(this, url, content)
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

            // 401 and 500 are checked before the generic nonzero test so they reach onTokenLose
            // and on500Error; on either, a null obtainContext ends handling silently.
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
            // A null obtainContext here stops handling before the layer is dismissed or the
            // activity finishes.
            postAPI.obtainContext() ?: return

            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }

            activity.showMsg(response.msg)
            // Reachability is checked again after success: without network a toast replaces the
            // navigation, but the activity finishes either way.
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                AnkoInternals.internalStartActivity(activity, MineFixBillActivity::class.java, arrayOf())
            }
            activity.finish()
        }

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
