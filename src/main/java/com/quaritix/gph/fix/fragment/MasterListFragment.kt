/*
 * Shows the masters for one bill, grouped by master type, in a RecyclerView built from one vlayout
 * sub-adapter per section, and sends the follow-up requests that the rows trigger. newInstance
 * packs the bill id, status, source flag, address and contact into arguments, and bindData reads
 * them back and wires up the list and pull-to-refresh. Resume, un-hide and pull-to-refresh all go
 * through refreshPage, which checks the network and requests the robOrder endpoint.
 * pageLoadSucceed then rebuilds the sections from mReceiptModel, while any failure ends the
 * refresh indicator with a failure state.
 */
package com.quaritix.gph.fix.fragment

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.ReceiptListActivity
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MasterListFragment: BaseFragment(), IMultipleStatusPage {

    /**
     * Holds one sub-adapter per section: title, orders, and an optional hint. It is cleared only
     * when the first page is rendered.
     */
    internal var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Read by onPageLoaded and by the hint row; while it is null, onPageLoaded adds nothing.
     */
    internal var mReceiptModel: ReceiptModel? = null

    /**
     * Sent as the "type" query parameter of the robOrder request.
     */
    internal var mStatus = 0
    /**
     * When 0, a hint section showing the total amount is appended after all master groups.
     */
    internal var iteFrom = 0

    /**
     * Sent as orderNo to robOrder, defriendMaster and refundMoney.
     */
    internal var mFixBillId = ""
    /**
     * A value of 1 makes load results finish the refresh indicator instead of load-more, and makes
     * onPageLoaded clear old sections first.
     */
    private var mPage = 1
    private var mLimit = 300

    /**
     * Stays empty unless the argument is present.
     */
    internal var mAddress = ""
    internal var mContactInfo = ""

    companion object {

        private const val FIX_MASTER_STATUS = "MasterListFragment_MasterStatus"
        private const val ITEFROM = "ITEFROM"
        /**
         * View type ids for the sections; the shared pool keeps up to 10 recycled views each for
         * titles and people.
         */
        private const val VIEW_TYPE_TITLE = 16
        private const val VIEW_TYPE_PEOPLE = 17
        private const val VIEW_TYPE_HINT = 18

        /**
         * The string keys written here must match the ones bindData reads, or the fields keep
         * their empty defaults.
         */
        fun newInstance(status: Int,iteFrom:Int,billId: String,address: String,contact: String) = MasterListFragment().apply {
            arguments = Bundle().apply {
                putInt(FIX_MASTER_STATUS,status)
                putInt(ITEFROM,iteFrom)
                putString("FixBillDetailActivity_mFixBillId",billId)
                putString("FixBillDetailActivity_mFixBillAddress",address)
                putString("FixBillDetailActivity_mFixBillContact",contact)
            }
        }
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_master_list

    /**
     * String fields are only overwritten when the argument exists; getInt returns 0 for an absent
     * key, so status and source default to 0.
     */
    override fun bindData() {
        arguments?.getString("FixBillDetailActivity_mFixBillAddress")?.let {
            mAddress = it
        }
        arguments?.getString("FixBillDetailActivity_mFixBillContact")?.let {
            mContactInfo = it
        }
        arguments?.getString("FixBillDetailActivity_mFixBillId")?.let {
            mFixBillId = it
        }
        mStatus = arguments?.getInt(FIX_MASTER_STATUS) ?: 0
        iteFrom = arguments?.getInt(ITEFROM) ?: 0
        // Throws if the fragment is not attached to an activity.
        val layoutManager = VirtualLayoutManager(activity!!)
        val receiptListView = requireView().findViewById<RecyclerView>(R.id.rv_master_list)
        receiptListView.layoutManager = layoutManager
        // A pool is set explicitly so the per-type recycle limits below apply to this list.
        val publicViewPool = RecyclerView.RecycledViewPool()
        requireView().findViewById<RecyclerView>(R.id.rv_master_list).setRecycledViewPool(publicViewPool)
        publicViewPool.setMaxRecycledViews(VIEW_TYPE_TITLE, 10)
        publicViewPool.setMaxRecycledViews(VIEW_TYPE_PEOPLE, 10)
        mDelegateAdapter = DelegateAdapter(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_master_list).adapter = mDelegateAdapter
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list)
        // Pull-to-refresh reloads from the first page, the same as resume.
        refreshLayout.setOnRefreshListener { refreshPage() }
    }

    override fun onResume() {
        super.onResume()
        refreshPage()
    }

    /**
     * Covers show and hide transactions, where onResume is not called again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshPage()
        }
    }

    override fun refreshPage() {
        // 先检查网络是否可用
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            // 网络错误
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // 首页
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list)
        // Clears any earlier no-more-data state so load-more works again after a reload.
        refreshLayout.setNoMoreData(false)
        mPage = 1
        loadPage()
    }

    /**
     * A null or empty message shows no toast, but the indicator is still finished with a failure
     * state.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }
        if (mPage == 1) {
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list)
            refreshLayout.finishRefresh(false)
        } else {
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list)
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun pageLoadSucceed() {
        if (mPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list).finishRefresh(true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_master_list).finishLoadMore(true)
        }
        onPageLoaded()
    }

    /**
     * The url and jsonCode are not used; every failure reported here ends in pageLoadFailed.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        requestReceiptAPI(mFixBillId)
    }

    /**
     * Example: two groups, each with 2 orders, and iteFrom 0 give title, orders(2 rows), title,
     * orders(2 rows) and hint, which is 5 sub-adapters and 7 rows. A group whose orderList is null
     * gets only its title.
     */
    private fun onPageLoaded() {
        if (mReceiptModel == null) return
        // 判断是否刷新当前页面
        if (mPage == 1) {
            // 清空之前的数据
            mDelegateAdapter?.clear()
        }
        mReceiptModel?.data?.forEach { item ->
            val masterType = item.masterType
            bindTitleViews(masterType)
            item.orderList?.let {
                bindReceiptViews(it)
            }
        }
        if (iteFrom ==0){
            bindHintViews()
        }
    }

    /**
     * Adds a one-row title section that is bound with this group's masterType.
     */
    private fun bindTitleViews(type: Int) {
        val adapter = object : MasterTitleAdapter(this@MasterListFragment,type,activity!!, LinearLayoutHelper(),R.layout.item_receipt_title, 1, VIEW_TYPE_TITLE) {
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    /**
     * The item count equals the array size, so each order gets one row; notifyDataSetChanged makes
     * the list pick up the new sections.
     */
    private fun bindReceiptViews(orderArr: Array<ReceiptModel.OrderData>) {
        val adapter = object : MasterReceiptAdapter(this@MasterListFragment,orderArr,activity!!, LinearLayoutHelper(),R.layout.item_receipt_people, orderArr.size, VIEW_TYPE_PEOPLE) {
        }
        mDelegateAdapter?.addAdapter(adapter)
        mDelegateAdapter?.notifyDataSetChanged()
    }

    /**
     * The host activity must be a ReceiptListActivity, otherwise the cast throws.
     */
    internal fun callPhone(activity: Activity?,phone: String?){
        (activity as ReceiptListActivity).callPhone(activity, phone)
    }

    private fun bindHintViews() {
        val adapter = object : GPHDelegateAdapter(activity, LinearLayoutHelper(),R.layout.item_receipt_hint, 1, VIEW_TYPE_HINT) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Shows 0 when the model is null or has no amount.
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_hint_count).text = (mReceiptModel?.amount ?: 0).toString()
            }
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    /**
     * The token falls back to an empty string when none is stored. When obtainContext returns
     * null, neither the waiting layer nor the request runs.
     */
    private fun requestReceiptAPI(orderNo: String) {
        val params = arrayOf(
                Pair("orderNo",orderNo),
                Pair("type",mStatus.toString()),
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.get("${REQUEST_HOST}/installorder/robOrder", params.toRequestParams(), RequestReceiptResponseHandler(this@MasterListFragment,"/installorder/robOrder",it,true,this@MasterListFragment))
        }
    }

    /**
     * The master and order ids come from the tapped item, and price and day are sent as the
     * strings passed in.
     */
    internal fun requestorderPostponeApplyAPI(item: ReceiptModel.OrderData,price: String,day: String){
        val params = arrayOf(
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()),
                Pair("masterId", item.masterId),
                Pair("orderNo", item.orderNo),
                Pair("totalAmount", price),
                Pair("day", day))
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.post("${REQUEST_HOST}/installorder/orderPostponeApply", params.toRequestParams(), RequestOrderPostponeApplyResponseHandler(this@MasterListFragment,"/installorder/orderPostponeApply",it,true,this@MasterListFragment))
        }
    }

    internal fun requestUnLikeMasterAPI(item: ReceiptModel.OrderData){
        // Toggles the collect state: isCollect 1 calls cancel and any other value calls save. The
        // item goes to the handler along with the request.
        val URL = if (item.isCollect == 1) "/installmasteruser/cancel" else "/installmasteruser/save"
        val params = arrayOf(
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()),
                Pair("masterId", item.masterId))
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.post("${REQUEST_HOST}${URL}", params.toRequestParams(), RequestUnLikeMasterResponseHandler(this@MasterListFragment,URL,it,true,this@MasterListFragment,item))
        }
    }

    /**
     * Defriends the master for the bill this fragment shows.
     */
    internal fun requestBlackMasterAPI(masterId: String){
        val params = arrayOf(
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()),
                Pair("masterId", masterId),
                Pair("orderNo", mFixBillId))
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.post("${REQUEST_HOST}/installorder/defriendMaster", params.toRequestParams(), BlackMasterResponseHandler(this@MasterListFragment,"/installorder/defriendMaster",it,true,this@MasterListFragment))
        }
    }

    /**
     * Posts the master and bill to the refund endpoint.
     */
    internal fun requestFireMasterAPI(masterId: String){
        val params = arrayOf(
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()),
                Pair("masterId", masterId),
                Pair("orderNo", mFixBillId))
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.post("${REQUEST_HOST}/weixinPay/refundMoney", params.toRequestParams(), RequestFireMasterResponseHandler(this@MasterListFragment,"/weixinPay/refundMoney",it,true,this@MasterListFragment))
        }
    }

    /**
     * Copies each pair into RequestParams in array order.
     */
    private fun Array<out Pair<String, String?>>.toRequestParams(): RequestParams {
        val requestParams = RequestParams()
        for (pair in this) {
            requestParams.put(pair.first, pair.second)
        }
        return requestParams
    }

}
