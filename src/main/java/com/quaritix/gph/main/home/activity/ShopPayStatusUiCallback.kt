/*
 * Runs on the UI thread and finishes the activity stored in the task.
 */
package com.quaritix.gph.main.home.activity

internal class ShopPayStatusUiCallback(private val task: ShopPayStatusTask):(ShopPayActivity)->Unit{
    override fun invoke(it: ShopPayActivity) {
        task.activity.finish()
    }

}
