/*
 * Has the fragment send a remind request for the current order, passing the saved token preference
 * as text.
 */
package com.quaritix.gph.bill.fragment

import com.quaritix.reslib.utils.SharedPreferencesUtils

class RequestRemindAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        adapter.fragment.requestRemindAPI(
            adapter.data.orderNo,
            SharedPreferencesUtils.getParam(adapter.fragment.context, "token", "").toString()
        )
    }
}
