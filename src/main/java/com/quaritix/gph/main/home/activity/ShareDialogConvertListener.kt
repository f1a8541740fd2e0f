/*
 * Wires the buttons of the product share dialog to the detail activity's share methods. When the
 * dialog builds its view, the dialog is stored on the activity, and each platform button is bound
 * to a share call. WeChat chat and WeChat moments both call shareWX, with 0 and 1 as the argument.
 * Weibo, QQ and QZone call sharePlat with that platform's ShareSDK name. The cancel button only
 * dismisses the dialog.
 */
package com.quaritix.gph.main.home.activity

import android.view.View
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import com.quaritix.gph.R
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder

class ShareDialogConvertListener(private val activity: ProductDetailNewActivity) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        // This assignment runs on every convertView call, so mShareDialog always holds the most
        // recently built dialog.
        activity.mShareDialog = dialog
        holder.setOnClickListener(R.id.wechat, object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.shareWX(0)
            }
        })
        holder.setOnClickListener(R.id.ll_wxquan, object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.shareWX(1)
            }
        })
        holder.setOnClickListener(R.id.ll_weibo, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // sharePlat receives the platform's NAME constant from ShareSDK, so one method
                // serves Weibo, QQ and QZone.
                activity.sharePlat(SinaWeibo.NAME)
            }
        })
        holder.setOnClickListener(R.id.ll_qq, object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.sharePlat(QQ.NAME)
            }
        })
        holder.setOnClickListener(R.id.ll_qqzone, object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.sharePlat(QZone.NAME)
            }
        })
        holder.setOnClickListener(R.id.cancel_share, object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }
}
