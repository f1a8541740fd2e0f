/*
 * Shows the admartName of one ShopCarBean.Data as the shop heading of a cart section.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.ShopCarBean

class ShopNameAdapter(
    private val data: ShopCarBean.Data,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewTypeItem: Int,
    private val fragment: ShopCarNewFragment
) : GPHDelegateAdapter(
    context,
    helper,
    layoutId,
    itemCount,
    viewTypeItem
) {

    override fun isOpenAnimation(): Boolean {
        return false
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every position gets the same name, because it comes from the single data object given at
        // construction.
        holder.setText(R.id.tv_mycart_shopname, data.admartName)
    }
}
