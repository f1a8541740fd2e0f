/*
 * Holds a code, a message and one optional detail object, whose only nullable field is its
 * description.
 */
package com.quaritix.gph.model

class ImageArrayModel(
    var code: Int = -1,
    var msg: String = "null",
    var goodDetail: Data? = null
) {

    class Data(
        var goodDetailId: String = "",
        var goodId: String = "",
        var description: String? = ""
    )
}
