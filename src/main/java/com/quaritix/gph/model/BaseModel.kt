package com.quaritix.gph.model

/**
 * The bare answer envelope, for requests whose data the caller does not read.
 */
class BaseModel(
    var code: Int = -1,
    var msg: String = "null"
)
