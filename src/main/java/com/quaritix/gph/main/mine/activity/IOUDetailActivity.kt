/*
 * Shows a credit detail screen: a header row and a paged list of merchant bills, inside a
 * pull-to-refresh layout built on a vlayout DelegateAdapter. A refresh first posts to
 * /whitebaruser/myLimit to store the year, and only then calls the paged /whitebarbill/getUserBill
 * request. Both requests check the reply in the same order: empty body, parse failure, 401, 500,
 * then any other non-zero code. A page 1 result goes through pageLoadSucceed and onPageLoaded,
 * which clear the adapter and rebuild every section. Each later page adds one more list section.
 * The load-more listener and the bill request share mPage.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUDetailModel
import com.quaritix.gph.model.IOUShopListModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.R as LibR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_iou_detail.*

import org.jetbrains.anko.ctx
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/** 白条详情 */
class IOUDetailActivity: BaseActivity(), IMultipleStatusPage {

    /**
     * Each kind of section has its own view type, so header, empty placeholder and bill rows sit
     * in separate pools of the shared RecycledViewPool.
     */
    companion object {
        private const val VIEW_TYPE_EMPTY: Int = 18
        private const val VIEW_TYPE_HEADER: Int = 16
        private const val VIEW_TYPE_LIST: Int = 17
    }

    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Page number sent with the bill request; it starts at 1 and refreshPage sets it back to 1.
     */
    private var mPage: Int = 1
    /**
     * Page size sent as limit; bindShopListViews compares each page's row count with it to decide
     * whether more pages exist.
     */
    private var mLimit: Int = 12
    /**
     * Holds only the page 1 bill response, which onPageLoaded reads; later pages are bound
     * straight from their own response.
     */
    private var mIOUShopListModel: IOUShopListModel? = null
    /**
     * Year from the myLimit response, or empty if it has none; it is passed on when a bill row is
     * tapped.
     */
    private var mYear: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iou_detail)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        initData()
    }

    private fun initData() {
        iv_tool_bar_back.onClick { finish() }
        tv_tool_bar_title.text = "白条"
        tv_tool_bar_right.visibility = View.VISIBLE
        tv_tool_bar_right.text = "消息"
        // The message entry checks connectivity first and shows a no-network toast instead of
        // opening IOUMsgActivity.
        tv_tool_bar_right.onClick { if (!NetworkHelper.isNetworkAvailable(ctx)) ToastHelper.showNoNetwork(ctx) else startActivity<IOUMsgActivity>() }

        srl_iou_detail.setOnRefreshListener { refreshPage() }
        srl_iou_detail.setOnLoadMoreListener {
            // Trace on page 2: mPage becomes 3, the request captures 3, and the next step puts
            // mPage back to 2 while the request is still running.
            mPage += 1
            requestShopListAPI(SharedPreferencesUtils.getParam(this, "token", "").toString())
            // Only a successful response keeps the advanced page number.
            mPage -= 1
        }

        // 使用 VirtualLayoutManager 打开流程
        val layoutManager: VirtualLayoutManager = VirtualLayoutManager(this)
        rv_iou_detail.layoutManager = layoutManager
        // Each bind method adds a sub-adapter to this DelegateAdapter, so the list is a stack of
        // sections rather than one adapter.
        mDelegateAdapter = DelegateAdapter(layoutManager, true)
        rv_iou_detail.adapter = mDelegateAdapter
        // 构建 RecycleViewPool
        val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
        rv_iou_detail.setRecycledViewPool(recycledViewPool)
        // The header pool keeps one view and the row pool keeps 12, which equals the default page
        // size; no limit is set here for the empty type.
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_HEADER, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST, 12)

        refreshPage()
    }

    override fun refreshPage() {
        // A waiting layer left by an earlier load is dismissed before a new one is shown.
        if (WaitingLayerUtils.isShowing())
            WaitingLayerUtils.waitingDismiss()
        WaitingLayerUtils.waitingShow(this)
        // Without a network the load ends here through pageLoadFailed, which also dismisses the
        // layer that was just shown.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }
        // Clears the no-more-data state left by an earlier last page, so load-more works again
        // once the list restarts at page 1.
        srl_iou_detail.setNoMoreData(false)
        mPage = 1
        // The token comes from shared preferences, with an empty string as the default.
        val token: String = SharedPreferencesUtils.getParam(this, "token", "").toString()
        loadPage(token)
    }

    /**
     * Common failure exit: it shows the message only if it is non-empty, dismisses the waiting
     * layer and ends refresh and load-more as failed.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) showMsg(errorMsg)
        WaitingLayerUtils.waitingDismiss()
        srl_iou_detail.finishRefresh(false)
        srl_iou_detail.finishLoadMore(false)
    }

    /**
     * Called only for page 1 results; it ends both gestures as successful and then rebuilds the
     * list.
     */
    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
        srl_iou_detail.finishRefresh(true)
        srl_iou_detail.finishLoadMore(true)
        onPageLoaded()
    }

    /**
     * Ends the page load the same way for every failure reported here; url and jsonCode are not
     * used.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    /** ----- 网络请求开始 -----*/

    private fun loadPage(token: String) {

        // If obtainContext returns null nothing is sent; the callbacks reuse this context for
        // strings and network checks.
        val context: Context = obtainContext() ?: return

        val params = RequestParams()
        params.put("token", token)
        HttpUtil.post(REQUEST_HOST + "/whitebaruser/myLimit", params, object : AsyncHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, json: String?) {
                super.onSuccess(statusCode, json)

                // An empty body is reported as missing data; when the envelope can't be parsed,
                // the raw json is appended to the error message.
                if (json.isNullOrEmpty()) {
                    onRequestFailedLoading("/whitebaruser/myLimit", context.getString(LibR.string.str_data_null), false)
                    return
                }

                Log.e("/whitebaruser/myLimit", json)
                cacheAPI("/whitebaruser/myLimit", json)

                // The body is parsed twice: as the generic envelope for code and msg, and as
                // IOUDetailModel for the year; a failed parse gives null instead of throwing.
                val responseModel: ResponseModel? = try { Gson().fromJson(json, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val iouDetailModel: IOUDetailModel? = try { Gson().fromJson(json, IOUDetailModel::class.java) } catch (e: JsonParseException) { null }

                if (responseModel == null) {
                    onRequestFailedLoading("/whitebaruser/myLimit", context.getString(LibR.string.str_data_error) + json, false)
                    return
                }

                // obtainContext is checked again inside the callback; if it is null the reply is
                // dropped without any report.
                if (responseModel.code == 401) {
                    if (obtainContext() == null) return
                    onRequestFailedLoading("/whitebaruser/myLimit", responseModel.msg, false, responseModel.code)
                    // A 401 reports the failure first and then calls onTokenLose.
                    onTokenLose()
                    return
                }

                if (responseModel.code == 500) {
                    if (obtainContext() == null) return
                    on500Error("/whitebaruser/myLimit", responseModel.msg, -1)
                    return
                }

                if (responseModel.code != 0) {
                    onRequestFailedLoading("/whitebaruser/myLimit", responseModel.msg, false, responseModel.code)
                    return
                }

                if (obtainContext() == null) return

                // The year falls back to an empty string when the typed parse failed or the reply
                // has no year.
                mYear = iouDetailModel?.year ?: ""

                // The bill list is requested only after the limit call succeeds, so a refresh
                // makes two requests in sequence.
                requestShopListAPI(token)
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                // The network check chooses between a no-network message and a server-no-response
                // message.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading("/whitebaruser/myLimit", context.getString(LibR.string.str_no_network), false)
                    return
                }
                onRequestFailedLoading("/whitebaruser/myLimit", context.getString(LibR.string.str_server_no_response), false)
            }
        })
    }

    private fun requestShopListAPI(token: String) {

        val context: Context = obtainContext() ?: return
        // The page is captured at call time because the load-more listener moves mPage back before
        // the reply arrives.
        val page: Int = mPage

        val params = RequestParams()
        params.put("page", "$mPage")
        params.put("limit", "$mLimit")
        params.put("token", token)
        HttpUtil.get(REQUEST_HOST + "/whitebarbill/getUserBill", params, object : AsyncHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, json: String?) {
                super.onSuccess(statusCode, json)

                // Same envelope checks as loadPage, reported under the getUserBill path.
                if (json.isNullOrEmpty()) {
                    onRequestFailedLoading("/whitebarbill/getUserBill", context.getString(LibR.string.str_data_null), false)
                    return
                }

                Log.e("/whitebarbill/getUserBill", json)
                cacheAPI("/whitebarbill/getUserBill", json)

                val responseModel: ResponseModel? = try { Gson().fromJson(json, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val iouShopListModel: IOUShopListModel? = try { Gson().fromJson(json, IOUShopListModel::class.java) } catch (e: JsonParseException) { null }

                if (responseModel == null) {
                    onRequestFailedLoading("/whitebarbill/getUserBill", context.getString(LibR.string.str_data_error) + json, false)
                    return
                }

                if (responseModel.code == 401) {
                    if (obtainContext() == null) return
                    onRequestFailedLoading("/whitebarbill/getUserBill", responseModel.msg, false, responseModel.code)
                    onTokenLose()
                    return
                }

                if (responseModel.code == 500) {
                    if (obtainContext() == null) return
                    on500Error("/whitebarbill/getUserBill", responseModel.msg, -1)
                    return
                }

                if (responseModel.code != 0) {
                    onRequestFailedLoading("/whitebarbill/getUserBill", responseModel.msg, false, responseModel.code)
                    return
                }

                if (obtainContext() == null) return

                // Writing the captured page back means the next load-more asks for the page after
                // it; for example, a captured 3 leads to a request for 4.
                mPage = page
                // Page 1 replaces the stored model and rebuilds everything; a later page adds one
                // section and leaves the header and earlier rows alone.
                if (mPage == 1) {
                    mIOUShopListModel = iouShopListModel
                    pageLoadSucceed()
                } else {
                    bindShopListViews(iouShopListModel?.data)
                }
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading("/whitebarbill/getUserBill", context.getString(LibR.string.str_no_network), false)
                    return
                }
                onRequestFailedLoading("/whitebarbill/getUserBill", context.getString(LibR.string.str_server_no_response), false)
            }
        })
    }

    /** ----- 网络请求结束 -----*/

    private fun onPageLoaded() {
        // Clearing first drops every existing section, so a refresh doesn't add a second header or
        // repeat old pages.
        mDelegateAdapter?.clear()
        bindHeaderViews()
        val data: Array<IOUShopListModel.Data>? = mIOUShopListModel?.data
        // A missing or empty first page shows the placeholder instead of rows.
        if (mPage == 1 && data.isNullOrEmpty()) {
            bindEmptyListViews()
            return
        }
        bindShopListViews(data)
    }

    private fun bindHeaderViews() {
        // One-item header section; tapping it checks the network and then opens IOUBillActivity.
        val adapter: GPHDelegateAdapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_iou_detail_header, 1, VIEW_TYPE_HEADER) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_iou_detail_header_date, "还款日次月5号")
                holder.itemView.onClick { if (!NetworkHelper.isNetworkAvailable(ctx)) ToastHelper.showNoNetwork(ctx) else startActivity<IOUBillActivity>() }
            }
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    private fun bindEmptyListViews() {
        // Turns off load-more, because nothing can follow an empty first page.
        srl_iou_detail.setNoMoreData(true)
        val adapter: GPHDelegateAdapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(), R.layout.layout_integral_empty, 1, VIEW_TYPE_EMPTY) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_integral_empty_hint, "暂无欠款")
            }
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    private fun bindShopListViews(data: Array<IOUShopListModel.Data>?) {
        // An empty or missing page from load-more ends the gesture and stops further paging.
        if (data == null || data.isEmpty()) {
            srl_iou_detail.finishLoadMore(true)
            srl_iou_detail.setNoMoreData(true)
            return
        }
        val listModel: Array<IOUShopListModel.Data> = data
        // With mLimit 12, a page of 7 rows marks the last page and turns off load-more; exactly 12
        // rows leave it on, and if the next page is empty the branch above handles it.
        if (listModel.size < mLimit) {
            srl_iou_detail.finishLoadMoreWithNoMoreData()
        } else {
            srl_iou_detail.finishLoadMore()
        }
        // Each page gets its own sub-adapter sized to its row count, and each row's position
        // indexes the array captured here.
        val shopAdapter: GPHDelegateAdapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_iou_detail_list, listModel.size, VIEW_TYPE_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val itemEntity: IOUShopListModel.Data = listModel[position]
                val context: Context = baseContext
                // A missing logo URL is passed to Glide as an empty string.
                GlideHelper.glide(context, holder.getView<View>(R.id.civ_iou_detail_list_ic) as ImageView, itemEntity.log ?: "")
                holder.setText(R.id.tv_iou_detail_list_title, itemEntity.martName)
                    .setText(R.id.tv_iou_detail_list_desc, "成功消费 ${DoubleUtils.D2String(itemEntity.expenseMoney)} 元")
                // Tapping a row's background opens IOUAllRepayActivity with the merchant id and
                // the stored year, or shows a no-network toast when offline.
                holder.getView<View>(R.id.iv_iou_detail_list_bg)
                    .onClick { if (!NetworkHelper.isNetworkAvailable(ctx)) ToastHelper.showNoNetwork(ctx) else startActivity<IOUAllRepayActivity>("martId" to itemEntity.martId, "com.quaritix.gph.intent.key.year" to mYear) }
            }
        }
        mDelegateAdapter?.addAdapter(shopAdapter)
    }

}
