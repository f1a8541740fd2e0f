/*
 * Shows a paged list of order messages fetched from "/message/getMessageDetailList", with
 * pull-to-refresh, load-more and long-press deletion. Each successful page response is stored in
 * mNotifyDetailModel, then pageLoadSucceed stops the refresh or load-more indicator and calls
 * onPageLoaded, which hands off to bindNotifyViews. bindNotifyViews appends one new sub-adapter
 * per page to the DelegateAdapter, so the list grows page by page until refreshPage clears it.
 * mPage is shared by every step: it picks which indicator to finish and whether the empty view
 * shows, and it is rolled back when a later page fails. Deleting a message posts to
 * "/message/deleteMessage" and then reloads from page 1.
 */
package com.quaritix.gph.fix

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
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
import com.quaritix.gph.model.FixMsgModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class FixMsgActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds only the most recent page's response; each successful list request overwrites it
     * before bindNotifyViews reads its data.
     */
    private var mNotifyDetailModel: FixMsgModel? = null
    /**
     * 1-based page number sent as "page". It is reset to 1 by refreshPage, incremented before each
     * load-more, and decremented when a later list page fails.
     */
    private var mPage = 1
    /**
     * Sent as "limit"; a page returning fewer items than this marks the list as having no more
     * data.
     */
    private var mLimit = 10
    /**
     * Parent adapter that holds one sub-adapter per loaded page, in page order.
     */
    private var mDelegateAdapter: DelegateAdapter? = null

    companion object {
        /**
         * View type shared by every page's sub-adapter, so the recycled pool cap applies across
         * all pages.
         */
        private const val VIEW_TYPE_FIX_MSG = 0x102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindData, because bindData looks up its views by id.
        setContentView(R.layout.activity_fix_msg)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        // 标题栏
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "广告安装"

        // 页面
        val layoutManager = VirtualLayoutManager(this)
        // The VirtualLayoutManager is attached first because the DelegateAdapter below is built on
        // this same instance.
        findViewById<RecyclerView>(R.id.rv_fix_msg).layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.rv_fix_msg).setRecycledViewPool(viewPool)
        // Keeps up to 18 recycled message rows in the shared pool, which all page adapters draw
        // from.
        viewPool.setMaxRecycledViews(VIEW_TYPE_FIX_MSG, 18)
        mDelegateAdapter = DelegateAdapter(layoutManager)
        findViewById<RecyclerView>(R.id.rv_fix_msg).adapter = mDelegateAdapter

        findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPage()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request so the next page is asked for; if the
                // request fails, onRequestFailed steps it back.
                mPage ++
                loadPage()
            }
        })

        // Initial load of page 1.
        refreshPage()
    }

    // 重新加载页面
    override fun refreshPage() {
        // When offline, a refresh at page 1 shows the empty view through pageLoadFailed. With
        // mPage above 1, only a toast appears and the refresh indicator is stopped, while the list
        // and mPage are left unchanged.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            if (mPage == 1) {
                pageLoadFailed(getString(R.string.str_no_network))
            }
            else {
                showMsg(getString(R.string.str_no_network))
                findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).finishRefresh(false)
            }
            return
        }

        // The empty view is hidden before reloading; bindNotifyViews or pageLoadFailed shows it
        // again if page 1 comes back empty or fails.
        findViewById<TextView>(R.id.tv_fix_msg_empty).visibility = View.GONE

        // All previously appended page adapters are removed; otherwise the reloaded page 1 would
        // be added after the old pages.
        mDelegateAdapter?.clear()

        mPage = 1
        loadPage()
    }

    // 页面加载失败
    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message is not toasted, but the indicators are still stopped below.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }

        // Page 1 failures end the pull-to-refresh and show the empty view; later page failures end
        // only the load-more indicator.
        if (mPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).finishRefresh(false)
            findViewById<TextView>(R.id.tv_fix_msg_empty).visibility = View.VISIBLE
        }
        else {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).finishLoadMore(false)
        }
    }

    // 页面加载成功
    override fun pageLoadSucceed() {
        // The current page decides which indicator finishes: page 1 comes from refreshPage, higher
        // pages from load-more.
        if (mPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).finishRefresh(true)
        }
        else {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).finishLoadMore(true)
        }

        // 页面加载完毕，刷新界面
        onPageLoaded()
    }

    // 请求失败回调
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // pageLoadFailed runs before the rollback, so it still sees the failed page number. For
        // example, a failed page 2 finishes load-more instead of the refresh.
        pageLoadFailed(msg)
        // Only list failures roll back the page. For example, if page 3 fails, mPage returns to 2,
        // so the next load-more asks for page 3 again; delete failures leave mPage alone.
        if (url == "/message/getMessageDetailList" && mPage > 1) {
            mPage --
        }
    }

    // 加载页面
    private fun loadPage() {
        requestFixServiceNotifyAPI()
    }

    // 页面加载完成
    private fun onPageLoaded() {
        // 还在加载中...
        if (mNotifyDetailModel == null) {
            // Nothing to bind until a list response has been stored.
            return
        }

        bindNotifyViews()
    }

    // 绑定信息栏
    private fun bindNotifyViews() {
        val dataArray = mNotifyDetailModel?.data
        // A short or empty page ends load-more. For example, 7 items with mLimit 10 sets
        // no-more-data, while exactly 10 items still allows another load-more.
        if (dataArray == null || dataArray.isEmpty() || dataArray.size < mLimit) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_msg).setNoMoreData(true)
        }
        // The empty view is only for an empty first page; an empty later page just stops
        // load-more.
        if (mPage == 1 && (dataArray == null || dataArray.isEmpty())) {
            findViewById<TextView>(R.id.tv_fix_msg_empty).visibility = View.VISIBLE
        }

        if (dataArray == null) {
            // Nothing else to add when the response has no data list.
            return
        }

        // One 10 dp rounded-corner transformation is shared by every row of this page.
        val transformation = RoundCornersTransformation(baseContext, ViewHelper.dip2px(this, 10F).toInt(), RoundCornersTransformation.CornerType.ALL)

        // 创建代理
        val fixMsgAdapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_fix_message, dataArray.size, VIEW_TYPE_FIX_MSG) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // position is used as an index into this page's own dataArray, not the whole list.
                val dataModel = dataArray[position]

                holder.itemView.findViewById<TextView>(R.id.tv_fix_msg_order).text = "订单号：" + dataModel.orderNo
                // Status codes 0 through 4 map to fixed labels, and any other value falls back to
                // an unknown-status label.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_msg_status).text = when(dataModel.orderStatus) {
                    0 -> "待雇佣"
                    1 -> "订单关闭"
                    2 -> "待付款"
                    3 -> "待验收"
                    4 -> "已完成"
                    else -> "未知状态"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_fix_msg_date).text = dataModel.createTime
                // The placeholder image resource is used when the message has no picture URL.
                GlideHelper.glide(this@FixMsgActivity.baseContext,
                    holder.itemView.findViewById(R.id.iv_fix_msg_icon),
                    if (dataModel.picImg.isEmpty()) R.mipmap.img_placeholder else dataModel.picImg,
                    transformation)

                // 长按消息删除
                holder.itemView.onLongClick(returnValue = true) {
                    // Returning true consumes the long press, and the popup deletes by the message
                    // id, not by the order number.
                    showPopupWindow(holder.itemView, dataModel.orderMessgeId)
                }

                // 点击查看订单详情
                holder.itemView.onClick {
                    // The order number is passed to the detail screen under the key
                    // "FixBillDetailActivity_mFixBillId".
                    val param = arrayOf<Pair<String, Any?>>(Pair("FixBillDetailActivity_mFixBillId", dataModel.orderNo))
                    if (NetworkHelper.isNetworkAvailable(this@FixMsgActivity)) {
                        // The detail screen opens only when the network is available; otherwise a
                        // no-network toast is shown.
                        AnkoInternals.internalStartActivity(this@FixMsgActivity, FixBillDetailActivity::class.java, param)
                    }
                    else {
                        ToastHelper.showNoNetwork(this@FixMsgActivity)
                    }
                }
            }
        }

        // The new page is appended after all earlier pages.
        mDelegateAdapter?.addAdapter(fixMsgAdapter)
        if (mPage == 1) {
            // On page 1 the adapters were just cleared, so the whole data set is refreshed.
            mDelegateAdapter?.notifyDataSetChanged()
        }
    }

    //长按 创建popWindow浮动框
    @SuppressLint("InflateParams")
    fun showPopupWindow(v: View, id :Int) {
        // The popup is inflated with no parent, which is why the lint warning is suppressed.
        val contentView = LayoutInflater.from(this).inflate(R.layout.operate_chat, null)
        // 创建一个popwindow
        val popWindow = PopupWindow(contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Measuring with unspecified constraints gives the popup a measured height before it is
        // shown, which the positioning below needs.
        popWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)//获取宽和高
        //设置popwindow的各种属性
        popWindow.isTouchable = true
        // With the focusable flag set in the constructor, touching outside dismisses the popup.
        popWindow.isOutsideTouchable = true//点击弹框外时关闭
        val location = IntArray(2)
        v.getLocationInWindow(location)//获取控件在窗口中的位置
        val height = v.height//获取控件的高度
        val popHeight = contentView.measuredHeight //获取到popwindow的高度
        // The popup sits at 6/11 of the row width. Above the row it overlaps by 3/11 of the row
        // height. For a 220x110 px row and a 60 px popup: xOff = 120, yOff = -30, and yOffAbove = -(60
        // + 110) + 30 = -140.
        val xOff = 6 * (v.width) / 11
        val yOff = -3 * height / 11
        val yOffAbove = -(popHeight + height) + 3 * height / 11
        val dm = DisplayMetrics()  //获取设备的分辨率
        this.windowManager?.defaultDisplay?.getMetrics(dm)

        // The popup opens upward when the space from the row's top down to the display bottom is
        // less than popup plus row height. For example, with a 1920 px display, a row at y=1800, a
        // 110 px row and a 60 px popup: 120 < 170, so yOffAbove is used.
        if ((dm.heightPixels - location[1] < popHeight + height)) {    //控件下方空间不足时向上弹出
            popWindow.showAsDropDown(v,xOff,yOffAbove)
        } else {
            popWindow.showAsDropDown(v,xOff,yOff)
        }
        // 恢复初始背景颜色
        popWindow.setOnDismissListener {
            // On dismiss, the long-pressed row's background is reset to white.
            v.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        contentView.findViewById<TextView>(R.id.tv_delete_chat).onClick {
            // The popup closes before the delete request starts.
            popWindow.dismiss()

            // 调用删除消息方法
            requestDeleteMessageAPI(id)
        }
    }

    // 请求订单消息详情
    private fun requestFixServiceNotifyAPI() {
        // Query for message type "6"; the token comes from shared preferences, with an empty
        // default passed through toString.
        val params = arrayOf(
            Pair("messageTypeId", "6"),
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString()),
            Pair("page", mPage.toString()),
            Pair("limit", mLimit.toString()))

        // 请求开始
        val waitingContext = obtainContext()
        // If obtainContext returns null, no waiting layer is shown and no request is sent.
        waitingContext?.let {
            WaitingLayerUtils.waitingShow(it)

            val httpParams = RequestParams()
            for (pair in params) {
                httpParams.put(pair.first, pair.second)
            }

            HttpUtil.get(REQUEST_HOST + "/message/getMessageDetailList", httpParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    // An empty body is reported as a data-null failure for this endpoint.
                    if (response == null || response.isEmpty()) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", it.getString(R.string.str_data_null), true)
                        return
                    }

                    Log.e("/message/getMessageDetailList", response)

                    // 缓存API返回结果
                    cacheAPI(this, "/message/getMessageDetailList", response)

                    // 先解析为统一的响应对象
                    val responseModel = Gson().fromJson(response, ResponseModel::class.java)

                    // 解析为自定义响应对象
                    val jsonModel = Gson().fromJson(response, FixMsgModel::class.java)

                    if (responseModel == null) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", it.getString(R.string.str_data_error) + response, true)
                        return
                    }

                    // 401 reports the failure and then calls onTokenLose, after checking that a
                    // context is still available.
                    if (responseModel.code == 401) {
                        if (this@FixMsgActivity.obtainContext() == null) {
                            return
                        }

                        this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }

                    // 500 dismisses the waiting layer itself and delegates to on500Error with code
                    // -1.
                    if (responseModel.code == 500) {
                        if (this@FixMsgActivity.obtainContext() == null) {
                            return
                        }

                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/message/getMessageDetailList", responseModel.msg, -1)
                        return
                    }

                    // Any other non-zero code is a failure carrying the server's message and code.
                    if (responseModel.code != 0) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", responseModel.msg, true, responseModel.code)
                        return
                    }

                    // The context is checked again before touching the UI, since the response
                    // arrives asynchronously.
                    if (this@FixMsgActivity.obtainContext() == null) {
                        return
                    }

                    WaitingLayerUtils.waitingDismiss()

                    // 通过接口，显示主界面
                    mNotifyDetailModel = jsonModel
                    pageLoadSucceed()
                }

                // Transport failures are split into no network and no server response, using the
                // network state at failure time.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")

                    // 是否连接网络？
                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", it.getString(R.string.str_no_network), true)
                        return
                    }

                    // 连接不上服务器
                    this@FixMsgActivity.onRequestFailedLoading("/message/getMessageDetailList", it.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }

    // 请求删除消息
    private fun requestDeleteMessageAPI(id: Int) {
        // Deletes a single message; its id is sent as a string under "installOrderMessgeIds".
        val params = arrayOf(
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString()),
            Pair("installOrderMessgeIds", id.toString()))

        // 请求开始
        val waitingContext = obtainContext()
        waitingContext?.let {
            WaitingLayerUtils.waitingShow(it)

            val httpParams = RequestParams()
            for (pair in params) {
                httpParams.put(pair.first, pair.second)
            }

            // Unlike the list request, deletion is a POST; it follows the same empty, 401, 500 and
            // non-zero code handling.
            HttpUtil.post(REQUEST_HOST + "/message/deleteMessage", httpParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    if (response == null || response.isEmpty()) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", it.getString(R.string.str_data_null), true)
                        return
                    }

                    Log.e("/message/deleteMessage", response)

                    // 缓存API返回结果
                    cacheAPI(this, "/message/deleteMessage", response)

                    // 先解析为统一的响应对象
                    val responseModel = Gson().fromJson(response, ResponseModel::class.java)

                    // 解析为自定义响应对象
                    val jsonModel = Gson().fromJson(response, ResponseModel::class.java)

                    if (responseModel == null) {

                        this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", it.getString(R.string.str_data_error) + response, true)
                        return
                    }

                    if (responseModel.code == 401) {
                        if (this@FixMsgActivity.obtainContext() == null) {
                            return
                        }

                        this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }

                    if (responseModel.code == 500) {
                        if (this@FixMsgActivity.obtainContext() == null) {
                            return
                        }

                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/message/deleteMessage", responseModel.msg, -1)
                        return
                    }

                    if (responseModel.code != 0) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", responseModel.msg, true, responseModel.code)
                        return
                    }

                    // The context is checked again before touching the UI after the asynchronous
                    // response.
                    if (this@FixMsgActivity.obtainContext() == null) {
                        return
                    }

                    // The waiting layer is closed here only on success; the failure paths above
                    // hand off to onRequestFailedLoading or on500Error.
                    WaitingLayerUtils.waitingDismiss()

                    // 删除成功，刷新页面
                    refreshPage()
                }

                // Transport failures on delete use the same network check as the list request,
                // with delete's own endpoint path.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    // 是否连接网络？
                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", it.getString(R.string.str_no_network), true)
                        return
                    }

                    // 连接不上服务器
                    this@FixMsgActivity.onRequestFailedLoading("/message/deleteMessage", it.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }
}
