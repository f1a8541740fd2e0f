/*
 * Handles the reply to a plus-button cart change. It follows the same check order as the minus
 * handler: empty body, parse failure, then codes 401, 500 and any other non-zero value. Each
 * non-success case ends by calling onRequestFailedLoading, onTokenLose or on500Error on api. On
 * code 0 it refreshes cart item 0 in ShopCarNewFragment and then asks the fragment to request the
 * cart total again, using the stored token.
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
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * Handles the reply to a cart modification that raises an item's count (the plus button), the
 * same way as ModifyShopCartDecreaseResponseHandler. On code 0 the item at index 0 is refreshed
 * and the total requested again.
 */
class ModifyShopCartIncreaseResponseHandler(
    private val api: IResponseAPI?,
    private val url: String,
    private val context: Context?,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        //缓存数据
        cacheAPI(this, url, content)
        // fromJson failures are caught as JsonParseException and become null, so the reply is
        // reported as a data error with the raw body appended.
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val responseBean = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }

        if (responseModel == null) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_error) + content, isLoading)
            return
        } else if (responseModel.code == 401) {
            // A null api, or an api without a context, ends handling of a 401 with no callback.
            // Otherwise the failure is reported with code 401, and only then is onTokenLose
            // called.
            if (api?.obtainContext() == null) return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            // For a 500 reply the waiting layer is dismissed before on500Error runs, and only when
            // this request showed it (isLoading).
            if (api?.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, responseModel.msg, -1)
            return
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            return
        }
        // The success path also requires api to still have a context before the fragment is
        // updated.
        if (api?.obtainContext() == null) return
        if (isLoading) WaitingLayerUtils.waitingDismiss()

        fragment.refreshShopCarItem(0)
        // The token is read with an empty-string default, and this call comes after the item
        // refresh.
        fragment.requestTotalAmountAPI(SharedPreferencesUtils.getParam(fragment.activity!!, "token", "").toString())

    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // The failure message depends only on network availability: the no-network string when
        // offline, and the server-no-response string otherwise.
        if (!NetworkHelper.isNetworkAvailable(context)) onRequestFailedLoading(api, url, context!!.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context!!.getString(R.string.str_server_no_response), isLoading)
    }
}
