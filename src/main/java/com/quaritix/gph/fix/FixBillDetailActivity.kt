/*
 * Shows one repair order's detail page, identified by the order id passed in the launching intent.
 * On create, on every restart and on pull-to-refresh it clears a delegate-based list and requests
 * the order detail. The page-status callbacks then rebuild a stack of single-item sections whose
 * set depends on the order status. The activity also sends close, delete, accept and continue-work
 * requests, each showing a loading layer and passing itself to a response handler. Photos from
 * camera or album are kept as a path list mirrored into image slots. Acceptance checks the
 * comment, photos and star ratings, uploads the photos, then posts the result.
 */
package com.quaritix.gph.fix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.widget.CloseBillDialog
import com.quaritix.gph.model.FixBillListModel
import com.quaritix.gph.model.FixBillModel
import com.quaritix.gph.model.FixCloseReasonModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.PicUploadHelper
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.TakePictureManager
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.RequestParams

import java.io.File

import kotlinx.android.synthetic.main.activity_fix_bill_detail.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as its own multi-status page: refreshPage, pageLoadFailed and pageLoadSucceed are the hooks
 * the request handlers and the refresh layout drive.
 */
class FixBillDetailActivity : BaseActivity(), IMultipleStatusPage {

    companion object {
        /**
         * The same key is used to read the incoming order id and to forward it to
         * ReceiptListActivity, so both screens must agree on it.
         */
        const val FIX_BILL_ID = "FixBillDetailActivity_mFixBillId"
        const val FIX_BILL_ADDRESS = "FixBillDetailActivity_mFixBillAddress"
        const val FIX_BILL_CONTACT = "FixBillDetailActivity_mFixBillContact"
        // 续工功能
        const val FIX_BILL_XUGONG = "FixBillDetailActivity_XUGONG"

        /**
         * The four view types are consecutive (0x10 to 0x13), so each section gets its own entry
         * in the recycled view pool; the receive and complete sections share the last one.
         */
        private const val VIEW_TYPE_BILL_HEADER = 0x10
        private const val VIEW_TYPE_BILL_DETAIL = VIEW_TYPE_BILL_HEADER + 1
        private const val VIEW_TYPE_BILL_INFO = VIEW_TYPE_BILL_DETAIL + 1
        private const val VIEW_TYPE_BILL_RECEIVE = VIEW_TYPE_BILL_INFO + 1

    }

    /**
     * Replaced on every takePhoto or selectPic call; kept in a field so activity results and
     * permission results can be forwarded to the latest picker.
     */
    private var takePictureManager: TakePictureManager? = null

    /**
     * Read by every binder through safe calls, so a null model renders defaults such as empty
     * text, 0 or "未知" instead of crashing.
     */
    internal var mFixBillModel: FixBillModel? = null
    internal var mFixCloseReasonModel: FixCloseReasonModel? = null

    private var mDelegateAdapter: DelegateAdapter? = null
    private var mReasonDialog: CloseBillDialog? = null

    /**
     * Empty string when the intent carries no id; it is then sent as the order number in every
     * request unchanged.
     */
    internal var mFixBillId = ""
    internal var mAddress = ""
    internal var mContactInfo = ""

    /**
     * Local photo paths in display order; its size is kept at or below mImageViews.size by
     * bindImagePath, and updateImgList indexes both view arrays with it.
     */
    private val mImgPath = arrayListOf<String>()
    /**
     * Both arrays start empty and are used index for index (slot i and its close button), so they
     * must be assigned with equal lengths before any picture method runs.
     */
    internal var mImageViews = arrayOf<ImageView>()
    internal var mCloseViews = arrayOf<ImageView>()

    /**
     * Layout and status-bar styling must come before bindData, because bindData looks up toolbar
     * views and the synthetic list and refresh views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_bill_detail)
        StatusBarUtil.setImgTransparent(this) // 状态栏透明
        StatusBarColorUtils.setStatusBarLightMode(this.window)  // 状态栏文字深色调
        bindData(intent)
    }

/**
 *
┊
┊ *****************************************************  数据绑定
┊
 *
 */

