/*
 * Shows one tab of IOU records, either purchase records or repayment records chosen by an integer
 * argument, as a paged list grouped by day. initData attaches a vlayout DelegateAdapter to the
 * RecyclerView. bindData then starts page loads, either directly or from the refresh layout's
 * load-more gesture. Each load sends page, limit and the stored token through HttpUtil and parses
 * the JSON with Gson; on code 0 it appends a new delegate section whose rows each hold a nested
 * list for one day. The hosting activity must implement IMultipleStatusPage, because every load
 * reports its outcome there, and the order in which mPage and mLoadingMore change matters to
 * loadMoreFinish.
 */
package com.quaritix.gph.main.mine.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.activity.IOURecodeDetailActivity
import com.quaritix.gph.model.IOUExpenseModel
import com.quaritix.gph.model.IOUExtensionModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Meant to be created through newInstance so the record type arrives in the arguments bundle; a
 * fragment built without it falls back to purchase records.
 */
class IOURecodeTabFragment : BaseFragment() {


    private lateinit var delegateAdapter: DelegateAdapter
    /**
     * TYPE_CONSUME selects purchase records; every other value selects repayment records in
     * loadPage and getIcon.
     */
    private var mType = TYPE_CONSUME
    /**
     * Next page to request, starting at 1. It advances only after a response with code 0, so a
     * failed request is retried with the same page number.
     */
    private var mPage = 1
    private var mLimit = 10
    /**
     * True while a request started by the load-more gesture is pending; loadMoreFinish clears it.
     */
    private var mLoadingMore = false
    private lateinit var mGson: Gson

    override fun initData() {
        // Missing arguments and a missing key both give TYPE_CONSUME.
        mType = arguments?.getInt(BUNDLE_PAGE_TYPE, TYPE_CONSUME) ?: TYPE_CONSUME
        mGson = Gson()


        // DelegateAdapter needs a VirtualLayoutManager, which lays out each added sub-adapter with
        // that sub-adapter's own LayoutHelper.
        val virtualLayoutManager = VirtualLayoutManager(requireActivity())

        val rvPayRecode = requireView().findViewById<RecyclerView>(R.id.rv_iou_pay_recode)
        rvPayRecode.layoutManager = virtualLayoutManager

        val viewPool = RecyclerView.RecycledViewPool()
        rvPayRecode.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(0, 10)


        // Passing true keeps each sub-adapter's own view type unchanged, so every section built
        // with VIEW_TYPE_RECODE_ITEM can reuse the same row views.
        delegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        rvPayRecode.adapter = delegateAdapter

    }

