/*
 * Forwards a click to the host fragment's unlike request for this row's order item.
 */
package com.quaritix.gph.fix.fragment

import android.view.View

import com.quaritix.gph.model.ReceiptModel

class ReceiptUnLikeClickListener(
    private val adapter: MasterReceiptAdapter,
    private val item: ReceiptModel.OrderData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.requestUnLikeMasterAPI(item)
    }
}