    private fun bindData(intent: Intent) {
        // The id has to be read before the refreshPage call at the end of this method, since
        // loading uses it as the order number.
        bindIntent(intent)

        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE //需要添加底部的线
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "订单详情"

        // Every section added later is a one-item adapter laid out by this manager, so the page is
        // a vertical stack of sections in the order they are added.
        val manager = VirtualLayoutManager(this)
        rv_fix_bill_detail.layoutManager = manager
        // 设置RecycledViewPool，通过setMaxRecycledViews设置每种type的最大缓存个数
        val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
        rv_fix_bill_detail.setRecycledViewPool(viewPool)
        // Each section has exactly one item, so a pool size of 1 per type is enough to recycle it
        // without keeping extra views.
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL_HEADER, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL_DETAIL, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL_INFO, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BILL_RECEIVE, 1)
        // Sections are added to this adapter in onPageLoaded and removed by clear() in
        // refreshPage; skipping the clear would stack duplicate sections on every reload.
        mDelegateAdapter = DelegateAdapter(manager)
        rv_fix_bill_detail.adapter = mDelegateAdapter

        // 设置下拉刷新
        srl_fix_bill_detail.setOnRefreshListener {
            refreshPage()
        }

        refreshPage()
    }

    /**
     * Only the id is taken from the intent; address and contact are filled later from the loaded
     * model in bindBotViews.
     */
    private fun bindIntent(intent: Intent) {
        mFixBillId = intent.getStringExtra(FIX_BILL_ID) ?: ""
    }

/**
 *
┊
┊ *****************************************************  页面相关
┊
 *
 */

    override fun refreshPage() {
        // Without a network the old sections stay on screen and only the refresh spinner is
        // stopped with a failure plus a toast.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        // Clearing before the request means the list is empty while loading; a failed request
        // leaves it empty too.
        mDelegateAdapter?.clear()
        loadPage()
    }

    /**
     * Null or empty messages stop the spinner silently; only non-empty text is shown as a toast.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        srl_fix_bill_detail.finishRefresh(false)
        // 显示错误Toast
        if (null != errorMsg && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }

    }

    /**
     * Success stops the spinner first, then builds the sections from whatever mFixBillModel holds
     * at that moment.
     */
    override fun pageLoadSucceed() {
        srl_fix_bill_detail.finishRefresh(true)
        onPageLoaded()
    }

    /**
     * Reloads whenever the user comes back to this screen, for example from the receipt list, so
     * status changes made there show up.
     */
    override fun onRestart() {
        super.onRestart()
        refreshPage()
    }

    /**
     * Every failed request routed here, whichever endpoint it came from, is reported as a
     * page-load failure.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        requestFixBillDetailAPI(mFixBillId)
    }

    /**
     * The toolbar setup is repeated here because the right button's text and visibility change
     * with each load and must be reset to "修改" first.
     */
    private fun onPageLoaded() {
        // 设置页面基础属性 顶部标题
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE  //需要添加底部的线
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "订单详情"
        findViewById<TextView>(R.id.tv_tool_bar_right)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_right)?.text = "修改"

        // The click is handed to a separate handler object with the clicked view, which is
        // asserted non-null.
        findViewById<TextView>(R.id.tv_tool_bar_right)?.onClick {
            FixBillDetailActivityToolbarRightClick(this@FixBillDetailActivity).invoke(it!!)
        }

        // Header and bottom bar are bound for every status; the middle sections depend on the
        // status below.
        bindHeaderViews()
        bindBotViews()

        val status = mFixBillModel?.data?.orderStatus  // 0代表待雇佣, 1代表订单关闭, 2代表待进行, 3代表待验收, 4代表已完成, 5代表服务中
        // A null status also falls into else, so a missing model shows the error toast with only
        // the header section. For example, status 3 gives header plus receive section and hides
        // the right button.
        when (status) {
            0, 2 -> {
                bindDetailViews()
                bindInfoViews()
            }
            1 -> {
                bindDetailViews()
                bindInfoViews()
                // Closed orders reuse the detail and info sections but turn the right button into
                // a delete action.
                tv_tool_bar_right.visibility = View.VISIBLE
                tv_tool_bar_right.text = "删除订单"
            }
            // Orders waiting for acceptance get the rating and photo form, and the right button is
            // hidden so nothing else can be triggered.
            3 -> {
                bindReceiveViews()
                tv_tool_bar_right.visibility = View.GONE
            }

            // Completed orders use the same layout and view type as the receive section but a
            // different adapter.
            4 -> {
                bindCompleteViews()
                tv_tool_bar_right.visibility = View.VISIBLE
                tv_tool_bar_right.text = "删除订单"
            }
            // Visibility is not set here; the button stays visible from the reset at the top of
            // this method.
            5 -> {
                bindDetailViews()
                bindInfoViews()
                tv_tool_bar_right.text = "续工"
            }

            else -> showMsg("订单状态出错")
        }
    }

    /**
     * Unlike the other requests, the token comes from the caller rather than shared preferences.
     */
    internal fun requestDeleteBillAPI(orderNo: String, token: String) {
        val postParams = arrayOf(
            "token" to token,
            "orderNo" to orderNo
        )

        // 显示Loading图层
        val context = obtainContext()
        // If no context is available nothing is sent and no loading layer appears; the layer is
        // not hidden here.
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }

            // The handler gets the relative path, the context for the loading layer and this
            // activity for callbacks such as onRequestFailed.
            val url = "$REQUEST_HOST/installorder/delOrder"
            val handler = FixBillDetailDeleteBillHandler(this, "/installorder/delOrder", it, true, this)
            HttpUtil.post(url, params, handler)
        }
    }

