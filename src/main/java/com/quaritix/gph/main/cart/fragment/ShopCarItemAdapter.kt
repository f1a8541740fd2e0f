/*
 * Binds one shopping-cart entry to its row: the price (with a struck-through original for free
 * items), badge icons, a title pushed right by an invisible prefix, the spec line, the quantity
 * and stock notice, and the product image. Tapping the row opens a detail screen chosen from the
 * entry's publish ids. The minus, plus and checkbox handlers change the shared cartModel in place
 * and pass the change to the owning ShopCarNewFragment through its request methods, so later
 * rebinds show the new values. The fragment's edit/delete mode is read as an Int from the tag of
 * its tv_shopcart_edit view, both while binding and again on each checkbox tap, so that view must
 * exist and carry the tag before rows are bound.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.main.home.activity.AdvertisingNewDetailActivity
import com.quaritix.gph.main.home.activity.AdvertisingOldDetailActivity
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity
import com.quaritix.gph.model.ShopCarBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.utils.GlideHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * The adapter holds exactly one cart entry, so every bound position shows the same cartModel; the
 * fragment reference is used for navigation, row styling, messages and cart API calls.
 */
class ShopCarItemAdapter(private val cartModel: ShopCarBean.Data.CartModelList, context: Context, helper: LayoutHelper, layoutId: Int, count: Int, viewTypeItem: Int, private val shopCarFragment: ShopCarNewFragment) : GPHDelegateAdapter(context, helper, layoutId, count, viewTypeItem) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val tv_price_isfree = holder.getView<TextView>(R.id.tv_price_isfree)
        val iv_product_isfree = holder.getView<ImageView>(R.id.iv_product_isfree)
        val iv_product_isnew = holder.getView<ImageView>(R.id.iv_product_isnew)

        holder.setText(R.id.tv_price_gov, "￥ ${DoubleUtils.D2String(cartModel.getGoodUnitPrice())}")
        if(cartModel.isFree ==1){
            tv_price_isfree.visibility=View.VISIBLE
            holder.setText(R.id.tv_price_gov, "￥ ${DoubleUtils.D2String(cartModel.getGoodFreePrice())}")
            holder.setText(R.id.tv_price_isfree, "￥ ${DoubleUtils.D2String(cartModel.getGoodUnitPrice())}")
            // Strike-through is added to the existing paint flags.
            tv_price_isfree.getPaint().setFlags(tv_price_isfree.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            iv_product_isfree.visibility=View.VISIBLE
        }else{
            // Both free-only views are hidden in the else branch so a recycled row does not keep
            // them from an earlier free item.
            iv_product_isfree.visibility=View.GONE
            tv_price_isfree.visibility=View.GONE
        }
        if(cartModel.isNew ==1){
            iv_product_isnew.visibility=View.VISIBLE
        }else{
            iv_product_isnew.visibility=View.GONE
        }

        // The title starts with a prefix coloured transparent, so it takes up width but cannot be
        // seen and the visible name begins after it. Both flags give a 7-character prefix hidden
        // by span 0..7; one flag gives a 4-character prefix hidden by span 0..4.
        if(cartModel.isFree==1&&cartModel.isNew==1) {
            val mContentText = "缩进缩进缩进A"+cartModel.goodName;
           var spannableStringBuilder =  SpannableStringBuilder(mContentText)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT),
                0,
                7,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_desc_gov, spannableStringBuilder)
        }else if(cartModel.isFree==0&&cartModel.isNew==1){
            val mContentText = "缩进缩A"+cartModel.goodName;
            var spannableStringBuilder =  SpannableStringBuilder(mContentText)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT),
                0,
                4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            holder.setText(R.id.tv_desc_gov, spannableStringBuilder)
        }else if(cartModel.isFree==1&&cartModel.isNew==0){
            val mContentText = "缩进缩A"+cartModel.goodName;
            var spannableStringBuilder =  SpannableStringBuilder(mContentText)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT),
                0,
                4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_desc_gov, spannableStringBuilder)
        }else{
            // Any other flag combination, including values other than 0 and 1, lands here with no
            // prefix; the span 0..0 covers nothing, so the whole name keeps its normal colour.
            val mContentText = ""+cartModel.goodName;
            var spannableStringBuilder =  SpannableStringBuilder(mContentText)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT),
                0,
                0,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_desc_gov, spannableStringBuilder)
        }


        holder.getView<View>(R.id.ll_shopcart).onClick {
            // If both publish ids are 0, this opens the product page by goodId. If only
            // publishNewId is 0, it opens the old ad page by publishId, otherwise the new one by
            // publishNewId. Every route uses REQUEST_PRODUCT_CODE.
            if(cartModel.publishId==0 && cartModel.publishNewId ==0){
                shopCarFragment.startActivityForResult<ProductDetailNewActivity>(ShopCarNewFragment.REQUEST_PRODUCT_CODE,Pair("goodId", cartModel.goodId))
            } else if(cartModel.publishNewId ==0){
                shopCarFragment.startActivityForResult<AdvertisingOldDetailActivity>(ShopCarNewFragment.REQUEST_PRODUCT_CODE,Pair("adId", cartModel.publishId))
            }else{
                shopCarFragment.startActivityForResult<AdvertisingNewDetailActivity>(ShopCarNewFragment.REQUEST_PRODUCT_CODE,Pair("adId", cartModel.publishNewId))
            }

        }
        // The mode is taken from the header view's tag at bind time; the cast throws if the tag is
        // missing or not an Int.
        val tvShopcartEdit:TextView = shopCarFragment.view!!.findViewById(R.id.tv_shopcart_edit)
        val editOrdelete = tvShopcartEdit.tag as Int
        //0 表示编辑 1表示删除
        when (editOrdelete) {
            0 -> {

                // The two modes differ only in the drawable passed for out-of-stock rows
                // (checkbox_selectors when editing, checkbox_selector when deleting); in-stock
                // rows get the same style in both.
                if (cartModel.goodStock == 0f) {
                    shopCarFragment.setNoStockStyle(holder, R.drawable.checkbox_selectors)
                } else {
                    shopCarFragment.setHasStockStyle(holder)
                }

            }
            1 -> {
                if (cartModel.goodStock == 0f) {
                    shopCarFragment.setNoStockStyle(holder, R.drawable.checkbox_selector)
                } else {
                    shopCarFragment.setHasStockStyle(holder)
                }
            }
        }

        //购物车的商品规格
        val list4guige = ArrayList<String>()
            for (i in 0 until cartModel.goodSpec.size) {
                list4guige.add(cartModel.goodSpec.get(i).specValue)
            }
        // The spec values are serialized and then stripped back to plain text. For a compact array
        // such as ["L","Red"] (11 chars), substring(1, 9) gives "L","Red, quotes are removed and
        // the comma becomes two spaces, giving "L  Red". An empty list "[]" gives substring(1, 1),
        // an empty spec line, because of coerceAtLeast(1).
        val guige = JsonUtil.list2JsonSerial(list4guige)
        val guigeDefalut = guige.substring(1,(guige.length-2).coerceAtLeast(1)).replace("\"", "").replace(",","  ")
        holder.setText(R.id.guige, guigeDefalut)

        // The same shared df formatter is used here and in both click handlers, so the count looks
        // the same after a tap as after a rebind.
        holder.setText(R.id.et_good_num_shopcart, ShopCarNewFragment.df.format(cartModel.goodCount))
        val tvKcNotice  = holder.getView<View>(R.id.tv_kc_notice)
        // The low-stock notice appears only when the count exceeds a non-zero stock; goodStock is
        // a Float, so a count of 5 against a stock of 3 shows the number as 3.0.
        if (cartModel.goodCount > cartModel.goodStock) {
            if (cartModel.goodStock != 0f) {
               var tvkc =  holder.getView<View>(R.id.tv_kc_notice)
                tvkc.visibility =View.VISIBLE
                holder.setText(R.id.tv_kc_notice, "库存不足,仅剩" + cartModel.goodStock + "件")
            } else {
                tvKcNotice.visibility =View.GONE
            }
        } else {
            tvKcNotice.visibility =View.GONE
        }

        //-
        holder.getView<View>(R.id.iv_sub_shopcart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A count of 1 or less is never decremented, so the quantity sent to the API stays
                // at least 1.
                if (cartModel.goodCount <= 1) {
                    shopCarFragment.showMsg("不能再减啦")
                } else {
                    // The model is updated before the request is sent and the text is refreshed
                    // right away, without waiting for the request's result.
                    cartModel.goodCount=cartModel.goodCount - 1
                    shopCarFragment.requestModifyShopCartAPI(cartModel.cartId, cartModel.goodCount)
                    holder.setText(R.id.et_good_num_shopcart, ShopCarNewFragment.df.format(cartModel.goodCount))
                }
            }
        })
        //+
        holder.getView<View>(R.id.iv_add_shopcart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The count goes up only while it is below stock, for example to 3 when stock is
                // 3. The display is refreshed even when nothing changed, and this call also passes
                // cartModel, unlike the minus handler.
                if (cartModel.goodCount < cartModel.goodStock) {
                    cartModel.goodCount=cartModel.goodCount + 1
                    shopCarFragment.requestModifyShopCartAPI(cartModel.cartId, cartModel.goodCount,cartModel)
                }
                holder.setText(R.id.et_good_num_shopcart, ShopCarNewFragment.df.format(cartModel.goodCount))
            }
        })

        //checkbox
        val cbGov = holder.getView<CheckBox>(R.id.cb_gov)
        // The initial checked state comes from checkStatus; any value other than 1 shows the box
        // unchecked.
        cbGov.isChecked = cartModel.checkStatus == 1
        cbGov.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mode is read again at tap time rather than reusing the bound value, because
                // it may have changed since the row was bound.
                val tvShopcartEdit = shopCarFragment.view!!.findViewById<TextView>(R.id.tv_shopcart_edit)!!
                val editOrdelete = tvShopcartEdit.getTag() as Int
                // In delete mode the box is re-enabled, given the delete drawable and forced
                // checked before the request, which overrides any disabled out-of-stock styling.
                if (editOrdelete == 1) {
                    //说明是删除，啥都能点
                    holder.getView<CheckBox>(R.id.cb_gov).isEnabled =  true
                    holder.getView<CheckBox>(R.id.cb_gov).setButtonDrawable(R.drawable.checkbox_selector)
                    holder.getView<CheckBox>(R.id.cb_gov).isChecked =true
                    shopCarFragment.requestSetCheckStatusAPI((cartModel.cartId))
                } else {
                    // In edit mode an out-of-stock item only shows a toast and sends no request;
                    // in-stock items send the check-status request.
                    if (cartModel.goodStock == 0f) {
                        Toast.makeText(shopCarFragment.activity,"您选择的商品该规格没有库存了",Toast.LENGTH_SHORT).show()
                    } else
                    {
                        shopCarFragment.requestSetCheckStatusAPI((cartModel.cartId))
                    }
                }
            }
        })


        //商品图片
        GlideHelper.glide(
            shopCarFragment.context, holder.getView(R.id.iv_gov), cartModel.goodImg,  RoundCornersTransformation(
                shopCarFragment.context,
                ViewHelper.dip2px(shopCarFragment.activity!!, 10f).toInt(),
                RoundCornersTransformation.CornerType.ALL
            )
        )
    }



    /**
     * Item animation is turned off for this adapter.
     */
    override fun isOpenAnimation(): Boolean {
        return false
    }
}
