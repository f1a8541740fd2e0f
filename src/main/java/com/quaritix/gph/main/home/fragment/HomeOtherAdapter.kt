/*
 * Binds the home shortcut block from the fragment's mAdvertsInfoBean. When home_19, home_23,
 * home_24 and home_25 each have a first entry, their titles fill four labels, their first pictures
 * load into four images, and four entry areas get click handlers that open activities through the
 * fragment. If any of the four lists is missing or empty, nothing in the holder is set, so labels,
 * images and click handlers keep whatever the layout or an earlier bind left.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.CategoryInfoActivity
import com.quaritix.gph.main.home.activity.FuLiWebActivity
import com.quaritix.gph.main.home.activity.ShopProductActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

internal class HomeOtherAdapter(private val fragment: HomeNewFragment, context: Context?, layoutHelper: LayoutHelper, layoutId: Int, count: Int, viewType: Int)
    : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewType) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // All four first entries are checked up front, which is what lets the !! reads below
        // assume each one exists.
        if (fragment.mAdvertsInfoBean?.data?.home?.home_19?.firstOrNull() != null
                && fragment.mAdvertsInfoBean?.data?.home?.home_23?.firstOrNull() !=null
                && fragment.mAdvertsInfoBean?.data?.home?.home_24?.firstOrNull() !=null
                && fragment.mAdvertsInfoBean?.data?.home?.home_25?.firstOrNull() !=null) {
            holder.setText(R.id.tv_home_other_new, fragment.mAdvertsInfoBean?.data?.home?.home_19?.get(0)!!.title)
                    .setText(R.id.tv_home_other_spike, fragment.mAdvertsInfoBean?.data?.home?.home_23?.get(0)!!.title)
                    .setText(R.id.tv_home_other_find, fragment.mAdvertsInfoBean?.data?.home?.home_24?.get(0)!!.title)
                    .setText(R.id.tv_home_other_rank, fragment.mAdvertsInfoBean?.data?.home?.home_25?.get(0)!!.title)
            val ivNewGood = holder.getView<ImageView>(R.id.iv_home_other_new_good)
            val ivSpikeGood = holder.getView<ImageView>(R.id.iv_home_other_spike_good)
            val ivFindGood = holder.getView<ImageView>(R.id.iv_home_other_find_good)
            val ivRankGood = holder.getView<ImageView>(R.id.iv_home_other_rank_good)
            //福利页，未登录时先去登录
            holder.getView<LinearLayout>(R.id.ll_fl).onClick {
                // A non-empty value stored under "token" counts as logged in and opens the page at
                // once; anything else takes the login path.
                if (SharedPreferencesUtils.getParam(fragment.activity, "token", "").toString() !=""){
                    fragment.startActivity<FuLiWebActivity>()
                }else{
                    // Without a network connection only a message is shown; the !! requires the
                    // fragment to still be attached when the click arrives.
                    if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                        fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                    } else {
                        // Login is started for a result with request code 32, so its outcome comes
                        // back to this fragment's onActivityResult.
                        fragment.startActivityForResult<LoginYZMActivity>(32)
                    }
                }
            }

            //二手信息
            holder.getView<LinearLayout>(R.id.ll_esjy).setOnClickListener{
                val intent = Intent(fragment.activity, CategoryInfoActivity::class.java)
                // The category id and display name are fixed values, so this entry always opens
                // the same category.
                intent.putExtra("categoryId", 245)
                intent.putExtra("categoryName", "二手信息")
                fragment.startActivity(intent)
            }

            //店铺商品
            holder.getView<LinearLayout>(R.id.ll_shop).setOnClickListener{
                val intent = Intent(fragment.activity, ShopProductActivity::class.java)
                // The "from" extra is the only difference between this entry (0) and the
                // hot-service entry (1); both open ShopProductActivity.
                intent.putExtra("from", 0)
                fragment.startActivity(intent)
            }

            //热门服务
            holder.getView<LinearLayout>(R.id.ll_hot_service).setOnClickListener{
                val intent = Intent(fragment.activity, ShopProductActivity::class.java)
                intent.putExtra("from", 1)
                fragment.startActivity(intent)
            }

            // Each load reads picImgArray[0]; if an array is empty the exception is printed and
            // the loads after it in this block are skipped, leaving those images unset.
            try {
                GlideHelper.glide(fragment.activity?.baseContext, ivNewGood, fragment.mAdvertsInfoBean!!.data!!.home!!.home_19!![0]!!.picImgArray[0])
                GlideHelper.glide(fragment.activity?.baseContext, ivSpikeGood, fragment.mAdvertsInfoBean!!.data!!.home!!.home_23!![0]!!.picImgArray[0])
                GlideHelper.glide(fragment.activity?.baseContext, ivFindGood, fragment.mAdvertsInfoBean!!.data!!.home!!.home_24!![0]!!.picImgArray[0])
                GlideHelper.glide(fragment.activity?.baseContext, ivRankGood, fragment.mAdvertsInfoBean!!.data!!.home!!.home_25!![0]!!.picImgArray[0])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
