/*
 * Shows the user's orders as a paged list, optionally filtered by an order status passed in the
 * fragment arguments. initData wires a vlayout DelegateAdapter and the refresh and load-more
 * listeners, then calls refreshPage. A GET to /order/myOrder stores its result in mMineBillModel
 * and calls pageLoadSucceed. That clears mAdapters on page 1 or keeps them on later pages, and
 * then adds a header, a product-rows and a controller adapter for every order. mPage is shared by
 * the request, success and failure paths. The cancel, delete and confirm-receipt dialogs post
 * their action and reload page 1 when it succeeds.
 */
package com.quaritix.gph.bill.fragment

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.MineBillModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.api.requestGetAPI
import com.quaritix.reslib.data.api.requestPostAPI
import com.quaritix.reslib.data.api.requestPostAPIWithLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.widget.HintDialog
import kotlinx.android.synthetic.main.fragment_mine_bill_list.*
import java.util.LinkedList

/**
 * 我的订单列表
 */
class MineBillListFragment : BaseFragment(), IMultipleStatusPage {

    private var isPrepared = false

    private var mDelegateAdapter : DelegateAdapter ?= null
    /**
     * Ordered sub-adapters handed to DelegateAdapter, so their order is the on-screen order; it is
     * null until initData runs and holds every page loaded since the last refresh.
     */
    private var mAdapters : MutableList<DelegateAdapter.Adapter<*>> ?= null
    var mMineBillModel : MineBillModel ?= null
    /**
     * One-based page index sent as "page"; load-more raises it before the request and
     * onRequestFailed lowers it again.
     */
    var mPage = 1
    /**
     * Page size sent as "limit"; a page shorter than this ends paging, e.g. 7 orders < 10 turns on
     * setNoMoreData(true).
     */
    private var mLimit = 10
    /**
     * Empty means no orderStatus parameter is sent and all orders are listed.
     */
    private var mStatus = ""


    override fun initData() {
        // getInstance stores a status only when it is not -1, so a missing argument falls back to
        // the empty, unfiltered case.
        mStatus = arguments?.getString(KEY_ORDER_STATUS) ?: ""

        mAdapters = LinkedList()

        val layoutManager = VirtualLayoutManager(activity!!)
        rv_list_mine_bill.layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        rv_list_mine_bill.setRecycledViewPool(viewPool)
        // Per view type pool limits; the empty placeholder appears at most once, so one recycled
        // holder is enough.
        viewPool.setMaxRecycledViews(PRODUCT_NULL_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(BILL_ALL_VIEW_TYPE_1, 8)
        viewPool.setMaxRecycledViews(BILL_ALL_VIEW_TYPE_2, 8)
        viewPool.setMaxRecycledViews(BILL_ALL_VIEW_TYPE, 8)

        // With true the sub-adapters' own view types are used as they are, which is why the pool
        // limits above key on the same constants.
        mDelegateAdapter = DelegateAdapter(layoutManager, true)
        rv_list_mine_bill.adapter = mDelegateAdapter


        //订单列表上拉加载
        srl_list_mine_bill.setOnLoadMoreListener {
            // The page is raised before the request; if the request fails, onRequestFailed gives
            // it back.
            mPage ++
            loadBillList()
        }


        //订单列表下拉刷新，无网络时页面加载失败
        srl_list_mine_bill.setOnRefreshListener {
            refreshPage()
        }

        isPrepared = true

        refreshPage()
    }

    override fun bindLayoutRes(): Int {
        return R.layout.fragment_mine_bill_list
    }

    override fun refreshPage() {
        // Without a network the refresh indicator ends as failed and the current page and list
        // stay unchanged.
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(getString(R.string.str_no_network))
            srl_list_mine_bill.finishRefresh(false)
            return
        }
        mPage = 1
        // Load-more is turned back on because a short earlier page may have turned it off.
        srl_list_mine_bill.setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        errorMsg?.let {
            if (it.isNotEmpty())
                showMsg(it)
        }

        // Page 1 comes from pull-to-refresh and later pages come from load-more, so the matching
        // indicator is the one that is finished.
        if (mPage != 1) {
            srl_list_mine_bill.finishLoadMore(false)
        } else {
            srl_list_mine_bill.finishRefresh(false)
        }
    }

