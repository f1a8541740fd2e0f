/*
 * Builds a bottom-sheet dialog that lists report reasons and reports which one the user picks. The
 * Builder inflates the layout, sets the sheet's peek height and close button, and prepares a
 * vertical list. setReasonList then attaches a ReasonAdapter, and addDialogListener forwards that
 * adapter's selection callback to the caller. ReasonAdapter keeps a single selected position and
 * redraws all rows when it changes, while ReasonModel.Data supplies each row's title and id.
 */
package com.quaritix.gph.fix.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.utils.ViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReportReasonDialog(context: Context) : BottomSheetDialog(context) {
    class Builder (context: Context){
        private val mDialog: ReportReasonDialog
        private val mLayout: View
        private lateinit var mAdapter: ReasonAdapter
        /**
         * Defaults to a no-op, so a selection made before any listener is set has no effect.
         */
        private var mListener:(pos:Int,id:String) -> Unit  = { _,_->Unit}
        init {
            mDialog = ReportReasonDialog(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_report_reason, null, false)
            // Must come before reading mLayout.parent below, since the layout only gets its sheet
            // container as parent once it is set as content.
            mDialog.setContentView(mLayout)

            //调整默认高度
            val behavior = BottomSheetBehavior.from(mLayout.parent as View)
            // The peek height is given in dp and converted to pixels through ViewHelper.dip2px for
            // the current screen.
            behavior.peekHeight = ViewHelper.dip2px(context,486F).toInt()
            //将dialog容器背景设为透明
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)

            val ivClose = mLayout.findViewById<ImageView>(R.id.iv_report_reason_close)
            ivClose.onClick { mDialog.dismiss() }
            val rv = mLayout.findViewById<RecyclerView>(R.id.rv_report_reason)
            rv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        }
        fun setReasonList(reasons: List<ReasonModel.Data>):Builder{
            mAdapter = ReasonAdapter(R.layout.item_bill_reason,reasons)
            mLayout.findViewById<RecyclerView>(R.id.rv_report_reason).adapter = mAdapter
            return this
        }
        /**
         * setReasonList must be called first, because mAdapter is lateinit and reading it earlier
         * throws.
         */
        fun addDialogListener(listener:((pos:Int,id:String)->Unit)):Builder{
            mListener = listener
            mAdapter.addOnSelectListener { pos, id ->
                mListener(pos, id)
            }
            return this
        }
        fun create(): ReportReasonDialog {
            return mDialog
        }
    }
    class ReasonAdapter (layoutResId: Int, data: List<ReasonModel.Data>): BaseQuickAdapter<ReasonModel.Data,BaseViewHolder>(layoutResId,data){
        //保存被选中的子项位置
        private var mSelectPos = 0
        private var mSelectListener:((Int,String)->Unit)= { _,_->Unit}

        /**
         * The click handler is set again on every bind and reads adapterPosition when tapped, so a
         * recycled row reports its current position. Because mSelectPos starts at 0, the first row
         * shows as selected before any tap, and no listener call is made for it.
         */
        override fun convert(helper: BaseViewHolder?, item: ReasonModel.Data?) {
            if(helper == null) return
            helper.itemView.onClick {
                select(helper.adapterPosition)
            }
            // A missing item or title shows "???".
            helper.setText(R.id.tv_bill_reason, item?.title?:"???")
            if(mSelectPos == helper.adapterPosition){
                helper.itemView.findViewById<ImageView>(R.id.iv_bill_reason).setImageResource(R.mipmap.coupon_select)
            }else{
                helper.itemView.findViewById<ImageView>(R.id.iv_bill_reason).setImageResource(R.mipmap.coupon_unselect)
            }
        }
        fun addOnSelectListener(listener:((pos:Int,id:String)->Unit)){
            mSelectListener = listener
        }
        fun select(pos:Int){
            mSelectPos = pos
            // pos must index into the current data list. notifyDataSetChanged redraws every row,
            // so the previously selected row switches back to the unselected icon.
            mSelectListener(pos, getData()[pos].id)
            notifyDataSetChanged()
        }
        fun getSelectPos() = mSelectPos
    }
    /**
     * Holds a response with a code, a message and an optional array of reasons. Each field keeps
     * its default when it is not supplied.
     */
    class ReasonModel(
        var code:Int = -1,
        var msg:String = "null",
        var data:Array<Data>?  = null
    ){
        class Data (
            var title:String = "师傅乱报价",
            var id:String = ""
        )
    }

}
