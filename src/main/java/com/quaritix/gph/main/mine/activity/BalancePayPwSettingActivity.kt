/*
 * Collects a six-digit balance pay password on an on-screen keypad, asks for it twice, and posts
 * it when both entries match. The activity builds a PayInputAdapter over the six display boxes and
 * twelve key values. The adapter holds the typed digits and calls back when the sixth arrives.
 * onInputFinished clears the boxes and the buffer, then either stores the first entry or compares
 * the second with it. A mismatch drops the stored entry and goes back to the first prompt. A match
 * sends the password with the saved token and closes the screen on success.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.BaseModel
import com.quaritix.reslib.data.api.requestPostAPIWithLoading
import com.quaritix.reslib.utils.SharedPreferencesUtils

/**
 * Sets the six-digit balance pay password: typed once, then again to confirm, then saved on the
 * server. A second entry that differs starts over.
 */
class BalancePayPwSettingActivity : BaseActivity() {

    /**
     * Keypad order for a three-column grid: 1-3, 4-6, 7-9, then blank, 0 and delete. The adapter
     * reads "-1" as the blank key and "-2" as delete.
     */
    private val mInputData = arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "-1", "0", "-2")
    private lateinit var mInputViews: ArrayList<TextView>
    private lateinit var mInputAdapter: PayInputAdapter
    /**
     * Null until the first full entry; it then holds that entry while the confirmation is typed.
     */
    private var mFirstPwd: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_pay_pw_setting)
        findViewById<View>(R.id.iv_pay_pw_back).setOnClickListener { finish() }
        mInputViews = arrayListOf(
            findViewById(R.id.tv_pay_pw_1), findViewById(R.id.tv_pay_pw_2), findViewById(R.id.tv_pay_pw_3),
            findViewById(R.id.tv_pay_pw_4), findViewById(R.id.tv_pay_pw_5), findViewById(R.id.tv_pay_pw_6)
        )
        mInputAdapter = PayInputAdapter(this, mInputViews, mInputData)
        val input = findViewById<RecyclerView>(R.id.rv_pay_pw_input)
        // Three columns turn the twelve keys into a four-row keypad.
        input.layoutManager = GridLayoutManager(this, 3)
        input.adapter = mInputAdapter
        // A tap on any password box makes the keypad visible.
        mInputAdapter.setOnViewsClick { input.visibility = View.VISIBLE }
        mInputAdapter.setOnFinishInput { onInputFinished(it) }
    }

    private fun onInputFinished(pwd: String) {
        // Boxes and buffer are cleared before every branch, so the next six digits start again at
        // the first box.
        for (view in mInputViews) {
            view.text = ""
        }
        mInputAdapter.reset()
        val first = mFirstPwd
        if (first == null) {
            mFirstPwd = pwd
            findViewById<TextView>(R.id.tv_pay_pw_title).setText(R.string.str_pay_pw_again)
        } else if (first != pwd) {
            // With the first entry dropped, the next full entry counts as a new first entry.
            mFirstPwd = null
            findViewById<TextView>(R.id.tv_pay_pw_title).setText(R.string.str_pay_pw_input)
            showMsg(getString(R.string.str_pay_pw_differ))
        } else {
            // Runs only when both entries are equal. The value stored under "token" is sent with
            // the password, and the message and finish happen only in the success callback.
            requestPostAPIWithLoading<BaseModel>(
                "/userbalanceoperaterecords/setBalancePassword",
                "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
                "balancePassword" to pwd
            ) {
                showMsg(getString(R.string.str_pay_pw_set))
                finish()
            }
        }
    }

    /**
     * The keypad of a six-box password entry. Keys are the digits plus "-1" (a blank key) and "-2"
     * (delete the last digit). Each digit shows as a dot in the next box; the sixth calls the
     * finish listener with the digits. A tap on a box calls the views-click listener.
     */
    class PayInputAdapter(
        private val context: Context,
        private val views: ArrayList<TextView>,
        private val data: ArrayList<String>
    ) : RecyclerView.Adapter<PayInputAdapter.KeyHolder>() {

        /**
         * Digits typed so far; the buffer's length is also the index of the next box to fill.
         */
        private val mInput = StringBuilder()
        /**
         * No-op defaults let a key press work before any listener is set.
         */
        private var mOnFinishInput: (String) -> Unit = {}
        private var mOnViewsClick: () -> Unit = {}

        init {
            // Each box calls whatever views-click listener is set at the time of the tap, so a
            // listener set later still takes effect.
            for (view in views) {
                view.setOnClickListener { mOnViewsClick() }
            }
        }

        fun setOnFinishInput(listener: (String) -> Unit) {
            mOnFinishInput = listener
        }

        fun setOnViewsClick(listener: () -> Unit) {
            mOnViewsClick = listener
        }

        /** Forgets the digits typed so far (the boxes are cleared by the caller). */
        fun reset() {
            mInput.setLength(0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
            return KeyHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_input, parent, false) as TextView)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: KeyHolder, position: Int) {
            val key = data[position]
            // The blank key shows nothing, delete shows its string resource, and digits show
            // themselves.
            holder.key.text = when (key) {
                "-1" -> ""
                "-2" -> context.getString(R.string.str_pay_pw_delete)
                else -> key
            }
            holder.key.setOnClickListener { press(key) }
        }

        private fun press(key: String) {
            when (key) {
                "-1" -> return
                "-2" -> if (mInput.isNotEmpty()) {
                    mInput.setLength(mInput.length - 1)
                    views[mInput.length].text = ""
                }
                else -> if (mInput.length < views.size) {
                    // The box shows a dot, while the real digit goes into the buffer.
                    views[mInput.length].text = "●"
                    mInput.append(key)
                    if (mInput.length == views.size) {
                        // Fires when the buffer fills every box. The buffer is not cleared here,
                        // so the listener must call reset, as onInputFinished does.
                        mOnFinishInput(mInput.toString())
                    }
                }
            }
        }

        class KeyHolder(val key: TextView) : RecyclerView.ViewHolder(key)
    }
}
