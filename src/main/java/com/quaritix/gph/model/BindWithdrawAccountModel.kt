/*
 * Holds a yes/no data result with a code starting at -1.
 */
package com.quaritix.gph.model

class BindWithdrawAccountModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: Boolean = false
)
