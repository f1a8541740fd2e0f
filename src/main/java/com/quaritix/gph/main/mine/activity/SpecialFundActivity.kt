/*
 * Shows a paged list of fund balances from the getAdmartBalanceList endpoint, fifteen rows per
 * page, inside a refresh layout with pull-to-refresh and load-more. Each onResume rebuilds the
 * list's VirtualLayoutManager and DelegateAdapter and reloads page one. requestRecordListAPI sends
 * the page, limit and stored token, then sorts the reply by its code. A first page is kept in
 * mFirstPageModel and drawn through pageLoadSucceed, while later pages go straight to
 * onPageLoaded, which appends one SpecialFundAdapter per page to the shared DelegateAdapter. mPage
 * is shared state: refreshPage resets it, load-more raises it before the request, and a failed
 * load-more lowers it again.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.SpecialFundModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_special_fund.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SpecialFundActivity : BaseActivity(), IMultipleStatusPage {
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Page number sent with each request, starting at 1. The success and failure paths both read
     * it to tell a refresh from a load-more, so it must be set before loadPage runs.
     */
    internal var mPage = 1
    /**
     * Holds the latest page-one reply so pageLoadSucceed can rebuild the list from it after
     * clearing the adapter.
     */
    internal var mFirstPageModel: SpecialFundModel? = null
    /**
     * Page size sent as the limit parameter, and also the threshold for ending load-more: a page
     * with fewer rows, say 12 of 15, marks the list as complete.
     */
    private var mLimit = 15

    /**
     * Only wires the back and search buttons. The list itself is built in initData, which runs
     * from onResume and so also runs on first start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_fund)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        iv_zhuanxiang_back.onClick {
            finish()
        }
        iv_search.onClick {
            val intent = Intent(this@SpecialFundActivity, SpecialFundSearchActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Called from every onResume, so each return to the screen replaces the layout manager, view
     * pool and DelegateAdapter, sets the listeners again and reloads page one.
     */
    private fun initData() {
        val layoutManager = VirtualLayoutManager(this)
        rv_fix_bill_detail.layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        rv_fix_bill_detail.setRecycledViewPool(viewPool)
        // VIEW_TYPE_DETAIL_LIST is 2 shl 3, which is 16. Up to 15 of its views are kept for reuse,
        // matching the page size.
        viewPool.setMaxRecycledViews(VIEW_TYPE_DETAIL_LIST, 15)
        mDelegateAdapter = DelegateAdapter(layoutManager)
        rv_fix_bill_detail.adapter = mDelegateAdapter
        srl_fix_bill_detail.setOnRefreshListener {
            refreshPage()
        }
        // The page number is raised before the request, and pageLoadFailed lowers it again if the
        // request fails.
        srl_fix_bill_detail.setOnLoadMoreListener {
            mPage++
            loadPage()
        }
        refreshPage()
    }

    /**
     * Without a network the request is skipped and the failure path runs with mPage already 1, so
     * the empty hint shows the failure text.
     */
    override fun refreshPage() {
        mPage = 1
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Clears an earlier no-more-data state so load-more works again after a refresh.
        srl_fix_bill_detail.setNoMoreData(false)
        loadPage()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && !errorMsg.isEmpty()) {
            showMsg(errorMsg)
        }
        // mPage == 1 means the request was a refresh. Any other value means it was a load-more,
        // whose page number is stepped back so the same page is asked for again.
        if (mPage == 1) {
            tv_detailed_empty_hint.setText("加载失败")
            srl_fix_bill_detail.visibility = View.GONE
            tv_detailed_empty_hint.setVisibility(View.VISIBLE)
            srl_fix_bill_detail.finishRefresh(false)
        } else {
            srl_fix_bill_detail.finishLoadMore(false)
            mPage--
        }
    }

    /**
     * Runs only for a non-empty first page. It ends the refresh, drops every page adapter added so
     * far and re-adds page one from mFirstPageModel.
     */
    override fun pageLoadSucceed() {
        srl_fix_bill_detail.finishRefresh(true)
        if (mDelegateAdapter != null) {
            mDelegateAdapter!!.clear()
        }
        srl_fix_bill_detail.visibility = View.VISIBLE
        tv_detailed_empty_hint.setVisibility(View.GONE)
        val firstPageModel = mFirstPageModel
        if (firstPageModel != null) {
            onPageLoaded(firstPageModel)
        }

    }

    /**
     * Passes failures to pageLoadFailed, which chooses refresh or load-more handling from mPage.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    /**
     * The token is read from shared preferences under "token" with an empty default and converted
     * to a string.
     */
    private fun loadPage() {
        requestRecordListAPI(SharedPreferencesUtils.getParam(applicationContext, "token", "").toString())
    }

    /**
     * Appends one page of rows as its own SpecialFundAdapter. Null data adds nothing and ends
     * load-more.
     */
    internal fun onPageLoaded(model: SpecialFundModel) {
        val data = model.data
        if (data == null) {
            srl_fix_bill_detail.setNoMoreData(true)
            return
        }
        // The corner radius is 8 dp converted to pixels, and the same transformation is shared by
        // every row image on this page.
        val transformation = RoundCornersTransformation(
                this, ViewHelper.dip2px(this, 8f).toInt(), RoundCornersTransformation.CornerType.ALL)
        // A short page, such as 7 rows against a limit of 15, is taken as the last one.
        if (data.size < mLimit) {
            srl_fix_bill_detail.setNoMoreData(true)
        }
        val orderAdapter = SpecialFundAdapter(this,
                data, transformation, this, LinearLayoutHelper(), R.layout.item_zhuanxiang_detailed, data.size,
                VIEW_TYPE_DETAIL_LIST)
        if (mDelegateAdapter != null) {
            mDelegateAdapter!!.addAdapter(orderAdapter)
        }
    }

    /**
     * Sends page, limit and token as query parameters and handles the reply in the handler's
     * callbacks.
     */
    private fun requestRecordListAPI(token: String) {
        val params = arrayOf(Pair("page", mPage.toString()),
                Pair("limit", mLimit.toString()),
                Pair("token", token))
        // If obtainContext() returns null, no request is made.
        obtainContext()?.let { activity ->
            val requestParams = RequestParams()
            for (param in params) {
                requestParams.put(param.first, param.second)
            }
            HttpUtil.get(REQUEST_HOST +  "/useradmartbalance/getAdmartBalanceList", requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (content.isNullOrEmpty()) {
                        this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList", activity.getString(com.quaritix.reslib.R.string.str_data_null), false)
                        return
                    }
                    Log.e("/useradmartbalance/getAdmartBalanceList", content)
                    cacheAPI(this, "/useradmartbalance/getAdmartBalanceList", content)
                    // The body is parsed twice: as ResponseModel for code and msg, and as
                    // SpecialFundModel for the row list.
                    val model = Gson().fromJson(content, ResponseModel::class.java)
                    val pageModel = Gson().fromJson(content, SpecialFundModel::class.java)
                    if (model == null) {
                        this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList" , activity.getString(com.quaritix.reslib.R.string.str_data_error) + content, false)
                    } else {
                        // 401: the login token is no longer valid
                        if (model.code == 401) {
                            if (obtainContext() == null) {
                                return
                            }
                            this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList" , model.msg, false, model.code)
                            onTokenLose()
                        } else if (model.code == 500) {
                            if (obtainContext() == null) {
                                return
                            }
                            on500Error("/useradmartbalance/getAdmartBalanceList" , model.msg, -1)
                        }else if (model.code != 0) {
                            this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList", model.msg, false, model.code)
                        } else {
                            if (obtainContext() == null) {
                                return
                            }
                            // A later page finishes the load-more footer and is appended directly.
                            // Page one is stored, and its rows decide between showing the list and
                            // showing the empty hint.
                            if (mPage != 1) {
                                srl_fix_bill_detail.finishLoadMore(true)
                                onPageLoaded(pageModel)
                            } else {
                                mFirstPageModel = pageModel
                                val data = pageModel.data
                                if (data != null && !data.isEmpty()) {
                                    pageLoadSucceed()
                                } else {
                                    // A missing or empty first page hides the list and shows the empty hint
                                    // instead.
                                    srl_fix_bill_detail.finishRefresh(true)
                                    srl_fix_bill_detail.visibility = View.GONE
                                    tv_detailed_empty_hint.setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    }
                }

                // Transport failures choose their message from current connectivity: no network,
                // or no server response.
                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(activity)) {
                        this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList", activity.getString(com.quaritix.reslib.R.string.str_no_network),false)
                    } else {
                        this@SpecialFundActivity.onRequestFailedLoading("/useradmartbalance/getAdmartBalanceList", activity.getString(com.quaritix.reslib.R.string.str_server_no_response),false)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Evaluates to 16, the view type shared by the view pool and every page adapter.
         */
        private const val VIEW_TYPE_DETAIL_LIST = 2 shl 3
    }
}
