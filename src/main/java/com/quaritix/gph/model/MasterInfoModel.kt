/*
 * Holds a status code, a message and a nullable Data record with the master user ID and signature.
 */
package com.quaritix.gph.model

class MasterInfoModel (
    var code : Int = -1,
    var msg: String = "null",
    var data : Data? = null
){
    class Data (
        var masterUserID : String = "",
        var masterUserSig : String = ""
    )
}
