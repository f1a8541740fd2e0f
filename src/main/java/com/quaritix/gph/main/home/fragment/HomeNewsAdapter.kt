/*
 * Fills the home-page news row. The titles of the home_8 advert entries feed a SimpleMarqueeView,
 * and the first picture of the first home_2 entry fills iv_carnival_shopping. Tapping ll_ggtt
 * opens ProfessionalInformationActivity with a fixed title extra. Both home_8 and a non-empty
 * home_2 must be present, or the holder stays as the base adapter bound it.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.ProfessionalInformationActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.reslib.utils.GlideHelper
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView

internal class HomeNewsAdapter(private val fragment: HomeNewFragment, context: Context?, layoutHelper: LayoutHelper?, layoutId: Int, count: Int, viewType: Int)
    : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewType) {
    
    
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (fragment.mAdvertsInfoBean != null && fragment.mAdvertsInfoBean!!.data != null && fragment.mAdvertsInfoBean!!.data!!.home != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_8 != null) {
            // home_2 must have at least one entry, as checked by firstOrNull. home_8 may be empty,
            // and then the marquee gets an empty title list.
            if (fragment.mAdvertsInfoBean != null && fragment.mAdvertsInfoBean!!.data != null && fragment.mAdvertsInfoBean!!.data!!.home != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_2 != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_2!!.firstOrNull() != null) {
                val homeHot: AdvertsInfoBean.Data.Home.HomeData? = fragment.mAdvertsInfoBean!!.data!!.home!!.home_2!![0]
                val homeSubjectBean: List<AdvertsInfoBean.Data.Home.HomeData>? = fragment.mAdvertsInfoBean!!.data!!.home!!.home_8
                val simpleMarqueeView = holder.getView<SimpleMarqueeView>(R.id.marqueeView_hot)
                val titles = ArrayList<String>()
                for (j in homeSubjectBean!!.indices) {
                    // A home_8 entry without a title is skipped.
                    homeSubjectBean[j].title?.let { titles.add(it) }
                }
                try {
                    // An empty picImgArray throws here and is only logged, so the click listener
                    // and the marquee are still set up.
                    GlideHelper.glide(fragment.activity?.baseContext, holder.getView(R.id.iv_carnival_shopping), homeHot!!.picImgArray[0])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val ggtt=holder.getView<LinearLayout>(R.id.ll_ggtt)
                // Each bind sets a new listener, which replaces the one from an earlier bind on a
                // reused holder.
                ggtt.setOnClickListener {
                    fragment.startActivity(
                            Intent(fragment.context, ProfessionalInformationActivity::class.java)
                                    .putExtra("title","行业信息")
                    )
                }
                // A new SimpleMF is built on every bind and filled with the titles gathered above.
                val mf: SimpleMF<String> = SimpleMF<String>(fragment.activity)
                mf.setData(titles)
                simpleMarqueeView.marqueeFactory = mf
                //注意这玩意需要设置在设置过marqueeFactory之后
                simpleMarqueeView.startFlipping()
                
            }
            
        }
        
    }
    
}
