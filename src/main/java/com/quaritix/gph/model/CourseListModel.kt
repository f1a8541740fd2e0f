/*
 * Wraps a list response whose entries reuse CourseModel.Data objects.
 */
package com.quaritix.gph.model

class CourseListModel(
    var msg       : String = "null",
    var code      : Int = -1,
    var data      : Array<CourseModel.Data>? = null
)
