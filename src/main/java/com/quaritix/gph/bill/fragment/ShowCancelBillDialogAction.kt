/*
 * Opens the fragment's cancel dialog for the current order number.
 */
package com.quaritix.gph.bill.fragment

class ShowCancelBillDialogAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        adapter.fragment.showCancelBillDialog(adapter.data.orderNo)

    }
}
