/*
 * Single-record envelope reusing FixBillListModel.Data, with an added amount and headPortrait
 * array.
 */
package com.quaritix.gph.model

class FixBillModel(
    var code:Int = -1,
    var msg:String = "null",
    var amount:Int = 0,
    var headPortrait:Array<String>? = null,
    var data:FixBillListModel.Data? = null
)
