package com.quaritix.reslib.utils

import android.content.Context

/**
 * The same single waiting layer as com.quaritix.gph.utils.WaitingLayerUtils (shown through either
 * name, dismissed through either), plus a form that shows a line of text under the spinner.
 */
object WaitingLayerUtils {
    @JvmStatic
    fun isShowing(): Boolean = com.quaritix.gph.utils.WaitingLayerUtils.isShowing()

    @JvmStatic
    fun waitingShow(context: Context) {
        com.quaritix.gph.utils.WaitingLayerUtils.waitingShow(context)
    }

    @JvmStatic
    fun waitingShow(context: Context, msg: String?) {
        com.quaritix.gph.utils.WaitingLayerUtils.waitingShow(context)
        WaitingLayer.current?.setMessage(msg)
    }

    @JvmStatic
    fun waitingDismiss() {
        com.quaritix.gph.utils.WaitingLayerUtils.waitingDismiss()
    }
}
