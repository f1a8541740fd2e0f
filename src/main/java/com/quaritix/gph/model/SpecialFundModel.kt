package com.quaritix.gph.model

/**
 * Shop ("special") funds: one entry per shop balance (list and search) or per recharge option of a
 * shop (id, amount, giveAmount).
 */
class SpecialFundModel(
        var msg: String? = null,
        var code: Int = -1,
        var data: List<DataBean>? = null
) {
    class DataBean(
            var id: String? = null,
            var martId: String? = null,
            var martName: String? = null,
            var log: String? = null,
            var totalAmount: Double? = null,
            var amount: Double? = null,
            var giveAmount: Double? = null
    )
}
