/*
 * Shows the detail of one balance record. It reads a record id from the launching intent and
 * fetches that record using the stored token. It then fills the labels according to the record's
 * business type. Control runs onCreate → initData → loadPage → requestBalanceOptDetailAPI →
 * onPageLoaded. The response is parsed twice, once as the generic envelope and once as the typed
 * detail model. Every failure path goes through onRequestFailedLoading or on500Error, and
 * onRequestFailed shows the empty layout.
 */
package com.quaritix.gph.main.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.model.ChargeListDetails
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_charge_list_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 充值记录明细
 */
class ChargeListDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which callers pass the record id; its value is just the class
         * name string.
         */
        const val DETAILED_ID_KEY = "ChargeListDetailActivity"
        /**
         * Business type codes compared with response.data.businessType in onPageLoaded; 1 gets
         * recharge labels, 2 consumption labels and 3 refund labels.
         */
        const val TYPE_DETAILED_RECHARGE = 1
        const val TYPE_DETAILED_USE = 2
        const val TYPE_DETAILED_TUIKUI = 3

    }

    /**
     * Stays empty until initData reads the extra; sent as the balanceRecordsId request parameter.
     */
    private var balanceRecordsId = ""
    /**
     * Overwritten by onPageLoaded; a null or unknown type only sets the fallback title and leaves
     * the detail rows untouched.
     */
    private var mDetailedType: Int? = TYPE_DETAILED_RECHARGE


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout R is fully qualified because the imported R is the resource library's, used here
        // only for strings.
        setContentView(com.quaritix.gph.R.layout.activity_charge_list_detail)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        iv_tool_bar_back?.onClick {
            finish()
        }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = ""
        // Must run after setContentView because initData and the request callbacks touch the
        // synthetic views.
        initData()
    }

    private fun initData() {
        // A missing extra becomes "", so the request is still sent, with an empty id.
        balanceRecordsId = intent.getStringExtra(DETAILED_ID_KEY) ?: ""
        Log.i("info","--------------------------"+balanceRecordsId)
        iv_tool_bar_back?.onClick {
            finish()
        }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = ""
        loadPage()
    }

    /**
     * Shows the empty-state layout and the message; only onPageLoaded hides it again.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        rl_detail_empty.visibility = View.VISIBLE
        showMsg(msg)
    }

    private fun loadPage() {
        // getParam returns a general value, hence toString; a missing token is sent as "".
        val token = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
        requestBalanceOptDetailAPI(token)
    }

    @SuppressLint("SetTextI18n")
    fun onPageLoaded(response: ChargeListDetails) {
        // Hides the empty layout in case an earlier failure showed it.
        rl_detail_empty.visibility = View.GONE
        mDetailedType = response.data?.businessType
        // Example: businessType 2 gives the title "消费金额" and a value prefixed with "- "; 1 and 3
        // both get "+ ".
        tv_tool_bar_title.text = when (mDetailedType) {
            TYPE_DETAILED_RECHARGE -> "充值明细"
            TYPE_DETAILED_USE -> "消费金额"
            TYPE_DETAILED_TUIKUI -> "退款金额"
            else -> "消费明细"
        }
        if (mDetailedType == TYPE_DETAILED_USE){
            tv_charge_detailed_value_title.text = "消费金额："
            // A null amount falls back to 0.00 before formatting, so the row never shows "null".
            tv_charge_detailed_value.text = "- ${DoubleUtils.D2String(response.data?.amount ?: 0.00)}元"
            tv_charge_detailed_date_title.text = "消费时间："
            tv_charge_detailed_date.text = response.data?.paymentTime ?: "未知"
            tv_charge_detailed_type_title.text = "消费方式："
            // payType 1 and 2 get their own labels; any other value, null included, shows the
            // balance-payment label.
            tv_charge_detailed_type.text = when(response.data?.payType){
                1 -> "微信"
                2 -> "支付宝"
                else -> "余额支付"
            }
            tv_charge_detailed_balance_title.text = "余额"
            tv_charge_detailed_balance.text = DoubleUtils.D2String(response.data?.surplusMoney ?: 0.00)
    }
    else if (mDetailedType == TYPE_DETAILED_RECHARGE){
            // Same fields as the consumption branch, but with recharge titles and a "+" sign.
            tv_charge_detailed_value_title.text = "充值金额："
            tv_charge_detailed_value.text = "+ ${DoubleUtils.D2String(response.data?.amount ?: 0.00)}元"
            tv_charge_detailed_date_title.text = "充值时间："
            tv_charge_detailed_date.text = response.data?.paymentTime ?: "未知"
            tv_charge_detailed_type_title.text = "充值方式："
            tv_charge_detailed_type.text = when(response.data?.payType){
                1 -> "微信"
                2 -> "支付宝"
                else -> "余额支付"
            }
            tv_charge_detailed_balance_title.text = "余额"
            tv_charge_detailed_balance.text = DoubleUtils.D2String(response.data?.surplusMoney ?: 0.00)
        }else if (mDetailedType == TYPE_DETAILED_TUIKUI){
            // Refund branch; like recharge, the amount carries a "+" sign.
            tv_charge_detailed_value_title.text = "退款金额："
            tv_charge_detailed_value.text = "+ ${DoubleUtils.D2String(response.data?.amount ?: 0.00)}元"
            tv_charge_detailed_date_title.text = "退款时间："
            tv_charge_detailed_date.text = response.data?.paymentTime ?: "未知"
            tv_charge_detailed_type_title.text = "退款方式："
            tv_charge_detailed_type.text = when(response.data?.payType){
                1 -> "微信"
                2 -> "支付宝"
                else -> "余额支付"
            }
            tv_charge_detailed_balance_title.text = "余额"
            tv_charge_detailed_balance.text = DoubleUtils.D2String(response.data?.surplusMoney ?: 0.00)
        }
    }


    /**
     * 用户余额明细
     */
    private fun requestBalanceOptDetailAPI(token: String) {
        // Sent as query parameters of the GET request.
        val params = RequestParams()
        params.apply {
            put("balanceRecordsId", balanceRecordsId)
            put("token", token)
        }
        // The request and the waiting layer only start when obtainContext returns non-null;
        // otherwise nothing happens.
        obtainContext()?.let { onCtx ->
            WaitingLayerUtils.waitingShow(onCtx)
            HttpUtil.get(REQUEST_HOST + "/useradmartbalance/getBalanceRecordDetail", params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)
                    // A null or empty body is treated as a failure with the "data null" message.
                    if (response == null || response.isEmpty()) {
                        onRequestFailedLoading(this@ChargeListDetailActivity,
                                "/useradmartbalance/getBalanceRecordDetail", onCtx.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e("/useradmartbalance/getBalanceRecordDetail", response)
                    // Inside the handler, this refers to the response handler object, not the
                    // activity.
                    cacheAPI(this, "/useradmartbalance/getBalanceRecordDetail", response)
                    // Malformed JSON throws a JsonParseException subclass, so either parse yields
                    // null and leads to the data-error message with the raw body appended.
                    val baseResModel = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val responseBalanceDetail = try { Gson().fromJson(response, ChargeListDetails::class.java) } catch (e: JsonParseException) { null }
                    if (baseResModel == null || responseBalanceDetail == null) {
                        onRequestFailedLoading(this@ChargeListDetailActivity,
                                "/useradmartbalance/getBalanceRecordDetail", onCtx.getString(R.string.str_data_error) + response, true)
                        return
                    } else if (baseResModel.code == 401) {
                        // Context is re-checked on each branch that reports to the user; if it is
                        // null, the callback stops silently. For code 401, onTokenLose runs after
                        // the failure is reported.
                        obtainContext() ?: return
                        onRequestFailedLoading(this@ChargeListDetailActivity,
                                "/useradmartbalance/getBalanceRecordDetail", baseResModel.msg, true, baseResModel.code)
                        onTokenLose()
                        return
                    } else if (baseResModel.code == 500) {
                        obtainContext() ?: return
                        // For code 500, the waiting layer is dismissed here because on500Error,
                        // not onRequestFailedLoading, handles the report.
                        WaitingLayerUtils.waitingDismiss()
                        on500Error("/useradmartbalance/getBalanceRecordDetail", baseResModel.msg, -1)
                        return
                    } else if (baseResModel.code != 0) {
                        // Any other non-zero code is reported with the server message and code.
                        onRequestFailedLoading(this@ChargeListDetailActivity,
                                "/useradmartbalance/getBalanceRecordDetail", baseResModel.msg, true, baseResModel.code)
                        return
                    }
                    obtainContext() ?: return
                    // The success path dismisses the waiting layer before it fills the views.
                    WaitingLayerUtils.waitingDismiss()
                    // Code 0 with null data shows the empty layout and leaves the title blank.
                    if (responseBalanceDetail.data == null) {
                        rl_detail_empty.visibility = View.VISIBLE
                    } else {
                        onPageLoaded(responseBalanceDetail)
                    }
                }

                override fun onFailure(throwable: Throwable, p1: String?) {
                    super.onFailure(throwable, p1)
                    Log.e("onFailure", p1 ?: "")
                    // Tells "no network" apart from "server did not respond" so the user sees the
                    // matching message.
                    if (!NetworkHelper.isNetworkAvailable(onCtx)) {
                        onRequestFailedLoading(this@ChargeListDetailActivity,
                                "/useradmartbalance/getBalanceRecordDetail", onCtx.getString(R.string.str_no_network), true)
                        return
                    }
                    onRequestFailedLoading(this@ChargeListDetailActivity,
                            "/useradmartbalance/getBalanceRecordDetail", onCtx.getString(R.string.str_server_no_response), true)
                }
            })
        }
    }
}
