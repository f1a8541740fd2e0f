/*
 * Shows a bottom-sheet payment-password entry in which six TextViews act as digit cells, fed by a
 * three-column RecyclerView keypad driven by BalancePayPwSettingActivity.PayInputAdapter. The
 * Builder inflates dialog_pay and sets it as content first, so the findViewById calls made from
 * onCreate find their views. After show, the dialog waits 300 ms off the main thread and then
 * slides the keypad in. When the adapter reports a finished entry, the cells and adapter are
 * cleared. The single stored listener then receives true, the entered string and the dialog
 * itself, and dismissing is left to that listener.
 */
package com.quaritix.gph.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaritix.gph.R
import com.quaritix.gph.main.mine.activity.BalancePayPwSettingActivity
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.utils.ToastHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.uiThread

class PayDialog(context: Context) : BottomSheetDialog(context), IResponseAPI {

    override fun obtainContext(): Context = context
    private fun showMsg(msg: String?) {
        ToastHelper.makeToast(context, msg ?: "null")
    }

    /**
     * Twelve keypad entries in display order, which fill four rows of three columns; the adapter
     * receives this list as is, including the "-1" and "-2" entries.
     */
    private val mInputData = arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "-1", "0", "-2")
    private lateinit var mInputViews: ArrayList<TextView>
    private lateinit var mInputAdapter: BalancePayPwSettingActivity.PayInputAdapter
    private var mInputIsDisplay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * Runs from onCreate, and every lookup is force-unwrapped, so it throws if the content view
     * lacks any of these IDs.
     */
    private fun initData() {
        mInputViews = arrayListOf<TextView>(
                findViewById(R.id.tv_dialog_pay_1)!!,
                findViewById(R.id.tv_dialog_pay_2)!!,
                findViewById(R.id.tv_dialog_pay_3)!!,
                findViewById(R.id.tv_dialog_pay_4)!!,
                findViewById(R.id.tv_dialog_pay_5)!!,
                findViewById(R.id.tv_dialog_pay_6)!!)
        findViewById<ImageView>(R.id.iv_dialog_pay_close)!!.onClick { dismiss() }
        mInputAdapter = BalancePayPwSettingActivity.PayInputAdapter(context, mInputViews, mInputData)
        findViewById<RecyclerView>(R.id.gl_dialog_pay_input)!!.adapter = mInputAdapter
        val layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.gl_dialog_pay_input)!!.layoutManager = layoutManager
        // Completing input goes to requestPayPwdCheckAPI, and tapping the cells brings the keypad
        // back through startInput.
        mInputAdapter.setOnFinishInput { requestPayPwdCheckAPI(it) }
        mInputAdapter.setOnViewsClick { startInput() }

    }

    fun startInput() {
        findViewById<RecyclerView>(R.id.gl_dialog_pay_input)!!.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.gl_dialog_pay_input)!!.startAnimation(
                AnimationUtils.loadAnimation(
                        context, R.anim.anim_translate_input))
        mInputIsDisplay = true
    }

    /**
     * Cells and adapter are cleared before the listener runs, so a rejected password can be
     * entered again in the same dialog without stale digits.
     */
    private fun requestPayPwdCheckAPI(pwd: String) {
        for (item in mInputViews) {
            item.text = ""
        }
        mInputAdapter.reset()
        mListener.invoke(true, pwd, this)
    }

    /**
     * The no-op default keeps the invoke call valid when no listener was set;
     * addInputFinishListener replaces it, so only the last listener passed in is kept.
     */
    private var mListener: (Boolean, String, PayDialog) -> Unit = { _, _, _ -> }
    fun addInputFinishListener(listener: (Boolean, String, PayDialog) -> Unit) {
        mListener = listener
    }

    override fun show() {
        super.show()
        doAsync {
            // Sleeps on a background thread and then switches to the UI thread, because startInput
            // changes view visibility and starts an animation.
            Thread.sleep(300)
            uiThread { startInput() }
        }
    }

    /**
     * create returns the same dialog instance on every call, and its content was already set in
     * init.
     */
    class Builder(context: Context) {
        private val mDialog: PayDialog = PayDialog(context)
        private val mLayout: View

        init {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mLayout = inflater.inflate(R.layout.dialog_pay, null, false)
            mDialog.setContentView(mLayout)
        }

        fun addInputFinishListener(listener: (Boolean, String, PayDialog) -> Unit): Builder {
            mDialog.addInputFinishListener(listener)
            return this
        }

        fun create(): PayDialog {
            return mDialog
        }

        fun show() {
            create().show()
        }
    }

}
