/*
 * Fills RecyclerView rows held by a BaseViewHolder from several product bean types. Each bind
 * method loads the picture through Glide, using rounded corners or a placeholder. It then writes
 * the title, price and city, sets the free, new, self and star badges, and attaches a click that
 * opens ProductDetailNewActivity with a goodId extra. Every public bind method returns at once
 * when the activity is null. The grid and list layouts share two private helpers that set a star
 * drawable on the badge view and hide the first three characters of the title with a transparent
 * span. Clicks open the detail screen either through the private startActivity extension, which
 * checks the network, or directly through an Intent.
 */
package com.quaritix.gph.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ProductBean
import com.quaritix.gph.model.SearchProductBean
import com.quaritix.gph.model.StoreHomePageBean
import com.quaritix.gph.video.utils.GlideLoader
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

object GPHDataBindHelper {

    // Opens the target screen only when a network connection is available.
    private inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
        // With no network this only shows a toast and does not open the screen. The Intent-based
        // calls further down call Activity.startActivity directly and skip this check.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            // The extras travel as key/value pairs; every caller in this object passes a single
            // "goodId" pair.
            AnkoInternals.internalStartActivity(this, T::class.java, params)
        }
    }

    /**
     * Binds a recommendation card: 7dp rounded image, title, price, city, and exactly one of three
     * markers. The markers are the rating bar, the self-support icon or the description text.
     * isShowStar and isSelfSupport can never both be true, and the description shows only when
     * both are false. For example, self=0 and star=3 shows only the rating bar, and self=2 with
     * any star shows only the description.
     */
    fun bindStarItem(activity: Activity?, holder: BaseViewHolder, item: GoodRecommendBean.Data) {

        if (activity == null) {
            return
        }

        val roundCorners = RoundCornersTransformation(activity!!, ViewHelper.dip2px(activity!!, 7f).toInt(), RoundCornersTransformation.CornerType.ALL)
        // A null or empty picImg falls back to the placeholder resource. Any other string is
        // passed on as is, with no http check, unlike the grid bindings below.
        GlideHelper.glide(activity!!.baseContext,holder.getView(R.id.civ_home_category_list_item_img),if (item.picImg.isNullOrEmpty()) R.mipmap.img_placeholder else item.picImg,roundCorners)

        val isShowStar = (item.self == 0 && item.star != 0)
        val isSelfSupport = (item.self == 1)


        // When isFree is 1, freeMinPrice is passed to DoubleUtils.D2String instead of minPrice; no
        // currency sign is added in this card.
        holder.setText(R.id.tv_home_category_list_item_title, item.goodName)
                .setText(R.id.tv_home_category_list_item_value, if (item.isFree == 1)  DoubleUtils.D2String(item.freeMinPrice) else DoubleUtils.D2String(item.minPrice))
                .setText(R.id.tv_category_hot_item_location, item.city)
                .setVisible(R.id.rb_home_category_list_item_star, isShowStar)
                .setVisible(R.id.iv_home_category_list_item_self_support, isSelfSupport)
                .setVisible(R.id.tv_home_category_list_item_desc, !isShowStar && !isSelfSupport)
                .getView<View>(R.id.cl_home_category_list_item).onClick {
                    if (activity != null)
                        activity.startActivity(Intent(activity, ProductDetailNewActivity::class.java).putExtra("goodId",item.goodId))
                }

        // This condition is wider than isShowStar: a self value other than 0 or 1 with a nonzero
        // star also sets numStars on the hidden bar. With star=4, the bar is set to draw four
        // stars.
        if (item.self != 1 && item.star != 0) {
            val starRb = holder.getView<RatingBar>(R.id.rb_home_category_list_item_star)
            starRb.numStars = item.star
        }

    }

    /**
     * Binds a video card. The avatar goes through GlideLoader.loadHead, and the cover goes through
     * GlideHelper with 7dp corners, or the placeholder when coverImg is null or empty. Then title,
     * user name and like count are written. No click listener is attached here.
     */
    fun bindVideoItem(activity: Activity?, holder: BaseViewHolder, item: GoodRecommendBean.Data) {

        if (activity == null) {
            return
        }
        val roundCorners = RoundCornersTransformation(activity!!, ViewHelper.dip2px(activity!!, 7f).toInt(), RoundCornersTransformation.CornerType.ALL)
        GlideLoader.loadHead(activity.baseContext, item.userHeadImg, holder.getView(R.id.imageAvatar))
        GlideHelper.glide(activity.baseContext ,holder.getView(R.id.iv_picImag),if (item.coverImg.isNullOrEmpty()) R.mipmap.img_placeholder else item.coverImg,roundCorners)

        holder.setText(R.id.tv_des, item.title)
                .setText(R.id.tv_name, item.userName)
                .setText(R.id.tv_number, item.likeNum)

    }

    /**
     * A smaller form of bindStarItem with 8dp corners and no description view. Its click goes
     * through the network-checked startActivity, so offline it only shows the no-network toast.
     */
    fun bindStarItemMini(activity: Activity?, holder: BaseViewHolder, item: GoodRecommendBean.Data) {

        if (activity == null) {
            return
        }

        val roundCorners = RoundCornersTransformation(activity.baseContext, ViewHelper.dip2px(activity!!, 8f).toInt(), RoundCornersTransformation.CornerType.ALL)

        val cim = holder.getView<ImageView>(R.id.civ_category_hot_img)
        // This is the same null-or-empty test as in bindStarItem, written with the branches
        // swapped.
        GlideHelper.glide(activity.baseContext,cim,if (item.picImg!=null && item.picImg!!.isNotEmpty()) item.picImg else R.mipmap.img_placeholder ,roundCorners)

        val isShowStar = (item.self == 0 && item.star != 0)
        val isSelfSupport = (item.self == 1)


        holder.setText(R.id.tv_category_hot_name, item.goodName)
                .setText(R.id.tv_category_hot_item_value, DoubleUtils.D2String( if(item.isFree==1) item.freeMinPrice else  item.minPrice    ))
                .setText(R.id.tv_category_hot_item_location, item.city)
                .setVisible(R.id.rb_category_hot_item_star, isShowStar)
                .setVisible(R.id.iv_category_hot_item_self, isSelfSupport)
                .getView<View>(R.id.v_category_hot_bg).onClick {
                    activity.startActivity<ProductDetailNewActivity>("goodId" to item.goodId)

                }

        // Gated on isShowStar, so numStars is only changed when the rating bar is visible.
        if (isShowStar) {
            val starRb = holder.getView<RatingBar>(R.id.rb_category_hot_item_star)
            starRb.numStars = item.star
        }

    }


    /**
     * Grid cell for a recommendation: top-only 10dp corners, a price with a free override, free
     * and new badges, a title led by the self or star badge, and the city. The parameter order is
     * item before holder, unlike the star bindings above.
     */
    fun bindGridItemData(activity: Activity?,item: GoodRecommendBean.Data,holder: BaseViewHolder) {

        if (activity == null) {
            return
        }


        val roundCorners = RoundCornersTransformation(activity.baseContext, ViewHelper.dip2px(activity!!, 10f).toInt(), RoundCornersTransformation.CornerType.TOP)
        if (item.picImg != null && item.picImg!!.toString().contains(Regex("https?://"))) {
            GlideHelper.glide(activity!!.baseContext, holder.getView<ImageView>(R.id.iv_pro_detail), item.picImg!!.toString(), roundCorners)
        } else {
            GlideHelper.glide(activity!!.baseContext, holder.getView<ImageView>(R.id.iv_pro_detail), R.mipmap.img_placeholder, roundCorners)
        }

         holder.getView<View>(R.id.ll_menu_home_product).onClick {
         activity.startActivity<ProductDetailNewActivity>("goodId" to item.goodId)
         }

        // The regular price is written first and replaced just below when isFree is 1. The free branch
        // must stay after this line or the regular price would win.
        holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(item.minPrice))

        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
            holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(item.freeMinPrice))
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }


        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        // iv and the later getView(R.id.ziying) lookups return the same view.
        var iv = holder.getView<ImageView>(R.id.ziying)
        // self == 1 is checked before star, so self=1 with star=5 shows the self badge and never a
        // star drawable.
        if (item.self == 1) {

            holder.getView<View>(R.id.ziying).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)
            // The three-character prefix is painted transparent over indices 0 to 3. The visible
            // name therefore starts three character widths in, leaving blank room ahead of it, and
            // the badge drawable is set as the view's background rather than its image.
            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_menu_title_pro, sp)
        } else if (item.star != 0) {

            // Star values 1 to 5 map to ic_star1 through ic_star5. Any other nonzero value matches
            // no branch, so neither the badge visibility nor the title is set in this call.
            when (item.star) {
                1 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star1, holder)
                2 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star2, holder)
                3 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star3, holder)
                4 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star4, holder)
                5 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star5, holder)

            }

        } else {
            // Only this plain branch hides the badge and writes the name without the transparent
            // prefix.
            holder.getView<View>(R.id.ziying).visibility = View.GONE

            holder.setText(R.id.tv_menu_title_pro, item.goodName )
        }

        holder.setText(R.id.tv_sellcity,item.city)

    }

    /**
     * List-row form of bindGridItemData. It uses the imageView5 badge and the tv_cate_hot_detail
     * title, loads the picture with plain Glide and no rounding, and always hides the sell-count
     * view.
     */
    fun bindNormalItemSmall(activity: Activity?,item: GoodRecommendBean.Data,holder: BaseViewHolder) {

        if (activity == null) {
            return
        }

        // Unlike the regex test in bindGridItemData, this checks the two literal prefixes with
        // contains; either one appearing anywhere in the string counts.
        Glide.with(activity!!.baseContext).load( if(item.picImg!=null && (item.picImg!!.contains("http://") || item.picImg!!.contains("https://"))) item.picImg else  R.mipmap.img_placeholder).into(holder.getView<ImageView>(R.id.iv_cate_hot))
        // The fullwidth yuan sign with a space differs from the ¥ used by the grid bindings. The
        // free price just below overwrites this text, so the order matters.
        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(item.minPrice))

        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
            holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(item.freeMinPrice))
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }

        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        var iv = holder.getView<ImageView>(R.id.imageView5)
        // Same priority as the grid cell: self == 1 wins, then a nonzero star, then the plain
        // title.
        if (item.self == 1) {
            holder.getView<View>(R.id.imageView5).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)
            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_cate_hot_detail, sp)
        } else if (item.star != 0) {
            // The list badge goes through setNormalTitleBgRes, which writes to imageView5 and
            // tv_cate_hot_detail instead of the grid ids.
            when (item.star) {
                1 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star1, holder) }
                2 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star2, holder) }
                3 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star3, holder) }
                4 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star4, holder) }
                5 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star5, holder) }
            }
        } else {
            holder.getView<View>(R.id.imageView5).visibility = View.GONE
            holder.setText(R.id.tv_cate_hot_detail, item.goodName ) }

        // Opens the detail screen through the network-checked startActivity, so offline it only
        // shows a toast.
        holder.getView<View>(R.id.rl_cate_hot_pro).onClick {
            activity.startActivity<ProductDetailNewActivity >("goodId" to item.goodId)
        }
        holder.setText(R.id.tv_sellcity,item.city)
        // The sell-count view is hidden on every bind, whatever the item holds.
        holder.getView<View>(R.id.tv_sellno).visibility = View.GONE
    }

    /**
     * Grid cell for a search result. It uses the same view ids as bindGridItemData, but the price
     * always shows minPrice with "¥ " and a space, and isFree only toggles the badge.
     */
    fun bindGridSearchItem(activity: Activity?,item: SearchProductBean.Data.Good,holder: BaseViewHolder) {

        if (activity == null) {
            return
        }

        val roundCorners = RoundCornersTransformation(activity!!, ViewHelper.dip2px(activity!!, 10f).toInt(), RoundCornersTransformation.CornerType.TOP)

        GlideHelper.glide(activity.baseContext,holder.getView(R.id.iv_pro_detail),if(item.picImg!=null && (item.picImg!!.contains("http://") || item.picImg!!.contains("https://"))) item.picImg else R.mipmap.img_placeholder   ,roundCorners)

        // Opens the detail screen directly through an Intent, without the network check of startActivity above.
        holder.getView<View>(R.id.ll_menu_home_product).setOnClickListener { view ->
            val intent = Intent(activity, ProductDetailNewActivity::class.java)
            intent.putExtra("goodId", item.goodId)
            activity.startActivity(intent)
        }

        //显示价格
        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(item.minPrice))

        // freeMinPrice is not read in this method; isFree changes only the badge visibility.
        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }

        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        var iv = holder.getView<ImageView>(R.id.ziying)
        // The self icon and star handling match bindGridItemData and use the shared grid helper.
        if (item.self == 1) {
            holder.getView<View>(R.id.ziying).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)
            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_menu_title_pro, sp)
        } else if (item.star != 0) {

            when (item.star) {
                1 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star1, holder)
                2 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star2, holder)
                3 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star3, holder)
                4 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star4, holder)
                5 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star5, holder)

            }

        } else {
            holder.getView<View>(R.id.ziying).visibility = View.GONE
            holder.setText(R.id.tv_menu_title_pro, item.goodName)
        }

        // The city is written last, after the title branch, and does not depend on it.
        holder.setText(R.id.tv_sellcity, item.city)

    }

    /**
     * List row for a search result, with 10dp corners on all sides, the shared list badge helper,
     * and a click through the network-checked startActivity.
     */
    fun bindNormalItemLarge(activity: Activity?,item: SearchProductBean.Data.Good,holder: BaseViewHolder) {

        if (activity == null) {
            return
        }

        val roundCorners = RoundCornersTransformation(activity.baseContext, ViewHelper.dip2px(activity!!, 10f).toInt(), RoundCornersTransformation.CornerType.ALL)

        GlideHelper.glide(activity.baseContext,holder.getView(R.id.iv_cate_hot),if(item.picImg!=null  && (item.picImg!!.contains("http://") || item.picImg!!.contains("https://"))) item.picImg else R.mipmap.img_placeholder  ,roundCorners)

        holder.getView<View>(R.id.rl_cate_hot_pro).onClick {
            activity.startActivity<ProductDetailNewActivity>("goodId" to item.goodId)
        }
        // isFree does not change the price here either; it only controls the badge just below.
        holder.setText(R.id.tv_search_money, "¥ " + DoubleUtils.D2String(item.minPrice))
        // iv is fetched before the badge branches and is the same view later looked up by
        // R.id.imageView5.
        var iv = holder.getView<ImageView>(R.id.imageView5)
        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }

        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        // self == 1 is checked before star; the star branch uses setNormalTitleBgRes for the list
        // ids.
        if (item.self == 1) {
            holder.getView<View>(R.id.imageView5).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)
            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_cate_hot_detail, sp)
        } else if (item.star != 0) {

            when (item.star) {
                1 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star1, holder) }
                2 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star2, holder) }
                3 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star3, holder) }
                4 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star4, holder) }
                5 -> { setNormalTitleBgRes(item.goodName, R.mipmap.ic_star5, holder) }

            }

        } else {
            holder.getView<View>(R.id.imageView5).visibility = View.GONE
            holder.setText(R.id.tv_cate_hot_detail, item.goodName)
        }

        holder.setText(R.id.tv_sellcity,item.city)

    }


    /**
     * Fills the grid ids iv_pro_detail, ziying and tv_menu_title_pro from a ProductBean.Data. The
     * body matches bindGridSearchItem, including the direct Intent click that skips the network
     * check.
     */
    fun bindProductItemLarge(activity: Activity?,item: ProductBean.Data,holder: BaseViewHolder) {

        if (activity == null) {
            return
        }
        val roundCorners = RoundCornersTransformation(activity!!, ViewHelper.dip2px(activity!!, 10f).toInt(), RoundCornersTransformation.CornerType.TOP)
        GlideHelper.glide(activity.baseContext,holder.getView(R.id.iv_pro_detail),if(item.picImg!=null  && (item.picImg!!.contains("http://") || item.picImg!!.contains("https://"))) item.picImg else R.mipmap.img_placeholder  ,roundCorners)


        //跳转商品详情
        holder.getView<View>(R.id.ll_menu_home_product).setOnClickListener { view ->
            val intent = Intent(activity, ProductDetailNewActivity::class.java)
            intent.putExtra("goodId", item.goodId)
            activity.startActivity(intent)

        }
        //显示价格
        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(item.minPrice))

        // As in the other search bindings, isFree only shows or hides the badge and leaves the
        // minPrice text alone.
        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }


        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        var iv = holder.getView<ImageView>(R.id.ziying)
        // Same self-then-star-then-plain order as the other grid bindings, writing to
        // tv_menu_title_pro.
        if (item.self == 1) {
            holder.getView<View>(R.id.ziying).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)
            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_menu_title_pro, sp)
        } else if (item.star != 0) {

            when (item.star) {
                1 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star1, holder)
                2 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star2, holder)
                3 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star3, holder)
                4 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star4, holder)
                5 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star5, holder)

            }

        } else {
            holder.getView<View>(R.id.ziying).visibility = View.GONE
            holder.setText(R.id.tv_menu_title_pro, item.goodName)
        }

        holder.setText(R.id.tv_sellcity, item.city)

    }


    /**
     * The same grid binding for a store home-page good. Here the corner radius and its dp
     * conversion both use baseContext, and the click goes through the network-checked
     * startActivity.
     */
    fun bindGridHomeItem(activity: Activity?, item: StoreHomePageBean.StoreHomeData.GoodData, holder: BaseViewHolder) {

        if (activity == null) {
            return
        }
        val roundCorners = RoundCornersTransformation( activity!!.baseContext, ViewHelper.dip2px(activity!!.baseContext, 10f).toInt(), RoundCornersTransformation.CornerType.TOP)
        GlideHelper.glide(activity.baseContext,holder.getView(R.id.iv_pro_detail),if(item.picImg!=null  && (item.picImg!!.contains("http://") || item.picImg!!.contains("https://"))) item.picImg else R.mipmap.img_placeholder  ,roundCorners)


        holder.getView<View>(R.id.ll_menu_home_product).onClick {
            activity.startActivity<ProductDetailNewActivity>("goodId" to item.goodId)
        }
        //显示价格
        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(item.minPrice))

        if (item.isFree == 1) {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isfree).visibility = View.GONE
        }

        if (item.isNew == 1) {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.iv_product_isnew).visibility = View.GONE
        }

        val iv = holder.getView<ImageView>(R.id.ziying)
        // The self branch sets goods_icon_zi inline, which mirrors what setGridTitleBgRes does for
        // star drawables.
        if (item.self == 1) {
            holder.getView<View>(R.id.ziying).visibility = View.VISIBLE
            iv.setBackgroundResource(R.mipmap.goods_icon_zi)

            val sp = SpannableStringBuilder("缩进缩" + item.goodName)
            sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_menu_title_pro, sp)

        } else if (item.star != 0) {

            when (item.star) {
                1 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star1, holder)
                2 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star2, holder)
                3 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star3, holder)
                4 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star4, holder)
                5 -> setGridTitleBgRes(item.goodName, R.mipmap.ic_star5, holder)
            }

        } else {
            holder.getView<View>(R.id.ziying).visibility = View.GONE
            holder.setText(R.id.tv_menu_title_pro, item.goodName)
        }

        holder.setText(R.id.tv_sellcity, item.city)

    }


    /**
     * Used by every grid binding for star badges. It makes ziying visible, sets the given drawable
     * as its background and writes the title with the transparent three-character prefix. For
     * goodName "Tea", the builder holds six characters, the span covers indices 0 to 3, and only
     * "Tea" shows after the blank room. The inline self branches in the callers repeat these
     * steps, so the two must stay in step.
     */
    private fun setGridTitleBgRes(goodName: String, res: Int, holder: BaseViewHolder) {

        holder.getView<View>(R.id.ziying).visibility = View.VISIBLE

        holder.getView<View>(R.id.ziying).setBackgroundResource(res)

        val sp = SpannableStringBuilder("缩进缩$goodName")
        sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tv_menu_title_pro, sp)

    }

    /**
     * The list counterpart of setGridTitleBgRes. It writes the badge to imageView5 and the
     * prefixed title to tv_cate_hot_detail, using the same 0 to 3 transparent span.
     */
    private fun setNormalTitleBgRes(goodName: String, res: Int, holder: BaseViewHolder) {
        holder.getView<View>(R.id.imageView5).visibility = View.VISIBLE
        holder.getView<View>(R.id.imageView5).setBackgroundResource(res)

        val sp = SpannableStringBuilder("缩进缩" + goodName)
        sp.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        holder.setText(R.id.tv_cate_hot_detail, sp)
    }

    /**
     * Returns false every time; it takes no parameters and reads no state.
     */
    fun isShowingCount(): Boolean {
        return false
    }


}
