/*
 * Holds a code, a message and an optional summary of three counters plus an optional list of
 * change entries.
 */
package com.quaritix.gph.model

class IntegralModel(
    var msg: String = "null",
    var code: Int = 0,
    var data: Data? = null
) {

    /**
     * Counters default to -1 and the list to null.
     */
    class Data(
        var todayIntegration: Int = -1,
        var sumIntegration: Int = -1,
        var integration: Int = -1,
        var integrationList: List<Integration>? = null
    )

    class Integration(
        var martId: String? = null,
        var changeCount: Int = -1,
        var log: String? = null,
        var sourceType: Int = -1,
        var martName: String? = null
    )
}
