/*
 * Fills the home-page flash-sale row from two advert slots held by the fragment. The first home_14
 * entry gives one title, one tip and the pictures for good1 and good2. The first home_15 entry
 * gives the second title, the second tip and the pictures for good3 and good4. The row is filled
 * only when both first entries exist; otherwise the holder stays as the base adapter bound it. Two
 * click handlers are set. cl_home_flash_sale2 checks the network and then opens
 * NewRecommendActivity, and cl_home_flash_sale1 either shows a message or opens
 * TodayIndulgenceActivity, depending on home_14's clickType.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.NewRecommendActivity
import com.quaritix.gph.main.home.activity.TodayIndulgenceActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.StringHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

internal class HomeFlashSaleAdapter(private val fragment: HomeNewFragment, context: Context?, layoutHelper: LayoutHelper?, layoutId: Int, count: Int, viewType: Int) : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewType) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // getOrNull(0) is false for an empty home_14 list, so the [0] on the next line cannot
        // throw.
        if (fragment.mAdvertsInfoBean != null && fragment.mAdvertsInfoBean!!.data != null && fragment.mAdvertsInfoBean!!.data!!.home != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_14 != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_14!!.getOrNull(0) != null) {
            val flashSale: AdvertsInfoBean.Data.Home.HomeData? = fragment.mAdvertsInfoBean!!.data!!.home!!.home_14!![0]
            if (fragment.mAdvertsInfoBean != null && fragment.mAdvertsInfoBean!!.data != null && fragment.mAdvertsInfoBean!!.data!!.home != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_15 != null && fragment.mAdvertsInfoBean!!.data!!.home!!.home_15!!.getOrNull(0) != null) {
                val special: AdvertsInfoBean.Data.Home.HomeData? = fragment.mAdvertsInfoBean!!.data!!.home!!.home_15!![0]
                holder.setText(R.id.tv_home_flash_sale_title2, special!!.title)
                        .setText(R.id.tv_home_flash_tip2, special.message)
                holder.setText(R.id.tv_home_flash_sale_title, flashSale!!.title)
                        .setText(R.id.tv_home_flash_tip, flashSale.message)
                // The image views are listed in display order, so picture i of flashSale goes to
                // images[i].
                val images = arrayOf<ImageView>(holder.getView(R.id.iv_home_flash_sale_good1), holder.getView(R.id.iv_home_flash_sale_good2))
                val goodIdList = StringHelper.getStrListByStr(flashSale.clickGoodsId)
                var ii = 0
                var i=0
                // ii walks the image views and i walks the pictures, and both go up together. With
                // a picImgArray of size 1, good1 loads picture 0 and good2 gets the placeholder.
                // With size 0, both get the placeholder.
                while (ii < images.size) {
                    val image: ImageView = images[ii]
                    
                    // fall back to the placeholder when there are fewer pictures than image views
                    if (flashSale.picImgArray.size > i) {
                        GlideHelper.glide(fragment.activity?.baseContext, image, flashSale.picImgArray[i])
                    } else {
                        GlideHelper.glide(fragment.activity?.baseContext, image, R.mipmap.img_placeholder)
                    }
                    i++
                    
                    
                    ii++
                }
                // special needs two pictures. With only one, good3 loads and good4 shows the
                // placeholder.
                try {
                    
                    // If special has no pictures, the [0] index throws. The catch only logs it,
                    // good3 and good4 keep their earlier content, and the click handlers below are
                    // still set.
                    GlideHelper.glide(fragment.activity?.baseContext, holder.getView<ImageView>(R.id.iv_home_flash_sale_good3), special.picImgArray[0])
                    if (special.picImgArray.size > 1) {
                        GlideHelper.glide(fragment.activity?.baseContext, holder.getView<ImageView>(R.id.iv_home_flash_sale_good4), special.picImgArray[1])
                    } else {
                        GlideHelper.glide(fragment.activity?.baseContext, holder.getView<ImageView>(R.id.iv_home_flash_sale_good4), R.mipmap.img_placeholder)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                holder.getView<View>(R.id.cl_home_flash_sale2).onClick {
                    // The network is checked on each tap, not at bind time. So a row bound while
                    // offline still navigates once the network is back.
                    if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                        fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                    } else {
                        fragment.requireActivity().startActivity<NewRecommendActivity>()
                    }
                }
                holder.getView<View>(R.id.cl_home_flash_sale1).onClick {
                    
                    // clickType is read from the flashSale object at tap time. A value of 1 only
                    // shows a fixed message through showMsg, and any other value opens
                    // TodayIndulgenceActivity.
                    if ((flashSale.clickType) == 1) {
                        fragment.showMsg("暂无特惠商品")
                    } else {
                        fragment.startActivity(Intent(fragment.activity, TodayIndulgenceActivity::class.java))
                    }
                }
                
            }
            
        }
        
    }
}
