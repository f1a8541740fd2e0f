/*
 * Lets the user bind a withdrawal account: either an Alipay account typed in by hand, or a WeChat
 * identity obtained through WeChat authorization, with the mode chosen by an intent extra. For
 * Alipay, the commit button checks both fields and asks for confirmation in a dialog, then posts
 * the account, the name and the stored token. For WeChat, the button sends an auth request and
 * sets a flag. When the activity resumes, onResume reads an openId from shared preferences and
 * posts it with the token. Both requests close the activity on success, and failures are shown
 * through onRequestFailed.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.view.View
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.api.requestPostAPIWithLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.widget.HintDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_balance_bind.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 余额提现绑定账号界面
 */
class BalanceBindActivity : BaseActivity() {

    companion object {
        const val BIND_TYPE_KEY = "绑定的账号类型"
        const val BIND_TYPE_ALI_PAY = "支付宝"
        const val BIND_TYPE_WE_CHAT = "微信"
    }

    /**
     * Set just before the WeChat auth request and cleared on the next qualifying onResume, so only
     * a resume that follows an auth attempt triggers the bind.
     */
    private var mIsWeChatBinding = false

    private var mBindType = BIND_TYPE_ALI_PAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_bind)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
    }

    private fun initData() {
        // A missing extra keeps the Alipay default. An unknown value falls to the else branch,
        // which leaves both panels as laid out and attaches no button handler.
        mBindType = intent.getStringExtra(BIND_TYPE_KEY) ?: mBindType
        // title
        iv_tool_bar_back?.onClick { finish() }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = "账号绑定"
        // 页面数据
        when(mBindType){
            BIND_TYPE_ALI_PAY -> {
                cl_balance_bind_alipay.visibility = View.VISIBLE
                cl_balance_bind_wechat.visibility = View.GONE
                tv_balance_bind_commit.onClick { showAliPayBindDialog() }
            }
            BIND_TYPE_WE_CHAT -> {
                cl_balance_bind_wechat.visibility = View.VISIBLE
                cl_balance_bind_alipay.visibility = View.GONE
                tv_balance_bind_commit_wechat.onClick { bindWeChatAccount() }
            }
            else -> showMsg("绑定类型错误")
        }
    }

    private fun showAliPayBindDialog(){
        val account = et_balance_bind_account.text.toString()
        val name = et_balance_bind_name.text.toString()
        // Both fields must be non-empty, but whitespace alone passes this check.
        if (account.isEmpty() || name.isEmpty()){
            showMsg("请输入账号及姓名")
            return
        }
        HintDialog.Builder(this)
                .addContent("将绑定到支付宝账号 $account \n请确认账号信息无误")
                .addLeftButton("返回修改"){
                    it.dismiss()
                }
                .addRightButton("确认"){
                    // The request starts before the dialog is dismissed, and its success callback
                    // finishes the activity.
                    requestBindAliPay(account, name)
                    it.dismiss()
                }
                .show()
    }

    private fun bindWeChatAccount(){
        mIsWeChatBinding = true
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" //应用授权作用域
        req.state = "com_quaritix_gph_main_mine_activity_withdraw"
        // The openId is not returned from this call; onResume picks it up later from shared
        // preferences under the key "openId".
        val wxAuth = ShareWebPageHelper.registerWX(this)
        wxAuth.sendReq(req)
    }

    /*
    * 微信授权返回后读取保存的 openId 并发起绑定
    * */
    override fun onResume() {
        super.onResume()
        // Returns early in Alipay mode and on ordinary resumes, such as the first one after
        // onCreate, where no auth attempt is pending.
        if (mBindType != BIND_TYPE_WE_CHAT || !mIsWeChatBinding) return
        val openId = SharedPreferencesUtils.getParam(this, "openId", "").toString()
        // An empty stored value, which is also the default when the key is absent, counts as a
        // failed authorization. The flag is reset so later resumes do nothing.
        if (openId.isEmpty()){
            if (mIsWeChatBinding){
                showMsg("绑定失败")
            }
            mIsWeChatBinding = false
            return
        }
        mIsWeChatBinding = false
        showMsg("微信传回了一个 openId=$openId")
        requestBindWeChat(openId)
    }

    /**
     * Shows the server message for any failed request, and the activity stays open so the user can
     * try again.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    // 绑定支付宝账号信息请求
    private fun requestBindAliPay(account: String, name: String){
        val nameValue = arrayOf(
                "alipayPayeeAccount" to account,
                "alipayPayeeRealName" to name,
                "token" to SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        )
        // The fields are passed as name-value pairs spread into varargs. On success the response
        // message is shown and the screen closes.
        requestPostAPIWithLoading<ResponseModel>("/userbalanceoperaterecords/alipayPayeeAccount", *nameValue){
            showMsg(it.msg)
            finish()
        }
    }

    // 绑定微信账号身份信息请求
    private fun requestBindWeChat(openId: String){
        val nameValue = arrayOf(
                "openId" to openId,
                "token" to SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        )
        // Same flow as the Alipay request, but it sends only the openId and the token.
        requestPostAPIWithLoading<ResponseModel>("/userbalanceoperaterecords/saveOpenId", *nameValue){
            showMsg(it.msg)
            finish()
        }
    }
}
