/*
 * Shows one year's repayment records as a list of twelve month rows. The year and martId arrive as
 * fragment arguments from newInstance and are read back in initData. bindData then builds the
 * adapter and calls loadPage, which queries the bill endpoint. A successful reply is cached,
 * handed to whatever callback the host registered through getYearBillData, and spread across the
 * month rows. The host activity must implement IMultipleStatusPage, which is told about every load
 * success or failure. Tapping a row opens IOUMineBillActivity for that month.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHQuickAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.mine.activity.IOUMineBillActivity
import com.quaritix.gph.model.IOUAllRepayModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.fragment_iou_all_repay.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 还款记录
 * */
class IOUAllRepayFragment : BaseFragment() {

    companion object {
        const val IOU_REPAY_YEAR = "com.quaritix.gph.bundle.key.year"
        const val IOU_REPAY_MART_ID = "com.quaritix.gph.bundle.key.martId"

        /**
         * Values go into the arguments bundle rather than fields because the framework keeps
         * arguments when it re-creates the fragment.
         */
        fun newInstance(year: Int, martId: String): IOUAllRepayFragment {
            val fmt = IOUAllRepayFragment()
            fmt.arguments = Bundle().apply {
                putInt(IOU_REPAY_YEAR, year)
                putString(IOU_REPAY_MART_ID, martId)
            }
            return fmt
        }
    }

    /**
     * Stays -1 only when there is no arguments bundle at all; a bundle that lacks the year key
     * gives 0 from getInt.
     */
    private var mYear: Int = -1
    private var mMartId = ""
    private lateinit var mAdapter: BaseQuickAdapter<IOUAllRepayModel.Data, BaseViewHolder>
    private lateinit var mRepayList: ArrayList<IOUAllRepayModel.Data>

    private var mYearBillData: IOUAllRepayModel? = null
    /**
     * Defaults to a no-op, so a load that finishes before any host registers does nothing here.
     */
    private var mActivityCallback: (Int, IOUAllRepayModel) -> Unit = { _, _ -> }
    /**
     * Echoed back to the callback so the host can tell which of its pages the data belongs to.
     */
    private var mFragmentIndex = -1

    /**
     * Must run before bindData, which passes mRepayList to the adapter; the lateinit list would
     * throw if it were read first.
     */
    override fun initData() {
        mYear = arguments?.getInt(IOU_REPAY_YEAR) ?: -1
        mMartId = arguments?.getString(IOU_REPAY_MART_ID) ?: ""
        mRepayList = ArrayList()
    }

