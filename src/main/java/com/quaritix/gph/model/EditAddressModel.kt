package com.quaritix.gph.model

/**
 * Unlike the other models, the code here defaults to 0 rather than -1, and msg is nullable. An
 * absent code therefore reads as 0, and msg may be null.
 */
class EditAddressModel(
    /**
     * code int 10000 请求成功10001 网络错误10002 你的登录信息已过期，请重新登录
     * 10003 参数异常 msg string 错误码描述（请求成功、网络错误、你的登录信息已过期，请重新登录等中文描述,参数异常）
     */
    var msg : String? = "null",
    var code : Int = 0,
    var data: Response? = null
) {

    /**
     * Absent numeric fields read as 0, so an id of 0 means unset. An absent isDefault also reads
     * as 0, which is the same as "not default".
     */
    class Response(
        /**
         * id int id
         * user_id int 用户id
         * detailed_address string 详细地址
         * postcode string 邮编
         * person_name string 收件人
         * person_tel string 联系电话
         * province string 省
         * city string 市
         * area string 区
         * is_default int 是否默认 1是 0否
         */
        /**
         * id int id
         */
        var id: Int = 0,

        /**
         * user_id int 用户id
         */
        var userId : Int = 0,
        /**
         * detailed_address string 详细地址
         */
        var detailedAddress: String? = null,
        /**
         * postcode string 邮编
         */
        var postcode: String? = null,
        /**
         * person_name string 收件人
         */
        var personName: String? = null,
        /**
         * person_tel string 联系电话
         */
        var personTel: String? = null,
        /**
         * province string 省
         */
        var province: String? = null,
        /**
         * city string 市
         */
        var city: String? = null,
        /**
         * area string 区
         */
        var area: String? = null,
        /**
         * is_default int 是否默认 1是 0否
         */
        var isDefault: Int = 0
    )
}
