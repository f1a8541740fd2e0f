package com.quaritix.gph.bill.fragment

import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity

/**
 * Identical to OpenWuliuInfoAction: same activity, same "orderNo" extra.
 */
class OpenCompletedWuliuInfoAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        // Shows a no-network message instead of opening the page when offline
        adapter.fragment.startNewActivity<WuliuInfoThirdActivity>(
            "orderNo" to adapter.data.orderNo
        )
    }
}
