/*
 * Carries only a status code and message, with no data payload.
 */
package com.quaritix.gph.model

class SchoolIndexModel(
        var code: Int = -1,
        var msg: String = "null"
)
