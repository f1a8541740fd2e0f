/*
 * Binds each row of the recommended-course grid, where one row shows two courses side by side. Row
 * position p takes entries 2p and 2p+1 of the course array. It loads both logos through
 * GlideHelper with the activity's shared mOpt options and fills in names and price labels by
 * course type. Each half of the row opens PlayerActivity with that course's id when the network is
 * available.
 */
package com.quaritix.gph.school

import android.content.Context
import android.view.View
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
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 填充推荐课程列表的Adapter
 */

class RecommendItemAdapter(private val activity: SchoolIndexActivity,
                           private val list: Array<CourseModel.Data>,
                           context: Context, helper: LayoutHelper, layoutId: Int, itemCount: Int, viewTypeItem: Int
) : GPHDelegateAdapter(context, helper, layoutId, itemCount, viewTypeItem) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Each row holds two items, so position 0 uses entries 0 and 1, and position 2 uses
        // entries 4 and 5. The array must hold at least 2*position+2 entries for every bound row,
        // or the index throws ArrayIndexOutOfBoundsException. With an odd-length array, the row
        // holding the trailing unpaired entry throws.
        val m1 = list[2*position]
        val m2 = list[2*position +1]

        val img1 = holder.itemView.findViewById<ImageView>(R.id.iv_school_recommend_img1)
        GlideHelper.glideOpt(activity.baseContext, img1, m1.courseLogo, activity.mOpt)

        val img2 = holder.itemView.findViewById<ImageView>(R.id.iv_school_recommend_img2)
        GlideHelper.glideOpt(activity.baseContext, img2, m2.courseLogo, activity.mOpt)

        val title1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_title1)
        title1.text = m1.courseName

        val title2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_title2)
        title2.text = m2.courseName

        // Every branch sets both the price label and the member-free label, even clearing the
        // latter to empty. The holder's views are reused across binds and would otherwise keep
        // text from a previously bound course. Type 1 shows a free label, type 3 shows the
        // discounted price plus a member-free note, and any other type shows the price alone.
        when(m1.courseType) {
            1 ->  {
                val price1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price1)
                price1.text = "免费"

                val free1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free1)
                free1.text = ""
            }
            3 -> {
                val price1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price1)
                // The price text is the yuan sign followed by courseDiscount as formatted by
                // DoubleUtils.D2String.
                price1.text = "\u00A5"+ DoubleUtils.D2String(m1.courseDiscount)

                val free1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free1)
                free1.text = "（会员免费）"
            }
            else -> {
                val price1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price1)
                price1.text = "\u00A5"+ DoubleUtils.D2String(m1.courseDiscount)

                val free1 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free1)
                free1.text = ""
            }
        }

        // Applies the same type rules as the first course, here to the right-hand item and its own
        // label views.
        when(m2.courseType) {
            1 ->  {
                val price2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price2)
                price2.text = "免费"

                val free2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free2)
                free2.text = ""
            }
            3 -> {
                val price2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price2)
                price2.text = "\u00A5" + DoubleUtils.D2String(m2.courseDiscount)

                val free2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free2)
                free2.text = "（会员免费）"
            }
            else -> {
                val price2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_price2)
                price2.text = "\u00A5" + DoubleUtils.D2String(m2.courseDiscount)

                val free2 = holder.itemView.findViewById<TextView>(R.id.tv_school_recommend_free2)
                free2.text = ""
            }
        }

        // The local list here shadows the course array field and holds only the single intent
        // extra. The course id comes from m1 as captured at bind time. The player starts only if
        // the network is available at the moment of the click; otherwise a no-network toast
        // appears.
        holder.itemView.findViewById<View>(R.id.v_school_recommend_item1).onClick {
            val list = arrayOf("gphmart_PlayerActivity_key_courseId" to m1.courseId)
            if(NetworkHelper.isNetworkAvailable(activity)) {
                activity.startActivity<PlayerActivity>(*list)
            } else {
                ToastHelper.showNoNetwork(activity)
            }
        }

        // Mirrors the first item's click handling, using the second course's id.
        holder.itemView.findViewById<View>(R.id.v_school_recommend_item2).onClick {
            val list = arrayOf("gphmart_PlayerActivity_key_courseId" to m2.courseId)
            if(NetworkHelper.isNetworkAvailable(activity)) {
                activity.startActivity<PlayerActivity>(*list)
            } else {
                ToastHelper.showNoNetwork(activity)
            }
        }
    }
}
