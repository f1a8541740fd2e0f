/*
 * Opens the cashier screen to pay a master for the fragment's repair bill, or shows the no-network
 * message when offline. The screen gets order, amount, master and contact extras.
 */
package com.quaritix.gph.fix.fragment

import com.quaritix.gph.R
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 收银台动作
 */
class CashierLauncher(private val fragment: MasterListFragment, private val item: ReceiptModel.OrderData) {
    fun launch() {
        // The extras mix the fragment's bill id, address and contact with this item's data. The
        // money is the item's realPrice turned into a string by DoubleUtils, and attach is fixed
        // at 5.
        val pairs = arrayOf<Pair<String, Any?>>(
            "attach" to 5,
            "orderId" to fragment.mFixBillId,
            "money" to DoubleUtils.D2String(item.realPrice),
            "masterId" to item.masterId,
            "address" to fragment.mAddress,
            "contact" to fragment.mContactInfo
        )
        if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
            AnkoInternals.internalStartActivity(fragment.requireActivity(), CashierActivity::class.java, pairs)
        } else {
            fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
        }
    }
}
