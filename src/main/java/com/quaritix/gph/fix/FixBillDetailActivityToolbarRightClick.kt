/*
 * Handles taps on the detail screen's right toolbar button by comparing that TextView's current
 * text with two fixed labels. The "续工" label opens ReceiptListActivity with the bill id, address,
 * contact info and a flag of 1, but only when online. The "删除订单" label opens a confirmation dialog
 * before calling activity.requestDeleteBillAPI. Any other label opens PublishFixActivity with the
 * bill model serialized by Gson.
 */
package com.quaritix.gph.fix

import android.view.View
import android.widget.TextView

import com.quaritix.gph.R
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson

import org.jetbrains.anko.startActivity

class FixBillDetailActivityToolbarRightClick(private val activity: FixBillDetailActivity) {
    // The toolbar's right button resumes work, deletes the bill or edits it, depending on its label
    operator fun invoke(view: View){
        if (activity.findViewById<TextView>(R.id.tv_tool_bar_right).text == "续工"){
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else{
                activity.startActivity<ReceiptListActivity>(Pair
                ("FixBillDetailActivity_mFixBillId", activity.mFixBillId),
                Pair("FixBillDetailActivity_XUGONG", 1),Pair
                ("FixBillDetailActivity_mFixBillAddress", activity.mAddress),
                        Pair
                        ("FixBillDetailActivity_mFixBillContact", activity.mContactInfo))
            }
        } else if (activity.findViewById<TextView>(R.id.tv_tool_bar_right).text == "删除订单"){
            // Because addCancelable(false) is set, the dialog closes only through one of its two
            // buttons. The confirm button dismisses it before sending the delete request.
            HintDialog.Builder(activity).addTitle("提示").addContent("是否确定删除订单").addRightButton("确定"){
                it.dismiss()
                // The token falls back to "" when none is stored.
                activity.requestDeleteBillAPI(activity.mFixBillId,SharedPreferencesUtils.getParam(activity,"token","").toString())
            }.addLeftButton("取消"){
                it.dismiss()
            }.addCancelable(false).show()
        } else {
            // When mFixBillModel is null, nothing happens and no toast is shown.
            activity.mFixBillModel?.apply {
                // A data.type of 1 puts "点工订单" under "发布安装订单". Any other value, including a null
                // data or type, puts "包工订单" there.
                val objPairs = if (this.data?.type == 1) arrayOf(Pair("发布安装订单","点工订单"),
                        Pair("修改订单信息", Gson().toJson(activity.mFixBillModel)))
                else arrayOf(Pair("发布安装订单","包工订单"),Pair("修改订单信息", Gson().toJson
                (activity.mFixBillModel)))
                // The pairs are built before the network check. When offline, only the toast
                // appears.
                if (!NetworkHelper.isNetworkAvailable(activity)) {
                    ToastHelper.showNoNetwork(activity)
                } else{
                    // The spread operator passes both pairs as extras.
                    activity.startActivity<PublishFixActivity>( *objPairs)
                }
            }
        }
    }
}
