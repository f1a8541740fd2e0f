/*
 * Processes the reply to a balance payment for CashierActivity and, on code 0, shows the payment
 * status screen and closes the cashier. The raw body is logged and cached before Gson reads it as
 * a ResponseModel; a parse error becomes null and is reported with the body appended. 401 leads to
 * onTokenLose after the error report, 500 to on500Error with code -1, and other non-zero codes to
 * onRequestFailedLoading with their code.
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

class BalancePayResponseHandler(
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
        val fromJson = try { gson.fromJson(resData, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val balancePayModel = try { gson.fromJson(resData, BalancePayModel::class.java) } catch (e: JsonParseException) { null }

        if (fromJson == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + resData, isLoading)
            return
        }

        // When api is null or returns no context, the method returns without reporting, so the
        // waiting layer is not closed on this path.
        if (fromJson.code == 401) {
            api?.obtainContext() ?: return
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            api?.onTokenLose()
            return
        }

        // The waiting layer is closed directly here because this branch does not go through
        // onRequestFailedLoading.
        if (fromJson.code == 500) {
            api?.obtainContext() ?: return
            if (isLoading)
                WaitingLayerUtils.waitingDismiss()
            api?.on500Error(url, fromJson.msg, -1)
            return
        }

        if (fromJson.code != 0) {
            onRequestFailedLoading(api, url, fromJson.msg, isLoading, fromJson.code)
            return
        }

        api?.obtainContext() ?: return
        if (isLoading)
            WaitingLayerUtils.waitingDismiss()

        // Success order: close the dialog, build the balance and success labels, start the status
        // screen, then finish the activity.
        payDialog?.dismiss()
        val strPayType = activity?.getString(com.quaritix.gph.R.string.str_pay_balance) ?: ""
        val strPaySucceed = activity?.getString(com.quaritix.gph.R.string.str_pay_succeed) ?: ""
        activity?.startPayStatusActivity(strPayType,strPaySucceed)
        activity?.finish()
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // Chooses the message from connectivity at failure time; the throwable and content are
        // passed only to the superclass.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