    override fun bindLayoutRes(): Int = R.layout.fragment_iou_recode
    /**
     * The load-more listener is registered before the first request. Page 1 is requested directly,
     * so mLoadingMore stays false for it.
     */
    override fun bindData() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Set before loadPage so that loadMoreFinish ends the gesture even when the
                    // request fails at once, for example with no network while mPage is still 1.
                    mLoadingMore = true
                    loadPage()
                }

            })

        // First request, for page 1.
        loadPage()
    }


    /**
     * 加载当前页
     */
    private fun loadPage() {
        (activity as IMultipleStatusPage).apply {
            // With no network nothing is sent and mPage is unchanged, so the next load-more asks
            // for the same page again.
            if (!NetworkHelper.isNetworkAvailable(requireActivity())) {
                pageLoadFailed(getString(R.string.str_no_network))
                loadMoreFinish(false)
                return
            }

            if (mType == TYPE_CONSUME) {
                requestExpenseRecode(mPage, mLimit)
            } else {
                requestExtensionRecode(mPage, mLimit)
            }
        }
    }

    /**
     * 加载消费记录
     */
    private fun requestExpenseRecode(page: Int, limit: Int) {
        (activity as IMultipleStatusPage).apply {
            val params = RequestParams().apply {
                put("page", page.toString())
                put("limit", limit.toString())
                // The token is read on every request, so a token saved after this fragment was
                // created is still sent.
                put("token", SharedPreferencesUtils.getParam(requireActivity(), "token", "").toString())
            }


            // The callback runs after the request completes, possibly after the fragment's view is
            // gone.
            HttpUtil.get(IOU_QUERY_EXPENSE_URL, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // view is null once the fragment's view is destroyed; returning here avoids
                    // the requireView calls in loadMoreFinish and onExpenseLoaded, which would
                    // throw.
                    if (view == null) return
                    if (content == null) {
                        loadMoreFinish(false)
                        pageLoadFailed(getString(R.string.str_data_null))
                        return
                    }

                    Log.e("requestExpenseRecode", content)

                    // A null parse result hands the raw body to getErrorMsg to build the message
                    // shown.
                    val expenseModel = mGson.fromJson(content, IOUExpenseModel::class.java)
                    if (expenseModel == null) {
                        loadMoreFinish(false)
                        pageLoadFailed(getErrorMsg(content))
                        return
                    }

                    // Any non-zero code counts as failure and shows the server's msg; mPage does
                    // not advance.
                    if (expenseModel.code != 0) {
                        loadMoreFinish(false)
                        pageLoadFailed(expenseModel.msg)
                        return
                    }

                    // This runs before mPage++ so that loadMoreFinish still sees the page that was
                    // just loaded. For a direct page 1 load it does nothing.
                    loadMoreFinish(true)
                    pageLoadSucceed()
                    onExpenseLoaded(expenseModel)
                    // Runs after rendering, so onExpenseLoaded still sees the page just loaded.
                    // For example, the page 1 result can show the empty text, and the next
                    // load-more then requests page 2.
                    mPage++
                }

                // A failed request ends like bad content: failure is reported to the activity, and
                // mPage stays where it was.
                override fun onFailure(error: Throwable?, content: String?) {
                    super.onFailure(error, content)
                    if (view == null) return
                    pageLoadFailed(getString(R.string.str_server_no_response))
                    loadMoreFinish(false)
                }
            })
        }
    }

    /**
     * 消费记录加载完成
     * @param expenseModel IOUExpenseModel
     */
    private fun onExpenseLoaded(expenseModel: IOUExpenseModel) {
        (activity as IMultipleStatusPage).pageLoadSucceed()

        // On an empty result only page 1 shows the empty text; a later empty page leaves the list
        // as it is, though the caller still advances mPage.
        val data = expenseModel.data
        if (data.isNullOrEmpty()) {
            if (mPage == 1) {
                requireView().findViewById<TextView>(R.id.tv_iou_pay_recode_empty).apply {
                    text = "暂无消费记录"
                    visibility = View.VISIBLE
                }
            }
            return
        }
        // Each loaded page becomes its own delegate section, given data.size as its count and one
        // row per day group. Sections append in load order, so page 2 appears below page 1.
        val delegate =
            object : GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.item_iou_month, data.size, VIEW_TYPE_RECODE_ITEM) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)

                    // A null day shows as an empty label.
                    holder.setText(R.id.tv_iou_recode_item_month, data[position].day ?: "")

                    // A new BaseQuickAdapter and LinearLayoutManager are made on every bind, so a
                    // recycled row shows the goods for its new position, not the old one.
                    holder.getView<RecyclerView>(R.id.rv_iou_recode_item)?.apply {
                        val mRecodeMonthAdapter = object : BaseQuickAdapter<IOUExpenseModel.GoodList, BaseViewHolder>(
                            R.layout.item_iou_recode, data[position].goodList
                        ) {
                            override fun convert(helper: BaseViewHolder?, item: IOUExpenseModel.GoodList?) {
                                helper ?: return

                                // getIcon returns the purchase icon here because this path runs
                                // only when mType is TYPE_CONSUME. A null item still renders, with
                                // empty text and an amount of 0.0 formatted by
                                // DoubleUtils.D2String.
                                helper.setImageResource(R.id.iv_iou_recode_item, getIcon())
                                    .setText(R.id.tv_iou_recode_item_title, item?.goodName ?: "")
                                    .setText(R.id.tv_iou_recode_item_date, item?.expenseTimeStr ?: "")
                                    .setText(R.id.tv_iou_recode_item_value, DoubleUtils.D2String(item?.expenseMoney ?: 0.0))
                            }
                        }
                        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        adapter = mRecodeMonthAdapter
                    }
                }
            }

        // Appending, not replacing, is what turns successive pages into one long list.
        delegateAdapter.addAdapter(delegate)
    }

    /**
     * 加载还款记录
     */
    private fun requestExtensionRecode(page: Int, limit: Int) {
        (activity as IMultipleStatusPage).apply {
            val params = RequestParams().apply {
                put("page", page.toString())
                put("limit", limit.toString())
                put("token", SharedPreferencesUtils.getParam(requireActivity(), "token", "").toString())
            }

            // Same request and outcome handling as requestExpenseRecode, against the repayment
            // endpoint.
            HttpUtil.get(IOU_QUERY_EXTENSION_URL, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (view == null) return
                    if (content == null) {
                        loadMoreFinish(false)
                        pageLoadFailed(getString(R.string.str_data_null))
                        return
                    }

                    Log.e("requestExtensionRecode", content)

                    // Parsed into IOUExtensionModel, then checked the same way as purchase
                    // responses: null body, null model, non-zero code.
                    val extensionModel = mGson.fromJson(content, IOUExtensionModel::class.java)
                    if (extensionModel == null) {
                        loadMoreFinish(false)
                        pageLoadFailed(getErrorMsg(content))
                        return
                    }

                    if (extensionModel.code != 0) {
                        loadMoreFinish(false)
                        pageLoadFailed(extensionModel.msg)
                        return
                    }

                    // This runs before mPage++ so that loadMoreFinish still sees the page that was
                    // just loaded. For a direct page 1 load it does nothing.
                    loadMoreFinish(true)
                    pageLoadSucceed()
                    onExtensionLoaded(extensionModel)
                    // Moves to the next repayment page only after rendering, for the same reason
                    // as in the purchase path.
                    mPage++
                }

                override fun onFailure(error: Throwable?, content: String?) {
                    super.onFailure(error, content)
                    if (view == null) return
                    pageLoadFailed(getString(R.string.str_server_no_response))
                    loadMoreFinish(false)
                }
            })
        }
    }

    /**
     * 还款记录加载完成
     * @param extensionModel IOUExtensionModel
     */
    private fun onExtensionLoaded(extensionModel: IOUExtensionModel) {
        (activity as IMultipleStatusPage).pageLoadSucceed()

        val data = extensionModel.data
        if (data.isNullOrEmpty()) {
            // Empty text for repayments, shown only on the first page.
            if (mPage == 1) {
                requireView().findViewById<TextView>(R.id.tv_iou_pay_recode_empty).apply {
                    text = "暂无还款记录"
                    visibility = View.VISIBLE
                }
            }
            return
        }
        // Built like the purchase section; only the nested item type and row contents differ.
        val delegate =
            object : GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.item_iou_month, data.size, VIEW_TYPE_RECODE_ITEM) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)

                    holder.setText(R.id.tv_iou_recode_item_month, data[position].day ?: "")

                    holder.getView<RecyclerView>(R.id.rv_iou_recode_item)?.apply {
                        val mRecodeMonthAdapter = object : BaseQuickAdapter<IOUExtensionModel.GoodList, BaseViewHolder>(
                            R.layout.item_iou_recode, data[position].goodList
                        ) {
                            override fun convert(helper: BaseViewHolder?, item: IOUExtensionModel.GoodList?) {
                                helper ?: let {
                                    return@convert
                                }
                                // A null item skips the row entirely, unlike purchase rows, since
                                // its id is needed for the click handler.
                                item ?: let {
                                    return@convert
                                }

                                // Every repayment row has the same fixed title; the date comes
                                // from realPaymentTime, and a null sumAmount is shown as 0.0.
                                helper.setImageResource(R.id.iv_iou_recode_item, getIcon())
                                    .setText(R.id.tv_iou_recode_item_title, "白条主动还款")
                                    .setText(R.id.tv_iou_recode_item_date, item.realPaymentTime ?: "")
                                    .setText(R.id.tv_iou_recode_item_value, DoubleUtils.D2String(item.sumAmount ?: 0.0))
                                    .itemView
                                    .onClick {
                                        // Opens the detail screen and passes extensionRecordsId
                                        // under the repayId extra key.
                                        startActivity(
                                            Intent(activity, IOURecodeDetailActivity::class.java)
                                                .putExtra("com.quaritix.gph.intent.key.repayId", item.extensionRecordsId)
                                        )
                                    }
                            }
                        }
                        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        adapter = mRecodeMonthAdapter
                    }
                }
            }

        delegateAdapter.addAdapter(delegate)
    }


    /**
     * 加载更多完成收尾工作
     * @param isSucceed Boolean
     */
    private fun loadMoreFinish(isSucceed: Boolean) {
        // When page 1 is loaded directly, not through load-more, there is no load-more state to
        // finish. This relies on mPage not being incremented yet.
        if (mPage == 1 && !mLoadingMore) { // 第一页加载时无需结束加载更多
            // For example, a failed page 1 load followed by a load-more gesture has mPage 1 and
            // mLoadingMore true, so it does not return here, and the gesture is ended.
            return
        }
        mLoadingMore = false

        // Passes the outcome to the refresh layout, which then ends the load-more as succeeded or
        // failed.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(isSucceed)
    }

    /**
     * 获取条目左侧icon
     * @return Int 如果是消费记录显示消费图标，否则显示还款图标
     */
    @DrawableRes
    internal fun getIcon(): Int {
        // Used by both nested adapters; the result depends only on mType, not on the row.
        if (mType == TYPE_CONSUME) {
            return R.mipmap.ic_iou_shop_car
        }
        return R.mipmap.ic_balance_iou
    }

    companion object {

        // 消费记录
        const val TYPE_CONSUME = 0

        // 还款记录
        const val TYPE_REPAY = 1

        // RecyclerView中Item的类型
        const val VIEW_TYPE_RECODE_ITEM = 16

        /**
         * Arguments key written by newInstance and read in initData.
         */
        private const val BUNDLE_PAGE_TYPE = "com.quaritix.gph.main.mine.fragment.IOURecodeTabFragment.TYPE"

        // 请求接口地址
        const val IOU_QUERY_EXPENSE_URL = "https://admin.mall.example/mall-api/whitebaruser/queryExpenseRecords"
        /**
         * Both endpoints take the same page, limit and token query parameters.
         */
        const val IOU_QUERY_EXTENSION_URL = "https://admin.mall.example/mall-api/whitebaruser/queryExtensionRecords"

        /**
         * 白条记录
         * @param type Int 类型 消费还是还款
         * @return IOURecodeTabFragment
         */
        fun newInstance(type: Int): IOURecodeTabFragment {
            // The type is stored without checking, so any value other than TYPE_CONSUME behaves as
            // repayment records.
            val bundle = Bundle()
            val fragment = IOURecodeTabFragment().apply {
                bundle.putInt(BUNDLE_PAGE_TYPE, type)
                arguments = bundle
            }
            return fragment
        }
    }

}
