/*
 * Binds one row per ordered product within a single shop's order, taking each row from
 * data.orderGoodModelList by position. Each row shows the product image, name, a spec line and the
 * count. Tapping the row area opens ShopDetailActivity, and image taps go to
 * ShopProductClickAction. All rows share the same data, so every row opens the same shop.
 */
package com.quaritix.gph.bill.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.shop.activity.ShopDetailActivity
import com.quaritix.gph.model.MineBillModel
import com.quaritix.gph.utils.JsonUtil
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.reslib.utils.GlideHelper
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 功能：订单内店铺商品列表适配器
 *
 */
class ShopProductsAdapter(val fragment: MineBillListFragment, val data: MineBillModel.Data,
                          private val transformation: RoundCornersTransformation, context: Context, helper: LayoutHelper,
                          viewType: Int, itemCount: Int, spanCount: Int) : BaseDelegateAdapter(context, helper, viewType, itemCount, spanCount) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // position indexes orderGoodModelList directly, so the itemCount given to the base adapter
        // must not exceed that list's size.
        val billModel = data.orderGoodModelList[position]
        val rlMore: View = holder.getView(R.id.rl_bill)
        rlMore.onClick {
            val shopIntent = Intent(fragment.context, ShopDetailActivity::class.java)
            // shop_id comes from the order data rather than from the product, and shop_status is
            // always 0.
            shopIntent.putExtra("shop_id", data.shopId)
            shopIntent.putExtra("shop_status", 0)
            fragment.startActivity(shopIntent)
        }
        holder.getView<View>(R.id.iv_bill_pro).onClick(handler = ShopProductClickAction(this))
        GlideHelper.glide(fragment.context?.applicationContext, holder.getView(R.id.iv_bill_pro) as ImageView, if (billModel.goodImg != null) if (billModel.goodImg.contains("http://") || billModel.goodImg.contains("https://")) billModel.goodImg else {
            R.mipmap.img_placeholder
        } else {
            R.mipmap.img_placeholder
        }, transformation)
        holder.setText(R.id.tv_bill_produce_name, billModel.goodName)
        val goodSpecs = billModel.goodSpec
        val list: MutableList<String> = ArrayList()
        // Each spec becomes name:value, for example Color:Red.
        for (goodSpec in goodSpecs) {
            list.add(goodSpec.specName + ":" + goodSpec.specValue)
        }
        val json = JsonUtil.list2JsonSerial(list)
        // For a serialized list such as ["a:1","b:2"], the cut drops the leading [ and the
        // trailing "], and the replaces below then give a:1  b:2. maxOf keeps the end index from
        // falling below the start for a short string such as [], which yields empty text instead
        // of throwing.
        val substring = json.substring(1, maxOf(1, json.length - 2))
        holder.setText(R.id.tv_bill_cate_guige, substring.replace("\"", "").replace(",", "  "))
        // The count is shown after a multiplication sign, as in × 3.
        holder.setText(R.id.tv_bill_no, "× " + billModel.goodCount)
    }

}
