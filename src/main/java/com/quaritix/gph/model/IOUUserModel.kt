/*
 * Holds a code, a message and integer data; both numbers default to -1.
 */
package com.quaritix.gph.model

class IOUUserModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: Int = -1
)
