/*
 * Shows a store poster web page in a WebView and lets the user share it. onCreate sets the layout
 * and status bar style, then init reads the intent extras, configures and loads the WebView, and
 * wires the buttons. The page drives native actions through console messages: "backtoAndro" closes
 * the screen and "banner" opens the store home page for martId. The share icon opens a bottom
 * dialog whose buttons pass a numeric code to share. share rewrites the page URL and sends it
 * through the WeChat helper or the ShareSDK QQ and QZone platforms, then closes the dialog.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.web_poster_activity.*

class WebPosterActivity:BaseActivity(){

    // Created on the first WeChat share and reused for later ones, so registerToWX runs on the
    // same helper each time.
    private var mShareHelper: ShareWebPageHelper? = null
    private var shareMobile:String? = null
    // Store id taken from the "title" extra; it stays "" when the extra is missing, and the
    // "banner" message only opens the store page when it is non-empty.
    private var martId :String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_poster_activity)
        StatusBarUtil.setImgTransparent(this)

        StatusBarColorUtils.setStatusBarLightMode(window)

        init()
    }
    override fun onResume() {
        super.onResume()

        // Forwarding the lifecycle lets the WebView resume the page work it paused in onPause.
        webview_protocol.onResume()
    }

    override fun onPause() {
        super.onPause()

       // Pauses WebView processing such as animations while the activity is hidden.
       webview_protocol.onPause()
    }


    private fun init() {
        // The Elvis keeps the "" default when the extra is absent instead of storing null.
        martId=intent.getStringExtra("title") ?:martId
        // A non-empty "martShare" extra becomes the title; a null or empty one falls back to the
        // default label.
        if(intent.getStringExtra("martShare")!=null&&intent.getStringExtra("martShare")!!.length>0){
            tv_title.text=intent.getStringExtra("martShare")
        }else{
            tv_title.text="店铺海报"
        }
        iv_webs_share.visibility=View.VISIBLE
        shareMobile = SharedPreferencesUtils.getParam(this, "mobile", "")!!.toString()
        webview_protocol.settings.useWideViewPort = true
        webview_protocol.settings.loadWithOverviewMode = true
        webview_protocol.settings.domStorageEnabled = true
        webview_protocol.settings.defaultTextEncodingName = "UTF-8"
        webview_protocol.settings.allowContentAccess = true
        // 用于设置web页是否可以访问文件数据
        webview_protocol.settings.allowFileAccess = true
        // File access stays on, but pages loaded from file URLs may not read other files or other
        // origins.
        webview_protocol.settings.allowFileAccessFromFileURLs = false
        webview_protocol.settings.allowUniversalAccessFromFileURLs = false
        webview_protocol.settings.mediaPlaybackRequiresUserGesture = false
        webview_protocol.settings.javaScriptEnabled=true
        // 设置是否支持缩放
        webview_protocol.settings.setSupportZoom(true)
        webview_protocol.settings.javaScriptCanOpenWindowsAutomatically = true
        webview_protocol.loadUrl(intent.getStringExtra("weburl"))
        webview_protocol.addJavascriptInterface(JsObject(),"console.log");
        webview_protocol.webChromeClient = object: WebChromeClient() {
            // Returning false lets the WebView show its default alert dialog.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return false
            }

            // The page signals native actions through console messages
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Only exact matches act; any other text falls through and is still consumed by
                // the true below.
                when (consoleMessage.message()) {
                    "backtoAndro"->finish()
                    "banner"->{SharedPreferencesUtils.setParam(this@WebPosterActivity, "storePosition", "0")
                        if (martId.isNotEmpty() && martId.length > 0){
                            startActivity(Intent(this@WebPosterActivity,StoreHomePageActivity::class.java).putExtra("admartId",martId))}}



                }

                // True marks every console message as handled, so it is not passed on to the
                // default console handling.
                return true
            }
        }
        iv_webs_back.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        iv_webs_share.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                shareDialog()
            }

        })

    }
    // Instance exposed to page script under the name given in addJavascriptInterface; its only
    // member is toString.
    inner class JsObject {
        @JavascriptInterface
        override fun toString() = "console.log"
    }
    // Builds a bottom-anchored dialog from share_layout with the background dimmed to 0.3. Each
    // button maps to a share code: wechat 1, ll_wxquan 2, ll_weibo 3, ll_qq 4, ll_qqzone 5. The
    // cancel button only dismisses.
    private fun shareDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.share_layout)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setOnClickListener(R.id.wechat, object : View.OnClickListener {

                        override fun onClick(v: View) {


                            share(1, dialog)
                        }
                    })

                    holder.setOnClickListener(R.id.ll_wxquan, object : View.OnClickListener {

                        override fun onClick(v: View) {

                            share(2, dialog)

                        }
                    })
                    holder.setOnClickListener(R.id.ll_weibo, object : View.OnClickListener {
                        override fun onClick(v: View) {

                            share(3, dialog)


                        }
                    })



                    holder.setOnClickListener(R.id.ll_qq, object : View.OnClickListener {
                        override fun onClick(v: View) {


                            share(4, dialog)


                        }
                    })


                    holder.setOnClickListener(R.id.ll_qqzone, object : View.OnClickListener {
                        override fun onClick(v: View) {


                            share(5, dialog)


                        }
                    })


                    holder.setOnClickListener(R.id.cancel_share, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                        }
                    })
                }
            })
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(supportFragmentManager)

    }
    // The code i selects the target; any code with no branch below just dismisses the dialog.
    fun share(i: Int, dialog: BaseNiceDialog) {
        var url = intent.getStringExtra("weburl")
        // Every "haibao" in the loaded URL is replaced, e.g. ".../haibao/p?id=7" becomes
        // ".../haibaocopy/p?id=7"; the shared link therefore differs from the displayed page.
        var shareUrl =url.replace("haibao", "haibaocopy")
        when (i) {

            1 -> {
                // registerToWX must precede shareByWX; missing "martName" and "msg" extras are
                // sent as "". The last argument is 0 here and 1 for ll_wxquan, the only difference
                // between the two branches.
                if (mShareHelper == null) mShareHelper = ShareWebPageHelper.newInstance(this@WebPosterActivity)
                mShareHelper!!.registerToWX()
                        .shareByWX("https://img.quaritix.com/20181225/76ed524ca4cd45a68bed5325168f8dd4.png", shareUrl, intent.getStringExtra("martName") ?: "", intent.getStringExtra("msg") ?:"", 0)
            }
            2 -> {
                if (mShareHelper == null) mShareHelper = ShareWebPageHelper.newInstance(this@WebPosterActivity)
                mShareHelper!!.registerToWX()
                        .shareByWX("https://img.quaritix.com/20181225/76ed524ca4cd45a68bed5325168f8dd4.png", shareUrl, intent.getStringExtra("martName") ?: "", intent.getStringExtra("msg") ?:"", 1)


            }



            4 -> {
                // QQ receives the message as text, the store name as title, and the rewritten URL
                // as both siteUrl and titleUrl, with a fixed image.
                val sp = Platform.ShareParams()
                sp.text = intent.getStringExtra("msg") ?: ""
                sp.title = intent.getStringExtra("martName") ?: ""
                sp.siteUrl = shareUrl
                sp.titleUrl = shareUrl
                sp.imageUrl ="https://img.quaritix.com/20181225/76ed524ca4cd45a68bed5325168f8dd4.png"
                val platform = ShareSDK.getPlatform(QQ.NAME)
                platform.share(sp)
            }
            // Same parameters as the QQ branch; only the platform fetched by name differs.
            5 -> {
                val sp = Platform.ShareParams()
                sp.text =  intent.getStringExtra("msg") ?: ""
                sp.title = intent.getStringExtra("martName") ?: ""
                sp.siteUrl = shareUrl
                sp.titleUrl = shareUrl
                sp.imageUrl ="https://img.quaritix.com/20181225/76ed524ca4cd45a68bed5325168f8dd4.png"
                val platform = ShareSDK.getPlatform(QZone.NAME)
                platform.share(sp)
            }

        }

        // Runs after every branch, so the dialog closes whether or not a share was started.
        dialog.dismiss()
    }



}
