/*
 * Shows a bottom sheet where the user picks one reason from a list and confirms it, handing the
 * chosen position and id to a callback. The Builder inflates the layout, sizes the sheet and wires
 * the confirm and close buttons. The adapter tracks the highlighted row and reports each tap back
 * to the Builder, which keeps the latest position and id for the confirm button. setReasonList
 * must run before addDialogListener, because the latter registers on the adapter.
 */
package com.quaritix.gph.fix.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.R
import com.quaritix.gph.utils.ViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.jetbrains.anko.sdk27.coroutines.onClick

class CloseBillDialog(context: Context) : BottomSheetDialog(context) {
    class Builder(context: Context) {
        private var mDialog: CloseBillDialog = CloseBillDialog(context)
        /**
         * Set only by setReasonList; calling addDialogListener earlier throws because this
         * lateinit property is still unset.
         */
        private lateinit var mAdapter: ReasonAdapter
        private var mListener: (Int, String) -> Unit = { _, _ -> }
        /**
         * Stays empty if no reasons are supplied, so confirm then reports position 0 with an empty
         * id.
         */
        private var mId: String = ""
        private var mPos: Int = 0
        private var mLayout: View

        init {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = mInflater.inflate(R.layout.dialog_bill_close, null, false)
            mDialog.setContentView(mLayout)

            // The content view's parent only exists after setContentView, so this must follow it.
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(mLayout.parent as View)
            // The peek height of 486 dp is converted to pixels for the current screen density.
            behavior.peekHeight = ViewHelper.dip2px(context, 486f).toInt()
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)

            mLayout.findViewById<TextView>(R.id.tv_bill_close_agree).onClick {
                // Sends the last selection, or position 0 with the first reason's id if the user
                // never tapped a row.
                mListener.invoke(mPos, mId)
                mDialog.dismiss()
            }
            mLayout.findViewById<ImageView>(R.id.iv_bill_close).onClick {
                mDialog.dismiss()
            }

            mLayout.findViewById<RecyclerView>(R.id.rv_bill_close).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

        }

        fun setReasonList(reasons: List<ReasonModel.Data>): Builder {
            mAdapter = ReasonAdapter(R.layout.item_bill_reason, reasons)
            // Preselects the first id, matching the adapter's initial highlighted position 0.
            if (reasons.isNotEmpty()) mId = reasons[0].id
            mLayout.findViewById<RecyclerView>(R.id.rv_bill_close).apply {
                adapter = mAdapter
            }
            return this
        }

        fun addDialogListener(listener: (Int, String) -> Unit): Builder {
            mListener = listener
            mAdapter.addOnSelectListener { pos, id ->
                mId = id
                mPos = pos
            }
            return this
        }

        fun create(): CloseBillDialog {
            return mDialog
        }

    }

    class ReasonModel(
            var code: Int = -1,
            var msg: String = "null",
            var data: Array<Data>? = null
    ) {
        class Data(var title: String = "订单下错了", var id: String = "")
    }

    class ReasonAdapter(
            layoutResId: Int, data: List<ReasonModel.Data>
    ) : BaseQuickAdapter<ReasonModel.Data, BaseViewHolder>(layoutResId, data) {
        private var mSelectPos: Int = 0
        private var mSelectListener: (Int, String) -> Unit = { _, _ -> }
        /**
         * Binding draws the selected icon only on the row whose position equals mSelectPos.
         */
        override fun convert(helper: BaseViewHolder?, item: ReasonModel.Data?) {
            helper?.run {
                itemView.onClick {
                    select(helper.adapterPosition)
                }
                helper.setText(R.id.tv_bill_reason, item?.title ?: "???")
                if (mSelectPos == this.adapterPosition) {
                    itemView.findViewById<ImageView>(R.id.iv_bill_reason).setImageResource(R.mipmap.coupon_select)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_bill_reason).setImageResource(R.mipmap.coupon_unselect)
                }
            } ?: return
        }

        fun addOnSelectListener(listener: (Int, String) -> Unit) {
            mSelectListener = listener
        }

        fun getSelectPos(): Int {
            return mSelectPos
        }


        /**
         * Tapping row 2 while row 0 is highlighted sets mSelectPos to 2, reports data[2].id, then
         * rebinds every row so row 0's icon is cleared.
         */
        fun select(pos: Int) {
            mSelectPos = pos
            mSelectListener.invoke(pos, data[pos].id)
            notifyDataSetChanged()
        }
    }
}
