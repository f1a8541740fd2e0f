/*
 * Background task that sleeps 600 ms, then hands the UI thread a callback that finishes the
 * activity.
 */
package com.quaritix.gph.main.home.activity

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class ShopPayStatusTask(val activity:ShopPayActivity):(AnkoAsyncContext<ShopPayActivity>)->Unit{
    override fun invoke(receiver: AnkoAsyncContext<ShopPayActivity>) {
        Thread.sleep(600)
        receiver.uiThread(ShopPayStatusUiCallback(this))
    }

}
