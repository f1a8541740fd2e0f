/*
 * Builds a prompt in steps. The Builder makes one HintDialog, inflates its layout, hides every
 * part and sets the layout as the dialog's content; each add call then fills and reveals one part.
 * Only added parts show. create returns the dialog without showing it, and show shows and returns
 * that same instance.
 */
package com.quaritix.reslib.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quaritix.reslib.R

/**
 * A small prompt: title, text and one or two buttons. Built with [Builder]; other dialogs of the
 * app extend it for its window style.
 */
open class HintDialog(context: Context) : Dialog(context, R.style.HintDialog) {

    /**
     * Each button closes the dialog and then runs its action, which receives the dialog.
     */
    class Builder(context: Context) {
        private val mDialog = HintDialog(context)
        /**
         * Inflated without a parent; the dialog's window becomes its parent once init hands it to
         * setContentView.
         */
        private val mLayout: View = LayoutInflater.from(context).inflate(R.layout.reslib_dialog_hint, null, false)
        private val mTitle: TextView = mLayout.findViewById(R.id.tv_reslib_hint_title)
        private val mContent: TextView = mLayout.findViewById(R.id.tv_reslib_hint_content)
        private val mLeft: TextView = mLayout.findViewById(R.id.tv_reslib_hint_left)
        private val mRight: TextView = mLayout.findViewById(R.id.tv_reslib_hint_right)

        /**
         * color: text colour of the right-hand button.
         */
        constructor(context: Context, color: Int) : this(context) {
            // Runs after the primary constructor and init, so the buttons are already found and
            // hidden.
            mRight.setTextColor(color)
        }

        /**
         * The property initialisers above run first, in order, so every view exists before it is
         * hidden here. A part stays hidden unless its add call runs.
         */
        init {
            mTitle.visibility = View.GONE
            mContent.visibility = View.GONE
            mLeft.visibility = View.GONE
            mRight.visibility = View.GONE
            mDialog.setContentView(mLayout)
        }

        fun addTitle(title: String?): Builder {
            mTitle.text = title
            mTitle.visibility = View.VISIBLE
            return this
        }

        fun addContent(content: String?): Builder {
            mContent.text = content
            mContent.visibility = View.VISIBLE
            return this
        }

        /**
         * Calling this again on the same button replaces its text and its action, because the
         * click listener is set anew.
         */
        fun addLeftButton(text: String, listener: (HintDialog) -> Unit = {}): Builder {
            bindButton(mLeft, text, listener)
            return this
        }

        fun addRightButton(text: String, listener: (HintDialog) -> Unit = {}): Builder {
            bindButton(mRight, text, listener)
            return this
        }

        fun addCancelable(cancelable: Boolean): Builder {
            mDialog.setCancelable(cancelable)
            return this
        }

        fun addCanceledOnTouchOutside(cancel: Boolean): Builder {
            mDialog.setCanceledOnTouchOutside(cancel)
            return this
        }

        fun create(): HintDialog = mDialog

        fun show(): HintDialog {
            mDialog.show()
            return mDialog
        }

        private fun bindButton(button: TextView, text: String, listener: (HintDialog) -> Unit) {
            button.text = text
            button.visibility = View.VISIBLE
            button.setOnClickListener {
                // Dismisses before running the action, so the action sees the dialog already
                // closed and may show another.
                mDialog.dismiss()
                listener(mDialog)
            }
        }
    }
}
