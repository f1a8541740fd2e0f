/*
 * Runs the balance withdrawal screen: the user enters an amount no higher than a maximum passed in
 * the launching intent, picks WeChat or Alipay, and a click on the confirm view starts a chain of
 * HTTP calls. The chain first asks the server whether a payout account of the chosen type is
 * bound. It then either offers to open BalanceBindActivity or, after a minimum-amount check,
 * collects the balance password in a PayDialog and posts the transfer. A successful transfer
 * triggers a record-detail lookup whose result opens BalanceOptResultActivity and closes this
 * screen. Every step reads mSelectPayType and inputWithdrawValue, so these fields must hold the
 * current choice and amount when each callback runs.
 */
package com.quaritix.gph.main.mine.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.BindWithdrawAccountModel
import com.quaritix.gph.model.RechargeBalanceOptDetailModel
import com.quaritix.gph.model.WithdrawResultModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.gph.widget.PayDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_withdraw.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Registers itself as the amount field's TextWatcher, so onTextChanged keeps inputWithdrawValue
 * and the confirm button's enabled look in step with the typed text.
 */
class BalanceWithdrawActivity : BaseActivity(), TextWatcher {

    /**
     * The two pay-type strings are the selection key compared in selectPayType and the response
     * handlers. They are also passed unchanged to the bind and result screens, so editing them
     * changes what those screens receive.
     */
    companion object {
        const val PAY_TYPE_WECHAT = "微信"
        const val PAY_TYPE_ALIPAY = "支付宝"

        /**
         * Intent extra key, read once in initData for the maximum amount.
         */
        const val BALANCE_MAX_WITHDRAW_AMOUNT_KEY = "最大提现金额"
    }

    /**
     * Starts as WeChat without a call to selectPayType, so the check icons shown before any tap
     * come from the layout, not from this field.
     */
    var mSelectPayType = PAY_TYPE_WECHAT//支付类型
    var mPayDate = SystemHelper.yyyy_MM_ddData//交易时间
    /**
     * The 300.0 start value is overwritten in initData by the intent extra, which defaults to 0.0
     * when absent. With 0.0 as the maximum, any positive input greys out the confirm button.
     */
    private var withdrawMax = 300.0
    /**
     * Per-channel minimums, checked only after the bind query succeeds: 0.2 passes the Alipay
     * minimum of 0.1 but is refused for WeChat's 0.3.
     */
    private var withdrawMinWX = 0.3
    private var withdrawMinAP = 0.1
    /**
     * Last successfully parsed amount; it feeds the minimum checks, the amount posted to the
     * server and the value shown on the result page.
     */
    private var inputWithdrawValue = 0.0

