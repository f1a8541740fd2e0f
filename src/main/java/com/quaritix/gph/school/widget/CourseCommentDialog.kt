/*
 * Builds a comment dialog with a live character counter and a confirm button that passes the typed
 * text to a callback. The Builder creates one dialog up front and inflates the layout once. It
 * watches the EditText to update the counter. addRightButton must be called before the user taps
 * confirm, and create or show attaches the layout. The dialog sizes its own window in onCreate.
 */
package com.quaritix.gph.school.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quaritix.gph.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class CourseCommentDialog(context: Context,themeResId: Int = R.style.HintDialog):Dialog(context,themeResId) {

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // With no window the dialog keeps the theme's default size.
        if (window ==  null){
            return
        }
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // These attributes override the height set by setLayout, so the window spans the full
        // width but is only as tall as its content.
        val lp = this.window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.window!!.attributes = lp
    }

    class Builder(context: Context,var color: Int = ContextCompat.getColor(context, R.color.colorPrimary)):TextWatcher{

        private var mDialog = CourseCommentDialog(context,R.style.HintDialog)

        private var mRightButtonListener: (CourseCommentDialog,String) -> Unit = {_ ,_ -> }

        private var mLayout: View

        private var mContent:String = ""

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_course_comment, null, false)
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            mLayout.findViewById<EditText>(R.id.et_dialog_comment_content).addTextChangedListener(this)
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * A null sequence returns before any view changes. For example, 121 characters shows
         * "121/120" in the warning color, and deleting one restores the normal color, because only
         * lengths above 120 switch it.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mContent = s?.toString()?:return
            mLayout.findViewById<TextView>(R.id.tv_dialog_comment_count)?.text = "${mContent?.length}/120"
            if (mContent!!.length > 120){
                mLayout.findViewById<TextView>(R.id.tv_dialog_comment_count)?.setTextColor(ContextCompat.getColor(mDialog.context,R.color.startup_color_app))
            }else{
                mLayout.findViewById<TextView>(R.id.tv_dialog_comment_count)?.setTextColor(ContextCompat.getColor(mDialog.context,R.color.color_sub_title))
            }
        }

        fun addRightButton(listener: (CourseCommentDialog,String) -> Unit = { _, _ -> }): Builder {
            // The click reads the EditText at tap time, so the callback gets the text currently on
            // screen; a later call replaces this click handler.
            mLayout.findViewById<TextView>(R.id.tv_dialog_comment_setting).onClick {
                    listener(mDialog,mLayout.findViewById<EditText>(R.id.et_dialog_comment_content).text.toString())
            }
            mRightButtonListener = listener
            return this
        }

        fun create(): CourseCommentDialog {
            // This runs on every create, so show can be called again and reuses the same dialog.
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            return mDialog
        }
        fun show(){
            create().show()
        }

    }
}
