/*
 * Holds a single openid string, which is empty by default.
 */
package com.quaritix.gph.model

class WXOpenIdModel(
        var openid: String = ""
)
