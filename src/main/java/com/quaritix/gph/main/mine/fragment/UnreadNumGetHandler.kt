package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import com.quaritix.gph.model.MessageBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * Handles the /message/getMessageTypeList response of the mine page: the unread badge shows the
 * total unread count, capped at "99", and hides at 0.
 */
class UnreadNumGetHandler(
    private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(fragment, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this, url, content)
        val model = Gson().fromJson(content, ResponseModel::class.java)
        val dataModel = Gson().fromJson(content, MessageBean::class.java)
        if (model == null) {
            onRequestFailedLoading(
                fragment, url, context.getString(R.string.str_data_error) + content, isLoading
            )
            return
        }
        when (model.code) {
            401 -> {
                fragment.apply {
                    obtainContext() ?: return
                    onRequestFailedLoading(this, url, model.msg, isLoading, model.code)
                    onTokenLose()
                }
                return
            }
            500 -> {
                fragment.apply {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                }
                return
            }
            0 -> {
            }
            else -> {
                onRequestFailedLoading(fragment, url, model.msg, isLoading, model.code)
                return
            }
        }
        fragment.apply {
            obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            val badge = view?.findViewById<TextView>(com.quaritix.gph.R.id.tv_mine_unread) ?: return
            val total = dataModel.unReadNumTotal
            if (total <= 0) {
                badge.visibility = View.GONE
            } else {
                badge.visibility = View.VISIBLE
                badge.text = if (total <= 99) total.toString() else "99"
            }
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(fragment, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(
                fragment, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