    override fun pageLoadSucceed() {
        // The first page rebuilds the adapter list; later pages append to it.
        if (mPage == 1) {
            mAdapters?.clear()
            srl_list_mine_bill.finishRefresh(true)
        } else {
            srl_list_mine_bill.finishLoadMore(true)
        }

        // Set by the request callback just before this call.
        onPageLoaded(mMineBillModel!!)
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (url == "/order/myOrder" && mPage != 1) mPage --
    }

    private fun loadPage() {
        loadBillList()
    }

    private fun onPageLoaded(mineBillModel: MineBillModel) {

        when {
            // Non-empty data is appended, empty data on a later page only stops paging, and empty
            // data on page 1 shows the placeholder; pageLoadSucceed has already cleared the list
            // for page 1.
            mineBillModel.data != null && !mineBillModel.data.isEmpty() -> {
                bindBillListViews(mineBillModel)
                mDelegateAdapter?.notifyDataSetChanged()


            }
            mPage != 1 -> srl_list_mine_bill.setNoMoreData(true)
            else -> {
                bindEmptyBillViews()
                mDelegateAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends three adapters per order to mAdapters and then installs the whole list again,
     * earlier pages included.
     */
    internal fun bindBillListViews(mineBillModel: MineBillModel){
        if (mineBillModel.data == null) {
            srl_list_mine_bill.setNoMoreData(true)
            return
        } else if (mineBillModel.data.size < mLimit) {
            srl_list_mine_bill.setNoMoreData(true)
        }

        // One rounded-corner transform with a 10dp radius, converted to pixels, is shared by every
        // product adapter of this page.
        val corners = RoundCornersTransformation(activity , ViewHelper.dip2px(requireContext(), 10f).toInt(),
            RoundCornersTransformation.CornerType.ALL)

        mineBillModel.data.forEach {
            bindBillHeaderViews(it)

            bindShopProductListViews(it , corners)

            bindBillControllerViews(it)
        }

        mDelegateAdapter?.setAdapters(mAdapters)
    }


    private fun bindBillHeaderViews(data : MineBillModel.Data){
        val billHeaderAdapter = BillHeaderAdapter(this, data, requireActivity(), LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1)

        mAdapters?.add(billHeaderAdapter)
    }

    private fun bindShopProductListViews(data : MineBillModel.Data , corners : RoundCornersTransformation){
        // Item count is the number of goods in the order, one row each.
        val productAdapter = ShopProductsAdapter(this, data, corners, requireActivity(), LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, data.orderGoodModelList.size, BILL_ALL_VIEW_TYPE_2)

        mAdapters?.add(productAdapter)
    }

    private fun bindBillControllerViews(data : MineBillModel.Data){
        val billControllerAdapter = BillControllerAdapter(this, data, requireActivity(), LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE)

        mAdapters?.add(billControllerAdapter)
    }

    private fun bindEmptyBillViews(){
        // Single-item adapter whose only row shows the no-orders text.
        val emptyBillAdapter = object : GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢")
            }
        }
        mAdapters?.add(emptyBillAdapter)
        mDelegateAdapter?.setAdapters(mAdapters)
    }

    private fun loadBillList() {
        // Both overloads hit /order/myOrder; only the filtered one adds orderStatus.
        if (mStatus.isEmpty()) {
            requestBillListAPI(
                token = SharedPreferencesUtils.getParam(context, "token", "").toString()
            )
        } else {
            requestBillListAPI(
                token = SharedPreferencesUtils.getParam(context, "token", "").toString(),
                status = mStatus
            )
        }

    }

    /**
     * The dialog is not cancelable, so only the buttons close it; confirming dismisses it and
     * posts the cancel.
     */
    internal fun showCancelBillDialog(orderNo : String){
        HintDialog.Builder(activity!!).addTitle("提示")
            .addContent("是否确定取消订单")
            .addRightButton("确定"){
                it.dismiss()
                requestCancelBillAPI(orderNo, SharedPreferencesUtils.getParam(context, "token", "").toString())
            }
            .addLeftButton("取消") { it.dismiss() }
            .addCancelable(false)
            .show()
    }

    /**
     * Same flow as cancel, but confirming posts /order/delete.
     */
    internal fun showDeleteBillDialog(orderNo : String){
        HintDialog.Builder(activity!!).addTitle("提示")
            .addContent("是否确定删除订单")
            .addRightButton("确定"){
                it.dismiss()
                requestDeleteBillAPI(orderNo, SharedPreferencesUtils.getParam(context, "token", "").toString())
            }
            .addLeftButton("取消") { it.dismiss() }
            .addCancelable(false)
            .show()
    }

    /**
     * Confirming posts /order/confirmReceipt and then dismisses the dialog.
     */
    internal fun showReceivingProductDialog(orderNo: String){
        HintDialog.Builder(activity!!).addTitle("提示")
            .addContent("是否确认收货")
            .addRightButton("确定"){
                requestReceivingProductAPI(orderNo, SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
                it.dismiss()
            }
            .addLeftButton("取消") { it.dismiss() }
            .addCancelable(false)
            .show()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads page 1 every time the fragment becomes visible while it is added.
        if (isAdded && isVisibleToUser) {
            refreshPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this.view != null) {
            val parent = requireView().parent as ViewGroup
            parent.removeView(view)
        }
    }

    /**
     * Success stores the model before pageLoadSucceed reads it through mMineBillModel.
     */
    private fun requestBillListAPI(token : String) {
        requestGetAPI<MineBillModel>("/order/myOrder",
            "token" to token,
            "page" to mPage.toString(),
            "limit" to mLimit.toString()
        ) {
            mMineBillModel = it
            pageLoadSucceed()
        }
    }

    private fun requestBillListAPI(token : String, status : String){
        requestGetAPI<MineBillModel>("/order/myOrder",
            "token" to token,
            "page" to mPage.toString(),
            "limit" to mLimit.toString(),
            "orderStatus" to status
        ) {
            mMineBillModel = it
            pageLoadSucceed()
        }
    }

    /**
     * Called by the row adapters with the caller's token; success reloads from page 1.
     */
    internal fun requestRemindAPI(orderNo : String , token : String) {
        requestPostAPI<Any>("/order/remindOrderNo",
            "token" to token,
            "orderNo" to orderNo
        ) {
            refreshPage()
        }
    }

    /**
     * Uses the loading variant, and on success refreshPage resets paging to page 1.
     */
    private fun requestCancelBillAPI(orderNo: String, token: String){
        requestPostAPIWithLoading<Any>("/order/cancel",
            "token" to token,
            "orderNo" to orderNo
        ) {
            refreshPage()
        }

    }

    private fun requestDeleteBillAPI(orderNo: String, token: String){
        requestPostAPIWithLoading<Any>("/order/delete",
            "token" to token,
            "orderNo" to orderNo
        ) {
            refreshPage()
        }
    }

    private fun requestReceivingProductAPI(orderNo: String, token: String){
        requestPostAPIWithLoading<Any>("/order/confirmReceipt",
            "token" to token,
            "orderNo" to orderNo
        ) {
            refreshPage()
        }
    }

    companion object {
        private const val KEY_ORDER_STATUS = "订单状态"
        /**
         * Distinct view type ids shared by the sub-adapters and the pool limits in initData.
         */
        private const val BILL_ALL_VIEW_TYPE = 0
        private const val BILL_ALL_VIEW_TYPE_1 = 1
        private const val BILL_ALL_VIEW_TYPE_2 = 2
        private const val PRODUCT_NULL_VIEW_TYPE = 3

        /**
         * The default -1 means no filter; any other value is stored as its string, e.g. 2 becomes
         * "2", and is later sent as orderStatus.
         */
        fun getInstance(orderStatus: Int = -1): MineBillListFragment {
            if (orderStatus == -1) return MineBillListFragment()
            val fragment = MineBillListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATUS, orderStatus.toString())
            fragment.arguments = bundle
            return fragment
        }
    }
}
