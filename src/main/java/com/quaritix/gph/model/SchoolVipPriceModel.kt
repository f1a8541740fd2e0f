/*
 * Holds a status code, message and nullable array of VIP plans, each pairing a vipType with its
 * price.
 */
package com.quaritix.gph.model

class SchoolVipPriceModel(
        var msg: String = "null",
        var code: Int = -1,
        var data: Array<Data>? = null
) {

    class Data(
            var id: Int = 0,
            // 1.30天套餐 2.90天套餐 3.180天套餐
            var vipType: Int = 0,
            var vipPrice: Double = 0.0
    )

}
