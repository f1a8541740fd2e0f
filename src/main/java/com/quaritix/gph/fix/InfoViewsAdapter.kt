/*
 * Binds the order details section of the screen from the activity's mFixBillModel data. On each
 * bind, orderStatus decides whether the close button shows, and a click on it asks the activity to
 * request close reasons. The type value picks one of three type labels and decides whether the
 * worker-count block is visible. The order number, creation time and a payment text built by the
 * activity from the same data object are then filled in. When the model or its data is null, only
 * the base adapter's binding runs.
 */
package com.quaritix.gph.fix

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The activity is kept so each bind can read its current model and call back into it.
 */
class InfoViewsAdapter(val activity: FixBillDetailActivity,context: Context?, helper: LayoutHelper?, layoutId: Int, count: Int, viewTypeItem: Int) :
    GPHDelegateAdapter(context,  helper!!,  layoutId,  count,  viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // apply makes the data object the receiver, so the bare names below are its properties;
        // with no data the block is skipped and the views are left as they were.
        activity.mFixBillModel?.data?.apply {
            // Statuses 1 and 5 use INVISIBLE, so the button still holds its layout space; every
            // other status shows it.
            if (orderStatus == 1 || orderStatus == 5) {
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_close).visibility = View.INVISIBLE
            }else {
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_close).visibility = View.VISIBLE
                // This runs on each bind where the button is shown; anko's onClick sets the view's
                // click listener, replacing any earlier one.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_close).onClick {
                    activity.requestCloseReasonAPI()
                }
            }

            // Type 1 and type 2 each show their own label, and any other value falls to the third
            // label.
            if (type == 1) {
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_dian).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_bao).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_shunlu).visibility = View.GONE
                // Only this branch shows and fills the worker block; the other branches hide it
                // without clearing its texts.
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_fix_bill_detail_dian).visibility = View.VISIBLE
                // 用工人数
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_big_worker).text = "$bigWorkerNum"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_big_day_worker).text = "$bigWorkerTime"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_small_worker).text = "$smallWorkerNum"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_small_worker_day).text = "$smallWorkerTime"
            }else if(type == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_dian).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_shunlu).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_bao).visibility = View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_fix_bill_detail_dian).visibility = View.GONE
            }else {
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_dian).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_shunlu).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_type_bao).visibility = View.GONE
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_fix_bill_detail_dian).visibility = View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_number).text = orderNo
            holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_date).text = createdTime
            // The activity derives this text from the whole data object, not from a single field.
            holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_pay_type).text = activity.getPayType(this)
        }

    }
}
