/*
 * Binds the header of the best-selling courses section. It sets the fixed title and makes the more
 * link open CourseListActivity for that list, or show a no-network toast when offline.
 */
package com.quaritix.gph.school

import android.content.Context
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.school.list.CourseListActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChargeTitleAdapter(private val activity: SchoolIndexActivity, context: Context, helper: LayoutHelper, layoutId: Int, itemCount: Int, viewTypeItem: Int) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder.itemView.findViewById(R.id.tv_school_list_title) as TextView).text = "畅销好课"
        (holder.itemView.findViewById(R.id.tv_school_list_more) as TextView).onClick {
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                // The list type goes as an extra whose key and value are both literal Chinese
                // strings, so any reader of it must match them exactly.
                AnkoInternals.internalStartActivity(activity, CourseListActivity::class.java, arrayOf("课程列表类型" to "畅销好课"))
            }
        }
    }
}
