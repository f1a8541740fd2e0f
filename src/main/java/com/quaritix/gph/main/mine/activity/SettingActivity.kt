/*
 * Shows the settings screen for the signed-in user: on creation and on each resume it reads the
 * stored token and sends two independent async requests. One asks whether a balance pay password
 * exists, and the other fetches the personal profile. The pay-password answer sets isSettingPayPwd
 * and isCheckAPIGetOver, and these two decide what the pay row's click does. The profile answer is
 * stored in mPersonalModel and drawn through pageLoadSucceed and onPageLoaded. Account
 * cancellation goes through two confirmation dialogs and then a POST, and a successful reply
 * clears the token via logoutAccount.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.bill.activity.BillLocationManageActivity
import com.quaritix.gph.model.BalanceModel
import com.quaritix.gph.model.PersonalMsgBean
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.StringHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.harvie1208.badgelib.BadgeHelper
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements IMultipleStatusPage through refreshPage, pageLoadFailed and pageLoadSucceed. Here
 * refreshPage only starts loadPage, and because the two requests are independent, their results
 * can arrive in either order.
 */
class SettingActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds the result of areNotificationsEnabled and is refreshed by updateNotifyData on every
     * resume. The notification dialog reads it to choose its wording.
     */
    private var isNotifyOpened = false
    /**
     * Holds the last profile parsed from /user/personalMsg. It stays null until the first code 0
     * reply and is overwritten by each later one; pageLoadSucceed draws whatever it holds.
     */
    private var mPersonalModel: PersonalMsgBean? = null
    /**
     * Copied from BalanceModel.data only after a code 0 reply. Until then it is false, but the pay
     * row ignores that value because isCheckAPIGetOver is also still false.
     */
    var isSettingPayPwd = false  // 请求api是否设置了支付密码
    /**
     * Set to true only at the end of a successful pay-password check, and nothing here sets it
     * back to false. After one success, later failed checks leave the pay row clickable with the
     * earlier answer.
     */
    var isCheckAPIGetOver = false  // api请求是否成功了
    /**
     * 页面初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Runs after setContentView because initData uses the synthetic view properties, which
        // look up views in the inflated layout. It also starts the first load.
        initData()
    }

    /**
     * 初始化视图
     */
    private fun initData() {
        iv_tool_bar_back?.onClick { finish() }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = "设置"

        /** 个人头像及用户名和手机号Click */
        cl_setting_user_info.onClick {
            // Most rows follow this pattern: open the next screen only if NetworkHelper reports a
            // connection, otherwise show the no-network toast. The notify, help and cancel rows
            // and the logout button skip this check.
            if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                startActivity<PersonalDataActivity>()
            } else {
                ToastHelper.showNoNetwork(this@SettingActivity)
            }
        }

        /** 取卡地址管理Click */
        rl_setting_local.onClick {
            // This is the same network guard written as an early return from the onClick lambda.
            // BillLocationManageActivity receives fromActivity set to 1.
            if (!NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                ToastHelper.showNoNetwork(this@SettingActivity)
                return@onClick
            }
            startActivity<BillLocationManageActivity>("fromActivity" to 1)
        }

        /** 微信Click */
        rl_setting_wx.onClick {
            if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                // The WeChat and Alipay rows open the same SettingBindActivity and differ only in
                // the value stored under the account-type extra key.
                startActivity<SettingBindActivity>("绑定的账号类型" to "微信")
            } else {
                ToastHelper.showNoNetwork(this@SettingActivity)
            }
        }

        /** 支付宝Click */
        rl_setting_ali.onClick {
            if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                startActivity<SettingBindActivity>("绑定的账号类型" to "支付宝")
            } else {
                ToastHelper.showNoNetwork(this@SettingActivity)
            }
        }

        /** 支付密码Click */
        rl_setting_pay.onClick {
            // Clicks do nothing until requestIsSettingPwdAPI has succeeded at least once, so a
            // failed or still-pending first check leaves the row inert.
            if (!isCheckAPIGetOver) {
                return@onClick // api请求失败时，不能点击
            }
            // If a password is already set, the row asks for confirmation before opening the
            // modify screen. If not, it opens the setup screen directly after the network check.
            if (isSettingPayPwd) {  // 已设置支付密码，只能进行修改密码操作
                showModifyPayPwdDialog()
            } else {
                if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                    startActivity<BalancePayPwSettingActivity>()
                } else {
                    ToastHelper.showNoNetwork(this@SettingActivity)
                }
            }
        }

        /** 修改登录密码Click */
        rl_edit_pwd.onClick {
            if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                startActivity<MySettingEditPWDActivity>()
            } else {
                ToastHelper.showNoNetwork(this@SettingActivity)
            }
        }

        /** 推送消息Click */
        rl_setting_notify.onClick { showOpenNotifyDialog() }

        /** 帮助与反馈Click */
        rl_advise.onClick { showMsg("帮助与反馈") }

        /** 关于我们Click */
        rl_about_us.onClick {
            if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                startActivity<AboutUsActivity>()
            } else {
                ToastHelper.showNoNetwork(this@SettingActivity)
            }
        }

        /** 注销账号Click */
        rl_cancel_account.onClick {
            cancelAccount()
        }

        /** 退出登录Click */
        tv_setting_logout.onClick {
            logoutAccount()
        }

        // This is the first load. Android calls onResume right after onCreate, and onResume calls
        // refreshPage too, so on first display both requests are sent twice.
        refreshPage()
    }

    /**
     * 退出登录
     */
    fun logoutAccount() {
        // Resets the badge count to 0 and overwrites the stored token with an empty string before
        // finishing. This screen opens nothing else, so where the user lands depends on the back
        // stack.
        BadgeHelper.setCount(0, this)
        SharedPreferencesUtils.setParam(baseContext, "token", "")
        this.finish()
    }

    /**
     * 注销账号
     */
    private fun cancelAccount() {
        // Two-step confirmation: the first dialog's right button only opens a second warning
        // dialog. Only that second dialog's right button sends the cancel request.
        HintDialog.Builder(this)
            .addTitle("提示")
            .addContent("是否确认注销账号？")
            .addCanceledOnTouchOutside(true)
            .addCancelable(true)
            .addLeftButton("取消")
            .addRightButton("注销") {
                HintDialog.Builder(this)
                    .addTitle("警告")
                    .addContent(getString(R.string.cancel_account_content))
                    .addCancelable(true)
                    .addCanceledOnTouchOutside(true)
                    .addLeftButton("取消")
                    .addRightButton("申请注销") {
                        requestCancelAccountAPI()
                    }
                    .show()
            }
            .show()
    }

    /**
     * Compares url with the relative path used by requestCancelAccountAPI, so a cancellation error
     * gets a modal dialog and any other url gets a plain showMsg. A null msg is concatenated as
     * the text null.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        if (url == "/user/logoutAccount") {
            HintDialog.Builder(this)
                .addTitle("错误")
                .addContent("注销失败：" + msg)
                .addCancelable(true)
                .addCanceledOnTouchOutside(true)
                .addRightButton("知道了")
                .show()
        } else {
            showMsg(msg)
        }
    }

    /** 更新推送通知状态 */
    private fun updateNotifyData() {
        // Queried on each call rather than once, because the permission can change in system
        // settings while this screen is in the background; onResume calls this on return.
        isNotifyOpened = NotificationManagerCompat.from(this).areNotificationsEnabled()
        tv_setting_notify_state.text = when (isNotifyOpened) {
            true -> "已开启"
            false -> "未开启"
        }
    }

    override fun refreshPage() {
        loadPage()
    }

    /**
     * Hides the personal section and the logout button. onPageLoaded calls this with null when the
     * profile carries no data.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        rl_setting_part_personal.visibility = View.GONE
        tv_setting_logout.visibility = View.GONE
    }

    override fun pageLoadSucceed() {
        // Draws from the field, not from an argument, so mPersonalModel must be assigned before
        // this runs, as requestPersonalDataAPI does.
        onPageLoaded(mPersonalModel)
    }

    /** 加载页面数据 */
    private fun loadPage() {
        // Both requests get the same token string. How a stale or empty token is handled depends
        // on the server reply, and code 401 leads to onTokenLose.
        val token = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
        // These calls only start async requests. Nothing orders their replies, and neither request
        // depends on the other.
        requestIsSettingPwdAPI(token)
        requestPersonalDataAPI(token)
    }

    /**
     * The parameter shadows the field of the same name. The let block ends with a text assignment,
     * which yields Unit, so the elvis branch runs only when the model or its data is null.
     */
    private fun onPageLoaded(mPersonalModel: PersonalMsgBean?) {
        mPersonalModel?.data?.let {
            rl_setting_part_personal.visibility = View.VISIBLE
            tv_setting_logout.visibility = View.VISIBLE
            GlideHelper.glide(baseContext, civ_setting_user_ic, it.picImg)
            tv_setting_user_name.text = it.userName
            // USER_PHONE lives in the companion object, so this write is visible through
            // SettingActivity.USER_PHONE and keeps the value from the most recent profile load.
            USER_PHONE = StringHelper.hideImportantMsg(it.phone)
            tv_setting_user_account.text = "手机号：${USER_PHONE}"
            // An empty openId shows the unbound label; otherwise the value is shown after passing
            // through hideImportantMsg. The Alipay account below is handled the same way.
            tv_setting_account_wx_state.text =
                when (it.openId.isEmpty()) {
                    true -> "未绑定"
                    false -> StringHelper.hideImportantMsg(it.openId)
                }
            tv_setting_account_ali_state.text =
                when (it.alipayPayeeAccount.isEmpty()) {
                    true -> "未绑定"
                    false -> StringHelper.hideImportantMsg(it.alipayPayeeAccount)
                }
        } ?: apply {
            pageLoadFailed(null)
        }
    }

    /**
     * 显示更改密码对话框
     */
    private fun showModifyPayPwdDialog() {
        HintDialog.Builder(this)
            .addTitle("提示")
            .addContent("是否确认修改支付密码？")
            .addLeftButton("取消")
            .addRightButton("去修改") {
                // The network is checked when the user confirms, not when the dialog opens.
                if (NetworkHelper.isNetworkAvailable(this@SettingActivity)) {
                    startActivity<SettingModifyBindActivity>("修改支付密码" to true)
                } else {
                    ToastHelper.showNoNetwork(this@SettingActivity)
                }
            }
            .show()
    }

    /**
     * 显示打开消息通知对话框
     */
    private fun showOpenNotifyDialog() {
        // The wording and button label follow isNotifyOpened as last refreshed in onResume. Both
        // variants end in the same openNotification call.
        HintDialog.Builder(this)
            .addTitle("提示")
            .addContent(if (isNotifyOpened) "是否去关闭消息通知？" else "是否去打开消息通知？")
            .addLeftButton("取消")
            .addRightButton(if (isNotifyOpened) "关闭" else "打开") {
                openNotification()
            }.show()
    }

    override fun onResume() {
        super.onResume()
        // Updates the notification state first, then reloads from the network. The reload also
        // runs when returning from the bind, password or profile screens, so their changes show
        // here.
        updateNotifyData()
        refreshPage()  // 更新页面样式（已绑定支付/微信/支付宝等）
    }

    /**
     * 请求个人信息api
     */
    private fun requestPersonalDataAPI(
        token: String
    ) {
        val requestParams = arrayOf(
            "token" to token
        )
        // If obtainContext returns null, the method ends before the waiting layer is shown or the
        // request is sent.
        val context = obtainContext() ?: return
        val url = "/user/personalMsg"
        // The waiting layer is shown here. This handler dismisses it only on code 500 and on
        // success; every other outcome goes through onRequestFailedLoading.
        WaitingLayerUtils.waitingShow(context)
        HttpUtil.post(
            REQUEST_HOST + url,
            RequestParams().apply {
                requestParams.forEach {
                    put(it.first, it.second)
                }
            },
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    // A null or empty body is treated as a failure. This request and the cancel
                    // request pass true on every failure report, while the pay-password check
                    // passes false.
                    if (responseString.isNullOrEmpty()) {
                        // 数据为空
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)
                    // The same body is parsed twice: ResponseModel supplies code and msg, and
                    // PersonalMsgBean supplies the payload. A whitespace-only body passes
                    // isNullOrEmpty, but Gson parses it to null, so it is reported below as a data
                    // error with the body appended.
                    val mCodeBean = Gson().fromJson(responseString, ResponseModel::class.java)
                    val personalModel = Gson().fromJson(responseString, PersonalMsgBean::class.java)
                    if (mCodeBean == null) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_error) + responseString,
                            true
                        )
                        return
                    }
                    when {
                        mCodeBean.code == 401 -> {
                            // The context is checked again because the reply arrives some time
                            // after the request was sent. The bare return leaves onSuccess.
                            obtainContext() ?: return
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                true,
                                mCodeBean.code
                            )
                            onTokenLose()
                            return
                        }
                        mCodeBean.code == 500 -> {
                            obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            on500Error(url, mCodeBean.msg, -1)
                            return
                        }
                        mCodeBean.code != 0 -> {
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                true,
                                mCodeBean.code
                            )
                            return
                        }
                    }
                    // Assigns the field before pageLoadSucceed because that method draws from
                    // mPersonalModel, not from this local.
                    if (obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()
                    mPersonalModel = personalModel
                    pageLoadSucceed()
                }

                // Transport failure: the message depends on whether a connection exists at the
                // moment of failure, giving no network versus no server response.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            true
                        )
                    } else {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_server_no_response),
                            true
                        )
                    }
                }
            })
    }

    /**
     * 判断用户是否设置了支付密码Api
     */
    private fun requestIsSettingPwdAPI(
        token: String
    ) {
        val requestParams = arrayOf(
            "token" to token
        )
        // Unlike the other two requests, this one shows no waiting layer, and its 500 branch
        // dismisses none.
        val context = obtainContext() ?: return
        val url = "/userbalanceoperaterecords/isBoundBalancePassword"
        // Uses GET, while the profile and cancel requests use POST, so loopj sends the token as a
        // query parameter.
        HttpUtil.get(
            REQUEST_HOST + url,
            RequestParams().apply {
                requestParams.forEach {
                    put(it.first, it.second)
                }
            },
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    if (responseString.isNullOrEmpty()) {
                        // 数据为空
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            false
                        )
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)
                    val mCodeBean = Gson().fromJson(responseString, ResponseModel::class.java)
                    val balanceModel = Gson().fromJson(responseString, BalanceModel::class.java)
                    if (mCodeBean == null) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_error) + responseString,
                            false
                        )
                        return
                    }
                    when {
                        mCodeBean.code == 401 -> {
                            obtainContext() ?: return
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                false,
                                mCodeBean.code
                            )
                            onTokenLose()
                            return
                        }
                        mCodeBean.code == 500 -> {
                            obtainContext() ?: return
                            on500Error(url, mCodeBean.msg, -1)
                            return
                        }
                        mCodeBean.code != 0 -> {
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                false,
                                mCodeBean.code
                            )
                            return
                        }
                    }
                    if (obtainContext() == null) return
                    // BalanceModel.data holds the boolean answer. The row title switches between
                    // the set and modify wording to match the branch the click handler will take.
                    isSettingPayPwd = balanceModel.data
                    tv_setting_pay_title.text = when (isSettingPayPwd) {
                        false -> "设置支付密码"
                        true -> "修改支付密码"
                    }
                    // Set last, after the title, so the row becomes clickable only once the flag
                    // and the label agree.
                    isCheckAPIGetOver = true
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    // Logs content, which may be null, as an empty string.
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            false
                        )
                    } else {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_server_no_response),
                            false
                        )
                    }
                }
            })
    }

    /**
     * 注销用户Api
     */
    fun requestCancelAccountAPI() {
        // The token is read directly from preferences here rather than passed in, as it is for the
        // two load requests.
        val requestParams = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this, "token", "").toString()
        )
        val context = obtainContext() ?: return
        val url = "/user/logoutAccount"
        WaitingLayerUtils.waitingShow(context)
        HttpUtil.post(
            REQUEST_HOST + url,
            RequestParams().apply {
                requestParams.forEach {
                    put(it.first, it.second)
                }
            },
            object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    if (responseString.isNullOrEmpty()) {
                        // 数据为空
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)
                    val mCodeBean = Gson().fromJson(responseString, ResponseModel::class.java)
                    val codeModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    if (mCodeBean == null) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_data_error) + responseString,
                            true
                        )
                        return
                    }
                    when {
                        mCodeBean.code == 401 -> {
                            obtainContext() ?: return
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                true,
                                mCodeBean.code
                            )
                            onTokenLose()
                            return
                        }
                        mCodeBean.code == 500 -> {
                            obtainContext() ?: return
                            WaitingLayerUtils.waitingDismiss()
                            on500Error(url, mCodeBean.msg, -1)
                            return
                        }
                        mCodeBean.code != 0 -> {
                            onRequestFailedLoading(
                                this@SettingActivity,
                                url,
                                mCodeBean.msg,
                                true,
                                mCodeBean.code
                            )
                            return
                        }
                    }
                    if (obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()
                    // Shows the server message, then clears the token and closes the screen via
                    // logoutAccount. Unlike the load requests, nothing is drawn on success.
                    showMsg(codeModel.msg)
                    logoutAccount()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            true
                        )
                    } else {
                        onRequestFailedLoading(
                            this@SettingActivity,
                            url,
                            context.getString(R.string.str_server_no_response),
                            true
                        )
                    }
                }
            })
    }

    companion object {
        /**
         * Shared by all instances and readable without one. It starts empty and holds the phone
         * string from the last profile load.
         */
        var USER_PHONE = ""
    }
}
