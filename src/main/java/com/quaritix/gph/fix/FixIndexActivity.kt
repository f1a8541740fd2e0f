/*
 * Runs the installation-service entry screen: a toolbar whose menu button opens a popup of five
 * shortcuts, a three-page tabbed pager, and a publish button. onCreate sets the layout and then
 * calls bindData, which wires every view; the popup view is inflated there once and kept in
 * mMenuView for each later popup. The pager's current page decides which order type the publish
 * button passes to PublishFixActivity. The customer-service shortcut opens a dialog whose call
 * button runs a CALL_PHONE permission check, and onRequestPermissionsResult picks up the answer by
 * matching MY_PERMISSIONS_REQUEST_CALL_PHONE.
 */
package com.quaritix.gph.fix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.bindPopupWindow
import com.quaritix.gph.mPopupWindow
import com.quaritix.gph.fix.fragment.TextFragment
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.widget.HintDialog
import com.flyco.tablayout.SlidingTabLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 安装界面
 */
class FixIndexActivity : BaseActivity() {

    /**
     * Tab titles, filled in bindData; index i names the page that shows mFragments[i].
     */
    private lateinit var mTitles: Array<String>
    /**
     * One TextFragment per tab, in the same order as mTitles and as the indices getPublishType
     * maps.
     */
    private lateinit var mFragments: Array<Fragment>
    /**
     * Popup menu content, inflated once in bindData and handed to bindPopupWindow on every
     * menu-button tap, so its click listeners are attached only once.
     */
    private lateinit var mMenuView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindData, since every findViewById there looks in it.
        setContentView(R.layout.activity_fix_index)

        StatusBarUtil.setImgTransparent(this@FixIndexActivity)
        StatusBarColorUtils.setStatusBarLightMode(window)

