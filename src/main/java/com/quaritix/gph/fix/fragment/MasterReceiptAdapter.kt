/*
 * Binds one master's receipt card from orderList into a row of a vlayout delegate adapter. Each
 * bind fills the avatar, status, experience, order counts and price. It then sets button
 * visibility from fragment.mStatus, fragment.iteFrom, data.postponeStatus and data.isCollect.
 * Click handlers pass the fragment or this adapter, plus the row's OrderData, to separate action
 * and dialog classes. Rows are recycled, so most branches set a view's state in both directions.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.gph.utils.CustomImageView
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * orderList is indexed directly by position, so a viewCount larger than its size would throw when
 * binding.
 */
open class MasterReceiptAdapter(val fragment: MasterListFragment, private val orderList: Array<ReceiptModel.OrderData>, context: Context, layoutHelper: LayoutHelper, layoutId: Int, viewCount: Int, viewType: Int) : GPHDelegateAdapter(context, layoutHelper, layoutId, viewCount, viewType) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = orderList[position]

        // A null or empty headPortrait falls back to a drawable resource id; otherwise the string
        // is loaded.
        GlideHelper.glide(fragment.activity, holder.itemView.findViewById<CustomImageView>(R.id.iv_receipt_people), if (data.headPortrait.isNullOrEmpty()) R.mipmap.img_receipt_people else data.headPortrait!!)

        // Status 0 clears the label, 1 shows one text, and every other value shows the other text.
        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_status).text = when (data.status) {
            0 -> ""
            1 -> "待开工"
            else -> "已开工"
        }

        // One StringBuilder is reused for every label, and each clear() after assignment stops the
        // next label from starting with the previous text.
        val sb = StringBuilder()

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_name).text = data.masterName

        sb.append("从业年数：")
        sb.append(data.workingYears)

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_exp).text = sb.toString()
        sb.clear()

        sb.append("近30天累计服务：")
        sb.append(data.thirtyDaysOrder)
        sb.append("单")

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_bill_count).text = sb.toString()
        sb.clear()

        sb.append("与您合作：")
        sb.append(data.contigoCooperationOrder)
        sb.append("单")

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_bill_coop).text = sb.toString()
        sb.clear()

        sb.append("服务价：￥")
        // realPrice is formatted by DoubleUtils.D2String rather than printed raw after the
        // currency sign.
        sb.append(DoubleUtils.D2String(data.realPrice))

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_price).text = sb.toString()
        sb.clear()

        // Report and blacklist actions both receive the fragment and this row's data.
        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_report).onClick { ReceiptReportAction(fragment, data).start() }
        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_blacklist).onClick { BlackMasterConfirm(fragment, data).show() }



        // mStatus 0 shows the hire button, which opens CashierLauncher; any other value shows
        // not-hire, which opens FireMasterConfirm.
        if (fragment.mStatus == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_not_hire).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_hire).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_hire).onClick { CashierLauncher(fragment, data).launch() }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_not_hire).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_hire).visibility = View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_not_hire).onClick { FireMasterConfirm(fragment, data).show() }
        }

        // Only isCollect exactly 1 gets the pressed like icon; every other value gets the plain
        // icon.
        if (data.isCollect == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.goods_btn_like_pre)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.goods_btn_like)

        }

        holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_chat).onClick { ReceiptChatDialog(fragment, holder, data).show() }

        // When iteFrom is 1, this block overrides the hire buttons set above, hiding both and
        // showing the xugong button instead.
        if (fragment.iteFrom == 1) {
            // The divider and summary are hidden only for postponeStatus 3, but the summary text
            // below is still set while hidden.
            if (data.postponeStatus != 3) {
                holder.itemView.findViewById<View>(R.id.v_receipt_people_line3).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_bottom).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.v_receipt_people_line3).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_bottom).visibility = View.GONE
            }
            // For postponeDay 3 and postponeStatus 2, the text ends in "天数：3  状态：审核拒绝"; any status
            // outside 0–4 shows 未知.
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_bottom).text = "总金额：¥${data.postponeTotalAmount}  天数：" + "${data.postponeDay}" + "  状态：" + when (data.postponeStatus) {
                0 -> "审核中"
                1 -> "审核通过"
                2 -> "审核拒绝"
                3 -> "未申请"
                4 -> "已续工"
                else -> "未知"
            }
            // Status 4 relabels the button and hides chat with INVISIBLE, so its layout space is
            // kept.
            if (data.postponeStatus == 4) {
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_xugong).text = "洽谈"

                holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_chat).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_chat).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_xugong).text = "续工"
            }
            // This runs after the if/else above, so status 1 replaces the label set there while
            // chat stays visible.
            if (data.postponeStatus == 1) {
                holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_xugong).text = "支付"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_xugong).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_not_hire).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_hire).visibility = View.GONE
            // This handler receives the adapter itself, not the fragment, along with the holder
            // and the row's data.
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_xugong).setOnClickListener {
                ReceiptActionClickListener(this, holder, data).onClick(it)
            }
        }

        // The like toggle is rebound on every bind, whatever iteFrom or mStatus is.
        holder.itemView.findViewById<ImageView>(R.id.iv_like).setOnClickListener { ReceiptUnLikeClickListener(this, data).onClick(it) }
    }

}
