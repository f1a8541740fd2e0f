/*
 * Runs a checkout screen for a mart order: the user enters an amount, may pick a coupon, and must
 * have a delivery address, which is reloaded on every resume. The pay button subtracts the chosen
 * coupon amount and posts an order-creation request. The pay method chosen in the list is then
 * dispatched by doPay to a balance, WeChat, Alipay or second balance-style request. Each request
 * gets a response handler that receives this activity, which exposes doPay, doAlipay, doWXPay,
 * pageLoadFailed and pageLoadSucceed as public entry points. The shared state is orderNo, which
 * nothing in this class assigns and which every pay request reads, plus the address id, coupon id
 * and coupon amount kept in fields.
 */
package com.quaritix.gph.main.home.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.bill.activity.AddLocationActivity
import com.quaritix.gph.bill.activity.BillLocationManageActivity
import com.quaritix.gph.model.BillLocationAddBean
import com.quaritix.gph.model.CashierPayModel
import com.quaritix.gph.model.CouponModel
import com.quaritix.gph.pay.alipay.Alipay
import com.quaritix.gph.pay.weixin.WXPay
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.widget.CouponDialog
import com.quaritix.gph.widget.MoneyTextWatcher
import com.quaritix.gph.widget.PayDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_shop_pay.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.uiThread
import java.math.BigDecimal

