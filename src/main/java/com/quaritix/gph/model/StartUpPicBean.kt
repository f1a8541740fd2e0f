/*
 * Holds a start-up advert result: a code, message and nullable StartUpData whose other list holds
 * PicData entries, each describing an advert's click target and image list.
 */
package com.quaritix.gph.model

class StartUpPicBean {
    var code = 0
    var msg = "null"
    var data: StartUpData? = null

    class StartUpData {
        /**
         * Starts as an empty list rather than null, so iterating it needs no null check.
         */
        var other: List<PicData> = ArrayList()

        class PicData {
            var categoryId: Int = 0
            var channelId: Int = 0
            var clickCategoryId: Int = 0
            var clickChannelId: Int = 0
            var clickType: Int = 0
            var type: Int = 0
            var advertsId: Int = 0//广告素材id
            var clickMartId: String = ""//商家id
            var clickGoodId: String = ""//商品id
            var title: String = ""
            var message: String = ""
            var adcode: String = ""
            var search: String = ""
            var city: String = ""
            var clickUrl: String = ""//广告方地址
            var picImgArray: List<String> = ArrayList()//广告物料
            var content: String=""
        }
    }
}
