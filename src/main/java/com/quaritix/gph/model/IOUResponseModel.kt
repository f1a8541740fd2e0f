/*
 * Holds a code, a message and a nullable amount that defaults to 0.0.
 */
package com.quaritix.gph.model

class IOUResponseModel(
    var msg: String = "null",
    var code: Int = 0,
    var noRepayTotalAmount: Double? = 0.0
)