/**
 *
┊
┊ *****************************************************  头部相关
┊
 *
 */

    /**
     * 绑定头部UI控件和数据
     */
    private fun bindHeaderViews() {
        // A one-item section; all values are read from mFixBillModel at bind time, so a rebind
        // shows the current model.
        val headerAdapter = object : GPHDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_fix_bill_detail_header,
            1,
            VIEW_TYPE_BILL_HEADER
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_status).text =
                    getBillStatus()
                // Example: an amount of 3 shows "已有3位师傅抢单"; a null amount shows 0.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_count).text =
                    "已有${mFixBillModel?.amount ?: 0}位师傅抢单"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_employer_name).text =
                    mFixBillModel?.data?.linkman ?: ""
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_employer_phone).text =
                    mFixBillModel?.data?.contact ?: ""
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_employer_address).text =
                    "地址：${mFixBillModel?.data?.detailedAddress ?: ""}"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_datetime_value).text =
                    mFixBillModel?.data?.startWorkTime ?: ""
                // A missing total is formatted as 0.0 through DoubleUtils.D2String rather than
                // left blank.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_price_value).text =
                    DoubleUtils.D2String(mFixBillModel?.data?.totalMoney ?: 0.0)
            }
        }
        mDelegateAdapter?.addAdapter(headerAdapter)
    }

    /**
     * Same code table as the comment in onPageLoaded; any other value, including null, maps to
     * "未知".
     */
    private fun getBillStatus(): String {
        return when (mFixBillModel?.data?.orderStatus) {
            0 -> "待雇佣"
            1 -> "订单关闭"
            2 -> "待进行"
            3 -> "待验收"
            4 -> "已完成"
            5 -> "服务中"
            else -> "未知"
        }
    }

