package com.quaritix.gph.model

/**
 * The two status fields default to 0, which is neither 1 nor 2, so 0 means the value was never
 * set. The course counters are strings and need parsing before arithmetic. For example,
 * periodTotal "20" with updatedPeriodNum "12" means 12 of 20 periods are out, while "0" means all
 * 20 are.
 */
class CourseModel(
    /**
     * code              int              错误码（10000 请求成功,10001网络错误,10002 你的登录信息已过期，请重新登录）
     * msg               string           错误码描述（请求成功、网络错误、你的登录信息已过期，请重新登录等中文描述）
     */
    var msg         : String = "null",
    var code        : Int = -1,

    /**
     * 1 已参加,2 未参加
     */
    var subscriptionStatus : Int = 0,

    /**
     *  1 未发起购买课程，2 已经发起了购买课程
     */
    var buyStatus : Int = 0,

    /**
     * vip当前状态
     */
    var vipStatus : Int = 0,

    var data        : Data? = null
) {

    /**
     * data
     */
    class Data(
        /**
         * course_id           string             课程id
         * course_name         string             课程名称
         * course_logo         string             课程主图
         * course_type         int                课程类型 1网课，2视频课，3资料包
         * course_original     decimal            课程原价
         * course_discount     decimal            课程优惠
         * is_putaway          int                是否已上架(1是，2否)
         * status              int                课程状态(1申请审核中，2审核通过，3审核拒绝，4平台资料）
         * period_total        string             总课时数
         * updated_period_num  string             更新到多少节（0全部更新到）
         * subscription_num    int                报名学习人数
         * is_hot              int                是否热门课(1是，0否)
         * introduce           string             html原文
         * video_url           string             视频课视频地址链接或网课地址
         */
        var courseId         : String = "",
        var courseName       : String = "",
        var courseLogo       : String = "",
        var courseType       : Int = -1,
        var courseOriginal   : Double = 0.0,
        var courseDiscount   : Double = 0.0,
        var isPutaway        : Int = -1,
        var status           : Int = -1,
        var periodTotal      : String? = "",
        var updatedPeriodNum : String? = "",
        var subscriptionNum  : Int? = 0,
        var isHot            : Int = 0,
        var videoUrl         : String? = "",
        var introduce        : String? = ""
    )

}
