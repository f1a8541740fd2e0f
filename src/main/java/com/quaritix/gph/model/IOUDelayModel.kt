/*
 * Wraps a message and code around one optional Data payload with postponement amount, arrears
 * interest and due time.
 */
package com.quaritix.gph.model

class IOUDelayModel(var msg: String = "null", var code: Int = -1,var data: Data? = null) {
     class Data(var postponeMoney: Double? = null,
                var interestOnArrears: Double? = null,
                var shouldRepayTime: String? = null)

}
