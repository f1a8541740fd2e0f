/*
 * Shows a "my orders" screen with six swipeable tabs, one list fragment per order status label.
 * onCreate sets the layout and a transparent status bar with dark icons, then bindData wires the
 * toolbar. bindData also builds matching title and fragment arrays that feed one pager adapter,
 * and attaches the tab strip to that same pager.
 */
package com.quaritix.gph.fix

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.fix.fragment.FixBillListFragment
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.flyco.tablayout.SlidingTabLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class MineFixBillActivity : BaseActivity() {
    private lateinit var mTabTitles: Array<String>
    private lateinit var mFragments: Array<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_fix_bill)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "我的订单"

        // Titles and fragments are index-aligned: fragment i is built with the label of tab i, so
        // reordering one array needs the same change in the other.
        mTabTitles = arrayOf("全部", "待雇佣", "待进行", "服务中", "待验收", "已关闭")
        mFragments = arrayOf(
            FixBillListFragment.newInstance("全部"),
            FixBillListFragment.newInstance("待雇佣"),
            FixBillListFragment.newInstance("待进行"),
            FixBillListFragment.newInstance("服务中"),
            FixBillListFragment.newInstance("待验收"),
            FixBillListFragment.newInstance("已关闭")
        )

        findViewById<ViewPager>(R.id.vp_mine_fix_bill).adapter =
            FrgmPagerAdapter(supportFragmentManager, mTabTitles, mFragments)

        // ViewPager raises values below 1 to 1, so neighbouring pages are still kept alive.
        findViewById<ViewPager>(R.id.vp_mine_fix_bill).offscreenPageLimit = 0
        // Must follow the adapter assignment, because the tab strip reads page count and titles
        // from the pager's adapter.
        findViewById<SlidingTabLayout>(R.id.stl_mine_fix_bill)
            .setViewPager(findViewById<ViewPager>(R.id.vp_mine_fix_bill))
        findViewById<ViewPager>(R.id.vp_mine_fix_bill).currentItem = 0
    }
}
