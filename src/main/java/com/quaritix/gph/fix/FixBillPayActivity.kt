/*
 * Shows a repair bill for payment and hands the chosen payment method to the cashier screen. The
 * bill id comes from the intent, and a GET request fetches the bill detail. On success the parsed
 * model is stored and four list sections are built: header, bill item, payment-method picker, and
 * total with a pay button. Calls run in this order: refreshPage checks the network, clears the
 * sections and requests; pageLoadSucceed then calls onPageLoaded. The sections share state through
 * mFixBillModel, mSelectPos, mContactInfo and mAddress, and the pay click reads all of them.
 */
package com.quaritix.gph.fix

import android.annotation.SuppressLint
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
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.model.FixBillModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_fix_bill_pay.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements the IMultipleStatusPage hooks: refreshPage starts a load, and the request outcome
 * ends in pageLoadSucceed or pageLoadFailed.
 */
class FixBillPayActivity : BaseActivity(), IMultipleStatusPage {

    companion object {

        /**
         * Intent extra holding the bill id; bindData reads it and requestBillDetail sends it as
         * orderNo.
         */
        const val KEY_BILL_ID = "FixBillPayActivity_BillId"
        /**
         * Each section gets its own view type so the shared recycled pool in bindData can cap
         * holders per type; the four values must stay distinct.
         */
        private var VIEW_TYPE_HEADER = 0x10
        private var VIEW_TYPE_BILL = 0x11
        private var VIEW_TYPE_PAY = 0x12
        private var VIEW_TYPE_TOTAL = 0x13
    }

    /**
     * Null until bindData runs; every section adapter is added to it, and refreshPage empties it
     * before reloading.
     */
    private var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Defaults to 0, so the first option shows as selected before any tap; the pay click sends it
     * as the "type" extra.
     */
    var mSelectPos = 0    // 0 微信 1 支付宝 2 余额
    private var mFixBillId = ""
    /**
     * Assigned only when the response code is 0, just before pageLoadSucceed; the section binders
     * read it.
     */
    var mFixBillModel: FixBillModel? = null  // 维修账单信息

    /**
     * Filled when the header row binds and read by the pay button, so they hold values only after
     * the header has been bound at least once.
     */
    var mContactInfo = ""
    var mAddress = ""

    /**
     * The content view must be set before bindData, because the synthetic rv_fix_bill_pay and
     * srl_fix_bill_pay references resolve against it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_bill_pay)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)


        bindData()
    }


    private fun bindData() {
        // Safe calls keep the toolbar setup from throwing if the layout lacks any of these ids,
        // since findViewById then returns null.
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "订单支付"

        // A missing extra becomes an empty string, which is still sent as orderNo.
        mFixBillId = intent.getStringExtra(KEY_BILL_ID) ?: ""

        // 创建VirtualLayoutManager对象
        val layoutManager = VirtualLayoutManager(this)
        // 设置recyclerview的布局管理器
        rv_fix_bill_pay.layoutManager = layoutManager
        // 设置管理多个条目的回收池
        val viewPool = RecyclerView.RecycledViewPool()
        rv_fix_bill_pay.setRecycledViewPool(viewPool)
        // Header, pay and total sections each show one row, so one recycled holder per type is
        // enough; the bill type allows up to 10.
        viewPool.setMaxRecycledViews(VIEW_TYPE_HEADER, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL, 10)
        viewPool.setMaxRecycledViews(VIEW_TYPE_PAY, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_TOTAL, 1)
        // 设置DelegateAdapter
        mDelegateAdapter = DelegateAdapter(layoutManager)
        rv_fix_bill_pay.adapter = mDelegateAdapter

        // Pull-to-refresh runs the same full reload as the first open.
        srl_fix_bill_pay.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refresh: RefreshLayout) {
                refreshPage()
            }
        })

        refreshPage()
    }

    /**
     * Without network it fails early and leaves the current sections in place. Otherwise it clears
     * them first, because onPageLoaded appends new adapters: a second refresh without the clear
     * would show the header twice.
     */
    override fun refreshPage() {

        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        mDelegateAdapter?.clear()

        loadPage()
    }

