/*
 * Handles the HTTP reply to a cart status-change request. On success code 0 it reloads the
 * fragment through refreshPage. Replies are cached and parsed as a ResponseModel. Codes 401 and
 * 500 go to the API's token-loss and server-error callbacks. Other codes, empty bodies,
 * unparseable bodies and transport failures are reported through onRequestFailedLoading. The
 * waiting layer is dismissed only when isLoading was set.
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

class CheckStatusResponseHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(i: Int, s: String?) {
        super.onSuccess(i, s)
        // An empty or null body is reported as data missing before any caching or parsing.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_null),
                isLoading
            )
        } else {
            Log.e(url, s)
            cacheAPI(this, url, s)
            // Only JsonParseException is caught, and a failed parse gives null, which leads to the
            // data-error branch.
            val responseModel = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
            val totalData = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
            if (responseModel != null) {
                if (responseModel.code == 401) {
                    // A host with no context gets no callback at all, not even a failure message.
                    if (api.obtainContext() == null) {
                        return
                    }
                    onRequestFailedLoading(
                        api,
                        url,
                        responseModel.msg,
                        isLoading,
                        responseModel.code
                    )
                    // Token loss is signalled after the failure message has been passed on.
                    api.onTokenLose()
                } else if (responseModel.code == 500) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // The waiting layer is closed first, and then the 500 handler receives -1
                    // rather than the response code.
                    api.on500Error(url, responseModel.msg, -1)
                } else if (responseModel.code == 0) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // A successful status change is not applied locally; the whole page is
                    // reloaded from the server.
                    fragment.refreshPage()
                } else {
                    onRequestFailedLoading(
                        api,
                        url,
                        responseModel.msg,
                        isLoading,
                        responseModel.code
                    )
                }
            } else {
                onRequestFailedLoading(
                    api,
                    url,
                    context.getString(R.string.str_data_error) + s,
                    isLoading
                )
            }
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        // Without a network the message is no-network. Otherwise any failure is reported as
        // server-no-response.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_no_network),
                isLoading
            )
        } else {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
