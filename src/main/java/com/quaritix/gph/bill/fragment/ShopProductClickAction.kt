/*
 * Opens the order detail screen for one shop product row, as a click handler that takes its
 * fragment and order from ShopProductsAdapter.
 */
package com.quaritix.gph.bill.fragment

import android.view.View

import com.quaritix.gph.R
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.internals.AnkoInternals

import kotlinx.coroutines.CoroutineScope

/**
 * Because it implements the suspend (CoroutineScope, View?) function type, an instance can be
 * passed straight to Anko's coroutine onClick.
 */
class ShopProductClickAction(
    private val adapter: ShopProductsAdapter
) : suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val fragment = adapter.fragment
        // orderNo is passed to MyBillDetailNoPayActivity as an intent extra.
        val params = arrayOf("orderNo" to adapter.data.orderNo)
        // Open the order detail only when a network connection is available
        if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
            fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
        } else {
            AnkoInternals.internalStartActivity(
                fragment.requireActivity(),
                MyBillDetailNoPayActivity::class.java,
                params
            )
        }
    }
}
