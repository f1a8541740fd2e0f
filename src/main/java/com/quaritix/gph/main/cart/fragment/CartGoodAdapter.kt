/*
 * Binds one entry of shopCarBean.lose.cartModelList, chosen by goodIndex, into a read-only cart
 * row. It shows the entry's image, name, price, spec values and count. It hides the quantity
 * buttons so the count cannot be changed.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.ShopCarBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.utils.GlideHelper

class CartGoodAdapter(
    private val fragment: ShopCarNewFragment,
    private val shopCarBean: ShopCarBean,
    private val goodIndex: Int,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewTypeItem: Int
) : GPHDelegateAdapter(
    context,
    helper,
    layoutId,
    itemCount,
    viewTypeItem
) {

    override fun isOpenAnimation(): Boolean {
        return false
    }

    /**
     * position is ignored, so an itemCount above 1 repeats the same entry.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val context = fragment.context
        // The corner radius is 10dp converted to pixels. The call throws if the fragment has no
        // activity.
        val roundCornerTrans = RoundCornersTransformation(context, ViewHelper.dip2px(fragment.activity!!, 10F).toInt(), RoundCornersTransformation.CornerType.ALL)
        if (null != shopCarBean.lose.cartModelList[goodIndex].goodImg && shopCarBean.lose.cartModelList[goodIndex].goodImg.contains(
                Regex("https?://")
            )
        ) {
            GlideHelper.glide(
                context,
                holder.getView<View>(R.id.iv_gov_lose) as ImageView,
                shopCarBean.lose.cartModelList[goodIndex].goodImg,
                roundCornerTrans
            )
        } else {
            GlideHelper.glide(
                context,
                holder.getView<View>(R.id.iv_gov_lose) as ImageView,
                R.mipmap.img_placeholder,
                roundCornerTrans
            )
        }
        holder.setText(R.id.tv_desc_gov_lose, shopCarBean.lose.cartModelList[goodIndex].goodName)
        holder.setText(
            R.id.tv_price_gov_lose, "￥ " + DoubleUtils.D2String(
                shopCarBean.lose.cartModelList[goodIndex].goodUnitPrice
            )
        )
        val specValueList: MutableList<String> = mutableListOf()
        // Collects each spec's specValue in order. With no specs the list stays empty.
        for (i in 0 until shopCarBean.lose.cartModelList[goodIndex].goodSpec.size) {
            specValueList.add(shopCarBean.lose.cartModelList[goodIndex].goodSpec[i].specValue)
        }
        var guige = JsonUtil.list2JsonSerial(specValueList)

        // turn the JSON array text into space-separated spec values
        guige = guige.substring(1, (guige.length - 2).coerceAtLeast(1))
        guige = guige.replace("\"", "")
        // Each comma becomes two spaces, so a comma inside a spec value is split in the same way.
        guige = guige.replace(",", "  ")
        holder.setText(
            R.id.guige_lose, guige
        )

        // Both quantity buttons are hidden, so this row offers no way to change the count.
        holder.getView<View>(R.id.iv_sub_shopcart_lose).also {
            it.visibility = View.GONE
        }

        holder.getView<View>(R.id.iv_add_shopcart_lose).also {
            it.visibility = View.GONE
        }

        holder.setText(
            R.id.et_good_num_shopcart_lose,
            ShopCarNewFragment.df.format(shopCarBean.lose.cartModelList[goodIndex].goodCount)
        )
    }
}
