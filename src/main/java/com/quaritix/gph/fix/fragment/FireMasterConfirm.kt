/*
 * Asks the user to confirm firing a master in a cancelable dialog. The question is the content,
 * under a generic prompt title.
 */
package com.quaritix.gph.fix.fragment

import com.quaritix.gph.model.ReceiptModel
import com.quaritix.reslib.widget.HintDialog

class FireMasterConfirm(private val fragment: MasterListFragment, private val item: ReceiptModel.OrderData) {
    fun show() {
        HintDialog.Builder(fragment.activity!!)
            .addCancelable(true)
            .addCanceledOnTouchOutside(true)
            .addContent("确定解雇师傅?")
            .addTitle("提示")
            .addLeftButton("取消")
            .addRightButton("确定") {
                // Only the right button sends the fragment's fire request for this item's
                // masterId.
                fragment.requestFireMasterAPI(item.masterId)
            }.show()
    }
}
