package com.quaritix.gph.model

/**
 * Coupon list answer: /coupon/getGoodCoupon (coupons of a good), /coupon/getCanUseCoupon,
 * /coupon/list, and the plain answer of /coupon/getCoupon.
 */
class CouponModel(
    var code: Int = -1,
    var msg: String = "null",
    var data: List<Data>? = null,
    /** /coupon/getOrderTotalAmount: the order total after the chosen coupon. */
    var orderTotalAmount: Double = 0.0
) {

    /**
     * One coupon. The no-argument form is the "no coupon" row of the pickers.
     */
    class Data(
        var couponId: String? = null,
        var martId: Int? = null,
        var amount: Double = 0.0,
        var minPoint: String? = null,
        var note: String? = null,
        var describe: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var useRange: Int? = null,
        var eachUseTimes: Int = 0,
        var surplusUseTimes: Int = 0,
        var getStatus: Int = 0,
        var status: Int = 0,
        var useStatus: Int? = null
    )
}
