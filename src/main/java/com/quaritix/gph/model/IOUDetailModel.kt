/*
 * Flat quota record; msg defaults to the text "null", not a null reference.
 */
package com.quaritix.gph.model

/**
 * 额度信息
 */
class IOUDetailModel {
    var msg = "null"
    var code = 0
     var totalQuota = 0.0
     var usedQuota = 0.0
     var availableQuota = 0.0
     var month: String? = null
     var year: String? = null
     var monthDueDateStr: Int? = null
}
