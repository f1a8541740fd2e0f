/*
 * Runs a checkout screen. It reads the order id, amount and purpose code (mAttach) from the
 * launching intent, asks the server whether the user may pay by IOU, then builds a list of payment
 * methods the user can pick from. The next button sends the payment to WeChat Pay, Alipay, a
 * password-protected balance payment, an IOU application, or the zhuangxiang balance path when
 * that toggle is on. Each path calls a server endpoint chosen by mAttach and ends in
 * startPayStatusActivity, which opens the result screen for that purpose and closes the cashier.
 * bindIntent must run before refreshPage so the list is built for the right purpose, and
 * mSelectPos must stay in step with the adapter's own selection index.
 */
package com.quaritix.gph.bill.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.FixBillPayResultActivity
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.main.mine.activity.IOURepayResultActivity
import com.quaritix.gph.model.BaseModel
import com.quaritix.gph.model.CashierPayModel
import com.quaritix.gph.model.IOUUserModel
import com.quaritix.gph.model.SignatureModel
import com.quaritix.gph.pay.alipay.Alipay
import com.quaritix.gph.pay.weixin.WXPay
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.IOUPayHintDialog
import com.quaritix.gph.widget.PayDialog
import com.quaritix.reslib.data.api.requestGetAPINoCheck
import com.quaritix.reslib.data.api.requestGetAPIWithLoading
import com.quaritix.reslib.data.api.requestPostAPIWithLoading
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_cashier.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements IMultipleStatusPage, so refreshPage, pageLoadFailed and pageLoadSucceed control the
 * waiting layer, and onRequestFailed sends failed requests down the same failure path.
 */
class CashierActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Amount shown in the IOU hint dialog. It falls back to mMoney when the intent has no
     * whiteBarOrderRealPay, and the dialog shows "0.00" if both are null.
     */
    private var mWhiteBarOrderRealPay: String? = null
    private var mOrderId: String? = null
    private var mMoney: String? = null
    /**
     * Read by doPay to choose the method, so it must stay in step with the row the adapter
     * highlights. It starts from the intent's "type" extra.
     */
    private var mSelectPos = 0//默认支付方式选择位置（选择第一个）
    private var mAttach = 1//支付概述类型(1为购物，2为欠款偿还，5为修车还款，6为买课，7为会员开通，9为续贷)
    private var mPayTypeList = arrayListOf<CashierPayModel>()
    private lateinit var mCashierAdapter: CashierAdapter
    private var mIsIOUUser = false//是否是白条用户
    private var mIOUPayDialogHint: IOUPayHintDialog? = null
    /**
     * Toggled by the zhuangxiang row. While true, the next button ignores mSelectPos and pays
     * through requestBalanceZXPayAPI.
     */
    private var mSelectedZX = false
    /**
     * Name of the request parameter that carries mOrderId in requestBalancePayAPI. doBalancePay
     * rewrites it for each purpose, for example "orderNo" for courses and "vipType" for
     * membership.
     */
    private var expenseRecordsIds = "expenseRecordsIds"
    /**
     * Sent with the signature requests and with the installBalancePay balance request. bindIntent
     * keeps the previous value when a new intent has no masterId.
     */
    private var mMasterId = ""
    /**
     * Identifies the renewal record for attach 9. It replaces the order id in the renewal balance
     * request and is sent alongside it in the renewal signature requests.
     */
    private var orderPostponeRecordsId = ""//续贷id


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Runs before refreshPage so mAttach and the order fields are set when the payment list is
        // built.
        bindIntent(intent)
        refreshPage()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only rebinds the fields and the amount label. The payment list is not rebuilt, so a new
        // mAttach changes the listed methods only after a later refreshPage.
        bindIntent(intent)//刷新收银台信息
    }

    override fun refreshPage() {
        // Closes any layer left open by an earlier load before opening a new one for this load.
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)
        // With no network the IOU check is skipped and only a message is shown, so the payment
        // list is not built until a later refresh succeeds.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            //没有网络时修改多布局视图状态
            pageLoadFailed(resources.getString(R.string.str_no_network))
        } else {
            //有网络正常所做的操作
            loadPage()
        }
    }

    /**
     * A null or empty message only closes the waiting layer and shows no toast.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
    }

    /**
     * Handles any failed request the same way as a failed page load: it shows the message and
     * closes the waiting layer.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    /**
     * Each call overwrites the order id, the amount, attach (default 1) and the selected position
     * (default 0). If the order id or the money is missing it returns before saving them or
     * updating the label, so the label keeps its previous text.
     */
    private fun bindIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        mOrderId = intent.getStringExtra("orderId");
        mMoney = intent.getStringExtra("money");
        mAttach = intent.getIntExtra("attach", 1);
        mSelectPos = intent.getIntExtra("type", 0);
        mWhiteBarOrderRealPay = intent.getStringExtra("whiteBarOrderRealPay") ?: mMoney
        mMasterId = intent.getStringExtra("masterId") ?: mMasterId
        orderPostponeRecordsId = intent.getStringExtra("orderPostponeRecordsId") ?: orderPostponeRecordsId
        if (mOrderId == null || mMoney == null) {
            return
        }
        //保存订单号和金额
        SharedPreferencesUtils.setParam(this, "orderId", mOrderId!!)
        SharedPreferencesUtils.setParam(this, "orderMoney", mMoney!!)
        // For example, money "99.00" is shown as ￥99.00.
        tv_cashier_value.text = "￥$mMoney"
    }

    /**
     * 加载页面
     */
    private fun loadPage() {
        // The token comes from shared preferences, or is an empty string if none is stored. The
        // answer to the IOU check continues in onPageLoaded.
        requestIsIOUUserAPI(SharedPreferencesUtils.getParam(this, "token", "").toString());
    }

    fun onPageLoaded(iouUserModel: IOUUserModel) {
        // Only data == 1 marks the user as IOU-eligible. Any other value leaves the IOU method out
        // of the list.
        mIsIOUUser = iouUserModel.data == 1;
        bindPayTypeViews();
        pageLoadSucceed();
    }

    private fun bindPayTypeViews() {
        // Cleared first because every page load rebuilds the list. Without this, a refresh would
        // append the methods a second time.
        mPayTypeList.clear()

        //添加支付方式
        //微信支付
        mPayTypeList.add(
            CashierPayModel(getString(R.string.str_pay_wxpay), "微信安全支付", R.mipmap.ic_balance_wechat)
        )
        //支付宝支付
        mPayTypeList.add(
            CashierPayModel(getString(R.string.str_pay_alipay), "方便、快捷", R.mipmap.ic_balance_alipay)
        )
        //余额支付
        if (mAttach != 6 || mAttach != 7) {
            mPayTypeList.add(
                CashierPayModel(getString(R.string.str_pay_balance), "方便、快捷", R.mipmap.ic_balance_balance)
            )
        }
        //商城支付才能用白条支付
        //白条支付,判断用户是否能使用白条
        if (mAttach == 1 && mIsIOUUser) {
            mPayTypeList.add(
                CashierPayModel(getString(R.string.str_pay_iou), "这月买 下月还", R.mipmap.ic_balance_iou)
            )
        }

        //购物时显示庄享支付选项
        if (mAttach == 1) {
            // The zhuangxiang toggle row is made visible only for shopping orders.
            layout_zhuangxiang_type.visibility = View.VISIBLE

        }

        // A new adapter is built on each load. Its selection starts at 0 until selectPos is called
        // below.
        mCashierAdapter = CashierAdapter(mPayTypeList)
        //支付方式点击选择
        mCashierAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Updates the activity and the adapter together so that doPay and the highlighted
                // row agree.
                mSelectPos = position
                mCashierAdapter.selectPos(position)

                //如果是点击白条支付则进行浮层提示交互
                if (mPayTypeList[mSelectPos].name == getString(R.string.str_pay_iou)) {
                    requestIOUPay()
                }
            }
        })

        // Highlights the position taken from the intent's "type" extra, which is 0 by default.
        mCashierAdapter.selectPos(mSelectPos);

        rv_cashier_pay_type.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_cashier_pay_type.adapter = mCashierAdapter

        iv_cashier_back.onClick {
            if (NetworkHelper.isNetworkAvailable(this@CashierActivity)) {
                // The back button opens MainActivity rather than just finishing, and does so only
                // when a network is available.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@CashierActivity, MainActivity::class.java, arrayOf())
            } else {
                ToastHelper.showNoNetwork(this@CashierActivity)
            }

        }

        tv_cashier_next.onClick {
            if (mSelectedZX) {//庄享支付
                doZhXiangBalancePay()
            } else {//按所选支付方式支付
                doPay()
            }
        }
        layout_zhuangxiang_type.onClick {
            // Flips the flag and swaps the check icon. The method selected in the list is left as
            // it is, but it is ignored while the flag is on.
            mSelectedZX = !mSelectedZX
            iv_zhuangxiang_select.imageResource = if (mSelectedZX) R.mipmap.shop_btn_choice_pre else R.mipmap.shop_btn_choix
        }
    }

    /**
     * Chooses the payment path by the selected method's display name. A name that matches none of
     * the four does nothing.
     */
    fun doPay() {
        val payWay = mPayTypeList[mSelectPos].name
        if (payWay == getString(R.string.str_pay_iou)) {
            requestIOUPay()
        } else if (payWay == getString(R.string.str_pay_balance)) {
            doBalancePay()//余额支付密码
        } else if (payWay == getString(R.string.str_pay_wxpay)) {
            requestWXSignature()
        } else if (payWay == getString(R.string.str_pay_alipay)) {
            requestAlipaySignature()
        }
    }

    /**
     * 白条支付申请
     * */
    private fun requestIOUPay() {
        // Closes the waiting layer before the IOU dialog opens.
        pageLoadSucceed()

        // The dialog shows the amount actually to be paid. Submitting starts the IOU application
        // and then closes the dialog.
        mIOUPayDialogHint = IOUPayHintDialog.Builder(this)
            .setMoney(mWhiteBarOrderRealPay ?: "0.00")
            .addSubmitClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //申请白条支付
                    applyIOUPay()
                    mIOUPayDialogHint?.dismiss()
                }
            }).create()
        // Every dismissal, including the one after submitting, moves the selection back to row 0.
        // The IOU row therefore never stays selected once the dialog closes.
        mIOUPayDialogHint?.setOnDismissListener {
            mSelectPos = 0
            mCashierAdapter.selectPos(0)
        }

        mIOUPayDialogHint?.show()
    }

    /**
     * 申请白条支付
     */
    private fun applyIOUPay() {
        requestApplyIOUPayAPI(SharedPreferencesUtils.getParam(this, "token", "").toString())
    }

    fun doIOUPay() {
        // IOU is listed only when mAttach is 1, so this reaches the default branch of
        // startPayStatusActivity with the IOU labels and the application-succeeded status.
        startPayStatusActivity(getString(R.string.str_iou_pay), getString(R.string.str_iou_pay_apply_succeed))
    }

    /**
     * 显示支付密码对话框
     */
    private fun doBalancePay() {
        // After the password is entered, the purpose code picks the endpoint and the request
        // builder. For example, attach 2 posts to balanceRepaymentWhiteBarOrder with the order id
        // under expenseRecordsIds.
        PayDialog.Builder(this)
            .addInputFinishListener { _: Boolean, pwd: String, dialog: PayDialog ->
                if (mAttach == 2) {
                    // Reset on every use because the other branches rewrite this field.
                    expenseRecordsIds = "expenseRecordsIds"
                    requestBalancePayAPI(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/balanceRepaymentWhiteBarOrder"
                    )
                } else if (mAttach == 6) {
                    expenseRecordsIds = "orderNo"
                    requestBalancePayAPI(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/balanceBuyCourse"
                    )
                } else if (mAttach == 7) {
                    expenseRecordsIds = "vipType"
                    // Membership sends this fixed value under vipType. Because it overwrites
                    // mOrderId, later requests from this activity also carry "3" until a new
                    // intent arrives.
                    mOrderId = "3"//会员开通固定id
                    requestBalancePayAPI(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/balanceBuyCourseVip"
                    )
                } else if (mAttach == 5) {
                    // Repair repayment uses the builder that adds masterId instead of a purpose
                    // code.
                    requestBalancePayAPImAttach(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/installBalancePay"
                    )

                } else if (mAttach == 9) {
                    requestXuGongPayAPImAttach(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/balancePayPostponeApply"
                    )

                } else {
                    // All other purposes, including shopping (1), use balancePay. The builder adds
                    // attach "3" for that endpoint.
                    requestBalancePayAPImAttach(
                        dialog,
                        SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                        pwd,
                        "/userbalanceoperaterecords/balancePay"
                    )
                }
            }.show()
    }

    /**
     * 庄享支付：输入支付密码后进行余额支付
     */
    private fun doZhXiangBalancePay() {
        // Uses the same password dialog as doBalancePay but always posts to the zhuangxiang
        // endpoint, whatever the value of mAttach.
        PayDialog.Builder(this).addInputFinishListener { _: Boolean, pwd: String, dialog: PayDialog ->
            requestBalanceZXPayAPI(dialog, SharedPreferencesUtils.getParam(baseContext, "token", "").toString(), pwd)
        }.show()
    }

    private fun requestAlipaySignature() {
        // Renewals (attach 9) need the signature request that carries orderPostponeRecordsId.
        if (mAttach == 9) {
            requestAlipayXGSignatureAPI(SharedPreferencesUtils.getParam(this, "token", "").toString())
        } else {
            requestAlipaySignatureAPI(SharedPreferencesUtils.getParam(this, "token", "").toString())
        }
    }

    private fun requestWXSignature() {
        // The same split as for Alipay: renewals use the request that carries
        // orderPostponeRecordsId.
        if (mAttach == 9) {
            requestWXXGSignatureAPI()
        } else {
            requestWXSignatureAPI()
        }
    }

    /**
     * 微信支付参数获取成功后进行支付
     */
    fun doWXPay(payParam: String) {
        // WXPay is initialised on every payment, just before doPay is called.
        WXPay.init(applicationContext, "YOUR_WECHAT_APP_ID")
        WXPay.getInstance().doPay(payParam, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity(getString(R.string.str_pay_wxpay), getString(R.string.str_pay_succeed))
            }

            override fun onError(error_code: Int) {
                // Codes 1, 2 and any unknown code only show a message and leave the cashier open.
                // Only code 3 leads to the failed-result screen.
                when (error_code) {
                    1 -> {
                        showMsg("未安装微信或微信版本过低")
                    }
                    2 -> {
                        showMsg("支付参数错误")
                    }
                    3 -> {
                        startPayStatusActivity(getString(R.string.str_pay_wxpay), getString(R.string.str_pay_failed))
                    }
                    else -> {
                        showMsg("未知错误")
                    }
                }
            }

            override fun onCancel() {
                // Cancelling only shows a message, so the user can choose another method.
                showMsg(getString(R.string.str_pay_cancel))
            }


        })
    }

    /**
     * 支付宝参数获取成功后进行支付
     */
    fun doAlipay(payParam: String) {
        Alipay(this, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity(getString(R.string.str_pay_alipay), getString(R.string.str_pay_succeed))
            }

            override fun onDealing() {
                // A pending result only shows a message and starts no result screen.
                showMsg(getString(R.string.str_paying))
            }

            override fun onError(error_code: Int) {
                // Unlike the WeChat path, every Alipay error, including codes outside 1 to 3, goes
                // on to the failed-result screen after any message.
                when (error_code) {
                    1 -> {
                        showMsg("支付失败:支付结果解析错误")
                    }
                    2 -> {
                        showMsg("支付错误:支付码支付失败")
                    }
                    3 -> {
                        showMsg("支付失败:网络连接错误")
                    }
                }

                startPayStatusActivity(getString(R.string.str_pay_alipay), getString(R.string.str_pay_failed))
            }

            override fun onCancel() {
                showMsg(getString(R.string.str_pay_cancel))
            }
        }).doPay()
    }

    /**
     * 按支付类型跳转到支付结果页面
     */
    fun startPayStatusActivity(payWay: String, payStatus: String) {

        // For renewal and membership, any status other than success only shows the status text and
        // returns. The cashier stays open and the stored order id is kept.
        if ((mAttach == 9 || mAttach == 7) && payStatus != getString(R.string.str_pay_succeed)) {
            showMsg(payStatus)
            return
        }
        if (mAttach == 9) {//续贷
            showMsg("支付成功")
            // A successful renewal shows a message and closes the cashier without opening a result
            // screen.
            finish()
        } else if (mAttach == 7) {//会员
            // A successful membership only shows a message. Closing is left to the block at the
            // end.
            showMsg("会员开通成功")
        } else if (mAttach == 6) {//课程
            SharedPreferencesUtils.setParam(this, "payWay", payWay)
            // Courses forward the mOrderId field, not the order id saved in preferences.
            val params = arrayOf(
                "payStatus" to payStatus,
                "payWay" to payWay,
                "orderId" to mOrderId
            )
            if (NetworkHelper.isNetworkAvailable(this)) {
                AnkoInternals.internalStartActivity(this, PayCheckActivity::class.java, params)
            } else {
                ToastHelper.showNoNetwork(this@CashierActivity)
            }
        } else if (mAttach == 5) {//修车
            // Repair results read the contact and address again from the current intent. A null
            // order id or amount is sent as "".
            val params = arrayOf(
                "orderNo" to (mOrderId ?: ""),
                "money" to (mMoney ?: ""),
                "payType" to payWay,
                "contact" to this@CashierActivity.intent.getStringExtra("contact"),
                "address" to this@CashierActivity.intent.getStringExtra("address"),
                "status" to payStatus
            )
            if (NetworkHelper.isNetworkAvailable(this)) {
                AnkoInternals.internalStartActivity(this, FixBillPayResultActivity::class.java, params)
            } else {
                ToastHelper.showNoNetwork(this@CashierActivity)
            }

        } else if (mAttach == 2) {
            SharedPreferencesUtils.setParam(this, "payWay", payWay)

            // The repayment result screen gets a number instead of a string. For example,
            // str_pay_failed becomes 0 and str_pay_succeed becomes 1.
            val paySafe_num = if (payStatus == getString(R.string.str_pay_succeed)) 1 else 0
            val params = arrayOf(
                "payStatus" to paySafe_num
            )
            if (NetworkHelper.isNetworkAvailable(this)) {
                AnkoInternals.internalStartActivity(this, IOURepayResultActivity::class.java, params)
            } else {
                ToastHelper.showNoNetwork(this)
            }
        } else {
            //保存支付方式
            SharedPreferencesUtils.setParam(this, "payWay", payWay)
            //发送状态到PayCheckActivity
            val orderId = SharedPreferencesUtils.getParam(this, "orderId", "")!!.toString()
            val params = arrayOf(
                "payStatus" to payStatus,
                "payWay" to payWay,
                "orderId" to orderId
            )
            if (NetworkHelper.isNetworkAvailable(this)) {
                AnkoInternals.internalStartActivity(this, PayCheckActivity::class.java, params)
            } else {
                ToastHelper.showNoNetwork(this@CashierActivity)
            }
        }

        // This runs for every mAttach value except a failed renewal or VIP payment, and also when a result screen could not be opened for
        // lack of network. The stored order id is removed and the cashier closes either way; the amount
        // stays for PayCheckActivity, which reads it after this runs.
        doAsync {
            SharedPreferencesUtils.removeParam(baseContext, "orderId")
            finish()
        }
    }

    /**
     * Shows one row per CashierPayModel and puts the checked icon on the row whose position equals
     * its own mSelectPos.
     */
    class CashierAdapter(data: MutableList<CashierPayModel>) : BaseQuickAdapter<CashierPayModel, BaseViewHolder>(R.layout.item_cashier_type, data) {
        private var mSelectPos = 0
        private var mLastSelectPos = 0
        override fun convert(helper: BaseViewHolder?, item: CashierPayModel?) {
            if (helper == null) {
                return
            }
            // Null item fields fall back to the balance icon, name and hint.
            helper.setImageResource(R.id.iv_cashier_balance, item?.payImgRes ?: R.mipmap.ic_balance_balance)
                .setText(R.id.tv_cashier_balance_title, item?.name ?: "余额支付")
                .setText(R.id.tv_cashier_balance_hint, item?.hint ?: "方便、快捷")
                .setImageResource(R.id.iv_cashier_balance_select, if (helper.adapterPosition == mSelectPos) R.mipmap.shop_btn_choice_pre else R.mipmap.shop_btn_choix)
        }

        /**
         * Rebinds both the previous row and the new row so the old tick clears. For example,
         * moving from 0 to 2 refreshes rows 0 and 2, and picking the same row refreshes it twice
         * with no visible change.
         */
        fun selectPos(pos: Int) {
            mLastSelectPos = mSelectPos
            mSelectPos = pos
            notifyItemChanged(mLastSelectPos)
            notifyItemChanged(mSelectPos)
        }
    }

    /*********************************************  接口请求  *************************************************/
    //本地标识用户是否能使用白条支付
    private fun requestIsIOUUserAPI(token: String) {
        requestGetAPIWithLoading<IOUUserModel>(
            "/whitebaruser/judgeIsWhiteBarUser",
            *arrayOf("token" to token)
        ) {
            // The IOU-eligibility answer continues in onPageLoaded, which builds the payment list.
            onPageLoaded(it)
        }
    }

    //申请白条支付
    private fun requestApplyIOUPayAPI(token: String) {
        // Sends the order id, or "" if it is null. On success, doIOUPay opens the result screen.
        requestPostAPIWithLoading<BaseModel>(
            "/whitebaruser/whiteBarApplyFor",
            *arrayOf("orderNo" to (mOrderId ?: ""), "token" to token)
        ) {
            doIOUPay()
        }
    }

    //请求支付宝支付签名
    private fun requestAlipaySignatureAPI(token: String) {
        requestGetAPIWithLoading<SignatureModel>(
            "/alipay/appPay",
            *arrayOf(
                "token" to token,
                "tradeType" to "APP",
                "attach" to (if (mAttach == 0) "1" else mAttach.toString()),
                "orderNo" to (mOrderId ?: ""),
                "masterId" to mMasterId
            )
        ) {
            doAlipay(it.data)
        }
    }


    //请求支付宝续贷支付签名
    private fun requestAlipayXGSignatureAPI(token: String) {
        // The renewal signature request adds orderPostponeRecordsId and, unlike the shopping
        // request, sends no tradeType.
        requestGetAPIWithLoading<SignatureModel>(
            "/alipay/appPay",
            *arrayOf(
                "token" to token,
                "orderPostponeRecordsId" to orderPostponeRecordsId,
                "attach" to mAttach.toString(),
                "orderNo" to (mOrderId ?: ""),
                "masterId" to mMasterId
            )
        ) {
            doAlipay(it.data)
        }
    }


    //请求续贷微信支付签名
    private fun requestWXXGSignatureAPI() {
        // Reads the token itself instead of taking it as an argument, and uses the no-check
        // request helper like the other WeChat request.
        requestGetAPINoCheck<SignatureModel>(
            "/weixinPay/getSignature",
            *arrayOf(
                "token" to (SharedPreferencesUtils.getParam(this, "token", "").toString()),
                "orderPostponeRecordsId" to orderPostponeRecordsId,
                "attach" to mAttach.toString(),
                "orderNo" to (mOrderId ?: ""),
                "masterId" to mMasterId
            )
        ) {
            doWXPay(it.data)
        }
    }


    //请求续贷余额支付
    private fun requestXuGongPayAPImAttach(
        payDialog: PayDialog,
        token: String,
        pwd: String,
        meth: String
    ) {
        // The renewal balance payment identifies the payment by orderPostponeRecordsId rather than
        // by the order id.
        requestPostAPIWithLoading<BaseModel>(
            meth,
            *arrayOf(
                "token" to token,
                "orderPostponeRecordsId" to orderPostponeRecordsId,
                "balancePassword" to pwd
            )
        ) {
            payDialog.dismiss()
            // Only a successful response closes the password dialog and reports success with the
            // balance label.
            startPayStatusActivity(getString(R.string.str_pay_balance), getString(R.string.str_pay_succeed))
        }
    }

    //请求微信支付签名
    private fun requestWXSignatureAPI() {
        // Sends the same order fields as the Alipay request, including the rule that attach 0 is
        // sent as "1".
        requestGetAPINoCheck<SignatureModel>(
            "/weixinPay/getSignature",
            *arrayOf(
                "tradeType" to "APP",
                "attach" to (if (mAttach == 0) "1" else mAttach.toString()),
                "orderNo" to (mOrderId ?: ""),
                "token" to (SharedPreferencesUtils.getParam(this@CashierActivity, "token", "").toString()),
                "masterId" to mMasterId
            )
        ) {
            doWXPay(it.data)
        }
    }

    //请求余额支付
    private fun requestBalancePayAPI(
        payDialog: PayDialog,
        token: String,
        pwd: String,
        meth: String
    ) {
        // The parameter name comes from expenseRecordsIds. For example, for attach 6 the request
        // sends orderNo with the order id.
        requestPostAPIWithLoading<BaseModel>(
            meth,
            *arrayOf(
                "token" to token,
                expenseRecordsIds to (mOrderId ?: ""),
                "balancePassword" to pwd
            )
        ) {
            payDialog.dismiss()
            startPayStatusActivity(getString(R.string.str_pay_balance), getString(R.string.str_pay_succeed))
        }
    }

    //请求余额支付
    private fun requestBalancePayAPImAttach(
        payDialog: PayDialog,
        token: String,
        pwd: String,
        meth: String
    ) {
        // The last parameter depends on the endpoint: balancePay gets attach "3", and
        // installBalancePay gets masterId.
        requestPostAPIWithLoading<BaseModel>(
            meth,
            *arrayOf(
                "token" to token,
                "orderNo" to (mOrderId ?: ""),
                "balancePassword" to pwd,
                if (meth == "/userbalanceoperaterecords/balancePay") {
                    "attach" to "3"
                } else {
                    "masterId" to mMasterId
                }
            )
        ) {
            payDialog.dismiss()
            startPayStatusActivity(getString(R.string.str_pay_balance), getString(R.string.str_pay_succeed))
        }
    }

    //请求庄享余额支付
    private fun requestBalanceZXPayAPI(
        payDialog: PayDialog,
        token: String,
        pwd: String
    ) {
        // Posts to a different endpoint from the other balance payments and sends only the token,
        // the order number and the password.
        requestPostAPIWithLoading<BaseModel>(
            "/useradmartbalance/balancePay",
            *arrayOf(
                "token" to token,
                "orderNo" to (mOrderId ?: ""),
                "balancePassword" to pwd
            )
        ) {
            payDialog.dismiss()
            // Zhuangxiang payments are reported with the ordinary balance label, so their result
            // screen looks like a balance payment.
            startPayStatusActivity(getString(R.string.str_pay_balance), getString(R.string.str_pay_succeed))
        }
    }

}
