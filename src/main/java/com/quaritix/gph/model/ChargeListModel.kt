package com.quaritix.gph.model

/**
 * One page of a shop balance's records. businessType: 1 recharge, 2 purchase, 3 refund.
 */
class ChargeListModel(
        var msg: String? = null,
        var code: Int = -1,
        var data: List<Data>? = null
) {
    class Data(
            var id: String? = null,
            var businessType: Int? = null,
            var amount: Double? = null,
            var surplusMoney: Double? = null,
            var paymentTime: String? = null
    )
}
