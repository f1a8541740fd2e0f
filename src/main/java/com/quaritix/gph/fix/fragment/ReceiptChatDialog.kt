/*
 * Offers a chat-or-call dialog for the master on one receipt row, but only when that row's chat
 * view is not INVISIBLE. Choosing chat opens the IM screen with the master's id and name when
 * online, and otherwise shows the no-network message. Choosing call passes the item's phone to the
 * fragment.
 */
package com.quaritix.gph.fix.fragment

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.fix.widget.ChatDialog
import com.quaritix.gph.im.IMChatActivity
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.internals.AnkoInternals

class ReceiptChatDialog(
    private val fragment: MasterListFragment,
    private val holder: BaseViewHolder,
    private val item: ReceiptModel.OrderData
) {
    fun show() {
        // An INVISIBLE chat view means the dialog never opens for this row. GONE and VISIBLE both
        // pass this check.
        if (holder.itemView.findViewById<TextView>(R.id.tv_receipt_people_chat).visibility == View.INVISIBLE) {
            return
        }
        ChatDialog.Builder(fragment.activity!!)
                .setChatItemClickListener(object : ChatDialog.ChatItemClickListener {
                    override fun onChatClick(dialog: ChatDialog) {
                        val pairs = arrayOf("masterId" to item.masterId,
                                "masterName" to item.masterName)
                        // The network is checked when chat is tapped, not when the dialog is
                        // built.
                        if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                            AnkoInternals.internalStartActivity(fragment.requireActivity(), IMChatActivity::class.java, pairs)
                        } else {
                            fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                        }
                    }

                    override fun onCallClick(dialog: ChatDialog) {
                        fragment.callPhone(fragment.activity!!, item.phone)
                    }
                }).show()
    }
}
