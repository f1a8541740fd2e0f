/*
 * Shows one status tab of repair orders as a paged list fetched from /installorder/myOrderList,
 * and lets a closed order be republished through /installorder/republish. refreshPage resets mPage
 * to 1 and calls loadPage, which sends the request. On success the response is stored in
 * mFixBillListModel, then pageLoadSucceed ends the refresh or load-more spinner and bindFixBill
 * appends that page's rows to mDelegateAdapter. Failures that reach onRequestFailed end the
 * spinner and step mPage back. bindData must run before any load, since it creates
 * mDelegateAdapter and the listeners; onResume and onHiddenChanged refresh the list whenever the
 * fragment becomes visible.
 */
package com.quaritix.gph.fix.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.FixBillDetailActivity
import com.quaritix.gph.model.FixBillListModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.DateHelper
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_fix_bill_list.view.*
import kotlinx.android.synthetic.main.item_fix_bill.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/*
*  维修单列表界面
*  类型：全部 待雇佣 待进行 服务中 待验收 已关闭
* */
class FixBillListFragment : BaseFragment(), IMultipleStatusPage {

    /**
     * Offline, only the pull-to-refresh is ended as failed, and mPage and the shown rows stay as
     * they were; otherwise the list restarts at page 1.
     */
    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(getString(R.string.str_no_network))
            view!!.srl_fragment_fix_bill_list.finishRefresh(false)
            return
        }

        view!!.tv_fix_bill_list_empty.visibility = View.GONE
        // bindFixBill turns no-more-data on when a page comes back short, so it must be reset here
        // or load-more would stay disabled after a refresh.
        view!!.srl_fragment_fix_bill_list.setNoMoreData(false)

        mPage = 1
        loadPage()
    }

    /**
     * mPage tells which gesture started the load: page 1 comes from a refresh, and any higher page
     * comes from load-more.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // onRequestFailed calls this before it decrements mPage, so mPage still holds the page
        // that failed; a failing page 2 ends load-more, and only then does mPage fall back to 1.
        if (mPage == 1) {
            view!!.srl_fragment_fix_bill_list.finishRefresh(false)
        } else {
            view!!.srl_fragment_fix_bill_list.finishLoadMore(false)
        }
    }

    /**
     * The empty label appears only when the first page has no rows; an empty later page just ends
     * load-more.
     */
    override fun pageLoadSucceed() {
        when (mPage) {
            1 -> {
                view!!.srl_fragment_fix_bill_list.finishRefresh(true)
                val datas = mFixBillListModel?.data
                if (datas == null || datas.isEmpty()) {
                    view!!.tv_fix_bill_list_empty.visibility = View.VISIBLE
                }
            }
            else -> {
                view!!.srl_fragment_fix_bill_list.finishLoadMore(true)
            }
        }

        onPageLoaded()
    }

    /**
     * The rollback applies only to the list URL above page 1, so the next pull-up asks for the
     * same page again; for example, a failed load from page 3 to 4 leaves mPage at 3, and the next
     * pull-up requests 4. Republish failures leave mPage untouched.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        if (url == "/installorder/myOrderList" && mPage > 1) mPage--
    }

    /*
    *  订单列表：/installorder/myOrderList（GET）
    *  参数：token、page（页数）、limit（条数）、type（订单状态）
    *  订单状态：0：待雇佣 1:已关闭 2:待进行 3:待验收 4:已完成 5:服务中
    * */
    private var mFixBillListModel: FixBillListModel? = null

    /**
     * Set by onHiddenChanged so that onResume does not refresh a fragment that is currently
     * hidden.
     */
    private var mIsHidden: Boolean = false

    /**
     * Tab label read from the arguments and compared against the TYPE_STATUS_* constants in
     * getOrderType.
     */
    private var mType = ""
    /**
     * One-based page number: the load-more listener raises it before the request, refreshPage
     * resets it, and onRequestFailed lowers it again.
     */
    private var mPage = 1
    /**
     * Page size sent as limit; any page with fewer rows than this marks the end of the data.
     */
    private var mLimit = 10

    /**
     * A missing argument gives "", which getOrderType maps to the empty type, the same as
     * TYPE_STATUS_ALL.
     */
    override fun initData() {
        mType = arguments?.getString(KEY_TYPE) ?: ""

        // The payment bar is hidden on every tab of this list.
        view!!.cl_fix_bill_list_pay.visibility = View.GONE
    }

    override fun bindLayoutRes(): Int {
        return R.layout.fragment_fix_bill_list
    }

    /**
     * Without an activity this returns early and mDelegateAdapter stays null, so the later ?.
     * calls in bindFixBill attach nothing.
     */
    override fun bindData() {
        if (activity == null) {
            return
        }

        val layoutManager = VirtualLayoutManager(activity!!)
        view!!.rv_fragment_fix_bill_list.layoutManager = layoutManager

        // A dedicated pool keeps up to 10 recycled item views of VIEW_TYPE_BILL_LIST, the view
        // type that every page adapter is created with.
        val viewPool = RecyclerView.RecycledViewPool()
        view!!.rv_fragment_fix_bill_list.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL_LIST, 10)

        mDelegateAdapter = DelegateAdapter(layoutManager)
        view!!.rv_fragment_fix_bill_list.adapter = mDelegateAdapter

        view!!.srl_fragment_fix_bill_list.setOnRefreshListener {
            refreshPage()
        }
        // The page is advanced before the request; if the request fails, onRequestFailed undoes
        // the increment.
        view!!.srl_fragment_fix_bill_list.setOnLoadMoreListener {
            mPage++
            loadPage()
        }
    }

    private var mDelegateAdapter: DelegateAdapter? = null

    private fun loadPage() {
        requestFixBillList()
    }

    private fun onPageLoaded() {
        bindFixBill()
    }

    /**
     * Each call adds one sub-adapter that holds only the rows of the latest response, so the list
     * is the pages joined in order. With a limit of 10, a first page of 10 rows and a second of 4
     * give two sub-adapters and 14 rows, and load-more is switched off.
     */
    private fun bindFixBill() {
        val datas = mFixBillListModel?.data
        // This runs before the null return, so a response without data also stops load-more.
        if (datas == null || datas.size < mLimit) {
            view!!.srl_fragment_fix_bill_list.setNoMoreData(true)
        }

        if (datas == null || activity == null) {
            return
        }

        // One transformation with an 8dp corner radius is shared by every row image on this page.
        val transformation = RoundCornersTransformation(activity, ViewHelper.dip2px(activity!!, 8f).toInt(), RoundCornersTransformation.CornerType.ALL)

        // The item count is this page's size, so position indexes straight into this page's datas
        // and not into the whole list.
        val adapter = object : GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.item_fix_bill, datas.size, VIEW_TYPE_BILL_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val data = datas[position]

                val itemView = holder.itemView

                // The selection mark is always hidden in this list.
                itemView.iv_fix_bill_select.visibility = View.GONE

                GlideHelper.glide(activity, itemView.iv_fix_bill, if (data.picImg.isNullOrEmpty()) {
                    R.mipmap.img_placeholder
                }
                else {
                    data.picImg!!
                }, transformation)
                itemView.tv_fix_bill_title.text = data.orderNo
                // At most one of the three tags shows, for type 1, 2 or 3; any other type shows
                // none of them.
                itemView.tv_fix_bill_dian.visibility = if (data.type == 1) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                }
                itemView.tv_fix_bill_bao.visibility = if (data.type == 2) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                }
                itemView.tv_fix_bill_shunlu.visibility = if (data.type == 3) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                }

                itemView.tv_fix_bill_status.text = getOrderStatus(data)
                itemView.tv_fix_bill_detail_name.text = data.projectName
                itemView.tv_fix_bill_detail_desc.text = data.projectDes
                itemView.tv_fix_bill_detail_employer.text = "客户：${data.linkman}(${data.contact})"
                itemView.tv_fix_bill_datetime.text = data.createdTime

                // Each status widget is tied to a single orderStatus: the countdown to 0, the
                // total block to 2, the bid count to 3 and the republish button to 1.
                itemView.tv_fix_bill_time_limit.visibility = if (data.orderStatus == 0) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                }
                itemView.cl_fix_bill_status_total.visibility = if (data.orderStatus == 2) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                } //待进行显示
                itemView.tv_fix_bill_status_number.visibility = if (data.orderStatus == 3) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                } //待验收显示
                itemView.tv_fix_bill_status_again.visibility = if (data.orderStatus == 1) {
                    View.VISIBLE
                }
                else {
                    View.GONE
                } //订单关闭显示

                itemView.tv_fix_bill_value.text = "￥${DoubleUtils.D2String(data.totalMoney)}"
                itemView.tv_fix_bill_status_number.text = "${data.amount}人报价"

                // On success, the republish request shows the server message and reloads the list
                // from page 1.
                itemView.tv_fix_bill_status_again.onClick {
                    requestFixBillRepublishAPI(data.orderNo)
                }

                // expireTime is parsed as yyyy-MM-dd HH:mm in the device's default time zone; an
                // expiry already in the past, or any exception while parsing, hides the countdown.
                if (data.orderStatus == 0) {
                    val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    try {
                        val distanceToNow = f.parse(data.expireTime).time - System.currentTimeMillis()
                        if (distanceToNow < 0) {
                            itemView.tv_fix_bill_time_limit.visibility = View.GONE
                        }
                        else {
                            itemView.tv_fix_bill_time_limit.visibility = View.VISIBLE
                            val model = DateHelper.getDistanceTime(data.expireTime)
                            itemView.tv_fix_bill_time_limit.text = "距离关闭还剩${model.d}天${model.h}时${model.m}分"
                        }
                    } catch (e: Exception) {
                        itemView.tv_fix_bill_time_limit.visibility = View.GONE
                    }
                }

                // The row click passes orderNo to the detail screen under the
                // FixBillDetailActivity_mFixBillId extra; when offline it only shows a message.
                itemView.onClick {
                    if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                        showMsg(resources.getString(R.string.str_no_network))
                    }
                    else {
                        requireActivity().startActivity<FixBillDetailActivity>("FixBillDetailActivity_mFixBillId" to data.orderNo)
                    }
                }
            }
        }
        // Old sub-adapters are cleared and a full notify is sent only for page 1; later pages rely
        // on addAdapter alone to show their rows.
        if (mPage == 1) {
            mDelegateAdapter?.clear()
        }
        mDelegateAdapter?.addAdapter(adapter)
        if (mPage == 1) {
            mDelegateAdapter?.notifyDataSetChanged()
        }
    }

    /*
 * 订单状态：0：待雇佣 1:已关闭 2:待进行 3:待验收 4:已完成 5:服务中
 * */
    private fun getOrderStatus(item: FixBillListModel.Data): String {
        // Any code outside 0–5 shows "未知". Status 1 shows "订单关闭" here, while its tab label is
        // "已关闭".
        return when (item.orderStatus) {
            0 -> "待雇佣"
            1 -> "订单关闭"
            2 -> "待进行"
            3 -> "待验收"
            4 -> "已完成"
            5 -> "服务中"
            else -> "未知"
        }
    }

    private fun getOrderType(): String {
        // Maps a tab label to the server's type code. TYPE_STATUS_ALL and any unmatched label send
        // "", and no tab maps to status 4.
        return when (mType) {
            TYPE_STATUS_ING -> "0"
            TYPE_STATUS_CLOSED -> "1"
            TYPE_STATUS_PAY -> "2"
            TYPE_STATUS_RECEIVE -> "3"
            TYPE_STATUS_SERVICE -> "5"
            else -> ""
        }
    }

    /**
     * Each time the fragment becomes visible again, the list reloads from page 1.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        mIsHidden = hidden

        if (mIsHidden) {
            return
        }

        refreshPage()
    }

    /**
     * On resume, the list refreshes only while the fragment is shown.
     */
    override fun onResume() {
        super.onResume()

        if (mIsHidden) {
            return
        }

        refreshPage()
    }

    /**
     * Sends a GET with token, page, limit and type, with load set to false so no waiting layer is
     * used. The body is parsed twice: ResponseModel gives code and msg, and FixBillListModel gives
     * the rows. Code 401 goes to onTokenLose, 500 goes to on500Error, any other non-zero code is
     * reported as a failure, and 0 stores the page.
     */
    private fun requestFixBillList() {
        val token = SharedPreferencesUtils.getParam(activity!!, "token", "").toString()
        val params = arrayOf("token" to token, "page" to mPage.toString(), "limit" to mLimit.toString(), "type" to getOrderType())
        // Without a context no request is sent, and the spinner started by the gesture is not
        // ended here.
        obtainContext()?.let {
            val url = "/installorder/myOrderList"
            val load = false
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    if (response.isNullOrEmpty()) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_data_null), load)
                        return
                    }

                    Log.e(url, response)

                    cacheAPI(this, url, response)

                    val jsonResult = Gson().fromJson<ResponseModel>(response, ResponseModel::class.java)
                    val fixBillManageModel = Gson().fromJson<FixBillListModel>(response, FixBillListModel::class.java)

                    // A null parse result is reported together with the raw response text appended
                    // to the error string.
                    if (jsonResult == null) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_data_error) + response, load)
                        return
                    }

                    if (jsonResult.code == 401) {
                        // Context checks after the asynchronous reply skip the UI work once the
                        // fragment has no context.
                        if (obtainContext() == null) {
                            return
                        }

                        onRequestFailedLoading(this@FixBillListFragment, url, jsonResult.msg, load, jsonResult.code)
                        onTokenLose()
                        return
                    }
                    if (jsonResult.code == 500) {
                        if (obtainContext() == null) {
                            return
                        }

                        if (load) {
                            WaitingLayerUtils.waitingDismiss()
                        }

                        on500Error(url, jsonResult.msg, -1)
                        return
                    }

                    if (jsonResult.code != 0) {
                        onRequestFailedLoading(this@FixBillListFragment, url, jsonResult.msg, load, jsonResult.code)
                        return
                    }

                    if (obtainContext() == null) {
                        return
                    }

                    if (load) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    // The model must be replaced before pageLoadSucceed, because bindFixBill reads
                    // its rows from this field.
                    mFixBillListModel = fixBillManageModel
                    pageLoadSucceed()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    Log.e("onFailure", content ?: "")

                    // Current connectivity decides which message is reported: no network or no
                    // server response.
                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_no_network), load)
                        return
                    }

                    onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_server_no_response), load)
                }
            }.apply {
                HttpUtil.get(REQUEST_HOST + url, requestParams, this)
            }
        }
    }

    /**
     * Sends a POST with token and orderNo and shows the waiting layer first; load is true so the
     * success and 500 paths dismiss it. Failure paths pass load on to onRequestFailedLoading.
     */
    private fun requestFixBillRepublishAPI(orderNo: String) {
        val token = SharedPreferencesUtils.getParam(activity, "token", "").toString()
        val params = arrayOf("token" to token, "orderNo" to orderNo)
        obtainContext()?.let {
            val url = "/installorder/republish"
            val load = true
            WaitingLayerUtils.waitingShow(it)
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    if (response.isNullOrEmpty()) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_data_null), load)
                        return
                    }

                    Log.e(url, response)

                    cacheAPI(this, url, response)

                    val jsonResult = Gson().fromJson<ResponseModel>(response, ResponseModel::class.java)
                    val fixBillManageModel = Gson().fromJson<ResponseModel>(response, ResponseModel::class.java)

                    if (jsonResult == null) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_data_error) + response, load)
                        return
                    }

                    if (jsonResult.code == 401) {
                        if (obtainContext() == null) {
                            return
                        }

                        onRequestFailedLoading(this@FixBillListFragment, url, jsonResult.msg, load, jsonResult.code)
                        onTokenLose()
                        return
                    }
                    if (jsonResult.code == 500) {
                        if (obtainContext() == null) {
                            return
                        }

                        if (load) {
                            WaitingLayerUtils.waitingDismiss()
                        }

                        on500Error(url, jsonResult.msg, -1)
                        return
                    }

                    if (jsonResult.code != 0) {
                        onRequestFailedLoading(this@FixBillListFragment, url, jsonResult.msg, load, jsonResult.code)
                        return
                    }

                    if (obtainContext() == null) {
                        return
                    }

                    if (load) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    // A success shows the server's msg and reloads from page 1, so the republished
                    // order appears with its new status.
                    showMsg(fixBillManageModel.msg)
                    refreshPage()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_no_network), load)
                        return
                    }

                    onRequestFailedLoading(this@FixBillListFragment, url, it.getString(R.string.str_server_no_response), load)
                }
            }.apply {
                HttpUtil.post(REQUEST_HOST + url, requestParams, this)
            }
        }
    }

    companion object {
        /**
         * View type shared by the recycled-pool limit and every page adapter.
         */
        private const val VIEW_TYPE_BILL_LIST = 16

        /**
         * Tab labels passed to newInstance and compared in getOrderType.
         */
        const val TYPE_STATUS_ALL = "全部"
        const val TYPE_STATUS_ING = "待雇佣"
        const val TYPE_STATUS_PAY = "待进行"
        const val TYPE_STATUS_SERVICE = "服务中"
        const val TYPE_STATUS_RECEIVE = "待验收"
        const val TYPE_STATUS_CLOSED = "已关闭"

        private const val KEY_TYPE = "FixBillListFragment.type"

        /**
         * Stores the tab label under KEY_TYPE, where initData reads it back.
         */
        fun newInstance(type: String): FixBillListFragment {
            val fragment = FixBillListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
