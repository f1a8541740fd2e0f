/*
 * Answers whether the device is online from the active network; a null context or a missing
 * service counts as offline.
 */
package com.quaritix.reslib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {
    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
