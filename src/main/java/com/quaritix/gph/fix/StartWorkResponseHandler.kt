/*
 * Handles the HTTP reply to a start-work request made from FixBillDetailActivity. On success it
 * rejects an empty body, then logs and caches the raw body and parses it into a ResponseModel. It
 * then picks a branch by code: 401 reports a failure and calls onTokenLose, 500 calls on500Error,
 * any other nonzero code reports a failure, and 0 shows the message and refreshes the activity. On
 * failure it picks a no-network or server-no-response message based on current connectivity.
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
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

//开始工作请求handler
class StartWorkResponseHandler(
    private val mPresenter: IResponseAPI,
    private val mURL: String,
    private val mContext: Context,
    private val mIsDialogShow: Boolean,
    private val activity: FixBillDetailActivity
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)

        // A null or empty body is reported as a data-null failure and returns before logging or
        // caching.
        if (content == null || content.isEmpty()) {
            onRequestFailedLoading(mPresenter, mURL, mContext.getString(R.string.str_data_null), mIsDialogShow)
            return
        }

        Log.e(mURL, content)
        // Caching happens before parsing, so a body that later fails to parse is still cached.
        cacheAPI(this, mURL, content)

        // Only JsonParseException is caught; in that case the model is null, and the raw content
        // is appended to the data-error message.
        val model: ResponseModel? = try {
            Gson().fromJson(content, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            null
        }

        when {
            model == null -> onRequestFailedLoading(mPresenter, mURL, mContext.getString(R.string.str_data_error) + content, mIsDialogShow)
            // The when checks in order, so 401 and 500 never reach the generic nonzero branch.
            model.code == 401 -> {

                // With no context from the presenter, the handler returns without reporting or
                // token handling.
                mPresenter.obtainContext() ?: return
                onRequestFailedLoading(mPresenter, mURL, model.msg, mIsDialogShow, model.code)

                mPresenter.onTokenLose()
            }
            model.code == 500 -> {
                mPresenter.obtainContext() ?: return

                if (mIsDialogShow) {
                    WaitingLayerUtils.waitingDismiss()
                }

                // Passes -1 as the code, not the 500 that was received.
                mPresenter.on500Error(mURL, model.msg, -1)
            }
            model.code != 0 -> onRequestFailedLoading(mPresenter, mURL, model.msg, mIsDialogShow, model.code)
            else -> {
                mPresenter.obtainContext() ?: return

                // The waiting layer is dismissed only when this request was set to show it.
                if (mIsDialogShow) {
                    WaitingLayerUtils.waitingDismiss()
                }

                activity.showMsg(model.msg)
                // Refreshes the activity's page after the success message is shown.
                activity.refreshPage()
            }
        }
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)

        // Connectivity is checked when the failure arrives, to choose between the two messages.
        if (!NetworkHelper.isNetworkAvailable(mContext)) {
            onRequestFailedLoading(mPresenter, mURL, mContext.getString(R.string.str_no_network), mIsDialogShow)
        } else {

            onRequestFailedLoading(mPresenter, mURL, mContext.getString(R.string.str_server_no_response), mIsDialogShow)
        }

    }

}