/**
 *
┊
┊ *****************************************************  底部相关
┊
 *
 */

    private fun bindBotViews() {
        // Shown only for status 0 or 2. A null model has a null status, so the bar is hidden.
        if (mFixBillModel?.data?.orderStatus != 0 && mFixBillModel?.data?.orderStatus != 2) {  // 非待雇佣/待进行 则不显示底部信息
            cl_fix_bill_detail_bot_bar.visibility = View.GONE
        } else {
            // 设置地址和联系人信息
            mAddress = mFixBillModel?.data?.detailedAddress ?: ""
            // Cached in fields so the receipt-list click below forwards the values from the latest
            // load.
            mContactInfo =
                "${mFixBillModel?.data?.linkman} ${mFixBillModel?.data?.contact}"
            tv_fix_bill_detail_count_bot.text = "${mFixBillModel?.amount ?: 0}人"
            tv_fix_bill_detail_finish.onClick {
                this@FixBillDetailActivity.showEndEmploymentDialog()
            }
            // The end-employment action is offered only for status 0; status 2 keeps the bar but
            // hides this button.
            if (mFixBillModel?.data?.orderStatus != 0) {
                tv_fix_bill_detail_finish.visibility = View.GONE
            }

            // The network is checked at click time; the receipt list gets the order id, address
            // and contact under the companion keys.
            tv_fix_bill_detail_look.onClick {
                if (!NetworkHelper.isNetworkAvailable(this@FixBillDetailActivity)) {
                    ToastHelper.showNoNetwork(this@FixBillDetailActivity)
                } else {
                    AnkoInternals.internalStartActivity(
                        this@FixBillDetailActivity,
                        ReceiptListActivity::class.java,
                        arrayOf(
                            FIX_BILL_ID to mFixBillId,
                            FIX_BILL_ADDRESS to mAddress,
                            FIX_BILL_CONTACT to mContactInfo
                        )
                    )
                }
            }

            // If the list is null the four avatar views keep their previous visibility; otherwise
            // all are hidden first so a shorter list leaves no stale avatars.
            mFixBillModel?.headPortrait?.let {
                val imageViews = arrayOf(
                    iv_fix_bill_detail_t1,
                    iv_fix_bill_detail_t2,
                    iv_fix_bill_detail_t3,
                    iv_fix_bill_detail_t4
                )
                for (imageView in imageViews) {
                    imageView.visibility = View.GONE
                }
                // Example: six entries show t1 to t4 and stop at i = 4; two entries show t1 and t2
                // while t3 and t4 stay hidden.
                for (i in it.indices) {
                    // 当前只显示前四个
                    if (i < 4) {
                        imageViews[i].visibility = View.VISIBLE
                        // An empty entry loads the local receipt-people image instead of a URL.
                        GlideHelper.glide(this, imageViews[i], it[i].isEmpty().let { isEmpty ->
                            if (isEmpty)
                                R.mipmap.img_receipt_people
                            else
                                it[i]
                        })
                    } else {
                        break
                    }
                }
            }
        }


    }

/**
 *
┊
┊ *****************************************************  服务详情/待开工/服务中
┊
 *
 */

    /**
     * 服务详情/待开工/服务中
     */
    private fun bindDetailViews() {
        // The 8dp radius is converted to pixels once, and the same transformation object is reused
        // every time this section is bound.
        val radiusPx = ViewHelper.dip2px(applicationContext, 8f).toInt()
        val transformation = RoundCornersTransformation(
            this, radiusPx,
            RoundCornersTransformation.CornerType.ALL
        )
        // Used for statuses 0, 1, 2 and 5; shows the project picture, name, description, customer
        // and price.
        val detailAdapter = object : GPHDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_fix_bill_detail_detail,
            1,
            VIEW_TYPE_BILL_DETAIL
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val data = mFixBillModel?.data
                // Without order data the holder keeps its layout defaults.
                data ?: return
                // A null or empty picture URL falls back to the placeholder drawable, so the
                // non-null assertion below is only reached when a URL exists.
                GlideHelper.glide(
                    baseContext,
                    holder.itemView.findViewById<ImageView>(R.id.iv_fix_bill_detail_img),
                    data.picImg.isNullOrEmpty().let { isEmpty ->
                        if (isEmpty)
                            R.mipmap.img_placeholder
                        else
                            data.picImg!!
                    }, transformation
                )
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_name).text =
                    data.projectName
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_desc).text =
                    data.projectDes
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_employer).text =
                    "客户：${data.linkman}(${data.contact})"

                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_value).apply {
                    // A total of exactly 0.0 means no price yet and shows "待定"; any other value is
                    // formatted, for example 120.5 through D2String.
                    text = if (data.totalMoney == 0.0) "待定" else DoubleUtils.D2String(data.totalMoney)
                }
            }
        }
        mDelegateAdapter?.addAdapter(detailAdapter)
    }

