/*
 * Shows the user's balance income-and-expense records as a paged list with pull-to-refresh and
 * load-more. initData connects the RecyclerView to a VirtualLayoutManager and a DelegateAdapter,
 * and then calls refreshPage. refreshPage resets to page 1, and loadPage sends the page, the limit
 * and the stored token to the record-list endpoint. A response with code 0 for page 1 is stored in
 * mFirstPageModel, and pageLoadSucceed rebuilds the list from it. A later page appends one more
 * sub-adapter through onPageLoaded. mPage is the shared state: load-more raises it before the
 * request, refresh resets it, and pageLoadFailed steps it back when a later page fails.
 */
package com.quaritix.gph.main.mine.activity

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
import com.quaritix.gph.model.RecordDetailListModel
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BalanceAllOptActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Holds one sub-adapter per loaded page. Page 1 clears it before adding its rows, and each
     * later page adds one more sub-adapter after the existing ones.
     */
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * The 1-based page number sent as the "page" parameter. Its value when a response arrives
     * decides whether the rows replace the list (page 1) or are appended to it.
     */
    var mPage = 1
    /**
     * Used both as the page size sent to the server and as the threshold for ending load-more. It
     * also sets the recycled-view pool capacity.
     */
    private val mLimit = 15
    /**
     * Keeps the page-1 result so that pageLoadSucceed can render it after clearing the adapter. It
     * is overwritten on every successful first-page load.
     */
    var mFirstPageModel: RecordDetailListModel? = null

    /**
     * 收支明细列表条目在DelegateAdapter中的ViewType值
     */
    companion object {
        /**
         * This evaluates to 16. Every page's sub-adapter uses this same view type, so rows from
         * different pages share one recycled-view pool.
         */
        private const val VIEW_TYPE_DETAIL_LIST = 1 shl 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed)
        StatusBarUtil.setImgTransparent(this@BalanceAllOptActivity)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // The first request is started from initData, after the layout is set.
        initData()
    }

    private fun initData() {

        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "收支明细"

        val layoutManager = VirtualLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_fix_bill_detail).layoutManager = layoutManager

        /**
         * 设置缓存池大小和容纳条目
         */
        val viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.rv_fix_bill_detail).setRecycledViewPool(viewPool)
        // Up to 15 detached rows of this type can be kept for reuse. That matches one full page.
        viewPool.setMaxRecycledViews(VIEW_TYPE_DETAIL_LIST, mLimit)

        mDelegateAdapter = DelegateAdapter(layoutManager)
        findViewById<RecyclerView>(R.id.rv_fix_bill_detail).adapter = mDelegateAdapter

        // A pull-down always restarts from page 1 and replaces the whole list.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setOnRefreshListener {
            refreshPage()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setOnLoadMoreListener {
            // The page number is raised before the request, so the handler sees the new page and
            // appends its rows. If the request fails, pageLoadFailed undoes this.
            mPage += 1
            loadPage()
        }

        // Runs the initial page-1 load.
        refreshPage()
    }

    override fun refreshPage() {
        mPage = 1
        // Without a network, mPage is already 1. The failure path therefore hides the list and
        // shows the failure hint instead of sending a request.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Clears any earlier "no more data" state, so that load-more works again after a refresh.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // Failing on the first page hides the list and shows the failure hint. Failing on a later
        // page ends the load-more animation, steps the page number back so the same page is asked
        // for again, and keeps the rows already shown.
        if (mPage == 1) {
            findViewById<TextView>(R.id.tv_detailed_empty_hint).text = "加载失败"
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).visibility = View.GONE
            findViewById<TextView>(R.id.tv_detailed_empty_hint).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishRefresh(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(false)
            mPage -= 1
        }
    }

    override fun pageLoadSucceed() {
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishRefresh(true)
        // All previously appended page adapters are removed before the first page is shown again.
        // This is why a refresh does not duplicate rows.
        mDelegateAdapter?.clear()
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_detailed_empty_hint).visibility = View.GONE
        mFirstPageModel?.let { onPageLoaded(it) }
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // This page callback forwards any request failure to the same handling as a failed page
        // load.
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        // If no token has been stored, this yields the default empty value. It is passed on in its
        // string form.
        var token = SharedPreferencesUtils.getParam(applicationContext, "token", "")
        requestRecordListAPI(token.toString())
    }

    /**
     * 加载收支明细列表
     */
    private fun onPageLoaded(result: RecordDetailListModel) {
        val adapterData = result.data
        // A page without a data list adds no rows and stops further load-more.
        if (adapterData == null) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(true)
            return
        } else {
            // A short page marks the end of the records. For example, 15 rows keep load-more
            // enabled, while 9 rows call setNoMoreData(true).
            if (adapterData.size < mLimit) {
                findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(true)
            }
        }

        /**
         * 添加收支明细列表适配器
         */
        mDelegateAdapter?.addAdapter(object : GPHDelegateAdapter(
                this, LinearLayoutHelper(),
                R.layout.item_detailed, adapterData.size, VIEW_TYPE_DETAIL_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // position counts from 0 within this page's own sub-adapter, so it indexes
                // straight into this page's list.
                val itemData = adapterData[position]

                // Business types 1, 2 and 3 each get their own title. Any other type, including 4,
                // gets the refund title.
                holder.setText(R.id.tv_item_detailed_title, when (itemData.businessType) {
                    1 -> {
                        "充值金额"
                    }
                    2 -> {
                        "提现金额"
                    }
                    3 -> {
                        "消费金额"
                    }
                    else -> {
                        "退款金额"
                    }
                })

                holder.setText(R.id.tv_item_detailed_sub_title, "余额：${DoubleUtils.D2String(itemData.surplusMoney ?: 0.0)}")
                // Types 1 and 4 are shown with a "+" sign and all other types with "-". For
                // example, type 3 with applyMoney 12.5 shows "-" followed by D2String(12.5). A
                // null amount is formatted as 0.0.
                holder.setText(R.id.tv_item_detailed_value, "${if (itemData.businessType == 1 || itemData.businessType == 4) "+" else "-"}${DoubleUtils.D2String(itemData.applyMoney ?: 0.0)}")
                // A null time leaves the date text empty.
                holder.setText(R.id.tv_item_detailed_date, itemData.operateTime ?: "")

                /**
                 * 明细条目点击回调
                 */
                holder.itemView.onClick {
                    // The network is checked at click time. Without a network, the click shows a
                    // toast and does not open the detail page.
                    if (!NetworkHelper.isNetworkAvailable(this@BalanceAllOptActivity)) {
                        ToastHelper.showNoNetwork(this@BalanceAllOptActivity)
                        return@onClick
                    } else {
                        // The detail page receives this row's record id under the given extra key.
                        this@BalanceAllOptActivity.startActivity<BalanceOptDetailedActivity>("com.quaritix.gph.BalanceOptDetailedActivity.detailedId.key" to itemData.userBalanceOperateRecordsId)
                    }
                }
            }
        })
    }

    /**
     * 请求收支明细列表
     */
    private fun requestRecordListAPI(token: String) {
        val pairs = arrayOf("page" to mPage.toString(),
                "limit" to mLimit.toString(),
                "token" to token)
        // 页面已失去上下文时不发起请求
        val context = obtainContext() ?: return
        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }
        HttpUtil.get(REQUEST_HOST + "/userbalanceoperaterecords/integrationGoodList", params,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)

                        // An empty body counts as a failure and is reported with the "data null"
                        // message.
                        if (content.isNullOrEmpty()) {
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", context.getString(R.string.str_data_null), false)
                            return
                        }

                        Log.e("/userbalanceoperaterecords/integrationGoodList", content)

                        // The raw body is passed to cacheAPI before any parsing takes place.
                        cacheAPI("/userbalanceoperaterecords/integrationGoodList", content)

                        // The same body is parsed twice. It is read once as ResponseModel for code
                        // and msg, and once as RecordDetailListModel for the rows. Only the status
                        // model is checked for null.
                        val basicStatusModel = Gson().fromJson(content, ResponseModel::class.java)

                        val model = Gson().fromJson(content,
                                RecordDetailListModel::class.java)

                        if (basicStatusModel == null) {
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", context.getString(R.string.str_data_error) + content, false)
                            return
                        } else if (basicStatusModel.code == 401) {
                            // obtainContext is checked again when the response arrives, before the
                            // page is touched.
                            this@BalanceAllOptActivity.obtainContext() ?: return
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", basicStatusModel.msg, false, basicStatusModel.code)
                            onTokenLose()
                            return
                        } else if (basicStatusModel.code == 0) {
                            this@BalanceAllOptActivity.obtainContext() ?: return
                            if (false) WaitingLayerUtils.waitingDismiss()
                            // This branch uses mPage as it stands now. Later pages end the
                            // load-more animation and append rows. Page 1 is stored and the list
                            // is rebuilt.
                            if (mPage != 1) {
                                findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(true)
                                onPageLoaded(model)
                            } else {
                                mFirstPageModel = model
                                pageLoadSucceed()
                            }
                        } else if (500 == basicStatusModel.code) {
                            this@BalanceAllOptActivity.obtainContext() ?: return
                            if (false) WaitingLayerUtils.waitingDismiss()
                            // Code 500 is passed to on500Error with -1 instead of the response
                            // code.
                            on500Error("/userbalanceoperaterecords/integrationGoodList", basicStatusModel.msg, -1)
                            return
                        } else {
                            // Any other code is reported with the server's message and code.
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", basicStatusModel.msg, false, basicStatusModel.code)
                            return
                        }
                    }

                    override fun onFailure(error: Throwable, content: String?) {
                        super.onFailure(error, content)

                        Log.e("onFailure", content ?: "")

                        // The network is checked again at failure time. This decides whether the
                        // message reports no network or no server response.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", context.getString(R.string.str_no_network), false)
                        } else {
                            onRequestFailedLoading("/userbalanceoperaterecords/integrationGoodList", context.getString(R.string.str_server_no_response), false)
                        }
                    }
                })
    }

}
