/*
 * Wraps a BaseActivity so that invoking it with any View finishes that activity, and the view
 * itself is ignored.
 */
package com.quaritix.gph.fix

import android.view.View

import com.quaritix.gph.BaseActivity

class FixBillDetailActivityBindToolbarFinish(private val thisBindToolbar: BaseActivity) {
    operator fun invoke(view: View) {
        thisBindToolbar.finish()
    }
}
