/*
 * Screen for binding, modifying or unbinding a withdrawal account on Alipay or WeChat. initData
 * reads the account type from the launching intent into mAccountType, which the title, dialog,
 * click handlers and request all share. It then sets the toolbar, row labels and three row
 * handlers; each handler checks the network before opening BalanceBindActivity or
 * SettingModifyBindActivity. On every onResume the saved token is sent to the server to ask
 * whether the account is bound, and the reply decides whether the bind row or the unbind row is
 * shown. Error replies are routed through onRequestFailedLoading; code 401 also calls onTokenLose,
 * and code 500 goes to on500Error.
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
import com.quaritix.gph.model.BindWithdrawAccountModel
import com.quaritix.gph.utils.StatusBarColorUtils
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

/*
    该Activity用于财务绑定的支付宝与微信账号操作
    异步请求：用于获取微信/支付宝账号的绑定信息
    控件显示：由请求到的是否绑定信息进行控件的显示更新
    页面跳转：进行子窗口 支付宝/微信的绑定或修改等操作
    提示框：在解绑操作时弹出，确认后跳转至修改页面
 */
class SettingBindActivity : BaseActivity() {

    /**
     * These are the intent extra key and the only two account-type values the screen recognises.
     * Matching is by exact string equality, so a caller must pass one of these exact constants.
     */
    companion object {
        const val KEY_ACCOUNT_TYPE = "绑定的账号类型"
        const val TYPE_ALI = "支付宝"
        const val TYPE_WX = "微信"
    }

    // 绑定账号类型成员变量，用于跳转至其它子页面时使用
    private var mAccountType = ""

    /**
     * setContentView must run before initData, because initData looks up the toolbar and the bind
     * rows by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_bind)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
    }

    /**
     * If the extra is empty, the screen shows a message and finishes after 400 ms. It returns
     * before any listener or label is set up.
     */
    private fun initData() {
        // 从上一页面传过来的参数
        mAccountType = intent.getStringExtra(KEY_ACCOUNT_TYPE)
        if (mAccountType.isEmpty()) {
            showMsg("错误的账号类型！")
            postFinish(400L)
            return
        }
        // The title is read only after mAccountType is assigned, because getTitleString switches
        // on it.
        val title = getTitleString()
        // 初始化toolbar
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = title
        // 设置绑定界面的控件 - 解绑事件
        findViewById<RelativeLayout>(R.id.rl_setting_bind_unbind).onClick { showHintDialog() }
        // 设置绑定界面的控件 - 绑定事件
        findViewById<RelativeLayout>(R.id.rl_setting_bind_bind).onClick {
            // Binding passes only the account type, so BalanceBindActivity receives no operation
            // label.
            val params = arrayOf(
                Pair(KEY_ACCOUNT_TYPE, mAccountType)
            )
            // With no network the tap only shows a toast and no screen is opened.
            if (!NetworkHelper.isNetworkAvailable(this@SettingBindActivity)) {
                ToastHelper.showNoNetwork(this@SettingBindActivity)
            } else {
                AnkoInternals.internalStartActivity(this@SettingBindActivity, BalanceBindActivity::class.java, params)
            }
        }
        // 设置绑定界面的控件 - 修改事件
        findViewById<RelativeLayout>(R.id.rl_setting_bind_modify).onClick {
            // Modify and unbind both open SettingModifyBindActivity under the same second key.
            // Modify sends the label "修改绑定", while the unbind dialog sends "解除绑定", and that label
            // tells the two operations apart.
            val params = arrayOf(
                Pair(KEY_ACCOUNT_TYPE, mAccountType),
                Pair("修改绑定账号信息类型", "修改绑定")
            )
            if (!NetworkHelper.isNetworkAvailable(this@SettingBindActivity)) {
                ToastHelper.showNoNetwork(this@SettingBindActivity)
            } else {
                AnkoInternals.internalStartActivity(this@SettingBindActivity, SettingModifyBindActivity::class.java, params)
            }
        }
        // 按账号类型，设定对应的显示文字
        when(mAccountType) {
            // Labels are set only for the two known types; any other type keeps the texts from the
            // layout.
            TYPE_ALI -> {
                findViewById<TextView>(R.id.tv_setting_bind_unbind).text = "解绑支付宝"
                findViewById<TextView>(R.id.tv_setting_bind_bind).text = "绑定支付宝"
                findViewById<TextView>(R.id.tv_setting_bind_modify).text = "修改支付宝"
            }
            TYPE_WX -> {
                findViewById<TextView>(R.id.tv_setting_bind_unbind).text = "解绑微信"
                findViewById<TextView>(R.id.tv_setting_bind_bind).text = "绑定微信"
                findViewById<TextView>(R.id.tv_setting_bind_modify).text = "修改微信"
            }
        }
    }

