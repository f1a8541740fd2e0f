/*
 * Holds a code, a message and an optional entry array; code defaults to -1.
 */
package com.quaritix.gph.model

class IOUShopListModel(
    var msg: String = "null",
    var code: Int = -1,
    var data: Array<Data>? = null
) {

    class Data(
        var martId: String? = null,
        var log: String? = null,
        var martName: String? = null,
        var expenseMoney: Double = 0.0
    )
}
