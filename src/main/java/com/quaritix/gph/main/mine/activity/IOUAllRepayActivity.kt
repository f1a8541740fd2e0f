/*
 * Shows a merchant's bill totals with one swipeable page per year. On start it reads the requested
 * year and merchant id from the intent, checks the network, and fetches a summary by HTTP GET. A
 * reply with code 0 fills in the totals and builds one tab title and one fragment for each
 * returned year. Selecting a page asks that page's fragment for its year's data, and reload writes
 * the totals only if the answer is for the page still on screen. A waiting layer is shown for each
 * fetch and closed through pageLoadFailed or pageLoadSucceed.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter
import com.quaritix.gph.main.mine.fragment.IOUAllRepayFragment
import com.quaritix.gph.model.IOUAllRepayModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_iou_all_repay.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOUAllRepayActivity : BaseActivity(), IMultipleStatusPage {

    private var mYear = ""                          // 即将显示的白条账单年份。
    private var mMartId = ""                        // 商户Id
    /**
     * These arrays are filled only in onPageLoaded, so reading them before a successful load
     * throws. Index i in both arrays and in the returned year list refers to the same year.
     */
    private lateinit var mFragments: Array<Fragment>// 已加载的与年份相关的 Fragment 页面。
    private lateinit var mTabTitles: Array<String>  // 白条账单年份。
    /**
     * This stays 0 unless the reply lists more than one year.
     */
    internal var mStartPos: Int = 0                 // ViewPager 初始加载的页面 Index。

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iou_all_repay)
        StatusBarUtil.setImgTransparent(this)
        initData()
    }

    /**
     * 初始化数据。
     */
    private fun initData() {
        mYear = intent.getStringExtra(IOU_YEAR) ?: ""
        mMartId = intent.getStringExtra("martId") ?: ""
        iv_iou_all_repay_back.onClick {
            finish()
        }
        refreshPage()
    }

    //初始化状态页
    override fun refreshPage() {
        // Closing any open layer before showing a new one leaves a single layer when the page is
        // refreshed repeatedly.
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)
        // When offline, the request is skipped and the layer is closed through pageLoadFailed with
        // the no-network text.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }
        loadPage()
    }
    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message only closes the layer and shows no toast.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        WaitingLayerUtils.waitingDismiss()
    }
    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
    }
    //获取列表数据
    private fun loadPage() {
        val params = RequestParams().apply {
            put("year", mYear)
            put("martId", mMartId)
            // The token defaults to an empty string when none is stored, and toString turns the
            // stored value into request text.
            put("token", SharedPreferencesUtils.getParam(this@IOUAllRepayActivity, "token", "").toString())
        }
        HttpUtil.get(IOU_ALL_REPAY, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content == null || content.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                } else {
                    Log.e("IOU_ALL_REPAY", content)
                    // Malformed JSON yields null instead of throwing, so the raw content is handed
                    // to getErrorMsg.
                    val recodeModel = try {
                        Gson().fromJson<IOUAllRepayModel>(content,
                            IOUAllRepayModel::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    if (recodeModel == null) {
                        pageLoadFailed(getErrorMsg(content))
                    } else {
                        // Only code 0 counts as success. Any other code shows the server's msg.
                        if (recodeModel.code == 0) {
                            pageLoadSucceed()
                            onPageLoaded(recodeModel)
                        } else {
                            pageLoadFailed(recodeModel.msg)
                        }
                    }
                }
            }

            override fun onFailure(throwable: Throwable?, content: String?) {
                super.onFailure(throwable, content)
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    private fun onPageLoaded(repayRecodeModel: IOUAllRepayModel) {
        val year = repayRecodeModel.year
        // With no years there would be no pages to show, so the screen tells the user and closes.
        if (year == null || year.isEmpty()) {
            showMsg("没有账单数据")
            finish()
            return
        }
        tv_iou_all_repay_value.text =
            DoubleUtils.D2String(repayRecodeModel.noRepayTotalAmount ?: 0.0)
        tv_iou_all_repay_recode.text =
            DoubleUtils.D2String(repayRecodeModel.repaidTotalAmount ?: 0.0)
        val ing = repayRecodeModel.isExistExtensionRecord
        // Only a value of exactly 1 shows "还款记录". A null or any other number shows "暂无记录".
        tv_iou_all_repay_recode_hint.text = if (ing == null || ing != 1) "暂无记录" else "还款记录"

        mTabTitles = year.map { "${it}年" }.toTypedArray()
        // Each year string is parsed with toInt for its fragment, so a non-numeric year throws
        // NumberFormatException.
        mFragments = year.map { IOUAllRepayFragment.newInstance(it.toInt(), mMartId) }.toTypedArray()

        vp_iou_all_repay.adapter = FrgmPagerAdapter(supportFragmentManager, mTabTitles, mFragments)
        vp_iou_all_repay.offscreenPageLimit = 1
        stl_iou_all_repay.setViewPager(vp_iou_all_repay)
        if (mTabTitles.size > 1) {
            // 未找到请求的年份时停在第一页
            mStartPos = year.indexOf(mYear).coerceAtLeast(0)
        }
        vp_iou_all_repay.currentItem = mStartPos
        // The selected tab title is 18sp. onPageSelected sets it back to 14sp once the title is no
        // longer selected.
        stl_iou_all_repay.getTitleView(mStartPos).textSize = 18F

        // 主要方便 ViewPager 切换页面时，自动更新主页面数据展示。
        vp_iou_all_repay.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            private var mLastPosition = mStartPos

            override fun onPageSelected(position: Int) {
                stl_iou_all_repay.getTitleView(position).textSize = 18F
                stl_iou_all_repay.getTitleView(mLastPosition).textSize = 14F
                mLastPosition = position

                val fragment = mFragments[position] as IOUAllRepayFragment
                // The fragment calls back with its index and model. reload drops the result if the
                // user has already moved to another page.
                fragment.getYearBillData(position) { i, model ->
                    reload(i, model)
                }
            }

        })
        v_iou_all_repay_recode_bg.onClick {
            val intent = Intent(this@IOUAllRepayActivity, IOURepayRecodeActivity::class.java)
                .putExtra(IOU_YEAR, year[vp_iou_all_repay.currentItem])
            startActivity(intent)
        }

        iv_iou_all_repay_left.onClick {
            // The left and right arrows wrap around. With 3 pages, left on page 0 goes to page 2,
            // and right on page 2 goes to page 0.
            val pos = vp_iou_all_repay.currentItem - 1
            if (pos >= 0) {
                vp_iou_all_repay.currentItem = pos
            } else {
                vp_iou_all_repay.currentItem = mTabTitles.size - 1
            }
        }
        iv_iou_all_repay_right.onClick {
            val pos = vp_iou_all_repay.currentItem + 1
            if (pos < mTabTitles.size) {
                vp_iou_all_repay.currentItem = pos
            } else {
                vp_iou_all_repay.currentItem = 0
            }
        }
    }

    fun reload(index: Int, repayRecodeModel: IOUAllRepayModel) {
        // This ignores late answers from a page that is no longer shown, so its totals do not
        // overwrite the current page's totals.
        if (index != vp_iou_all_repay.currentItem) {
            return
        }
        tv_iou_all_repay_value.text =
            DoubleUtils.D2String(repayRecodeModel.noRepayTotalAmount ?: 0.0)
        tv_iou_all_repay_recode.text =
            DoubleUtils.D2String(repayRecodeModel.repaidTotalAmount ?: 0.0)
        val ing = repayRecodeModel.isExistExtensionRecord
        if (ing == null || ing != 1) {
            tv_iou_all_repay_recode_hint.text = "暂无记录"
        } else {
            tv_iou_all_repay_recode_hint.text = "还款记录"
        }
    }

    companion object {
        /**
         * The intent extra key for the year, read here and passed on to IOURepayRecodeActivity.
         */
        const val IOU_YEAR = "com.quaritix.gph.intent.key.year"
        const val IOU_ALL_REPAY = "https://admin.example/api/whitebarbill/query"
    }
}
