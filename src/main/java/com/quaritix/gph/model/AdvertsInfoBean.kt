/*
 * Models a nested response: a top-level message and code, then data holding a home object whose
 * numbered lists each carry advert entries. Each entry holds integer ids and click type codes,
 * string click targets, display text, location fields and two string lists. All members are
 * mutable vars with defaults, so an instance can be built empty and filled field by field.
 */
package com.quaritix.gph.model

class AdvertsInfoBean {
    /**
     * The default is the four-letter text "null", not a Kotlin null, so a null check never catches
     * an unset message.
     */
    var msg: String = "null"
    var code: Int = 0
    var data: Data? = null

    class Data {
        var home: Home? = null

        class Home {
            /**
             * Each list is nullable and stays null when not set; the numbering skips 4 and 7 and
             * is declared in text order rather than numeric order.
             */
            var home_1: List<HomeData>? = null
            var home_10: List<HomeData>? = null
            var home_11: List<HomeData>? = null
            var home_12: List<HomeData>? = null
            var home_13: List<HomeData>? = null
            var home_14: List<HomeData>? = null
            var home_15: List<HomeData>? = null
            var home_16: List<HomeData>? = null
            var home_17: List<HomeData>? = null
            var home_18: List<HomeData>? = null
            var home_19: List<HomeData>? = null
            var home_2: List<HomeData>? = null
            var home_20: List<HomeData>? = null
            var home_21: List<HomeData>? = null
            var home_22: List<HomeData>? = null
            var home_23: List<HomeData>? = null
            var home_24: List<HomeData>? = null
            var home_25: List<HomeData>? = null
            var home_3: List<HomeData>? = null
            var home_5: List<HomeData>? = null
            var home_6: List<HomeData>? = null
            var home_8: List<HomeData>? = null
            var home_9: List<HomeData>? = null

            class HomeData {
                var advertsId: Int = 0
                var categoryId: Int = 0
                var channelId: Int = 0
                var clickCategoryId: Int = 0
                var clickChannelId: Int = 0
                var clickType: Int = 0
                var type: Int = 0
                /**
                 * The string fields default to empty text rather than null.
                 */
                var clickMartId: String = ""
                var clickGoodId: String = ""
                var clickGoodsId: String = ""
                var clickShortVideoId: String = ""
                var title: String = ""
                var message: String = ""
                var adcode: String = ""
                var search: String = ""
                var city: String = ""
                var clickUrl: String = ""
                /**
                 * Both lists start as empty ArrayLists, so callers can iterate them without a null
                 * check.
                 */
                var picImgArray: MutableList<String> = ArrayList()
                var pictureColour: MutableList<String> = ArrayList()
                var content: String = ""


            }
        }
    }
}
