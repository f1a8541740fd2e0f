/*
 * Binds the row that, when tapped, asks ShopCarNewFragment to delete its unused cart items through
 * deleteUnusedShopCart.
 */
package com.quaritix.gph.main.cart.fragment

import android.content.Context
import android.view.View

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter

class ClearCartAdapter(
    private val fragment: ShopCarNewFragment,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewTypeItem: Int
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
        // The listener is set again on every bind. It only delegates to the fragment, so the same
        // deletion runs whichever row instance is tapped.
        holder.getView<View>(R.id.rl_clear).setOnClickListener {
            fragment.deleteUnusedShopCart()
        }
    }
}
