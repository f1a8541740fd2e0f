/*
 * Opens the fragment's delete dialog for the current order number.
 */
package com.quaritix.gph.bill.fragment

class ShowDeleteBillDialogAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        adapter.fragment.showDeleteBillDialog(adapter.data.orderNo)
    }
}
