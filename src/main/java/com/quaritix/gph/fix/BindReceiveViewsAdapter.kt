/*
 * Switches one receive-and-rate item of the repair-bill detail list into an editable state and
 * routes its clicks back to the owning FixBillDetailActivity. onBindViewHolder shows the comment
 * input and submit button, hides the read-only comment text, and lets the user change three rating
 * bars. It also writes the item's five picture views and five close views into
 * activity.mImageViews and activity.mCloseViews, so those activity fields always refer to the
 * views from the latest bind. Picture, close and submit clicks are handed to lambda classes built
 * with this adapter. The comment-list link opens MasterCommentActivity only when a network is
 * available.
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
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * The activity is kept as a property so binding can write its view arrays and read mFixBillId. The
 * other parameters go straight to GPHDelegateAdapter.
 */
class BindReceiveViewsAdapter(val activity: FixBillDetailActivity, context:Context,
                               layoutHelper:LayoutHelper,
                               layoutResId:Int,
                               count:Int,
                              viewTypeItem:Int): GPHDelegateAdapter(context,layoutHelper,layoutResId,count,viewTypeItem){

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base binding runs first, so the visibility and rating settings below are applied
        // after it.
        super.onBindViewHolder(holder, position)
        holder.itemView!!.findViewById<EditText>(R.id.et_fix_bill_detail_receive_comment).visibility = View.VISIBLE
        holder.itemView!!.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_comment).visibility = View.GONE
        holder.itemView!!.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_submit).visibility = View.VISIBLE
        // Passing false to setIsIndicator makes each rating bar accept user input instead of only
        // showing a value.
        holder.itemView!!.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_mass).setIsIndicator(false)
        holder.itemView!!.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_speed).setIsIndicator(false)
        holder.itemView!!.findViewById<RatingBar>(R.id.rb_fix_bill_detail_receive_manner).setIsIndicator(false)
        // A new array replaces the activity's field on every bind. The pic1 to pic5 views land at
        // indices 0 to 4.
        activity.mImageViews = arrayOf(holder.itemView!!.findViewById(R.id.iv_fix_bill_detail_receive_pic1),
                holder.itemView!!.findViewById(R.id.iv_fix_bill_detail_receive_pic2),
                holder.itemView!!.findViewById(R.id.iv_fix_bill_detail_receive_pic3),
                holder.itemView!!.findViewById(R.id.iv_fix_bill_detail_receive_pic4),
                holder.itemView!!.findViewById(R.id.iv_fix_bill_detail_receive_pic5))
        for (imgView in activity.mImageViews){
            // All five picture views build the same ReceiveViewsSheetLambda, and none of them
            // passes which picture was tapped.
            imgView.onClick {
                ReceiveViewsSheetLambda(this@BindReceiveViewsAdapter).invoke()
            }
        }
        activity.mCloseViews = arrayOf(holder.itemView!!.findViewById(R.id.tv_fix_bill_detail_receive_img1),
                holder.itemView!!.findViewById(R.id.tv_fix_bill_detail_receive_img2),
                holder.itemView!!.findViewById(R.id.tv_fix_bill_detail_receive_img3),
                holder.itemView!!.findViewById(R.id.tv_fix_bill_detail_receive_img4),
                holder.itemView!!.findViewById(R.id.tv_fix_bill_detail_receive_img5))
        // Each close view keeps its own index, so tapping img3 calls RemovePicLambda with index 2,
        // the same slot as pic3 in mImageViews.
        activity.mCloseViews.forEachIndexed { index, imageView ->
            imageView.onClick {
                RemovePicLambda(this@BindReceiveViewsAdapter, index).invoke()
            }
        }
        holder.itemView!!.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_submit).onClick {
            // The holder is passed on so the lambda can reach this item's own views.
            AcceptProjectLambda(this@BindReceiveViewsAdapter, holder).invoke()
        }
        holder.itemView!!.findViewById<TextView>(R.id.tv_fix_bill_detail_receive_comment_list).onClick {
            if (!NetworkHelper.isNetworkAvailable(activity)) {
                ToastHelper.showNoNetwork(activity)
            } else{
                // The bill id is sent under the key "MasterCommentActivity_mBillId". When offline,
                // only the no-network toast appears.
                activity.startActivity<MasterCommentActivity>(Pair("MasterCommentActivity_mBillId", activity
                        .mFixBillId))
            }
        }
    }
}
