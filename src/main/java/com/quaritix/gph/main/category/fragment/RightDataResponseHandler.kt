/*
 * Handles the reply to the right-panel request that ChannelResponseHandler starts for the selected
 * channel. The body is parsed both as a ResponseModel envelope for routing by code and as a
 * CategoryRightBean for the panel's data; only a failed envelope parse is reported as bad data.
 * Codes 401, 500 and other nonzero values are handled as in the other category handlers. On code 0
 * the fragment receives the page through onPageLoaded, and then the hot-product request is
 * started, which HotProductResponseHandler answers, so the screen loads channels, then the right
 * panel, then hot products in that order.
 */
package com.quaritix.gph.main.category.fragment

import android.content.Context
import android.util.Log

import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

class RightDataResponseHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val fragment: CategoryNewFragment
) : AsyncHttpResponseHandler(){
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()){
            onRequestFailedLoading(api,url,context.getString(R.string.str_data_null),isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this@RightDataResponseHandler, url, content)
        val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // A parse failure here leaves null, which still reaches onPageLoaded when the envelope
        // code is 0.
        val categoryRightBean = try { Gson().fromJson<CategoryRightBean>(content, CategoryRightBean::class.java) } catch (e: JsonParseException) { null }
        if (responseModel == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content,isLoading)
            return
        }
        // When obtainContext yields null on this or the 500 and success paths, the handler returns
        // without further action.
        if (responseModel.code == 401) {
            val mContext = api.obtainContext() ?: return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
        } else if (responseModel.code == 500) {
            val mContext = api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, responseModel.msg, -1);
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
        } else {
            val mContext = api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            // The page is handed over before the hot-product request starts.
            fragment.onPageLoaded(categoryRightBean);
            // The token is read from shared preferences with an empty-string default and converted
            // with toString before being sent.
            fragment.requestHotProductAPI(SharedPreferencesUtils.getParam(fragment.activity!!, "token", "").toString())
        }
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }

}
