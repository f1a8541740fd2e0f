/*
 * Shows the outcome of a balance recharge or withdrawal. Everything comes from the launching
 * intent's extras under the companion keys. initData picks the icon, the texts and what the detail
 * button does from the result type and state, then fills in the date, method and amount. A state
 * of 0 means failure and routes back to BalanceActivity; any other state is treated as success and
 * opens BalanceOptDetailedActivity with the record id.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_check_result.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BalanceOptResultActivity : BaseActivity(){

    /**
     * Overwritten in initData; a missing extra also falls back to the withdrawal type.
     */
    private var resultType = RESULT_TYPE_WITHDRAW
    /**
     * 0 selects the failure texts and icon; every other value takes the success branch.
     */
    private var resultState = 0
    private var payDate = "2019-01-01 10:01"
    private var payType = "支付宝"
    private var payValue = "￥0.00"
    /**
     * Read from the intent only when the state is exactly 1, so any other success state passes
     * this empty string on.
     */
    private var mRecordId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_result)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // Must run after setContentView, because the synthetic view properties look up views in
        // the inflated layout.
        initData()

    }

    private fun initData() {
        resultType = intent.getStringExtra(RESULT_TYPE_KEY) ?: "提现"
        resultState = intent.getIntExtra(RESULT_STATE_KEY,0)
        payDate = intent.getStringExtra(PAY_DATE_KEY) ?: payDate
        payType = intent.getStringExtra(PAY_TYPE_KEY) ?: payType
        payValue = intent.getStringExtra(PAY_VALUE_KEY) ?: payValue
        if (resultState == 1){
            mRecordId =  intent.getStringExtra(PAY_RECORD_ID_KEY) ?: mRecordId
        }

        iv_check.imageResource = if (resultState == 0){ R.mipmap.ic_pay_falied
        }else{
            R.mipmap.ic_pay_succeed
        }
        // There is no else branch, so a type matching neither constant leaves the status, button
        // and title texts as the layout defines them.
        when(resultType){
            RESULT_TYPE_RECHARGE -> {
                if (resultState == 0){
                    tv_check_status.text = "支付失败"
                    btn_check_detail.text = "重新支付"
                    // Finishing here removes this result screen, so going back from the balance
                    // screen does not return to it.
                    btn_check_detail.onClick {
                        startActivity<BalanceActivity>()
                        finish()
                    }
                }else{
                    tv_check_status.text = "支付成功"
                    btn_check_detail.text = "查看明细"
                    btn_check_detail.onClick {
                        // The success button leaves this screen on the back stack and passes the
                        // record id under a literal key string.
                        startActivity<BalanceOptDetailedActivity>("com.quaritix.gph.BalanceOptDetailedActivity.detailedId.key" to mRecordId)
                    }
                }
                tv_check_date_title.text = "充值时间"
                tv_check_way_title.text = "支付方式"
                tv_check_money_title.text = "充值金额"
            }

            RESULT_TYPE_WITHDRAW -> {
                if (resultState == 0){
                    tv_check_status.text = "提现失败"
                    btn_check_detail.text = "再试一次"
                    btn_check_detail.onClick {
                        startActivity<BalanceActivity>()
                        finish()
                    }
                }else{
                    tv_check_status.text = "提现审核中"
                    btn_check_detail.text = "查看明细"
                    btn_check_detail.onClick {
                        startActivity<BalanceOptDetailedActivity>("com.quaritix.gph.BalanceOptDetailedActivity.detailedId.key" to mRecordId)
                    }
                }
                tv_check_date_title.text = "提现时间"
                tv_check_way_title.text = "提现到"
                tv_check_money_title.text = "提现金额"
            }

        }
        tv_check_date.text = payDate
        tv_check_way.text = payType
        tv_check_money.text = payValue

        // Starts MainActivity without finishing this screen.
        btn_check_back_home.onClick { startActivity<MainActivity>() }

    }

    /**
     * Callers put their extras under these keys; the two type constants are compared against the
     * result type extra.
     */
    companion object {
        const val RESULT_TYPE_KEY = "com.quaritix.gph.BalanceOptResultActivity.resultType"
        const val RESULT_STATE_KEY = "com.quaritix.gph.BalanceOptResultActivity.resultState"
        const val PAY_DATE_KEY = "com.quaritix.gph.BalanceOptResultActivity.payDate"
        const val PAY_TYPE_KEY = "com.quaritix.gph.BalanceOptResultActivity.payType"
        const val PAY_VALUE_KEY = "com.quaritix.gph.BalanceOptResultActivity.payValue"
        const val PAY_RECORD_ID_KEY = "com.quaritix.gph.BalanceOptResultActivity.payRecordId"

        const val RESULT_TYPE_RECHARGE = "充值"
        const val RESULT_TYPE_WITHDRAW = "提现"
    }
}
