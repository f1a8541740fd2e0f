/*
 * Shows short toasts, either of given text or of the library's no-network string.
 */
package com.quaritix.reslib.utils

import android.content.Context
import android.widget.Toast
import com.quaritix.reslib.R

object ToastHelper {
    @JvmStatic
    fun makeToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showNoNetwork(context: Context?) {
        // A null context shows nothing and raises no error.
        context ?: return
        makeToast(context, context.getString(R.string.str_no_network))
    }
}
