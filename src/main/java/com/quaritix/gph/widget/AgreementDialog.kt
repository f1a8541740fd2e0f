/*
 * Shows a list of agreement titles in a bottom sheet and reports which one is tapped. The Builder
 * inflates the layout, puts it into the sheet, sets the peek height and wires the close button.
 * setAgreementList attaches an adapter for the given items. addDialogListener then hooks item
 * clicks to the caller. The two calls must come in that order.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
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

/**
 * 协议列表底部弹出框
 */
class AgreementDialog constructor(context: Context) : BottomSheetDialog(context) {
    class Builder(context: Context) {
        private var mDialog: AgreementDialog = AgreementDialog(context)
        private var mLayout: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_agreement, null, false)
        private lateinit var mAdapter: AgreementAdapter
        private var mListener: DialogListener? = null

        init {
            mDialog.setContentView(mLayout)
            // from() needs the sheet container that wraps mLayout, and that container exists only
            // after setContentView, so this step has to follow it.
            val mDialogBehavior = BottomSheetBehavior.from((mLayout.parent) as View)
            mDialogBehavior.peekHeight = ViewHelper.dip2px(context, 446f).toInt()
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)
            mLayout.findViewById<TextView>(R.id.tv_bill_close_agree).onClick { mDialog.dismiss() }
            mLayout.findViewById<RecyclerView>(R.id.rv_bill_close)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        fun setAgreementList(agreements: List<AgreementModel.Data>): Builder {
            // Replaces any earlier adapter, and with it any item-click hook set on that adapter.
            mAdapter = AgreementAdapter(R.layout.item_agreement, agreements)
            mLayout.findViewById<RecyclerView>(R.id.rv_bill_close).adapter = mAdapter
            return this
        }

        fun addDialogListener(listener: DialogListener): Builder {
            mListener = listener
            // mAdapter is lateinit, so calling this before setAgreementList throws
            // UninitializedPropertyAccessException.
            mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                    // Passes the tapped row's position, which indexes into the list given to
                    // setAgreementList, together with the clicked view.
                    mListener?.onAgreementClick(i, view)
                }
            }
            return this
        }

        fun create(): AgreementDialog {
            return mDialog
        }
    }

    interface DialogListener {
        fun onAgreementClick(pos: Int, v: View)
    }

    class AgreementAdapter(layoutResId: Int, data: List<AgreementModel.Data>) :
        BaseQuickAdapter<AgreementModel.Data, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: AgreementModel.Data?) {
            if (helper == null) return
            // A null item or a null title falls back to a fixed default label, so the row is never
            // left blank.
            helper.setText(R.id.tv_agreement_name, item?.title ?: "其他协议")
        }
    }

    /**
     * Every field has a default, so the model can be built with no arguments; data stays null
     * until it is assigned.
     */
    class AgreementModel(
        var code: Int = -1,
        var msg: String = "null",
        var data: Array<Data>? = null
    ) {
        class Data(
            var title: String = "示例商城入驻协议",
            var agreementContent: String = "http://app.shop.example/agreement/merchant.html"
        )
    }
}
