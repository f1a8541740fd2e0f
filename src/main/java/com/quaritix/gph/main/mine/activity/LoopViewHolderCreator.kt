/*
 * Supplies the banner widget with a new DetailNetworkImageHolderView each time it asks for a page
 * holder, keeping no state of its own.
 */
package com.quaritix.gph.main.mine.activity

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.quaritix.gph.main.home.adapter.DetailNetworkImageHolderView

object LoopViewHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): DetailNetworkImageHolderView {
        return DetailNetworkImageHolderView()
    }
}
