package com.quaritix.reslib.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quaritix.reslib.R

/**
 * The loading layer shown while a request runs: a spinner with an optional line of text.
 */
class WaitingLayer(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var mMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reslib_waiting_layer)
        bindMessage()
    }

    override fun show() {
        super.show()
        current = this
    }

    override fun dismiss() {
        super.dismiss()
        if (current === this) current = null
    }

    fun setMessage(msg: String?) {
        mMessage = msg
        bindMessage()
    }

    private fun bindMessage() {
        val textView = findViewById<TextView>(R.id.tv_waiting_layer_msg) ?: return
        textView.text = mMessage ?: ""
        textView.visibility = if (mMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /** The layer shown last, while it is still showing. */
        internal var current: WaitingLayer? = null
    }
}
