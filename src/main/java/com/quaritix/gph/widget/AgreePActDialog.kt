/*
 * Shows a privacy-agreement dialog that is built through the nested Builder. The Builder inflates
 * the dialog layout and attaches it to the dialog; addYesClickListener and addNoClickListener then
 * wire the two text buttons. create returns a dialog that cannot be cancelled, so only those
 * buttons close it. In onCreate, a side margin of 16dp is applied to the dialog window.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quaritix.gph.R
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.widget.HintDialog

/**
 * 隐私协议对话框
 */
class AgreePActDialog(context: Context) : HintDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window == null) return
        val params = window!!.attributes
        // horizontalMargin is a fraction of the screen width, not pixels. For example, if dip2px
        // gives 48 on a 1080-pixel-wide screen, the margin is 48 / 1080 ≈ 0.044.
        params.horizontalMargin = ViewHelper.dip2px(context, 16f) / context.resources.displayMetrics.widthPixels
        window!!.attributes = params
    }

    class Builder(context: Context) {
        private var mDialog: AgreePActDialog = AgreePActDialog(context)
        private var mLayout: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_agree_p_act, null, false)

        init {
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        fun addYesClickListener(listener: View.OnClickListener): Builder {
            // The dialog is dismissed before the caller's listener runs, so the listener never
            // sees it still showing. Without this call the button does not close the dialog.
            mLayout.findViewById<TextView>(R.id.tv_pact_yes).setOnClickListener { v ->
                mDialog.dismiss()
                listener.onClick(v)
            }
            return this
        }

        fun addNoClickListener(listener: View.OnClickListener): Builder {
            mLayout.findViewById<TextView>(R.id.tv_pact_no).setOnClickListener { v ->
                mDialog.dismiss()
                listener.onClick(v)
            }
            return this
        }

        fun create(): AgreePActDialog {
            mDialog.setContentView(mLayout)
            // With cancel and outside touches disabled, the dialog stays open until a button with
            // a listener is pressed.
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            return mDialog
        }
    }
}
