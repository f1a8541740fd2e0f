/*
 * Holds a message, a status code, a balance-operation record ID and a pay date as text.
 */
package com.quaritix.gph.model

class RechargeBalanceOptDetailModel(
    var msg : String = "null",
    var code :Int = -1,
    var userBalanceOperateRecordsId : String = "",
    var payDate : String = ""
) {
}
