/*
 * Opens the cashier screen from the adapter's fragment, passing the current order's number and
 * both pay amounts as string extras.
 */
package com.quaritix.gph.bill.fragment

import android.content.Intent

import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.utils.DoubleUtils

class OpenCashierAction(private val adapter: BillControllerAdapter) {
    operator fun invoke() {
        val intent = Intent(adapter.fragment.activity, CashierActivity::class.java)

        // attach is set to 0 only when whiteBarOrderStatus is 2; otherwise the extra is absent.
        if (adapter.data.whiteBarOrderStatus==2){
            intent.putExtra("attach",0)
        }

        intent.putExtra(
            "orderId",
            adapter.data.orderNo
        )

        intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(adapter.data.whiteBarOrderRealPay))


        intent.putExtra("money", DoubleUtils.D2String(adapter.data.realPay))
        adapter.fragment.startActivity(intent)
    }
}
