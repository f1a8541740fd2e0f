/*
 * Turns an HTTP response for one level of an address picker into selectable items for the picker's
 * receiver. The body is cached, then read as a ResponseModel for its status code and as an
 * AddressLeftBean for the list; error cases are reported through postAPI callbacks. On code 0 each
 * list entry becomes an AddressSelectItem, and the list is sent with currentDeep.
 */
package com.quaritix.gph.fix

import android.content.Context
import android.util.Log

import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.AddressLeftBean
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.selector.view.DataProvider
import com.quaritix.reslib.widget.selector.view.ISelectAble
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * isLoading marks that a waiting layer is up for this request; it is passed to the failure
 * callbacks and gates the dismiss calls.
 */
internal class AddressPickerResponseHandler(private val postAPI: IResponseAPI, private val url: String,
                                            private val context: Context, private val isLoading: Boolean,
                                            private val currentDeep: Int,
                                            private val receiver: DataProvider.DataReceiver): AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        // A null or empty body fails with the data-null message before any caching or parsing.
        if (content.isNullOrEmpty()) {
            postAPI.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoading)
            return
        }

        Log.e(url, content)
        cacheAPI(this, url, content)
        val responseModel = try {
            Gson().fromJson(content, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_data_error) + content, isLoading)
            return
        }
        val response = Gson().fromJson(content, AddressLeftBean::class.java)
        if (responseModel == null) {
            postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_data_error) + content, isLoading)
            return
        }

        // Order matters: 401 reports the failure and then calls onTokenLose, 500 dismisses the
        // layer and goes to on500Error, and other nonzero codes are plain failures. A null from
        // obtainContext ends handling with no callback.
        if (responseModel.code == 401) {
            postAPI.obtainContext() ?: return
            postAPI.onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
            postAPI.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            postAPI.obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            postAPI.on500Error(url, responseModel?.msg, -1)
            return
        }

        if (responseModel.code != 0) {
            postAPI.onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)
            return
        }
        postAPI.obtainContext() ?: return

        if (isLoading) {
            WaitingLayerUtils.waitingDismiss()
        }

        // An empty list sends nothing to the receiver.
        if (response.data.size < 1) return
        val data = let  {
            val data: MutableList<ISelectAble> = ArrayList(response.data.size)
            // 第一层时跳过第一条数据
            for (i in (if (currentDeep == 0) 1 else 0) until response.data.size) {
                data.add(AddressSelectItem(response, i))
            }
            data
        }

        receiver.send(data, currentDeep)
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "", error)
        when {
            !NetworkHelper.isNetworkAvailable(context) -> postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_no_network), isLoading)
            else -> postAPI.onRequestFailedLoading(url,
                    context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
