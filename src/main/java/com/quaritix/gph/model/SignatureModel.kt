package com.quaritix.gph.model

/**
 * A payment signature: data is the order string handed to Alipay, or the pay parameters (JSON
 * text) handed to WeChat Pay.
 */
class SignatureModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: String = ""
)
