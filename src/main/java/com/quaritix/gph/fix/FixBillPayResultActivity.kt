/*
 * Shows the result of paying for a repair order. On creation it sets the layout, makes the status
 * bar transparent with light mode, then fills the toolbar and the result fields from intent
 * extras. The success image and title are set only when the status extra matches the pay-succeeded
 * string. A refresh checks the network first; offline, it shows a message. Otherwise it passes
 * through loadPage and requestBillResultDetailAPI, then reports success straight to
 * pageLoadSucceed without sending any request.
 */
package com.quaritix.gph.fix

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.NetworkHelper

import kotlinx.android.synthetic.main.activity_fix_bill_pay_result.*
import org.jetbrains.anko.sdk27.coroutines.onClick

//维修订单支付结果
class FixBillPayResultActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Each field starts as an empty string and keeps that value when its extra is absent, so
     * missing data shows as blank text rather than null.
     */
    private var mOrderNo = ""//订单号
    private var mMoney = ""//支付金额
    private var mPayType = ""//支付方式
    private var mContact = ""//联系方式
    private var mAddress = ""//维修地址
    private var mStatus = ""//状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_bill_pay_result)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }

        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "订单支付"

        // The elvis fallback keeps the current field value when getStringExtra returns null for a
        // missing key.
        mOrderNo = intent.getStringExtra("orderNo") ?: mOrderNo
        mMoney = intent.getStringExtra("money") ?: mMoney
        mPayType = intent.getStringExtra("payType") ?: mPayType
        mContact = intent.getStringExtra("contact") ?: mContact
        mAddress = intent.getStringExtra("address") ?: mAddress
        mStatus = intent.getStringExtra("status") ?: mStatus

        // Compares against the localized string resource, so only an exact match swaps the image
        // and title; any other status leaves the layout's defaults.
        if (mStatus == getString(R.string.str_pay_succeed)) {
            iv_fix_bill_pay_result_img.setImageResource(R.mipmap.img_fix_bill_pay_result)
            tv_fix_bill_pay_result_title.text = "订单支付成功！"
        }

        tv_fix_bill_pay_result_number.text = mOrderNo
        // For example, money "12.50" shows as "12.50元", and a missing amount shows only "元".
        tv_fix_bill_pay_result_value.text = "$mMoney" + "元"
        tv_fix_bill_pay_result_type.text = mPayType
        tv_fix_bill_pay_result_receiver.text = mContact
        tv_fix_bill_pay_result_address.text = mAddress

    }

    override fun refreshPage() {
        // Checking connectivity first makes an offline refresh end with a no-network message and
        // skip loadPage.
        if (!NetworkHelper.isNetworkAvailable(this)) {

            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {

        // Null or empty messages are dropped, so no blank message is shown.
        if ((errorMsg != null) && (errorMsg.isNotEmpty())) {
            showMsg(errorMsg)
        }
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    /**
     * Every request failure goes through pageLoadFailed; the url and jsonCode are not used.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {

        requestBillResultDetailAPI()
    }

    /**
     * Reports success immediately; no request is sent here.
     */
    private fun requestBillResultDetailAPI() {
        pageLoadSucceed()
    }

    private fun onPageLoaded() {

    }
}
