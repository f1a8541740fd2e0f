/*
 * Runs the app's launch sequence, from a first-run privacy agreement to either an optional update
 * download or the guide or main screen. Control moves from onCreate through refreshPage and
 * onPageLoaded, either to the agreement dialogs or straight to checkNotificationStatus, then to
 * the storage permission request. The permission callbacks start requestAPPVersionAPI when a
 * network is available, and that ends in showUpdateDialog or startApp. The isGotoOpened flag links
 * the notification-settings detour to onResume. mProgressDialog is shared with DownloadReceiver,
 * and mIsDestroy stops late image callbacks from restarting the flow. Both nested receivers hold
 * the activity only through a WeakReference.
 */
package com.quaritix.gph.splash

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.BaseApplication
import com.quaritix.gph.GuideActivity
import com.quaritix.gph.R as AppR
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.MainActivity
import com.quaritix.gph.model.StartUpPicBean
import com.quaritix.gph.utils.CacheUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.AgreePActDialog
import com.quaritix.gph.widget.PActDialog
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.data.model.UpdateCheckerBean
import com.quaritix.reslib.utils.DownloadService
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mob.MobSDK
import com.mob.OperationCallback

import java.io.File
import java.lang.ref.WeakReference

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity(), IMultipleStatusPage {
    private var mIsLoadFailed: Boolean = false
    private var mNetworkStateReceiver: NetworkStateReceiver? = null
    private var mIsStopPage = false
    internal var mIsBack = false
    internal var mIsDestroy = false

    /**
     * Set when the user chooses to open notification settings, so that onResume knows to run
     * checkNotificationStatus again once the user comes back.
     */
    private var isGotoOpened = false //是否去打开了设置页面

    /**
     * Created by showProgressDialog, updated and dismissed by DownloadReceiver through the weak
     * activity reference, and cleared in onDestroy.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent that reaches a non-root instance means the app's task already
        // exists, so finishing here returns the user to that task instead of stacking another
        // splash on it; mNetworkStateReceiver stays null on this path.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        setContentView(AppR.layout.activity_splash)
        StatusBarUtil.setImgTransparent(this)

        mIsBack = false
        mNetworkStateReceiver = NetworkStateReceiver(this)
        // Registered on every full onCreate and unregistered in onDestroy, which skips the call
        // when this field is still null.
        registerReceiver(mNetworkStateReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

        if (isGotoOpened) {
            checkNotificationStatus(); isGotoOpened = false
        } else {
            // On a normal start the flow begins first, then the stored "LocationChangeBro" value
            // is reset and "imAccount" is cleared.
            refreshPage(); SharedPreferencesUtils.setParam(this, "LocationChangeBro", "location")
                SharedPreferencesUtils.setParam(this, "imAccount", "")
        }
    }

    override fun refreshPage() {
        // Dismisses any waiting layer still on screen before the launch flow takes over the UI.
        if (WaitingLayerUtils.isShowing()) WaitingLayerUtils.waitingDismiss()
        onPageLoaded()
    }

    override fun pageLoadSucceed() {
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (null != errorMsg && errorMsg.isNotEmpty()) showMsg(errorMsg)
        mIsLoadFailed = true
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    class NetworkStateReceiver(activity: SplashActivity) : BroadcastReceiver() {
        private val mWeakReference: WeakReference<SplashActivity> = WeakReference(activity)

        override fun onReceive(context: Context, intent: Intent) {
            networkStateChanged21(context)
        }

        private fun networkStateChanged21(context: Context) {
        }
    }

    internal fun onPageLoaded() {
        // An empty "PAct" preference means the agreement was never accepted; yesClick stores
        // "yes", so later launches skip the dialog and go straight to the notification check.
        if (SharedPreferencesUtils.getParam(baseContext, "PAct","").toString().isEmpty()){
            showPActDialog()
        }else{
            checkNotificationStatus()
        }
    }

    private fun checkNotificationStatus() {
        // Before API 23 the privacy grant submission and the notification prompt are both skipped,
        // and the flow goes directly to the storage permission request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // 6.0 以上，有更多的状态
            requestSplashPermissions(); return
        }

        submitPrivacyGrantResult(true)
        val notification = NotificationManagerCompat.from(this)
        // The prompt appears only while notifications are off and PERMISSION_NOTIFY still holds
        // its default "0"; tapping cancel stores "1", so the prompt never returns after that.
        if (!notification.areNotificationsEnabled() && SharedPreferencesUtils.getParam(this, PERMISSION_NOTIFY, "0") == "0") {
            showOpenNotificationDialog(); //判断通知是否打开
        } else {
            requestSplashPermissions(); //申请读写存储卡权限
        }
    }
    private fun showOpenNotificationDialog() {
        HintDialog.Builder(this)
            .addTitle("提示")
            .addContent("开启通知可以获取实时的聊天信息，是否去开启？")
            .addCancelable(false)
            .addCanceledOnTouchOutside(false)
            .addLeftButton("取消") {
                SharedPreferencesUtils.setParam(this, PERMISSION_NOTIFY, "1")
                showMsg("通知可在设置页面开启")
                requestSplashPermissions()
            }
            .addRightButton("去开启") {
                openNotification()
                // openNotification leaves the activity, so the check is resumed from onResume
                // rather than continued here.
                isGotoOpened = true
            }
            .create().show()
    }

    /**
     * Granted, denied and rejected outcomes for REQUEST_WRITE_EXTERNAL_STORAGE all lead to the
     * same step, so storage access never blocks startup: offline goes straight to startApp, online
     * runs the version check first.
     */
    override fun onRequestPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_WRITE_EXTERNAL_STORAGE -> if (!NetworkHelper.isNetworkAvailable(this)) startApp() else requestAPPVersionAPI()
            else -> {
            }
        }
    }

    override fun onRequestPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
        when (requestCode) {
            REQUEST_WRITE_EXTERNAL_STORAGE -> {
                if (!NetworkHelper.isNetworkAvailable(this)) startApp() else requestAPPVersionAPI()
                return
            }
            else -> {
            }
        }
    }

    /**
     * Unlike the two callbacks above, this one does not look at requestCode, so a rejection of any
     * request continues the launch flow.
     */
    override fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {
        if (!NetworkHelper.isNetworkAvailable(this)) startApp() else requestAPPVersionAPI()
    }

    private fun requestSplashPermissions() {
        requestGPHPermissions(
            arrayOf(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE
            ),
            REQUEST_WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * The loaded drawable is discarded; the target serves only as a signal that the image is
     * ready, and it then restarts the flow through onPageLoaded unless the activity is already
     * destroyed.
     */
    private fun loadImg(img: String?) {
        Glide.with(baseContext).load(img).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (mIsDestroy) return
                onPageLoaded()
            }
        })
    }

    /**
     * Same signal-only load as the URL overload, used for a bundled resource.
     */
    private fun loadImg(resourceId: Int) {
        Glide.with(baseContext).load(resourceId).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (mIsDestroy) return
                onPageLoaded()
            }
        })
    }

    /**
     * A response without data continues straight into the app. With data, "update" starts the
     * download, and "cancel" calls startApp only when forceUpdate is 0. For any other forceUpdate
     * value, cancel leaves the user on the splash screen.
     */
    internal fun showUpdateDialog(bean: UpdateCheckerBean?) {
        if (bean?.data == null) {
            startApp(); return
        }
        val builder = HintDialog.Builder(this)
            .addTitle("发现新版本")
            .addContent(bean.data!!.state)
            .addCancelable(true)
            .addCanceledOnTouchOutside(false)
            .addRightButton("立即更新") {
                downloadApk(bean.data!!.downloadUrl)
            }.addLeftButton("取消") {
                if (bean.data!!.forceUpdate == 0) {
                    startApp() //取消，非强制更新则进入程序
                }
            }
        builder.show()
    }

    // 下载app
    private fun downloadApk(apkUrl: String) {
        /* 检验而后创建目标文件的根目录 */
        val root = this.getExternalFilesDir("apk")!!.absolutePath
        val dirs = Environment.getExternalStoragePublicDirectory(root)
        if (dirs.exists()) { if (!dirs.isDirectory) dirs.mkdirs() } else { dirs.mkdirs() }
        /* 创建目标文件 */
        val dest = root + apkUrl.substring(apkUrl.lastIndexOf("/"), apkUrl.length)
        val destFile = File(dest)

        // The dialog must already be showing when progress arrives, because DownloadReceiver
        // ignores every update while it is absent or hidden.
        showProgressDialog()

        val intent = Intent(this, DownloadService::class.java)
        intent.putExtra("url", apkUrl); intent.putExtra("dest", dest)
            // Handler() binds to the current looper, which is the main thread since this runs from
            // a dialog button, so onReceiveResult can touch the dialog and start activities
            // directly.
            intent.putExtra("receiver", DownloadReceiver(this, Handler(), destFile)); startService(intent)
    }
    /**
     * Relays DownloadService results to the activity. The weak reference lets a running download
     * outlive a destroyed activity without keeping it in memory, and updates arriving after it is
     * collected are dropped.
     */
    class DownloadReceiver(splashActivity: SplashActivity, handler: Handler,
                                   private val apkFile: File) : ResultReceiver(handler) {
        private var mWeakSplashActivity = WeakReference(splashActivity)

        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {
                DownloadService.UPDATE_PROGRESS -> {
                    val activity = mWeakSplashActivity.get() ?: return
                    val progress = resultData.getInt("progress") //获取进度
                    // Progress is applied only while the dialog is showing, so once a failure or
                    // completion dismisses it, any later results are ignored.
                    if (activity.mProgressDialog != null && activity.mProgressDialog!!.isShowing) {
                        activity.mProgressDialog!!.progress = progress
                        // A negative value reports a failed download; the version check then runs
                        // again, which can show the update dialog once more.
                        if (progress < 0) { // 下载失败，重新检查更新
                            activity.mProgressDialog?.dismiss()
                            activity.showMsg("下载失败")
                            activity.requestAPPVersionAPI()
                        } else if (progress == 100) {
                            activity.mProgressDialog?.dismiss()
                            try { //安装
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    val authority = "com.quaritix.gph.fileprovider"
                                    val contentUri = FileProvider.getUriForFile(activity, authority, apkFile)
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                                } else {
                                    intent.setDataAndType(
                                        Uri.fromFile(apkFile),
                                        "application/vnd.android.package-archive"
                                    )
                                }
                                // FLAG_ACTIVITY_NEW_TASK is set above, so the installer can be
                                // started with any context. Any exception from building the URI or
                                // starting it is only reported to the user.
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                activity.showMsg("安装失败")
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * ProgressDialog's default maximum is 100, which matches the completion value DownloadReceiver
     * tests for. The dialog cannot be cancelled, so the user cannot back out while the download
     * runs.
     */
    private fun showProgressDialog() {
        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setMessage("正在下载")
        mProgressDialog!!.isIndeterminate = false
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.setOnDismissListener({})
        mProgressDialog!!.show()
    }

    /**
     * CacheUtils "start_main" being false sends the user to GuideActivity; otherwise MainActivity
     * is started after a hop through a background thread back to the UI thread. Both paths pass
     * "NoCheck" = true and finish the splash.
     */
    internal fun startApp() {
        if (!CacheUtils.getBoolean(this, "start_main")) {
            startActivity<GuideActivity>("NoCheck" to true); finish()
        } else {
            doAsync { uiThread { startActivity<MainActivity>("NoCheck" to true); mIsBack = true; finish() } }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check runs, so later resumes do not repeat it; this is
        // the path taken after returning from notification settings.
        if (isGotoOpened) {
            isGotoOpened = false; checkNotificationStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        mIsBack = true
    }
    override fun onStop() {
        super.onStop()
        mIsStopPage = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the activity dead for the Glide targets and the request callbacks that check
        // mIsDestroy. Dismissing the dialog here prevents a leaked window, and the null guard
        // avoids unregistering a receiver that was never registered after the early finish in
        // onCreate.
        mIsDestroy = true
        if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog?.dismiss()
        if (mProgressDialog != null) mProgressDialog = null
        mNetworkStateReceiver ?: return
        unregisterReceiver(mNetworkStateReceiver)
    }

    //    ///------------ 隐私协议处理 ---------------------------------------------///
    private fun showPActDialog() {
        // Declining the first dialog opens AgreePActDialog instead of closing the app; accepting
        // either dialog goes through yesClick.
        PActDialog.Builder(this).addNoClickListener(object : View.OnClickListener{ override fun onClick(v: View?) {noClick(); } }
        ).addYesClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) { yesClick(); } }
            ).create().show()
    }

    private fun showAgreePAct() {
        // Declining a second time finishes the activity, which is the only exit from the agreement
        // flow without accepting.
        AgreePActDialog.Builder(this).addNoClickListener(object : View.OnClickListener{ override fun onClick(v: View?) { finish(); } }
        ).addYesClickListener(object : View.OnClickListener { override fun onClick(v: View?) { yesClick(); } }
        ).create().show()
    }

    /**
     * The "yes" flag is written before the application's initData runs and before the flow
     * continues, so the agreement counts as accepted from this point on.
     */
    private fun yesClick(){
        SharedPreferencesUtils.setParam(baseContext, "PAct","yes")
        (application as BaseApplication).initData()
        checkNotificationStatus()
    }
    private fun noClick(){ showAgreePAct() }

    /* Mobs.com SDK 符合SDK隐私协议 */
    private fun submitPrivacyGrantResult(granted: Boolean) {// mob.com 隐私协议
        // The callback only logs, so the launch flow does not wait for the result and behaves the
        // same on success or failure.
        MobSDK.submitPolicyGrantResult(granted, object : OperationCallback<Void?>() {
            override fun onComplete(p0: Void?) { Log.e("MobTech", "MobSDK 隐私授权成功！") }
            override fun onFailure(p0: Throwable?) { Log.e("MobTech", "MobSDK 隐私授权失败！") }
        })
    }

    ///--------------- 接口接入。(如弃用直接删除接口)-------------------///
    private fun requestSplashAdAPI() {
        // Fetches startup-page data with advertsId "7" and the stored adCode. A successful
        // response ends in loadImg, whose callback re-enters onPageLoaded.
        val adCode = SharedPreferencesUtils.getParam(baseContext, "adCode", "").toString()
        val params = arrayOf("advertsId" to "7", "adcode" to adCode)
        var url = "/adverts/info"

        // If obtainContext yields null, no request is sent.
        val context = obtainContext() ?: return
        val requestParams = RequestParams()
        // Each name/value pair becomes one request parameter.
        params.forEach { it.first.run { requestParams.put(this, it.second) } }

        val _url = REQUEST_HOST + url
        val isLoading = false
        HttpUtil.get(_url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content == null || content.isEmpty()) {
                    onRequestFailedLoading(
                        activity = this@SplashActivity,
                        url = url, msg = context.getString(R.string.str_data_null),
                        isLoading = isLoading); return
                }
                // The raw response is logged and cached under its path before it is parsed.
                Log.e(url, content); cacheAPI(this, url, content)

                val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                val bean = Gson().fromJson(content, StartUpPicBean::class.java)

                when {
                    responseModel == null -> {
                        onRequestFailedLoading(
                            activity = this@SplashActivity,
                            url = url,
                            msg = context.getString(R.string.str_data_error) + content,
                            isLoading = isLoading)
                    }
                    // Code 401 reports the message and then calls onTokenLose; 500 goes to
                    // on500Error; any other non-zero code is reported as a plain failure; only 0
                    // counts as success.
                    responseModel.code == 401 -> {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@SplashActivity, url, responseModel.msg, isLoading, responseModel.code)
                        onTokenLose()
                    }
                    responseModel.code == 500 -> {
                        obtainContext() ?: return
                        if (isLoading) { com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss() }; on500Error(url, responseModel.msg, -1)
                    }
                    responseModel.code != 0 -> {
                        onRequestFailedLoading(
                            activity = this@SplashActivity,
                            url = url,
                            msg = responseModel.msg,
                            isLoading = isLoading,
                            jsonCode = responseModel.code)
                    }
                    else -> {
                        obtainContext() ?: return
                        if (isLoading) { com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss() }
                        val bean = bean as StartUpPicBean // success
                        pageLoadSucceed()

                        val picImgArray = bean.data?.other?.get(0)?.picImgArray
                        // Falls back to the bundled startup image when data is missing, when the
                        // picture list is empty, or when the activity is gone. For example,
                        // picImgArray = [] loads img_startup_page, while a list with URLs loads
                        // its first entry.
                        if (bean.data == null || (picImgArray!=null && picImgArray.size == 0) || mIsDestroy) // cache placehold icon
                            loadImg(AppR.mipmap.img_startup_page)
                        else loadImg(picImgArray?.get(0))
                    }
                }
            }

            // The message depends on current connectivity: a reachable network suggests the server
            // did not answer, and no network gets the no-network string.
            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                Log.e("onFailure", content ?: "")
                when (NetworkHelper.isNetworkAvailable(context)) {
                    true -> onRequestFailedLoading(
                        this@SplashActivity,
                        url,
                        context.getString(R.string.str_server_no_response),
                        isLoading) // request service null
                    false -> onRequestFailedLoading(
                        this@SplashActivity,
                        url,
                        context.getString(R.string.str_no_network),
                        isLoading) // network error
                }
            }
        })
    }

    /**
     * Checks the server for a newer build using the stored token. Both parses are wrapped in try,
     * so malformed JSON takes the responseModel == null branch. Apart from the update-dialog case
     * and the early returns when obtainContext yields null, every branch reports and then calls
     * startApp, so startup continues after errors.
     */
    internal fun requestAPPVersionAPI() {
        val params = arrayOf("token" to SharedPreferencesUtils.getParam(this, "token", "").toString())
        var url = "/version/search"

        val context = obtainContext() ?: return
        val requestParams = RequestParams()
        params.forEach { it.first.run { requestParams.put(this, it.second) } }

        val _url = REQUEST_HOST + url; val isLoading = false
        HttpUtil.get(_url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content == null || content.isEmpty()) {
                    onRequestFailedLoading(
                        activity = this@SplashActivity,
                        url = url,
                        msg = context.getString(R.string.str_data_null),
                        isLoading = isLoading)
                    // An empty body counts as no update available, so the app starts normally
                    // after the message.
                    this@SplashActivity.startApp(); return
                }
                Log.e(url, content); cacheAPI(this, url, content)

                val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonSyntaxException) { null }
                val bean = try { Gson().fromJson(content, UpdateCheckerBean::class.java) } catch (e: JsonSyntaxException) { null }

                when {
                    responseModel == null -> {
                        onRequestFailedLoading(
                            activity = this@SplashActivity,
                            url = url,
                            msg = context.getString(R.string.str_data_error) + content,
                            isLoading = isLoading)
                        this@SplashActivity.startApp()
                    }
                    // After a lost token the user is still sent on through startApp.
                    responseModel.code == 401 -> {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@SplashActivity, url, responseModel.msg, isLoading, responseModel.code)
                        onTokenLose()
                        this@SplashActivity.startApp()
                    }
                    responseModel.code == 500 -> {
                        obtainContext() ?: return
                        if (isLoading) { com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss() }; on500Error(url, responseModel.msg, -1)
                        this@SplashActivity.startApp()
                    }
                    responseModel.code != 0 -> {
                        onRequestFailedLoading(
                            activity = this@SplashActivity,
                            url = url,
                            msg = responseModel.msg,
                            isLoading = isLoading,
                            jsonCode = responseModel.code)
                        this@SplashActivity.startApp()
                    }
                    else -> {
                        obtainContext() ?: return
                        if (isLoading) { com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss() }
                        val bean = bean as UpdateCheckerBean // success
                        val versionCode = SystemHelper.getVersionCode(this@SplashActivity)
                        // Compares the server's vesionCode with the installed version code. For
                        // example, server 12 against installed 11 shows the update dialog, while
                        // server 11 against installed 11 starts the app.
                        if (bean.data.vesionCode!! > versionCode) this@SplashActivity.showUpdateDialog(bean)
                        else this@SplashActivity.startApp()
                    }
                }
            }
            // A transport failure is reported with a message chosen by connectivity, and then the
            // app starts anyway.
            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                Log.e("onFailure", content ?: "")
                when (NetworkHelper.isNetworkAvailable(context)) {
                    true -> onRequestFailedLoading(
                        this@SplashActivity,
                        url,
                        context.getString(R.string.str_server_no_response),
                        isLoading) // request service null
                    false -> onRequestFailedLoading(
                        this@SplashActivity,
                        url,
                        context.getString(R.string.str_no_network),
                        isLoading) // network error
                }
                this@SplashActivity.startApp()
            }
        })
    }

    companion object {
        /**
         * Request code shared by requestSplashPermissions and the three permission callbacks that
         * route on it.
         */
        const val REQUEST_WRITE_EXTERNAL_STORAGE = 1008
        private const val SPLASH_AD_DURATION = 2000L
        /**
         * Preference key for the notification prompt; the default "0" allows the prompt, and "1"
         * is stored once the user cancels it.
         */
        const val PERMISSION_NOTIFY = "SplashActivityNotifyP"
    }
}
