/*
 * Opens the fragment's shared delete dialog for the current order number.
 */
package com.quaritix.gph.bill.fragment

class ShowDeleteCompletedBillDialogAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        adapter.fragment.showDeleteBillDialog(adapter.data.orderNo)
    }
}
