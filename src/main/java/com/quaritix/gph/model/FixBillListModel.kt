/*
 * Holds a response envelope made of a status code, a message and an optional array of nested Data
 * records. Every property is a mutable var with a default, so both classes can be built with no
 * arguments and filled in afterwards.
 */
package com.quaritix.gph.model

/**
 * Defaults mark an unset response: code is -1, msg is the literal text "null" rather than a Kotlin
 * null, and data is null.
 */
class FixBillListModel(
    var code:Int = -1,
    var msg:String = "null",
    var data: Array<Data>? = null
) {


    /**
     * Only payTime, closeTime, createdTime, picImg and the three image arrays may be null; other
     * fields default to empty strings or zero.
     */
    class Data(
        var installOrderId: String = "",
        var orderNo: String = "",
        var totalMoney: Double = 0.00,
        var orderStatus:Int = 0,
        var userId:String = "",
        var createdTime:String? = "",
        var expireTime:String = "",
        var payTime:String? = "",
        var type:Int = 0,
        var closeTime: String? = "",
        var projectName:String = "",
        var projectDes:String = "",
        var picImg:String? = "",
        var province:String = "",
        var city:String = "",
        var area:String = "",
        var detailedAddress:String = "",
        var startWorkTime:String = "",
        var endWorkTime: String = "",
        var bigWorkerNum:Int = 0,
        var bigWorkerTime: Int = 0,
        var smallWorkerNum:Int = 0,
        var smallWorkerTime:Int = 0,
        var companyName:String = "",
        var linkman:String = "",
        var contact:String = "",
        var paymentMethod:Int = 0,
        var isDel:Int = 0,
        var provinceAdcode:String = "",
        var cityAdcode:String = "",
        var areaAdcode:String = "",
        var img: Array<String>? = null,
        var content: String = "",
        var serviceAttitudeStar: Int = 0,
        var constructionSpeedStar:Int = 0,
        var projectQualityStar:Int = 0,
        var amount:Int = 0,
        var longitude:String = "",
        var latitude:String = "",
        var imgMaster: Array<String>? = null,
        var beforeConstructionImg: Array<String>? = null
    )
}
