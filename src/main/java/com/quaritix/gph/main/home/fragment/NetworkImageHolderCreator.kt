/*
 * Singleton factory that gives ConvenientBanner a new NetworkImageHolderView each time it asks for
 * a page holder.
 */
package com.quaritix.gph.main.home.fragment

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.quaritix.gph.main.home.adapter.NetworkImageHolderView

object NetworkImageHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): NetworkImageHolderView {
        return NetworkImageHolderView()
    }
}
