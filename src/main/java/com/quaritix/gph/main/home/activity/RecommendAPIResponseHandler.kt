/*
 * Handles the HTTP response for a product's recommended goods and hands the parsed result to the
 * detail activity. The response body is first checked for emptiness, then cached, then parsed
 * twice: once as the shared response envelope, for its code and message, and once as the
 * recommendation payload. The envelope code picks the branch: 401 reports the failure and signals
 * a lost token, 500 goes to the API's server-error callback, other non-zero codes report failure,
 * and 0 stores the payload on the activity and rebinds its list views. Transport failures are
 * reported with a message chosen by network availability.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.GoodRecommendBean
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
class RecommendAPIResponseHandler(private val api: IResponseAPI,
                                  private val url: String,
                                  private val context: Context,
                                  private val isLoading: Boolean,
                                  private val activity: ProductDetailNewActivity) :
        AsyncHttpResponseHandler() {
    override fun onSuccess(i: Int, s: String?) {
        super.onSuccess(i, s)
        // A null or zero-length body is reported as empty data and is neither logged, cached nor
        // parsed.
        if (s == null || s.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, s)
        // Caching happens before parsing, so a body that later fails parsing or carries an error
        // code is still cached.
        cacheAPI(this, url, s)
        var model: ResponseModel? = null
        var payload: Any? = null
        // A JsonParseException turns either result into null, and the null check below then
        // reports it together with the raw body.
        model = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        payload = try { Gson().fromJson(s, GoodRecommendBean::class.java) } catch (e: JsonParseException) { null }

        if (model == null || payload == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + s, isLoading)
            return
        }
        if (model.code == 401) {
            // When the API object no longer yields a context, the handler returns without
            // reporting anything, dismissing the waiting layer or touching the activity.
            if (api.obtainContext() == null) return
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            api.onTokenLose()
            return
        }
        if (model.code == 500) {
            if (api.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            // The 500 path dismisses the waiting layer here itself and passes -1 to on500Error,
            // while the other error branches report through onRequestFailedLoading.
            api.on500Error(url, model.msg, -1)
            return
        }
        // Any other non-zero code, for example 403, is reported with its message and the code
        // itself.
        if (model.code!=0){
            onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
            return
        }
        if (api.obtainContext() == null) return
        if (isLoading) WaitingLayerUtils.waitingDismiss()
        // The payload is stored on the activity before bindRecommendGoodListViews is called.
        activity.goodRecommendBean = payload as GoodRecommendBean
        activity.bindRecommendGoodListViews()
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        // The failure message depends on connectivity: no network gives the no-network text, and
        // otherwise the failure is reported as a server with no response.
        if (!NetworkHelper.isNetworkAvailable(context))
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
    }
}
