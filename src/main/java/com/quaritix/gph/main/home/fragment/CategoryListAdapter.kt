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
import kotlin.jvm.internal.Ref

/**
 * Each bind reads data.element afresh, so it uses whatever list the holder points to at that
 * moment.
 */
class CategoryListAdapter(
        private val fragment: HomeNewFragment,
        private val data: Ref.ObjectRef<*>,
        private val gridLayoutHelper2: Ref.ObjectRef<*>,
        context: Context,
        lm: LayoutHelper,
        DEFAULT_LAYOUT_ID: Int,
        DEFAULT_COUNT: Int ,
        DEFAULT_VIEW_TYPE: Int) : GPHDelegateAdapter(
        context,
        lm,
        DEFAULT_LAYOUT_ID,
        DEFAULT_COUNT,
        DEFAULT_VIEW_TYPE) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // showType 1 shows the goods layout and hides the video card, and 2 does the reverse. Any
        // other value leaves both views as the recycled holder last had them.
        if((data.element as List<GoodRecommendBean.Data>)[position].showType==1){
            holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility=View.VISIBLE
            holder.getView<CardView>(R.id.cl_video_parent).visibility=View.GONE
            Log.e("info","com.quaritix.gph E------------------------------"+ fragment.mPage+"<->"+(data.element as List<GoodRecommendBean.Data>)[position].goodId+"<---->"+(data.element as List<GoodRecommendBean.Data>)[position].goodName)
            GPHDataBindHelper.bindStarItem(
                    fragment.activity,
                    holder,
                    (data.element as List<GoodRecommendBean.Data>)[position])

        }else if((data.element as List<GoodRecommendBean.Data>)[position].showType==2){
            holder.getView<ConstraintLayout>(R.id.cl_home_category_list_item).visibility=View.GONE
            holder.getView<CardView>(R.id.cl_video_parent).visibility=View.VISIBLE
            GPHDataBindHelper.bindVideoItem(
                    fragment.activity,
                    holder,
                    (data.element as List<GoodRecommendBean.Data>)[position])
            // The listener keeps this adapter and the position as it was at bind time.
            holder.getView<CardView>(R.id.cl_video_parent).setOnClickListener(VideoCardClickListener(this,position))
        }
    }

}
