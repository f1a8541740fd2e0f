/*
 * Shows the user's courses as two swipeable tabs, each holding a CourseListFragment built for one
 * status label, under a toolbar with a back arrow and a title. onCreate inflates the layout and
 * sets a transparent status bar with light-mode icons before calling bindData, which looks up
 * views in that layout. bindData fills parallel title and fragment arrays, passes them to
 * FrgmPagerAdapter and then links the SlidingTabLayout to the pager.
 */
package com.quaritix.gph.school.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.school.course.fragment.CourseListFragment
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.flyco.tablayout.SlidingTabLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class MineCourseActivity : BaseActivity() {
    private lateinit var mTabTitles: Array<String>
    private lateinit var mFragments: Array<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_course)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "我的课程"

        // The two arrays are matched by index, so tab 0 gets the first title and first fragment; a
        // new tab must be added to both in the same position.
        mTabTitles = arrayOf("已订阅", "待付款")
        mFragments = arrayOf(CourseListFragment.newInstance("已订阅"), CourseListFragment.newInstance("待付款"))
        findViewById<ViewPager>(R.id.vp_mine_course).apply {
            adapter = FrgmPagerAdapter(supportFragmentManager, mTabTitles, mFragments)
            offscreenPageLimit = 0
            // This runs after the adapter is assigned because the tab strip builds its tabs from
            // the pager's adapter.
            this@MineCourseActivity.findViewById<SlidingTabLayout>(R.id.stl_mine_course).setViewPager(this)
            setCurrentItem(0)
        }
    }
}
