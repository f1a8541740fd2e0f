/*
 * Keeps the banner's indicator dots and background in step with the selected ViewPager page. On
 * each selection it dims every dot, highlights the selected one, and asks the adapter's fragment
 * to recolour the banner from that page's image URL, passing the page's first picture colour when
 * there is one.
 */
package com.quaritix.gph.main.home.fragment

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.model.AdvertsInfoBean

class BannerPageChangeListener(
    private val adapter: TopBannerAdapter,
    private val pointSize: Int,
    private val ivPoints: Array<ImageView?>,
    private val homeBannerData: List<*>,
    private val imgUrls: ArrayList<*>,
    private val holder: BaseViewHolder
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
    override fun onPageSelected(position: Int) {
        // The selected position indexes ivPoints, homeBannerData and imgUrls alike, so each must
        // hold an entry for every page.
        for (i in 0 until pointSize) {
            ivPoints[i]?.setImageResource(R.mipmap.img_banner_point)
        }
        ivPoints[position]?.setImageResource(R.mipmap.img_banner_pointw)
        val details = (homeBannerData as List<AdvertsInfoBean.Data.Home.HomeData>)[position]
                .pictureColour
        if(details.isEmpty()){
            adapter.fragment.changeBannerBgColor(imgUrls[position] as String, holder)
        }else{
            adapter.fragment.changeBannerBgColor(imgUrls[position] as String, holder, details[0])
        }
    }
    override fun onPageScrollStateChanged(state: Int) {

    }
}