/**
 *
┊
┊ *****************************************************  订单信息
┊
 *
 */

    private fun bindInfoViews() {
        // Receives this activity twice, once as the base adapter context and once more as a
        // separate argument.
        val infoAdapter = InfoViewsAdapter(
            this, this, LinearLayoutHelper(), R.layout.item_fix_bill_detail_info, 1,
            VIEW_TYPE_BILL_INFO
        )
        mDelegateAdapter?.addAdapter(infoAdapter)
    }

/**
 *
┊
┊ *****************************************************  关闭订单
┊
 *
 */

    internal fun requestCloseReasonAPI() {
        // The token defaults to an empty string when none is stored, and the request is sent
        // anyway.
        val postParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString()
        )

        // 显示Loading图层
        val context = obtainContext()
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }
            val url = "$REQUEST_HOST/installorder/closeOrderReasonList"
            val handler = FixBillDetailCloseReasonHandler(this, "/installorder/closeOrderReasonList", it, true, this)
            HttpUtil.get(url, params, handler)
        }
    }

    /**
     * The reasons are read from mFixCloseReasonModel when the dialog is created; if it is still
     * null the dialog gets an empty list.
     */
    internal fun showCloseReasonDialog() {
        // Choosing a reason sends the close request with that reason's id and dismisses the dialog
        // through the stored reference.
        mReasonDialog = CloseBillDialog.Builder(this)
            .setReasonList(getReasonList())
            .addDialogListener { _, id ->
                requestCloseBillAPI(id)
                mReasonDialog?.dismiss()
            }.create()?.apply {
                show()
            }
    }

    /**
     * Copies each reason's text and id into the dialog's own model type, keeping the server order.
     */
    private fun getReasonList(): MutableList<CloseBillDialog.ReasonModel.Data> {
        val data = mFixCloseReasonModel?.data
        // A missing reason list gives an empty list rather than null.
        data ?: return arrayListOf()
        val resultList = arrayListOf<CloseBillDialog.ReasonModel.Data>()
        data.forEach {
            resultList.add(
                CloseBillDialog.ReasonModel.Data(
                    it.reason,
                    it.installOrderCloseId
                )
            )
        }
        return resultList
    }

    /**
     * 关闭订单
     */
    private fun requestCloseBillAPI(installOrderCloseId: String) {
        // The order number sent is mFixBillId, the same id used to load the page.
        val postParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
            "installOrderCloseId" to installOrderCloseId,
            "orderNo" to mFixBillId
        )

        // 显示Loading图层
        val context = obtainContext()
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }
            val url = "$REQUEST_HOST/installorder/closeOrder"
            val handler = FixBillDetailCloseBillHandler(this, "/installorder/closeOrder", it, true, this)
            HttpUtil.post(url, params, handler)
        }
    }


    /**
     * Maps the payment method code: 1 WeChat, 2 Alipay, 3 balance; 0 and any other code show "待定".
     */
    internal fun getPayType(data: FixBillListModel.Data): String {
        return when (data.paymentMethod) {
            0 -> {
                "待定"
            }
            1 -> {
                "微信"
            }
            2 -> {
                "支付宝"
            }
            3 -> {
                "余额"
            }
            else -> {
                "待定"
            }
        }
    }

/**
 *
┊
┊ *****************************************************  验收
┊
 *
 */

    private fun bindReceiveViews() {
        // Shares the layout of the completed section; which adapter is used is decided by status 3
        // or 4 in onPageLoaded.
        val receiveAdapter = BindReceiveViewsAdapter(
            this, this, LinearLayoutHelper(),
            R.layout.item_fix_bill_detail_receive, 1, VIEW_TYPE_BILL_RECEIVE
        )
        mDelegateAdapter?.addAdapter(receiveAdapter)
    }

/**
 *
┊
┊ *****************************************************  已完成
┊
 *
 */
    private fun bindCompleteViews() {
        // Reuses VIEW_TYPE_BILL_RECEIVE. Only one of the receive and complete sections is added
        // per load, so they never compete for the single pooled view.
        val completeAdapter = CompleteViewsAdapter(
            this, this, LinearLayoutHelper(),
            R.layout.item_fix_bill_detail_receive, 1, VIEW_TYPE_BILL_RECEIVE
        )
        mDelegateAdapter?.addAdapter(completeAdapter)
    }

