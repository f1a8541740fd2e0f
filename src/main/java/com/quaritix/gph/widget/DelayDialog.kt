/*
 * Shows a bottom sheet for extending a yearly or monthly plan, with an amount, a date and an added
 * monthly amount. The Builder inflates the layout and places it in the sheet. It sets a 446dp peek
 * height, and the close icon dismisses the sheet. The agree button is also wired to the optional
 * listener. setMoneyDate fills in the texts, and create returns the dialog.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaritix.gph.R
import com.quaritix.gph.utils.ViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 包年包月 延期底部弹出框
 */
class DelayDialog constructor(context: Context) : BottomSheetDialog(context) {
    class Builder(context: Context) {
        private var mDialog: DelayDialog = DelayDialog(context)
        private var mLayout: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_delay, null, false)
        private var mListener: DialogListener? = null

        init {
            mDialog.setContentView(mLayout)
            // Looked up after setContentView, because only then does mLayout have the sheet
            // container as its parent.
            val mDialogBehavior = BottomSheetBehavior.from((mLayout.parent) as View)
            mDialogBehavior.peekHeight = ViewHelper.dip2px(context, 446f).toInt()
            (mLayout.parent as View).setBackgroundColor(Color.TRANSPARENT)
            mLayout.findViewById<ImageView>(R.id.iv_delay_close).onClick { mDialog.dismiss() }
            // mListener is read when the button is clicked, not here, so a listener added later
            // still receives the click; with no listener, the click does nothing and the sheet
            // stays open.
            mLayout.findViewById<TextView>(R.id.tv_delay_agree).onClick { mListener?.onAgreementClick() }
        }

        /**
         * Both amounts get a leading "￥"; for example, "30" is shown as "￥30". The date string is
         * shown unchanged.
         */
        fun setMoneyDate(moneyStr: String, dateStr: String, otherMoneyStr: String): Builder {
            //金额
            mLayout.findViewById<TextView>(R.id.tv_delay_value).text = "￥$moneyStr"
            //时间
            mLayout.findViewById<TextView>(R.id.tv_delay_date).text = dateStr
            //新增月金额
            mLayout.findViewById<TextView>(R.id.tv_delay_other_value).text = "￥$otherMoneyStr"
            return this
        }

        fun addDialogListener(listener: DialogListener?): Builder {
            // A null value removes any earlier listener.
            mListener = listener
            return this
        }

        fun create(): DelayDialog {
            return mDialog
        }
    }

    interface DialogListener {
        fun onAgreementClick()
    }
}
