package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.util.Log

import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * Handles a /good/recommend (or /good/recommendLogin) page of the home "guess you like" list: the
 * body is read as ResponseModel for code and msg and as GoodRecommendBean for the goods.
 */
class RecommendHandler(private val api: IResponseAPI, private val url: String, private val context: Context,
                       private val isLoading: Boolean, private val fragment: HomeNewFragment) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)
        if (response.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, response)
        cacheAPI(this, url, response)
        val model = Gson().fromJson(response, ResponseModel::class.java)
        val result = Gson().fromJson(response, GoodRecommendBean::class.java)

        if (model == null) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        } else if (model.code == 401) {
            api.obtainContext() ?: return
            api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
            api.onTokenLose()
            return
        } else if (model.code == 500) {
            api.obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            api.on500Error(url, model.msg, -1)
            return
        } else if (model.code != 0) {
            api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
            return
        }
        api.obtainContext() ?: return
        if (isLoading) {
            WaitingLayerUtils.waitingDismiss()
        }
        fragment.responseRecommendAPI(result)
    }

    override fun onFailure(throwable: Throwable, response: String?) {
        super.onFailure(throwable, response)
        Log.e("onFailure", response ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoading)
        } else {
            api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
