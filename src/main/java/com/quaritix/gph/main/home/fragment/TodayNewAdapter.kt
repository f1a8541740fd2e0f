/*
 * Binds the home screen's points-shop and video entry card and wires its two tappable areas. The
 * text and pictures come from the first entry of the advert groups home_21 and home_22, each
 * supplying a title, a message and two pictures. Tapping the points area opens the shop only when
 * a token is stored. Without a token it starts login for a result with request code 32 when
 * online, or shows a no-network message otherwise.
 */
package com.quaritix.gph.main.home.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.IntegralShopActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.gph.video.activity.VideoPlayListActivity
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class TodayNewAdapter(
        private val fragment: HomeNewFragment,
        model: AdvertsInfoBean.Data.Home,
        context: Context?,
        layoutHelper: LayoutHelper,
        layoutId: Int,
        count: Int ,
        viewType: Int) : BaseDelegateAdapter(
        context,
        layoutHelper,
        layoutId,
        count,
        viewType) {
    private val home: AdvertsInfoBean.Data.Home = model

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A missing group, an empty list or fewer than two pictures throws here. The catch then
        // skips the rest of the text and image binding and leaves those views as they were, but
        // the click listeners below are still set.
        try {
            holder.setText(R.id.tv_points_title,home.home_21!![0].title)
            holder.setText(R.id.tv_points_title_tip,home.home_21!![0].message)
            holder.setText(R.id.tv_points_title2,home.home_22!![0].title)
            holder.setText(R.id.tv_points_title_tip2,home.home_22!![0].message)
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_points_good1),home.home_21!![0].picImgArray[0])
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_points_good2),home.home_21!![0].picImgArray[1])
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_points_good3),home.home_22!![0].picImgArray[0])
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_points_good4),home.home_22!![0].picImgArray[1])
            // Both video thumbnails show the same bundled resource rather than advert images.
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_vgif_good3),R.mipmap.avideo_bggif)
            GlideHelper.glide(fragment.activity?.baseContext,holder.getView<ImageView>(R.id.iv_vgif_good4),R.mipmap.avideo_bggif)
        }catch (e:Exception){

        }
        holder.getView<View>(R.id.cl_point).onClick {
            // A token equal to the empty default, whether stored that way or absent, is treated as
            // not logged in.
            if(SharedPreferencesUtils.getParam(fragment.activity,
                            "token",
                            "").toString()==""){
                if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                    // The login screen is started from the fragment, so the result for request
                    // code 32 returns to the fragment's onActivityResult rather than the
                    // activity's.
                    fragment.startActivityForResult(fragment.requireActivity().intentFor<LoginYZMActivity>(), 32)
                } else {
                    fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                }
            }else {
                fragment.requireActivity().startActivity<IntegralShopActivity>()
            }
        }

        // Opening the video list needs only a network connection, with no token check.
        holder.getView<View>(R.id.cl_video).onClick {
            if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                fragment.requireActivity().startActivity<VideoPlayListActivity>()
            } else {
                fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
            }
        }
    }
}
