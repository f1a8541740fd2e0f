/*
 * Wraps a status code, a message and an optional array of Data records, each linking a user id to
 * a master id, with flags and times.
 */
package com.quaritix.gph.model

class BlackListModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: Array<Data>? = null
) {
    /**
     * Only picImg may be null here; every other field is non-null.
     */
    class Data(
        var userId: String = "",
        var masterId: String = "",
        var isDefriend: Int = 0,
        var createdTime: String = "",
        var defriendTime: String = "",
        var isDel: Int = 0,
        var masterName: String = "",
        var picImg: String? = ""
    )
}
