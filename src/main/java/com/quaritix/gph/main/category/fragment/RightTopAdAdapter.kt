/*
 * Binds category rows for the right panel of CategoryNewFragment inside a vlayout delegate
 * adapter. Each position shows the firstCategory name of the matching entry in
 * categoryRightBean.data. Tapping that title opens SearchListActivity with the category as the
 * search, or shows a no-network message instead.
 */
package com.quaritix.gph.main.category.fragment

import android.content.Context
import android.view.View

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.SearchListActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.reslib.utils.NetworkHelper

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class RightTopAdAdapter(
    gridLayoutHelper: GridLayoutHelper,
    context: Context,
    layoutHelper: LayoutHelper,
    layoutId: Int,
    itemCount: Int,
    viewType: Int,
    private val categoryFragment: CategoryNewFragment,
    private val categoryRightBean: CategoryRightBean
) : BaseDelegateAdapter(
    context,
    layoutHelper,
    layoutId,
    itemCount,
    viewType
) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Position indexes the data list directly, so the itemCount given to the base adapter must
        // not exceed its size; with itemCount 5 and four entries, position 4 throws
        // IndexOutOfBoundsException.
        val data = categoryRightBean.data[position]
        val firstCategory = data.firstCategory
        holder.setText(R.id.tv_menu_title_ca,firstCategory.categoryName)
        holder.getView<View>(R.id.tv_menu_title_ca).onClick {
            val fragment: BaseFragment = categoryFragment
            // searchType is 1, and categoryName and search both carry the category's name; these
            // pairs become the launched activity's extras.
            val params = arrayOf<Pair<String, Any?>>("searchType" to 1,"categoryId" to firstCategory?.categoryId,"categoryName" to firstCategory.categoryName,"search" to firstCategory.categoryName)
            // Only open the search list when a network connection is available
            if (!NetworkHelper.isNetworkAvailable(fragment.activity!!)) {
                // No activity is started on this path, only the message is shown.
                fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
            } else {
                AnkoInternals.internalStartActivity(fragment.requireActivity(), SearchListActivity::class.java, params)
            }
        }

    }
}
