package com.quaritix.gph

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.app.Activity
import com.quaritix.reslib.utils.NetworkHelper
import org.jetbrains.anko.internals.AnkoInternals
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.utils.ToastHelper

/**
 * Base of the app's fragments: inflates bindLayoutRes(), then runs initData() and bindData() once
 * the view exists. Requests made from a fragment report back to it (IResponseAPI); the permission
 * helpers work as in BaseActivity.
 */
abstract class BaseFragment : Fragment(), IResponseAPI {

    abstract fun bindLayoutRes(): Int

    open fun initData() {}

    open fun bindData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(bindLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        bindData()
    }

    /**
     * The unread message count arrived (tab fragments show it as a badge).
     */
    open fun notifyMsgCount(count: String) {}

    /**
     * The host asks the fragment to reload (e.g. after a login).
     */
    open fun resultRefresh() {}

    /**
     * A screen this fragment started for a result closed with RESULT_CODE_REFRESH (the login does,
     * however it closes): the fragment reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CODE_REFRESH) resultRefresh()
    }

    /**
     * The hosting activity; null once the fragment is detached.
     */
    override fun obtainContext(): FragmentActivity? = activity

    /**
     * Opens T with the extras; without a network only the no-network message shows.
     */
    inline fun <reified T : Activity> startNewActivity(vararg params: Pair<String, Any?>) {
        if (!NetworkHelper.isNetworkAvailable(requireActivity())) {
            showMsg(resources.getString(R.string.str_no_network))
        } else {
            AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
        }
    }

    /**
     * A null message is shown as the literal text "null".
     */
    fun showMsg(msg: String?) {
        val context = activity ?: return
        ToastHelper.makeToast(context, msg ?: "null")
    }

    /**
     * Appends s to the data error prefix.
     */
    fun getErrorMsg(s: String): String {
        return getString(R.string.str_data_error) + s
    }

    /**
     * Requests only the permissions still denied; with none denied (or below API 23)
     * onRequestPermissionsGranted is called at once.
     */
    fun requestGPHPermissions(permissions: Array<String>, requestCode: Int) {
        val context = activity ?: return
        val particularPermissions = arrayListOf<String>()
        permissions.forEach { permission ->
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                particularPermissions.add(permission)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && particularPermissions.isNotEmpty()) {
            if (shouldShowRequestPermissionRationale(particularPermissions[0])) {
                showMsg("请开通相关权限，否则无法正常使用本应用！")
            }
            requestPermissions(particularPermissions.toTypedArray(), requestCode)
        } else {
            onRequestPermissionsGranted(requestCode)
        }
    }

    /**
     * Not granted and no rationale left counts as rejected for good; not granted with a rationale
     * counts as denied. Rejection outranks denial; with neither, the request was granted. An empty
     * grantResults array, from an interrupted request, calls none of them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        val rejectPermission = arrayListOf<String>()
        val deniedPermission = arrayListOf<String>()
        grantResults.forEachIndexed { index, result ->
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permissions[index])) {
                    deniedPermission.add(permissions[index])
                } else {
                    rejectPermission.add(permissions[index])
                }
            }
        }
        when {
            rejectPermission.isNotEmpty() -> onRequestPermissionsReject(requestCode, rejectPermission)
            deniedPermission.isNotEmpty() -> onRequestPermissionsDenied(requestCode, deniedPermission)
            else -> onRequestPermissionsGranted(requestCode)
        }
    }

    open fun onRequestPermissionsGranted(requestCode: Int) {
    }

    /**
     * Refused with "don't ask again".
     */
    open fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {
    }

    /**
     * Refused, but the system dialog may still be shown again.
     */
    open fun onRequestPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
    }
}
