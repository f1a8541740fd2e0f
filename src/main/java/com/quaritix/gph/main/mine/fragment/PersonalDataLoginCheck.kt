/*
 * Checks login on tap: when the stored "token" preference reads back as the empty default, it
 * sends the user to login through the fragment, and otherwise it does nothing.
 */
package com.quaritix.gph.main.mine.fragment

import android.view.View
import com.quaritix.reslib.utils.SharedPreferencesUtils
import kotlinx.coroutines.CoroutineScope

internal class PersonalDataLoginCheck(private val fragment: MineNewFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if ("" == SharedPreferencesUtils.getParam(
                fragment.activity,
                "token",
                ""
            ).toString()
        ) {
            fragment.goToLogin()
        }
    }

}
