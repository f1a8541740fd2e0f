/*
 * Extension helpers for BaseFragment, BaseActivity and Context that gate screen launches on a
 * saved "token" preference and on network availability, plus toolbar binding and popup display.
 * The open* helpers check the token first and, when it is empty, start LoginYZMActivity for a
 * result under RESULT_CODE_REFRESH instead of the requested screen. The start* helpers check only
 * the network and show a no-network message when offline. Fragment helpers reach the host activity
 * through requireActivity() or activity!!, so they must run while the fragment is attached.
 * Toolbar binders look up fixed view ids in the current layout, and the menu variant shows a popup
 * tracked in the shared top-level mPopupWindow.
 */
package com.quaritix.gph

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import org.jetbrains.anko.browse
import org.jetbrains.anko.email
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.makeCall
import org.jetbrains.anko.sendSMS
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.startService
import org.jetbrains.anko.stopService
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Used as the request code (32) both for the login launch and for the ForRefresh launches, so one
 * onActivityResult branch on this value can handle both.
 */
const val RESULT_CODE_REFRESH = 0x20

/**
 * Process-wide, not per screen, and it holds at most the most recently shown popup:
 * bindPopupWindow replaces it on every call.
 */
var mPopupWindow: PopupWindow? = null

/**
 * Each of these delegates to the Anko helper on the host activity; requireActivity() throws
 * IllegalStateException if the fragment is detached.
 */
fun BaseFragment.browse(url: String, newTask: Boolean = false) = requireActivity().browse(url, newTask)
fun BaseFragment.share(text: String, subject: String = "") = requireActivity().share(text, subject)
fun BaseFragment.email(email: String, subject: String = "", text: String = "")
        = requireActivity().email(email, subject, text)
fun BaseFragment.makeCall(number: String) = requireActivity().makeCall(number)
fun BaseFragment.sendSMS(number: String, text: String = "") = requireActivity().sendSMS(number, text)

/**
 * When a token is present the target starts straight away with no network check; the network is
 * checked only before sending the user to login.
 */
inline fun <reified T : Activity> BaseFragment.openActivity(vararg params: Pair<String, Any?>) {
    // Without a saved token the login screen is opened instead
    if (SharedPreferencesUtils.getParam(activity, "token", "").toString().isEmpty()) {
        // activity!! throws a NullPointerException when the fragment is not attached.
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(resources.getString(R.string.str_no_network))
        } else {
            // Called on the fragment, so the login result comes back to this fragment's
            // onActivityResult with RESULT_CODE_REFRESH, not to the caller's own code.
            startActivityForResult(intentFor<LoginYZMActivity>(), RESULT_CODE_REFRESH)
        }
    } else {
        requireActivity().startActivity<T>(*params)
    }
}

/**
 * Unlike openActivity, the network is checked on both branches. For example, token "" with the
 * network off shows the message, and token "abc" with the network on starts T under requestCode.
 */
inline fun <reified T : Activity> BaseFragment.openActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    if (SharedPreferencesUtils.getParam(activity, "token", "").toString().isEmpty()) {
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(resources.getString(R.string.str_no_network))
        } else {
            startActivityForResult(intentFor<LoginYZMActivity>(), RESULT_CODE_REFRESH)
        }
    } else {
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(resources.getString(R.string.str_no_network))
        } else {
            startActivityForResult(intentFor<T>(*params), requestCode)
        }
    }
}

/**
 * Shows the no-network message and starts nothing when offline. No token is checked.
 */
inline fun <reified T : Activity> BaseFragment.startActivity(vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(activity!!)) {
        showMsg(resources.getString(R.string.str_no_network))
    } else {
        requireActivity().startActivity<T>(*params)
    }
}

inline fun <reified T : Activity> BaseFragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(activity!!)) {
        showMsg(resources.getString(R.string.str_no_network))
    } else {
        startActivityForResult(intentFor<T>(*params), requestCode)
    }
}

