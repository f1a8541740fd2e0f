/*
 * Wraps a status code, a message and a nullable array of ProductDetailBean.Data.Good entries.
 */
package com.quaritix.gph.model

class RankModel(
    var code:Int =-1 ,
    var msg : String = "null",
    var data:Array<ProductDetailBean.Data.Good>? = null
)
