/*
 * Binds the fixed header row of the school index recommended section. It sets the title text and
 * wires the "more" link. That link opens CourseListActivity with the list-type extra set to the
 * same title, and only when a network is available.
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

/**
 * 学校首页标题适配器
 *
 * @property activity SchoolIndexActivity
 */
class SchoolIndexTitleAdapter(val activity: SchoolIndexActivity,
                              context: Context,
                              helper: LayoutHelper,
                              layoutId: Int,
                              itemCount: Int,
                              viewTypeItem: Int)
    : GPHDelegateAdapter(context,helper,layoutId,itemCount,viewTypeItem){

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base adapter binds first; the title text and click listener below are applied on top
        // of it for every position.
        super.onBindViewHolder(holder, position)

        holder.itemView.findViewById<TextView>(R.id.tv_school_list_title).text = "兴趣推荐"

        //更多
        holder.itemView.findViewById<TextView>(R.id.tv_school_list_more).onClick {
            // Without a network, only a toast is shown and no activity starts; otherwise the extra
            // key "课程列表类型" carries "兴趣推荐", matching the title text.
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                AnkoInternals.internalStartActivity(activity, CourseListActivity::class.java,
                        arrayOf("课程列表类型" to "兴趣推荐"))
            }
        }

    }
}
