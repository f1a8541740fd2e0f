/*
 * Turns the reply to the signature request into either a failure report or a pay call. Failures
 * and empty bodies go to onRequestFailedLoading, with a message chosen by network state. A
 * non-empty body is logged and cached, then passed to doWXPay after the loading state is cleared.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log

import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.AsyncHttpResponseHandler

class ShopPayWXSignatureResponseHandler(
    private val api: IResponseAPI,
    private val url:String,
    private val context: Context?,
    private val isLoading:Boolean,
    private val activity:ShopPayActivity):AsyncHttpResponseHandler(){
    override fun onSuccess(i: Int, s: String?) {
        super.onSuccess(i, s)
        // A null or empty body counts as a failure, and context must be non-null here.
        if (s.isNullOrEmpty()){
            onRequestFailedLoading(api,url,context!!.getString(R.string.str_data_null),isLoading)
            return
        }
        api.apply {
            Log.e(url,s)
            cacheAPI(this@ShopPayWXSignatureResponseHandler,url,s!!)
        }
        // Stops after caching if the API no longer has a context, so the body is not acted on.
        api.obtainContext()?:return
        if (isLoading) WaitingLayerUtils.waitingDismiss()
        //关闭加载等待页面
        activity.pageLoadSucceed()
        //微信支付
        activity.doWXPay(s!!)
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        //网络状态判断回调
        if (!NetworkHelper.isNetworkAvailable(context!!)) {
            onRequestFailedLoading(api,url,context.getString(R.string.str_no_network),isLoading)
            return
        }
        onRequestFailedLoading(api,url,context.getString(R.string.str_server_no_response),isLoading)
    }
}
