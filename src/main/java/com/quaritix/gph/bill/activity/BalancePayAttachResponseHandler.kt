/*
 * Completes a balance payment request for CashierActivity and, on success, replaces the cashier
 * page with a payment status screen. The raw body is logged and cached, then read as a
 * ResponseModel, with parse errors turned into null. The code picks the branch: 401 reports the
 * error and calls onTokenLose, 500 closes the waiting layer and calls on500Error, other non-zero
 * codes are reported. Code 0 closes the waiting layer and the pay dialog, starts the status screen
 * and finishes the activity.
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

class BalancePayAttachResponseHandler(
        private var api: IResponseAPI?,
        private var url: String?,
        private var context: Context,
        private var isLoading: Boolean, private var activity: CashierActivity?,
        private var payDialog: PayDialog?
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        val resData = content
        if (resData.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, resData)
        cacheAPI(url, resData)

        val gson = Gson()
        // Malformed JSON becomes null here, and the null check reports it as a data error with the
        // raw body appended.
        val fromJson = try { gson.fromJson(resData, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val balancePayModel = try { gson.fromJson(resData, BalancePayModel::class.java) } catch (e: JsonParseException) { null }

        if (fromJson == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + resData, isLoading)
            return
        }

        if (fromJson.code == 401) {
            api?.obtainContext() ?: return
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            api?.onTokenLose()
            return
        }

        if (fromJson.code == 500) {
            api?.obtainContext() ?: return
            if (isLoading)
                WaitingLayerUtils.waitingDismiss()
            api?.on500Error(url, fromJson.msg, -1)
            return
        }

        // Any other non-zero code, for example 3 with msg "y", is reported as "y" with code 3 and
        // stops here.
        if (fromJson.code != 0) {
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            return
        }

        api?.obtainContext() ?: return
        if (isLoading)
            WaitingLayerUtils.waitingDismiss()

        // The pay dialog is closed before the status screen starts, and the activity finishes
        // after starting it, so the cashier page does not stay behind that screen.
        payDialog?.dismiss()
        // If activity is null both labels fall back to empty strings, and the calls that would use
        // them are skipped.
        val strPayType = activity?.getString(com.quaritix.gph.R.string.str_pay_balance) ?: ""
        val strPaySucceed = activity?.getString(com.quaritix.gph.R.string.str_pay_succeed) ?: ""
        activity?.startPayStatusActivity(strPayType,strPaySucceed)
        activity?.finish()
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // Without a network the no-network text is shown; otherwise the server is treated as not
        // responding.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
