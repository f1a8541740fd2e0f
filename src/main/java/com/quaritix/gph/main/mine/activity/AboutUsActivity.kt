/*
 * Shows the about screen. onCreate sets the layout and a transparent status bar with light mode,
 * then wires the back icon to finish. It then loads the launch icon with rounded corners, sets the
 * version label and makes the agreement row open a web page through an external viewer.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.utils.GlideHelper

import kotlinx.android.synthetic.main.about_us.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_us)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        initListener()
        initView();
    }

    private fun initView() {
        // The corner radius is 10dp converted to pixels for this screen's density and applied to
        // all four corners.
        GlideHelper.glide(
            baseContext,
            iv_launch,
            R.mipmap.ic_launch,
            RoundCornersTransformation(
                this,
                ViewHelper.dip2px(this, 10F).toInt(),
                RoundCornersTransformation.CornerType.ALL
            )
        )
        // The label is built from fixed parts, for example "v3.6.6版本", and is not read from
        // package info.
        tv_banben.setText(StringBuffer("v").append("3.6.6").append("版本"))
        rl_pact.onClick {
            /*指定网址*/
            val uri: Uri = Uri.parse("http://app.shop.example/agreement/PAct.html")
            // ACTION_VIEW hands the http URI to whichever installed app handles it, usually a
            // browser.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    private fun initListener() {
        iv_mysetting_edit_back.setOnClickListener {
            finish()
        }
    }
}
