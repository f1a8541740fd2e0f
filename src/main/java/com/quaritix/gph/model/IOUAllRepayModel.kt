/*
 * Holds nullable repaid and unrepaid totals, year strings, an extension-record value and per-month
 * entries.
 */
package com.quaritix.gph.model

class IOUAllRepayModel(
    var msg:String = "null",
    var code:Int = -1,
    var year:Array<String> ?= null,
    var isExistExtensionRecord:Int ?= null,
    var repaidTotalAmount:Double ?= null,
    var noRepayTotalAmount:Double ?= null,
    var data: Array<Data> ?= null
){
    /**
     * Here year is an Int, unlike the outer String array.
     */
    class Data (
        var month:Int = 1,
        var billAmount:Double ?= 0.00,
        var noRepayTotalAmount:Double ?= 0.00,
        var isCurrentMonth:Int ?= 0,
        var status:Int ?= 2,
        var year:Int ?= null
    )
}
