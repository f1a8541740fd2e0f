/*
 * Routes a click on a receipt row by the current text of the row's tv_receipt_people_xugong label.
 * One label opens a price dialog whose price and day go to the fragment's postpone request.
 * Another opens a chat dialog offering in-app chat with the master or a phone call. Any other text
 * opens CashierActivity for the postponed amount. Every branch works through the host fragment
 * reached via adapter.fragment, using its activity, message display and order fields.
 */
package com.quaritix.gph.fix.fragment

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.fix.widget.ChatDialog
import com.quaritix.gph.fix.widget.MasterChatPriceDialog
import com.quaritix.gph.im.IMChatActivity
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals

class ReceiptActionClickListener(
    private val adapter: MasterReceiptAdapter,
    private val holder: BaseViewHolder,
    private val item: ReceiptModel.OrderData
) : View.OnClickListener{
    override fun onClick(v: View?) {
        // The branch follows whatever text the adapter last set on this label, so changing those
        // label strings elsewhere silently sends clicks to the cashier branch.
        when (holder.itemView.find<TextView>(R.id.tv_receipt_people_xugong).text) {
            "续工" -> {
                // activity!! throws if the fragment is detached when the row is clicked.
                MasterChatPriceDialog.Builder(adapter.fragment.activity!!)
                    .setChatItemClickListener(object : MasterChatPriceDialog.ChatItemClickListener {
                        override fun onErrorClick(errorMsg: String) {
                            // The dialog reports input errors here, and no request is sent in that
                            // case.
                            adapter.fragment.showMsg(errorMsg)
                        }

                        override fun onChatClick(price: String, day: String) {
                            // Price and day arrive as strings and are passed unchanged with the
                            // bound order item.
                            adapter.fragment.requestorderPostponeApplyAPI(item, price, day)
                        }
                    })
                    .show()
            }
            "洽谈" -> {
                ChatDialog.Builder(adapter.fragment.activity!!)
                    .setChatItemClickListener(object : ChatDialog.ChatItemClickListener {
                        override fun onChatClick(chatDialog: ChatDialog) {
                            adapter.fragment.apply {
                                // These pairs become the intent extras read by IMChatActivity.
                                val params = arrayOf(
                                    "masterId" to item.masterId,
                                    "masterName" to item.masterName
                                )
                                if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                                    showMsg(resources.getString(R.string.str_no_network))
                                } else {
                                    AnkoInternals.internalStartActivity(requireActivity(), IMChatActivity::class.java, params)
                                }
                            }
                        }

                        override fun onCallClick(chatDialog: ChatDialog) {
                            // Dials the phone number stored on this order item.
                            adapter.fragment.callPhone(adapter.fragment.activity!!, item.phone)
                        }

                    }).show()
            }
            else -> {
                adapter.fragment.apply {
                    // The order id, address and contact come from the fragment, while the amount,
                    // master and postpone record come from this row's item.
                    val params = arrayOf(
                        "attach" to 9,
                        "orderId" to mFixBillId,
                        "money" to "${DoubleUtils.D2String(item.postponeTotalAmount.toDouble())}",
                        "masterId" to item.masterId,
                        "address" to mAddress,
                        "contact" to mContactInfo,
                        "orderPostponeRecordsId" to item.orderPostponeRecordsId
                    )
                    // Without a network connection only a message is shown and no screen is
                    // opened.
                    if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                        showMsg(resources.getString(R.string.str_no_network))
                    } else {
                        AnkoInternals.internalStartActivity(requireActivity(), CashierActivity::class.java, params)
                    }
                }
            }
        }
    }
}
