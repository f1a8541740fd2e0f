/*
 * Shows the workers for one repair order in a swipeable pager, using the order id, address and
 * contact passed in the launching Intent. onCreate sets the layout and status bar, then bindData
 * reads the extras and builds either two tabbed pages or one page with the tab strip hidden,
 * depending on an integer extra. Every page is a MasterListFragment that gets the same order data.
 * callPhone places a call when CALL_PHONE is granted and otherwise either requests it or opens the
 * app's settings page; onRequestPermissionsReject handles a denial for that same request code.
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

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.fix.fragment.MasterListFragment
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.flyco.tablayout.SlidingTabLayout

import org.jetbrains.anko.sdk27.coroutines.onClick

class ReceiptListActivity : BaseActivity() {

    private lateinit var mTabTitles: Array<String>
    private lateinit var mFragments: Array<Fragment>
    /**
     * A value of 0 selects the two-tab layout in bindData; any other value selects the single-page
     * layout.
     */
    private var iteFrom = 0 //是否是 雇佣师傅
    private var mFixBillId = "" //单号
    private var mAddress = "" //详细地址
    private var mContactInfo = "" //联系方式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt_list)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        bindData()
    }

    private fun bindData() {
        // A missing int extra gives 0, and a null intent keeps the field defaults, so the two-tab
        // layout is the fallback.
        iteFrom = intent?.getIntExtra("FixBillDetailActivity_XUGONG", 0) ?: iteFrom
        mFixBillId =
            intent?.getStringExtra("FixBillDetailActivity_mFixBillId") ?: mFixBillId

        mAddress =
            intent?.getStringExtra("FixBillDetailActivity_mFixBillAddress") ?: mAddress

        mContactInfo =
            intent?.getStringExtra("FixBillDetailActivity_mFixBillContact") ?: mContactInfo

        if (iteFrom == 0) {
            findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
            findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "待接单"
            mTabTitles =
                arrayOf(
                    "未雇佣",
                    "已雇佣"
                )
            // Both fragments share the order data and differ only in the first argument: 0 for the
            // first tab and 1 for the second.
            mFragments = arrayOf(
                MasterListFragment.newInstance(
                    0,
                    iteFrom,
                    mFixBillId,
                    mAddress,
                    mContactInfo
                ),
                MasterListFragment.newInstance(
                    1,
                    iteFrom,
                    mFixBillId,
                    mAddress,
                    mContactInfo
                )
            )
        } else {
            // One empty title keeps the title and fragment arrays the same length for the single
            // page.
            mTabTitles = arrayOf("")
            mFragments = arrayOf(
                MasterListFragment.newInstance(
                    1,
                    iteFrom,
                    mFixBillId,
                    mAddress,
                    mContactInfo
                )
            )

            val tab_receipt_list =
                findViewById<SlidingTabLayout>(R.id.stl_receipt_list)
            // The strip is hidden because there is only one page, but it is still bound to the
            // pager below.
            tab_receipt_list.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
            findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "师傅列表"
        }

        val frgmPagerAdapter = FrgmPagerAdapter(
            supportFragmentManager,
            mTabTitles,
            mFragments
        )
        val pager_receipt_list =
            findViewById<ViewPager>(R.id.vp_receipt_list)
        pager_receipt_list.adapter = frgmPagerAdapter
        // ViewPager raises any limit below 1 to its default of 1, so the neighbouring page is
        // still kept alive.
        pager_receipt_list.offscreenPageLimit = 0
        // This runs after the adapter is attached so the tab strip can build its tabs from the
        // adapter's pages and titles.
        findViewById<SlidingTabLayout>(R.id.stl_receipt_list).setViewPager(
            findViewById(
                R.id.vp_receipt_list
            )
        )
        pager_receipt_list.currentItem = 0
    }

    fun callPhone(activity: Activity, phone: String?) {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CALL_PHONE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            startActivity(Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:$phone")))
            return
        }

        // This is false both before the first request and after the user has chosen not to be
        // asked again; it is true only after an earlier plain denial.
        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.CALL_PHONE
        )
        if (!showRationale) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CALL_PHONE),
                PERMISSIONS_REQUEST_CALL_PHONE
            )
            showMsg("此操作需要拨号权限，请授权！")
            return
        }

        // After an earlier denial, the user is sent to the app's settings instead of being asked
        // again.
        showMsg("此操作需要拨号权限，请授权！")
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
        )
    }

    /**
     * When the call permission stays denied and the system will no longer ask, sends the user to
     * the app's settings page.
     */
    override fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {
        // Denials for other request codes are ignored here.
        if (requestCode != PERMISSIONS_REQUEST_CALL_PHONE) return
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", packageName, null)))
    }

    companion object {
        /**
         * The same code links the request made in callPhone to the rejection callback.
         */
        private const val PERMISSIONS_REQUEST_CALL_PHONE = 0x123
    }


}
