/*
 * Holds msg and code plus nullable data whose four strings all default to empty.
 */
package com.quaritix.gph.model

class IMUserModel(
    var msg:String = "null",
    var code:Int = -1,
    var data: Data ?= null
){
    class Data (
        var myselfUserID:String = "",
        var myselfUserSig:String = "",
        var nickName:String = "",
        var picImg:String = ""
    ){

    }
}
