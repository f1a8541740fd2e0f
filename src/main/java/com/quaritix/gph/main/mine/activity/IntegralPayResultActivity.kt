/*
 * Shows the result page after a points exchange, using the layout activity_integral_pay_result
 * under a transparent status bar with dark icons. Once the layout is set, initData wires three
 * buttons: the toolbar back arrow closes the page, the return button opens MainActivity, and the
 * bill button opens MineBillActivity. The last two first check the network and show a toast if it
 * is down.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_integral_pay_result.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 说明：积分充值结果页面
 */
class IntegralPayResultActivity : BaseActivity() {

    //-----------------------------生命周期-----------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_pay_result)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must run after setContentView, because the synthetic view references resolve against the
        // inflated layout.
        initData()
    }

    //-----------------------------入口函数------------------------------------------
    private fun initData()
    {
        tv_tool_bar_title.text = "兑换结果"
        iv_tool_bar_back.onClick {
            finish()
        }

        tv_integral_pay_result_back.onClick {
            val context: Context = this@IntegralPayResultActivity
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                // This page is not finished here, so it stays on the back stack under
                // MainActivity.
                AnkoInternals.internalStartActivity(context, MainActivity::class.java, arrayOf())
            }
        }

        tv_integral_pay_result_bill.onClick {
            val context: Context = this@IntegralPayResultActivity
            // Open the bill page on the tab at position 2
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                AnkoInternals.internalStartActivity(context, MineBillActivity::class.java, arrayOf("billPosition" to 2))
            }
            // Runs whether or not the network check passed, so with no network the toast shows and
            // the page still closes.
            finish()
        }
    }

}
