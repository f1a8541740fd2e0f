/*
 * Collects a chat price and a number of days in a dialog and hands them to a listener. Builder
 * inflates the layout once and restricts the amount field with CashierInputFilter. On confirm, the
 * button checks the fields in turn and sends ChatItemClickListener either an error message or both
 * raw strings. The confirm and cancel buttons respond only after setChatItemClickListener has been
 * called, so it should come before show(), which goes through create() to set the content and the
 * cancel behaviour.
 */
package com.quaritix.gph.fix.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.quaritix.gph.R
import com.quaritix.gph.utils.CashierInputFilter
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Description: 聊天价格弹窗
 */
class MasterChatPriceDialog : Dialog {


    constructor(context: Context, themeResId: Int = R.style.HintDialog) : super(context, themeResId) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window ?: return
        // Zero decor padding plus the attributes below give a window as wide as the screen and
        // only as tall as its content; the later WRAP_CONTENT height overrides the MATCH_PARENT
        // height set by setLayout.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val attributes = window.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }

    class Builder(context: Context) {
        private var mDialog: MasterChatPriceDialog
        private  var mLayout: View
        private  var mListener: ChatItemClickListener? = null

        init {
            mDialog = MasterChatPriceDialog(context, R.style.HintDialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_chat_price, null, false)
            mLayout.findViewById<EditText>(R.id.tv_money).filters = arrayOf<InputFilter>(CashierInputFilter())
            mDialog.addContentView(mLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        /**
         * 设置价格确认监听
         * @param listener 接收金额、天数或错误提示
         * @return 当前 Builder
         */
        fun setChatItemClickListener(listener: ChatItemClickListener): Builder {
            mListener = listener
            mLayout.findViewById<TextView>(R.id.tv_sure).onClick {
                // Checks run top to bottom and stop at the first failure: an amount of "0" gives
                // the invalid-amount message before the day field is read, and the dialog stays
                // open on every error.
                when{
                    mLayout.findViewById<EditText>(R.id.tv_money).text.length == 0 -> mListener?.onErrorClick("请输入金额")
                    mLayout.findViewById<EditText>(R.id.tv_money).text.toString().toDouble() <=0 -> mListener?.onErrorClick("请输入正确金额")
                    mLayout.findViewById<EditText>(R.id.tv_day).text.length == 0 -> mListener?.onErrorClick("请输入天数")
                    mLayout.findViewById<EditText>(R.id.tv_day).text.toString().toInt() == 0 -> mListener?.onErrorClick("请输入天数")
                    else -> {
                        // Values go out as the unparsed text, so "12.50" stays "12.50"; only this
                        // branch dismisses the dialog.
                        mListener?.onChatClick(mLayout.findViewById<EditText>(R.id.tv_money).text.toString(),mLayout.findViewById<EditText>(R.id.tv_day).text.toString())
                        mDialog.dismiss()
                    }
                }
            }
            mLayout.findViewById<TextView>(R.id.tv_delete).onClick {
                mDialog.dismiss()
            }
            return this
        }

        /**
         * 创建 Dialog
         *
         * @return 配置好的 Dialog
         */
        fun create(): MasterChatPriceDialog {
            // Replaces the view added in init with the same layout; show() calls this on every
            // invocation.
            mDialog!!.setContentView(mLayout!!)
            mDialog!!.setCancelable(true)
            mDialog!!.setCanceledOnTouchOutside(true)
            return mDialog!!
        }

        /**
         * 显示
         */
        fun show() {
            create().show()
        }


    }

    /**
     * onChatClick receives the amount and then the days as typed; onErrorClick receives a
     * user-facing message.
     */
    interface ChatItemClickListener {
        fun onChatClick(price: String, day: String)
        fun onErrorClick(error: String)
    }
}
