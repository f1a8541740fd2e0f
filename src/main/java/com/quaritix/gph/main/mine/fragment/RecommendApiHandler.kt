/*
 * Handles a page of the recommended goods list shown in MineNewFragment. The body is logged,
 * cached and parsed as ResponseModel for code and msg and as GoodRecommendBean for the list. Only
 * the envelope must parse, so a null list can still reach binding. For code 0, the fragment's
 * mPage decides the path: later pages close the load-more footer and bind at once. Page 1
 * refreshes the unread count and binds only if no recommend model is stored yet.
 */
package com.quaritix.gph.main.mine.fragment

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

class RecommendApiHandler(
    private val api: IResponseAPI, private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this, url, content)
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // If this parse fails, dataModel stays null, and that null is still passed to
        // bindRecommendViews on code 0.
        val dataModel = try { Gson().fromJson(content, GoodRecommendBean::class.java) } catch (e: JsonParseException) { null }
        if (model == null) {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_data_error) + content, isLoading
            )
            return
        }
        when (model.code) {
            401 -> {
                api.apply {
                    obtainContext() ?: return
                    onRequestFailedLoading(this, url, model.msg, isLoading, model.code)
                    onTokenLose()
                }
                return
            }
            500 -> {
                api.apply {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                }
                return
            }
            0 -> {
            }
            else -> {
                onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
                return
            }
        }
        api.apply {
            obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // For example, mPage 2 means a load-more page: finishLoadMore(true) ends the footer's
            // loading state as a success, and the page is bound at once without touching
            // mRecommendModel.
            if (fragment.mPage != 1) {
                // A page that arrives after the fragment's view is destroyed is dropped.
                (fragment.view ?: return)
                    .findViewById<SmartRefreshLayout>(com.quaritix.gph.R.id.srl_mine)
                    .finishLoadMore(true)
                // Every later page's dataModel goes to bindRecommendViews, while mRecommendModel
                // keeps only the first page.
                fragment.bindRecommendViews(dataModel)


            } else {
                // Page 1 always refreshes the unread count, even when its list is not bound.
                fragment.bindUnreadNum()
                // Only the first page-1 response is stored and bound; any later page-1 response is
                // not bound while mRecommendModel is set.
                if (fragment.mRecommendModel == null) {
                    fragment.mRecommendModel = dataModel
                    fragment.bindRecommendViews(dataModel)

                }
            }
        }

    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        // The failure message is chosen by current connectivity; the load-more footer is not
        // finished on this path.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
