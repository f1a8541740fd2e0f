/*
 * Fills a vLayout grid section with the second-level category names of one parent category, one
 * cell per position. Each bind sets the cell's title and a click handler. The handler checks that
 * the network is reachable and then opens a search list for that category through the owning
 * fragment. Otherwise it shows the fragment's no-network message.
 */
package com.quaritix.gph.main.category.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.SearchListActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.reslib.utils.NetworkHelper
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

@SuppressLint("CheckResult")
class CategoryMenuAdapter(
    private val cateItem: CategoryRightBean.Data,
    private val gridLayoutHelper: GridLayoutHelper,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    count: Int,
    viewType: Int,
    private val fragment: CategoryNewFragment,
    private val  allCates: CategoryRightBean
) : BaseDelegateAdapter(context, helper, layoutId, count, viewType)
{
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Position indexes secondCategory directly, so the section count given to the base adapter
        // must not exceed that list's size, or this lookup throws.
        val item = cateItem.secondCategory[position]
        holder.setText(
            R.id.tv_menu_title_ca,
            item.categoryName
        )


        // The listener is set again on every bind, so a recycled view always opens the category it
        // currently shows.
        holder.getView<View>(R.id.tv_menu_title_ca)
            .onClick {
                // fragment.activity!! throws if the fragment is detached when the tap arrives.
                if (NetworkHelper.isNetworkAvailable(fragment.activity!!)) {

                    // The category name goes into both the categoryName and search extras, next to
                    // searchType 1 and the category id.
                    fragment.startActivity<SearchListActivity>(
                        "searchType" to 1,
                        "categoryId" to item.categoryId,
                        "categoryName" to item.categoryName,
                        "search" to item.categoryName
                    )
                } else {
                    fragment.showMsg(fragment.resources.getString(R.string.str_no_network))
                }
            }
    }
}
