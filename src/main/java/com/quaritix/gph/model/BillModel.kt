/*
 * Plain holder for a bill result; msg defaults to the text "null", not to null.
 */
package com.quaritix.gph.model

class BillModel(
    var msg: String? = "null",
    var code: Int = 0,
    var orderNo: String? = null,
    var whiteBarOrderTotalAmount: Double = 0.0
)
