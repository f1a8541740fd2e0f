package com.quaritix.gph.model

/**
 * A shop's total balance, shown as the server sends it.
 */
class ChargeModel(
        var msg: String? = null,
        var code: Int = -1,
        var data: String? = null
)
