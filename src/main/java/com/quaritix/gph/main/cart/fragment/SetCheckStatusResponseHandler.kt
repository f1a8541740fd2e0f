/*
 * Handles the server reply to a cart request and, when the reply reports success, asks the cart
 * fragment to refresh the cart. onSuccess passes an empty body, a body that cannot be parsed, or
 * any nonzero code to onRequestFailedLoading. Code 401 also calls api.onTokenLose, and code 500
 * goes to api.on500Error instead. The 401, 500 and success branches first check obtainContext and
 * return quietly when it yields null. onFailure picks its message by whether the device has a
 * network.
 */
package com.quaritix.gph.main.cart.fragment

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

class SetCheckStatusResponseHandler(
        private val api : IResponseAPI,
        private val url : String,
        private val context : Context,
        private val isLoading : Boolean,
        private val fragment : ShopCarNewFragment
) : AsyncHttpResponseHandler(){

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        // A null or empty body is rejected before caching or parsing, so neither of those steps
        // ever sees it.
        if (content == null || content.isEmpty()){
            onRequestFailedLoading(api, url,context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        // The raw body is cached under the URL before its code is checked, so error replies are
        // cached as well.
        cacheAPI(this, url, content)
        // Malformed JSON gives null instead of throwing, and the next check then reports it with
        // the raw body appended to the error text.
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        if (model == null){
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        if (model.code == 401){
            api.obtainContext() ?: return
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            api.onTokenLose()
            return
        }
        // On 500, the waiting layer is dismissed here, and on500Error receives -1 instead of the
        // server code.
        if (model.code == 500){
            api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, model.msg, -1)
            return
        }
        // Any other code except 0, for example 2, is reported with the server's own msg and code.
        if (model.code != 0){
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            return
        }
        // If obtainContext yields null, the handler returns without dismissing the waiting layer
        // or refreshing the cart.
        api.obtainContext() ?: return
        if (isLoading) WaitingLayerUtils.waitingDismiss()
        val responseData = responseModel
        //刷新购物车
        fragment.refreshShopCar()
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        // Tells a device with no network apart from a server that gave no answer, and picks the
        // message string to match.
        if (!NetworkHelper.isNetworkAvailable(context)){
            onRequestFailedLoading(api, url,context.getString(R.string.str_no_network), isLoading)
            return
        }
        onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
