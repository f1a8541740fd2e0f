/*
 * Binds the header row of one order card: the shop name from the order's first goods entry and a
 * status label, and makes the shop name open that store's home page. One BillHeaderAdapter is
 * built per order Data and placed in a vlayout list through BaseDelegateAdapter; the fragment is
 * used only when the shop name is clicked.
 */
package com.quaritix.gph.bill.fragment

import android.content.Context
import android.view.View

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.MineBillModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class BillHeaderAdapter(
    private val fragment: MineBillListFragment,
    private val data: MineBillModel.Data,
    context: Context,
    helper: LayoutHelper,
    viewType: Int,
    itemCount: Int,
    spanCount: Int
) : BaseDelegateAdapter(context, helper, viewType, itemCount, spanCount) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // An empty orderGoodModelList throws on index 0; the catch swallows it and the shop name
        // keeps whatever text the holder already had.
        try {
            holder.setText(
                R.id.tv_shopname,
                data.orderGoodModelList[0].admartName
            )
        } catch (error: Exception) {

        }

        // For unpaid orders the label follows whiteBarOrderStatus 0, 1 or 2, with the
        // waiting-for-payment text for any other value; statuses other than 0 to 4 and 8 leave the
        // label unchanged.
        if (data.orderStatus == 0) {   //未支付
            when (data.whiteBarOrderStatus) {
                0 -> holder.setText(R.id.productbill_more, "白条申请审核中")
                1 -> holder.setText(R.id.productbill_more, "白条申请成功")
                2 -> holder.setText(R.id.productbill_more, "白条申请失败")
                else -> {
                    holder.setText(R.id.productbill_more, "等待买家付款")
                }
            }

        } else if (data.orderStatus == 1) {
            holder.setText(R.id.productbill_more, "已关闭")
        } else if (data.orderStatus == 2) {
            holder.setText(R.id.productbill_more, "等待卖家发货")
        } else if (data.orderStatus == 3) {
            holder.setText(R.id.productbill_more, "待收货")

        } else if (data.orderStatus == 8 || data.orderStatus == 4) {
            holder.setText(R.id.productbill_more, "已完成")
        }

        holder.getView<View>(R.id.tv_shopname).onClick {
            // storePosition is stored as the string "0" before the store page opens;
            // fragment.activity!! below throws if the fragment is detached when the click arrives.
            SharedPreferencesUtils.setParam(fragment.context, "storePosition", "0");
            val params = arrayOf("admartId" to data.admartId)
            // Open the store page only when a network connection is available
            if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
            } else {
                // Anko turns the admartId pair into an extra on the intent that starts
                // StoreHomePageActivity.
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(),
                    StoreHomePageActivity::class.java,
                    params
                )
            }
        }
    }

}
