/*
 * Binds the home category block: each bind turns the category list into icon entries, splits them
 * into pages of ten, puts one GridView per page into the holder's ViewPager and rebuilds the dot
 * row under it. A HomeCategoryPageListener shares the dot array with the pager, so the highlighted
 * dot follows the current page. The pager's tag keeps that listener between binds so the old one
 * can be detached first.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.ViewPagerGridAdapterHome
import com.quaritix.gph.model.CategoryLeftBean
import com.quaritix.gph.model.ImageIconBeans

internal class HomeFirstUpAdapter(private val fragment: HomeNewFragment, model: CategoryLeftBean?, context: Context?, layoutHelper: LayoutHelper, layoutId: Int, count: Int, viewType: Int)
    : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewType) {
    /**
     * A null model throws NullPointerException when the adapter is built, not later at bind time.
     */
    private val categoryLeftBean: CategoryLeftBean = model!!

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val ent = ArrayList<ImageIconBeans.Data>()
        for (i in 0 until categoryLeftBean.data.size) {
            ent.add(ImageIconBeans.Data(posterUrl = categoryLeftBean.data[i].icon, title = categoryLeftBean.data[i].name, categoryId = categoryLeftBean.data[i].channelId))
        }

        //  最大数
        val pageSize = 10
        // 内容和最大数计算出几页
        val totalPage = Math.ceil(ent.size * 1.0 / pageSize).toInt()
        val mPagerList = ArrayList<GridView>()
        var gridView: GridView
        for (i in 0 until totalPage) {
            //每个页面都是inflate出一个新实例
            gridView = View.inflate(fragment.context, R.layout.item_vp_grid_view, null) as GridView
            gridView.selector = ColorDrawable(Color.TRANSPARENT)
            // Each grid gets the whole entry list together with its page index and the page size.
            gridView.adapter = ViewPagerGridAdapterHome(fragment.context, ent, i, pageSize)
            mPagerList.add(gridView)
        }

        val viewPager = holder.getView<ViewPager>(R.id.vp_main_home)
        viewPager.adapter = BaseViewPagerRollAdapter(mPagerList)
        val views = arrayOfNulls<ImageView>(totalPage)
        val llPoints = holder.getView<LinearLayout>(R.id.ll_points)
        // Clears the dots from any earlier bind of this holder before the new ones are added.
        llPoints.removeAllViews()
        for (i in 0 until totalPage) {
            views[i] = ImageView(fragment.context)
            // Page 0 starts highlighted to match the first page the pager shows before any
            // selection event.
            if (i != 0) {
                views[i]?.setImageResource(R.mipmap.classify_point_gray)
            } else {
                views[i]?.setImageResource(R.mipmap.classify_point_gray_pre)
            }
            views[i]?.setPadding(8, 8, 8, 8)
            llPoints.addView(views[i])
        }

        // tab-page-adapter
        (viewPager.tag as? ViewPager.OnPageChangeListener)?.let { viewPager.removeOnPageChangeListener(it) }
        val pageListener = HomeCategoryPageListener(totalPage, views)
        viewPager.tag = pageListener
        viewPager.addOnPageChangeListener(pageListener)
    }
}
