/*
 * Holds a status code, a message, an amount and a nullable array of Data groups. Each group pairs
 * a masterType with its own nullable array of OrderData records.
 */
package com.quaritix.gph.model

class ReceiptModel(
    var code :Int = -1,
    var msg : String = "null",
    var amount : Int = 0,
    var data : Array<Data>? = null){
        /**
         * masterType also appears in each OrderData, and nothing in this class keeps the two
         * values in step.
         */
        class Data(
            var masterType:Int =0,
            var orderList: Array<OrderData>? = null
        )
        /**
         * The nullable String fields default to empty text, not null, so an order built with
         * defaults has no null in them.
         */
        class OrderData(
            var orderNo : String = "",
            var masterId : String = "",
            var masterType : Int = 0,
            var masterName : String = "",
            var workingYears : Int = 0,
            var price : Double = 0.00,
            var realPrice : Double = 0.00,
            var status : Int = 0,
            var receivingOrderTime : String? = "",
            var employTime : String? = "",
            var picImg : String? = "",
            var thirtyDaysOrder :Int =0,
            var postponeDay : String = "",
            var postponeTotalAmount : String = "",
            var orderPostponeRecordsId : String = "",
            var postponeStatus : Int= 0,
            var isCollect : Int = 0,
            var contigoCooperationOrder : Int = 0,
            var headPortrait :String? ="",
            var phone : String = ""
        )

}
