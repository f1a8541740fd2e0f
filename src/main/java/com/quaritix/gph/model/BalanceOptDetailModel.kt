/*
 * Wraps a code, a message and a nullable array of balance operation records, each with ids,
 * amounts, type codes and timestamps kept as strings.
 */
package com.quaritix.gph.model

class BalanceOptDetailModel(var code: Int = -1, var msg: String = "null", var data: Array<Data>? = null) {
    /**
     * Only userBalanceOperateRecordsId is non-null, defaulting to empty text; every other field
     * stays null when not set.
     */
    class Data(var userBalanceOperateRecordsId: String = "", var userId: String? = null,var transactionOrderNo: String? = null
               ,var paymentNo: String? = null,var applyMoney: Double? = null,
               var surplusMoney: Double? = null, var receivablesAccount: String? = null,var businessType: Int? = null, var payType:Int? = null,
               var createTime: String? = null,
               var updateTime: String? = null,
               var paymentTime: String? = null, var amount:Double? = null, var status:Int? = null){}

}
