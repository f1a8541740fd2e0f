/*
 * Holds a status code, a message and a nullable array of comment records, each with master
 * details, a rework flag and an optional image list.
 */
package com.quaritix.gph.model

class MasterCommentModel(
    var code:Int = -1,
    var msg: String = "null",
    var data:Array<Data>? = null){
        class Data(
            var masterName : String = "",
            var picImg : String = "",
            var content : String = "",
            var masterId : String = "",
            var isRework : Int = 0,
            var masterCompletedImg: Array<String>? = null,
            var createTime: String = ""
        )
}
