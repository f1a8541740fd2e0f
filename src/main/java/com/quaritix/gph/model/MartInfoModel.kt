/*
 * Holds a status code, a message and a nullable Data record of mart user identity fields.
 */
package com.quaritix.gph.model

class MartInfoModel(
    var code : Int = -1,
    var msg : String = "null",
    var data : Data? = null
){
    class Data(
        var martUserID:String = "",
        var martUserSig:String = "",
        var martName : String = "",
        var log : String = ""
    )
}
