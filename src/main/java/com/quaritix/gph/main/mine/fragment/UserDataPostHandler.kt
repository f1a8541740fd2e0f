package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.PersonalMsgBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * Handles the /user/personalMsg response of the mine page: keeps the profile on the fragment and
 * the user's phone under "userPhone", then asks for the collect/follow/browse counters with the
 * same token (their handler builds the page).
 */
class UserDataPostHandler(
    private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment,
    private val token: String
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
        val dataModel = Gson().fromJson(content, PersonalMsgBean::class.java)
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
            mPersonalMsgBean = dataModel
            dataModel.data?.phone?.let {
                SharedPreferencesUtils.setParam(context, "userPhone", it)
            }
            requestCollectEtcAPI(token)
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