/**
 *
┊
┊ *****************************************************  照片相关
┊
 *
 */

    internal fun takePhoto() {
        // A fresh manager replaces any earlier one, so later activity and permission results go to
        // this capture only.
        takePictureManager = TakePictureManager(this)
        takePictureManager?.setTailor(false, 1, 1, 800, 800)
        takePictureManager?.startTakeWayByCarema()
        // On success the saved file path is added to the photo slots; on failure only a toast
        // appears and the slots stay unchanged.
        takePictureManager?.setTakePictureCallBackListener(object :
            TakePictureManager.takePictureCallBackListener {
            override fun successful(isTailor: Boolean, outFile: File, filePath: Uri) {
                val path = outFile.toString()
                Log.e("tagge", path)
                bindImagePath(path)
            }

            override fun failed(errorCode: Int, deniedPermissions: MutableList<String>) {
                showMsg("无法打开相机！")
            }
        })
    }

    /**
     * Same flow as takePhoto but picks from the album.
     */
    internal fun selectPic() {
        takePictureManager = TakePictureManager(this)
        takePictureManager?.setTailor(false, 1, 1, 800, 800)
        takePictureManager?.startTakeWayByAlbum()
        takePictureManager?.setTakePictureCallBackListener(object :
            TakePictureManager.takePictureCallBackListener {
            override fun successful(isTailor: Boolean, outFile: File, filePath: Uri) {
                val path = outFile.toString()
                Log.e("tagge", path)
                bindImagePath(path)
            }

            override fun failed(errorCode: Int, deniedPermissions: MutableList<String>) {
                showMsg("无法打开相册！")
            }
        })
    }

    /**
     * Results that are not OK are dropped before reaching the picture manager, so a cancelled
     * capture changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // A location result fills the address field looked up by id on this screen; a missing
        // intent skips only this branch.
        if (requestCode == PublishFixActivity.REQUEST_LOCATION) {
            data ?: return
            val str = data.getStringExtra("address") ?: ""
            findViewById<EditText>(R.id.et_publish_fix_address_title_hint).setText(str)
        }

        // Every OK result is also offered to the current picture manager, which runs the success
        // or failure callback for its own requests.
        takePictureManager?.attachToActivityForResult(requestCode, resultCode, data)
    }

    /**
     * The index must be valid in mImgPath; the remaining paths shift left and the slots are
     * redrawn.
     */
    internal fun removePicPathAt(index: Int) {
        mImgPath.removeAt(index)
        updateImgList()
    }

    /**
     * Permission results are forwarded so the picture manager can continue or fail its pending
     * capture.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        takePictureManager?.onRequestPermissionsResult(
            requestCode,
            permissions as Array<String>,
            grantResults
        )
    }

    /**
     * Once every slot is used, a new photo overwrites the last one. Example: 3 slots holding 3
     * paths, so the new path replaces index 2.
     */
    private fun bindImagePath(path: String) {
        if (mImgPath.size >= mImageViews.size) {
            mImgPath[mImageViews.lastIndex] = path
        } else {
            mImgPath.add(path)
        }
        updateImgList()
    }

    /**
     * Each redraw starts from scratch: every slot gets the add-picture image and a hidden close
     * button, then slots with paths are filled.
     */
    private fun updateImgList() {
        var index = 0
        // The close views drive the loop, and the same index is applied to mImageViews, so both
        // arrays must be the same length.
        for (imageView in mCloseViews) {
            imageView.visibility = View.GONE
            mImageViews[index].setImageResource(R.drawable.img_fix_publish_add_pic)
            index++
        }
        // Example: two paths and three slots show photos with close buttons in slots 0 and 1,
        // while slot 2 keeps the add image.
        for (i in mImgPath.indices) {
            mCloseViews[i].visibility = View.VISIBLE
            Glide.with(baseContext).load(mImgPath[i]).into(mImageViews[i])
        }
    }

    // 验收
    internal fun acceptProject(holder: BaseViewHolder) {
        // Checks run in order (comment, then photos, then stars), and the first failure shows its
        // toast and stops.
        val input = holder.itemView.findViewById<EditText>(R.id.et_fix_bill_detail_receive_comment)
        val content = input.text.toString()
        if (content.isEmpty()) {
            showMsg("请输入您的意见或建议~")
            return
        }

        if (mImgPath.isEmpty()) {
            showMsg("请至少上传一张完工照片")
            return
        }

        // Ratings are truncated to whole stars, so a half star counts as 0 and is rejected below.
        val projectQualityStar = holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_mass).rating.toInt()
        val constructionSpeedStar = holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_speed).rating.toInt()
        val serviceAttitudeStar = holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_manner).rating.toInt()
        // Counts how many ratings are zero; any zero blocks submission, and the toast lists
        // quality, speed and manner values.
        var count = 0
        if (constructionSpeedStar == 0) count++
        if (projectQualityStar == 0) count++
        if (serviceAttitudeStar == 0) count++
        if (count > 0) {
            showMsg("评价星级至少需要一星$projectQualityStar--$constructionSpeedStar--$serviceAttitudeStar")
            return
        }
        // The local photos are uploaded first; only their returned paths are posted with the
        // acceptance, and an upload failure shows its message without posting.
        PicUploadHelper.upload(this, mImgPath) { isSuccess, msg, imgPath ->
            if (isSuccess) {
                requestAcceptProjectAPI(
                    mFixBillId,
                    content,
                    constructionSpeedStar,
                    projectQualityStar,
                    serviceAttitudeStar,
                    imgPath
                )
            } else {
                showMsg(msg)
            }
        }

    }