    // 提示框
    private fun showHintDialog() {
        // The left button gives only a cancel label. Only the right confirm button opens the
        // unbind flow, after the same network check as the other rows.
        HintDialog.Builder(this)
            .addTitle("确认解绑${getTitleString()}?")
            .addContent("解绑后需要重新绑定才能进行提现")
            .addLeftButton("取消")
            .addRightButton("确认") {
                val params = arrayOf(
                    Pair(KEY_ACCOUNT_TYPE, mAccountType),
                    Pair("修改绑定账号信息类型", "解除绑定")
                )
                if (!NetworkHelper.isNetworkAvailable(this)) {
                    ToastHelper.showNoNetwork(this)
                } else {
                    AnkoInternals.internalStartActivity(this, SettingModifyBindActivity::class.java, params)
                }
            }
            .show()
    }

    /**
     * The fallback "其它账号" covers any type other than the two constants.
     */
    private fun getTitleString(): String {
        val title = when(mAccountType) {
            TYPE_ALI -> "支付宝账号"
            TYPE_WX -> "微信账号"
            else -> "其它账号"
        }
        return title
    }

    /**
     * Because this runs on every resume, the bound state is fetched again after returning from the
     * bind or modify screens.
     */
    override fun onResume() {
        super.onResume()
        // If no token is saved, the default "" is sent as the token.
        val token = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
        // The server type code is 1 for Alipay and 0 otherwise. For example, mAccountType "微信"
        // sends type=0.
        var type = 0
        if (mAccountType.equals(TYPE_ALI)) {
            type = 1
        }
        requestIsBindAccountAPI(token, type)
    }

    // 请求账号是否绑定的异步网络请求API接口
    private fun requestIsBindAccountAPI(token: String, type: Int) {
        val params = arrayOf(
            Pair("token", token),
            Pair("type", type.toString())
        )
        // With no context the method returns before the waiting layer is shown or the request is
        // sent.
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context)
        val urlTemplate = "/userbalanceoperaterecords/isBound0penIdOrAlipayPayeeAccount"
        val req = RequestParams()
        // Each pair becomes a query parameter of the GET request.
        for (item in params) {
            req.put(item.first, item.second)
        }
        HttpUtil.get(REQUEST_HOST + urlTemplate, req,
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    // An empty body is reported as a data-null failure.
                    if (responseString.isNullOrEmpty()) {
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, context.getString(R.string.str_data_null), true)
                        return
                    }
                    Log.e(urlTemplate, responseString)
                    // The raw response is cached before any parsing or code check.
                    cacheAPI(this, urlTemplate, responseString)
                    // The same body is parsed twice: once as ResponseModel for code and msg, and
                    // once as BindWithdrawAccountModel for the boolean data.
                    val baseModel: ResponseModel? = Gson().fromJson(responseString, ResponseModel::class.java)
                    val model = Gson().fromJson(responseString, BindWithdrawAccountModel::class.java)
                    if (baseModel == null) {
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, context.getString(R.string.str_data_error) + responseString, true)
                        return
                    }
                    // Code 401 is reported first, and then onTokenLose is called.
                    if (baseModel.code == 401) {
                        if (obtainContext() == null) return
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, baseModel.msg, true, baseModel.code)
                        onTokenLose()
                        return
                    }
                    // Code 500 dismisses the waiting layer itself before handing off to on500Error
                    // with -1.
                    if (baseModel.code == 500) {
                        if (obtainContext() == null) return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(urlTemplate, baseModel.msg, -1)
                        return
                    }
                    // Any other non-zero code goes through the generic failure path.
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, baseModel.msg, true, baseModel.code)
                        return
                    }
                    // The context is checked again before any view is touched, because the reply
                    // can arrive after the screen has gone.
                    if (obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()
                    // When data is false the bind row is shown and the unbind row hidden; when it
                    // is true the reverse happens. The modify row's visibility is never changed
                    // here.
                    if (!model.data) {
                        // 用户未绑定账号，显示绑定布局
                        findViewById<RelativeLayout>(R.id.rl_setting_bind_bind).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_bind_unbind).visibility = View.GONE
                    }
                    else {
                        // 用户已绑定账号，显示解绑布局
                        findViewById<RelativeLayout>(R.id.rl_setting_bind_bind).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_setting_bind_unbind).visibility = View.VISIBLE
                    }
                }
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")
                    // The error text depends on whether the device currently has a network: no
                    // network gives one message, a missing server reply gives another.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        // 输出无网络
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, context.getString(R.string.str_no_network), true)
                    }
                    else {
                        // 输出服务器没有返回
                        onRequestFailedLoading(this@SettingBindActivity, urlTemplate, context.getString(R.string.str_server_no_response), true)
                    }

                }
            })
    }

    /**
     * Failures reported to this screen only show their message, and jsonCode is ignored.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }
}
