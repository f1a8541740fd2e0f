/*
 * Holds a status code, message and nullable array of shops whose fields may all be null.
 */
package com.quaritix.gph.model

class SimpleShopModel(
        var code: Int = -1,
        var msg: String = "null",
        var data: Array<Data>? = null
) {

    class Data(
            var martId: String? = null,
            var log: String? = null,
            var martName: String? = null
    )
}
