/*
 * Shows the saved customer review of a finished order as read-only content inside a vlayout
 * delegate adapter. All data comes from the owning FixBillDetailActivity's mFixBillModel. When
 * that model and its data are present, binding swaps the comment editor for plain text, locks the
 * three star ratings and fills up to five picture slots. Picture taps open an image browser, and
 * the comment-list link opens MasterCommentActivity. If the model or its data is null, nothing is
 * changed and the layout keeps its inflated defaults.
 */
package com.quaritix.gph.fix

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.utils.ImageBrowseIntent
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 功能：当订单结束时，用于添加用户评价视图
 */
class CompleteViewsAdapter(
    private val activity: FixBillDetailActivity,
    context: Context,
    helper: LayoutHelper,
    layoutId: Int,
    count: Int,
    viewTypeItem: Int
) : GPHDelegateAdapter(context, helper, layoutId, count, viewTypeItem) {

    /**
     * Binding reads activity state at bind time, so the activity must have loaded mFixBillModel
     * before this row is bound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        activity.mFixBillModel?.let { model ->
            model.data?.let { data ->
                holder.itemView.findViewById<EditText>(R.id.et_fix_bill_detail_receive_comment).visibility = View.GONE
                // The same layout also holds an input form; this hides the editor and submit
                // button so only the stored text is shown.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_comment).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_submit).visibility = View.GONE
                // Indicator mode makes each bar display-only, so the user cannot change the saved
                // stars.
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_mass).setIsIndicator(true)
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_speed).setIsIndicator(true)
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_manner).setIsIndicator(true)
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_comment).text = data.content
                // Each star value goes through toFloat because RatingBar.rating is a Float, so 4
                // is shown as 4.0 stars.
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_mass).rating = data.projectQualityStar.toFloat()
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_speed).rating = data.constructionSpeedStar.toFloat()
                holder.itemView.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_manner).rating = data.serviceAttitudeStar.toFloat()
                // Without images every slot falls past the list size, so all five picture views
                // are hidden.
                val imgList = arrayListOf<String>()
                // The copy gives the click handlers a non-null list; when img is null it stays
                // empty.
                data.img?.let { imgList.addAll(it) }
                // Counts the slot index across the loop and selects the matching URL.
                var i = 0
                arrayOf<ImageView>(
                    holder.itemView.findViewById(R.id.iv_fix_bill_detail_receive_pic1),
                    holder.itemView.findViewById(R.id.iv_fix_bill_detail_receive_pic2),
                    holder.itemView.findViewById(R.id.iv_fix_bill_detail_receive_pic3),
                    holder.itemView.findViewById(R.id.iv_fix_bill_detail_receive_pic4),
                    holder.itemView.findViewById(R.id.iv_fix_bill_detail_receive_pic5)
                ).forEach { view ->
                    if (i < (data.img?.size ?: 0)) {
                        // Slot i loads the i-th URL with Glide; the loop never sets slots back to
                        // visible.
                        GlideHelper.glide(activity, view, data.img?.get(i) ?: "")
                    } else {
                        view.visibility = View.GONE
                    }
                    // A captured var would be read at click time, when i is already 5, so every
                    // tap would open index 5; this value is fixed per slot.
                    val imgIndex = i
                    view.onClick {
                        ImageBrowseIntent.showUrlImageBrowse(activity, imgList, imgIndex)
                    }
                    i += 1
                }

                // Without a network the tap only shows a toast; otherwise it opens the comment
                // list for this bill.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_comment_list).onClick {
                    if (!NetworkHelper.isNetworkAvailable(activity)) {
                        ToastHelper.showNoNetwork(activity)
                    } else {
                        // The bill id is passed under the extra key
                        // "MasterCommentActivity_mBillId", which the receiving screen must read
                        // with the same key.
                        activity.startActivity<MasterCommentActivity>(
                            "MasterCommentActivity_mBillId" to activity.mFixBillId
                        )
                    }
                }
            }
        }
    }
}
