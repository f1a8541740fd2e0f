/*
 * Handles the server reply to a request that deletes products from the shopping cart, then drives
 * ShopCarNewFragment. onSuccess checks the reply in a fixed order: empty body, unparsable JSON,
 * code 401, code 500, any other non-zero code. Only code 0 reaches the fragment, which hides its
 * delete controls and refreshes the page. onFailure handles transport errors and picks its message
 * by whether the network is reachable.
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

/**
 * The fragment is called only on the code-0 path, while context supplies the message strings for
 * the failure paths.
 */
class DeleteProductResponseHandler(
    private val api: IResponseAPI?,
    private val url: String,
    private val context: Context?,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        // A null or empty body stops here with the data-null message, before anything is logged,
        // cached or parsed.
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        //缓存数据
        cacheAPI(this, url, content)
        // A JsonParseException becomes null, so malformed JSON goes to the data-error branch below
        // instead of throwing out of the callback.
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val responseBean = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }

        if (responseModel == null) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_error) + content, isLoading)
            return
        } else if (responseModel.code == 401) {
            // Stops silently when api is null or has lost its context; after this check api is
            // smart-cast to non-null, so onTokenLose can be called directly.
            if (api?.obtainContext() == null) return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            if (api?.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, responseModel.msg, -1)
            return
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            return
        }
        if (api?.obtainContext() == null) return
        if (isLoading) WaitingLayerUtils.waitingDismiss()

        // The delete controls are hidden before the refresh, so the page is redrawn in its normal
        // state.
        fragment.hideDelete()
        fragment.refreshPage()

    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        if (!NetworkHelper.isNetworkAvailable(context)) onRequestFailedLoading(api, url, context!!.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context!!.getString(R.string.str_server_no_response), isLoading)
    }
}
