/*
 * Binds one page of SpecialFundModel.DataBean rows into the activity's item layout, as one section
 * of its DelegateAdapter. GPHDelegateAdapter receives the layout, item count and view type. This
 * class fills each row by position and opens ChargeActivity with the row's martId when the row is
 * tapped.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.SpecialFundModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.reslib.R
import com.quaritix.reslib.utils.GlideHelper

import org.jetbrains.anko.sdk27.coroutines.onClick

class SpecialFundAdapter(
        private val activity: SpecialFundActivity,
        private val data: List<SpecialFundModel.DataBean>,
        private val transformation: RoundCornersTransformation,
        context: Context?,
        layoutHelper: LayoutHelper,
        layoutId: Int,
        size: Int,
        viewType: Int
) : GPHDelegateAdapter(context, layoutHelper, layoutId, size, viewType) {

    /**
     * The text comes from martName and a balance label followed by totalAmount. The image loads
     * through GlideHelper with the page's rounded-corner transformation only when log is non-null.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        var item = data[position]
        holder.setText(R.id.tv_title,item.martName )
        holder.setText(R.id.tv_bill_money,"店铺余额：" + item.totalAmount + "元")
        if (item.log != null){
            GlideHelper.glide(activity, holder.itemView.findViewById<ImageView>(com.quaritix.gph.R.id.iv_head), item.log!!,transformation)
        }
        holder.itemView.onClick {
            val intent = Intent(activity, ChargeActivity::class.java)
            intent.putExtra("martId", item.martId)
            activity.startActivity(intent)
        }
    }

}
