/*
 * Shows the result of an IOU repayment. The payStatus int extra picks both the message and the
 * image: 0, which is also the default when the extra is missing, means failure, and any other
 * value means success.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_iou_repay_result.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOURepayResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_repay_result)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        iv_iou_repay_result_back.onClick {
            finish()
        }

        //支付结果
        val payStatus = intent.getIntExtra("payStatus", 0)
        //显示相关内容
        tv_iou_repay_result_status.text = if (payStatus == 0) "支付失败！" else "支付成功，您的还款已提交！"
        // Uses the same payStatus test as the text, so the image always matches the message.
        iv_iou_repay_result_status.imageResource =
                if (payStatus == 0) R.mipmap.img_audit_nothing else R.mipmap.img_audit_succeed
    }
}
