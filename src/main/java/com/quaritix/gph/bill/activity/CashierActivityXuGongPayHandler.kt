/*
 * Handles the server reply to a payment made from CashierActivity while a PayDialog is open. The
 * body is logged, cached and parsed as ResponseModel, and its code picks the path. 401 reports the
 * failure and calls onTokenLose, 500 goes to on500Error, and other non-zero codes go to
 * onRequestFailedLoading. Code 0 closes the dialog and opens the pay status screen with the
 * balance and pay-succeed strings, leaving the activity open. Transport failures pick a message by
 * network availability.
 */
package com.quaritix.gph.bill.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.BalancePayModel
import com.quaritix.gph.widget.PayDialog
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

class CashierActivityXuGongPayHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val cashierActivity: CashierActivity,
    private val payDialog: PayDialog,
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

        // A malformed body, e.g. plain text, makes Gson throw JsonParseException, and the failure
        // message then carries the raw body.
        val base = try {
            Gson().fromJson(response, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        val obj = Gson().fromJson(response, BalancePayModel::class.java)

        // Gson yields null instead of throwing when the body holds no JSON value, so null gets its
        // own check.
        if (base == null) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_error) + response,
                isLoading
            )
            return
        }

        // The waiting layer is not dismissed here; isLoading is passed on to
        // onRequestFailedLoading along with the 401 code.
        if (base.code == 401) {
            api.apply {
                if (api.obtainContext() == null) return
                onRequestFailedLoading(api, url, base.msg, isLoading, 401)
                onTokenLose()
            }
            return
        }

        if (base.code == 500) {
            api.apply {
                if (api.obtainContext() == null) return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                on500Error(url, base.msg, -1)
            }
            return
        }

        if (base.code != 0) {
            onRequestFailedLoading(api, url, base.msg, isLoading, base.code)
            return
        }

        // Success work runs only while api still has a context; otherwise the return inside apply
        // leaves onSuccess.
        api.apply {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()

            payDialog.dismiss()
            cashierActivity.startPayStatusActivity(
                cashierActivity.getString(com.quaritix.gph.R.string.str_pay_balance),
                cashierActivity.getString(com.quaritix.gph.R.string.str_pay_succeed)
            )
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)

        // Connectivity at failure time decides which message is shown.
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
