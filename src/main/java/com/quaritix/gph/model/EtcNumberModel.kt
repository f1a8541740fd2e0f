package com.quaritix.gph.model

/**
 * The counts default to null rather than 0, so callers must pick a fallback before showing or
 * summing them.
 */
class EtcNumberModel (
    /**
     * code int 10000 请求成功10001 网络错误10002 你的登录信息已过期，请重新登录
     * 10003 参数异常 msg string 错误码描述（请求成功、网络错误、你的登录信息已过期，请重新登录等中文描述,参数异常）
     */
    /**
     * 错误编码
     */
    var code: Int = -1,

    /**
     * 错误描述
     */
    var msg: String = "null",

    /**
     * 收藏商品数量
     */
    var collectGoodAmount: Int? = null,

    /**
     * 关注数量
     */
    var attentionAdmartAmount: Int? = null,

    /**
     * 商品浏览数量
     */
    var goodBrowerAmount: Int? = null
)
