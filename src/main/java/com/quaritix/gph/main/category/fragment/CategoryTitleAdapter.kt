/*
 * Binds a header row that shows the parent category's name above its sub-category grid in the
 * vLayout category page.
 */
package com.quaritix.gph.main.category.fragment

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.model.CategoryRightBean

@SuppressLint("CheckResult")
class CategoryTitleAdapter(
    private val cateItem: CategoryRightBean.Data,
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
        // Position is not read, so whatever count this section is given, every row repeats
        // cateItem.firstCategory.categoryName.
        holder.setText(
            R.id.tv_cate_1,
            cateItem.firstCategory.categoryName
        )
    }
}
