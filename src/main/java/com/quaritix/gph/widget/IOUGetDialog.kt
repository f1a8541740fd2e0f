/*
 * Builds a dialog for claiming either integral or a coupon. The Builder inflates the layout once
 * in its init block and wires the claim and close buttons. setGetType switches the views to the
 * coupon variant. create then applies the content view and cancel rules and returns the one dialog
 * instance the Builder built. Claim clicks are forwarded to a DialogListener together with the
 * current type.
 */
package com.quaritix.gph.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaritix.gph.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 领取积分/优惠卷
 */
class IOUGetDialog(context: Context, themeId:Int): Dialog(context,themeId){

    /**
     * Type codes passed to setGetType and echoed back through onGetClick; any value other than
     * GET_TYPE_INTEGRAL takes the coupon branch of refreshType.
     */
    companion object{
        const val GET_TYPE_INTEGRAL=0
        const val GET_TYPE_COUPON=1
    }

    class Builder(context: Context){
        private var mListener: DialogListener? = null
        private var mType=GET_TYPE_INTEGRAL
        private var mDialog = IOUGetDialog(context, R.style.Theme_AppCompat_Dialog)
        private var mLayout: View

        init {
            //获取LayoutInflate实例
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            //解析xml文件
            mLayout = inflater.inflate(R.layout.dialog_iou_get, null)
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
            // Clears the window background so only the inflated layout's own drawing shows around
            // the content.
            mDialog.window?.decorView?.backgroundColor=Color.TRANSPARENT

            mLayout.findViewById<TextView>(R.id.tv_iou_get_get).onClick {
                // mType is read when the click happens, so the listener gets whichever type was
                // set last, even if setGetType runs after this handler is attached.
                mListener?.onGetClick(mType)
            }

            mLayout.findViewById<ImageView>(R.id.iv_iou_get_close).onClick {
                mDialog.dismiss()
            }
        }

        private fun refreshType(){
            // 积分类型沿用布局默认状态
            if(mType==GET_TYPE_INTEGRAL) return
            // Hides the integral amount, unit and image and shows the coupon block; nothing in
            // this class sets these views back to visible.
            mLayout.findViewById<TextView>(R.id.tv_iou_get_integral).visibility=View.GONE
            mLayout.findViewById<TextView>(R.id.tv_iou_get_integral_unit).visibility=View.GONE
            mLayout.findViewById<ImageView>(R.id.iv_iou_get_img).visibility=View.GONE
            mLayout.findViewById<TextView>(R.id.tv_iou_get_hint).text="使用白条得优惠券哦"

            mLayout.findViewById<ConstraintLayout>(R.id.cl_iou_get_coupon).visibility=View.VISIBLE
        }

        fun addListener(listener: DialogListener):Builder {
            mListener = listener
            return this
        }

        fun setGetType(type:Int):Builder{
            mType=type
            refreshType()
            return this
        }

        /**
         * Each call returns the same dialog, and it shows the same layout, so builder calls made
         * after create still change what it displays.
         */
        fun create(): IOUGetDialog {
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            return mDialog
        }


    }

    interface DialogListener{
        fun onGetClick(type: Int)
    }

}