/**
 *
┊
┊ *****************************************************  http接口
┊
 *
 */

    // 接口
    private fun requestFixBillDetailAPI(
        orderId: String
    ) {
        // Sent as GET with the stored token and this order id; the handler receives this activity
        // for the page-status callbacks.
        val postParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
            "orderNo" to orderId
        )

        // 显示Loading图层
        val context = obtainContext()
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }
            val url = "$REQUEST_HOST/installorder/myOrderDetail"
            val handler = FixBillDetailInfoHandler(this, "/installorder/myOrderDetail", it, true, this)
            HttpUtil.get(url, params, handler)
        }
    }

    private fun requestAcceptProjectAPI(
        orderNo: String,
        content: String,
        constructionSpeedStar: Int,
        projectQualityStar: Int,
        serviceAttitudeStar: Int,
        imgPath: Array<String>
    ) {
        // Star values are sent as strings, and the uploaded image paths are joined into one
        // comma-separated "img" field.
        val postParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
            "orderNo" to orderNo,
            "content" to content,
            "serviceAttitudeStar" to serviceAttitudeStar.toString(),
            "projectQualityStar" to projectQualityStar.toString(),
            "constructionSpeedStar" to constructionSpeedStar.toString(),
            "img" to StringHelper.array2String(imgPath, ",")
        )

        // 显示Loading图层
        val context = obtainContext()
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }
            val url = "$REQUEST_HOST/installorder/checkAndAcceptProject"
            val handler = FixBillDetailAcceptProjectHandler(this, "/installorder/checkAndAcceptProject", it, true, this)
            HttpUtil.post(url, params, handler)
        }
    }

    /**
     * 续工
     */
    internal fun requestStartWorkAPI() {
        // Posts only the token and this order's id; the right-button text "续工" for status 5 leads
        // to this request.
        val postParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
            "orderNo" to mFixBillId
        )

        // 显示Loading图层
        val context = obtainContext()
        context?.let {
            WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            for (param in postParams) {
                params.put(param.first, param.second)
            }

            // The handler is given this activity and the relative path, matching the pattern of
            // the other requests.
            val url = "$REQUEST_HOST/installorder/earlyTerminationEmployMaster"
            val handler = StartWorkResponseHandler(this, "/installorder/earlyTerminationEmployMaster", it, true, this)
            HttpUtil.post(url, params, handler)
        }
    }


}
