/*
 * Verifies the user with an SMS code sent to the stored phone number, then goes on to one of three
 * follow-ups chosen by intent extras. initData reads the extras, sets the title, and wires the
 * send-code and commit buttons. A successful send starts a 60-second countdown that blocks
 * resending. On commit, a six-character code is checked on the server. The success callback tests
 * the pay-password flag first, then the unbind type, and opens BalanceBindActivity in every other
 * case.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.api.requestGetAPIWithLoading
import com.quaritix.reslib.data.api.requestPostAPIWithLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.SharedPreferencesUtils

import kotlinx.android.synthetic.main.activity_setting_modify_bind.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Checks the user by an SMS code sent to the account's phone before a sensitive change:
 * changing the pay password ("修改支付密码" = true), or changing / removing the bound withdraw
 * account ("绑定的账号类型" = 支付宝 / 微信 with "修改绑定账号信息类型" = 修改绑定 / 解除绑定).
 * After the code is accepted: the pay password screen opens, the bind screen opens, or the
 * account is unbound.
 */
class SettingModifyBindActivity : BaseActivity() {

    /**
     * Keys and values read from the launching intent; the account-type key comes from
     * SettingBindActivity.
     */
    companion object {
        const val KEY_MODIFY_PAY_PWD = "修改支付密码"
        const val KEY_MODIFY_TYPE = "修改绑定账号信息类型"
        const val TYPE_MODIFY = "修改绑定"
        const val TYPE_UNBIND = "解除绑定"
    }

    private var mModifyPayPwd = false
    private var mAccountType = ""
    private var mModifyType = ""

    /**
     * Counts down 60 s in one-second ticks. Each tick keeps the button unclickable and shows the
     * seconds left; onFinish makes it clickable again.
     */
    private val mCountDown = object : CountDownTimer(60_000L, 1_000L) {
        override fun onTick(millisUntilFinished: Long) {
            tv_modify_bind_get_code.isClickable = false
            tv_modify_bind_get_code.text = "${millisUntilFinished / 1000}秒后重新获取"
        }

        override fun onFinish() {
            tv_modify_bind_get_code.isClickable = true
            tv_modify_bind_get_code.text = "重新获取"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_modify_bind)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
    }

    private fun initData() {
        // Missing extras fall back to false and empty strings, which leads to the modify-binding
        // path.
        mModifyPayPwd = intent.getBooleanExtra(KEY_MODIFY_PAY_PWD, false)
        mAccountType = intent.getStringExtra(SettingBindActivity.KEY_ACCOUNT_TYPE) ?: ""
        mModifyType = intent.getStringExtra(KEY_MODIFY_TYPE) ?: ""

        iv_tool_bar_back?.onClick { finish() }
        v_tool_bar_line?.visibility = View.VISIBLE
        // Same order of checks as requestCheckCode: pay password, then unbind, then modify.
        tv_tool_bar_title?.text = when {
            mModifyPayPwd -> "修改支付密码"
            mModifyType == TYPE_UNBIND -> "解绑$mAccountType"
            else -> "修改$mAccountType"
        }
        tv_modify_bind_phone.text = "验证码将发送至手机：" + maskedPhone()
        tv_modify_bind_get_code.onClick { requestSendCode() }
        tv_modify_bind_commit.onClick {
            val code = et_modify_bind_code.text.toString()
            // Only the length is checked here; any six characters go to the server.
            if (code.length != 6) {
                showMsg("请输入6位验证码")
                return@onClick
            }
            requestCheckCode(code)
        }
    }

    /**
     * Phone and token are read from preferences on each call, so the latest stored values are
     * used.
     */
    private fun phone(): String = SharedPreferencesUtils.getParam(this, "userPhone", "").toString()

    private fun token(): String = SharedPreferencesUtils.getParam(this, "token", "").toString()

    private fun maskedPhone(): String {
        val phone = phone()
        // Keeps the first three characters and everything from the eighth on. Example: an 11-digit
        // number shows digits 1-3, four stars, then digits 8-11. Numbers shorter than seven
        // characters fall back to SettingActivity.USER_PHONE.
        return if (phone.length >= 7) phone.substring(0, 3) + "****" + phone.substring(7) else SettingActivity.USER_PHONE
    }

    private fun requestSendCode() {
        requestGetAPIWithLoading<ResponseModel>("/user/sendCodeResetPass", "phone" to phone(), "token" to token()) {
            showMsg(it.msg)
            // The countdown starts only after a successful send.
            mCountDown.start()
        }
    }

    private fun requestCheckCode(code: String) {
        requestPostAPIWithLoading<ResponseModel>("/user/checkCode", "phone" to phone(), "code" to code, "token" to token()) {
            when {
                // The pay-password change wins even when binding extras are also present.
                mModifyPayPwd -> {
                    startActivity<BalancePayPwSettingActivity>()
                    finish()
                }
                // Unbinding is a second request, and this screen closes only when that request
                // succeeds.
                mModifyType == TYPE_UNBIND -> requestUnbind()
                else -> {
                    startActivity<BalanceBindActivity>(SettingBindActivity.KEY_ACCOUNT_TYPE to mAccountType)
                    finish()
                }
            }
        }
    }

    /** type: 1 for Alipay, 0 for WeChat (as SettingBindActivity asks whether one is bound). */
    private fun requestUnbind() {
        // Any account type other than SettingBindActivity.TYPE_ALI is sent as 0.
        val type = if (mAccountType == SettingBindActivity.TYPE_ALI) 1 else 0
        requestPostAPIWithLoading<ResponseModel>("/userbalanceoperaterecords/unbindAccount", "type" to type, "token" to token()) {
            showMsg(it.msg)
            finish()
        }
    }

    /**
     * A failed request only shows its message; the countdown and the screen stay as they are.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    override fun onDestroy() {
        // Cancelling stops ticks from touching the views after the activity is destroyed.
        mCountDown.cancel()
        super.onDestroy()
    }
}
