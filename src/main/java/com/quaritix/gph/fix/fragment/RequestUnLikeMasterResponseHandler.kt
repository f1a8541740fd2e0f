/*
 * Handles the reply to a collect-toggle request for one order row in MasterListFragment, flipping
 * that row's isCollect flag when the server accepts. onSuccess rejects an empty body, logs it,
 * passes it to cacheAPI, parses it as ResponseModel and dispatches on the code: 401 and 500 go to
 * the token-loss and server-error callbacks, other non-zero codes are failures, and 0 updates the
 * item. The change is local to the ReceiptModel.OrderData passed in, and the list is redrawn
 * through the fragment's adapter. onFailure reports either no network or no server response.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.ReceiptModel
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

class RequestUnLikeMasterResponseHandler(private val postAPI: IResponseAPI,
                                         private val url: String,
                                         private val context: Context,
                                         private val isLoading: Boolean,
                                         private val fragment: MasterListFragment,
                                         private val item : ReceiptModel.OrderData)
    : AsyncHttpResponseHandler() {

    override fun onSuccess(i: Int,
                           s: String?) {
        super.onSuccess(i, s)

        // An empty or null body fails with the data-null string, and the item is left unchanged.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_data_null),
                    isLoading)
            return
        }

        Log.e(url, s)

        // cacheAPI receives the body before parsing, whatever code it carries.
        cacheAPI(this, url, s)

        val model = try {
            Gson().fromJson(s, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            // Unparseable JSON is reported with the data-error string followed by the raw body.
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_data_error) + s,
                    isLoading)
            return
        }
        val model_second = Gson().fromJson(s, ResponseModel::class.java)

        if (model == null) {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_data_error) + s,
                    isLoading)
            return
        }

        // 401 and 500 are tested before the generic non-zero branch; for instance, code 409 is
        // reported through onRequestFailedLoading with 409.
        if (model!!.code == 401) {
            postAPI.let {
                // If postAPI has no context, a 401 triggers neither the failure report nor
                // onTokenLose.
                if (it.obtainContext() == null) {
                    return
                }

                onRequestFailedLoading(postAPI,
                        url,
                        model.msg,
                        isLoading,
                        model.code)
                postAPI.onTokenLose()
            }
        } else if (model.code == 500) {
            postAPI.let {
                if (it.obtainContext() == null) {
                    return
                }

                if (isLoading) {
                    // The 500 path uses on500Error with -1 instead of onRequestFailedLoading, so
                    // the waiting layer is dismissed here when isLoading is set.
                    WaitingLayerUtils.waitingDismiss()
                }

                postAPI.on500Error(url,
                        model.msg,
                        -1)
            }
        } else if (model.code != 0) {
            onRequestFailedLoading(postAPI,
                    url,
                    model.msg,
                    isLoading,
                    model.code)
        } else if (postAPI.obtainContext() == null) {
            // On code 0 with no context, the item keeps its old flag.
            return
        } else {
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }

            // The flag toggles on the value 1: 1 becomes 0, and any other value, such as 0 or 2,
            // becomes 1.
            if (item.isCollect == 1) {
                item.isCollect = 0
            } else {
                item.isCollect = 1
            }

            // The adapter may be null, in which case the flag still changes but no redraw is
            // requested.
            fragment.mDelegateAdapter?.let { it.notifyDataSetChanged() }
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)

        // Connectivity picks the message: the no-network string when offline, and otherwise the
        // server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_no_network),
                    isLoading)
        } else {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_server_no_response),
                    isLoading)
        }
    }
}
