/*
 * Shows the detail of one balance operation record, looked up by an id passed in the launching
 * Intent. onCreate sets up the layout and status bar, then initData reads the id, wires the
 * toolbar and calls loadPage. loadPage reads the saved token and sends one GET request with the id
 * and the token. A successful reply with code 0 and a non-empty data list goes to onPageLoaded,
 * which fills the fields from the first record. An empty list, a failed request or an error code
 * shows the empty layout or passes the message on through the failure helpers instead.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.BalanceOptDetailModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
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
import org.jetbrains.anko.sdk27.coroutines.onClick

class BalanceOptDetailedActivity : BaseActivity() {

    /**
     * Holds the record's businessType once onPageLoaded runs; until then it keeps the recharge
     * default. It is nullable, so a null businessType from the server falls through to the else
     * branches in both `when` blocks.
     */
    private var mDetailedType: Int? = TYPE_DETAILED_RECHARGE
    /**
     * The record id sent as userBalanceOperateRecordsId; it stays empty if the Intent carries no
     * extra under DETAILED_ID_KEY.
     */
    private var mDetailedId: String = ""

    companion object {
        const val TYPE_DETAILED_RECHARGE = 1 // 充值
        const val TYPE_DETAILED_WITHDRAW = 2 // 提现
        const val TYPE_DETAILED_USE = 3 // 使用
        const val TYPE_DETAILED_REFUND = 4 // 退款

        /**
         * Intent extra key that callers must set to the record id before starting this activity.
         */
        const val DETAILED_ID_KEY = "com.quaritix.gph.BalanceOptDetailedActivity.detailedId.key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opt_detailed)

        StatusBarUtil.setImgTransparent(this)

        StatusBarColorUtils.setStatusBarLightMode(window)

        // Runs after setContentView, because initData looks up views from the layout that was just
        // set.
        initData()
    }

    private fun initData() {
        // orEmpty turns a missing extra into "", so the request still goes out, with an empty id.
        mDetailedId = intent.getStringExtra(DETAILED_ID_KEY).orEmpty()

        // 设置返回按钮
        findViewById<ImageView?>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }

        findViewById<View>(R.id.v_tool_bar_line)?.apply {
            visibility = View.VISIBLE
        }

        findViewById<TextView?>(R.id.tv_tool_bar_title)?.apply {
            // Blanks the title until onPageLoaded sets one that matches the record type.
            text = ""
        }

        // Starts the request last, after the toolbar is wired, so the back button already works
        // while the waiting layer is shown.
        loadPage()
    }

    /**
     * Makes the empty layout visible and shows the server or error message, so a failed lookup
     * leaves an empty detail page with a note instead of stale fields.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        val rlEmpty = findViewById<RelativeLayout>(R.id.rl_detail_empty)
        rlEmpty.visibility = View.VISIBLE

        showMsg(msg)
    }

    private fun loadPage() {
        // The token is read with "" as its default; toString also covers a non-String value coming
        // back from getParam.
        val token = SharedPreferencesUtils.getParam(baseContext, "token", "")

        requestBalanceOptDetailAPI(token.toString())
    }

    /**
     * Fills the detail rows for one record. It first hides the empty layout, which a previous
     * failure may have shown. Each branch sets the same six title/value pairs, so every row gets
     * text whichever type arrives.
     */
    fun onPageLoaded(data: BalanceOptDetailModel.Data) {
        findViewById<RelativeLayout>(R.id.rl_detail_empty).visibility = View.GONE
        mDetailedType = data.businessType

        // Only recharge (1) and withdraw (2) get their own titles. Type 3, type 4, null and any
        // other value all get the consumption title.
        findViewById<TextView>(R.id.tv_tool_bar_title).text = when (mDetailedType) {
            TYPE_DETAILED_RECHARGE -> {
                "充值明细"
            }
            TYPE_DETAILED_WITHDRAW -> {
                "提现明细"
            }
            else -> {
                "消费明细"
            }
        }

        // Branch choice: for example, businessType 2 with status 0 gives the title 提现明细, a value
        // of "- " plus the formatted amount plus 元, and the state 提现审核中. Any type other than 1, 2
        // or 3 takes the refund branch.
        when (mDetailedType) {
            TYPE_DETAILED_RECHARGE -> {
                findViewById<TextView>(R.id.tv_opt_detailed_value_title).apply {
                    text = "充值金额："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_value).apply {
                    // A null applyMoney is formatted as 0.0. The sign prefix is "+" for recharge
                    // and refund and "-" for withdraw and consumption.
                    text = "+ ${DoubleUtils.D2String(data.applyMoney ?: 0.0)}元"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_date_title).apply {
                    text = "充值时间："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_date).apply {
                    // A missing createTime shows 未知 instead of an empty field.
                    text = data.createTime ?: "未知"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_type_title).apply {
                    text = "充值方式："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_type).apply {
                    // payType 1 maps to WeChat and 2 to Alipay. Every other value, null included,
                    // shows balance payment. The same mapping repeats in all four branches.
                    text = when (data.payType) {
                        1 -> {
                            "微信"
                        }
                        2 -> {
                            "支付宝"
                        }
                        else -> {
                            "余额支付"
                        }
                    }
                }

                findViewById<TextView>(R.id.tv_opt_detailed_balance_title).apply {
                    text = "余额"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_balance).apply {
                    text = DoubleUtils.D2String(data.surplusMoney ?: 0.0)
                }

                findViewById<TextView>(R.id.tv_opt_detailed_state_title).apply {
                    text = "状态"
                }
                // Recharge, consumption and refund always show a fixed success state. Only
                // withdraw reads data.status.
                findViewById<TextView>(R.id.tv_opt_detailed_state).apply {
                    text = "充值成功"
                }
            }
            TYPE_DETAILED_WITHDRAW -> {
                findViewById<TextView>(R.id.tv_opt_detailed_value_title).apply {
                    text = "提现金额："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_value).apply {
                    text = "- ${DoubleUtils.D2String(data.applyMoney ?: 0.0)}元"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_date_title).apply {
                    text = "提现时间："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_date).apply {
                    text = data.createTime ?: "未知"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_type_title).apply {
                    text = "提现到："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_type).apply {
                    text = when (data.payType) {
                        1 -> {
                            "微信"
                        }
                        2 -> {
                            "支付宝"
                        }
                        else -> {
                            "余额支付"
                        }
                    }
                }

                findViewById<TextView>(R.id.tv_opt_detailed_balance_title).apply {
                    text = "余额"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_balance).apply {
                    text = DoubleUtils.D2String(data.surplusMoney ?: 0.0)
                }

                findViewById<TextView>(R.id.tv_opt_detailed_state_title).apply {
                    text = "状态"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_state).apply {
                    // Withdraw status: 0 is under review, 1 failed, 2 succeeded, and anything else
                    // shows an unknown-state label.
                    text = when (data.status) {
                        0 -> {
                            "提现审核中"
                        }
                        1 -> {
                            "提现失败"
                        }
                        2 -> {
                            "提现成功"
                        }
                        else -> {
                            "未知状态"
                        }
                    }
                }
            }
            TYPE_DETAILED_USE -> {
                findViewById<TextView>(R.id.tv_opt_detailed_value_title).apply {
                    text = "消费金额："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_value).apply {
                    text = "- ${DoubleUtils.D2String(data.applyMoney ?: 0.0)}元"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_date_title).apply {
                    text = "消费时间："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_date).apply {
                    text = data.createTime ?: "未知"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_type_title).apply {
                    text = "消费方式："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_type).apply {
                    text = when (data.payType) {
                        1 -> {
                            "微信"
                        }
                        2 -> {
                            "支付宝"
                        }
                        else -> {
                            "余额支付"
                        }
                    }
                }

                findViewById<TextView>(R.id.tv_opt_detailed_balance_title).apply {
                    text = "余额"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_balance).apply {
                    text = DoubleUtils.D2String(data.surplusMoney ?: 0.0)
                }

                findViewById<TextView>(R.id.tv_opt_detailed_state_title).apply {
                    text = "状态"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_state).apply {
                    text = "消费成功"
                }
            }
            else -> {
                findViewById<TextView>(R.id.tv_opt_detailed_value_title).apply {
                    text = "退款金额："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_value).apply {
                    text = "+ ${DoubleUtils.D2String(data.applyMoney ?: 0.0)}元"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_date_title).apply {
                    text = "退款时间："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_date).apply {
                    text = data.createTime ?: "未知"
                }

                findViewById<TextView>(R.id.tv_opt_detailed_type_title).apply {
                    text = "退款方式："
                }
                findViewById<TextView>(R.id.tv_opt_detailed_type).apply {
                    text = when (data.payType) {
                        1 -> {
                            "微信"
                        }
                        2 -> {
                            "支付宝"
                        }
                        else -> {
                            "余额支付"
                        }
                    }
                }

                findViewById<TextView>(R.id.tv_opt_detailed_balance_title).apply {
                    text = "余额"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_balance).apply {
                    text = DoubleUtils.D2String(data.surplusMoney ?: 0.0)
                }

                findViewById<TextView>(R.id.tv_opt_detailed_state_title).apply {
                    text = "状态"
                }
                findViewById<TextView>(R.id.tv_opt_detailed_state).apply {
                    text = "退款成功"
                }
            }
        }
    }

    /**
     * Builds the query from the record id and token, shows the waiting layer, and sends a GET to
     * REQUEST_HOST plus apiUrl. The handler parses the reply and routes it by its code.
     */
    private fun requestBalanceOptDetailAPI(token: String) {
        val pairs = arrayOf(
            "userBalanceOperateRecordsId" to mDetailedId,
            "token" to token
        )
        val apiUrl = "/userbalanceoperaterecords/userBalanceOperateRecords"
        // Fixed to true, so the dismiss steps below always run and every failure-helper call gets
        // true.
        val isLoading = true

        // Returns before showing the waiting layer if there is no context, so no layer is left
        // open without a request behind it.
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context)

        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }

        HttpUtil.get(REQUEST_HOST + apiUrl, params, object : AsyncHttpResponseHandler() {
            // The reply is parsed twice from the same text: once as ResponseModel for code and
            // msg, and once as BalanceOptDetailModel for the typed data list. Only
            // JsonParseException is caught at each parse.
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                // A null or empty body is reported as no data, and the body is neither logged nor
                // cached.
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_data_null), isLoading)
                    return
                }
                Log.e(apiUrl, content)
                // The raw reply is cached under apiUrl before parsing, so it is stored even if
                // parsing fails afterwards.
                cacheAPI(apiUrl, content)

                val model = try {
                    Gson().fromJson(content, ResponseModel::class.java)
                } catch (e: JsonParseException) {
                    onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_data_error) + content, isLoading)
                    return
                }
                val successModel = try {
                    Gson().fromJson(content, BalanceOptDetailModel::class.java)
                } catch (e: JsonParseException) {
                    onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_data_error) + content, isLoading)
                    return
                }
                if (model == null) {
                    onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_data_error) + content, isLoading)
                    return
                }

                when (model.code) {
                    401 -> {
                        // Each code branch checks obtainContext again, because the reply can
                        // arrive after the value captured before the request stopped applying. A
                        // null result ends the handling with no UI change.
                        if (obtainContext() == null) return
                        onRequestFailedLoading(apiUrl, model.msg, isLoading, model.code)
                        // Reports the 401 with its code first, then calls onTokenLose.
                        onTokenLose()
                    }
                    500 -> {
                        if (obtainContext() == null) return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        // The 500 branch dismisses the waiting layer itself and hands the message
                        // to on500Error with -1 instead of the server's code.
                        on500Error(apiUrl, model.msg, -1)
                    }
                    0 -> {
                        if (obtainContext() == null) return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        val data = successModel.data
                        // Code 0 with a null or empty list shows the empty layout. Otherwise only
                        // the first record is shown, and any further records are ignored.
                        if (data == null || data.isEmpty()) {
                            findViewById<RelativeLayout>(R.id.rl_detail_empty).visibility = View.VISIBLE
                        } else {
                            onPageLoaded(data[0])
                        }
                    }
                    else -> {
                        // Any other code is passed to the failure helper together with the
                        // server's msg.
                        onRequestFailedLoading(apiUrl, model.msg, isLoading, model.code)
                    }
                }
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                // Picks the message by connectivity: no network if the device is offline,
                // otherwise no response from the server.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_no_network), isLoading)
                    return
                }
                onRequestFailedLoading(apiUrl, context.getString(com.quaritix.reslib.R.string.str_server_no_response), isLoading)
            }
        })
    }
}
