/*
 * Builds a HintDialog that shows the dialog_p_act layout with two buttons and cannot be dismissed
 * by back or by a touch outside. Callers go through Builder. Each add…ClickListener wraps the
 * given listener so the dialog is dismissed before the listener runs, and create sets the content
 * and the non-cancelable flags and returns the dialog. When the dialog is created, onCreate sets a
 * 16dp side margin on its window.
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
 * 隐私政策对话框（首次启动时展示，同意 / 不同意）
 */
class PActDialog(context: Context) : HintDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window there are no attributes to change, so the margin is skipped.
        if (window == null) return
        val params = window!!.attributes
        // horizontalMargin is a fraction of the screen width, so the 16dp margin in pixels is
        // divided by the width in pixels.
        params.horizontalMargin = ViewHelper.dip2px(context, 16f) / context.resources.displayMetrics.widthPixels
        window!!.attributes = params
    }

    class Builder(context: Context) {
        private var mDialog: PActDialog = PActDialog(context)
        private var mLayout: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_p_act, null, false)

        init {
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        fun addYesClickListener(listener: View.OnClickListener): Builder {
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

        fun create(): PActDialog {
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            return mDialog
        }
    }
}
