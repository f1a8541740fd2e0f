/*
 * Shows swipeable full-screen coloured text pages, with a start button that appears only on the
 * last page. Pressing it records the guide as finished and opens MainActivity. The pager adapter
 * builds each page by position from two parallel arrays. The page-change listener and the initial
 * visibility line together decide when the button shows.
 */
package com.quaritix.gph

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.utils.CacheUtils

/**
 * 首次启动引导页：几页说明，最后一页进入首页。进入后记录 start_main，之后启动直接进首页。
 */
class GuideActivity : BaseActivity() {

    /**
     * Both arrays are read at the same index, so they must keep the same length and order. The
     * text array's size is the page count.
     */
    private val mPageTexts = intArrayOf(R.string.str_guide_page_1, R.string.str_guide_page_2, R.string.str_guide_page_3)
    private val mPageColors = intArrayOf(R.color.color_guide_page_1, R.color.color_guide_page_2, R.color.color_guide_page_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        val pager = findViewById<ViewPager>(R.id.vp_guide)
        val start = findViewById<TextView>(R.id.tv_guide_start)
        pager.adapter = GuidePagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only the last index shows the button. With three pages, position 2 shows it, and
                // swiping back to 0 or 1 hides it again.
                start.visibility = if (position == mPageTexts.size - 1) View.VISIBLE else View.GONE
            }
        })
        // The listener reacts only to page changes, so the starting state is set here. It matters
        // when there is a single page.
        start.visibility = if (mPageTexts.size == 1) View.VISIBLE else View.GONE
        start.setOnClickListener { enterMain() }
    }

    private fun enterMain() {
        // The flag is written before MainActivity is started.
        CacheUtils.putBoolean(this, START_MAIN, true)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("NoCheck", true)
        startActivity(intent)
        // Finishing removes the guide, so going back from MainActivity does not return here.
        finish()
    }

    inner class GuidePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = mPageTexts.size

        /**
         * instantiateItem returns the page view itself as its key, so an identity check matches a
         * view to its page.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = TextView(container.context)
            page.gravity = Gravity.CENTER
            page.textSize = 22f
            page.setText(mPageTexts[position])
            page.setBackgroundColor(ContextCompat.getColor(container.context, mPageColors[position]))
            // Each page fills the container. destroyItem removes the same view when the pager
            // drops that page.
            container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        const val START_MAIN = "start_main"
    }
}
