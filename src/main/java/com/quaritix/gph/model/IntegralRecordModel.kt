/*
 * Holds a code, a message and an optional array of records; only changeCount is non-null, and it
 * defaults to 0.
 */
package com.quaritix.gph.model

class IntegralRecordModel(
    var msg: String = "null",
    var code: Int = 0,
    var data: Array<Data>? = null
) {

    class Data(
        var goodName: String? = null,
        var exchangeTime: String? = null,
        var changeCount: Int = 0,
        var picImg: String? = null
    )
}
