/*
 * Sets up the home screen's top banner once, using state kept on HomeNewFragment. While
 * fragment.mIsFirst is true, a bind reads the home_1 entries from fragment.mAdvertsInfoBean and
 * collects one image URL per entry. It stores the ConvenientBanner view in
 * fragment.mConvenientBanner, gives it the pages, calls fragment.startBanner and draws one
 * indicator dot per entry. Page-change and item-click listeners are then attached, and mIsFirst is
 * cleared so later binds skip all of this. Clicks open a web, product, store or category-search
 * screen based on the entry's clickType.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity
import com.quaritix.gph.main.home.activity.SearchListActivity
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.WebPosterActivity
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.reslib.utils.SharedPreferencesUtils
import org.jetbrains.anko.support.v4.startActivity

class TopBannerAdapter(val fragment:HomeNewFragment,context: Context?, helper: LayoutHelper, viewType: Int, layoutResId: Int, count:Int)
    : BaseDelegateAdapter(context, helper, viewType, layoutResId, count) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Rebinds after a full setup return here. If the bean, data, home or home_1 is still null,
        // mIsFirst stays true and setup is retried on the next bind.
        if (!fragment.mIsFirst) {
            return
        }

        val mTopBannerList: ArrayList<String> = ArrayList<String>()

        val advertsInfoBean = fragment.mAdvertsInfoBean
        if (advertsInfoBean != null) {

            val data = advertsInfoBean.data
            if (data != null) {

                val home = data.home
                if(home != null){
                    val mHomeDataList = home.home_1

                    mHomeDataList?.let {
                        val size = mHomeDataList.size
                        // Only the first URL in each entry's picImgArray becomes a banner page, so
                        // every entry needs at least one image.
                        for (i in 0 until size)
                            (mHomeDataList[i] as AdvertsInfoBean.Data.Home.HomeData).picImgArray.let { srcs ->
                                mTopBannerList.add(srcs[0])
                            }

                        // The banner view is kept in the fragment field, and every following
                        // banner call goes through that field.
                        fragment.mConvenientBanner = holder.getView(R.id.cb_home_banner)

                        // If the banner is already turning, setup stops before mIsFirst is
                        // cleared, so a later bind runs it again.
                        if (fragment.mConvenientBanner?.isTurning == true)
                            return

                        // The page list has one URL per home_1 entry, in the same order, so a page
                        // index also indexes mHomeDataList.
                        fragment.mConvenientBanner?.setPages(NetworkImageHolderCreator, mTopBannerList) //设置网络加载对象

                        fragment.startBanner()

                        val views: Array<ImageView?>
                        val linearLayout = holder.getView<LinearLayout>(R.id.ll_home_banner)
                        with(linearLayout){
                            setBackgroundColor(Color.TRANSPARENT)
                            // Clearing first keeps the number of dots equal to size even when
                            // setup runs more than once.
                            removeAllViews() //防止重复多次add
                        }

                        views = arrayOfNulls(size)
                        // Dot 0 starts with the img_banner_pointw image and the rest with
                        // img_banner_point; with 3 entries that gives pointw, point, point.
                        for (i in 0 until size) {
                            views[i] = ImageView(fragment.activity)
                            views[i]?.setImageResource(if (i == 0) R.mipmap.img_banner_pointw else R.mipmap.img_banner_point)
                            views[i]?.setPadding(8, 8, 8, 8)
                            linearLayout.addView(views[i])
                        }

                        fragment.mConvenientBanner?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                            }

                            // Each page change repaints every dot. For position 2 of 3, only
                            // views[2] gets pointw.
                            override fun onPageSelected(position: Int) {
                                for (j in 0 until size) {
                                    views[j]?.setImageResource(if (j == position) R.mipmap.img_banner_pointw else R.mipmap.img_banner_point)
                                }
                            }

                            override fun onPageScrollStateChanged(state: Int) {

                            }
                        })

                        // The click index `it` looks up mHomeDataList as captured at bind time.
                        // clickType values other than 1 to 4 do nothing.
                        fragment.mConvenientBanner?.setOnItemClickListener {
                            val mHomeData = mHomeDataList[it] as AdvertsInfoBean.Data.Home.HomeData
                            when(mHomeData.clickType){
                                1->{
                                    fragment.startActivity<WebPosterActivity>( "weburl" to mHomeData.clickUrl,"title" to mHomeData.clickMartId
                                        ,"martName" to mHomeData.title,"msg" to mHomeData.message)
                                }
                                2->{
                                    fragment.startActivity<ProductDetailNewActivity>( "goodId" to mHomeData.clickGoodId)
                                }
                                3->{
                                    // The storePosition preference is reset to "0" before the
                                    // store page opens.
                                    SharedPreferencesUtils.setParam(fragment.activity!!,
                                        "storePosition",
                                        "0"
                                    )
                                    fragment.startActivity<StoreHomePageActivity>( "admartId" to mHomeData.clickMartId)
                                }
                                4->{
                                    fragment.startActivity<SearchListActivity>( "categoryId" to mHomeData.clickCategoryId,"searchType" to 1,
                                        "categoryName" to mHomeData.title,
                                        "search" to "")
                                }
                            }
                        }

                        // The flag is cleared only after the pages, dots and listeners are all in
                        // place.
                        fragment.mIsFirst = false
                    }
                }
            }
        }

    }

}
