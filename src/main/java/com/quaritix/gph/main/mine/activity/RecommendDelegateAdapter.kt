/*
 * Renders the recommended goods as a horizontally paged grid inside one row of a vlayout delegate
 * adapter. onBindViewHolder rebuilds everything on each bind. It copies the GoodRecommendBean
 * entries into ProDetBean.Data, splits them into pages of three, and inflates one GridView per
 * page. It then puts the GridViews into the row's ViewPager through BaseViewPagerRollAdapter.
 * Finally, it builds a row of dot indicators whose red dot follows the selected page. The data is
 * fixed when the adapter is built, so new recommendations require a new adapter instance.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.ViewPagerProAdapters
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ProDetBean

class RecommendDelegateAdapter constructor(private val activity: IntegralProductDetailActivity,private val goodRecommendBean: GoodRecommendBean, context: Context, layoutHelper: LayoutHelper, layoutId: Int, itemCount: Int, viewType: Int) :
        BaseDelegateAdapter(context, layoutHelper, layoutId, itemCount, viewType) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Each recommend entry is copied into ProDetBean.Data with picImg, goodName, minPrice and
        // goodId, in the same order as the source list.
        val list1 = ArrayList<ProDetBean.Data>()
        for (i in 0 until goodRecommendBean.data.size)
            list1.add(ProDetBean.Data(goodRecommendBean.data[i].picImg,goodRecommendBean.data[i].goodName,goodRecommendBean.data[i].minPrice,goodRecommendBean.data[i].goodId));
                val size = 3
                // The page count rounds up: 7 goods give ceil(2.33) = 3 pages, 6 give 2, and 0
                // give 0, which means no grids and no dots.
                val pages =
                    Math.ceil(list1.size * 1.0 / size).toInt()
                val gridViews = ArrayList<GridView>()

                for (i in 0 until pages) {
                    val gridView =
                        View.inflate(activity, R.layout.item_vp_grid_ad_pro, null) as GridView
                    // The transparent selector hides the default highlight when a grid cell is
                    // touched.
                    gridView.selector = ColorDrawable(Color.TRANSPARENT)
                    // Every page's adapter gets the whole list plus its page index i and the page
                    // size of 3.
                    val adapter = ViewPagerProAdapters(activity, list1, i, size)
                    gridView.adapter = adapter
                    gridViews.add(gridView)
                }

                val head_viewpager = holder.getView<ViewPager>(R.id.vp_pager_pro)
                val mAdapter = BaseViewPagerRollAdapter(gridViews)
                // A new pager adapter replaces the old one on every bind, so the pages always
                // reflect goodRecommendBean.
                head_viewpager.adapter = mAdapter

                // 初始化圆点
                val dots = arrayOfNulls<ImageView>(pages)
                val ll_points = holder.getView<LinearLayout>(R.id.ll_points_pro)
                ll_points.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_fg_page))
                // The old dots are removed first, so a holder bound again does not pile up
                // indicators from earlier binds.
                ll_points.removeAllViews()

                for (i in 0 until pages) {
                    dots[i] = ImageView(activity)
                    // Only the first dot starts red, to match the first page, which the pager
                    // shows after getting a fresh adapter.
                    if (i == 0)
                        dots[i]!!.setImageResource(R.mipmap.physical_icon_dot_red)//红色点
                    else
                        dots[i]!!.setImageResource(R.mipmap.physical_icon_dot_ash)//灰色点
                    dots[i]!!.setPadding(5, 5, 5, 5)
                    ll_points.addView(dots[i])
                }

                // Listeners from earlier binds hold on to their own dots arrays, so they are
                // removed before the new one is added.
                head_viewpager.clearOnPageChangeListeners()
                head_viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // The selected position indexes straight into dots, and all the dots are
                        // repainted each time, so exactly one stays red.
                        for (i in 0 until pages) {
                            if (i == position)
                                dots[i]!!.setImageResource(R.mipmap.physical_icon_dot_red)//选中红色点
                            else
                                dots[i]!!.setImageResource(R.mipmap.physical_icon_dot_ash)//未选中灰色点
                        }
                    }
                })
            }

}
