/*
 * Shows the user's paginated history of point exchanges in a pull-to-refresh list. onCreate wires
 * the refresh layout and a VirtualLayoutManager-backed DelegateAdapter, then refreshPage resets to
 * page 1 and loadPage fetches one page of mLimit records using the stored token. Each response is
 * parsed twice: as ResponseModel for its status code and as IntegralRecordModel for the records.
 * Page 1 rebuilds the list through updatePage, while later pages append another sub-adapter
 * through bindMoreList. The shared mPage decides whether a result finishes a refresh or a
 * load-more, and it only advances when a page of rows is bound.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.IntegralRecordModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 积分明细
 */
class IntegralRecordActivity : BaseActivity(), IMultipleStatusPage, OnRefreshLoadMoreListener {

    /**
     * Separate view types keep record rows and the single empty placeholder in different recycle
     * pools.
     */
    companion object {
        private const val VIEW_TYPE_LIST = 0x10
        private const val VIEW_TYPE_EMPTY = 0x11
    }

    /**
     * Holds only the page-1 response; later pages are bound directly and never merged into it.
     */
    private var mIntegralRecordModel: IntegralRecordModel? = null
    /**
     * The next page to request, starting at 1. A value of 1 means the pending response is treated
     * as a refresh.
     */
    private var mPage = 1
    /**
     * Sent as the request limit. A page with fewer rows than this is treated as the last one, and
     * it also caps recycled row views.
     */
    private var mLimit = 12
    /**
     * Assigned in initData, which must run before any response is bound.
     */
    private lateinit var mDelegateAdapter: DelegateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_record)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
        refreshPage()
    }

    private fun initData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back).onClick { finish() }
        findViewById<TextView>(R.id.tv_tool_bar_title).text = "兑换明细"
        findViewById<SmartRefreshLayout>(R.id.srl_integral_record).setOnRefreshLoadMoreListener(this)
        val virtualLayoutManager = VirtualLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_integral_record).layoutManager = virtualLayoutManager
        // With the true flag, every appended page reports the same VIEW_TYPE_LIST, so rows from
        // all pages recycle as one type.
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        findViewById<RecyclerView>(R.id.rv_integral_record).adapter = mDelegateAdapter
        val viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.rv_integral_record).setRecycledViewPool(viewPool)
        // Lets up to mLimit (12) detached record rows wait for reuse.
        viewPool.setMaxRecycledViews(VIEW_TYPE_LIST, mLimit)
    }

    override fun refreshPage() {
        mPage = 1
        // Clears a no-more-data state left by an earlier last page, so load-more can fire again.
        findViewById<SmartRefreshLayout>(R.id.srl_integral_record).setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // Null or empty messages fail silently; only the indicator is stopped.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // mPage selects which indicator to stop. For example, a failure while on page 3 calls
        // finishLoadMore(false), and mPage stays 3, so the next load-more retries the same page.
        if (mPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).finishRefresh(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).finishLoadMore(false)
        }
    }

    override fun pageLoadSucceed() {
        updatePage()
    }

    /**
     * Request errors reported through the base class end the spinner the same way as local
     * failures.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        val userToken = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
        // An empty token means no logged-in user. The login screen opens only when online;
        // otherwise a toast appears, and either way the pending indicator is finished.
        if (userToken.isEmpty()) {
            if (NetworkHelper.isNetworkAvailable(this)) {
                startActivity<LoginYZMActivity>()
            } else {
                ToastHelper.showNoNetwork(this)
            }
            pageLoadFailed(null)
            return
        }
        val hashmap = hashMapOf(
            Pair("page", mPage.toString()),
            Pair("limit", mLimit.toString()),
            Pair("token", userToken)
        )
        // When obtainContext returns null, no request is sent.
        obtainContext()?.let {
            val url = "/userintegration/getIntegrationExchangeList"
            val requestParams = RequestParams()
            for (key in hashmap.keys) {
                requestParams.put(key, hashmap[key])
            }
            HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {

                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)
                    if (response != null && response.isNotEmpty()) {
                        Log.e(url, response)
                        cacheAPI(this, url, response)
                        // A JsonParseException yields null instead of throwing. A body that is not
                        // a ResponseModel reports a data error with the raw response appended.
                        val rspmd = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                        val md = try { Gson().fromJson(response, IntegralRecordModel::class.java) } catch (e: JsonParseException) { null }
                        if (rspmd == null) {
                            onRequestFailedLoading(this@IntegralRecordActivity, url, it.getString(com.quaritix.reslib.R.string.str_data_error) + response, false)
                        } else {
                            when (rspmd.code) {
                                0 -> {
                                    // The callback may arrive after the activity is gone, so work
                                    // stops when no context remains.
                                    obtainContext() ?: return
                                    // On page 1 the model replaces the stored one and the list is
                                    // rebuilt. A null md leaves the current rows untouched.
                                    if (mPage == 1) {
                                        findViewById<SmartRefreshLayout>(R.id.srl_integral_record).finishRefresh(true)
                                        mIntegralRecordModel = md
                                        pageLoadSucceed()
                                    } else {
                                        //加载更多
                                        val daArray = md?.data
                                        // A full page keeps load-more active, while a shorter or
                                        // null one ends paging. With mLimit 12, 12 rows allow more
                                        // loads, but 7 rows show no-more-data.
                                        if (daArray != null && daArray.size >= mLimit) {
                                            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).finishLoadMore(true)
                                        } else {
                                            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).finishLoadMoreWithNoMoreData()
                                        }
                                        // Null data binds nothing, so mPage does not advance.
                                        if (daArray != null) {
                                            bindMoreList(daArray)
                                        }
                                    }
                                }
                                401 -> {
                                    obtainContext() ?: return
                                    // A 401 is reported and then the token-loss handling runs.
                                    onRequestFailedLoading(this@IntegralRecordActivity, url, rspmd.msg, false, rspmd.code)
                                    onTokenLose()
                                }
                                500 -> {
                                    obtainContext() ?: return
                                    // A 500 is passed on with -1 as its code.
                                    on500Error(url, rspmd.msg, -1)
                                }
                                else -> {
                                    onRequestFailedLoading(this@IntegralRecordActivity, url, rspmd.msg, false, rspmd.code)
                                }
                            }
                        }
                    } else {
                        // An empty or null body counts as missing data.
                        onRequestFailedLoading(this@IntegralRecordActivity, url, it.getString(com.quaritix.reslib.R.string.str_data_null), false)
                    }
                }

                override fun onFailure(error: Throwable, response: String?) {
                    super.onFailure(error, response)
                    Log.e("onFailure", response ?: "")
                    // The failure message depends on connectivity: no server response when online,
                    // no network otherwise.
                    if (NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(this@IntegralRecordActivity, url, it.getString(com.quaritix.reslib.R.string.str_server_no_response), false)
                    } else {
                        onRequestFailedLoading(this@IntegralRecordActivity, url, it.getString(com.quaritix.reslib.R.string.str_no_network), false)
                    }
                }
            })
        }
    }

    private fun updatePage() {
        // A missing model or data array returns without clearing, so existing rows stay visible.
        if (mIntegralRecordModel == null) {
            return
        }
        if (mIntegralRecordModel!!.data == null) {
            return
        }
        // Clearing first makes a refresh replace the list instead of appending to it.
        mDelegateAdapter.clear()
        if (mIntegralRecordModel!!.data!!.isEmpty()) {
            bindEmptyRecords()
        } else {
            bindMoreList(mIntegralRecordModel!!.data!!)
        }
    }

    /**
     * Each call appends a new sub-adapter over its own array instead of extending the previous
     * one, then advances mPage so the next load-more requests the following page. A short page
     * sets no-more-data.
     */
    fun bindMoreList(moreData: Array<IntegralRecordModel.Data>) {
        if (moreData.size >= mLimit) {
            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).setEnableLoadMore(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_integral_record).setNoMoreData(true)
        }
        val productListAdapter = object : BaseDelegateAdapter(this@IntegralRecordActivity,
                LinearLayoutHelper(),
                R.layout.item_integral_detail,
                moreData.size, VIEW_TYPE_LIST) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Each row's gift image is loaded asynchronously into its ImageView.
                Glide.with(baseContext).load(moreData[position].picImg).into(holder.getView<ImageView>(R.id.iv_integral_detail_gift))
                holder
                        .setText(R.id.tv_integral_detail_title, moreData[position].goodName ?: "")
                holder
                        .setText(R.id.tv_integral_detail_source, "兑换时间")
                        .setText(R.id.tv_integral_detail_date, moreData[position].exchangeTime ?: "")
                        .setText(R.id.tv_integral_detail_value, "-" + moreData[position].changeCount)
            }
        }
        mDelegateAdapter.addAdapter(productListAdapter)
        mPage++
    }

    /**
     * Shows a single placeholder item and disables load-more. mPage stays at 1.
     */
    private fun bindEmptyRecords() {
        findViewById<SmartRefreshLayout>(R.id.srl_integral_record).setEnableLoadMore(false)
        val emptyAdapter = object : BaseDelegateAdapter(this@IntegralRecordActivity,
                LinearLayoutHelper(),
                R.layout.layout_integral_empty,
                1, VIEW_TYPE_EMPTY) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder
                        .setText(R.id.tv_integral_empty_hint, "暂无兑换明细")
            }
        }
        mDelegateAdapter.addAdapter(emptyAdapter)
    }

    /**
     * A pull-to-refresh always restarts from page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests the current mPage, which bindMoreList has already advanced past the last bound
        // page.
        loadPage()
    }
}
