/*
 * Builds a dialog for entering a phone verification code, with cancel, confirm and send buttons
 * whose events go to a DialogListener. Showing the dialog, or tapping send, notifies onSendClick
 * and starts a 60-second resend countdown on a background thread. Confirm becomes clickable only
 * while the typed code has the configured length. Configure the Builder first, then call create()
 * to get the dialog.
 */
package com.quaritix.gph.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quaritix.gph.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.sdk27.coroutines.onClick

class IdentityDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(context: Context) {
        /**
         * The dialog is built eagerly, so every setter below edits the same instance that create()
         * returns.
         */
        private var mDialog: IdentityDialog = IdentityDialog(context, R.style.Theme_AppCompat_Dialog)
        private lateinit var mLayout: View
        private var mListener: DialogListener? = null
        private var mCode: String = ""
        private var mCodeLength: Int = 4
        /**
         * Countdown generation: each sendCode increments it, and a background loop whose captured
         * value no longer matches stops touching the send button. Volatile because the UI thread
         * writes it and the worker thread reads it.
         */
        @Volatile
        private var mCountdownId: Int = 0

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_identity_auth, null, false)
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // Every time the dialog is shown, a code is requested and the countdown starts, with a
            // null view passed to the listener.
            mDialog.setOnShowListener {
                sendCode(null)
            }

            mLayout.findViewById<TextView>(R.id.tv_identity_cancel).onClick {
                mListener?.let {
                    it.onCancelClick()
                }
            }
            mLayout.findViewById<TextView>(R.id.tv_identity_yes).onClick {
                mListener?.let {
                    it.onYesClick(mCode)
                }
            }
            // Attaching a click listener makes a view clickable, so confirm is disabled only after
            // its listener is set; the text watcher re-enables it.
            mLayout.findViewById<TextView>(R.id.tv_identity_yes).isClickable = false
            mLayout.findViewById<TextView>(R.id.tv_identity_send).onClick {
                sendCode(it)
            }
            //设置验证码输入框监听
            mLayout.findViewById<EditText>(R.id.et_identity_input_code).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        mCode = it.toString()
                        // Exact match: with the default of 4, "123" and "12345" keep confirm
                        // disabled and "1234" enables it. A later setCodeLength applies only from
                        // the next edit.
                        if (mCodeLength == it.length) {
                            mLayout.findViewById<TextView>(R.id.tv_identity_yes).isClickable = true
                            mLayout.findViewById<TextView>(R.id.tv_identity_yes).textColor = ContextCompat.getColor(context, R.color.color_dialog_clickable)
                        } else {
                            mLayout.findViewById<TextView>(R.id.tv_identity_yes).isClickable = false
                            mLayout.findViewById<TextView>(R.id.tv_identity_yes).textColor = ContextCompat.getColor(context, R.color.color_dialog_unclickable)
                        }
                    }
                }
            })
        }

        //设置发送验证码交互
        private fun sendCode(it: View?) {
            // Taking a new id supersedes any countdown still running from an earlier send.
            val id = ++mCountdownId
            doAsync {
                uiThread {
                    mLayout.findViewById<TextView>(R.id.tv_identity_send).isClickable = false
                }
                for (i in 0..59) {
                    Thread.sleep(1000)
                    // Checked after each one-second sleep, so a superseded loop exits within about
                    // a second; the label counts 60 after the first second down to 1 after the
                    // sixtieth.
                    if (id != mCountdownId) break
                    val time = 60 - i
                    uiThread {
                        if (id == mCountdownId) {
                            mLayout.findViewById<TextView>(R.id.tv_identity_send).text = "${time}秒后重发"
                        }
                    }
                }
                // Runs whether the loop finished or broke, but only the current countdown
                // re-enables the button and shows the resend label.
                uiThread {
                    if (id == mCountdownId) {
                        mLayout.findViewById<TextView>(R.id.tv_identity_send).isClickable = true
                        mLayout.findViewById<TextView>(R.id.tv_identity_send).text = "重发"
                    }
                }
            }
            // Called at once, not after the countdown, with whatever code is currently typed.
            mListener?.onSendClick(mCode, it)
        }

        //监听事件接口实例
        fun addDialogListener(listener: DialogListener): Builder {
            this.mListener = listener
            return this
        }

        //设置输入提示
        fun setPhoneNumber(phone: String): Builder {
            // Shows only the last four characters, so "13800001234" gives 1234; four or fewer
            // characters are shown whole.
            if (phone.length <= 4) {
                mLayout.findViewById<TextView>(R.id.tv_identity_hint).text = "输入手机尾号${phone}接收的验证码"
                return this
            }
            mLayout.findViewById<TextView>(R.id.tv_identity_hint).text = "输入手机尾号${phone.substring(phone.length - 4, phone.length)}接收的验证码"
            return this
        }

        //设置发送按钮文字
        fun setSendTxt(sendTxt: String): Builder {
            mLayout.findViewById<TextView>(R.id.tv_identity_send).text = sendTxt
            return this
        }

        //设置验证码长度
        fun setCodeLength(codeLength: Int): Builder {
            this.mCodeLength = codeLength
            return this

        }

        //返回Dialog对象
        fun create(): IdentityDialog {
            mDialog.setContentView(mLayout)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            return mDialog
        }


    }

    interface DialogListener {
        fun onYesClick(code: String)
        fun onCancelClick()
        fun onSendClick(code: String, view: View?)
    }
}
