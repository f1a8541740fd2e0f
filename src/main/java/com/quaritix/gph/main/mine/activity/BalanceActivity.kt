/*
 * Shows the signed-in user's total and available balance, and links to the balance detail,
 * recharge, special fund and withdrawal pages. Each onResume goes through refreshPage and loadPage
 * to requestIsSettingPwdAPI, which either shows a dialog asking for a payment password or goes on
 * to requestBalanceAPI. A successful balance response is stored in mBalanceModel, and
 * pageLoadSucceed writes it into the two value TextViews. The withdrawal button reads the same
 * field, so it passes whatever balance was last loaded.
 */
package com.quaritix.gph.main.mine.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.BalanceModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarUtil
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
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class BalanceActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Stays null until a balance response with code 0 arrives, and the display and the withdrawal
     * extra both fall back to 0.0 while it is null.
     */
    private var mBalanceModel: BalanceModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_balance)

        StatusBarUtil.setImgTransparent(this)

        initData()
    }

    private fun initData() {
        findViewById<RelativeLayout>(R.id.iv_balance_back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_balance_detailed).onClick {
            openNextActivity(BalanceAllOptActivity::class.java)
        }
        findViewById<View>(R.id.v_balance_recharge).onClick {
            openNextActivity(BalanceRechargeActivity::class.java)
        }
        findViewById<View>(R.id.v_balance_zhuanxiang).onClick {
            openNextActivity(SpecialFundActivity::class.java)
        }
        findViewById<View>(R.id.v_balance_withdraw).onClick {
            // The available balance goes to the withdrawal page under this key, so a tap made
            // before the balance loads sends 0.0.
            openNextActivity(BalanceWithdrawActivity::class.java, *arrayOf("最大提现金额" to (mBalanceModel?.availableBalance ?: 0.0)))
        }
    }

    // Starts the given page only when the network is available
    private fun openNextActivity(activityClass: Class<out Activity>, vararg params: Pair<String, Any?>) {
        // Connectivity is checked at tap time, so a tap made offline shows a toast and opens
        // nothing.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            AnkoInternals.internalStartActivity(this, activityClass, params)
        }
    }

    override fun onResume() {
        super.onResume()
        // The page loads here rather than in onCreate, so it loads on first show and reloads on
        // every return, for example from the recharge or password page.
        refreshPage()
    }

    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
        } else {
            loadPage()
        }
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // Null or empty messages are dropped, so such a failure leaves the page unchanged with no
        // message.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        // The token comes from shared preferences, and the stored default is sent as is when no
        // token has been saved.
        requestIsSettingPwdAPI(SharedPreferencesUtils.getParam(applicationContext, "token", "").toString())
    }

    private fun onPageLoaded() {
        findViewById<TextView>(R.id.tv_balance_total_value).text = DoubleUtils.D2String(mBalanceModel?.totalBalance ?: 0.0)
        // Only the available amount gets the unit suffix; the total is shown as a bare number.
        findViewById<TextView>(R.id.tv_balance_use_value).text = "${DoubleUtils.D2String(mBalanceModel?.availableBalance ?: 0.0)}元"
    }

    private fun showPayPwSettingDialog() {
        val dialog = HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("请先设置支付密码")
                .addRightButton("去设置") {
                    // The next page is started before dismiss, because dismissing the dialog
                    // finishes this activity through the listener below.
                    openNextActivity(BalancePayPwSettingActivity::class.java)
                    it.dismiss()
                }
                .create()
        // Any dismissal, whether by the button or otherwise, closes the balance page, so it cannot
        // be used until a payment password exists.
        dialog.setOnDismissListener {
            finish()
        }
        dialog.show()
    }

    private fun requestBalanceAPI(token: String) {
        val urlAPI = "/userbalanceoperaterecords/totalBalance"

        // If obtainContext returns null, no request is sent and nothing is shown.
        obtainContext()?.let { context ->
            val params = RequestParams().apply { put("token", token) }

            HttpUtil.get(REQUEST_HOST + urlAPI, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(i: Int, s: String?) {
                    super.onSuccess(i, s)
                    if (s.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_data_null), false)
                        return
                    }
                    Log.e(urlAPI, s)
                    cacheAPI(this, urlAPI, s)
                    // The same body is parsed twice: once as the ResponseModel envelope for code
                    // and msg, and once as BalanceModel for the balance fields.
                    val resp = Gson().fromJson(s, ResponseModel::class.java)
                    val datas = Gson().fromJson(s, BalanceModel::class.java)
                    if (null == resp) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_data_error) + s, false)
                        return
                    }
                    if (resp.code == 401) {
                        // The response arrives asynchronously, so the context is checked again
                        // before the activity is touched, and the rest of the handling is skipped
                        // if it is gone.
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, resp.msg, false, resp.code)
                        onTokenLose()
                        return
                    }
                    if (resp.code == 500) {
                        obtainContext() ?: return
                        // Code 500 goes to on500Error with -1 rather than the response code, while
                        // any other non-zero code is reported with its own code.
                        on500Error(urlAPI, resp.msg, -1)
                        return
                    } else if (resp.code != 0) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, resp.msg, false, resp.code)
                        return
                    }

                    obtainContext() ?: return
                    // Only a code 0 response replaces the stored model, so a failed refresh keeps
                    // the previously shown values.
                    mBalanceModel = datas
                    pageLoadSucceed()
                }

                override fun onFailure(throwable: Throwable, s: String?) {
                    super.onFailure(throwable, s)
                    Log.e("onFailure", s ?: "")
                    // A failure is reported as "no network" when connectivity is gone at callback
                    // time, and otherwise as "no server response".
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_no_network), false)
                    } else {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_server_no_response), false)
                    }
                }
            })
        }
    }

    // The balance is only loaded once a payment password has been set
    private fun requestIsSettingPwdAPI(token: String) {
        val urlAPI = "/userbalanceoperaterecords/isBoundBalancePassword"

        obtainContext()?.let { context ->
            WaitingLayerUtils.waitingShow(context)

            val params = RequestParams().apply { put("token", token) }

            HttpUtil.get(REQUEST_HOST + urlAPI, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(i: Int, s: String?) {
                    super.onSuccess(i, s)
                    if (s.isNullOrEmpty()) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(urlAPI, s)
                    cacheAPI(this, urlAPI, s)
                    val resp = Gson().fromJson(s, ResponseModel::class.java)
                    // BalanceModel is parsed here only for its data flag, which tells whether a
                    // payment password is set.
                    val datas = Gson().fromJson(s, BalanceModel::class.java)
                    if (null == resp) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_data_error) + s, true)
                        return
                    }
                    if (resp.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, resp.msg, true, resp.code)
                        onTokenLose()
                        return
                    }
                    if (resp.code == 500) {
                        obtainContext() ?: return
                        // The layer is dismissed before on500Error, so the error handling runs
                        // without the waiting overlay still shown.
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(urlAPI, resp.msg, -1)
                        return
                    } else if (resp.code != 0) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, resp.msg, true, resp.code)
                        return
                    }

                    obtainContext() ?: return
                    WaitingLayerUtils.waitingDismiss()

                    // For example, a body with code 0 and data false opens the password dialog,
                    // and data true starts the balance request with the same token.
                    if (!datas.data) {
                        showPayPwSettingDialog()
                    } else {
                        // The balance request starts only from here, so the balances never load in
                        // this activity unless the password check succeeds with data true.
                        requestBalanceAPI(token)
                    }
                }

                override fun onFailure(throwable: Throwable, s: String?) {
                    super.onFailure(throwable, s)
                    Log.e("onFailure", s ?: "")
                    // This request passes true as the flag, where requestBalanceAPI passes false,
                    // for the same failure cases.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_no_network), true)
                    } else {
                        onRequestFailedLoading(this@BalanceActivity, urlAPI, context.getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }
}
