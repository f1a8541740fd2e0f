/*
 * Holds only a msg string and a code defaulting to 0.
 */
package com.quaritix.gph.model

class IOUApplyModel(
    var msg:String = "null",
    var code:Int = 0
){}
