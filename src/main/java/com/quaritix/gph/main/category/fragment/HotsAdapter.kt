/*
 * Renders a vLayout section of recommended goods for the category fragment. data is an untyped
 * list. Each bound position is cast to GoodRecommendBean.Data and passed, with the fragment's
 * activity and the holder, to GPHDataBindHelper.bindStarItemMini, which fills the views. bindData
 * holds a local binding routine with a rounded image, name, price, sales, city and star or self
 * badges, plus a tap that opens product details when online.
 */
package com.quaritix.gph.main.category.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RatingBar
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.GPHDataBindHelper
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.StringHelper
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

@SuppressLint("CheckResult")
class HotsAdapter(
    private val fragment: CategoryNewFragment,
    private val data: List<*>,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    count: Int,
    viewType: Int
) : BaseDelegateAdapter(context, helper, layoutId, count, viewType)
{

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // An element that is not a GoodRecommendBean.Data makes the cast throw, and a detached
        // fragment passes a null activity.
        GPHDataBindHelper.bindStarItemMini(
            fragment.activity as Activity?,
            holder,
            (data[position] as GoodRecommendBean.Data)
        )
    }

    /**
     * Fills the hot-item views from one GoodRecommendBean.Data. It returns at once without an
     * activity, since the dp-to-pixel conversion and Glide both need it.
     */
    @SuppressLint("CheckResult")
    private fun bindData(activity: Activity?, holder: BaseViewHolder, item: GoodRecommendBean.Data) {
        if (null == activity) {
            return
        }
        // Corner radius is 8dp converted to pixels, for example 16px on a density-2 screen,
        // applied to all four corners.
        val circleCorner = RoundCornersTransformation(
            fragment.context,
            ViewHelper.dip2px(activity, (8f)).toInt(),
            RoundCornersTransformation.CornerType.ALL
        )
        GlideHelper.glide(
            activity.baseContext,
            holder.getView(R.id.civ_category_hot_img),
            if (item.picImg != null && item.picImg.isNotEmpty()) item.picImg else R.mipmap.img_placeholder,
            circleCorner
        )
        // Stars appear only for items with self 0 and a non-zero star value. Self 1 shows the
        // badge instead, and any other self value shows neither.
        val showStars = item.self == 0 && item.star != 0
        val showSelfBadge = item.self == 1
        // Price shows freeMinPrice when isFree is 1, otherwise minPrice. The sales label is hidden
        // only when salesVolume converts to a negative number.
        holder.setText(R.id.tv_category_hot_name, item.goodName)
            .setText(R.id.tv_category_hot_item_value, DoubleUtils.D2String(if (item.isFree == 1) item.freeMinPrice else item.minPrice))
            .setText(R.id.tv_category_hot_item_count, "销量:" + StringHelper.string2String(item.salesVolume))
            .setText(R.id.tv_category_hot_item_location, item.city)
            .setVisible(R.id.tv_category_hot_item_count, item.salesVolume.toInt() >= 0)
            .setVisible(R.id.rb_category_hot_item_star, showStars)
            .setVisible(R.id.iv_category_hot_item_self, showSelfBadge)

        holder.getView<View>(R.id.v_category_hot_bg)
            .onClick {
                // fragment.activity!! throws if the fragment is detached at tap time. Offline taps
                // only show the no-network message.
                if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                    fragment.startActivity<ProductDetailNewActivity>("goodId" to item.goodId)
                } else {
                    fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                }
            }
        // numStars is written only when the bar is visible, so a hidden bar may keep a value from
        // an earlier bind.
        if (showStars) {
            (holder.getView(R.id.rb_category_hot_item_star) as RatingBar).numStars =
                item.star
        }
    }
}
