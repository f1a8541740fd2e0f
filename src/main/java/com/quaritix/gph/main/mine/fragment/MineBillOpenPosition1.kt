/*
 * Routes one action to the bill screen with billPosition 1 when a token is stored. Without a token
 * it opens the code-login screen, and shows a no-network message instead when the device is
 * offline.
 */
package com.quaritix.gph.main.mine.fragment

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.main.mine.activity.MineBillActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils

import kotlin.Pair

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 单据模块：未登录时进入登录页面（无网络则提示），已登录时进入单据模块的第二个子模块
 */
class MineBillOpenPosition1(private val fragment: BaseFragment) {

    operator fun invoke() {
        val pairs = arrayOf(Pair("billPosition", 1))
        if (SharedPreferencesUtils.getParam(
                fragment.activity,
                "token",
                ""
            ).toString().isEmpty()
        ) {
            // Network is checked only on the logged-out path, so a logged-in user reaches the bill
            // screen even offline.
            if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
            } else {
                // Started for a result, so the login result returns to the fragment with request
                // code 32 and is not handled in this class.
                fragment.startActivityForResult(
                    AnkoInternals.createIntent(fragment.requireActivity(),
                        LoginYZMActivity::class.java, arrayOf<Pair<String, Any?>>()), 32
                )
            }
        } else {
            AnkoInternals.internalStartActivity(fragment.requireActivity(), MineBillActivity::class.java, pairs)
        }
    }

}
