/*
 * Handles the reply to the hot-product request for CategoryNewFragment. The body is parsed twice:
 * as a ResponseModel envelope that chooses the path by code, and as a GoodRecommendBean that
 * carries the products. Either parse becomes null on a JsonParseException, but only a null
 * envelope is reported as bad data. Codes 401, 500 and other nonzero values follow the same paths
 * as the channel and right-panel handlers. On code 0 the fragment's mPage chooses between a page
 * after the first, which finishes load-more and binds, and the first page, which binds only once
 * and is remembered in mHotProduct.
 */
package com.quaritix.gph.main.category.fragment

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

class HotProductResponseHandler(
    private val api: IResponseAPI,
    private val url: String,
    private val context: Context,
    private val isLoading: Boolean,
    private val fragment: CategoryNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()){
            onRequestFailedLoading(api,url,context.getString(R.string.str_data_null),isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this@HotProductResponseHandler, url, content)
        val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // This may be null even when the envelope parsed, and it is then passed to the fragment as
        // it is.
        val goodRecommendBean = try { Gson().fromJson<GoodRecommendBean>(content, GoodRecommendBean::class.java) } catch (e: JsonParseException) { null }
        if (responseModel == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + content,isLoading)
            return
        }
        // For 401 the failure is reported before onTokenLose is called, and both are skipped when
        // api.obtainContext yields null.
        if (responseModel.code == 401) {
            val mContext = api.obtainContext() ?: return
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
        } else if (responseModel.code == 500) {
            val mContext = api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            // The -1 is passed unchanged in place of the server's code.
            api.on500Error(url, responseModel.msg, -1)
        } else if (responseModel.code != 0) {
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
        } else {
            val mContext = api.obtainContext() ?: return
            if (isLoading) WaitingLayerUtils.waitingDismiss()
            // Later pages end the load-more state on refreshLayout before binding. A page that
            // arrives after the fragment's view is destroyed is dropped.
            if (fragment.mPage!=1) {
                (fragment.view ?: return).findViewById<SmartRefreshLayout>(com.quaritix.gph.R.id.refreshLayout).finishLoadMore(true);
                fragment.bindHotProductViews(goodRecommendBean);
            } else if (fragment.mHotProduct==null) {
                fragment.mHotProduct = goodRecommendBean;
                fragment.bindHotProductViews(goodRecommendBean);
            }
        }
    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "")
        // The message depends only on whether a network is available now, not on the error or body
        // received.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
