/*
 * Sends share requests for web pages and mini programs, either straight to WeChat through its
 * OpenSDK or through ShareSDK platforms. The helper holds its context weakly and returns itself
 * from every public call, so calls can be chained. registerToWX must run before any WeChat OpenSDK
 * share, because those paths read mWxApi. Shares that take an image URL load the bitmap
 * asynchronously with Glide and send only once it is ready. Shares that take a non-empty path
 * first ask MobLink for an ID, store it, append it to the URL and then share.
 */
package com.quaritix.gph.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat

import com.bumptech.glide.Glide
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.mob.moblink.ActionListener
import com.mob.moblink.MobLink
import com.mob.moblink.Scene
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

class ShareWebPageHelper(context: Context) {

    /**
     * Held weakly so the helper does not keep an Activity alive; when the context has been
     * collected, each method that reads it skips its work and still returns this.
     */
    private val mWeakReference = WeakReference(context)
    /**
     * Set only by registerToWX; reading it before that throws
     * UninitializedPropertyAccessException, in the Glide paths from inside the image callback.
     */
    private lateinit var mWxApi: IWXAPI

    fun registerToWX(): ShareWebPageHelper {
        // If the context is already gone, mWxApi stays uninitialized.
        mWeakReference.get()?.let {
            mWxApi = registerWX(it)
        }
        return this@ShareWebPageHelper
    }

    fun shareByWX(
        imgRes: Int,
        shareUrl: String,
        title: String,
        description: String,
        sceneSession: Int
    ): ShareWebPageHelper {
        mWeakReference.get()?.let {
            // Decodes the drawable synchronously on the calling thread and shrinks it with
            // BitmapHelper before it is attached as the thumbnail.
            val thumb: Bitmap = BitmapHelper.createBitmapThumbnail(
                BitmapFactory.decodeResource(it.resources, imgRes),
                false
            )
            val webpage = WXWebpageObject()
            webpage.webpageUrl = shareUrl
            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = description
            msg.setThumbImage(thumb)
            val req = SendMessageToWX.Req()
            req.transaction = "webpage"
            req.message = msg
            // sceneSession is passed through unchanged, for example
            // SendMessageToWX.Req.WXSceneSession for a chat or WXSceneTimeline for the timeline.
            req.scene = sceneSession
            mWxApi.sendReq(req)
        }
        return this@ShareWebPageHelper
    }

    fun shareByWX(
        imgUrl: String,
        shareUrl: String,
        title: String,
        description: String,
        sceneSession: Int,
        path: String
    ): ShareWebPageHelper {
        // An empty path means no MobLink scene is needed, so the URL is shared as given.
        return if (path.isEmpty()) {
            shareByWXNormal(imgUrl, shareUrl, title, description, sceneSession)
        } else {
            val params = HashMap<String, Any>()

            val uri = Uri.parse(shareUrl)
            // A missing goodId query parameter becomes an empty string, so the params map never
            // holds null.
            params["goodId"] = uri.getQueryParameter("goodId").orEmpty()

            val scene = Scene()
            scene.path = path
            scene.params = params

            // The ID arrives asynchronously, so this method returns before anything is shared; on
            // error the stack trace is printed and no share is sent.
            MobLink.getMobID(scene, object : ActionListener<String> {
                override fun onResult(p0: String?) {
                    // The ID is saved under the "mobId" key; a null result is stored as an empty
                    // string.
                    SharedPreferencesUtils.setParam(mWeakReference.get(), "mobId", p0.orEmpty())

                    // The ID is appended with "&", which assumes shareUrl already has a query; for
                    // "p?goodId=7" and ID "abc" the result is "p?goodId=7&mobid=abc".
                    val shareUrlActual = shareUrl + "&mobid=" + p0.orEmpty()

                    shareByWXNormal(imgUrl, shareUrlActual, title, description, sceneSession)
                }

                override fun onError(p0: Throwable?) {
                    p0?.printStackTrace()
                }
            })
            this@ShareWebPageHelper
        }
    }

    fun shareByWX(
        imgUrl: String,
        shareUrl: String,
        title: String,
        description: String,
        sceneSession: Int,
    ): ShareWebPageHelper {
        // Shares without a MobLink ID; same as the path overload with an empty path.
        return shareByWXNormal(imgUrl, shareUrl, title, description, sceneSession)
    }

