/*
 * Shows coupons in three tabs (unused, used, expired), held in a ViewPager linked to a tab layout.
 * Every resume calls refreshPage, which shows a waiting layer and then checks the network. With no
 * network it goes to pageLoadFailed, which shows a default empty layout that retries the load when
 * tapped. Otherwise it builds the pager. The loader is closed only in pageLoadFailed or
 * pageLoadSucceed.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.view.View
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.main.mine.fragment.CouponTabFragment
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.utils.NetworkHelper
import kotlinx.android.synthetic.main.activity_coupon.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@Suppress("DEPRECATION")
class CouponActivity : BaseActivity(), IMultipleStatusPage {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)

        //修改状态栏
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // Tapping the empty layout retries through the same refreshPage path that onResume uses.
        fl_coupon_empty.onClick {
            refreshPage()
        }
        iv_back.onClick {
            finish()
        }
    }

    private fun initData() {
        // A new adapter with three fresh fragments is built on each refresh that gets past the
        // network check; titles and fragments match by index.
        vp_pager.adapter = FrgmPagerAdapter(supportFragmentManager,
            arrayOf("未使用", "已使用", "已过期"), arrayOf(
                CouponTabFragment.newInstance("未使用"),
                CouponTabFragment.newInstance("已使用"),
                CouponTabFragment.newInstance("已过期")))
        //预加载Fragment数目
        vp_pager.offscreenPageLimit = 3
        // The tabs take their titles from the adapter, so this line must come after the adapter is
        // assigned.
        tl_coupon.setupWithViewPager(vp_pager)
        //默认显示第一页
        vp_pager.currentItem = 0
    }

    override fun onResume() {
        super.onResume()
        //刷新页面
        refreshPage()
    }

    override fun refreshPage() {
        //初始化loader
        if (WaitingLayerUtils.isShowing()) {
            // A loader that is still showing is dismissed before a new one is shown.
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)
        // With no network the pager keeps its current content.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }
        initData()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message shows nothing, but the loader is still closed and the empty
        // layout is still shown.
        errorMsg?.let {
            if (it.isNotEmpty())
                showMsg(it)
        }

        //关闭加载loader
        WaitingLayerUtils.waitingDismiss()
        //展示缺省布局
        fl_coupon_empty.visibility = View.VISIBLE
    }

    override fun pageLoadSucceed() {
        //关闭加载loader
        WaitingLayerUtils.waitingDismiss()
        //隐藏缺省布局
        fl_coupon_empty.visibility = View.GONE
    }

}
