/*
 * Binds one paid-course card per position from the items array into a vlayout delegate section. It
 * loads the logo through GlideHelper with the activity's mOpt options and sets the course name,
 * subscriber count and a price line chosen by course type. Tapping a card opens PlayerActivity
 * with the course id, or shows a no-network toast when offline. super.onBindViewHolder runs before
 * any field is filled.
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
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChargeGoodAdapter(private val activity: SchoolIndexActivity, private val items: Array<CourseModel.Data>, context: Context, helper: LayoutHelper, layoutId: Int, itemCount: Int, viewTypeItem: Int) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // position indexes items directly, so the itemCount given to the base adapter must not
        // exceed items.size or binding throws.
        val data = items[position]
        GlideHelper.glideOpt(activity.baseContext, holder.itemView.findViewById(R.id.iv_school_charge_good) as ImageView, data.courseLogo, activity.mOpt)
        (holder.itemView.findViewById(R.id.tv_school_charge_good_title) as TextView).text = data.courseName
        (holder.itemView.findViewById(R.id.tv_school_charge_good_followed) as TextView).text = "${data.subscriptionNum}人订阅过"

        // Any courseType other than 1 or 3, including unknown values, falls to the paid branch.
        // Each branch writes the tag text, so a recycled view cannot keep a stale member-free tag.
        when (data.courseType) {
            1 -> {// 免费
                (holder.itemView.findViewById(R.id.tv_school_charge_good_value) as TextView).text = "免费"
                (holder.itemView.findViewById(R.id.tv_school_charge_good_tag) as TextView).text = ""
            }
            3 -> {// 会员免费
                (holder.itemView.findViewById(R.id.tv_school_charge_good_value) as TextView).text = "¥${DoubleUtils.D2String(data.courseDiscount)}"
                (holder.itemView.findViewById(R.id.tv_school_charge_good_tag) as TextView).text = "（会员免费）"
            }
            else -> {// 收费
                (holder.itemView.findViewById(R.id.tv_school_charge_good_value) as TextView).text = "¥${DoubleUtils.D2String(data.courseDiscount)}"
                (holder.itemView.findViewById(R.id.tv_school_charge_good_tag) as TextView).text = ""
            }
        }
        // The listener is replaced on every bind, so a recycled view always opens the course bound
        // to it most recently.
        holder.itemView.onClick {
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else {
                // The course id travels as an intent extra under this literal key string.
                AnkoInternals.internalStartActivity(activity, PlayerActivity::class.java, arrayOf("gphmart_PlayerActivity_key_courseId" to data.courseId))
            }
        }
    }
}
