/*
 * Fills the home-page banner row with pictures taken from the home_1 advert list that the fragment
 * keeps in mAdvertsInfoBean. One picture is taken from each entry, for at most five entries. They
 * go to the row's LitePager through an anonymous adapter, and Glide loads each one with the
 * fragment's activity. The fragment must have set its advert data before this row binds; if the
 * data is not there, the pager is left untouched.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.widget.litepage.LitePager

internal class HomeBannerAdapter(val fragment: HomeNewFragment, context: Context?, layoutHelper: LayoutHelper?, layoutId: Int, count: Int, viewType: Int) : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewType) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        
        // Any level of the advert response may be null. If one is missing, nothing below runs and
        // the holder keeps what the base adapter bound.
        if (fragment.mAdvertsInfoBean != null && fragment.mAdvertsInfoBean!!.data != null && fragment.mAdvertsInfoBean!!.data!!.home != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_1 != null) {
            val mAdvertsList = fragment.mAdvertsInfoBean!!.data!!.home!!.home_1
            val images = ArrayList<String>()
            
            // at most the first five banners are shown
            if (mAdvertsList!!.size > 4) {
                // The range 0..4 includes both ends, so a list of 7 entries gives 5 images, from
                // indices 0 to 4. Each entry needs at least one picture, or the [0] index throws.
                for (i in 0..4) {
                    images.add(mAdvertsList!![i].picImgArray[0])
                }
            } else {
                for (s in mAdvertsList.indices) {
                    images.add(mAdvertsList!![s]!!.picImgArray[0])
                }
            }
            
            
            val bannerLitePager = holder.getView<LitePager>(R.id.litePager)
            // Removes any child views left from an earlier bind before the new adapter is
            // attached.
            bannerLitePager.removeAllViews()
            bannerLitePager.setAdapter(object : LitePager.Adapter<ViewGroup>() {
                override fun onCreateView(parent: ViewGroup): ViewGroup {
                    return LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false) as ViewGroup
                }
                
                override fun onBindView(container: ViewGroup, index: Int) {
                    val iv = container.findViewById<ImageView>(R.id.bannerImageView)
                    // The index comes from the pager and must stay below getItemCount, which is
                    // images.size.
                    Glide.with(fragment.activity!!).load(images[index]).into(iv)
                }
                
                override fun getItemCount(): Int {
                    return images.size
                }
            })
        }
        
    }
}
