/*
 * Holds a status code, a message and an optional array of message entries.
 */
package com.quaritix.gph.model

class IOUMsgModel(
    var code: Int = 0,
    var msg: String = "null",
    var data: Array<Data>? = null
) {

    class Data(
        var billMessageId: String? = null,
        var title: String? = null,
        var content: String? = null,
        var status: Int? = null,
        var userId: String? = null,
        var createTime: String? = null
    )
}
