/*
 * Asks whether to end employment early while the order is still short of workers. Only the right
 * button calls requestStartWorkAPI, and back or outside taps just dismiss the dialog.
 */
package com.quaritix.gph.fix

import com.quaritix.reslib.widget.HintDialog

/**
 * 显示提前结束雇佣的提示对话框
 */
fun FixBillDetailActivity.showEndEmploymentDialog() {
    HintDialog.Builder(this@showEndEmploymentDialog)
        // 设置标题内容
        .addTitle("提示")
        // 设置主要内容
        .addContent("还未凑齐订单所需人数，是否需要提前结束雇佣？")
        // 设置取消按钮文字显示
        .addLeftButton("取消")
        // 设置确定按钮文字显示
        .addRightButton("结束雇佣"){
            requestStartWorkAPI()
        }
        //监听返回键事件
        .addCancelable(true)
        // 触摸非对话框部分是否取消显示
        .addCanceledOnTouchOutside(true)
        .show()
}
