/*
 * Handles the server reply to a pay request made from CashierActivity while a PayDialog is open. A
 * non-empty body is logged and cached, then parsed twice: as ResponseModel for code and msg, and
 * as BalancePayModel for payStatus. Codes 401 and 500 and other non-zero codes each take their own
 * failure path. Only code 0 closes the dialog and then either calls doPay or opens the pay status
 * screen and finishes the activity.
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

/**
 * isLoading tells each path whether a waiting layer is showing and must be dismissed or passed on.
 */
class CashierActivityBalanceZXPayHandler(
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
        // Caching runs before any code check, so replies carrying error codes reach cacheAPI too.
        cacheAPI(this, url, response)

        val base = try {
            Gson().fromJson(response, ResponseModel::class.java)
        } catch (e: JsonParseException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        val obj = Gson().fromJson(response, BalancePayModel::class.java)

        // Gson yields null instead of throwing when the body holds no JSON value, such as only
        // whitespace, so this case needs its own check.
        if (base == null) {
            onRequestFailedLoading(
                api,
                url,
                context.getString(R.string.str_data_error) + response,
                isLoading
            )
            return
        }

        // 401 reports the failure with its code, then calls onTokenLose on api. The return inside
        // apply leaves onSuccess entirely when api has no context.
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
                // Unlike the other codes, 500 dismisses the waiting layer here and reports through
                // on500Error with -1.
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                on500Error(url, base.msg, -1)
            }
            return
        }

        // Any other non-zero code, e.g. 3, goes to onRequestFailedLoading with base.msg and that
        // code.
        if (base.code != 0) {
            onRequestFailedLoading(api, url, base.msg, isLoading, base.code)
            return
        }

        api.apply {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()

            payDialog.dismiss()
            // For example, payStatus 0 starts payment through doPay. Any other value, such as 1,
            // opens the success screen and finishes this activity.
            if (obj.payStatus == 0) { // 没有支付
                cashierActivity.doPay()
            } else {
                cashierActivity.startPayStatusActivity(
                    cashierActivity.getString(com.quaritix.gph.R.string.zhuanxiang),
                    cashierActivity.getString(com.quaritix.gph.R.string.str_pay_succeed)
                )
                cashierActivity.finish()
            }
        }
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)

        // The message depends only on current connectivity, not on throwable or content.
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
