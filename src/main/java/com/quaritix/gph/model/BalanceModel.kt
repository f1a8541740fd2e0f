/*
 * Holds status, total and available balances, and a boolean result; balances default to 0.0.
 */
package com.quaritix.gph.model

class BalanceModel(
        var msg: String = "null",
        var code: Int = -1,
        var totalBalance: Double = 0.00f.toDouble(),
        var availableBalance: Double = 0.00f.toDouble(),
        var data:Boolean = false
) {
}
