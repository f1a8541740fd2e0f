/*
 * Shows the user's balance for one mart and a grid of recharge options, and lets the user pay for
 * a chosen option with Alipay or WeChat Pay. onCreate reads martId from the intent and then runs
 * two loads. request() fetches the total balance, and initData() builds the grid, which
 * refreshPage() then fills. Tapping an option opens a bottom sheet that sets paySelect. Confirming
 * asks the server for a payment signature and hands it to doAlipay or doWXPay. A successful
 * payment fetches the latest balance record, then openResultPage reloads both the balance and the
 * options.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.adapter.ChargeAdapter
import com.quaritix.gph.model.AliPaySignModel
import com.quaritix.gph.model.ChargeModel
import com.quaritix.gph.model.RechargeBalanceOptDetailModel
import com.quaritix.gph.model.SpecialFundModel
import com.quaritix.gph.pay.alipay.Alipay
import com.quaritix.gph.pay.weixin.WXPay
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_charge.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements refreshPage, pageLoadFailed and pageLoadSucceed from IMultipleStatusPage. These three
 * switch the refresh layout and the empty hint for the options grid between their loading, failed
 * and loaded states.
 */
class ChargeActivity : BaseActivity(), IMultipleStatusPage{


    /**
     * Option last tapped in the grid. Its id is sent as balanceRechargeId in both signature
     * requests. Each tap overwrites it, and nothing here clears it.
     */
    private var mSelectModel: SpecialFundModel.DataBean? = null
    /**
     * Last options response whose data list was non-empty. pageLoadSucceed renders it, and a later
     * empty or failed load leaves it as it was.
     */
    var mFirstPageModel: SpecialFundModel? = null
    /**
     * Null until initData runs. Each call to initData replaces it with a new adapter that starts
     * empty.
     */
    var chargeAdapter: ChargeAdapter?=null
    /**
     * Balance record stored by requestRechargeDetailAPI after a successful payment.
     */
    var mBalanceOptDetailModel: RechargeBalanceOptDetailModel?=null
    /**
     * Starts as SystemHelper.yyyy_MM_ddData and is replaced by the payDate of the fetched balance
     * record.
     */
    var mPayDate = SystemHelper.yyyy_MM_ddData
    /**
     * Taken from the launching intent's "martId" extra. If the extra is missing it stays null, and
     * martId.toString() then sends the text "null" in both requests.
     */
    private var martId: String?=null
    /**
     * A new sheet is built on every grid tap. doAlipay, doWXPay, startPayStatusActivity and
     * openResultPage all dismiss it with !!, so they rely on a tap having created it first.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * 0 means no method is chosen, 1 means Alipay and 2 means WeChat. It is not reset when a new
     * sheet opens, so confirming without tapping a row reuses the last choice. For example, after
     * an Alipay payment a new sheet confirmed at once goes to Alipay again, and
     * requestRechargeDetailAPI sends payType "1".
     */
    var paySelect = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge)
        StatusBarUtil.setImgTransparent(this@ChargeActivity)
        martId = intent.getStringExtra("martId")
        // Passes the same martId on, so the detail screen works with the same mart as this page.
        tv_balance_detailed.onClick {
            val intent = Intent(this@ChargeActivity, ChargeListActivity::class.java)
            intent.putExtra("martId", martId)
            startActivity(intent)
        }
        iv_balance_back.onClick {
            finish()
        }
        // The balance and the option list load independently. Only request() shows the waiting
        // layer; the option request relies on the refresh layout instead.
        request()
        initData()

    }

    /**
     * Also called again from openResultPage after each payment. Every call therefore builds a new
     * empty adapter, sets the refresh listener again and registers a fresh item-click handler on
     * the new adapter before reloading.
     */
    private fun initData(){
        chargeAdapter = ChargeAdapter(null)
        rv_fix_charge_detail.layoutManager = GridLayoutManager(this@ChargeActivity, 3)
        rv_fix_charge_detail.adapter =chargeAdapter
        // Pull-to-refresh reloads only the option grid, not the total balance.
        srl_fix_charge_detail.setOnRefreshListener { _ -> refreshPage() }

        refreshPage()

        // Each tap builds a new sheet from dialog_bottom_chosepay. The two payment rows behave as
        // a radio pair: each click swaps the selected and unselected icons and records the choice
        // in paySelect.
        chargeAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            mSelectModel = chargeAdapter!!.getItem(i)
            bottomSheetDialog = BottomSheetDialog(this@ChargeActivity)
            // Inflated with a null parent, so the view gets its container only when it is set as
            // the sheet's content.
            val view1 = LayoutInflater.from(this@ChargeActivity).inflate(R.layout.dialog_bottom_chosepay, null)
            val closeTitle = view1.findViewById<View>(R.id.tv_bill_close_title)
            closeTitle.setOnClickListener { bottomSheetDialog!!.dismiss() }
            val llZhifubao = view1.findViewById<LinearLayout>(R.id.ll_zhifubao)
            val llWeixin = view1.findViewById<LinearLayout>(R.id.ll_weixin)
            val ivZhifubao = view1.findViewById<ImageView>(R.id.iv_zhifubao)
            val ivWeixin = view1.findViewById<ImageView>(R.id.iv_weixin)
            val tvSure = view1.findViewById<TextView>(R.id.tv_sure)
            llZhifubao.setOnClickListener {
                paySelect = 1
                ivZhifubao.setBackgroundResource(R.mipmap.iv_pay_select)
                ivWeixin.setBackgroundResource(R.mipmap.coupon_unselect)
            }
            llWeixin.setOnClickListener {
                paySelect = 2
                ivZhifubao.setBackgroundResource(R.mipmap.coupon_unselect)
                ivWeixin.setBackgroundResource(R.mipmap.iv_pay_select)
            }
            // Reads the token at click time. With paySelect still 0, only a toast asking for a
            // payment method appears and the sheet stays open.
            tvSure.onClick {
                var token = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
                if (paySelect == 1) {
                    // The nullable id is passed as it is; requestAlipaySignatureAPI turns a null
                    // into the text "null".
                    requestAlipaySignatureAPI(token, mSelectModel?.id)
                } else if (paySelect == 2) {
                    // mSelectModel?.id.toString() yields the text "null" when no option or id is
                    // present.
                    requestWXSignatureAPI(mSelectModel?.id.toString())
                } else {
                    Toast.makeText(this@ChargeActivity, "请选择支付方式", Toast.LENGTH_SHORT).show()
                }

            }
            bottomSheetDialog!!.setContentView(view1)
            bottomSheetDialog!!.show()
        }
    }



    /**
     * Runs only after requestAlipaySignatureAPI got code 0 and non-null data, and payParam is that
     * data string. Success moves on to the balance-record request. Error codes 1 to 3 show their
     * own message, and every error then goes through startPayStatusActivity with status 0, which
     * reloads the page. Dealing and cancel only show a message.
     */
    fun doAlipay(payParam: String) {
        bottomSheetDialog!!.dismiss()
        Alipay(this, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity("支付宝", 1)
            }

            override fun onDealing() {
                showMsg(getString(R.string.str_paying))
            }

            override fun onError(error_code: Int) {
                when (error_code) {
                    1 -> showMsg("支付失败:支付结果解析错误")
                    2 -> showMsg("支付错误:支付码支付失败")
                    3 -> showMsg("支付失败:网络连接错误")
                    else -> {
                    }
                }
                startPayStatusActivity("支付宝", 0)
            }

            override fun onCancel() {
                showMsg(getString(R.string.str_pay_cancel))
            }
        }).doPay()
    }



    /**
     * Receives the whole signature response body as payParam, whereas the Alipay path passes only
     * its data field. WXPay.init runs on every call, before getInstance() is used.
     */
    fun doWXPay(payParam: String) {
        bottomSheetDialog!!.dismiss()
        WXPay.init(applicationContext, "YOUR_WECHAT_APP_ID")
        WXPay.getInstance().doPay(payParam, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                startPayStatusActivity("微信", 1)
            }

            // Only code 3 reaches startPayStatusActivity with status 0 and reloads the page. Codes
            // 1 and 2 show a message and leave the page as it is, and other codes do nothing.
            override fun onError(error_code: Int) {
                when (error_code) {
                    1 -> showMsg("未安装微信或微信版本过低")
                    2 -> showMsg("支付参数错误")
                    3 -> startPayStatusActivity("微信", 0)
                    else -> {
                    }
                }
            }

            override fun onCancel() {
                showMsg(getString(R.string.str_pay_cancel))
            }
        })
    }


    /**
     * Status 1 first fetches the latest balance record for the chosen pay type, and only that
     * request's success calls openResultPage. If the record request fails, the page is not
     * reloaded. Any other status reloads at once.
     */
    private fun startPayStatusActivity(payWay: String, status: Int) {
        if (status == 1) {
            bottomSheetDialog!!.dismiss()
            requestRechargeDetailAPI(payWay, status,
                    SharedPreferencesUtils.getParam(baseContext, "token", "").toString())
        } else {
           openResultPage(payWay,status)
        }
    }

    /**
     * Dismisses the sheet and reloads both the total balance and the option grid. Because initData
     * runs again, the grid adapter and its click handler are rebuilt too.
     */
    fun openResultPage(payWay: String, status: Int) {
        bottomSheetDialog!!.dismiss()
        request()
        initData()
    }



    /**
     * Receives the selected option's id, which is sent as balanceRechargeId.
     */
    fun requestWXSignatureAPI(balanceRechargeId:String) {
        // tradeType "APP" and attach "8" are the same on every recharge. The token is read from
        // preferences here rather than passed in, as the Alipay request takes it.
        val params = arrayOf(
                Pair("tradeType", "APP"),
                Pair("attach", "8"),
                Pair("token", SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()),
                Pair("balanceRechargeId", balanceRechargeId)
        )
        // Nothing is sent when obtainContext() yields null. The waiting layer is dismissed in this
        // handler only just before doWXPay; every other outcome leaves it to the error helpers.
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val paramsMap = RequestParams()
            for (pair in params) { paramsMap.put(pair.first, pair.second) }
            HttpUtil.get(REQUEST_HOST + "/weixinPay/getSignature", paramsMap, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode:Int,content:String?) {
                    super.onSuccess(statusCode, content)
                    // A null or empty body counts as a failure before any parsing.
                    if (content == null || content.isEmpty()) {
                        onRequestFailedLoading("/weixinPay/getSignature", context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/weixinPay/getSignature", content)
                    cacheAPI("/weixinPay/getSignature", content)
                    // As on the Alipay path, only a readable body with code 0 reaches doWXPay; 401
                    // also forgets the login.
                    val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    // Unlike the Alipay path, code 500 takes this same branch instead of going to
                    // on500Error.
                    if (responseModel == null || responseModel.code != 0) {
                        onRequestFailedLoading("/weixinPay/getSignature", responseModel?.msg ?: (context.getString(R.string.str_data_error) + content), true, responseModel?.code ?: -1)
                        if (responseModel?.code == 401) onTokenLose()
                        return
                    }
                    // Stops silently if the context went away while the request ran, so doWXPay is
                    // never called.
                    this@ChargeActivity.obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    doWXPay(content)
                }
                override fun onFailure(throwable:Throwable,content:String?) {
                    super.onFailure(throwable, content)
                    // A transport failure is reported as "no network" when the device is offline,
                    // and otherwise as "no server response".
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading("/weixinPay/getSignature", context.getString(R.string.str_no_network), true)
                        return
                    }
                    onRequestFailedLoading("/weixinPay/getSignature", context.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }


    /*
   * @title     : 用于付款时申请支付签名
   */
    fun requestAlipaySignatureAPI(token:String,balanceRechargeId:String?) {
        // The confirm handler passes the token in. A null balanceRechargeId becomes the text
        // "null" through toString().
        val params = arrayOf(
                Pair("token", token),
                Pair("tradeType", "APP"),
                Pair("attach", "8"),
                Pair("balanceRechargeId", balanceRechargeId.toString())
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val paramsMap = RequestParams()
            for (pair in params) { paramsMap.put(pair.first, pair.second) }
            // GET request whose code-0 response carries the signed order string in its data field.
            HttpUtil.get(REQUEST_HOST + "/alipay/appPay", paramsMap, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode:Int,content:String?) {
                    super.onSuccess(statusCode, content)
                    if (content == null || content.isEmpty()) {
                        onRequestFailedLoading("/alipay/appPay", context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/alipay/appPay", content)
                    cacheAPI("/alipay/appPay", content)
                    // The body is parsed twice, once for code and msg and once for the signed
                    // data. fromJson yields null when the body is the JSON literal null, and the
                    // next check catches that.
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val aliPaySignModel = Gson().fromJson(content, AliPaySignModel::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading("/alipay/appPay", context.getString(R.string.str_data_error) + content, true)
                        return
                    }
                    // The checks run in a fixed order. 401 reports the message and calls
                    // onTokenLose. 500 dismisses the waiting layer and goes to on500Error with -1.
                    // Any other non-zero code is reported with its own code, and only 0 continues.
                    if (responseModel.code == 401) {
                        this@ChargeActivity.obtainContext() ?: return
                        onRequestFailedLoading("/alipay/appPay", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        this@ChargeActivity.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/alipay/appPay", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading("/alipay/appPay", responseModel.msg, true, responseModel.code)
                        return
                    }
                    this@ChargeActivity.obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    // Code 0 with no data only shows a message. The sheet stays open and no
                    // payment starts.
                    if (aliPaySignModel.data == null){
                        showMsg("Data 为空")
                    }else{
                        doAlipay(aliPaySignModel.data!!)
                    }
                }

                override fun onFailure(throwable:Throwable,content:String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading("/alipay/appPay", context.getString(R.string.str_no_network), true)
                        return
                    }
                    onRequestFailedLoading("/alipay/appPay", context.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }

    /**
     * Called only after a successful payment. It sends businessType "1" and payType "1" for
     * Alipay, or "2" for any other paySelect value, so paySelect must still hold the method just
     * used.
     */
    private fun requestRechargeDetailAPI(payWay: String, status: Int, token:String) {
        val params = arrayOf(
                Pair("businessType", "1"),
                Pair("payType", if ( paySelect==1) "1" else "2"),
                Pair("token", token)
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val paramsMap = RequestParams()
            for (pair in params) { paramsMap.put(pair.first, pair.second) }
            // Applies the same ordered response checks as the Alipay signature request.
            HttpUtil.get(REQUEST_HOST + "/userbalanceoperaterecords/getUserBalanceOperateRecord", paramsMap, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode:Int,content:String?) {
                    super.onSuccess(statusCode,content)
                    if (content == null || content.isEmpty()) {
                        onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/userbalanceoperaterecords/getUserBalanceOperateRecord", content)
                    cacheAPI("/userbalanceoperaterecords/getUserBalanceOperateRecord", content)
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val rechargeBalanceOptDetailModel = Gson().fromJson(content, RechargeBalanceOptDetailModel::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", context.getString(R.string.str_data_error) + content, true)
                        return
                    }
                    if (responseModel.code == 401) {
                        this@ChargeActivity.obtainContext() ?: return
                        onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        this@ChargeActivity.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/userbalanceoperaterecords/getUserBalanceOperateRecord", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", responseModel.msg, true, responseModel.code)
                        return
                    }
                    this@ChargeActivity.obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()

                    // Stores the record's payDate and the whole record, then reloads the page
                    // through openResultPage.
                    mPayDate = rechargeBalanceOptDetailModel.payDate
                    mBalanceOptDetailModel = rechargeBalanceOptDetailModel
                    openResultPage(payWay, status)
                }

                override fun onFailure(throwable:Throwable,content:String?) {
                    super.onFailure(throwable,content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", context.getString(R.string.str_no_network), true)
                        return
                    }
                    onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", context.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }

    /**
     * POSTs martId and token to getTotalBalance. On code 0 it writes ChargeModel's data field
     * straight into the balance text, with no formatting.
     */
    private fun request(){
        val params = arrayOf(
                Pair("martId", martId.toString()),
                Pair("token", SharedPreferencesUtils.getParam(applicationContext, "token", "").toString())
        )
        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)
            val paramsMap = RequestParams()
            for (pair in params) { paramsMap.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + "/useradmartbalance/getTotalBalance", paramsMap, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode:Int,content:String?) {
                    super.onSuccess(statusCode, content)
                    if (content == null || content.isEmpty()) {
                        onRequestFailedLoading("/useradmartbalance/getTotalBalance", context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/useradmartbalance/getTotalBalance", content)
                    cacheAPI("/useradmartbalance/getTotalBalance", content)
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val bean = Gson().fromJson(content, ChargeModel::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading("/useradmartbalance/getTotalBalance", context.getString(R.string.str_data_error) + content, true)
                        return
                    }
                    // Checks run in the same order as in the payment requests: 401, then 500, then
                    // any other non-zero code.
                    if (responseModel.code == 401) {
                        this@ChargeActivity.obtainContext() ?: return
                        onRequestFailedLoading("/useradmartbalance/getTotalBalance", responseModel.msg, true, responseModel.code)
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        this@ChargeActivity.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/useradmartbalance/getTotalBalance", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading("/useradmartbalance/getTotalBalance", responseModel.msg, true, responseModel.code)
                        return
                    }
                    this@ChargeActivity.obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()
                    tv_balance_total_value.text=bean.data
                }
                override fun onFailure(throwable:Throwable,content:String?) {
                    super.onFailure(throwable, content)
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading("/useradmartbalance/getTotalBalance", context.getString(R.string.str_no_network), true)
                        return
                    }
                    onRequestFailedLoading("/useradmartbalance/getTotalBalance", context.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }


    // 页面支持刷新加载
    override fun refreshPage() {
        // An offline refresh fails at once, without a request. Otherwise the no-more-data flag is
        // cleared before loading.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        srl_fix_charge_detail.setNoMoreData(false)
        loadPage()
    }

    // 页面加载失败
    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message skips the toast, but the page still switches to the failure
        // hint.
        if (errorMsg != null && errorMsg.isNotEmpty()) showMsg(errorMsg)
        // The same hint view is used for an empty list, so this text stays there until something
        // else sets it.
        tv_charge_empty_hint.text="加载失败"
        srl_fix_charge_detail.visibility= View.GONE
        tv_charge_empty_hint.visibility= View.VISIBLE
        srl_fix_charge_detail.finishRefresh(false)
    }

    // 页面加载成功
    override fun pageLoadSucceed() {
        // Ends the refresh as successful, shows the grid, hides the hint and renders
        // mFirstPageModel if one has been stored.
        srl_fix_charge_detail.finishRefresh(true)
        srl_fix_charge_detail.visibility= View.VISIBLE
        tv_charge_empty_hint.visibility= View.GONE
        // 显示页面
        mFirstPageModel?.let { onPageLoaded(it) }
    }

    // 页面加载
    private fun loadPage() {
        // The token defaults to an empty string when none is saved.
        val token = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        requestRecordListAPI(token)
    }

    // 页面内容加载完成
    private fun onPageLoaded(model: SpecialFundModel) {
        // setNewData replaces the adapter's whole list with the response's data.
        chargeAdapter?.setNewData(model.data)
    }

    // 请求充值选项列表
    private fun requestRecordListAPI(token:String) {

        // Sends the same martId and token as the balance request, but by GET and without showing
        // the waiting layer.
        val params = arrayOf(
                Pair("martId", martId.toString()),
                Pair("token", token)
        )
        obtainContext()?.let { context ->
            val paramsMap = RequestParams()
            for (pair in params) { paramsMap.put(pair.first, pair.second) }
            HttpUtil.get(REQUEST_HOST + "/useradmartbalance/getRechargeOption", paramsMap, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode:Int,content:String?) {
                    super.onSuccess(statusCode, content)
                    if (content == null || content.isEmpty()) {
                        // This request passes false as the third argument, while every other
                        // request in this class passes true.
                        onRequestFailedLoading("/useradmartbalance/getRechargeOption", context.getString(R.string.str_data_null), false)
                        return
                    }
                    Log.e("/useradmartbalance/getRechargeOption", content)
                    cacheAPI("/useradmartbalance/getRechargeOption", content)
                    val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                    val model = Gson().fromJson(content, SpecialFundModel::class.java)
                    if (responseModel == null) {
                        onRequestFailedLoading("/useradmartbalance/getRechargeOption", context.getString(R.string.str_data_error) + content, false)
                        return
                    }
                    if (responseModel.code == 401) {
                        this@ChargeActivity.obtainContext() ?: return
                        onRequestFailedLoading("/useradmartbalance/getRechargeOption", responseModel.msg, false, responseModel.code)
                        onTokenLose()
                        return
                    }
                    if (responseModel.code == 500) {
                        this@ChargeActivity.obtainContext() ?: return
                        // No waitingDismiss is needed here, since this request never shows the
                        // waiting layer.
                        on500Error("/useradmartbalance/getRechargeOption", responseModel.msg, -1)
                        return
                    }
                    if (responseModel.code != 0) {
                        onRequestFailedLoading("/useradmartbalance/getRechargeOption", responseModel.msg, false, responseModel.code)
                        return
                    }
                    this@ChargeActivity.obtainContext() ?: return
                    // A null data field fails the load. An empty list hides the grid and shows the
                    // hint with its current text, and mFirstPageModel keeps the previous result.
                    if (model.data == null) {
                        pageLoadFailed(context.getString(R.string.str_data_null))
                        return
                    }
                    if (model.data!!.isNotEmpty()) {
                        mFirstPageModel = model
                        pageLoadSucceed()
                    } else {
                        // An empty list ends the refresh as successful, but the hint is shown in
                        // place of the grid.
                        srl_fix_charge_detail.finishRefresh(true)
                        srl_fix_charge_detail.visibility= View.GONE
                        tv_charge_empty_hint.visibility= View.VISIBLE
                    }

                }

                override fun onFailure(throwable:Throwable,content:String?) {
                    super.onFailure(throwable,content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading("/useradmartbalance/getRechargeOption", context.getString(R.string.str_no_network), false)
                        return
                    }
                    onRequestFailedLoading("/useradmartbalance/getRechargeOption", context.getString(R.string.str_server_no_response), false)
                }
            })
        }
    }

}
