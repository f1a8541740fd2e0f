/*
 * Finishes the activity it was given whenever onClick runs, whatever scope or view is passed in.
 */
package com.quaritix.gph.main.home.activity

import android.view.View
import com.quaritix.gph.BaseActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Handle `ShopPayActivity`'s back event
 */
class ShopPayBackHandler(private val activity: BaseActivity) {
    suspend fun onClick(scope: CoroutineScope, v: View) {
        activity.finish()
    }
}