    /**
     * Filled only by a successful record-detail response; until then openResultPage sends an empty
     * record id.
     */
    var mBalanceOptDetailModel: RechargeBalanceOptDetailModel? = null//余额交易详情

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // initData reads views by id and through synthetic properties, so it must run after
        // setContentView above.
        initData()
    }

    private fun initData() {
        //close
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.GONE

        //title
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "提现"

        // Read before the listeners and the hint text below, so both the 'all' button and the hint
        // use this value.
        withdrawMax = intent.getDoubleExtra(BALANCE_MAX_WITHDRAW_AMOUNT_KEY, 0.0)

        //全部提现
        tv_withdraw_hint_all.onClick {
            // Setting the text fires onTextChanged, which parses it back into inputWithdrawValue;
            // the value equals the maximum, so the button stays enabled.
            et_withdraw_value_input.setText(withdrawMax.toString())
        }
        //清除内容
        iv_withdraw_value_input_clear.onClick {
            et_withdraw_value_input.text.clear()
        }
        //输入监听
        et_withdraw_value_input.addTextChangedListener(this)
        //最大提现金额
        tv_withdraw_hint_value.text = withdrawMax.toString()
        //选择微信提现方式
        v_withdraw_type_wechat.onClick {
            selectPayType(PAY_TYPE_WECHAT)
        }
        //选择支付宝提现方式
        v_withdraw_type_alipay.onClick {
            selectPayType(PAY_TYPE_ALIPAY)
        }
        //开始提现
        tv_withdraw_pay_yes.onClick {
            // The bind query takes 0 for WeChat and 1 for Alipay. The token is read from shared
            // preferences at click time, with an empty-string default when none is stored.
            requestIsBindAccountAPI(SharedPreferencesUtils.getParam(baseContext, "token", "").toString(), if (mSelectPayType == PAY_TYPE_WECHAT) 0 else 1)
        }
    }

    /**
     * Only the two known types swap the check icons; any other string is stored but leaves the
     * icons unchanged.
     */
    private fun selectPayType(type: String) {
        mSelectPayType = type
        when (mSelectPayType) {
            PAY_TYPE_WECHAT -> {
                iv_withdraw_wechat_select.imageResource = R.mipmap.shop_btn_choice_pre
                iv_withdraw_alipay_select.imageResource = R.mipmap.shop_btn_choix
            }
            PAY_TYPE_ALIPAY -> {
                iv_withdraw_wechat_select.imageResource = R.mipmap.shop_btn_choix
                iv_withdraw_alipay_select.imageResource = R.mipmap.shop_btn_choice_pre
            }
        }
    }

    /**
     * 打开页面前先检查网络，无网络时只提示
     */
    private inline fun <reified T : Activity> startActivityIfOnline(vararg params: Pair<String, Any?>) {
        // Only checks connectivity; when offline the toast is the only effect, and callers such as
        // openResultPage still run their following steps.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            AnkoInternals.internalStartActivity(this, T::class.java, params)
        }
    }

    /**
     * 未绑定账号时提示去绑定，否则校验最低金额后输入提现密码
     */
    fun doWeChatWithdraw(isSucceed: Boolean) {
        // isSucceed is the bind query's data flag, false meaning no WeChat account is bound. The
        // dialog cannot be dismissed by back or outside taps, so the user must pick a button.
        if (!isSucceed) {
            HintDialog.Builder(this)
                .addContent("未绑定微信提现账号，是否现在去绑定？")
                .addLeftButton("放弃") {
                    it.dismiss()
                }
                .addRightButton("去绑定") {
                    startActivityIfOnline<BalanceBindActivity>(Pair("绑定的账号类型", PAY_TYPE_WECHAT))
                    it.dismiss()
                }
                .addCancelable(false)
                .addCanceledOnTouchOutside(false)
                .show()
            return
        }
        // Example: an input of 0.25 with WeChat stops here since 0.25 < 0.3, showing the minimum
        // formatted by DoubleUtils.D2String and no password dialog.
        if (inputWithdrawValue < withdrawMinWX) {
            showMsg("请输入至少 " + DoubleUtils.D2String(withdrawMinWX) + " 元提现金额！")
            return
        }
        // The amount is formatted when the password is entered, so the posted value is whatever
        // inputWithdrawValue holds at that moment.
        PayDialog.Builder(this)
            .addInputFinishListener { _, pwd, payDialog ->
                requestWithdrawWeChatAPI(
                    SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                    DoubleUtils.D2String(inputWithdrawValue),
                    pwd, payDialog
                )
            }
            .show()
    }

    /**
     * Mirrors doWeChatWithdraw for Alipay, with the Alipay bind prompt, the 0.1 minimum and the
     * Alipay transfer endpoint.
     */
    fun doAliWithdraw(isSucceed: Boolean) {
        if (!isSucceed) {
            HintDialog.Builder(this)
                .addContent("未绑定支付宝提现账号，是否现在去绑定？")
                .addLeftButton("放弃") {
                    it.dismiss()
                }
                .addRightButton("去绑定") {
                    startActivityIfOnline<BalanceBindActivity>(Pair("绑定的账号类型", PAY_TYPE_ALIPAY))
                    it.dismiss()
                }
                .addCancelable(false)
                .addCanceledOnTouchOutside(false)
                .show()
            return
        }
        if (inputWithdrawValue < withdrawMinAP) {
            showMsg("请输入至少 " + DoubleUtils.D2String(withdrawMinAP) + " 元提现金额！")
            return
        }
        PayDialog.Builder(this)
            .addInputFinishListener { _, pwd, payDialog ->
                requestWithdrawAliPayAPI(
                    SharedPreferencesUtils.getParam(baseContext, "token", "").toString(),
                    DoubleUtils.D2String(inputWithdrawValue),
                    pwd, payDialog
                )
            }
            .show()

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Runs on every edit, including setText from the 'all' button and clear from the clear icon.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) {
            return
        }
        iv_withdraw_value_input_clear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        if (s.isNotEmpty()) {
            // Text that does not parse, such as a lone '.', leaves inputWithdrawValue at its
            // previous value rather than resetting it to zero.
            s.toString().toDoubleOrNull()?.let { inputWithdrawValue = it }
        } else {
            inputWithdrawValue = 0.0
        }
        // Only the upper bound is enforced here; the lower bound waits for the bind response.
        // Example: with a max of 50.0, input 50.01 makes the button unclickable at half opacity,
        // while 50.0 re-enables it.
        if (inputWithdrawValue > withdrawMax) {
            tv_withdraw_pay_yes.isClickable = false
            tv_withdraw_pay_yes.alpha = 0.5f
        } else {
            tv_withdraw_pay_yes.isClickable = true
            tv_withdraw_pay_yes.alpha = 1f
        }
    }
    /* ##################################################### API access and parsing operation ########################################################*/

    /**
     * 请求失败
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // Only a failed record-detail lookup opens the result page, with status 0, after the
        // server has accepted a transfer. Failures of the bind or transfer calls just show the
        // message and keep this screen.
        if (url == "/userbalanceoperaterecords/getUserBalanceOperateRecord") {
            openResultPage(0)
        }
        showMsg(msg)
    }

    fun openResultPage(status: Int) {
        // The pay value uses Double's own toString, e.g. 12.5 gives '￥12.5', unlike the amount
        // posted to the server, which goes through DoubleUtils.D2String.
        startActivityIfOnline<BalanceOptResultActivity>(
            Pair("com.quaritix.gph.BalanceOptResultActivity.resultType", "提现"),
            Pair("com.quaritix.gph.BalanceOptResultActivity.payType", mSelectPayType),
            Pair("com.quaritix.gph.BalanceOptResultActivity.payDate", mPayDate),
            Pair("com.quaritix.gph.BalanceOptResultActivity.payValue", "￥$inputWithdrawValue"),
            Pair("com.quaritix.gph.BalanceOptResultActivity.payRecordId", mBalanceOptDetailModel?.userBalanceOperateRecordsId
                ?: ""),
            Pair("com.quaritix.gph.BalanceOptResultActivity.resultState", status)
        )
        // Runs even when startActivityIfOnline only showed the no-network toast, so this screen
        // closes either way.
        finish()
    }

    /*
        查询是否已绑定提现账号
     */
    private fun requestIsBindAccountAPI(token: String, type: Int) {
        val url = "/userbalanceoperaterecords/isBound0penIdOrAlipayPayeeAccount"
        val params = arrayOf(
            Pair("token", token),
            Pair("type", type.toString())
        )
        // When obtainContext() yields null, the request is not sent at all and no waiting layer is
        // shown.
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            // The response handlers in this class share one order: empty body, unparsable body,
            // code 401 (token loss), code 500, any other non-zero code, then success on code 0.
            // The bind flag is read only in the last case.
            HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(url, content)
                    cacheAPI(this, url, content)

                    // The body is parsed twice from the same JSON: once for the common code and
                    // msg, and once for the typed payload.
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val bindAccountModel = Gson().fromJson(content, BindWithdrawAccountModel::class.java)

                    if (responseModel == null) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_error) + content, true)
                    } else if (responseModel.code == 401) {
                        // If the context is gone when the response arrives, the handler stops here
                        // before touching dialogs or screens.
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                        onTokenLose()
                    } else if (responseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, responseModel.msg, -1)
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                    } else {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        // Reads mSelectPayType when the response arrives, so the path taken
                        // follows the selection current at that moment.
                        when (mSelectPayType) {
                            PAY_TYPE_WECHAT -> {
                                doWeChatWithdraw(bindAccountModel.data)
                            }
                            PAY_TYPE_ALIPAY -> {
                                doAliWithdraw(bindAccountModel.data)
                            }
                            else -> {
                                // Reached only if mSelectPayType holds neither constant.
                                showMsg("未知类型")
                            }
                        }
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) { //no network
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_no_network), true)
                    } else { //network is ok
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }

    /*
        提现给支付宝
     */
    private fun requestWithdrawAliPayAPI(token: String, amount: String, balancePassword: String, payDialog: PayDialog) {
        // Posts the Alipay transfer with the token, the D2String-formatted amount and the balance
        // password from the PayDialog.
        val url = "/alipay/appTransfer"
        val params = arrayOf(
            Pair("token", token),
            Pair("amount", amount),
            Pair("balancePassword", balancePassword)
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            // Uses POST, unlike the bind and detail queries, which use GET.
            HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(url, content)
                    cacheAPI(this, url, content)

                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val withdrawResultModel = Gson().fromJson(content, WithdrawResultModel::class.java)

                    if (responseModel == null) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_error) + content, true)
                    } else if (responseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                        onTokenLose()
                    } else if (responseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, responseModel.msg, -1)
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                    } else {
                        // On success the password dialog closes and the record-detail lookup
                        // follows with status 1, reusing the same token.
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        payDialog.dismiss()
                        requestBalanceOptDetailAPI(1, token)
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(context)) { //no network
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_no_network), true)
                    } else { //network is ok
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }

    /*
        提现给微信
     */
    private fun requestWithdrawWeChatAPI(token: String, amount: String, balancePassword: String, payDialog: PayDialog) {
        // Same flow as the Alipay transfer, posted to the WeChat endpoint.
        val url = "/weixinPay/transfers"
        val params = arrayOf(
            Pair("token", token),
            Pair("amount", amount),
            Pair("balancePassword", balancePassword)
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(url, content)
                    cacheAPI(this, url, content)

                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val withdrawResultModel = Gson().fromJson(content, WithdrawResultModel::class.java)

                    if (responseModel == null) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_error) + content, true)
                    } else if (responseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                        onTokenLose()
                    } else if (responseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, responseModel.msg, -1)
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                    } else {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        payDialog.dismiss()
                        requestBalanceOptDetailAPI(1, token)
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(context)) { //no network
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_no_network), true)
                    } else { //network is ok
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }


    /**
     * request [余额交易详情]
     */
    fun requestBalanceOptDetailAPI(status: Int, token: String) {
        // Called after a successful transfer; status passes through unchanged to openResultPage,
        // so a successful lookup opens the result page with 1.
        val url = "/userbalanceoperaterecords/getUserBalanceOperateRecord"
        // payType is '2' for Alipay and '1' otherwise, a different numbering from the 0/1 used by
        // the bind query; businessType is always '2' here.
        val params = arrayOf(
            Pair("businessType", "2"),
            Pair("payType", if (mSelectPayType == PAY_TYPE_ALIPAY) "2" else "1"),
            Pair("token", token)
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            params.forEach {
                requestParams.put(it.first, it.second)
            }
            HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(url, content)
                    cacheAPI(this, url, content)

                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val balanceOptDetailModel = Gson().fromJson(content, RechargeBalanceOptDetailModel::class.java)

                    if (responseModel == null) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_data_error) + content, true)
                    } else if (responseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                        onTokenLose()
                    } else if (responseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, responseModel.msg, -1)
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, responseModel.msg, true, responseModel.code)
                    } else {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        // The server's payDate replaces the date the field started with, so the
                        // result page shows the recorded time.
                        mPayDate = balanceOptDetailModel.payDate
                        mBalanceOptDetailModel = balanceOptDetailModel
                        openResultPage(status)
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")
                    // Network errors are split into no-network and server-no-response messages by
                    // checking connectivity at the time of failure.
                    if (!NetworkHelper.isNetworkAvailable(context)) { //no network
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_no_network), true)

                    } else { //network is ok
                        onRequestFailedLoading(this@BalanceWithdrawActivity, url, context.getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }
}
