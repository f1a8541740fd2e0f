/*
 * Shows a toolbar screen with two options. Each option checks connectivity when tapped: when
 * online it opens its own next screen, passing an integer mediaType extra (0 for the first option,
 * 1 for the second); otherwise it shows a no-network toast.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_settled.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 商家入驻
 *
 */
class SettledActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settled)
        StatusBarUtil.setImgTransparent(this)
        // 状态栏字体深色
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must run after setContentView, because the synthetic view properties used in bindData
        // only find views in the inflated layout.
        bindData()
    }

    private fun bindData() {
        // The toolbar views are reached with safe calls, so a layout without them is skipped
        // silently, while the two option views below are dereferenced directly.
        iv_tool_bar_back?.onClick {
            finish()
        }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = "商家入驻"
        tv_settled_settled1.onClick {
            val context: Context = this@SettledActivity
            // 无网络时只提示，不跳转
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                // The extra is passed as the pair "mediaType" to 0; the second option differs only
                // in its target screen and the value 1.
                AnkoInternals.internalStartActivity(
                    context, OperateChoiceActivity::class.java, arrayOf("mediaType" to 0)
                )
            }

        }
        tv_settled_settled2.onClick {
            val context: Context = this@SettledActivity
            // 无网络时只提示，不跳转
            if (!NetworkHelper.isNetworkAvailable(context)) {
                ToastHelper.showNoNetwork(context)
            } else {
                AnkoInternals.internalStartActivity(
                    context, CompanyIdentificationActivity::class.java, arrayOf("mediaType" to 1)
                )
            }

        }

    }


}
