/*
 * Binds a single title row whose text depends only on the masterType fixed at construction, not on
 * position.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter

open class MasterTitleAdapter(private val fragment: MasterListFragment, private val masterType: Int, context: Context, layoutHelper: LayoutHelper, layoutId: Int, viewCount: Int, viewType: Int) : GPHDelegateAdapter(context, layoutHelper, layoutId, viewCount, viewType) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // masterType 1 and 2 each pick their own label, and any other value, including 0, falls to
        // the third label.
        holder.itemView.findViewById<TextView>(R.id.tv_receipt_title).text = when (masterType) {
            1 -> "大工"
            2 -> "小工"
            else -> "包工"
        }
    }
}