    override fun bindData() {
        rv_iou_all_repay.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter = object :
            GPHQuickAdapter<IOUAllRepayModel.Data, BaseViewHolder>(R.layout.item_iou_all_repay, mRepayList) {
            // When isCurrentMonth is 1, the row shows the oval and uses the selected and dark
            // colors; any other value grays the month and amount. A null billAmount is formatted
            // as 0.00.
            override fun convert(helper: BaseViewHolder?, item: IOUAllRepayModel.Data?) {
                helper?.also { vhBase ->
                    item?.also { data ->
                        vhBase.setText(
                            R.id.tv_iou_all_repay_month,
                            "${data.month}月"
                        )
                            .setVisible(
                                R.id.iv_iou_all_repay_month_oval,
                                data.isCurrentMonth == 1
                            )
                            .setTextColor(
                                R.id.tv_iou_all_repay_month,
                                if (data.isCurrentMonth == 1) ContextCompat.getColor(
                                    activity!!,
                                    R.color.color_txt_select
                                ) else
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.color_txt_unselect
                                    )
                            )
                            .setTextColor(
                                R.id.tv_iou_all_repay_money,
                                if (data.isCurrentMonth == 1) ContextCompat.getColor(
                                    activity!!,
                                    R.color.color_txt_dark
                                ) else
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.color_txt_unselect
                                    )
                            )
                            .setText(
                                R.id.tv_iou_all_repay_hint,
                                getStatusStr(data.status)
                            )

                            .setText(
                                R.id.tv_iou_all_repay_money,
                                DoubleUtils.D2String(data.billAmount ?: 0.00)
                            ).itemView.onClick {
                                // Year and month are sent as strings, so month 5 travels as "5".
                                startActivity(
                                    Intent(activity, IOUMineBillActivity::class.java).putExtra(
                                        "com.quaritix.gph.intent.martId",
                                        mMartId
                                    ).putExtra("com.quaritix.gph.intent.year", "$mYear")
                                        .putExtra("com.quaritix.gph.intent.month", "${data.month}")
                                )
                            }
                    }
                }
            }
        }
        rv_iou_all_repay.adapter = mAdapter
        // Loading starts only after the adapter is attached, because onPageLoaded calls
        // notifyDataSetChanged on it.
        loadPage()
    }

    /**
     * Null or unknown status codes give an empty label.
     */
    private fun getStatusStr(status: Int?) = when (status) {
        0 -> "未还清"
        1 -> "已还清"
        2 -> "无需还款"
        3 -> "未出账"
        else -> ""
    }

    /**
     * Only the most recent callback is kept. If data is already cached it is delivered at once;
     * otherwise loadPage delivers it when the request succeeds.
     */
    fun getYearBillData(index: Int, callback: (Int, IOUAllRepayModel) -> Unit) {
        mFragmentIndex = index
        mActivityCallback = callback
        mYearBillData?.also { callback(index, it) }
    }

    private fun loadPage() {
        // This cast throws if the host activity does not implement IMultipleStatusPage.
        val statusPage = activity as IMultipleStatusPage
        val params = RequestParams().apply {
            put("year", "$mYear")
            put("martId", mMartId)
            // Reads the token saved under "token" in shared preferences, or an empty string if
            // none is stored.
            put("token", SharedPreferencesUtils.getParam(activity, "token", "").toString())
        }

        HttpUtil.get("https://api.shop.example/api/whitebarbill/query", params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                // The reply can arrive after the fragment is detached or its view is destroyed;
                // getString and the synthetic view lookups are unusable then.
                if (!isAdded || view == null) return
                if (content.isNullOrEmpty()) {
                    statusPage.pageLoadFailed(getString(R.string.str_data_null))
                    return
                }
                Log.e("Fragment.IOU_ALL_REPAY", content)
                // Malformed JSON is caught and becomes null, so the error message is then built
                // from the raw body by getErrorMsg.
                val data: IOUAllRepayModel? = try { Gson().fromJson(
                    content,
                    IOUAllRepayModel::class.java
                ) } catch (e: JsonParseException) { null }
                if (data == null) {
                    statusPage.pageLoadFailed(getErrorMsg(content))
                    return
                }
                // A reply that parses but has a nonzero code counts as a failure and shows the
                // server's msg.
                if (data.code != 0) {
                    statusPage.pageLoadFailed(data.msg)
                    return
                }

                // The reply is cached before the callback runs, so a getYearBillData call made
                // later still receives this data.
                mYearBillData = data
                mActivityCallback(mFragmentIndex, data)
                statusPage.pageLoadSucceed()
                onPageLoaded(data)
            }

            override fun onFailure(error: Throwable?, content: String?) {
                super.onFailure(error, content)
                if (!isAdded || view == null) return
                // Transport failures ignore the body and show a fixed no-response message.
                statusPage.pageLoadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    private fun onPageLoaded(repayRecodeModel: IOUAllRepayModel) {
        // A null data list shows the empty view and leaves the existing rows as they were.
        repayRecodeModel.data?.also { list ->
            tv_iou_all_repay_empty.visibility = View.GONE
            mRepayList.clear()
            // Twelve placeholder rows come first, so months missing from the reply still appear.
            // For example, a reply with only months 3 and 7 replaces rows 3 and 7 and keeps the
            // rest as placeholders. Months must lie in 1..12, and if a month repeats, the later
            // entry wins.
            for (i in 1..12)
                mRepayList.add(IOUAllRepayModel.Data(i))
            for (item in list) {
                mRepayList[item.month - 1] = item
            }
            mAdapter.notifyDataSetChanged()
        } ?: run {
            tv_iou_all_repay_empty.visibility = View.VISIBLE
        }
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_iou_all_repay
}
