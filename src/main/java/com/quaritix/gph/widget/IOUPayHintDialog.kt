/*
 * Builds a payment hint dialog on top of HintDialog. The Builder inflates its layout in init and
 * lets callers set the amount text and a submit click listener on that layout. create sets the
 * cancel rules and returns the single dialog it built. When the dialog is created, onCreate gives
 * its window a horizontal margin.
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

class IOUPayHintDialog(context: Context):HintDialog(context){

    class Builder(context: Context){
        private var mDialog = IOUPayHintDialog(context)
        private var mLayout: View

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            //解析xml文件
            mLayout = inflater.inflate(R.layout.dialog_iou_pay_hint, null)
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        fun setMoney(money:String):Builder{
            mLayout.findViewById<TextView>(R.id.tv_iou_pay_value).text=money
            return this
        }

        fun addSubmitClickListener(listener: View.OnClickListener):Builder{
            mLayout.findViewById<TextView>(R.id.tv_iou_pay_submit)
                .setOnClickListener(listener)
            return this
        }

        fun create():IOUPayHintDialog{
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            return mDialog
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns early when the dialog has no window, leaving the default window attributes.
        val window=window?:return
        val params=window.attributes
        // horizontalMargin is a fraction of the screen width, so 16dp in pixels is divided by
        // widthPixels; if that yields 48 px on a 1080 px-wide screen, the margin is about 0.044.
        params.horizontalMargin= ViewHelper.dip2px(context,16f) / context.resources.displayMetrics.widthPixels
        window.attributes=params
    }
}
