/*
 * Response envelope whose optional data array holds close-reason entries with id, time and reason
 * text.
 */
package com.quaritix.gph.model

class FixCloseReasonModel(
    var code:Int = -1,
    var msg:String = "null",
    var data:Array<Data>? = null
) {

    class Data(
        var installOrderCloseId:String = "",
        var createdTime:String = "",
        var reason:String = ""){

    }
}
