/*
 * Holds a bill: its entries, totals and extension value defaulting to -1.00 or -1, and a nullable
 * repayment date.
 */
package com.quaritix.gph.model

class IOUBillModel(
    var msg:String = "null",
    var code:Int = 0,
    var data: Array<Data> ?= null,
    var noRepayTotalAmount:Double = -1.00,
    var repaidTotalAmount:Double = -1.00,
    var repaymentDate:String ?= null,
    var isExistExtensionRecord:Int = -1
)
{
    /**
     * Beside the nullable entry fields, mSelectStatus is a non-null Boolean starting false.
     */
    class Data (
        var expenseRecordsId: String ?= null,
        var deferredPaymentStatus: Int ?= null,
        var goodName: String ?= null,
        var interestOnArrears: Double ?= null,
        var shouldRepayAmount: Double ?= null,
        var expenseTimeStr: String ?= null,
        var mSelectStatus:Boolean = false
    ) {
    }
}
