/*
 * Handles the reply to the cart total-amount request. It runs the same checks for an empty body,
 * parse errors and server codes, then stores the parsed TotalAmountBean on the fragment and
 * rebinds the amount views. The body is parsed twice: once as ResponseModel to read code and msg,
 * and once as TotalAmountBean for the fragment. While the fragment has no mGoodRecommendBean, a
 * successful reply also marks the page as loaded and starts the recommendation request with the
 * token passed to the constructor. onFailure reports either no network or no server response.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.TotalAmountBean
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

class TotalAmountResponseHandler(
    private val api : IResponseAPI,
    private val url : String,
    private val context : Context,
    private val isLoading : Boolean,
    private val fragment : ShopCarNewFragment,
    private val token : String
) : AsyncHttpResponseHandler(){

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content == null || content.isEmpty()){
            onRequestFailedLoading(api, url,context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        // The body is cached before its code is checked, so failed replies are cached too.
        cacheAPI(this, url, content)
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // Only the ResponseModel result below decides whether the reply counts as an error.
        val totalAmountBean = try { Gson().fromJson(content, TotalAmountBean::class.java) } catch (e: JsonParseException) { null }
        if (model == null){
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        // On 401, the error is reported and then onTokenLose is called, but only while
        // obtainContext yields a context.
        if (model.code == 401){
            api.obtainContext() ?: return
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            api.onTokenLose()
            return
        }
        // On 500, on500Error gets -1 instead of the server code, after the waiting layer is
        // dismissed.
        if (model.code == 500){
            api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, model.msg, -1)
            return
        }
        // Any other nonzero code is passed on with the server's msg, and the fragment is left
        // unchanged.
        if (model.code != 0){
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            return
        }
        // If obtainContext yields null, the amount views are not rebound.
        api.obtainContext() ?: return
        if (isLoading) WaitingLayerUtils.waitingDismiss()
        fragment.totalAmountBean = totalAmountBean
        fragment.bindTotalAmountViews()
        //购物车金额刷新加载商品推荐
        if (fragment.mGoodRecommendBean == null) {
            fragment.pageLoadSucceed()
            fragment.requestRecommendAPI(token)
        }

    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        // content.toString() logs the text "null" when there is no body, instead of throwing.
        Log.e("onFailure", content.toString())
        // Tells a missing network apart from a server that did not respond, and picks the message
        // string to match.
        if (!NetworkHelper.isNetworkAvailable(context)){
            onRequestFailedLoading(api, url,context.getString(R.string.str_no_network), isLoading)
            return
        }
        onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
