/*
 * Bottom popup that lets the user share a video as a web link to WeChat chat, WeChat moments, QQ
 * or QZone, then closes itself. Each share button calls share with a type number, and share builds
 * the link from the video's fields and hands it to the matching SDK. Before sharing, share also
 * posts the share to a server. A successful server reply fires onCallBack, and an error reply
 * shows the server's message.
 */
package com.quaritix.gph.video.dialog

import android.content.Context
import android.net.Uri
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

import com.quaritix.gph.R
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.gph.video.bean.UserBean
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.lxj.xpopup.core.BottomPopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import java.util.Objects

class VideoShareDialog(private val mContext: Context, private val videoBean: VideoBean, private val onCallBack: OnCallBack): BottomPopupView(mContext) {

    /**
     * Reassigned on every share call before it is read, so it always reflects the current video;
     * being lateinit, reading it before any share throws.
     */
    private lateinit var url : String

    override fun getImplLayoutId(): Int {
        return R.layout.video_share_layout
    }

    private var shareTitle = "给你推荐一个视频，快点击看看吧"

    private var shareDes = "给你推荐一个视频，快点击看看吧"

    override fun onCreate() {
        super.onCreate()
        // The description becomes the video title, while shareTitle keeps its fixed default text.
        shareDes = videoBean.title
        findViewById<View>(R.id.wechat).setOnClickListener {
            share(1)
        }

        findViewById<View>(R.id.ll_wxquan).setOnClickListener {
            share(2)
        }

        findViewById<View>(R.id.ll_weibo).setOnClickListener {
            share(3)
        }

        findViewById<View>(R.id.ll_qq).setOnClickListener {
            share(4)
        }

        findViewById<View>(R.id.ll_qqzone).setOnClickListener {
            share(5)
        }

        findViewById<View>(R.id.cancel_share).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Created on the first WeChat share and reused for later WeChat shares while this dialog
     * instance lives.
     */
    private var mShareHelper: ShareWebPageHelper? = null

    // shareType: 1 WeChat chat, 2 WeChat moments, 3 Weibo (no action), 4 QQ, 5 QZone
    private fun share(shareType: Int) {
        clickShare()
        // Each field is encoded on its own so characters such as & or = inside a title cannot
        // split the query string; because the value passes through a string template first, a null
        // field is sent as the text null.
        url = "http://m.shop.example/video.html?name=${Uri.encode("${videoBean.userName}")}&title=${Uri.encode("${videoBean.title}")}&video=${Uri.encode("${videoBean.videoUrl}")}&coverImg=${Uri.encode("${videoBean.coverImg}")}"
        when(shareType) {
            1 -> {
                if (mShareHelper == null) {
                    mShareHelper = ShareWebPageHelper.newInstance(mContext)
                }
                mShareHelper!!.registerToWX().shareByWX(videoBean.coverImg, url, shareTitle, shareDes, SendMessageToWX.Req.WXSceneSession)
            }

            2 -> {
                if (mShareHelper == null) {
                    mShareHelper = ShareWebPageHelper.newInstance(mContext)
                }
                mShareHelper!!.registerToWX().shareByWX(videoBean.coverImg, url, shareTitle, shareDes, SendMessageToWX.Req.WXSceneTimeline)
            }

            3 -> {

            }

            4 -> {
                val qq = Platform.ShareParams()
                qq.text = shareDes
                qq.title = shareTitle
                qq.siteUrl = url
                qq.titleUrl = url
                qq.imageUrl = videoBean.coverImg
                // QQ and QZone get identical parameters and differ only in the platform name
                // passed to ShareSDK.
                ShareSDK.getPlatform(QQ.NAME).share(qq)
            }

            5 -> {
                val qqZone = Platform.ShareParams()
                qqZone.text = shareDes
                qqZone.title = shareTitle
                qqZone.siteUrl = url
                qqZone.titleUrl = url
                qqZone.imageUrl = videoBean.coverImg
                ShareSDK.getPlatform(QZone.NAME).share(qqZone)
            }
        }
        // Runs for every share type, including ones that start no share, and does not wait for any
        // SDK or server result.
        dismiss()
    }

    interface OnCallBack {
        fun onCallBack()
    }

    private fun clickShare() {
        val params = RequestParams()
        // The token comes from shared preferences with an empty default; requireNonNull throws if
        // getParam returns null.
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(mContext, "token", "")).toString())
        params.put("shortVideoId", videoBean.shortVideoId.toString() + "")

        HttpUtil.post("https://admin.shop.example/shop-api/shortvideo/saveVideoShare", params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, responseString: String) {
                super.onSuccess(statusCode, responseString)
                // A body that Gson cannot parse yields null, so neither the callback nor a toast
                // follows.
                val userBean = try { Gson().fromJson(responseString, UserBean::class.java) } catch (e: JsonParseException) { null }
                // Code 0 counts as success and is the only case that notifies the owner; the reply
                // may arrive after the dialog has already been dismissed.
                if (userBean != null && userBean.code == 0) {
                    onCallBack.onCallBack()
                } else if (userBean != null) {
                    ToastUtil.toastShortMessage(userBean.msg)
                }
            }
        })
    }
}