class ShopPayActivity : BaseActivity() {
    /**
     * Set by both click listeners before it is read: the pay button stores the discounted amount
     * and the coupon row stores the raw amount.
     */
    private lateinit var orderTotalAmount: String
    /**
     * Index into mPayTypeList and kept in step with the adapter's own selection, so 0 means WeChat
     * Pay by the list's build order.
     */
    private var mSelectPos = 0
    private lateinit var mCashierAdapter: CashierAdapter
    private lateinit var requestParams: RequestParams
    private var mPayTypeList = ArrayList<CashierPayModel>()
    private lateinit var mMartId: String
    private var mCouponModel: CouponModel? = null
    private var mCouponDialog: CouponDialog? = null
    /**
     * Set when a default address is found, and reset before each address load so a default from an
     * earlier load is not reused.
     */
    private var DefaultTag: Boolean = false
    private var defaultNum: Int = 0
    /**
     * 0 means no address is chosen, and the pay button then asks the user to pick one.
     */
    private var addressId = 0
    /**
     * Null or empty means no coupon, which makes requestData leave out the couponId parameter.
     */
    private var couponId: String? = null
    /**
     * The coupon amount that the pay button subtracts from the entered amount, and 0.0 until a
     * coupon is picked.
     */
    private var amount = 0.0
    private var billLocationAddBean: BillLocationAddBean? = null
    private var mCouponList: ArrayList<CouponModel.Data> = ArrayList<CouponModel.Data>()
    /**
     * Lateinit and public, so every pay request that reads it throws
     * UninitializedPropertyAccessException if it has not been assigned first.
     */
    lateinit var orderNo: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pay)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        et_money.addTextChangedListener(MoneyTextWatcher(et_money))
        val martId = intent.getStringExtra("martId")
        // A missing extra becomes an empty string, which is then sent as martId and masterId.
        mMartId = martId ?: ""
        initData()
        // Builds the pay type list and adapter before listeners are attached, so doPay can index
        // mPayTypeList.
        bindPayTypeViews()
        initListener()
    }

    private fun initListener() {
        bt_pay.setOnClickListener {
            // Passes only once initAddressData has stored a nonzero address id.
            if (addressId.toString().isNotEmpty() && addressId != 0) {
                if (et_money.text.toString().isEmpty() || et_money.text.toString()
                        .toDouble() <= 0
                ) {
                    showMsg("请输入支付金额")
                } else {
                    // The coupon amount is taken off before the order is created. For example,
                    // input "100" with amount 10.0 gives "90.0", since the coupon amount's decimal
                    // scale is kept. The total does not go below zero.
                    orderTotalAmount = BigDecimal(et_money.text.toString().trim())
                        .subtract(BigDecimal.valueOf(amount))
                        .coerceAtLeast(BigDecimal.ZERO)
                        .toPlainString()
                    requestData()
                }
            } else {
                showMsg("请选择地址")
            }
        }
        // The coupon lookup needs a positive amount because the server is asked which coupons fit
        // this total.
        rl_coupon.setOnClickListener {
            if (et_money.text.toString().isEmpty() || et_money.text.toString()
                    .toDouble() <= 0
            ) {
                showMsg("请输入支付金额")
            } else {
                // The coupon lookup gets the undiscounted amount. The pay button later overwrites
                // this value with the discounted total.
                orderTotalAmount = et_money.text.toString().trim().toString()
                requestCanUseCouponGood()
            }

        }
    }

    /**
     * Creates the order on the server. Both branches send the same fields, except that the coupon
     * branch adds couponId and uses a different response handler class.
     */
    private fun requestData() {
        // TextUtils.isEmpty treats both null and "" as no coupon. Picking the blank first dialog
        // entry stores "", which lands here.
        if (TextUtils.isEmpty(couponId)) {
            val params = arrayOf(
                "token" to (SharedPreferencesUtils.getParam(baseContext, "token", "")
                    .toString()),
                "martId" to mMartId,
                "addressId" to addressId.toString(),
                "orderTotalAmount" to orderTotalAmount
            )
            // Nothing is sent, and no waiting layer is shown, when obtainContext returns null.
            obtainContext()?.let {
                WaitingLayerUtils.waitingShow(it)
                val requestParams = RequestParams()
                for ((key, value) in params) {
                    requestParams.put(key, value)
                }
                HttpUtil.post(
                    REQUEST_HOST + "/order/addOrderOnMart", requestParams,
                    BalancePayDataHandler(
                        this,
                        "/order/addOrderOnMart",
                        it,
                        true,
                        this
                    )
                )
            }
        } else {
            val params = arrayOf(
                "token" to (SharedPreferencesUtils.getParam(baseContext, "token", "")
                    .toString()),
                "martId" to mMartId,
                "couponId" to (couponId ?: ""),
                "addressId" to addressId.toString(),
                "orderTotalAmount" to orderTotalAmount
            )
            obtainContext()?.let {
                WaitingLayerUtils.waitingShow(it)
                val requestParams = RequestParams()
                for ((key, value) in params) {
                    requestParams.put(key, value)
                }
                HttpUtil.post(
                    REQUEST_HOST + "/order/addOrderOnMart", requestParams,
                    BalancePayRetryHandler(
                        this,
                        "/order/addOrderOnMart",
                        it,
                        true,
                        this
                    )
                )
            }
        }
    }

    /**
     * Picks the flow by comparing the selected item's name with the same string resources used in
     * bindPayTypeViews. A name matching none of the four does nothing.
     */
    fun doPay() {
        val payName = mPayTypeList[mSelectPos].name
        when (payName) {
            getString(R.string.str_pay_balance) -> {
                doBalancePay()
            }
            getString(R.string.str_pay_wxpay) -> {
                requestWXSignature()
            }
            getString(R.string.str_pay_alipay) -> {
                requestAlipaySignature()
            }
            getString(R.string.zhuanxiang) -> {
                requestAlipayZhXiangSignature()
            }
        }
    }

    /**
     * Opens the password dialog and sends the entered result as the balance password. The dialog
     * is passed along so the response handler can reach it.
     */
    private fun doBalancePay() {
        PayDialog.Builder(this)
            .addInputFinishListener { _, result, dialog ->
                requestBalancePayAPImAttach(
                    dialog,
                    SharedPreferencesUtils.getParam(baseContext, "token", "")
                        .toString(),
                    result,
                    "/userbalanceoperaterecords/balancePay"
                )
            }
            .show()
    }

    private fun requestBalancePayAPImAttach(
        dialog: PayDialog,
        token: String,
        result: String,
        exchangeApi: String
    ) {
        // Unlike the second balance flow, this request marks the payment with attach "1" and
        // masterId.
        val params = arrayOf(
            "token" to token,
            "orderNo" to orderNo,
            "balancePassword" to result,
            "attach" to "1",
            "masterId" to mMartId
        )
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            val requestParams = RequestParams()
            for ((key, value) in params) {
                requestParams.put(key, value)
            }
            HttpUtil.post(
                REQUEST_HOST + exchangeApi, requestParams,
                BalancePayAttachResponseHandler(
                    this,
                    exchangeApi,
                    it,
                    true,
                    this,
                    dialog
                )
            )
        }
    }

    /**
     * Despite its name, this flow asks for a password in a PayDialog and posts to a balance
     * endpoint rather than requesting an Alipay signature.
     */
    private fun requestAlipayZhXiangSignature() {
        PayDialog.Builder(this)
            .addInputFinishListener { _, result, dialog ->
                requestBalanceZXPayAPI(
                    dialog,
                    SharedPreferencesUtils.getParam(baseContext, "token", "")
                        .toString(),
                    result
                )
            }
            .show()
    }

    private fun requestBalanceZXPayAPI(
        dialog: PayDialog,
        token: String,
        result: String
    ) {
        // Only token, order number and password are sent here, with no attach or masterId.
        val params = arrayOf(
            "token" to token,
            "orderNo" to orderNo,
            "balancePassword" to result
        )
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            val requestParams = RequestParams()
            for ((key, value) in params) {
                requestParams.put(key, value)
            }
            HttpUtil.post(
                REQUEST_HOST + "/useradmartbalance/balancePay", requestParams,
                BalancePayZXResponseHandler(
                    this,
                    "/useradmartbalance/balancePay",
                    it,
                    true,
                    this,
                    dialog
                )
            )
        }
    }

    private fun requestAlipaySignature() {
        val token = SharedPreferencesUtils.getParam(this, "token", "")
        requestAlipaySignatureAPI(
            token.toString()
        )
    }

    /**
     * Fetches the Alipay order string with a GET request. The handler receives the activity, from
     * which doAlipay is public.
     */
    private fun requestAlipaySignatureAPI(
        token: String
    ) {
        val params = arrayOf(
            "token" to token,
            "tradeType" to "APP",
            "attach" to "1",
            "orderNo" to orderNo,
            "masterId" to mMartId
        )
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            val requestParams = RequestParams()
            for ((key, value) in params) {
                requestParams.put(key, value)
            }
            HttpUtil.get(
                REQUEST_HOST + "/alipay/appPay", requestParams,
                AlipaySignatureResponseHandler(this, "/alipay/appPay", it, true, this)
            )
        }
    }

    /**
     * Runs the Alipay SDK with the signed parameter string. Every error code, known or not, ends
     * in the failed status and closes the screen. A cancel only shows a message and keeps the
     * screen open.
     */
    fun doAlipay(payParam: String) {
        Alipay(this, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity(getString(R.string.str_pay_alipay), getString(R.string.str_pay_succeed))
            }

            override fun onDealing() {
                showMsg(getString(R.string.str_paying))
            }

            // Codes 1 to 3 get specific messages and any other code gets none, but all of them
            // reach the failed status below.
            override fun onError(error_code: Int) {
                when (error_code) {
                    1 -> showMsg("支付失败:支付结果解析错误")
                    2 -> showMsg("支付错误:支付码支付失败")
                    3 -> showMsg("支付失败:网络连接错误")
                }
                startPayStatusActivity(getString(R.string.str_pay_alipay), getString(R.string.str_pay_failed))
            }

            override fun onCancel() {
                showMsg(getString(R.string.str_pay_cancel))
            }
        })
            .doPay()
    }

    /**
     * Shows the error message only when it is non-empty, then always hides the waiting indicator,
     * so handlers can call it with null.
     */
    fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }
        com.quaritix.gph.utils.WaitingLayerUtils.waitingDismiss()
    }


    private fun requestWXSignature() {
        requestWXSignatureAPI()
    }

    /**
     * Unlike the other pay requests, this one shows no waiting layer and passes false in that
     * handler argument.
     */
    private fun requestWXSignatureAPI() {
        val token =
            SharedPreferencesUtils.getParam(this, "token", "")
        val params = arrayOf(
            "tradeType" to "APP",
            "attach" to "1",
            "orderNo" to orderNo,
            "token" to token.toString(),
            "masterId" to mMartId
        )
        obtainContext()?.let {
            val requestParams = RequestParams()
            for ((key, value) in params) {
                requestParams.put(key, value)
            }
            HttpUtil.get(
                REQUEST_HOST + "/weixinPay/getSignature", requestParams,
                ShopPayWXSignatureResponseHandler(
                    this,
                    "/weixinPay/getSignature",
                    it,
                    false,
                    this
                )
            )
        }
    }

    fun pageLoadSucceed() {
        com.quaritix.gph.utils.WaitingLayerUtils.waitingDismiss()
    }

    /**
     * The WeChat SDK wrapper is initialised on each call before paying. Only error code 3 leads to
     * the failed status and closes the screen; codes 1, 2 and others only show a message.
     */
    fun doWXPay(payParam: String) {
        WXPay.init(applicationContext, "YOUR_WX_APP_ID")
        WXPay.getInstance().doPay(payParam, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity(getString(R.string.str_pay_wxpay), getString(R.string.str_pay_succeed))
            }

            override fun onError(error_code: Int) {
                when (error_code) {
                    1 -> showMsg("未安装微信或微信版本过低")
                    2 -> showMsg("支付参数错误")
                    3 -> startPayStatusActivity(getString(R.string.str_pay_wxpay), getString(R.string.str_pay_failed))
                    else -> showMsg("未知错误")
                }
            }

            override fun onCancel() {
                showMsg(getString(R.string.str_pay_cancel))
            }
        })
    }

    /**
     * Does not open another activity. It shows a success or failure message by comparing payStatus
     * with the success string, stores the pay method and finishes this screen.
     */
    fun startPayStatusActivity(payWay: String, payStatus: String) {
        if (payStatus == getString(R.string.str_pay_succeed)) {
            showMsg("支付成功")
        } else {
            showMsg("支付失败")
        }
        // Only the pay method is stored; payStatus only picks the message.
        SharedPreferencesUtils.setParam(this, "payWay", payWay)
        // The finish is posted through Anko's doAsync and uiThread, so it runs on the main thread
        // after a background hop.
        doAsync {
            uiThread {
                this@ShopPayActivity.finish()
            }
        }
    }

    private fun initData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "支付"
        // This single RequestParams is reused by every address reload in initAddView.
        requestParams = RequestParams()
    }

    /**
     * The address is reloaded on every resume, so an address added or chosen on the address
     * screens is shown on return.
     */
    override fun onResume() {
        super.onResume()
        initAddView()
    }

    private fun initAddView() {
        // The same params object is reused on each resume, and the token is put again each time.
        requestParams.put(
            "token",
            SharedPreferencesUtils.getParam(this, "token", "").toString()
        )
        val url = "https://admin.shop.example/api/address/getAll"
        HttpUtil.get(url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, response: String) {
                super.onSuccess(statusCode, response)
                if (response.isNotEmpty()) {
                    Log.e("/address/getAll", response)
                    billLocationAddBean = Gson().fromJson(
                        response, BillLocationAddBean::class.java
                    )
                    // Code 0 is treated as success. The three fields are cleared first so that an
                    // empty or changed address list cannot keep an old id or default index.
                    if (billLocationAddBean?.code == 0) {
                        DefaultTag = false
                        defaultNum = 0
                        addressId = 0
                        initAddressData(billLocationAddBean!!)
                    } else if (billLocationAddBean != null) {
                        showMsg(billLocationAddBean!!.msg)
                    }
                }
            }
        })
    }

    //数据初始化
    private fun initAddressData(billLocationAddBean: BillLocationAddBean) {
        // The listener is set again on each load and captures this response. An empty list opens
        // the add screen; otherwise the manage screen opens with fromActivity set to 2.
        rl_check_location.setOnClickListener {
            if (billLocationAddBean.data.size == 0) {
                startActivity(Intent(this, AddLocationActivity::class.java))
            } else {
                val intent = Intent(this, BillLocationManageActivity::class.java)
                intent.putExtra("fromActivity", 2)
                startActivity(intent)
            }
        }
        // An empty list leaves addressId at 0 from the reset, so the pay button will ask for an
        // address.
        if (billLocationAddBean.data.size == 0) {
            tv_addaddress.visibility = View.VISIBLE
            rl_address.visibility = View.GONE
        } else {
            // The loop does not stop at the first match, so the last default wins. For example,
            // defaults at indices 1 and 3 give defaultNum 3.
            for (i in 0 until billLocationAddBean.data.size) {
                if (billLocationAddBean.data[i].isDefault == 1) {
                    DefaultTag = true
                    defaultNum = 0 + i
                }
            }
            if (DefaultTag) {
                tv_addaddress.visibility = View.GONE
                rl_address.visibility = View.VISIBLE
                add_name.text = "收货人:" + billLocationAddBean.data[defaultNum].personName
                add_detail.text = billLocationAddBean.data[defaultNum].province + "," +
                        billLocationAddBean.data[defaultNum].city + "," +
                        billLocationAddBean.data[defaultNum].area +
                        "," + billLocationAddBean.data[defaultNum].detailedAddress
                add_phone.text = billLocationAddBean.data[defaultNum].personTel
                addressId = billLocationAddBean.data[defaultNum].id
            } else {
                tv_addaddress.visibility = View.GONE
                rl_address.visibility = View.VISIBLE
                add_name.text = billLocationAddBean.data[0].personName
                add_detail.text =
                    billLocationAddBean.data[0].province + "," + billLocationAddBean.data[0].city + "," +
                            billLocationAddBean.data[0].area + "," + billLocationAddBean.data[0].detailedAddress
                add_phone.text = billLocationAddBean.data[0].personTel
                addressId = billLocationAddBean.data[0].id
            }

        }
    }

    /**
     * Builds the four pay methods in a fixed order: WeChat, Alipay, balance, then the last option.
     * Their names must match the strings compared in doPay.
     */
    private fun bindPayTypeViews() {
        mPayTypeList.clear()
        mPayTypeList.add(
            CashierPayModel(
                getString(R.string.str_pay_wxpay),
                "微信安全支付",
                R.mipmap.ic_balance_wechat
            )
        )
        mPayTypeList.add(
            CashierPayModel(
                getString(R.string.str_pay_alipay),
                "方便、快捷",
                R.mipmap.ic_balance_alipay
            )
        )
        mPayTypeList.add(
            CashierPayModel(
                getString(R.string.str_pay_balance),
                "方便、快捷",
                R.mipmap.ic_balance_balance
            )
        )
        mPayTypeList.add(
            CashierPayModel(
                getString(R.string.zhuanxiang),
                "方便、快捷",
                R.mipmap.iv_zhuanxiang
            )
        )
        mCashierAdapter = CashierAdapter(mPayTypeList)
        // The activity's index and the adapter's index are both updated on a click, so the
        // highlighted row and the method doPay uses stay the same.
        mCashierAdapter.setOnItemClickListener { _, _, position ->
            mSelectPos = position
            mCashierAdapter.selectPos(position)
        }
        // Highlights the current selection, 0 on first build, before the list is attached.
        mCashierAdapter.selectPos(mSelectPos)
        rv_shop_pay_type.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_shop_pay_type.adapter = mCashierAdapter
    }

    /**
     * Shows each pay method with a check icon, and only the row whose adapter position equals
     * mSelectPos gets the selected icon.
     */
    class CashierAdapter(data: List<CashierPayModel>) : BaseQuickAdapter<CashierPayModel, BaseViewHolder>(
        R.layout.item_shop_type,
        data
    ) {
        private var mSelectPos = 0
        private var mLastSelectPos = 0
        override fun convert(helper: BaseViewHolder?, item: CashierPayModel?) {
            // Null items fall back to the balance icon and text, so a row always has content.
            helper ?: return
            helper.setImageResource(
                R.id.iv_cashier_balance,
                item?.payImgRes ?: R.mipmap.ic_balance_balance
            )
                .setText(R.id.tv_cashier_balance_title, item?.name ?: "余额支付")
                .setText(R.id.tv_cashier_balance_hint, item?.hint ?: "方便、快捷")
                .setImageResource(
                    R.id.iv_cashier_balance_select,
                    if (helper.adapterPosition == mSelectPos) R.mipmap.shop_btn_choice_pre else R.mipmap.shop_btn_choix
                )
        }

        /**
         * Redraws every row with notifyDataSetChanged so the old row loses its check and the new
         * row gains it.
         */
        fun selectPos(pos: Int) {
            mLastSelectPos = mSelectPos
            mSelectPos = pos
            notifyDataSetChanged()
        }
    }

    /**
     * Asks which coupons can be used for this mart and the entered total. The dialog opens only
     * when the response is non-empty and its code is 0.
     */
    private fun requestCanUseCouponGood() {
        val requestParams = RequestParams()
        requestParams.put("martId", mMartId)
        requestParams.put("goodTotalAmounts", orderTotalAmount)
        requestParams.put(
            "token",
            SharedPreferencesUtils.getParam(this, "token", "").toString()
        )
        val url = "https://admin.shop.example/api/coupon/getCanUseCoupon"
        HttpUtil.get(url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, response: String) {
                super.onSuccess(statusCode, response)
                Log.e("GOODRECOMMEND1", response)
                if (response.isEmpty()) return
                mCouponModel = Gson().fromJson(response, CouponModel::class.java)
                if (mCouponModel?.code == 0) {
                    showCouponUseDialog()
                }
            }
        })
    }

    /**
     * The dialog is built once and keeps a reference to mCouponList, so the list is cleared and
     * refilled in place rather than replaced.
     */
    private fun showCouponUseDialog() {
        mCouponList.clear()
        if (mCouponDialog == null) {
            mCouponDialog = CouponDialog(
                this,
                R.layout.dialog_coupon_use,
                R.layout.item_input_coupon,
                mCouponList
            )
        }
        mCouponDialog?.addSelectListener(object : CouponDialog.SelectListener {
            // Position 0 is the blank entry added below, so choosing it stores that entry's amount
            // and turns a null couponId into "", which means no coupon.
            override fun onSelectPos(oldPos: Int, newPos: Int) {
                mCouponDialog?.dismiss()
                amount = mCouponList[newPos].amount
                couponId = mCouponList[newPos].couponId ?: ""
            }

        })
        // A blank entry goes first, so dialog positions are shifted by one against the server's
        // list.
        mCouponList.add(CouponModel.Data())
        mCouponList.addAll(mCouponModel?.data!!)
        mCouponDialog?.notifyDataChanged()
        val ocuponId = couponId.toString()
        // A previously chosen coupon is reselected by id. If no entry matches, position stays 0,
        // the blank entry.
        if (ocuponId.isNotEmpty()) {
            var position: Int = 0
            for (i in mCouponList.indices) {
                if (mCouponList[i].couponId != null) {
                    if (mCouponList[i].couponId == ocuponId) {
                        position = i
                        break
                    }
                }

            }
            mCouponDialog?.selectCoupon(position)
        } else {
            mCouponDialog?.selectCoupon(0)
        }
        mCouponDialog?.show()
    }

}
