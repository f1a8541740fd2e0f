/*
 * Closes the given activity by calling finish when run is invoked.
 */
package com.quaritix.gph.fix

import com.quaritix.gph.BaseActivity

internal class BindToolbarFinishAction(private val activity: BaseActivity) {
    fun run() {
        activity.finish()
    }
}
