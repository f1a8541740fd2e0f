/*
 * Converts dp to pixels and reads the screen size from display metrics. dip2px returns an
 * unrounded float.
 */
package com.quaritix.gph.utils

import android.content.Context

object ViewHelper {
    /** dp to pixels. */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Float {
        // A null context falls back to density 1, so dp comes back unchanged.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return dp * density
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
