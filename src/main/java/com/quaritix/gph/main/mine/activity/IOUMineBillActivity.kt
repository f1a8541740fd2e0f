/*
 * Shows one month's bill for a credit line and lets the user select rows to repay or ask to
 * postpone a row. Each load runs in a fixed order: refreshPage shows a waiting layer,
 * requestMonthAPI posts the token and stores an IOUDetailModel, and only on success does
 * requestBillAPI fetch the month's rows for onPageLoaded to render. The list, selection total and
 * selected ids are shared with BillAdapter. The adapter reports every selection change through
 * DelayListener.onSelected, and the activity mirrors that into mIsSelectAll, mTotalMoney and mIds.
 * Repaying posts those ids and then opens CashierActivity, while a row's delay button fetches
 * postpone terms, shows DelayDialog, and after agreement reloads the whole page.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUBillModel
import com.quaritix.gph.model.IOUDelayModel
import com.quaritix.gph.model.IOUDetailModel
import com.quaritix.gph.model.IOUResponseModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.DelayDialog
import com.quaritix.reslib.R as ResR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Description: IOUMineBillActivity
 *
 * 白条-我的账单
 *
 */
class IOUMineBillActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Built in showDelayDialog and kept so both the postpone-application success path and
     * onRequestFailed for that url can dismiss it.
     */
    private var mDelayDialog: DelayDialog? = null
    /**
     * Result of the myLimit request; set just before requestBillAPI runs and handed to the adapter
     * in onPageLoaded, where its year and month decide whether rows show the delay button.
     */
    private var mIOUDetailModel: IOUDetailModel? = null
    /**
     * Underscore-joined expense record ids of the selected rows, written only by the adapter's
     * onSelected callback; while it is empty the repay request is refused.
     */
    var mIds = ""

    /**
     * Given to BillAdapter at construction and refilled in place by onPageLoaded, so a reload
     * reuses the same adapter.
     */
    private var mBillList = ArrayList<IOUBillModel.Data>()
    private lateinit var mBillAdapter: BillAdapter
    /**
     * Mirrors the adapter's all-selected flag; the header checkbox flips it and every onSelected
     * callback overwrites it.
     */
    private var mIsSelectAll = false
    /**
     * Sum of shouldRepayAmount over the selected rows as reported by the adapter; shown in
     * tv_iou_mine_bill_all, whose text the repay flow later parses back into the cashier amount.
     */
    private var mTotalMoney = 0.0
    /**
     * Year and month from the intent; sent to the bill and repay-record endpoints, shown in the
     * header and passed to the adapter for its delay check.
     */
    private var mYear = ""
    private var mMonth = ""
    /**
     * Optional; sent as an empty parameter when the extra is absent.
     */
    private var mMartId = ""
    /**
     * True when nothing is left to repay and an extension record exists; makes setPageStatus show
     * the paid overlay instead of the list controls.
     */
    private var mIsPayed = false

    /**
     * Intent keys callers must use; the year and month extras are required by initData, martId is
     * optional.
     */
    companion object {
        const val IOU_BILL_YEAR = "com.quaritix.gph.intent.year"
        const val IOU_BILL_MONTH = "com.quaritix.gph.intent.month"
        const val IOU_BILL_MART_ID = "com.quaritix.gph.intent.martId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iou_mine_bill)

        StatusBarUtil.setImgTransparent(this)

        // Must follow setContentView because initData looks views up with findViewById and starts
        // the first load.
        initData()
    }

    private fun initData() {
        // A missing year or month extra throws here, before any request is made.
        mYear = intent.getStringExtra(IOU_BILL_YEAR)!!
        mMonth = intent.getStringExtra(IOU_BILL_MONTH)!!
        mMartId = intent.getStringExtra(IOU_BILL_MART_ID) ?: ""

        findViewById<RelativeLayout>(R.id.iv_iou_mine_bill_back).onClick { finish() }

        findViewById<TextView>(R.id.tv_iou_mine_bill_repay).onClick { requestRepayAPI() }

        findViewById<RecyclerView>(R.id.rv_iou_mine_bill).run {
            layoutManager = LinearLayoutManager(this@IOUMineBillActivity, RecyclerView.VERTICAL, false)
            // Created before refreshPage so that onPageLoaded and the header checkbox always find
            // an adapter.
            mBillAdapter = BillAdapter(R.layout.item_iou_mine_bill, mBillList)
            mBillAdapter.addDelayListener(object : BillAdapter.DelayListener {
                // A row's delay button starts the postpone flow: fetch the explanation, then show
                // DelayDialog.
                override fun onDelay(expenseRecordId: String) {
                    requestDelayDataAPI(expenseRecordId)
                }

                // Every selection change in the adapter lands here, so after each tap or
                // select-all the activity's total, ids and header icon match the adapter.
                override fun onSelected(isAll: Boolean, money: Double, ids: String) {
                    mIsSelectAll = isAll
                    mTotalMoney = money
                    mIds = ids
                    changeAllSelectStatus()
                }
            })
            adapter = mBillAdapter
        }

        // First load; later loads run only after a successful postpone application.
        refreshPage()
    }

    /**
     * Any waiting layer still showing is dismissed first and a new one is shown for this load.
     * With no network, loadPage is not called and pageLoadFailed shows the message and dismisses
     * the layer.
     */
    override fun refreshPage() {
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }

        loadPage()
    }

    /**
     * The message is shown only when there is text; the waiting layer is dismissed either way.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showMsg(errorMsg!!)
        }
        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        WaitingLayerUtils.waitingDismiss()
    }

    /**
     * For the postpone-application url the delay dialog is closed as well; every url then goes
     * through pageLoadFailed.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        when (url) {
            "/whitebaruser/whiteBarApplyForPostpone" -> {
                mDelayDialog?.dismiss()
            }
        }

        pageLoadFailed(msg)
    }

    /**
     * Only the month-limit request starts here; requestBillAPI is chained from its success, so the
     * detail model is in place before rows arrive.
     */
    private fun loadPage() {
        requestMonthAPI()
    }

    /**
     * Called only from requestBillAPI's code-0 path. A null model still dismisses the waiting
     * layer but leaves the page as it was.
     */
    private fun onPageLoaded(iouBillModel: IOUBillModel?) {
        pageLoadSucceed()

        if (iouBillModel == null) return
        // The detail model reaches the adapter before any notify below rebinds rows, because
        // convert reads it.
        mBillAdapter.setIOUDetail(mIOUDetailModel)
        findViewById<TextView>(R.id.tv_iou_mine_bill_date).text = "$mYear" + "年" + "$mMonth" + "月"
        findViewById<TextView>(R.id.tv_iou_mine_bill_value).text = DoubleUtils.D2String(iouBillModel.noRepayTotalAmount)
        // Default due date: the 5th of the following month
        findViewById<TextView>(R.id.tv_iou_mine_bill_last_repay_date).text = iouBillModel.repaymentDate ?: "${mMonth.toInt() % 12 + 1}月5日"
        findViewById<TextView>(R.id.tv_iou_mine_bill_recode).text = DoubleUtils.D2String(iouBillModel.repaidTotalAmount)
        // Re-set on every successful load. The icon and total text are first refreshed with the
        // old total, then selectAll recomputes total and ids and its onSelected callback rewrites
        // them.
        findViewById<ImageView>(R.id.iv_iou_mine_bill_select).onClick {
            mIsSelectAll = !mIsSelectAll
            changeAllSelectStatus()
            mBillAdapter.selectAll(mIsSelectAll)
        }

        // Only with an extension record is the record area clickable; it opens
        // IOURepayRecodeActivity with the same year, martId and month. Otherwise the area just
        // shows a no-record label.
        if (iouBillModel.isExistExtensionRecord == 1) {
            findViewById<TextView>(R.id.tv_iou_mine_bill_recode_hint).text = "还款记录"
            findViewById<View>(R.id.v_iou_mine_bill_recode_bg).onClick {
                startActivity(
                    Intent(
                        this@IOUMineBillActivity,
                        IOURepayRecodeActivity::class.java
                    )
                        .putExtra("com.quaritix.gph.intent.key.year", mYear)
                        .putExtra("com.quaritix.gph.intent.key.martId", mMartId)
                        .putExtra("com.quaritix.gph.intent.key.month", mMonth)
                )
            }
        } else {
            findViewById<TextView>(R.id.tv_iou_mine_bill_recode_hint).text = "暂无记录"
        }
        // For example, noRepayTotalAmount 0.0 with isExistExtensionRecord 1 gives true; 0.0 with
        // 0, or 15.0 with 1, gives false.
        mIsPayed = iouBillModel.noRepayTotalAmount <= 0 && iouBillModel.isExistExtensionRecord == 1

        // With no data list, the previous rows and the previous empty or paid state remain on
        // screen.
        if (iouBillModel.data == null) return

        mBillList.clear()
        // Refilling the shared list replaces the rows the adapter binds; selectAll below then
        // resets every new row's flag.
        mBillList.addAll(iouBillModel.data!!)
        // Clears the previous selection so the total and ids start from zero for the new rows.
        mBillAdapter.selectAll(false)

        // When the paid overlay is shown, the delay date is not set and no second notify follows.
        if (setPageStatus()) return

        // The adapter's year and month are set only past the paid check; convert compares them
        // with the detail model's year and month to decide each row's delay button.
        mBillAdapter.setLastRepayDate(mYear, mMonth)
        // A second full rebind after selectAll's own one, so rows pick up the year and month just
        // set.
        mBillAdapter.notifyDataSetChanged()
    }

    /**
     * Reads mIsSelectAll and mTotalMoney, so callers must update those fields before calling it.
     */
    private fun changeAllSelectStatus() {
        findViewById<ImageView>(R.id.iv_iou_mine_bill_select).setImageResource(
            if (!mIsSelectAll) {
                R.mipmap.shop_btn_choix
            } else {
                R.mipmap.shop_btn_choice_pre
            }
        )
        findViewById<TextView>(R.id.tv_iou_mine_bill_all).text = DoubleUtils.D2String(mTotalMoney)
    }

    /**
     * Returns true when the paid overlay is shown and then leaves the other controls as they were.
     * Otherwise it hides the overlay and shows either the empty text or the selection and repay
     * controls, depending on whether mBillList has rows.
     */
    private fun setPageStatus(): Boolean {
        if (mIsPayed) {
            findViewById<RelativeLayout>(R.id.rl_iou_mine_bill_payed).visibility = View.VISIBLE
            return true
        }

        findViewById<RelativeLayout>(R.id.rl_iou_mine_bill_payed).visibility = View.GONE
        if (mBillList.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_iou_mine_bill_empty).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_iou_mine_bill_select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iou_mine_bill_select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iou_mine_bill_all_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iou_mine_bill_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_iou_mine_bill_repay).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_iou_mine_bill_empty).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_iou_mine_bill_select).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iou_mine_bill_select).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iou_mine_bill_all_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iou_mine_bill_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iou_mine_bill_repay).visibility = View.GONE
        }

        return false
    }

    /**
     * Keeps its own selection total and id list. A row tap adjusts them for that row, while
     * selectAll rebuilds them from zero. Each change is pushed to the listener as all-selected
     * flag, total and joined ids.
     */
    class BillAdapter(layoutResId: Int, data: MutableList<IOUBillModel.Data>) :
        GPHQuickAdapter<IOUBillModel.Data, BaseViewHolder>(layoutResId, data) {

        private var mTotalMoney = 0.0
        private var mIsSelectAll = false
        private var mYear = ""
        private var mMonth = ""
        private var mIOUDetailModel: IOUDetailModel? = null
        private var mListener: DelayListener? = null
        /**
         * Ids in the order rows were selected; a row without expenseRecordsId contributes an empty
         * string.
         */
        private val mIds = ArrayList<String>()
        /**
         * Binds checkbox icon, name, amount and status hint. The delay button is visible only when
         * deferredPaymentStatus is not 0 (null counts as not 0) and the detail model's month and
         * year equal the adapter's. A row tap flips the item's own mSelectStatus, updates the
         * running total and ids, and redraws only that row.
         */
        override fun convert(helper: BaseViewHolder?, item: IOUBillModel.Data?) {
            helper ?: return
            item ?: return

            helper.setImageResource(R.id.iv_iou_bill_checkbox, getSelectIcon(item))
                .setText(R.id.tv_iou_bill_title, item.goodName ?: "")
                .setText(R.id.tv_iou_bill_value, DoubleUtils.D2String(item.shouldRepayAmount ?: 0.0))
                .setText(R.id.tv_iou_bill_hint, getHintTxt(item.deferredPaymentStatus, item.expenseTimeStr))
                .setVisible(R.id.tv_iou_bill_delay,
                    if (item.deferredPaymentStatus == null || item.deferredPaymentStatus != 0)
                        run {
                            // Requires setIOUDetail to have been given a non-null model before
                            // rows with a non-zero or null status bind; a null model throws here.
                            val detail = mIOUDetailModel!!
                            detail.month == mMonth && detail.year == mYear
                        }
                    else false)
                .getView<View>(R.id.tv_iou_bill_delay).onClick {
                    // A missing record id is passed to the listener as an empty string.
                    mListener?.onDelay(item.expenseRecordsId ?: "")
                }
            helper.itemView.onClick {
                // The flag is flipped before checkIsAllSelect, which adds or subtracts based on
                // the new state.
                item.mSelectStatus = !item.mSelectStatus
                checkIsAllSelect(item)
                notifyItemChanged(helper.adapterPosition)
            }
        }

        /**
         * Status 0 maps to an under-review hint, 1 to a pending-repay hint with expenseTimeStr
         * inserted, and 2 to a refused hint; null or any other value gives no hint.
         */
        private fun getHintTxt(deferredPaymentStatus: Int?, expenseTimeStr: String?): String {
            return when (deferredPaymentStatus) {
                0 -> "（延期审核中）"
                1 -> "（${expenseTimeStr}延期待还）"
                2 -> "（延期拒绝）"
                else -> ""
            }
        }

        fun setIOUDetail(data: IOUDetailModel?) {
            mIOUDetailModel = data
        }

        fun addDelayListener(listener: DelayListener) {
            mListener = listener
        }

        /**
         * Stores the bill's year and month for the delay check in convert; nothing changes on
         * screen until the next bind.
         */
        fun setLastRepayDate(year: String, month: String) {
            mYear = year
            mMonth = month
        }

        private fun getSelectIcon(item: IOUBillModel.Data): Int {
            return if (!item.mSelectStatus) {
                R.mipmap.shop_btn_choix
            } else {
                R.mipmap.shop_btn_choice_pre
            }
        }

        /**
         * Appends each id plus an underscore, then cuts the final character. For example, [a, b,
         * c] gives "a_b_c" and an empty list gives "".
         */
        private fun getIds(ids: List<String>): String {
            var str = ""

            ids.forEach {
                str += "$it" + "_"
            }

            if (str.isNotEmpty()) {
                str = str.substring(0, str.length - 1)
            }

            return str
        }

        /**
         * Adds or subtracts this row's amount and id according to its new state, then recomputes
         * the all-selected flag over every row. For example, with rows of 10.0 and 20.0 and the
         * first selected, tapping the second gives total 30.0, ids "id1_id2" and isAll true.
         */
        private fun checkIsAllSelect(item: IOUBillModel.Data) {
            if (item.mSelectStatus) {
                mTotalMoney += item.shouldRepayAmount ?: 0.0
                mIds.add(item.expenseRecordsId ?: "")
            } else {
                mTotalMoney -= item.shouldRepayAmount ?: 0.0
                mIds.remove(item.expenseRecordsId ?: "")
            }

            // Kotlin's all returns true for an empty list, so no rows reports all selected.
            mIsSelectAll = data.all { it.mSelectStatus }

            mListener?.onSelected(mIsSelectAll, mTotalMoney, getIds(mIds))
        }

        /**
         * Rebuilds total and ids from zero rather than adjusting them, so they reflect only the
         * current rows. Deselecting leaves total 0.0 and ids empty; selecting sums every row's
         * amount, counting a missing amount as 0.0.
         */
        fun selectAll(isAll: Boolean) {
            mTotalMoney = 0.0
            mIds.clear()
            if (isAll) {
                data.forEach {
                    mTotalMoney += it.shouldRepayAmount ?: 0.0
                    mIds.add(it.expenseRecordsId ?: "")
                    it.mSelectStatus = true
                }
            } else {
                data.forEach {
                    it.mSelectStatus = false
                }
            }

            mIsSelectAll = isAll

            mListener?.onSelected(mIsSelectAll, mTotalMoney, getIds(mIds))

            // Full rebind so every checkbox icon follows the new flags.
            notifyDataSetChanged()
        }

        /**
         * onDelay carries one record id for the postpone flow; onSelected carries the whole
         * selection state after each change.
         */
        interface DelayListener {
            fun onDelay(expenseRecordId: String)

            fun onSelected(isAll: Boolean, money: Double, ids: String)
        }
    }

    /**
     * Builds a new dialog on each call and replaces mDelayDialog with it; agreeing inside sends
     * the postpone application for this record id.
     */
    fun showDelayDialog(expenseRecordId: String, money: Double, dateStr: String, otherMoney: Double) {
        mDelayDialog = DelayDialog.Builder(this)
            .setMoneyDate(DoubleUtils.D2String(money), dateStr, DoubleUtils.D2String(otherMoney))
            .addDialogListener(object : DelayDialog.DialogListener {
                override fun onAgreementClick() {
                    onAgreementClickAPI(expenseRecordId)
                }
            })
            .create()
        mDelayDialog?.show()
    }

    /**
     * Posts the stored token. The body is parsed twice: once as ResponseModel for the code and
     * once as IOUDetailModel for the content. Code 401 is reported and then triggers onTokenLose,
     * 500 goes to on500Error, and any other non-zero code is reported. Only code 0 stores the
     * model and chains requestBillAPI.
     */
    private fun requestMonthAPI() {
        val url = "/whitebaruser/myLimit"
        val requestMap = listOf(
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )

        // Nothing is sent when obtainContext() returns null; the captured context supplies the
        // message strings in both callbacks.
        obtainContext()?.let {
            val params = RequestParams()
            requestMap.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (TextUtils.isEmpty(content)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_null), false)
                        return
                    }

                    Log.e(url, content!!)

                    cacheAPI(url, content)

                    // A JsonParseException yields null instead of propagating; a null
                    // ResponseModel is reported with the raw body appended to the error text.
                    val res: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouDetailModel: IOUDetailModel? = try { Gson().fromJson(content, IOUDetailModel::class.java) } catch (e: JsonParseException) { null }

                    if (res == null) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_error) + content, false)
                        return
                    }

                    if (res.code == 401) {
                        // Each error branch re-checks obtainContext() and returns silently when it
                        // is null.
                        obtainContext() ?: return

                        onRequestFailedLoading(url, res.msg, false, res.code)

                        onTokenLose()
                        return
                    }

                    if (res.code == 500) {
                        obtainContext() ?: return

                        on500Error(url, res.msg, -1)
                        return
                    }

                    if (res.code != 0) {
                        onRequestFailedLoading(url, res.msg, false, res.code)
                        return
                    }

                    obtainContext() ?: return

                    // Stored before requestBillAPI so that onPageLoaded hands the adapter this
                    // response's detail.
                    mIOUDetailModel = iouDetailModel
                    requestBillAPI()
                }

                // No network and no server answer are reported with different messages.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_no_network), false)
                        return
                    }

                    onRequestFailedLoading(url, it.getString(ResR.string.str_server_no_response), false)
                }
            })
        }

    }

    /**
     * Sends year, month, martId and token as a GET with the same code handling as requestMonthAPI.
     * Only code 0 reaches onPageLoaded, which also accepts a null bill model.
     */
    fun requestBillAPI() {
        val url = "/whitebarbill/detail"
        val requestMap = listOf(
            Pair("year", mYear),
            Pair("month", mMonth),
            Pair("martId", mMartId),
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )

        obtainContext()?.let {
            val params = RequestParams()
            requestMap.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (TextUtils.isEmpty(content)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_null), false)
                        return
                    }

                    Log.e(url, content!!)

                    cacheAPI(url, content)

                    val res: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouBill: IOUBillModel? = try { Gson().fromJson(content, IOUBillModel::class.java) } catch (e: JsonParseException) { null }

                    if (res == null) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_error) + content, false)
                        return
                    }

                    if (res.code == 401) {
                        obtainContext() ?: return

                        onRequestFailedLoading(url, res.msg, false, res.code)

                        onTokenLose()
                        return
                    }

                    if (res.code == 500) {
                        obtainContext() ?: return

                        on500Error(url, res.msg, -1)
                        return
                    }

                    if (res.code != 0) {
                        onRequestFailedLoading(url, res.msg, false, res.code)
                        return
                    }

                    obtainContext() ?: return

                    onPageLoaded(iouBill)
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    Log.e("onFailure", content ?: "")

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_no_network), false)
                        return
                    }

                    onRequestFailedLoading(url, it.getString(ResR.string.str_server_no_response), false)
                }
            })
        }

    }

    /**
     * Prompts and stops when no row is selected. Otherwise it posts the joined ids, and on code 0
     * it opens the cashier.
     */
    private fun requestRepayAPI() {
        if (mIds.isEmpty()) {
            showMsg("请勾选需要还款的条目")
            return
        }

        val url = "/whitebarbill/toRepayInBill"
        val requestMap = listOf(
            Pair("expenseRecordsIds", mIds),
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )

        obtainContext()?.let {
            val params = RequestParams()
            requestMap.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (TextUtils.isEmpty(content)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_null), false)
                        return
                    }

                    Log.e(url, content!!)

                    cacheAPI(url, content)

                    val res: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouRes: IOUResponseModel? = try { Gson().fromJson(content, IOUResponseModel::class.java) } catch (e: JsonParseException) { null }

                    if (res == null) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_error) + content, false)
                        return
                    }

                    if (res.code == 401) {
                        obtainContext() ?: return

                        onRequestFailedLoading(url, res.msg, false, res.code)

                        onTokenLose()
                        return
                    }

                    if (res.code == 500) {
                        obtainContext() ?: return

                        on500Error(url, res.msg, -1)
                        return
                    }

                    if (res.code != 0) {
                        onRequestFailedLoading(url, res.msg, false, res.code)
                        return
                    }

                    obtainContext() ?: return

                    // The cashier amount is parsed back from the total TextView and reformatted,
                    // so it matches what the user sees. orderId is the same underscore-joined id
                    // string and attach is 2.
                    val cashierParams = arrayOf(
                        Pair("orderId", mIds),
                        Pair("attach", 2),
                        Pair("money", DoubleUtils.D2String(findViewById<TextView>(R.id.tv_iou_mine_bill_all).text.toString().toDouble()))
                    )
                    // Network is checked again just before leaving for the cashier; without it
                    // only a toast is shown and the page stays.
                    if (!NetworkHelper.isNetworkAvailable(this@IOUMineBillActivity)) {
                        ToastHelper.showNoNetwork(this@IOUMineBillActivity)
                    } else {
                        AnkoInternals.internalStartActivity(this@IOUMineBillActivity, CashierActivity::class.java, cashierParams)
                    }
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_no_network), false)
                        return
                    }

                    onRequestFailedLoading(url, it.getString(ResR.string.str_server_no_response), false)
                }
            })
        }

    }

    /**
     * Posts one record id. On code 0 it dismisses the waiting layer and opens the delay dialog
     * with the postpone amount, repay date and interest, defaulting missing fields to 0.0 or an
     * empty string.
     */
    private fun requestDelayDataAPI(id: String) {
        val url = "/whitebaruser/postponeExplain"
        val requestMap = listOf(
            Pair("expenseRecordsId", id),
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )

        obtainContext()?.let {
            val params = RequestParams()
            requestMap.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (TextUtils.isEmpty(content)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_null), false)
                        return
                    }

                    Log.e(url, content!!)

                    cacheAPI(url, content)

                    val res: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouDelay: IOUDelayModel? = try { Gson().fromJson(content, IOUDelayModel::class.java) } catch (e: JsonParseException) { null }

                    if (res == null) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_error) + content, false)
                        return
                    }

                    if (res.code == 401) {
                        obtainContext() ?: return

                        onRequestFailedLoading(url, res.msg, false, res.code)

                        onTokenLose()
                        return
                    }

                    if (res.code == 500) {
                        obtainContext() ?: return

                        on500Error(url, res.msg, -1)
                        return
                    }

                    if (res.code != 0) {
                        onRequestFailedLoading(url, res.msg, false, res.code)
                        return
                    }

                    obtainContext() ?: return

                    pageLoadSucceed()
                    // The response model must have parsed for this line; only its data fields fall
                    // back to defaults.
                    showDelayDialog(id, iouDelay!!.data?.postponeMoney ?: 0.0, iouDelay.data?.shouldRepayTime ?: "", iouDelay.data?.interestOnArrears ?: 0.0)
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_no_network), false)
                        return
                    }

                    onRequestFailedLoading(url, it.getString(ResR.string.str_server_no_response), false)
                }
            })
        }

    }

    /**
     * Shows the reslib waiting layer, which is a different class from the WaitingLayerUtils
     * imported at the top, and passes true to onRequestFailedLoading where the other requests pass
     * false. On code 0 it dismisses that layer and the dialog, shows the server message and
     * reloads the page.
     */
    private fun onAgreementClickAPI(id: String) {
        val url = "/whitebaruser/whiteBarApplyForPostpone"
        val requestMap = listOf(
            Pair("expenseRrecordsId", id),
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )

        obtainContext()?.let {
            com.quaritix.reslib.utils.WaitingLayerUtils.waitingShow(it)
            val params = RequestParams()
            requestMap.forEach { pair -> params.put(pair.first, pair.second) }
            HttpUtil.post(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (TextUtils.isEmpty(content)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_null), true)
                        return
                    }

                    Log.e(url, content!!)

                    cacheAPI(url, content)

                    val res: ResponseModel? = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val iouRes: IOUResponseModel? = try { Gson().fromJson(content, IOUResponseModel::class.java) } catch (e: JsonParseException) { null }

                    if (res == null) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_data_error) + content, true)
                        return
                    }

                    if (res.code == 401) {
                        obtainContext() ?: return

                        onRequestFailedLoading(url, res.msg, true, res.code)

                        onTokenLose()
                        return
                    }

                    if (res.code == 500) {
                        obtainContext() ?: return

                        // On 500 this branch dismisses the reslib layer itself before calling
                        // on500Error.
                        com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                        on500Error(url, res.msg, -1)
                        return
                    }

                    if (res.code != 0) {
                        onRequestFailedLoading(url, res.msg, true, res.code)
                        return
                    }

                    obtainContext() ?: return

                    com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                    mDelayDialog?.dismiss()

                    pageLoadSucceed()
                    showMsg(iouRes!!.msg)

                    // Reloads both requests in order so the rows show their new postpone status
                    // and the selection is reset.
                    refreshPage()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)

                    if (!NetworkHelper.isNetworkAvailable(it)) {
                        onRequestFailedLoading(url, it.getString(ResR.string.str_no_network), true)
                        return
                    }

                    onRequestFailedLoading(url, it.getString(ResR.string.str_server_no_response), true)
                }
            })
        }

    }

}
