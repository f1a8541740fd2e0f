/*
 * Runs on the UI thread and finishes the CashierActivity held by the async action.
 */
package com.quaritix.gph.bill.activity

internal class PayStatusUiAction(private val PayStatusAsync: PayStatusAsyncAction) : Function1<CashierActivity, Unit> {

    override fun invoke(it: CashierActivity) {
                PayStatusAsync.cashierActivity.finish()
    }

}
