/*
 * Shows IOU payment records as two tabs, consume and repay, each an IOURecodeTabFragment in a
 * ViewPager linked to a tab strip. refreshPage shows a waiting layer and checks the network, then
 * either builds the tabs in initData or calls pageLoadFailed, which reveals an empty view. Tapping
 * that empty view calls refreshPage again, so a failed load can be retried.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.main.mine.fragment.IOURecodeTabFragment
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.utils.NetworkHelper
import kotlinx.android.synthetic.main.activity_iou_pay_recode.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOUPayRecodeActivity: BaseActivity(), IMultipleStatusPage {
    /**
     * Data模块 -> tab标题数据
     */
    private lateinit var mTabTitles: Array<String>
    /**
     * View模块 -> 各Tab对应的Fragment
     */
    private lateinit var mFragments: Array<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_pay_recode)

        // 状态透明
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        iv_iou_recode_back.onClick { finish() }

        // The empty view is only made visible by pageLoadFailed, so this tap acts as the retry for
        // a failed load.
        fl_mine_fix_bill_empty.onClick { refreshPage() }

        refreshPage()
    }

    private fun initData() {
        mTabTitles = arrayOf("消费", "还款")

        // The fragments follow the title order, with TYPE_CONSUME at index 0 and TYPE_REPAY at
        // index 1.
        mFragments = arrayOf(IOURecodeTabFragment.newInstance(IOURecodeTabFragment.TYPE_CONSUME), IOURecodeTabFragment.newInstance(IOURecodeTabFragment.TYPE_REPAY))

        // 设置ViewPager的适配器
        vp_mine_fix_bill.adapter =
            FrgmPagerAdapter(
                supportFragmentManager,
                mTabTitles,
                mFragments
            )
        // A limit of 2 covers more than the one neighbour each page has, so both fragments stay
        // created while the user switches tabs.
        vp_mine_fix_bill.offscreenPageLimit = 2

        stl_mine_fix_bill.setViewPager(vp_mine_fix_bill)

        vp_mine_fix_bill.currentItem = 0
    }

    override fun refreshPage() {
        // Dismissing any layer that is already showing keeps repeated refreshes from stacking
        // waiting layers.
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        // 等待显示
        WaitingLayerUtils.waitingShow(this)

        // Offline, the page stops here, and the tabs and adapter are never built.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }

        // Each successful refresh builds new fragments and a new adapter and resets the selection
        // to the first tab.
        initData()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }

        WaitingLayerUtils.waitingDismiss()
        // The empty view is left visible until pageLoadSucceed hides it.
        fl_mine_fix_bill_empty.visibility = View.VISIBLE
    }

    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
        fl_mine_fix_bill_empty.visibility = View.GONE
    }
}
