/*
 * Nests records in three levels: the model holds a list of Data, each grouping GoodList
 * consumption entries under a day string.
 */
package com.quaritix.gph.model

/**
 * 消费记录数据
 */
class IOUExpenseModel(var msg: String = "null", var code: Int = 0,var data: List<Data>? = null) {
     class Data(var goodList: List<GoodList>? = null, var day: String? = null)
     class GoodList(var orderNo: String? = null,var goodId: String? = null, var goodName: String? = null,
                    var expenseMoney: Double? = null, var expenseTimeStr: String? = null,
                    var expenseRecordsId: String? = null)
}
