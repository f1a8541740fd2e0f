/*
 * Shows a bill screen with four tabs, each backed by a list fragment in a ViewPager. onCreate
 * first registers the click listeners and builds the fragment list. It then reads the starting tab
 * from the launching intent, attaches the adapter and sizes an indicator line to a quarter of the
 * screen width. As the pager scrolls, the indicator slides by its left margin, and selecting a
 * page recolors the tab labels so only the current one is highlighted.
 */
package com.quaritix.gph.main.mine.activity

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.bill.fragment.FragmentAdapter
import com.quaritix.gph.bill.fragment.MineBillListFragment
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil

import kotlinx.android.synthetic.main.my_bill.*

//我的账单
class MineBillActivity : BaseActivity(), View.OnClickListener {
    // Position i in this list is the page shown for tab i, so the tab listeners and the pager
    // index share the same 0 to 3 numbering.
    private val fragments = ArrayList<Fragment?>()

    //标识先显示哪个fragment
    private var billPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_bill)
        ButterKnife.bind(this@MineBillActivity)
        //设置状态栏
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow())
        // The order matters: the fragment list and billPosition must both be filled before init
        // builds the adapter and jumps to the starting page.
        initListener()
        getBunbleExtra()
        init()
    }

    //找到跳转之前对应的fragment
    private fun getBunbleExtra() {
        val intent = intent
        val bundle = intent.extras
        // Throws if the activity is started without any extras; if the key is missing, getInt
        // returns 0 and the first tab opens.
        billPosition = bundle!!.getInt("billPosition")
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.iv_mybill_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.id_tab01).setOnClickListener(TabOnClickListener(0))
        findViewById<LinearLayout>(R.id.id_tab02).setOnClickListener(TabOnClickListener(1))
        findViewById<LinearLayout>(R.id.id_tab03).setOnClickListener(TabOnClickListener(2))
        findViewById<LinearLayout>(R.id.id_tab04).setOnClickListener(TabOnClickListener(3))
        // Each tab gets its own fragment instance, created with the argument -1, 0, 2 or 3 in tab
        // order.
        fragments.add(MineBillListFragment.getInstance(-1));
        fragments.add(MineBillListFragment.getInstance(0));
        fragments.add(MineBillListFragment.getInstance(2));
        fragments.add(MineBillListFragment.getInstance(3));
    }

    private lateinit var mAdapter: FragmentAdapter
    private fun init() {
        mAdapter = FragmentAdapter(supportFragmentManager, fragments);
        id_viewpager.setAdapter(mAdapter);
        id_viewpager.addOnPageChangeListener(TabOnPageChangeListener())
        // Keeps the other pages in memory, so switching tabs does not rebuild their lists.
        id_viewpager.setOffscreenPageLimit(4)
        id_viewpager.setCurrentItem(billPosition)
        initTabLine()
    }

    private var screenWidth = 0;
    private fun initTabLine() {
        //获取宽度
        val outMetrics: DisplayMetrics = DisplayMetrics()
        //获得显示屏的宽度和高度信息
        window.windowManager.defaultDisplay.getMetrics(outMetrics)
        // Stored for onPageScrolled, which turns the scroll position into the indicator offset in
        // pixels.
        screenWidth = outMetrics.widthPixels
        var lp: LinearLayout.LayoutParams = id_tab_line.getLayoutParams() as LinearLayout.LayoutParams
        // There is one indicator slot per tab, so the line is a quarter of the screen wide.
        lp.width = screenWidth / 4
        id_tab_line.setLayoutParams(lp)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_mybill_back -> {
                finish()
            }
        }
    }

    inner class TabOnClickListener(private var index: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            id_viewpager.currentItem = index
        }
    }

    inner class TabOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            var params = id_tab_line.getLayoutParams() as LinearLayout.LayoutParams
            // The indicator follows the finger continuously. For example, at position 1 with
            // offset 0.5 on a 1080-pixel screen, the margin is 1.5 × 1080 / 4 = 405.
            params.leftMargin = ((position + positionOffset) * screenWidth / 4).toInt()
            id_tab_line.setLayoutParams(params)
        }

        override fun onPageSelected(position: Int) {
            // Every label is cleared to gray first, so the previously selected tab does not stay
            // red.
            resetTextView()
            when (position) {
                0 -> findViewById<TextView>(R.id.id_tab01_info).setTextColor(
                    Color.parseColor(
                        "#ed5242"
                    )
                )
                1 -> findViewById<TextView>(R.id.id_tab02_info).setTextColor(
                    Color.parseColor(
                        "#ed5242"
                    )
                )
                2 -> findViewById<TextView>(R.id.id_tab03_info).setTextColor(
                    Color.parseColor(
                        "#ed5242"
                    )
                )
                3 -> findViewById<TextView>(R.id.id_tab04_info).setTextColor(
                    Color.parseColor(
                        "#ed5242"
                    )
                )
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    // Sets all four tab labels to the unselected gray; onPageSelected then paints the current one
    // red.
    private fun resetTextView() {
        findViewById<TextView>(R.id.id_tab01_info).setTextColor(Color.parseColor("#454545"))
        findViewById<TextView>(R.id.id_tab02_info).setTextColor(Color.parseColor("#454545"))
        findViewById<TextView>(R.id.id_tab03_info).setTextColor(Color.parseColor("#454545"))
        findViewById<TextView>(R.id.id_tab04_info).setTextColor(Color.parseColor("#454545"))
    }
}
