/*
 * Handles the reply to CashierActivity's XG signature request and treats any non-empty body as
 * success. After logging and caching, if api still has a context, it dismisses the waiting layer,
 * marks the page loaded and hands the raw body to doWXPay. Empty bodies and transport failures are
 * reported through onRequestFailedLoading.
 */
package com.quaritix.gph.bill.activity

import android.content.Context
import android.util.Log
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.AsyncHttpResponseHandler

class CashierActivityWXXGSignatureHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val cashierActivity: CashierActivity
) :
    AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)

        if (response.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }

        Log.e(url, response)
        cacheAPI(this, url, response)

        // The body is not parsed or checked for a code; doWXPay receives it as is, after
        // pageLoadSucceed.
        api.apply {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()

            cashierActivity.pageLoadSucceed()
            cashierActivity.doWXPay(response)
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)

        // Whether a network is available decides between the no-network and no-response messages.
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
