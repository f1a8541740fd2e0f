package com.quaritix.gph.main.home.fragment

import android.app.Activity
import android.content.Intent
import com.quaritix.gph.BaseFragment

/**
 * Opens the screen T from a fragment, with no extras and no login or network check.
 */
inline fun <reified T : Activity> BaseFragment.jumpActivity() {
    startActivity(Intent(activity, T::class.java))
}