        bindData()
    }

    /**
     * 绑定界面
     */
    private fun bindData() {
        //初始菜单界面
        mMenuView = layoutInflater.inflate(R.layout.layout_fix_index_menu, null)
        // Each menu row first dismisses the popup (the safe call does nothing when mPopupWindow is
        // null), then opens its screen only when NetworkHelper reports a network, and otherwise
        // shows the no-network toast; the comment, worker and blacklist rows repeat this pattern.
        mMenuView.findViewById<ConstraintLayout>(R.id.rl_fix_index_menu_bill).onClick {
            mPopupWindow?.dismiss()
            //订单
            if (NetworkHelper.isNetworkAvailable(this@FixIndexActivity)) {
                startActivity<MineFixBillActivity>()
            } else {
                ToastHelper.showNoNetwork(this@FixIndexActivity)
            }
        }
        mMenuView.findViewById<ConstraintLayout>(R.id.rl_fix_index_menu_comment).onClick {
            mPopupWindow?.dismiss()
            //评论
            if (NetworkHelper.isNetworkAvailable(this@FixIndexActivity)) {
                startActivity<FixCommentActivity>()
            } else {
                ToastHelper.showNoNetwork(this@FixIndexActivity)
            }
        }
        mMenuView.findViewById<ConstraintLayout>(R.id.rl_fix_index_menu_master).onClick {
            mPopupWindow?.dismiss()
            //维修工
            if (NetworkHelper.isNetworkAvailable(this@FixIndexActivity)) {
                startActivity<MasterActivity>()
            } else {
                ToastHelper.showNoNetwork(this@FixIndexActivity)
            }
        }
        // The service row skips the network check because it only opens the call dialog.
        mMenuView.findViewById<ConstraintLayout>(R.id.rl_fix_index_menu_service).onClick {
            mPopupWindow?.dismiss()
            //联系客服
            showCallUsDialog()
        }
        mMenuView.findViewById<ConstraintLayout>(R.id.rl_fix_index_menu_black).onClick {
            mPopupWindow?.dismiss()
            //黑名单
            if (NetworkHelper.isNetworkAvailable(this@FixIndexActivity)) {
                startActivity<BlackListActivity>()
            } else {
                ToastHelper.showNoNetwork(this@FixIndexActivity)
            }
        }

        //初始化标题栏
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }
        // The safe calls leave the toolbar untouched if the layout lacks one of these views.
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "安装服务"
        findViewById<ImageView>(R.id.iv_tool_bar_menu)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_tool_bar_menu)?.setImageResource(R.mipmap.ic_fix_index_menu)
        //标题栏中添加按钮点击
        findViewById<ImageView>(R.id.iv_tool_bar_menu)?.onClick {
            bindPopupWindow(
                findViewById<ImageView>(R.id.iv_tool_bar_menu),
                mMenuView
            )
        }

        //初始化Tab页
        mFragments = arrayOf(
            TextFragment.newInstance(getString(R.string.str_dian_gong)),
            TextFragment.newInstance(getString(R.string.str_bao_gong)),
            TextFragment.newInstance(getString(R.string.str_shunluhuo))
        )
        // Hard-coded titles; reordering them without also reordering mFragments and getPublishType
        // would pair pages with the wrong labels and order types.
        mTitles = arrayOf("点工", "包工", "顺路活")
        //绑定Activity与ViewPager
        val adapter =
            FrgmPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // The adapter is set before the tab layout is bound, since the tabs are built from the
        // pager and its adapter.
        findViewById<ViewPager>(R.id.vp_fix_index).adapter = adapter
        //默认显示第一页
        findViewById<ViewPager>(R.id.vp_fix_index).currentItem = 0
        //绑定Tab与ViewPager
        findViewById<SlidingTabLayout>(R.id.stl_fix_index).setViewPager(findViewById<ViewPager>(R.id.vp_fix_index))

        //发布维修订单
        findViewById<TextView>(R.id.tv_fix_index_publish).onClick {
            chooseFixBillType()
        }
    }

    /**
     * 拨打客服电话
     */
    private fun showCallUsDialog() {
        // The same string is shown as the dialog title and dialed by the call button.
        val customPhone = "000-00000000-000"
        HintDialog.Builder(this)
            .addTitle(customPhone)
            .addContent("")
            .addCanceledOnTouchOutside(true)
            .addCancelable(true)
            .addRightButton("呼叫") {
                //打电话
                callPhone(this, customPhone)
            }.show()
    }

    /**
     * If CALL_PHONE is granted, it dials at once via ACTION_CALL. If the system would show no
     * rationale, it requests the permission with code 0x30, and after granting the user must tap
     * call again. Otherwise it shows a toast and opens the app's settings page.
     */
    private fun callPhone(activity: Activity, phone: String) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
            == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:$phone"))
            startActivity(intent)
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_CALL_PHONE)
        } else {
            showMsg("需要拨号权限，请授权！")
            val intentSetting = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
            startActivity(intentSetting)
        }
    }

    /**
     * When the call permission stays denied and the system will no longer ask, sends the user to
     * the app's settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read because only CALL_PHONE was requested, and an empty result
        // array is skipped.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE
            && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED
            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            showMsg("需要拨号权限，请授权！")
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null)))
        }
    }

    /**
     * 选择其中填写的订单类型
     */
    private fun chooseFixBillType() {
        //判断是否有网络
        if (NetworkHelper.isNetworkAvailable(this@FixIndexActivity)) {
            // The order type travels as a String extra under the key "发布安装订单"; for example,
            // publishing from the second tab sends "包工订单".
            startActivity<PublishFixActivity>("发布安装订单" to getPublishType())
        } else {
            ToastHelper.showNoNetwork(this@FixIndexActivity)
        }
    }

    /**
     * 获取发布订单的类型
     */
    private fun getPublishType(): String {
        // Page 0 maps to "点工订单" and page 1 to "包工订单"; page 2 or any higher index falls to "顺路订单".
        when (findViewById<ViewPager>(R.id.vp_fix_index).currentItem) {
            0 -> return "点工订单"
            1 -> return "包工订单"
            else -> return "顺路订单"
        }
    }

    companion object {
        /**
         * Request code that ties requestPermissions in callPhone to the check in
         * onRequestPermissionsResult.
         */
        const val MY_PERMISSIONS_REQUEST_CALL_PHONE = 0x30
    }
}
