/*
 * Holds an address-tip lookup result: status 0 means failure and 1 success, count gives how many
 * results came back, and tips holds them.
 */
package com.quaritix.gph.model

class FixAddressModel(
    /**
     * 0,1 结果状态值
     * 	返回值为0或1，0表示请求失败；1表示请求成功。
     */
    var status: Int = -1,
    /**
     *  结果个数
     * 	返回值为数字，代表返回结果的个数。
     */
    var count: Int = -1,

    /**
     * OK 错误信息
     * 	请求状态说明，查看出错返回信息。
     */
    var info: String = "null",

    /**
     * 提示结果列表
     */
    var tips : Array<Data>? = null
) {

    /**
     * district, location and address are typed Any?, so callers must check the runtime type before
     * use; location text puts longitude before latitude.
     */
    class Data(
        /**
         * 地址名称
         */
        var name: String = "null",
        /**
         * 所属区县信息
         */
        var district: Any? = null,
        /**
         * 经度和纬度用","分割，经度在前，纬度在后，经纬度小数点后不得超过6位。,
         */
        var location: Any? = null,
        /**
         * 省市区,
         */
        var address: Any? = null
    )

}
