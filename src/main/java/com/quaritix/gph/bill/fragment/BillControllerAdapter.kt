/*
 * Binds the footer row of one order card in the bill list, setting the price text and two action
 * buttons from a single order Data. It is one section of a vlayout delegate list built on
 * BaseDelegateAdapter. Each button click builds an action from this adapter and invokes it, and
 * the action reaches the fragment and the order through the public fragment and data properties.
 */
package com.quaritix.gph.bill.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.MineBillModel
import com.quaritix.gph.utils.DoubleUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

class BillControllerAdapter(
    val fragment: MineBillListFragment,
    val data: MineBillModel.Data,
    context: Context,
    helper: LayoutHelper,
    viewType: Int,
    itemCount: Int,
    spanCount: Int
) : BaseDelegateAdapter(context, helper, viewType, itemCount, spanCount) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // With no fragment context this bind throws NullPointerException and fills nothing.
        fragment.context?.let {
            // btn_2 is made visible and given the account colour on every bind because the status
            // branches below recolour or hide it, and a reused holder would otherwise keep the
            // previous order's look.
            holder.setTextColor(
                R.id.btn_2,
                ContextCompat.getColor(it, R.color.color_account)
            )
            holder.getView<View>(R.id.btn_2).visibility = View.VISIBLE
            holder.setText(R.id.tv_bill_pro_count, "共 ${data.goodCount} 件商品")
            // A flag of 0 shows the cash amount realPay, formatted by DoubleUtils.D2String; any
            // other flag shows totalIntegration as points, so 200 is shown as "200 积分".
            if (data.flag == 0) {
                holder.setText(R.id.tv_mybill_price, "¥ ${DoubleUtils.D2String(data.realPay)}")
            } else {
                holder.setText(R.id.tv_mybill_price, "${data.totalIntegration} 积分")
            }
        } ?: throw NullPointerException()


        // orderStatus picks the buttons: 0, 1, 2 and 3 each have a branch, and 4 and 8 share one;
        // other values attach no click handlers.
        if (data.orderStatus == 0) {   //未支付
            holder.getView<View>(R.id.btn_1).visibility = View.VISIBLE
            holder.setText(R.id.btn_1, "取消订单")
            holder.getView<View>(R.id.btn_1).onClick { ShowCancelBillDialogAction(this@BillControllerAdapter)() }
            // For an unpaid order, whiteBarOrderStatus 0 hides btn_2; any other value shows btn_2
            // and links it to the cashier action.
            if (data.whiteBarOrderStatus == 0) {
                holder.getView<View>(R.id.btn_2).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.btn_2).visibility = View.VISIBLE
                holder.setText(R.id.btn_2, "立即付款")
                holder.getView<View>(R.id.btn_2).onClick { OpenCashierAction(this@BillControllerAdapter)() }

            }


        } else if (data.orderStatus == 1) {
            holder.getView<View>(R.id.btn_1).visibility = View.GONE
            holder.setText(R.id.btn_2, "删除订单")
            // Only this branch darkens btn_2 to #454545; the reset at the top restores the colour
            // on the next bind.
            holder.getView<Button>(R.id.btn_2).setTextColor(Color.parseColor("#454545"))
            holder.getView<View>(R.id.btn_2).onClick { ShowDeleteBillDialogAction(this@BillControllerAdapter)() }
        } else if (data.orderStatus == 2) {
            holder.getView<View>(R.id.btn_1).visibility = View.GONE
            holder.setText(R.id.btn_2, "提醒发货")
            holder.getView<View>(R.id.btn_2).onClick { RequestRemindAction(this@BillControllerAdapter)() }
        } else if (data.orderStatus == 3) {
            holder.getView<View>(R.id.btn_1).visibility = View.VISIBLE
            holder.setText(R.id.btn_1, "查看物流")
            holder.getView<View>(R.id.btn_1).onClick { OpenWuliuInfoAction(this@BillControllerAdapter)() }
            holder.setText(R.id.btn_2, "确认收货")
            holder.getView<View>(R.id.btn_2).onClick { ShowReceivingProductDialogAction(this@BillControllerAdapter)() }

        } else if (data.orderStatus == 8 || data.orderStatus == 4) {
            holder.getView<View>(R.id.btn_1).visibility = View.VISIBLE
            holder.setText(R.id.btn_1, "删除订单")
            holder.getView<View>(R.id.btn_1)
                .onClick { ShowDeleteCompletedBillDialogAction(this@BillControllerAdapter)() }
            holder.setText(R.id.btn_2, "查看物流")
            holder.getView<View>(R.id.btn_2)
                .onClick { OpenCompletedWuliuInfoAction(this@BillControllerAdapter)() }
        }
    }

}
