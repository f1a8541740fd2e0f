/*
 * Keeps at most one WaitingLayer progress dialog app-wide in shared state. waitingShow dismisses
 * any visible layer, then creates and shows a new one for the given context. waitingDismiss hides
 * the layer and clears the reference.
 */
package com.quaritix.gph.utils

import android.content.Context
import android.view.KeyEvent

import com.quaritix.gph.R
import com.quaritix.reslib.utils.WaitingLayer

object WaitingLayerUtils {
    private var waitingLayer: WaitingLayer? = null

    fun isShowing(): Boolean {
        return waitingLayer?.isShowing ?: false
    }

    fun waitingShow(context: Context) {
        try {
            try {
                if (isShowing()) {
                    waitingDismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            // Placed in finally so that a new layer is still shown when dismissing the old one
            // throws.
            waitingLayer = WaitingLayer(context, R.style.WaitingLayer)
            waitingLayer!!.setCancelable(true)
            waitingLayer!!.show()
            waitingLayer!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && waitingLayer!!.isShowing) {
                    waitingLayer!!.dismiss()
                }
                // Returning false leaves the key event unconsumed, so the dialog's own back
                // handling still runs.
                false
            }
        }
    }

    fun waitingDismiss() {
        try {
            if (waitingLayer != null && waitingLayer!!.isShowing) {
                waitingLayer!!.dismiss()
            }
            waitingLayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