inline fun <reified T : Service> BaseFragment.startService(vararg params: Pair<String, Any?>) {
    requireActivity().startService<T>(*params)
}
inline fun <reified T : Service> BaseFragment.stopService(vararg params: Pair<String, Any?>) {
    requireActivity().stopService<T>(*params)
}
inline fun <reified T : Any> BaseFragment.intentFor(vararg params: Pair<String, Any?>): Intent = requireActivity().intentFor<T>(*params)

inline fun <reified T : Activity> BaseActivity.openActivity(vararg params: Pair<String, Any?>) {
    // Without a saved token the login screen is opened instead
    if (SharedPreferencesUtils.getParam(this, "token", "").toString().isEmpty()) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            startActivityForResult<LoginYZMActivity>(RESULT_CODE_REFRESH)
        }
    } else {
        this.startActivity<T>(*params)
    }
}

/**
 * Copies params into a new list, so the caller's vararg array is left unchanged, then adds the
 * boolean extra "NoCheck" = true. For example, ("id" to 5) becomes ("id", 5), ("NoCheck", true).
 */
inline fun <reified T : Activity> BaseActivity.startActivityNoCheck(vararg params: Pair<String, Any?>) {
    val list = ArrayList<Pair<String, Any?>>()
    list.addAll(params)
    list.add(Pair<String, Any?>("NoCheck", true))
    this.startActivity<T>(*list.toTypedArray())
}

/**
 * Applies to any Context, so services and application contexts get the same offline toast in place
 * of a launch.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(this)) {
        ToastHelper.showNoNetwork(this)
    } else {
        this.startActivity<T>(*params)
    }
}

/**
 * With no token the login result is delivered to this activity under RESULT_CODE_REFRESH, and
 * requestCode is not used.
 */
inline fun <reified T : Activity> BaseActivity.openActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    if (SharedPreferencesUtils.getParam(this, "token", "").toString().isEmpty()) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            startActivityForResult<LoginYZMActivity>(RESULT_CODE_REFRESH)
        }

    } else {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            this.startActivityForResult<T>(requestCode, *params)
        }
    }
}

/**
 * Offline, the toast replaces the launch, and the caller gets no other signal that nothing
 * started.
 */
inline fun <reified T : Activity> BaseActivity.startActivity(vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(this)) {
        ToastHelper.showNoNetwork(this)
    } else {
        this.startActivity<T>(*params)
    }
}

inline fun <reified T : Activity> BaseActivity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(this)) {
        ToastHelper.showNoNetwork(this)
    } else {
        this.startActivityForResult<T>(requestCode, *params)
    }
}

/**
 * Always uses RESULT_CODE_REFRESH as the request code and never checks the token.
 */
inline fun <reified T : Activity> BaseFragment.startActivityForRefresh(vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(activity!!)) {
        showMsg(resources.getString(R.string.str_no_network))
    } else {
        startActivityForResult(intentFor<T>(*params), RESULT_CODE_REFRESH)
    }
}

/**
 * The activity counterpart of the fragment version above, with the same code and the same lack of
 * a token check.
 */
inline fun <reified T : Activity> BaseActivity.startActivityForRefresh(vararg params: Pair<String, Any?>) {
    if (!NetworkHelper.isNetworkAvailable(this)) {
        ToastHelper.showNoNetwork(this)
    } else {
        startActivityForResult<T>(RESULT_CODE_REFRESH, *params)
    }
}

/**
 * Every lookup uses ?., so a layout missing any of these ids is skipped silently. The call must
 * come after the layout is set, or nothing is bound. menuListener has no default here, so a
 * text-menu caller must supply it.
 */
