/*
 * Shows the outcome of an IOU request as a succeeded or failed screen, chosen from an integer
 * status in the launching intent. onCreate sets the layout and a transparent, light-mode status
 * bar, then calls initData. initData reads the status, sends the back arrow to MainActivity and
 * dispatches to one show method. Each show method hides one container layout and shows the other,
 * so only one outcome is visible.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.view.View

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_iou_result.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class IOUResultActivity : BaseActivity() {
    companion object {
        /**
         * These keys name the extras a caller puts in the intent; the status extra takes one of
         * the INTENT_STATUS values below.
         */
        const val INTENT_STATUS_KEY = "com.quaritix.gph.IOUResultActivity.Intent.key.status"
        const val INTENT_HINT_KEY = "com.quaritix.gph.IOUResultActivity.Intent.key.hint"
        const val INTENT_PHONE_KEY = "com.quaritix.gph.IOUResultActivity.Intent.key.phone"
        const val INTENT_STATUS_SUCCEED = 1
        const val INTENT_STATUS_LOADING = 3
        const val INTENT_STATUS_FAILED = 5
    }

    /**
     * Holds INTENT_STATUS_FAILED. initData overwrites it from the intent before it is read.
     */
    private var mStatus = INTENT_STATUS_FAILED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_result)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)

        // initData must run after setContentView, because it reaches the layout's views through
        // synthetic properties.
        initData()
    }

    private fun initData() {
        // A missing status extra falls back to failed. An unlisted value such as 2 matches no
        // branch, leaving the layout as inflated.
        mStatus = intent.getIntExtra(INTENT_STATUS_KEY, INTENT_STATUS_FAILED)
        iv_iou_result_back.onClick {
            startActivity<MainActivity>()
        }
        when (mStatus) {
            INTENT_STATUS_SUCCEED -> showSucceed()
            INTENT_STATUS_LOADING -> showLoading()
            INTENT_STATUS_FAILED -> showFailed()
        }
    }

    private fun showFailed() {
        iv_iou_result_status.imageResource = R.mipmap.img_audit_nothing
        cl_iou_result_succeed.visibility = View.GONE
        cl_iou_result_failed.visibility = View.VISIBLE
        // Both texts come straight from the intent's phone and hint extras; a missing extra yields
        // null, which shows as empty text.
        tv_iou_result_hint_phone_number.text = intent.getStringExtra(INTENT_PHONE_KEY)
        tv_iou_result_hint_sub_title.text = intent.getStringExtra(INTENT_HINT_KEY)
        tv_iou_result_back_home_failed.onClick {
            startActivity<MainActivity>()
        }
        tv_iou_result_retry_failed.onClick {

        }
    }

    private fun showLoading() {

    }

    private fun showSucceed() {
        iv_iou_result_status.imageResource = R.mipmap.img_audit_succeed
        cl_iou_result_failed.visibility = View.GONE
        cl_iou_result_succeed.visibility = View.VISIBLE
        tv_iou_result_back_home_succeed.onClick {
            startActivity<MainActivity>()
        }
        tv_iou_result_see_iou.onClick {

        }
    }
}
