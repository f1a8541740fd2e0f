/*
 * Highlights the page-indicator dot for the selected ViewPager page and resets every other dot
 * below totalPage to the plain image.
 */
package com.quaritix.gph.school

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.R

/**
 * 分类-分页变更监听
 */
class CategoryPageChangeListener(private val totalPage: Int, private val ivPoints: Array<ImageView?>) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        for (i in 0 until totalPage) {
            // Null slots are skipped, but ivPoints needs at least totalPage entries or indexing
            // throws.
            if (i == position) ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray_pre) else ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray)
        }
    }
}
