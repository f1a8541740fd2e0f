/*
 * Handles the reply to a request made from ProductDetailNewActivity. The body is read twice: as
 * ResponseModel for the status fields and as CouponModel for the message shown. Both parses must
 * succeed before the code checks run in the order 401, 500, then any other non-zero code. Only
 * code 0 hides the view passed in and shows the CouponModel message.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log
import android.view.View

import com.quaritix.gph.model.CouponModel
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
 * isLoading is passed into every failure report, and on the 500 and success paths it decides
 * whether WaitingLayerUtils is dismissed directly.
 */
class CouponGetHandler  (private val api: IResponseAPI, private val url: String,
                         private val context: Context, private val isLoading: Boolean,
                         private val activity: ProductDetailNewActivity, private val view: View) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode,content)
        if (content.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null),isLoading)
            return
        }
        Log.e(url,content)
        //捕获数据，用以加载缓存
        cacheAPI(this,url,content)
        // If either parse throws, the pair check below reports a data error with the raw body
        // appended.
        val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val dataModel = try { Gson().fromJson<CouponModel>(content, CouponModel::class.java) } catch (e: JsonParseException) { null }
        if (responseModel == null || dataModel == null) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content,isLoading)
            return
        }
        if (responseModel.code == 401) {
            if (api.obtainContext() == null) {
                return
            }
            api.onRequestFailedLoading(url, responseModel.msg,isLoading, responseModel.code)
            api.onTokenLose()
            return
        }
        //服务器发生内部错误
        if (responseModel.code == 500) {
            // A 500 reply closes the waiting layer itself when isLoading is set, and reports
            // through on500Error with -1 rather than through onRequestFailedLoading.
            if (api.obtainContext() == null) {
                return
            }
            if(isLoading){
                WaitingLayerUtils.waitingDismiss()
            }
            api.on500Error(url, responseModel.msg,-1)
            return
        }
        if (responseModel.code != 0) {
            api.onRequestFailedLoading(url, responseModel.msg,isLoading,responseModel.code)
            return
        }
        // When api.obtainContext() returns null, the callback ends with no report, no dismissal
        // and no change to the view.
        if (api.obtainContext() == null) {
            return
        }
        if(isLoading){
            WaitingLayerUtils.waitingDismiss()
        }
        // The view given at construction is hidden on every code-0 reply before the message
        // appears.
        view.visibility = View.GONE
        activity.showMsg(dataModel.msg)

    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        Log.e("onFailure", content ?: "")
        // Offline gives the no-network string; online, the server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network),isLoading)
            return
        }
        api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response),isLoading)
    }

}
