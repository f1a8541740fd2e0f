/*
 * Describes a response with a status code, a message and an array of comment records whose fields
 * are all strings.
 */
package com.quaritix.gph.model

class VideoCommentModel(
        var code: Int = -1,
        var msg: String = "",
        var data: Array<Data>? = null
){
    class Data(
            var courseCommentId: String = "",
            var courseId: String = "",
            var userId: String = "",
            var picImg:String = "",
            var userName: String = "",
            var content: String = "",
            var commentTime: String = "",
            var commentTimeStr: String = ""

    )
}
