/*
 * Background step of a delayed close: waits 600 ms off the UI thread, then posts PayStatusUiAction
 * to the UI thread.
 */
package com.quaritix.gph.bill.activity

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class PayStatusAsyncAction(val cashierActivity: CashierActivity) :
    Function1<AnkoAsyncContext<CashierActivity>,Unit>{
        override fun invoke(anko: AnkoAsyncContext<CashierActivity>) {
            Thread.sleep(600)
            anko.uiThread(PayStatusUiAction(this))
        }
}