fun BaseActivity.bindToolbar(title: String,
                             lineVisibility: Int = View.VISIBLE,
                             backListener: () -> Unit = { finish() },
                             menuVisibility: Int = View.GONE,
                             menuString: String = "菜单",
                             menuListener: () -> Unit) {
    findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { backListener() }
    findViewById<View>(R.id.v_tool_bar_line)?.visibility = lineVisibility
    findViewById<TextView>(R.id.tv_tool_bar_title)?.text = title
    // The right TextView is looked up three times, once per property. Its visibility defaults to
    // GONE, so the menu text stays hidden unless menuVisibility is passed.
    findViewById<TextView>(R.id.tv_tool_bar_right)?.visibility = menuVisibility
    findViewById<TextView>(R.id.tv_tool_bar_right)?.text = menuString
    findViewById<TextView>(R.id.tv_tool_bar_right)?.onClick { menuListener() }
}

/**
 * Image-menu variant: the icon is hidden by default (GONE) and clicks do nothing unless
 * menuListener is given.
 */
fun BaseActivity.bindToolbar(title: String,
                             lineVisibility: Int = View.VISIBLE,
                             backListener: () -> Unit = { finish() },
                             menuVisibility: Int = View.GONE,
                             menuImageRes: Int = R.drawable.ic_into_shop,
                             menuListener: () -> Unit = {}) {
    findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { backListener() }
    findViewById<View>(R.id.v_tool_bar_line)?.visibility = lineVisibility
    findViewById<TextView>(R.id.tv_tool_bar_title)?.text = title
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.visibility = menuVisibility
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.imageResource = menuImageRes
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.onClick { menuListener() }
}

/**
 * Binds only back, divider line and title, and leaves any menu views as the layout defines them.
 */
fun BaseActivity.bindToolbar(title: String,
                             lineVisibility: Int = View.VISIBLE,
                             backListener: () -> Unit = { finish() }) {
    findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { backListener() }
    findViewById<View>(R.id.v_tool_bar_line)?.visibility = lineVisibility
    findViewById<TextView>(R.id.tv_tool_bar_title)?.text = title
}

/**
 * menuView has no default and must always be passed. The default listener looks up the menu icon
 * at click time and drops menuView below it as a popup.
 */
fun BaseActivity.bindToolbarWithMenu(title: String,
                                     backListener: () -> Unit = { finish() },
                                     menuVisibility: Int = View.VISIBLE,
                                     menuImageRes: Int = R.mipmap.ic_fix_index_menu,
                                     menuView: View,
                                     menuListener: () -> Unit = {
                                         val menuIcon = findViewById<ImageView>(R.id.iv_tool_bar_menu)
                                         bindPopupWindow(menuIcon, menuView)
                                     }) {
    findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { backListener() }
    // The divider line is always made visible in this variant, with no parameter to change that.
    findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
    findViewById<TextView>(R.id.tv_tool_bar_title)?.text = title
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.visibility = menuVisibility
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.imageResource = menuImageRes
    findViewById<ImageView>(R.id.iv_tool_bar_menu)?.onClick { menuListener() }
}

fun BaseActivity.bindPopupWindow(anchor: View, contentViewId: Int) {
    // Inflated with a null parent, so the popup receives the layout's root view without a parent
    // container.
    val contentView = (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(contentViewId, null)
    bindPopupWindow(anchor, contentView)
}

/**
 * Each call creates and shows a new popup window, and keeps it in mPopupWindow until it is dismissed
 * (at the latest when its screen is destroyed, by BaseActivity.onDestroy).
 */
fun bindPopupWindow(anchor: View, contentView: View) {
    // The final true makes the popup focusable, so it takes input and the back key can close it.
    // Both sizes wrap the content.
    mPopupWindow = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true).apply {
        isOutsideTouchable = true
        // The identity check stops a late dismiss of an older popup from clearing the reference to
        // a newer one.
        setOnDismissListener { if (mPopupWindow === this) mPopupWindow = null }
        // A background drawable is set so touches outside the popup dismiss it. Transparent keeps
        // the content's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shown just below the anchor, aligned to its left edge.
        showAsDropDown(anchor)
    }
}
