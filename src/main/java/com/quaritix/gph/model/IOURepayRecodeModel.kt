/*
 * Holds a status code, a message and an optional array of repayment records, in which every field
 * may be null.
 */
package com.quaritix.gph.model

class IOURepayRecodeModel(
    var msg: String = "null",
    var code: Int = 0,
    var data: Array<Data>? = null
) {

    class Data(
        var extensionRecordsId: String? = null,
        var goodName: String? = null,
        var actualRepayAmount: Double? = null,
        var actualPaymentTimeStr: String? = null
    )
}
