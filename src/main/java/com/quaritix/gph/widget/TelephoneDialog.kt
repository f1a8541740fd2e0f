/*
 * Builds a call-prompt dialog on top of HintDialog. The Builder inflates dialog_telephone and
 * fills in a number and its header. Taps on the number go to a TelephoneClickListener, while the
 * cancel text dismisses the dialog. create sets that layout as content and makes the dialog
 * cancelable by back press or an outside touch. onCreate then insets the window horizontally by a
 * margin derived from 24 and the screen width.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.quaritix.gph.R
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.widget.HintDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class TelephoneDialog(context: Context) : HintDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no window, the margin step is skipped.
        with(window ?: return) {
            attributes = attributes.apply {
                // horizontalMargin is a fraction of the container width, so the pixel value is
                // divided by widthPixels; if dip2px returned 72 on a 1080-pixel-wide screen, the
                // margin would be 72 / 1080 ≈ 0.067.
                horizontalMargin = ViewHelper.dip2px(this@TelephoneDialog.context, 24f) /
                        this@TelephoneDialog.context.resources.displayMetrics.widthPixels.toFloat()
            }
        }
    }

    class Builder(context: Context) {
        private val mDialog: TelephoneDialog = TelephoneDialog(context)
        private val mLayout: View
        private var mListener: TelephoneClickListener? = null

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_telephone, null, false)
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

            // mListener is read at tap time, so a listener set after construction still receives
            // the tap, and a tap with no listener does nothing.
            mLayout.findViewById<TextView>(R.id.tv_telephone_dialog_number1)
                    .onClick { mListener?.onTopPhoneClick() }
            mLayout.findViewById<TextView>(R.id.tv_telephone_dialog_cancel)
                    .onClick { mDialog.dismiss() }
        }

        /**
         * phoneNumber 显示在号码栏
         * convert    显示在标题栏
         */
        fun setTopPhoneNumber(phoneNumber: String, convert: String): Builder {
            mLayout.findViewById<TextView>(R.id.tv_telephone_dialog_number1).text = phoneNumber
            mLayout.findViewById<TextView>(R.id.tv_telephone_dialog_header1).text = convert
            return this
        }


        /**
         * 设置号码点击监听器
         */
        fun addTelephoneClickListener(listener: TelephoneClickListener): Builder {
            mListener = listener
            return this
        }

        fun create(): TelephoneDialog {
            // Sets the same view as content again, replacing what init added, and enables cancel
            // on back press and outside touch; call create before showing.
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            return mDialog
        }
    }

    interface TelephoneClickListener {
        fun onTopPhoneClick()
    }
}
