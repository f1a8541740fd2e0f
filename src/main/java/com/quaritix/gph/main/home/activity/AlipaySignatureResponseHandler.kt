/*
 * Handles the reply to the Alipay signature request made from ShopPayActivity. The body is logged,
 * cached, then parsed twice: as ResponseModel for the shared code and message, and as
 * AliPaySignModel for the signature. Codes 401, 500 and other non-zero values go to the shared
 * failure helpers. Code 0 dismisses the waiting layer and hands the signature to
 * activity.doAlipay. Transport failures are reported with a message chosen by whether a network is
 * available.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.AliPaySignModel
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

/**
 * The `Alipay` signature callback
 */
class AlipaySignatureResponseHandler(private val api: IResponseAPI, private val url: String, private val context: Context,
                                     private val isLoading: Boolean, private val activity: ShopPayActivity) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        // A null or empty body counts as failure and never reaches parsing or the cache.
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
        } else {
            Log.e(url, content)
            cacheAPI(this, url, content)
            // Both parses must succeed; a JsonParseException in either is caught as null, and then
            // the raw body is appended to the data-error message.
            val entity = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
            val signModel = try { Gson().fromJson(content, AliPaySignModel::class.java) } catch (e: JsonParseException) { null }
            if (entity == null || signModel == null) {
                onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content, isLoading)
            } else {
                // Code 401 reports the failure with its code first, then calls onTokenLose;
                // nothing happens if the API has no context.
                if (entity.code == 401) {
                    if (api.obtainContext() == null) return
                    onRequestFailedLoading(api, url, entity.msg, isLoading, entity.code)
                    api.onTokenLose()
                } else if (entity.code == 500) {
                    if (api.obtainContext() == null) return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // Code 500 skips onRequestFailedLoading and goes to on500Error with -1 as its
                    // last argument.
                    api.on500Error(url, entity.msg, -1)
                } else if (entity.code != 0) {
                    onRequestFailedLoading(api, url, entity.msg, isLoading, entity.code)
                } else {
                    // Success stops silently if the API object no longer has a context.
                    if (api.obtainContext() == null) return

                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    val signature = signModel.data
                    // A success code with no data field still fails the page rather than starting
                    // payment.
                    if (null == signature) {
                        activity.pageLoadFailed("Data 为空")
                    } else {
                        activity.pageLoadSucceed()
                        activity.doAlipay(signature)
                    }
                }
            }
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        Log.e("onFailure", content ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
