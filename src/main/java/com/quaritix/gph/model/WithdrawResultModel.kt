/*
 * Carries a status code and a message, which default to -1 and the text "null".
 */
package com.quaritix.gph.model

class WithdrawResultModel (
        var code: Int=-1,
        var msg: String="null"
)
