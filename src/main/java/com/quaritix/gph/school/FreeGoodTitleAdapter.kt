/*
 * Binds the fixed header row of the free-course section. It sets the title text and makes the
 * "more" view open CourseListActivity with the list type passed as an intent extra. When the
 * device is offline, it shows a no-network toast instead.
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
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 填充列表title的Adapter
 */
class FreeGoodTitleAdapter(private val activity: SchoolIndexActivity,
                           context: Context, helper: LayoutHelper, layoutId: Int, itemCount: Int, viewTypeItem: Int
) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val title = holder.itemView.findViewById<TextView>(R.id.tv_school_list_title)
        title.text = "免费好课"

        val more = holder.itemView.findViewById<TextView>(R.id.tv_school_list_more)
        // The extra's value is the same string as the title, so the list screen is told which
        // category to show. The network check runs when the view is clicked, not when the row is
        // bound.
        more.onClick {
            val list = arrayOf("课程列表类型" to "免费好课")

            if(NetworkHelper.isNetworkAvailable(activity)) {
                activity.startActivity<CourseListActivity>(*list)
            } else {
                ToastHelper.showNoNetwork(activity)
            }
        }
    }
}
