/*
 * Binds one recommended-goods cell per position from a list of GoodRecommendBean.Data, switching
 * between a goods layout and a video layout inside the same item view. Items with showType 1 show
 * the goods layout bound by GPHDataBindHelper.bindStarItem. Every other value shows the video
 * card, whose click asks the fragment to request that item's short video.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.view.View

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.utils.GPHDataBindHelper

import kotlin.jvm.internal.Ref

class RecommendAdapter(
    private val fragment: MineNewFragment,
    private val data: List<*>,
    private val gridLayoutHelper2: Ref.ObjectRef<*>,
    context: Context?,
    helper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewType: Int
) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewType) {

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    // Both layouts are shown or hidden on every bind because holders are reused across positions;
    // each element must be a GoodRecommendBean.Data, or the cast throws.
    if ((data[position] as GoodRecommendBean.Data).showType == 1){
      holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility = View.VISIBLE
      holder.getView<CardView>(R.id.cl_video_parent).visibility = View.GONE
      GPHDataBindHelper.bindStarItem(fragment.activity, holder, data[position] as GoodRecommendBean.Data)

    }else{
      holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility = View.GONE
      holder.getView<CardView>(R.id.cl_video_parent).visibility = View.VISIBLE
      GPHDataBindHelper.bindVideoItem(fragment.activity,holder,data[position] as GoodRecommendBean.Data)
      // The listener reads data[position] when it is clicked, using the position captured at bind
      // time.
      holder.getView<CardView>(R.id.cl_video_parent).setOnClickListener {
        fragment.requestgetVideoAPI((data as List<GoodRecommendBean.Data>)[position].shortVideoId)
      }
    }
  }
}
