/*
 * Handles the HTTP reply to a shopping-cart data request and hands the result to
 * ShopCarNewFragment. An empty body or a failed transport call goes to onRequestFailedLoading with
 * a message. Otherwise the body is cached and parsed twice: once as a ResponseModel to read code
 * and msg, and once as a ShopCarBean for the cart payload. A code of 0 stores the cart on the
 * fragment and then starts the total-amount request with the same token, so the cart data is in
 * place before totals are fetched.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context
import android.util.Log

import com.quaritix.gph.model.ShopCarBean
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

class CarDataResponseHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment,
    private val token: String
) : AsyncHttpResponseHandler() {
    override fun onSuccess(i: Int, s: String?) {
        super.onSuccess(i, s)
        // A null or empty body counts as a failure, so no cache write and no parse is attempted.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_data_null),
                isLoading
            )
        } else {
            Log.e(url, s)
            cacheAPI(this, url, s)
            // Only JsonParseException is caught here, so a body that is not JSON yields null,
            // which the else branch below reports as a data error.
            val responseModel = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
            val shopCarBean = try { Gson().fromJson(s, ShopCarBean::class.java) } catch (e: JsonParseException) { null }
            if (responseModel != null) {
                if (responseModel.code == 401) {
                    // If the API host no longer has a context, the reply is dropped with no
                    // message and no token callback.
                    if (api.obtainContext() == null) {
                        return
                    }
                    onRequestFailedLoading(
                        api, url, responseModel.msg,
                        isLoading, responseModel.code
                    )
                    // This runs after the failure report, so the message is shown before token
                    // loss is handled.
                    api.onTokenLose()
                } else if (responseModel.code == 500) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // The -1 passed here does not come from the response.
                    api.on500Error(url, responseModel.msg, -1)
                } else if (responseModel.code == 0) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // This can assign null if only the ShopCarBean parse failed.
                    fragment.shopCarBean = shopCarBean
                    // This must follow the assignment above, because the total request works with
                    // the cart just stored.
                    fragment.requestTotalAmountAPI(token)
                } else {
                    // Any code other than 0, 401 or 500 is reported with its own code, for example
                    // 403.
                    onRequestFailedLoading(
                        api, url, responseModel.msg,
                        isLoading, responseModel.code
                    )
                }
            } else {
                // The raw body is appended to the error text so the unparsed reply is visible.
                onRequestFailedLoading(
                    api, url, context.getString(R.string.str_data_error)
                            + s, isLoading
                )
            }
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: throwable.toString())
        // The message depends only on whether a network is available now, not on the throwable.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_no_network), isLoading
            )
        } else {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
