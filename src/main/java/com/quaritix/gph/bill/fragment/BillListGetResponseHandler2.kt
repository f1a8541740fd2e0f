/*
 * Handles the reply to a bill-list page request and hands the parsed result to
 * MineBillListFragment. The body is cached first. It is then parsed as a ResponseModel envelope
 * for code and msg, and again as MineBillModel for the list itself. A syntax error in either parse
 * is reported at once and ends the call, so the second parse never runs when the first one throws.
 * Error codes 401 and 500 and other non-zero codes take the usual failure paths. Code 0 stores the
 * page on the fragment and either finishes a first-page load or appends a load-more page,
 * depending on fragment.mPage.
 */
package com.quaritix.gph.bill.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.MineBillModel
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * <pre>
 * desc  : 获取订单列表
 * </pre>
 */
class BillListGetResponseHandler2(private val api: IResponseAPI, private val url: String,
                                  private val context: Context, private val isLoading: Boolean,
                                  private val fragment: MineBillListFragment) :
        AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, response: String?) {
        super.onSuccess(statusCode, response)
        // A null or empty body is reported as missing data and stops before caching.
        if (response == null || response.isEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, response)
        // 缓存数据
        cacheAPI(this, url, response)
        // 解析
        val responseModel = try {
            // On a JsonSyntaxException the failure is reported and the method returns, leaving the
            // list parse unattempted.
            Gson().fromJson(response, ResponseModel::class.java)
        } catch (e: JsonSyntaxException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        val mineBills = try {
            // The list model is parsed from the same full body, whatever code the envelope
            // carries.
            Gson().fromJson(response, MineBillModel::class.java)
        } catch (e: JsonSyntaxException) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        // A whitespace-only body yields a null envelope without an exception and is reported here
        // as a data error.
        if (responseModel == null) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_error) + response, isLoading)
            return
        }
        if (responseModel.code == 401) {
            // A null context drops a 401 reply silently, with neither the report nor onTokenLose.
            if (api.obtainContext() == null) {
                return
            }
            // Token过期
            onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
            api.onTokenLose()
        } else if (responseModel.code == 500) {
            if (api.obtainContext() == null) {
                return
            }
            // The handler closes the waiting layer itself before calling on500Error, but only if
            // this request showed one.
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            api.on500Error(url, responseModel.msg, -1)
        } else {
            // Codes other than 0, 401 and 500 are reported with their code and end here, ahead of
            // the context check.
            if (responseModel.code != 0) {
                onRequestFailedLoading(api, url, responseModel.msg, isLoading, responseModel.code)
                return
            }
            if (api.obtainContext() == null) {
                return
            }
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // The page is stored on the fragment even if the view check below then returns early.
            fragment.mMineBillModel = mineBills
            // fragment.mPage is read at reply time. A value of 1 routes to pageLoadSucceed, and
            // for example 3 routes to the load-more path below.
            if (fragment.mPage == 1) {
                fragment.pageLoadSucceed()
            } else {
                // With the fragment's view gone, the method returns without touching the refresh
                // layout.
                val view = fragment.view ?: return
                // Passing true marks the load-more as successful, and only then is this page bound
                // through bindBillListViews.
                view.findViewById<SmartRefreshLayout>(com.quaritix.gph.R.id.srl_list_mine_bill).finishLoadMore(true)
                fragment.bindBillListViews(mineBills)
            }
        }
    }

    override fun onFailure(throwable: Throwable, response: String?) {
        super.onFailure(throwable, response)
        // The error body is logged when the server sent one, and otherwise the throwable.
        Log.e("onFailure", response ?: throwable.toString())
        // 网络判断
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(api, url, context.getString(R.string.str_server_no_response), isLoading)
        }
    }
}
