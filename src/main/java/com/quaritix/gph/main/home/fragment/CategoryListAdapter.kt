/*
 * Renders one page of recommended items as vlayout rows and switches each row between a goods card
 * and a video card by the item's showType. The actual binding is done by GPHDataBindHelper. Only
 * video cards get a click listener here, built from this adapter and the row position.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.utils.GPHDataBindHelper

/**
 * Binds the goods or video card of each entry of model (one loaded recommend page); data is read at
 * bind time.
 */
class CategoryListAdapter(
        internal val fragment: HomeNewFragment,
        model: List<GoodRecommendBean.Data>,
        adapter: LayoutHelper,
        context: Context?,
        layoutHelper: LayoutHelper,
        layoutId: Int,
        count: Int ,
        viewType: Int) : GPHDelegateAdapter(
        context,
        layoutHelper,
        layoutId,
        count,
        viewType) {
    /**
     * onBindViewHolder indexes this list by position, so the count given to the base class must
     * not exceed its size or binding throws.
     */
    internal val data: List<GoodRecommendBean.Data> = model

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // showType 1 shows the goods layout and hides the video card, and 2 does the reverse. Any
        // other value leaves both views as the recycled holder last had them.
        if(data[position].showType==1){
            holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility=View.VISIBLE
            holder.getView<CardView>(R.id.cl_video_parent).visibility=View.GONE
            Log.e("info","com.quaritix.gph E------------------------------"+ fragment.mPage+"<->"+data[position].goodId+"<---->"+data[position].goodName)
            GPHDataBindHelper.bindStarItem(
                    fragment.activity,
                    holder,
                    data[position])

        }else if(data[position].showType==2){
            holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility=View.GONE
            holder.getView<CardView>(R.id.cl_video_parent).visibility=View.VISIBLE
            GPHDataBindHelper.bindVideoItem(
                    fragment.activity,
                    holder,
                    data[position])
            // A listener is set on each bind, replacing the one left from the row's previous item.
            holder.getView<CardView>(R.id.cl_video_parent).setOnClickListener(RecommendClickListener(this,position))
        }
    }

}
