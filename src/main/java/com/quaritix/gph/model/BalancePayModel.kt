/*
 * Message, order number, code and status have defaults, but surplusPayAmount has none and must be
 * passed.
 */
package com.quaritix.gph.model

class BalancePayModel(var msg: String = "null", var orderNo: String = "null", var code: Int = -1,
                      var payStatus: Int = -1,
                      var surplusPayAmount: Float)
