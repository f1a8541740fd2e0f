/*
 * Shows a paged list of balance records for one mart, fetched over HTTP and drawn as one vlayout
 * sub-adapter per page. refreshPage resets to page 1 and requestRecordListAPI sends martId, page,
 * limit and token. Its handler parses each body twice: once for the status code and message, once
 * for the rows. Page 1 is stored in mFirstPageModel and drawn through pageLoadSucceed, which
 * clears the old adapters first, while later pages are appended directly by onPageLoaded. mPage is
 * shared state: load-more raises it before the request, pageLoadFailed lowers it again, and every
 * handler reads it to pick the first-page or later-page path.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.ChargeListModel
import com.quaritix.gph.utils.DoubleUtils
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
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_charge_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements IMultipleStatusPage, so refreshPage, pageLoadFailed, pageLoadSucceed and
 * onRequestFailed are the hooks the paging flow runs through.
 */
class ChargeListActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds page 1's parsed response so pageLoadSucceed can draw it after clearing every existing
     * page adapter.
     */
    var mFirstPageModel: ChargeListModel? = null
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * One-based page counter sent with each request; after a failed load-more it is stepped back,
     * so the next attempt asks for the same page again.
     */
    var mPage = 1
    /**
     * Sent as the page size and compared with each page's row count: a page of 9 rows is below 15
     * and ends load-more, while a page of 15 keeps it open.
     */
    private var mLimit = 15
    /**
     * Read from the launching intent and string-interpolated into the request, so a missing extra
     * is sent as the text "null".
     */
    private var martId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_list)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must be set before initData, because initData triggers the first request through
        // refreshPage.
        martId = intent.getStringExtra("martId")
        initData()
    }

    private fun initData() {
        // The toolbar views are looked up with safe calls, so any that are absent from the layout
        // are skipped.
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "收支明细"
        val virtualLayoutManager = VirtualLayoutManager(this)
        rv_fix_bill_detail.setLayoutManager(virtualLayoutManager)
        //设置复用池
        val viewPool = RecyclerView.RecycledViewPool()
        rv_fix_bill_detail.setRecycledViewPool(viewPool)
        // Every page adapter uses this one view type, so up to 15 recycled rows can be reused
        // across pages.
        viewPool.setMaxRecycledViews(VIEW_TYPE_DETAIL_LIST, 15)
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager)
        rv_fix_bill_detail.setAdapter(mDelegateAdapter)

        // Pull-to-refresh always restarts from page 1 and redraws the list.
        srl_fix_bill_detail.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPage()
            }

        })

        srl_fix_bill_detail.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before loadPage so the request carries the next page number;
                // pageLoadFailed lowers it if that request fails.
                mPage++
                loadPage()
            }
        })
        // Issues the initial page-1 load as soon as the views are wired.
        refreshPage()
    }

    private fun loadPage() {
        // The token comes from shared preferences with an empty default, so the request is still
        // sent without a stored login.
        val token = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        requestRecordListAPI(token)
    }

    override fun refreshPage() {
        mPage = 1
        // When offline, no request is made; mPage is already 1, so pageLoadFailed shows the
        // failure hint in place of the list.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Re-enables load-more, which an earlier short page may have turned off.
        srl_fix_bill_detail.setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // Null or empty messages produce no toast, but the page state is still updated below.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // Page 1 has nothing earlier to fall back on, so the list is replaced by a failure hint; a
        // failed later page stops the load-more spinner, steps the page counter back so the same
        // page is asked for again, and keeps earlier rows.
        if (mPage == 1) {
            tv_detailed_empty_hint.text = "加载失败"
            srl_fix_bill_detail.visibility = View.GONE
            tv_detailed_empty_hint.visibility = View.VISIBLE
            srl_fix_bill_detail.finishRefresh(false)
        } else {
            srl_fix_bill_detail.finishLoadMore(false)
            mPage--
        }
    }

    /**
     * Every request failure ends in the page failure handling.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    override fun pageLoadSucceed() {
        srl_fix_bill_detail.finishRefresh(true)
        // Removes every appended page adapter so that a refresh does not duplicate rows already on
        // screen.
        mDelegateAdapter?.clear()
        srl_fix_bill_detail.visibility = View.VISIBLE
        tv_detailed_empty_hint.visibility = View.GONE
        // Only the stored page-1 model is drawn here; later pages reach onPageLoaded from the
        // response handler.
        mFirstPageModel?.let { onPageLoaded(it) }
    }

    /**
     * 请求收支明细列表
     */
    private fun requestRecordListAPI(token: String) {
        // All parameters travel as strings; page and limit come from the current mPage and mLimit.
        val apiParams = mapOf<String, String>(
                Pair("martId", "${martId}"),
                Pair("page", "${mPage}"),
                Pair("limit", "${mLimit}"),
                Pair("token", "${token}")
        )
        // If obtainContext yields null, the method returns without sending any request.
        val context: Context = obtainContext() ?: return
        val url: String = "/useradmartbalance/getBalanceRecordList"
        val isLoadingNeeded = false
        val params = RequestParams()
        for ((key, value) in apiParams) {
            params.put(key, value)
        }
        val client: AsyncHttpResponseHandler = object : AsyncHttpResponseHandler() {
            override fun onSuccess(status: Int, result: String?) {
                super.onSuccess(status, result)
                // A null or empty body is reported as a failure with the data-null message.
                if (result == null || result.isEmpty()) {
                    this@ChargeListActivity.onRequestFailedLoading(url, context.getString(R.string.str_data_null), isLoadingNeeded)
                } else {
                    Log.e(url, result)
                    cacheAPI(this, url, result)

                    // The same body is parsed twice: as ResponseModel for code and msg, and as
                    // ChargeListModel for the rows.
                    val responseModel: ResponseModel? = Gson().fromJson(result, ResponseModel::class.java)
                    val model: ChargeListModel? = Gson().fromJson(result, ChargeListModel::class.java)

                    if (responseModel == null) {
                        this@ChargeListActivity.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + result, isLoadingNeeded)
                    } else {
                        // A 401 code reports the failure, then calls onTokenLose.
                        if (responseModel.code == 401) {
                            val context: Context? = obtainContext()
                            if (context == null) {
                                return
                            }
                            this@ChargeListActivity.onRequestFailedLoading(url, responseModel.msg, isLoadingNeeded, responseModel.code)
                            onTokenLose()
                        } else if (responseModel.code == 500) {
                            val context: Context? = obtainContext()
                            if (context == null) {
                                return
                            }
                            if (isLoadingNeeded) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            on500Error(url, responseModel.msg, -1)
                        } else if (responseModel.code != 0) {
                            this@ChargeListActivity.onRequestFailedLoading(url, responseModel.msg, isLoadingNeeded, responseModel.code)
                        } else {
                            val context: Context = obtainContext() ?: return
                            if (isLoadingNeeded) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            // Later pages end the load-more spinner and append at once; page 1 is
                            // stored first and drawn only when it has rows.
                            if (mPage != 1) {
                                srl_fix_bill_detail.finishLoadMore(true)
                                onPageLoaded(model!!)
                            } else {
                                mFirstPageModel = model
                                val data = model!!.data
                                // A missing or empty first page shows the empty hint instead of the list.
                                if (data != null && data.isNotEmpty()) {
                                    pageLoadSucceed()
                                } else if (mPage == 1) {
                                    srl_fix_bill_detail.finishRefresh(true)
                                    srl_fix_bill_detail.visibility = View.GONE
                                    tv_detailed_empty_hint.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }


            // The failure message is chosen by checking network availability at the moment the
            // request failed.
            override fun onFailure(status: Throwable, errorResult: String?) {
                super.onFailure(status, errorResult)
                Log.e("onFailure", errorResult ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    this@ChargeListActivity.onRequestFailedLoading(url, context.getString(R.string.str_no_network), isLoadingNeeded)
                } else {
                    this@ChargeListActivity.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), isLoadingNeeded)
                }
            }
        }

        // The request path is joined to REQUEST_HOST, and the parameters are sent as query
        // parameters of a GET.
        HttpUtil.get(REQUEST_HOST + url, params, client)
    }

    /**
     * Appends one page: null data ends load-more and adds nothing, while a short page ends
     * load-more but still adds its rows, even when there are none.
     */
    fun onPageLoaded(model: ChargeListModel) {
        val data = model.data
        if (data == null) {
            srl_fix_bill_detail.setNoMoreData(true)
            return
        } else if (data.size < mLimit) {
            srl_fix_bill_detail.setNoMoreData(true)
        }

        // Each page gets its own adapter with data.size rows, and LinearLayoutHelper stacks the
        // pages vertically, so position indexes only this page's data.
        val orderPriceItemAdapter: GPHDelegateAdapter = object : GPHDelegateAdapter(this@ChargeListActivity, LinearLayoutHelper(), R.layout.item_detailed, data.size, VIEW_TYPE_DETAIL_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val billDetailModel = data[position]

                // The title follows businessType; recharge and refund amounts are prefixed with
                // "+", all other types with "-". Null balance or amount values are shown as 0.0
                // through DoubleUtils.
                holder.setText(R.id.tv_item_detailed_title, if (billDetailModel.businessType == ChargeListDetailActivity.TYPE_DETAILED_RECHARGE) {
                    "充值金额"
                } else if (billDetailModel.businessType == ChargeListDetailActivity.TYPE_DETAILED_USE) {
                    "消费金额"
                } else if (billDetailModel.businessType == ChargeListDetailActivity.TYPE_DETAILED_TUIKUI) {
                    "退款金额"
                } else {
                    "未知金额"
                }).setText(R.id.tv_item_detailed_sub_title, "余额：${DoubleUtils.D2String(billDetailModel.surplusMoney
                        ?: 0.0)}")
                        .setText(R.id.tv_item_detailed_value, "${if (billDetailModel.businessType == ChargeListDetailActivity.TYPE_DETAILED_RECHARGE || billDetailModel.businessType == ChargeListDetailActivity.TYPE_DETAILED_TUIKUI) {
                            "+"
                        } else {
                            "-"
                        }}${DoubleUtils.D2String(billDetailModel.amount ?: 0.0)}")
                        .setText(R.id.tv_item_detailed_date, billDetailModel.paymentTime ?: "")
                        .itemView.onClick {
                        // Tapping a row opens the detail screen with the record id under the key
                        // "ChargeListDetailActivity", but only when the network is available;
                        // otherwise a no-network toast is shown.
                        if (!NetworkHelper.isNetworkAvailable(this@ChargeListActivity)) {
                            ToastHelper.showNoNetwork(this@ChargeListActivity)
                        } else {
                            this@ChargeListActivity.startActivity<ChargeListDetailActivity>("ChargeListDetailActivity" to billDetailModel.id)
                        }
                    }
            }
        }
        mDelegateAdapter?.addAdapter(orderPriceItemAdapter)
    }

    companion object {
        /**
         * Shared by the recycled-pool limit and every page adapter, so all rows fall into one
         * pool.
         */
        private const val VIEW_TYPE_DETAIL_LIST = 0x0010
    }
}
