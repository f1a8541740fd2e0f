/*
 * Groups extension records by day: a list of Data, each holding GoodList entries with an amount,
 * payment time and ids.
 */
package com.quaritix.gph.model

/**
 * 延期数据
 */
class IOUExtensionModel(var msg: String = "null",var code: Int = 0,var data: List<Data>? = null) {
    class Data(var goodList: List<GoodList>? = null,var day: String? = null)
    class GoodList(var sumAmount: Double? = null,
                   var realPaymentTime: String? = null,
                   var userId: String? = null,
                   var extensionRecordsId: String? = null)
}
