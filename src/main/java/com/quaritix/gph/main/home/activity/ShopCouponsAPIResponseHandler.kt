/*
 * Handles the HTTP response for a shop's coupons and feeds the parsed list into the detail
 * activity's coupon dialog. The response body is checked, cached, and then parsed both as the
 * shared response envelope and as a coupon model. The envelope code picks between the token-lost
 * (401), server-error (500), generic-failure and success paths. On success the activity's coupon
 * list is cleared and refilled from the response, and the dialog is refreshed and shown. Transport
 * failures are reported by network availability.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log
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
 * @Description: http请求回调
 */
class ShopCouponsAPIResponseHandler(private val api: IResponseAPI,
                            private val url: String,
                            private val context: Context,
                            private val isLoading: Boolean,
                            private val activity: ProductDetailNewActivity) :
        AsyncHttpResponseHandler() {
    override fun onSuccess(i: Int, s: String?) {
        super.onSuccess(i, s)
        // An empty or null body is reported as empty data before any logging, caching or parsing.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, s)
        // The raw body is cached before it is validated, so bodies with error codes are cached
        // too.
        cacheAPI(this, url, s)
        var model: ResponseModel? = null
        var payload: Any? = null
        // A JsonParseException yields null, which the check below reports along with the raw body
        // text.
        model = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        payload = try { Gson().fromJson(s, CouponModel::class.java) } catch (e: JsonParseException) { null }

        if (model == null || payload == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + s, isLoading)
            return
        }
        if (model.code == 401) {
            // Nothing is reported when the API object has lost its context, and onTokenLose runs
            // only after the failure has been reported.
            if (api.obtainContext() == null) return
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            api.onTokenLose()
            return
        }
        if (model.code == 500) {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            // This branch dismisses the waiting layer itself and passes -1 to on500Error instead
            // of the response code.
            api.on500Error(url, model.msg, -1)
            return
        }
        // Every remaining non-zero code is reported with its message and the code itself.
        if (model.code!=0){
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            return
        }
        if (api.obtainContext() == null) return
        if (isLoading) WaitingLayerUtils.waitingDismiss()
        val couponmodel = payload as CouponModel
        // The list is cleared before data is checked, so a response with null data leaves
        // mCouponList empty while the dialog is neither refreshed nor shown. Both mCouponList and
        // mCouponDialog must already be non-null on the activity, because `!!` throws otherwise.
        activity.mCouponList!!.clear()

        if (couponmodel.data != null){

            activity.mCouponList!!.addAll(couponmodel.data!!)
            // The dialog is told about the new list contents before it is shown.
            activity.mCouponDialog!!.notifyDataChanged()
            activity.mCouponDialog!!.show()

        }


    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        // The failure message is chosen by connectivity: no network, or otherwise a server that
        // did not respond.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
