/*
 * Carries a message and code; code defaults to -1, msg to "null".
 */
package com.quaritix.gph.model

class ApplyIOUPayModel (var msg: String = "null", var code: Int = -1)