    private fun shareByWXNormal(
        imgUrl: String,
        shareUrl: String,
        title: String,
        description: String,
        sceneSession: Int
    ): ShareWebPageHelper {
        mWeakReference.get()?.let {
            // The load is asynchronous; if it fails, onResourceReady never runs and nothing is
            // sent.
            Glide.with(it).asBitmap()
                .load(imgUrl)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        val thumb = BitmapHelper.createBitmapThumbnail(resource, false)

                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareUrl
                        val msg = WXMediaMessage(webpage)
                        msg.title = title
                        msg.description = description
                        msg.setThumbImage(thumb)
                        val req = SendMessageToWX.Req()
                        req.transaction = "webpage"
                        req.message = msg
                        req.scene = sceneSession
                        mWxApi.sendReq(req)
                    }
                })
        }
        return this@ShareWebPageHelper
    }

    fun shareByWXMiniApp(
        title: String,
        desc: String,
        url: String,
        path: String,
        imgUrl: String,
    ) : ShareWebPageHelper {
        mWeakReference.get()?.let {
            Glide.with(it).asBitmap()
                .load(imgUrl)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        val miniProgramObject = WXMiniProgramObject()
                        miniProgramObject.webpageUrl = url
                        // Always targets the released mini program identified by WX_MINI_APP_ID.
                        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE

                        miniProgramObject.userName = WX_MINI_APP_ID

                        miniProgramObject.path = path

                        val msg = WXMediaMessage(miniProgramObject)
                        msg.title = title
                        msg.description = desc

                        val thumb = BitmapHelper.createWXMiniAppThumbnail(resource, false, 320)
                        msg.setThumbImage(thumb)

                        val req = SendMessageToWX.Req()
                        req.transaction = "miniProgram"
                        req.message = msg
                        // The scene is fixed to a chat session; this method has no scene
                        // parameter.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        mWxApi.sendReq(req)
                    }
                })
        }
       return this@ShareWebPageHelper
    }

    fun shareByPlat(
        imgRes: Int,
        shareUrl: String,
        title: String,
        description: String,
        platformName: String
    ): ShareWebPageHelper {
        // Unlike shareByPlatNormal, the image comes from a local resource and is handed over as
        // bitmap data rather than a URL.
        mWeakReference.get()?.let {
            val shareParams = Platform.ShareParams()
            // The description is used both as the share text and as the site name.
            shareParams.setText(description)
            shareParams.setSite(description)
            shareParams.title = title
            val bitmap: Bitmap = BitmapFactory.decodeResource(it.resources, imgRes)
            shareParams.setImageData(BitmapHelper.createBitmapThumbnail(bitmap, false))

            shareParams.titleUrl = shareUrl
            shareParams.siteUrl = shareUrl
            shareParams.shareType = Platform.SHARE_WEBPAGE
            // The platform is looked up by its ShareSDK name, for example Wechat.NAME.
            val platform: Platform = ShareSDK.getPlatform(platformName)
            platform.share(shareParams)
        }
        return this@ShareWebPageHelper
    }

    /**
     * 通过 ShareSDK 分享微信小程序
     *
     * @param title    小程序的标题
     * @param wxPath   小程序的path
     * @param url      小程序不支持的平台的跳转链接
     * @param text     描述
     */
    fun shareByPlatWXApp(
        title: String,
        wxPath: String,
        url: String,
        text: String,
        imageUrl: String
    ): ShareWebPageHelper {
        // 微信参数配置
        val sp = Platform.ShareParams()
        sp.shareType = Platform.SHARE_WXMINIPROGRAM // 分享类型为小程序
        sp.title = title // 小程序的标题
        sp.wxUserName = WX_MINI_APP_ID // 小程序原始Id
        sp.wxPath = wxPath // 小程序分享页面的路径
        sp.url = url // 其他平台进入的url
        sp.text = text // 描述
        sp.imageUrl = imageUrl

        // 进行小程序的分享
        ShareSDK.getPlatform(Wechat.NAME).share(sp)
        // Goes through ShareSDK only, so it needs neither the context nor registerToWX.
        return this@ShareWebPageHelper
    }

    fun shareByPlat(
        imgUrl: String,
        shareUrl: String,
        title: String,
        description: String,
        platformName: String,
        path: String,
    ): ShareWebPageHelper {
        // Same MobLink flow as the WeChat overload, except that it finishes through ShareSDK with
        // shareByPlatNormal.
        return if (path.isEmpty()) {
            shareByPlatNormal(description, title, imgUrl, shareUrl, platformName)
        } else {
            val params = HashMap<String, Any>()

            val uri = Uri.parse(shareUrl)
            params["goodId"] = uri.getQueryParameter("goodId").orEmpty()

            val scene = Scene()
            scene.path = path
            scene.params = params

            MobLink.getMobID(scene, object : ActionListener<String> {
                override fun onResult(p0: String?) {
                    SharedPreferencesUtils.setParam(mWeakReference.get(), "mobId", p0.orEmpty())

                    val shareUrlActual = shareUrl + "&mobid=" + p0.orEmpty()

                    shareByPlatNormal(description, title, imgUrl, shareUrlActual, platformName)
                }

                override fun onError(p0: Throwable?) {
                    p0?.printStackTrace()
                }
            })
            this@ShareWebPageHelper
        }
    }

    fun shareByPlat(
        imgUrl: String,
        shareUrl: String,
        title: String,
        description: String,
        platformName: String,
    ): ShareWebPageHelper {
        return shareByPlatNormal(description, title, imgUrl, shareUrl, platformName)
    }

    private fun shareByPlatNormal(
        description: String,
        title: String,
        imgUrl: String,
        shareUrl: String,
        platformName: String
    ): ShareWebPageHelper {
        // ShareSDK is given the image URL to fetch itself, so no context or local thumbnail is
        // needed.
        val shareParams = Platform.ShareParams()
        shareParams.setText(description)
        shareParams.setSite(description)
        shareParams.title = title
        shareParams.setImageUrl(imgUrl)

        shareParams.titleUrl = shareUrl
        shareParams.siteUrl = shareUrl
        shareParams.shareType = Platform.SHARE_WEBPAGE
        val platform: Platform = ShareSDK.getPlatform(platformName)
        platform.share(shareParams)
        return this@ShareWebPageHelper
    }

    private fun showShareOneKey(
        context: Context,
        imgUrl: String,
        title: String,
        content: String,
        titleUrl: String,
        url: String,
        path: String,
    ) {
        // sharedOneKey takes titleUrl before content, so these two arguments are passed in a
        // different order than this method receives them.
        sharedOneKey(context, imgUrl, title, titleUrl, content, url)
    }

    private fun sharedOneKey(
        context: Context,
        imgUrl: String,
        title: String,
        titleUrl: String,
        content: String,
        url: String
    ) {
        // Loads the image, shrinks it, then opens the ShareSDK one-key share panel with it; if the
        // load fails, the panel never opens.
        Glide.with(context).asBitmap()
            .load(imgUrl)
            .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    val thumb = BitmapHelper.createBitmapThumbnail(resource, false)
                    val oks = OnekeyShare()
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize()
                    // title标题
                    oks.setTitle(title)
                    // titleUrl 跳转链接
                    oks.setTitleUrl(titleUrl)
                    // text是分享文本
                    oks.setText(content)
                    oks.setImageData(thumb)
                    oks.url = url
                    oks.show(context)
                }
            })
    }

    companion object {
        /**
         * Factory equivalent to calling the constructor; chain registerToWX after it before any
         * WeChat share.
         */
        fun newInstance(context: Context) = ShareWebPageHelper(context)

        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_MINI_APP_ID = "YOUR_WX_MINI_APP_ID"

        fun registerWX(activity: Context): IWXAPI {
            // The third argument asks the OpenSDK to check the app signature.
            val api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true)
            api.registerApp(WX_APP_ID)
            // 收到微信刷新广播时重新注册
            val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
            // Each call registers a new receiver on the given context; it re-registers the app ID
            // when WeChat broadcasts a refresh.
            activity.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    api.registerApp(WX_APP_ID)
                    // The receiver removes itself after the first broadcast, so it re-registers at
                    // most once per registerWX call.
                    activity.unregisterReceiver(this)
                }
            }, filter)
            return api
        }
    }
}
