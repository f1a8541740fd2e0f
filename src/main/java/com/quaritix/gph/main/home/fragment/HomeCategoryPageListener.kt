/*
 * Keeps page indicator dots in step with a ViewPager: on each selection the dot at the selected
 * index shows the highlighted image, every other dot the plain one.
 */
package com.quaritix.gph.main.home.fragment

import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.R

internal class HomeCategoryPageListener(private val totalPage: Int, private val ivPoints: Array<ImageView?>) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        for (i in 0 until totalPage) {
            if (i == position) {
                ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray_pre)
            } else {
                ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray)
            }
        }
    }
}
