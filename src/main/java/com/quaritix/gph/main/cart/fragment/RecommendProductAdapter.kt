/*
 * Fills each recommended-product grid cell with the entry at the same index in
 * goodRecommendBean.data, using GPHDataBindHelper.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.utils.GPHDataBindHelper

class RecommendProductAdapter(
    private val fragment: ShopCarNewFragment,
    private val goodRecommendBean: GoodRecommendBean,
    private val gridLayoutHelper: GridLayoutHelper,
    context: Context,
    layoutHelper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewTypeItem: Int
) : GPHDelegateAdapter(
    context,
    layoutHelper,
    layoutId,
    itemCount,
    viewTypeItem
) {

    /**
     * position indexes goodRecommendBean.data directly, so the itemCount given at construction
     * must not exceed the list size or binding throws an index error.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding is delegated to the shared grid helper, which gets the fragment's activity,
        // possibly null, and the holder.
        GPHDataBindHelper.bindGridItemData(
            fragment.activity,
            goodRecommendBean.data[position],
            holder
        )
    }

}
