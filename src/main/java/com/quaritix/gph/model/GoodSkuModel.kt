/*
 * Holds msg, code (default 0) and a nullable list of strings.
 */
package com.quaritix.gph.model

class GoodSkuModel(
    var msg:String = "null",
    var code:Int = 0,
    var data: List<String> ?= null
)
