/*
 * Handles the server's reply to a request sent from MasterListFragment, turning the raw body into
 * either a fragment update or an error report through the shared IResponseAPI helpers. onSuccess
 * checks the body, logs it, passes it to cacheAPI and parses it into ResponseModel. It then
 * branches on the model's code: 0 shows the message and refreshes the page, 401 and 500 go to the
 * API's token-loss and server-error callbacks, and any other code is reported as a failure.
 * onFailure chooses its message from the current connectivity.
 */
package com.quaritix.gph.fix.fragment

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

class RequestFireMasterResponseHandler(private val postAPI: IResponseAPI,
                                       private val url: String,
                                       private val context: Context,
                                       private val isLoading: Boolean,
                                       private val fragment: MasterListFragment)
    : AsyncHttpResponseHandler() {

    override fun onSuccess(i: Int,
                           s: String?) {
        super.onSuccess(i, s)

        // A null or empty body is reported with the data-null string, and nothing is cached or
        // parsed.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_data_null),
                    isLoading)
            return
        }

        Log.e(url, s)

        // Caching runs before parsing, so a body that later fails to parse or carries an error
        // code has still been passed to cacheAPI.
        cacheAPI(this, url, s)

        val model = try {
            Gson().fromJson(s, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            // A malformed body is reported with the data-error string followed by the raw body
            // text.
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

        // Codes are checked in order: 401, then 500, then any other non-zero value; for example,
        // 403 lands in the third branch and is reported with its code.
        if (model!!.code == 401) {
            postAPI.let {
                // If postAPI has no context, the 401 is dropped: neither the failure report nor
                // onTokenLose runs.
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
                    // The 500 path does not go through onRequestFailedLoading, so the waiting
                    // layer is dismissed here before on500Error receives -1 as its last argument.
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
            // On code 0 with no context, the reply is ignored and the fragment is not touched.
            return
        } else {
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }

            // The message shown comes from the second parse of the same body.
            fragment.showMsg(model_second.msg)
            fragment.refreshPage()
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)

        // A transport failure gives the no-network string when the device is offline, and
        // otherwise the server-no-response string.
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
