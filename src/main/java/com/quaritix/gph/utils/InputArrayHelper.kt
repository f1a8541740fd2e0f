/*
 * Turns a list of cart entries into string arrays: every goodId, the goodIds of entries with
 * checkStatus 1, and the line prices of those checked entries. Each function walks the list once
 * in order, so the arrays keep cart order, and for the same list the last two line up index by
 * index.
 */
package com.quaritix.gph.utils

import com.quaritix.gph.model.ShopCarBean

object InputArrayHelper {

    //转换出购物车的商品ID集合
    fun getShopCartGoodIds(cartList: List<ShopCarBean.Data.CartModelList>): Array<String> {
        val list: MutableList<String> = ArrayList()
        for (bean in cartList) {
            // Duplicates are kept, and an empty list gives an empty array.
            list.add(bean.goodId)
        }
        val goodIds = list.toTypedArray()
        return goodIds
    }

    //转换出购物车被选中的商品集合
    fun getOtherShopCartGoodIds(data: List<ShopCarBean.Data.CartModelList>): Array<String> {
        val goodIds = ArrayList<String>()
        var i = 0
        val size = data.size
        while (i < size) {
            // Any value other than 1 counts as unchecked.
            if (data[i].checkStatus == 1) {
                val goodId = data[i].goodId
                goodIds.add(goodId)
            }
            i++
        }
        return goodIds.toTypedArray()
    }

    //获取选中商品各自的价格（单价 × 数量）
    fun getShopCartTotalPrice(cartList: List<ShopCarBean.Data.CartModelList>):Array<String>  {
        val itemPrices = ArrayList<String>()
        var i = 0
        val size = cartList.size
        while (i < size) {
            // 判断选中状态
            if (cartList[i].checkStatus == 1) {
                // 根据 isFree 标记选择单价
                if (cartList[i].isFree == 1) {
                    // An isFree of 1 picks goodFreePrice, for example 2.5 × 3 = 7.5, before
                    // D2String formats the result.
                    itemPrices.add(DoubleUtils.D2String(cartList[i].goodFreePrice * cartList[i].goodCount))
                } else {
                    itemPrices.add(DoubleUtils.D2String(cartList[i].goodUnitPrice * cartList[i].goodCount))
                }
            }
            i++
        }
        return itemPrices.toTypedArray()
    }

}
