/*
 * Handles the reply to a request that deletes cart entries, based on the class name and the
 * fragment calls below. It checks the reply the same way as the other cart handlers: empty body,
 * parse failure, then codes 401, 500 and any other non-zero value. Each of these ends with a
 * failure or error callback on api. On code 0 it hides the fragment's delete controls and reloads
 * the cart page, using the token stored in SharedPreferences.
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

class DeleteUnusedResponseHandler(
    private val api: IResponseAPI?,
    private val url: String,
    private val context: Context?,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        // An empty reply is treated as missing data and ends the call without caching it.
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        //缓存数据
        cacheAPI(this, url, content)
        // Malformed JSON yields null rather than an exception, and the null is caught by the first
        // branch below.
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val responseBean = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }

        if (responseModel == null) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_error) + content, isLoading)
            return
        } else if (responseModel.code == 401) {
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

        fragment.hideDelete()
        // The token is read under the "token" key with an empty-string default, converted to a
        // String, and handed to loadPage, which fetches the cart again.
        var token = SharedPreferencesUtils.getParam(fragment.activity, "token", "").toString()
        fragment.loadPage(token)
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        if (!NetworkHelper.isNetworkAvailable(context)) onRequestFailedLoading(api, url, context!!.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context!!.getString(R.string.str_server_no_response), isLoading)
    }
}
