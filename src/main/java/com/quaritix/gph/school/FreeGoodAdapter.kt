/*
 * Binds free-course cards from the items array. Each card gets its logo through GlideHelper with
 * the activity's mOpt, plus the title and subscriber count. A tap opens PlayerActivity with the
 * course id, or shows a no-network toast when offline. Unlike the paid-course cards, these set no
 * price or tag text.
 */
package com.quaritix.gph.school

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.CourseModel
import com.quaritix.gph.school.player.PlayerActivity
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class FreeGoodAdapter(private val activity: SchoolIndexActivity, private val items: Array<CourseModel.Data>, context: Context, helper: LayoutHelper, layoutId: Int, itemCount: Int, viewTypeItem: Int) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // position indexes items directly, so the itemCount passed to the base adapter must not
        // exceed items.size.
        val data = items[position]
        GlideHelper.glideOpt(activity.baseContext, holder.itemView.findViewById(R.id.iv_school_free_good) as ImageView, data.courseLogo, activity.mOpt)
        (holder.itemView.findViewById(R.id.tv_school_free_good_title) as TextView).text = data.courseName
        (holder.itemView.findViewById(R.id.tv_school_free_good_followed) as TextView).text = "${data.subscriptionNum}人订阅过"

        // The click listener is reassigned on each bind, so recycled views open the course bound
        // most recently rather than an earlier one.
        holder.itemView.onClick {
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                AnkoInternals.internalStartActivity(activity, PlayerActivity::class.java, arrayOf("gphmart_PlayerActivity_key_courseId" to data.courseId))
            }
        }
    }
}