    /**
     * Ends the refresh as failed; a null or empty message stops the spinner without showing any
     * text.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        srl_fix_bill_pay.finishRefresh(false)
        if (errorMsg == null || errorMsg.isEmpty()) return
        showMsg(errorMsg)
    }

    override fun pageLoadSucceed() {
        // Stops the pull-to-refresh spinner; pageLoadFailed stops it on failure.
        srl_fix_bill_pay.finishRefresh(true)
        onPageLoaded()
    }

    /**
     * Routes request failures to pageLoadFailed; url and jsonCode are not used here.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        requestBillDetail(mFixBillId)
    }


    // 创建条目
    private fun onPageLoaded() {
        bindHeaderView()
        bindBillViews()
        bindPayViews()
        bindTotalViews()
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeaderView() {
        val adapter = object : GPHDelegateAdapter(
            this, LinearLayoutHelper(),
            R.layout.item_fix_bill_pay_header, 1, VIEW_TYPE_HEADER
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                // Rebuilt each time the row binds, so the pay button sends what was last
                // displayed.
                mContactInfo = "${mFixBillModel?.data?.linkman} ${mFixBillModel?.data?.contact}"

                mAddress = "${mFixBillModel?.data?.province} ${mFixBillModel?.data?.city} ${mFixBillModel?.data?.area} ${mFixBillModel?.data?.detailedAddress}"

                val tvContactInfo = holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_status)
                tvContactInfo.text = mContactInfo

                val tvAddress = holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_count)
                tvAddress.text = "地址：" + mAddress
            }

        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    @SuppressLint("SetTextI18n")
    private fun bindBillViews() {
        // The let block means no bill row exists when the response carried no data.
        mFixBillModel?.data?.let { data ->
            val adapter = object : GPHDelegateAdapter(
                this@FixBillPayActivity, LinearLayoutHelper(),
                R.layout.item_fix_bill_pay_detail, 1, VIEW_TYPE_BILL
            ) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)

                    GlideHelper.glide(
                        this@FixBillPayActivity,
                        holder.itemView.findViewById(R.id.iv_fix_bill_pay_img),
                        if (data.picImg.isNullOrEmpty()) R.mipmap.img_placeholder else data.picImg ?: ""
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_pay_title).text = data.projectName


                    val tvDesc = holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_pay_desc)
                    tvDesc.text = "项目描述：" + data.projectDes
                }

            }
            mDelegateAdapter?.addAdapter(adapter)
        }
    }

    private fun bindPayViews() {
        val adapter = object : GPHDelegateAdapter(
            this@FixBillPayActivity, LinearLayoutHelper(),
            R.layout.item_fix_bill_pay_pay, 1, VIEW_TYPE_PAY
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                // Listeners are reattached on every bind; indices 0, 1 and 2 match the meanings
                // noted on mSelectPos.
                var vPayWx = holder.itemView.findViewById<View>(R.id.v_fix_bill_pay_pay_wx)
                vPayWx.onClick {
                    select(0)
                }
                var vPayAli = holder.itemView.findViewById<View>(R.id.v_fix_bill_pay_pay_ali)
                vPayAli.onClick {
                    select(1)
                }

                var vPayYe = holder.itemView.findViewById<View>(R.id.v_fix_bill_pay_pay_ye)
                vPayYe.onClick {
                    select(2)
                }

                // Each check icon is selected only when its index equals mSelectPos, so exactly
                // one of the three shows as selected.
                holder.itemView.findViewById<ImageView>(R.id.iv_fix_bill_pay_pay_wx_s).setImageResource(
                    if (mSelectPos == 0) R.mipmap.coupon_select else R.mipmap.coupon_unselect
                )

                holder.itemView.findViewById<ImageView>(R.id.iv_fix_bill_pay_pay_ali_s).setImageResource(
                    if (mSelectPos == 1) R.mipmap.coupon_select else R.mipmap.coupon_unselect
                )

                holder.itemView.findViewById<ImageView>(R.id.iv_fix_bill_pay_pay_ye_s).setImageResource(
                    if (mSelectPos == 2) R.mipmap.coupon_select else R.mipmap.coupon_unselect
                )
            }

            // Updates the shared field, then rebinds only this section's row. For example, tapping
            // the Alipay row sets 1 and redraws with only that icon selected.
            fun select(pos: Int) {
                mSelectPos = pos
                notifyDataSetChanged()
            }
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    private fun bindTotalViews() {

        // The total and pay button appear only when bill data exists.
        mFixBillModel?.data?.let { data ->
            val adapter = object : GPHDelegateAdapter(
                this@FixBillPayActivity, LinearLayoutHelper(),
                R.layout.item_fix_bill_pay_pay_total, 1, VIEW_TYPE_TOTAL
            ) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)

                    // Formatted once per bind and reused both for the label and the "money" extra,
                    // so the shown and sent amounts are the same string.
                    val priceStr = DoubleUtils.D2String(data.totalMoney)
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_pay_total_value).text = "￥$priceStr"
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_pay_total_pay).onClick {
                        // Built at click time, so "type" carries the current mSelectPos rather
                        // than the value from when the row was bound.
                        val pairs = arrayOf<Pair<String, Any?>>(
                            "attach" to 5,
                            "orderId" to data.orderNo,
                            "type" to mSelectPos,
                            "money" to priceStr,
                            "address" to mAddress,
                            "contact" to mContactInfo
                        )
                        if (!NetworkHelper.isNetworkAvailable(this@FixBillPayActivity)) {
                            ToastHelper.showNoNetwork(this@FixBillPayActivity)
                        } else {
                            // Anko puts each pair into the started intent as an extra.
                            AnkoInternals.internalStartActivity(
                                this@FixBillPayActivity,
                                CashierActivity::class.java,
                                pairs
                            )
                            // Closes only once the cashier is started, so with no network the
                            // page stays open.
                            this@FixBillPayActivity.finish()
                        }
                    }
                }
            }
            mDelegateAdapter?.addAdapter(adapter)
        }


    }


    /**
     * Sends the stored token and the bill id as query parameters and shows a waiting layer for the
     * duration of the request. If obtainContext returns null it returns before showing the layer
     * or sending anything.
     */
    private fun requestBillDetail(orderId: String) {
        val url = "/installorder/myOrderDetail"
        // Fixed at true; it is passed to every onRequestFailedLoading call and gates the
        // waiting-layer dismissal in the 500 and success branches.
        val isLoading = true
        val params = listOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
            "orderNo" to orderId
        )
        val context = obtainContext() ?: return

