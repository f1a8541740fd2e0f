/*
 * Dismisses the hint dialog passed in, with no other effect when invoked.
 */
package com.quaritix.gph.bill.fragment

import com.quaritix.reslib.widget.HintDialog

internal object MineBillListReceivingProductDialogAction : (HintDialog) -> Unit {
    override fun invoke(dialog: HintDialog) {
        dialog.dismiss()
    }
}
