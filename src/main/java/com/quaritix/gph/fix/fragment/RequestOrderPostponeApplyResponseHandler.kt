/*
 * Processes the reply to a request issued from MasterListFragment, mapping the body to either a
 * fragment update or an error report via the shared IResponseAPI helpers. onSuccess rejects an
 * empty body, logs it, hands it to cacheAPI and parses it as ResponseModel. It then dispatches on
 * the code: 0 shows the server message and refreshes the page, 401 triggers a failure report plus
 * onTokenLose, 500 goes to on500Error, and other non-zero codes become failures. onFailure reports
 * either a missing network or an unresponsive server.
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

class RequestOrderPostponeApplyResponseHandler(private val postAPI: IResponseAPI,
                                       private val url: String,
                                       private val context: Context,
                                       private val isLoading: Boolean,
                                       private val fragment: MasterListFragment)
    : AsyncHttpResponseHandler() {

    override fun onSuccess(i: Int,
                           s: String?) {
        super.onSuccess(i, s)

        // An empty or null body counts as a failure with the data-null string and stops before
        // caching.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(postAPI,
                    url,
                    context.getString(R.string.str_data_null),
                    isLoading)
            return
        }

        Log.e(url, s)

        // The body reaches cacheAPI before it is parsed, including bodies that turn out to be
        // malformed or carry error codes.
        cacheAPI(this, url, s)

        val model = try {
            Gson().fromJson(s, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            // On a JSON syntax error, the failure message is the data-error string with the raw
            // body appended.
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

        // The 401 and 500 checks come before the generic non-zero check; a code such as 404
        // therefore takes the generic branch with its own code.
        if (model!!.code == 401) {
            postAPI.let {
                // Without a context on postAPI, nothing is reported and onTokenLose is not called.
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
                    // Because on500Error is used instead of onRequestFailedLoading, the waiting
                    // layer is dismissed here when isLoading is set.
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
            // A code-0 reply with no context is silently ignored.
            return
        } else {
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }

            // The message comes from the second parse, not from model.
            fragment.showMsg(model_second.msg)
            fragment.refreshPage()
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)

        // The choice between the two failure strings depends only on whether NetworkHelper sees a
        // network.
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
