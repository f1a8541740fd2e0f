/*
 * Shows a full-width dialog whose background image reflects a status and that dismisses itself
 * after 1200 ms. The Builder inflates dialog_status, and create picks the background for status 0,
 * 1 or 2. It also turns off back-press and outside-touch cancelling. show posts a delayed message
 * to SDHandler, and handling that message dismisses the dialog.
 */
package com.quaritix.gph.fix.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaritix.gph.R
import org.jetbrains.anko.backgroundResource

class StatusDialog(context: Context,themeResId:Int = R.style.StatusDialog): Dialog(context,themeResId) {

    private val mHandler = SDHandler(this)
    class Builder(context: Context){
        private val mDialog:StatusDialog
        private val mLayout:View
        init {
            mDialog = StatusDialog(context,R.style.StatusDialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_status,null,false)
            mDialog.addContentView(mLayout,ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        fun create(status:Int):StatusDialog{

            // Any other status leaves the layout's own background unchanged.
            when(status){
                0 -> mLayout.findViewById<ConstraintLayout>(R.id.cl_fix_status).backgroundResource = R.mipmap.ic_fix_bill_receive_accept
                1 -> mLayout.findViewById<ConstraintLayout>(R.id.cl_fix_status).backgroundResource = R.mipmap.ic_fix_bill_receive_close
                2 -> mLayout.findViewById<ConstraintLayout>(R.id.cl_fix_status).backgroundResource = R.mipmap.ic_fix_bill_receipt_succeed
            }
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            return mDialog
        }
        fun show(status:Int){
            create(status).show()
        }
    }
    /**
     * Clears the decor padding and stretches the window to full width with a height that wraps its
     * content. This step is skipped when there is no window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window == null) {
            return
        }
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val lp = window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    override fun show() {
        super.show()
        // Removing any pending message first means a repeated show restarts the 1200 ms countdown
        // instead of letting an earlier one dismiss the dialog sooner.
        mHandler.removeMessages(0x0010)
        mHandler.sendEmptyMessageDelayed(0x0010,1200)
    }

    /**
     * Handler() binds to the looper of the thread that creates the dialog. Every message it
     * receives dismisses the dialog, whatever its what value.
     */
    private class SDHandler(dialog: StatusDialog):Handler(){
        var dialog:StatusDialog
        init {
            this.dialog = dialog
        }
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            dialog.dismiss()
        }
    }
}
