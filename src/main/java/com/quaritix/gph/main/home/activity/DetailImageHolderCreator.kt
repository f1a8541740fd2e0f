/*
 * Supplies the banner with a new DetailNetworkImageHolderView for each holder it asks for, keeping
 * no state of its own.
 */
package com.quaritix.gph.main.home.activity

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.quaritix.gph.main.home.adapter.DetailNetworkImageHolderView

/**
 * 商品详情轮播条设置
 */
object DetailImageHolderCreator : CBViewHolderCreator<Any> {

    override fun createHolder(): DetailNetworkImageHolderView {
        return DetailNetworkImageHolderView()
    }

}
