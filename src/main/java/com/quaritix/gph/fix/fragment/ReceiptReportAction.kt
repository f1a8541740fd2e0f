/*
 * Opens ReportActivity for the master of one order, passing masterId under the key
 * "ReportActivity_Master_Id".
 */
package com.quaritix.gph.fix.fragment

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.fix.ReportActivity
import com.quaritix.gph.model.ReceiptModel
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.startActivity

class ReceiptReportAction(private val fragment: BaseFragment, private val item: ReceiptModel.OrderData) {

    fun start() {
        val bundle = arrayOf(
                "ReportActivity_Master_Id" to item.masterId
        )
        // Without a network it shows the no-network message and does not open the screen.
        if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
            fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
            return
        }
        fragment.requireActivity().startActivity<ReportActivity>(*bundle)
    }

}
