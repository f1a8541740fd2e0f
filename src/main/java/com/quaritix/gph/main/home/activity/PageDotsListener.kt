/*
 * Keeps page dots in step with a ViewPager: on each selection the dot at that index turns red and
 * the rest turn ash.
 */
package com.quaritix.gph.main.home.activity

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.R

/**
 * 详情页分页监听器
 */
class PageDotsListener  (private val totalPage:Int, private val ivPoints:Array<ImageView?>) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Indices run 0 until totalPage, so ivPoints needs at least totalPage non-null entries.
        for (i in 0 until totalPage) {
            if (i == position) {
                ivPoints[i]!!.setImageResource(R.mipmap.physical_icon_dot_red)
            } else {
                ivPoints[i]!!.setImageResource(R.mipmap.physical_icon_dot_ash)
            }
        }
    }
}
