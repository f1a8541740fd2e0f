/*
 * Base activity that blocks activity launches while there is no network, sends finish() through
 * back handling, turns runtime permission results into granted, denied or rejected callbacks, and
 * keeps the Tencent IM login in step with the stored token. The launch overrides share one rule:
 * an Intent with the boolean extra "NoCheck" skips the network check. finish(), justFinish() and
 * onBackPressed() share the isBackPressed flag, so a plain finish() goes through onBackPressed()
 * first. On every resume verifyIMLogin() reads stored credentials and calls verifyTIM().
 * verifyTIM() may call requestIMAccountAPI(), whose success handler calls verifyTIM() again with
 * the fetched account.
 */
package com.quaritix.gph

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.quaritix.gph.im.IMHelper
import com.quaritix.gph.model.IMUserModel
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.widget.HintDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.tencent.imsdk.TIMManager

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class BaseActivity : AppCompatActivity(), IResponseAPI {

    /**
     * Read in onCreate, so a subclass must set it before super.onCreate runs, for example in a
     * property initializer; while false the screen is forced to portrait.
     */
    protected var canChangedOrientation = false
    /**
     * Once set, finish() calls super.finish() directly instead of going through onBackPressed();
     * nothing in this class clears it again.
     */
    private var isBackPressed = false
    /**
     * Set to false only when a permission request is made after the system reports a rationale
     * should be shown; nothing in this class reads it.
     */
    private var isFirstDeniedRequest = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!canChangedOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * With no network the launch is dropped after a toast, with no exception and no result
     * callback, so callers cannot tell it did not start; add the "NoCheck" extra to screens that
     * must open offline.
     */
    override fun startActivity(intent: Intent) {
        if (intent.getBooleanExtra("NoCheck", false)) {
            super.startActivity(intent)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (intent.getBooleanExtra("NoCheck", false)) {
            super.startActivityForResult(intent, requestCode)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent, requestCode: Int) {
        if (intent.getBooleanExtra("NoCheck", false)) {
            super.startActivityFromFragment(fragment, intent, requestCode)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivityFromFragment(fragment, intent, requestCode)
    }

    /**
     * A null intent fails the "NoCheck" test, so it goes through the network check and then
     * reaches super unchanged.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (intent?.getBooleanExtra("NoCheck", false) == true) {
            super.startActivity(intent, options)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (intent?.getBooleanExtra("NoCheck", false) == true) {
            super.startActivityForResult(intent, requestCode, options)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivityFromChild(child: Activity, intent: Intent?, requestCode: Int) {
        if (intent?.getBooleanExtra("NoCheck", false) == true) {
            super.startActivityFromChild(child, intent, requestCode)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivityFromChild(child, intent, requestCode)
    }

    override fun startActivityFromChild(child: Activity, intent: Intent?, requestCode: Int, options: Bundle?) {
        if (intent?.getBooleanExtra("NoCheck", false) == true) {
            super.startActivityFromChild(child, intent, requestCode, options)
            return
        }

        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(resources.getString(R.string.str_no_network))
            return
        }
        super.startActivityFromChild(child, intent, requestCode, options)
    }

    /**
     * Without isBackPressed set, finish() calls onBackPressed(), which sets the flag and lets the
     * default back handling call finish() again, which then reaches super.finish().
     */
    override fun finish() {
        if (isBackPressed) {
            super.finish()
        } else {
            onBackPressed()
        }
    }

    /**
     * Sets the flag first so finish() closes the activity at once instead of taking the back path.
     */
    fun justFinish() {
        isBackPressed = true
        finish()
    }

    /**
     * A null message is shown as the literal text "null" instead of failing.
     */
    fun showMsg(msg: String?) {
        ToastHelper.makeToast(this, msg ?: "null")
    }

    fun getErrorMsg(s: String): String {
        return getString(R.string.str_data_error) + s
    }

    /**
     * 读取剪切板内容
     */
    private fun readClipboard() {
        val str = SystemHelper.readClipWithClear(this)
        if (str.isNotEmpty())
            showMsg(str)
    }

    /**
     * Sleeps on a background thread so the UI is not blocked; the later finish() still goes
     * through the isBackPressed check.
     */
    fun postFinish(delayDuration: Long) {
        doAsync {
            Thread.sleep(delayDuration)
            uiThread { finish() }
        }
    }

    open fun refreshData() {
        // 刷新数据
    }

    protected open fun gotoPermissionSettings() {
        HintDialog.Builder(this)
                .addTitle("提示")
                .addContent("需要设置权限部分功能才能正常使用")
                .addCanceledOnTouchOutside(true).addCancelable(true)
                .addLeftButton("关闭")
                .addRightButton("去设置") { SystemHelper.gotoPermissionSettings(this) }
                .addCancelable(false)
                .addCanceledOnTouchOutside(false).show()
    }

    /**
     * Returns false as soon as any permission has no rationale to show; returns true below API 23
     * and for an empty list.
     */
    protected open fun shouldShowRequestPermissionRationale(permissions: List<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.forEach { i ->
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, i)) {
                    return false
                }
            }
        }
        return true
    }

    protected fun showNoPermissionForCamera() {
        showMsg("因相机权限未开启，该功能尚无法使用，去设置中开启。")
    }

    protected fun showNoPermissionForStorage() {
        showMsg("因存储权限未开启，该功能尚无法使用，去设置中开启。")
    }

    /**
     * 打开通知设置界面
     * 去设置界面开启通知权限
     */
    protected fun openNotification() {
        // One Intent is reused so the fallback only swaps the action and data, leaving the earlier
        // extras in place.
        val intent = Intent()
        try {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)

            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            // This goes through the startActivity override above, so with no network it shows a
            // toast and returns instead of opening settings or throwing.
            startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()

            // 退回到应用详情设置界面
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", packageName)
            intent.data = Uri.fromParts("package", packageName, null)
            try {
                startActivity(intent)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code refreshes data; results for every other code are ignored
            // here.
            32 -> {
                refreshData()
            }
            else -> {
            }
        }
    }

    /**
     * The flag is set before super.onBackPressed() so that the finish() it triggers reaches
     * super.finish(); exceptions thrown by the default handling are only logged.
     */
    override fun onBackPressed() {
        isBackPressed = true
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only permissions still denied are requested; for example, with camera granted and storage
     * denied, only storage is put in the system dialog.
     */
    fun requestGPHPermissions(permissions: Array<String>, requestCode: Int) {
        val particularPermissions = arrayListOf<String>()
        permissions.forEach { permission ->
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                particularPermissions.add(permission)
            }
        }
        // Below API 23, or when nothing is missing, no dialog appears and
        // onRequestPermissionsGranted is called right away with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && particularPermissions.isNotEmpty()) {
            // Only the first missing permission decides whether the toast is shown; both branches
            // make the same request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, particularPermissions[0])) {
                showMsg("请开通相关权限，否则无法正常使用本应用！")
                isFirstDeniedRequest = false
                ActivityCompat.requestPermissions(this, particularPermissions.toTypedArray(), requestCode)
            }else{
                ActivityCompat.requestPermissions(this, particularPermissions.toTypedArray(), requestCode)
            }
        } else {
            onRequestPermissionsGranted(requestCode)
        }
    }


    /**
     * A permission that is not granted and has no rationale to show afterwards counts as rejected
     * for good. One that still has a rationale counts as denied. Rejection outranks denial, and
     * only when neither list has entries is onRequestPermissionsGranted called. An empty
     * grantResults array, from an interrupted request, calls none of them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        val rejectPermission = arrayListOf<String>()
        val deniedPermission = arrayListOf<String>()
        var index = 0
        // Rationale flags are read once per permission and indexed in parallel with grantResults;
        // a denied permission whose flag is false is rejected, one whose flag is true is denied.
        val shouldShowRequestPermission = ArrayList<Boolean>(permissions.size)
        permissions.forEach {permission ->
            shouldShowRequestPermission.add(ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
        }
        // For example, results [granted, denied] with flags [false, true] put the second
        // permission in the denied list, so onRequestPermissionsDenied is called.
        grantResults.forEach { i ->
            if (i != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermission[index]) {
                rejectPermission.add(permissions[index])
            }else if (i != PackageManager.PERMISSION_GRANTED){
                deniedPermission.add(permissions[index])
            }
            index++
        }
        if (rejectPermission.size > 0) {
            onRequestPermissionsReject(requestCode, rejectPermission)
        } else if (deniedPermission.size > 0){
            onRequestPermissionsDenied(requestCode, deniedPermission)
        }else {
            onRequestPermissionsGranted(requestCode)
        }
    }


    open fun onRequestPermissionsGranted(requestCode: Int) {
        // 权限申请通过
    }

    /**
     * 用户选择了‘拒绝’且不再提示
     * permissions 被拒绝权限
     */
    open fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {

    }

    /**
     * 用户选择了‘拒绝’，但是拒绝时还能再次弹出权限弹框
     * permissions 被拒绝权限
     */
    open fun onRequestPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {

    }

    /**
     * An existing arguments Bundle is kept when bundle is null.
     */
    protected open fun startFragment(resId: Int, fragment: BaseFragment, bundle: Bundle? = null) {
        if (bundle != null)
            fragment.arguments = bundle
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // add stacks the fragment over whatever is already in the container instead of replacing
        // it, and commit() schedules the change rather than running it at once.
        transaction.add(resId, fragment)
        transaction.commit()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so IM login state is checked again each time the screen returns to
        // the foreground.
        verifyIMLogin()
    }

    /**
     * A menu popup that bindPopupWindow left open over this screen is closed with it.
     */
    override fun onDestroy() {
        if (mPopupWindow?.contentView?.context === this) mPopupWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * 鉴权IM信息。
     */
    protected fun verifyIMLogin() {
        // Missing keys fall back to empty strings, which verifyTIM treats as absent values.
        val token = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
        val imAccount = SharedPreferencesUtils.getParam(baseContext, "imAccount", "").toString()
        val imSig = SharedPreferencesUtils.getParam(baseContext, "imSig", "").toString()
        verifyTIM(token, imAccount, imSig)
    }

    /**
     * Empty token: log out of IM if a user is logged in and clear the stored account. Token but no
     * account: fetch one from the server. Token and account: log in only if no IM user is logged
     * in yet.
     */
    fun verifyTIM(token: String, imAccount: String, sig: String) {
        val tim = TIMManager.getInstance()
        val account = tim.loginUser ?: ""
        if (token.isEmpty()) {
            if (account.isNotEmpty()) {
                IMHelper.logout(baseContext) { success, msg ->
                    Log.e("TIM", "IM $msg")
                }
            }
            if (imAccount.isNotEmpty()) {
                SharedPreferencesUtils.setParam(baseContext, "imAccount", "")
            }
            return
        }
        // The request's success handler calls back into verifyTIM with the fetched account, so the
        // login step runs on the second pass.
        if (imAccount.isEmpty()) {
            requestIMAccountAPI(token)
            return
        }

        // An existing IM session is kept as it is, even if its account differs from imAccount.
        if (account.isNotEmpty()) return
        IMHelper.login(baseContext, imAccount, sig) { success, msg ->
            Log.e("TIM", "IM $msg")
        }
    }

    /**
     * The token is the only parameter and is sent as a POST form field.
     */
    private fun requestIMAccountAPI(token: String) {
        val params = arrayOf(
                "token" to token)

        val url = "/tencentIM/contactCustomerServiceByUser"
        val context = obtainContext() ?: return
        val requestParams = RequestParams()
        params.forEach { (key, value) -> requestParams.put(key, value) }
        HttpUtil.post(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, result: String?) {
                super.onSuccess(statusCode, result)
                if (result.isNullOrEmpty()) {
                    onRequestFailedLoading(url, context.getString(com.quaritix.reslib.R.string.str_data_null), false)
                    return
                }
                // The raw body is cached before any checks, so error envelopes are cached as well.
                cacheAPI(url, result)
                // The same body is parsed twice, once as the response envelope for code and msg
                // and once as IMUserModel for the account data; malformed JSON yields null instead
                // of throwing.
                val parseModel = try { Gson().fromJson(result, ResponseModel::class.java) } catch (e: JsonSyntaxException) { null }
                val user = try { Gson().fromJson(result, IMUserModel::class.java) } catch (e: JsonSyntaxException) { null }
                if (parseModel == null) {
                    onRequestFailedLoading(url, context.getString(com.quaritix.reslib.R.string.str_data_error) + result, false)
                    return
                }

                // Code 401 reports the failure and then calls onTokenLose(); code 500 goes to
                // on500Error with -1 instead of the general failure path.
                if (parseModel.code == 401) {
                    // token过期
                    obtainContext() ?: return
                    onRequestFailedLoading(url, parseModel.msg, false, parseModel.code)
                    onTokenLose()
                    return
                } else if (parseModel.code == 500) {
                    obtainContext() ?: return
                    on500Error(url, parseModel.msg, -1)
                    return
                }

                // Any other non-zero code is a failure; only code 0 goes on to read the account.
                if (parseModel.code != 0) {
                    onRequestFailedLoading(url, parseModel.msg, false, parseModel.code)
                    return
                }
                obtainContext() ?: return

                // A zero code with no user ID in the data is reported as empty data, so IM info is
                // never recorded without an ID.
                if (user == null || user.data?.myselfUserID.isNullOrEmpty()) {
                    onRequestFailedLoading(url, context.getString(com.quaritix.reslib.R.string.str_data_null), false)
                    return
                }
                IMHelper.recordIMInfo(baseContext, user)
                val userID = user.data?.myselfUserID ?: ""
                val sig = user.data?.myselfUserSig ?: ""
                // With the fetched ID as imAccount, this second verifyTIM call skips the fetch
                // branch and logs in unless a session already exists.
                verifyTIM(token, userID, sig)
            }

            // Checks the network again at failure time to tell "no network" apart from "server did
            // not respond".
            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(url, context.getString(com.quaritix.reslib.R.string.str_no_network), false)
                } else {
                    onRequestFailedLoading(url, context.getString(com.quaritix.reslib.R.string.str_server_no_response), false)
                }
            }
        })
    }

    /**
     * The return type is not nullable, so the obtainContext() ?: return checks in the request
     * handler always continue.
     */
    override fun obtainContext(): BaseActivity = this
}
