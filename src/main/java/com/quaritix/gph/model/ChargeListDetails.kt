package com.quaritix.gph.model

/**
 * One record of a shop balance. payType: 1 WeChat, 2 Alipay, else balance.
 */
class ChargeListDetails(
        var msg: String? = null,
        var code: Int = -1,
        var data: Data? = null
) {
    class Data(
            var id: String? = null,
            var businessType: Int? = null,
            var payType: Int? = null,
            var amount: Double? = null,
            var surplusMoney: Double? = null,
            var paymentTime: String? = null
    )
}
