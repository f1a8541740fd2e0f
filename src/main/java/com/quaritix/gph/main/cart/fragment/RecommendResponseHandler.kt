/*
 * Handles the reply to the recommended-goods request shown in the shopping cart. The same body is
 * parsed twice, once as ResponseModel for the status code and once as GoodRecommendBean for the
 * data, and both must succeed. After the usual checks for codes 401, 500 and other non-zero
 * values, the fragment's mPage decides the next step. On a later page, the load-more animation is
 * finished and the new data bound. On page 1, the data is stored in mGoodRecommendBean and bound
 * only when nothing was stored yet.
 */
package com.quaritix.gph.main.cart.fragment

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendResponseHandler(
    private val api: IResponseAPI?,
    private val url: String,
    private val context: Context?,
    private val isLoading: Boolean,
    private val fragment: ShopCarNewFragment
) : AsyncHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        //缓存数据
        cacheAPI(this, url, content)
        // The status code is read from the ResponseModel parse, and the fragment only ever
        // receives the GoodRecommendBean parse.
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val goodRecommendBean = try { Gson().fromJson(content, GoodRecommendBean::class.java) } catch (e: JsonParseException) { null }

        // If either parse fails, the call ends with the data-error message followed by the raw
        // body, before any code is checked.
        if (responseModel == null || goodRecommendBean == null) {
            onRequestFailedLoading(api, url, context!!.getString(R.string.str_data_error) + content, isLoading)
            return
        } else if (responseModel.code == 401) {
            if (api?.obtainContext() == null) return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
            return
        } else if (responseModel.code == 500) {
            if (api?.obtainContext() == null) return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            api.on500Error(url, responseModel.msg, -1)
            return
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            return
        }
        // A null api, or an api that has lost its context, stops processing here, so the fragment
        // is not updated.
        if (api?.obtainContext() == null) return

        if (isLoading) WaitingLayerUtils.waitingDismiss()

        // For example, with mPage 3 the refresh layout's load-more is marked successful and the
        // new bean is bound. With mPage 1 the else branch runs instead.
        if (fragment.mPage != 1) {
            // The layout is looked up through requireView, so this branch depends on the fragment
            // still having a view.
            val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(com.quaritix.gph.R.id.refreshLayout)
            refreshLayout.finishLoadMore(true)
            fragment.bindRecommendViews(goodRecommendBean)
        } else {
            // Only the first page-1 reply is stored and bound. A later page-1 reply, arriving when
            // mGoodRecommendBean is already set, changes nothing.
            if (fragment.mGoodRecommendBean == null) {
                fragment.mGoodRecommendBean = goodRecommendBean
                fragment.bindRecommendViews(goodRecommendBean)
            }
        }

    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        // The error is logged with the body if one arrived, otherwise with the throwable's text,
        // before the failure message is chosen by network state.
        Log.e("onFailure", content ?: throwable.toString())
        if (!NetworkHelper.isNetworkAvailable(context)) onRequestFailedLoading(api, url, context!!.getString(R.string.str_no_network), isLoading)
        else onRequestFailedLoading(api, url, context!!.getString(R.string.str_server_no_response), isLoading)
    }
}
