/*
 * Holds a code and msg pair, an unread count defaulting to 0, and an optional array of per-order
 * message entries.
 */
package com.quaritix.gph.model

class FixMsgModel(
    var code:Int = -1,
    var msg:String = "null",
    var unReadNum:Int = 0,
    var data:Array<Data> ?= null
){
    class Data (
        var orderMessgeId:Int = 0,
        var userId:Int = 0,
        var orderNo:String = "",
        var orderStatus:Int = 0,
        var isRead:Int = 0,
        var createTime:String = "",
        var goodName:String = "",
        var picImg:String = ""
    )
}
