/*
 * Shows a paged list of IOU repayment records fetched over HTTP for the year, optional month and
 * optional merchant passed in by the starting intent, and opens a detail screen for a tapped
 * record. initData reads the extras, wires the views and calls refreshPage, which restarts at page
 * 1, while later pages come from the load-more listener. The loadPage callback routes each
 * response through pageLoadFailed, or through pageLoadSucceed and then onPageLoaded. mPage holds
 * the next page to request and advances only after a successful response, and mRepayList is the
 * same list the adapter displays.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOURepayRecodeModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_iou_repay_recode.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOURepayRecodeActivity : BaseActivity(), IMultipleStatusPage {
    /**查询年份*/
    private var mYear: String? = "2019"
    /**查询月份*/
    private var mMonth: String? = null
    /**商户ID*/
    private var mMartId: String = ""
    /**还款列表*/
    private var mRepayList = ArrayList<IOURepayRecodeModel.Data>()
    /**还款列表适配器*/
    private lateinit var mIOURepayAdapter: IOURepayAdapter

    /**当前加载页*/
    private var mPage: Int = 1
    /**
     * Page size sent as limit on every request, for the first page and for load-more alike.
     */
    private var mLimit: Int = 18

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_repay_recode)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // getStringExtra returns null when the extra is absent, so the field's initial year is not
        // kept in that case.
        mYear = intent.getStringExtra(REPAY_BILL_YEAR)
        mMartId = intent.getStringExtra(REPAY_BILL_MART_ID) ?: ""
        mMonth = intent.getStringExtra(REPAY_BILL_MONTH)

        //返回按钮
        iv_iou_repay_recode_back.onClick {
            finish()
        }
        //刷新控件
        srl_iou_repay_recode.setOnLoadMoreListener {
            // Requests mPage without resetting it: after page 1 succeeds mPage is 2, so the next
            // pull asks for page 2, then 3, and so on.
            loadPage(mPage, mLimit)
        }
        //列表适配器
        rv_iou_repay_recode.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@IOURepayRecodeActivity)
        // The adapter is given mRepayList itself, so onPageLoaded only changes that list and
        // notifies.
        mIOURepayAdapter = IOURepayAdapter(R.layout.item_repay_recode, mRepayList)
        // position indexes mRepayList directly, and the tapped record's extensionRecordsId goes to
        // the detail screen.
        mIOURepayAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this@IOURepayRecodeActivity, IOURecodeDetailActivity::class.java)
                    .putExtra("com.quaritix.gph.intent.key.repayId", mRepayList[position].extensionRecordsId))
        }
        rv_iou_repay_recode.adapter = mIOURepayAdapter
        //刷新页面
        refreshPage()
    }

    override fun refreshPage() {
        // Closes any layer still open before a new one is shown for this refresh.
        if (WaitingLayerUtils.isShowing())
            WaitingLayerUtils.waitingDismiss()

        WaitingLayerUtils.waitingShow(this@IOURepayRecodeActivity)

        // With no network the request is skipped, and pageLoadFailed closes the waiting layer that
        // was just shown.
        if (!NetworkHelper.isNetworkAvailable(this@IOURepayRecodeActivity)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        // Resetting to 1 makes onPageLoaded replace the old rows and keeps finishLoadMore out of
        // this first-page load.
        mPage = 1
        loadPage(mPage, mLimit)
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty())
            showMsg(errorMsg)

        // finishLoadMore applies only to pages after the first; the first page is covered by the
        // waiting layer.
        if (mPage != 1)
            srl_iou_repay_recode.finishLoadMore(false)

        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        if (mPage != 1)
            srl_iou_repay_recode.finishLoadMore(true)

        WaitingLayerUtils.waitingDismiss()
    }

    /**
     * 加载数据
     */
    private fun loadPage(page: Int, limit: Int) {
        val params = RequestParams()
        params.put("year", mYear)
        // month and martId are sent only when non-empty; the token comes from SharedPreferences
        // with an empty-string default.
        if (!mMonth.isNullOrEmpty())
            params.put("month", mMonth)
        params.put("page", "$page")
        params.put("limit", "$limit")
        if (mMartId.isNotEmpty())
            params.put("martId", mMartId)
        params.put("token", SharedPreferencesUtils.getParam(this@IOURepayRecodeActivity, "token", "").toString())
        HttpUtil.get(IOU_REPAY_RECODE_URL, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null))
                    return
                }
                Log.e("IOU_REPAY_RECODE_URL", content)
                // Malformed JSON makes Gson throw a JsonParseException subtype, which becomes null
                // here and is reported through getErrorMsg on the raw body.
                val repayRecodeModel = try { Gson().fromJson(content, IOURepayRecodeModel::class.java) } catch (e: JsonParseException) { null }
                if (repayRecodeModel == null) {
                    pageLoadFailed(getErrorMsg(content))
                    return
                }
                // A non-zero code counts as a failure and the server's msg is shown.
                if (repayRecodeModel.code != 0) {
                    pageLoadFailed(repayRecodeModel.msg)
                    return
                }
                // Runs before mPage++, so both pageLoadSucceed and onPageLoaded still see the page
                // just loaded.
                pageLoadSucceed()
                onPageLoaded(repayRecodeModel)
                mPage++
            }

            override fun onFailure(error: Throwable?, content: String?) {
                super.onFailure(error, content)
                pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    /**
     * 页面加载成功
     */
    private fun onPageLoaded(repayRecodeModel: IOURepayRecodeModel) {
        // A null data field leaves the rows and the empty view unchanged, though the caller still
        // advances mPage.
        val list = repayRecodeModel.data ?: return
        // Page 1 replaces the rows and later pages append: 18 rows from page 1 plus 5 from page 2
        // give 23.
        if (mPage == 1) mRepayList.clear()
        mRepayList.addAll(list)
        //列表显示判断
        if (mRepayList.isEmpty()) {
            tv_iou_repay_recode_empty.visibility = View.VISIBLE
            rv_iou_repay_recode.visibility = View.GONE
        } else {
            tv_iou_repay_recode_empty.visibility = View.GONE
            rv_iou_repay_recode.visibility = View.VISIBLE
        }
        mIOURepayAdapter.notifyDataSetChanged()
    }

    /**
     * 还款记录适配器
     */
    class IOURepayAdapter(layoutResId: Int, data: MutableList<IOURepayRecodeModel.Data>) :
            GPHQuickAdapter<IOURepayRecodeModel.Data, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: IOURepayRecodeModel.Data?) {
            if (helper == null || item == null) return
            // Rows are numbered from the 1-based adapter position, and a null amount is formatted
            // as 0.0.
            helper.setText(R.id.tv_repay_recode_number, "${helper.adapterPosition + 1}")
                    .setText(R.id.tv_repay_recode_title, item.goodName)
                    .setText(R.id.tv_repay_recode_date, item.actualPaymentTimeStr)
                    .setText(R.id.tv_repay_recode_value, DoubleUtils.D2String(item.actualRepayAmount ?: 0.0))
        }
    }

    companion object {
        const val REPAY_BILL_YEAR = "com.quaritix.gph.intent.key.year"
        const val REPAY_BILL_MONTH = "com.quaritix.gph.intent.key.month"
        const val REPAY_BILL_MART_ID = "com.quaritix.gph.intent.key.martId"
        const val IOU_REPAY_RECODE_URL = "https://admin.shop.example/shop-api/whitebarbill/getExtensionRecordsBill"
    }
}
