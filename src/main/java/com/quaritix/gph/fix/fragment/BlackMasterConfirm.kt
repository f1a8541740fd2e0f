/*
 * Asks the user to confirm blacklisting a master in a cancelable dialog. Only the right button
 * sends the fragment's blacklist request for this order item's masterId.
 */
package com.quaritix.gph.fix.fragment

import com.quaritix.gph.model.ReceiptModel
import com.quaritix.reslib.widget.HintDialog

class BlackMasterConfirm(private val fragment: MasterListFragment, private val item: ReceiptModel.OrderData) {
    fun show() {
        HintDialog.Builder(fragment.activity!!)
            .addCancelable(true)
            .addCanceledOnTouchOutside(true)
            .addTitle("确定拉黑师傅?")
            .addContent("")
            .addLeftButton("取消")
            .addRightButton("确定") {
                // Backing out, tapping outside or pressing the left button never reaches this
                // request.
                fragment.requestBlackMasterAPI(item.masterId)
            }.show()
    }
}
