/*
 * Holds a status code, message and nullable array of report reasons with name, sort order and
 * status.
 */
package com.quaritix.gph.model

class ReportReasonModel(
        var code: Int = -1,
        var msg: String = "null",
        var data: Array<Data>? = null
) {
    class Data(
            var reportReasonId: String = "",
            var name: String = "",
            var sort: Int = 0,
            var status: Int = 0,
            var createTime: String = ""
    )
}