        WaitingLayerUtils.waitingShow(context)
        val requestParams = RequestParams()
        params.forEach { requestParams.put(it.first, it.second) }

        HttpUtil.get(
            REQUEST_HOST + url,
            requestParams,
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // An empty or null body is reported as a failure with the no-data message.
                    if (content == null || content.isEmpty()) {
                        onRequestFailedLoading(
                            this@FixBillPayActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            isLoading
                        )
                        return
                    }
                    Log.e(url, content)
                    //保存接口数据
                    cacheAPI(this, url, content)

                    // The same body is parsed twice: as ResponseModel to read code and msg, and as
                    // FixBillModel to keep on success.
                    val response = Gson().fromJson(content, ResponseModel::class.java)
                    val responseObj = Gson().fromJson(content, FixBillModel::class.java)
                    // Branches are checked top to bottom. Because 401 and 500 come before the
                    // general nonzero case, they get their own handling; for example, code 500
                    // goes to on500Error, and code 3 reaches the generic failure branch.
                    when {
                        response == null -> {
                            onRequestFailedLoading(
                                this@FixBillPayActivity,
                                url,
                                context.getString(R.string.str_data_error) + "${content}",
                                isLoading
                            )
                        }
                        // Reports the failure and then calls onTokenLose.
                        response.code == 401 -> {
                            //获取上下文，当前如果是销毁状态则返回null
                            if (obtainContext() == null) return
                            onRequestFailedLoading(
                                this@FixBillPayActivity,
                                url,
                                response.msg,
                                isLoading,
                                response.code
                            )
                            onTokenLose()
                        }
                        response.code == 500 -> {
                            //获取上下文，当前如果是销毁状态则返回null
                            if (obtainContext() == null) return
                            if (isLoading) WaitingLayerUtils.waitingDismiss()
                            // Passes -1 instead of the response code to on500Error.
                            on500Error(url, response.msg, -1)
                        }
                        response.code != 0 -> {
                            onRequestFailedLoading(
                                this@FixBillPayActivity,
                                url,
                                response.msg,
                                isLoading,
                                response.code
                            )
                        }
                        else -> {
                            //获取上下文，当前如果是销毁状态则返回null
                            if (obtainContext() == null) return
                            if (isLoading) WaitingLayerUtils.waitingDismiss()

                            // The model must be stored before pageLoadSucceed, because the binders
                            // that onPageLoaded adds read it.
                            mFixBillModel = responseObj
                            pageLoadSucceed()
                        }
                    }
                }

                // Rechecks connectivity at failure time to choose between the no-network and
                // no-server-response messages.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: error.toString())

                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@FixBillPayActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            isLoading
                        )
                        return
                    }

                    onRequestFailedLoading(
                        this@FixBillPayActivity,
                        url,
                        context.getString(R.string.str_server_no_response),
                        isLoading
                    )
                }
            })
    }

}
