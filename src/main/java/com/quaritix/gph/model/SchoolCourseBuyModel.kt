/*
 * Holds a status code, message and a nullable order number.
 */
package com.quaritix.gph.model

class SchoolCourseBuyModel(
        var msg: String = "null",
        var code: Int = -1,
        var orderNo: String? = ""
)
