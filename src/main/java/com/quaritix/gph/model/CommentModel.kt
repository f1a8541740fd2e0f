/*
 * Wraps a status code, a message and an optional array of Data, each holding one order's comment
 * with project and contact details.
 */
package com.quaritix.gph.model

class CommentModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: Array<Data>? = null
) {
    /**
     * The three star ratings, content, img and createTime accept null; all other fields are
     * non-null.
     */
    class Data(
        var constructionSpeedStar: Int? = 0,
        var projectQualityStar: Int? = 0,
        var serviceAttitudeStar: Int? = 0,
        var content: String? = "",
        var orderNo: String = "",
        var img: String? = "",
        var createTime: String? = "",
        var type: Int = 0,
        var projectName: String = "",
        var projectDes: String = "",
        var linkman:String = "",
        var contact:String = "",
        var picImg:String = ""
    )
}
