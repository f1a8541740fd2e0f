/*
 * Builds a cancelable dialog offering two choices, chat and call, and reports the tapped choice to
 * a listener. The Builder constructs the dialog and inflates its layout right away;
 * setChatItemClickListener wires both buttons, and create or show finishes and returns the dialog.
 * Each button calls its listener method with the dialog, then dismisses it. When created, the
 * window drops its padding and spans the screen width at its content's height.
 */
package com.quaritix.gph.fix.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaritix.gph.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChatDialog(context: Context, themeResId: Int = R.style.HintDialog) : Dialog(context, themeResId) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The later attributes assignment overrides the full height from setLayout with wrap-content.
    window?.run {
      decorView.setPadding(0, 0, 0, 0)
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      attributes = attributes.apply {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
      }
    }
  }


  class Builder(context: Context) {

    private lateinit var mDialog: ChatDialog
    private lateinit var mLayout: View
    private var mListener: ChatItemClickListener? = null

    init {
      mDialog = ChatDialog(context, R.style.HintDialog)
      val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      mLayout = inflater.inflate(R.layout.dialog_chat, null, false)
      mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setChatItemClickListener(listener: ChatItemClickListener): Builder {
      mListener = listener
      // Handlers exist only after this call, so if it is never called both buttons do nothing.
      mLayout.findViewById<View>(R.id.v_chat_chat).onClick {
        mListener?.onChatClick(mDialog)
        mDialog.dismiss()
      }
      mLayout.findViewById<View>(R.id.v_chat_call).onClick {
        mListener?.onCallClick(mDialog)
        mDialog.dismiss()
      }
      return this
    }

    fun create(): ChatDialog {
      // Replaces the content added in init with the same layout.
      mDialog.setContentView(mLayout)
      mDialog.setCancelable(true)
      mDialog.setCanceledOnTouchOutside(true)
      return mDialog
    }

    fun show() {
      create().show()
    }
  }

  interface ChatItemClickListener {

    fun onChatClick(dialog: ChatDialog)
    fun onCallClick(dialog: ChatDialog)
  }
}
