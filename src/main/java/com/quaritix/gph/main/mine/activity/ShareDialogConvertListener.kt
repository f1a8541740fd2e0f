/*
 * Wires the buttons of the share dialog to IntegralProductDetailActivity. The two WeChat targets
 * call shareWX with 0 or 1. Weibo, QQ and QZone call sharePlat with the platform's NAME constant.
 * Cancel dismisses the dialog.
 */
package com.quaritix.gph.main.mine.activity

import android.view.View

import com.quaritix.gph.R
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

class ShareDialogConvertListener(activity: IntegralProductDetailActivity): ViewConvertListener() {
    private val activity = activity

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        // The dialog is handed to the activity before any button can be clicked, so the activity
        // holds it whenever a share call runs.
        activity.mShareDialog=dialog
        holder.setOnClickListener(R.id.wechat, View.OnClickListener {
            //微信好友
            activity.shareWX(0)
        })
        holder.setOnClickListener(R.id.ll_wxquan, View.OnClickListener {
            //微信朋友圈
            activity.shareWX(1)
        })
        holder.setOnClickListener(R.id.ll_weibo, View.OnClickListener {
            //新浪微博
            activity.sharePlat(SinaWeibo.NAME)
        })
        holder.setOnClickListener(R.id.ll_qq, View.OnClickListener {
            //QQ好友
            activity.sharePlat(QQ.NAME)
        })
        holder.setOnClickListener(R.id.ll_qqzone, View.OnClickListener {
            //QQ空间
            activity.sharePlat(QZone.NAME)
        })
        holder.setOnClickListener(R.id.cancel_share, View.OnClickListener { dialog.dismiss() })
    }

}
