/*
 * Holds a code, a message and an optional goods array; each entry's two integers default to 0 and
 * its text to null.
 */
package com.quaritix.gph.model

class IntegralShopModel(
    var msg: String = "null",
    var code: Int = 0,
    var data: Array<Data>? = null
) {

    class Data(
        var picImg: String? = null,
        var goodName: String? = null,
        var goodId: String? = null,
        var maxIntegration: Int = 0,
        var minIntegration: Int = 0
    )
}
