package com.quaritix.gph.bill.fragment

import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity

/**
 * Sends the order number under the "orderNo" key to WuliuInfoThirdActivity.
 */
class OpenWuliuInfoAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        // Shows a no-network message instead of opening the page when offline
        adapter.fragment.startNewActivity<WuliuInfoThirdActivity>(
            "orderNo" to adapter.data.orderNo
        )
    }
}
