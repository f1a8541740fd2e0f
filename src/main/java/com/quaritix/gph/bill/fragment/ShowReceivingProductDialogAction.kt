/*
 * Opens the fragment's receiving-product dialog for the adapter's current order number.
 */
package com.quaritix.gph.bill.fragment

class ShowReceivingProductDialogAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        adapter.fragment.showReceivingProductDialog(adapter.data.orderNo)
    }
}
