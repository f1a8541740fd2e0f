/*
 * Shows a paged list loaded from the getAppointMasterList endpoint and lets the user mark entries
 * as selected. The factory packs the list type, order type and order number into arguments,
 * initData reads them back, and bindData wires the RecyclerView, adapter and refresh layout before
 * calling refreshPage. refreshPage resets mPage to 1 and requestPublishFixAPI sends a GET request;
 * on success the handler stores the parsed model in mReceiptModel and calls pageLoadSucceed, which
 * either replaces or appends the adapter data. mPage is shared state for the whole flow: load-more
 * raises it before requesting, and pageLoadFailed lowers it again if that request fails.
 */
package com.quaritix.gph.fix.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.BindInterface
import com.quaritix.gph.fix.PublishFixSelectActivity
import com.quaritix.gph.fix.adapter.PublishFixSelectAdapter
import com.quaritix.gph.model.PublishFixSelectModel
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 发布维修时选择指定师傅的列表Fragment
 */
open class PublishFixSelectFragment : BaseFragment(), IMultipleStatusPage {

    private var selectActivity: PublishFixSelectActivity? = null
    private var callBack: BindInterface? = null
    // 列表类型
    private var mSelect = "大工师傅"
    /**
     * The order type picks the selection mode in the click handler: "点工订单" lets several rows be
     * selected, and any other value allows at most one.
     */
    private var mType = "点工订单"
    /**
     * Sent as the orderNo request parameter; it stays empty if the factory was not given a value.
     */
    private var orderNo = ""

    companion object {
        private const val KEY_LIST_TYPE = "gphmart_列表类型"
        private const val MTYPE = "MTYPE"
        private const val VIEW_TYPE_ORDER_TITLE = 16
        private const val PUBLISH_TYPE_DIAN_GONG = "点工订单"
        private const val PUBLISH_TYPE_BAO_GONG = "包工订单"
        private const val PUBLISH_TYPE_SHUNLU = "顺路订单"
        /**
         * Each argument is stored under its own key, and initData reads it back under the same
         * key, so those keys must stay in step.
         */
        fun newInstance(type: String, mType: String, orderNo: String): BaseFragment {
            val fragment = PublishFixSelectFragment()
            val bundle = Bundle()
            bundle.putString(KEY_LIST_TYPE, type)
            bundle.putString(MTYPE, mType)
            bundle.putString("orderNo", orderNo)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A nullable cast still throws ClassCastException if the host activity exists but does not
        // implement BindInterface, so the host must implement it and also be a
        // PublishFixSelectActivity.
        callBack = activity as BindInterface?
        selectActivity = activity as PublishFixSelectActivity?
    }


    // 保存数据模型
    lateinit var mReceiptModel: PublishFixSelectModel

    // 列表适配器
    private lateinit var mDelegateAdapter: PublishFixSelectAdapter

    // 当前页码
    private var mPage: Int = 1
    // 每页数量
    private var mLimit: Int = 20
    /**
     * Returns the adapter's own list, so callers see the isSelect flags set by clicks; it throws
     * UninitializedPropertyAccessException if called before bindData has created the adapter.
     */
    open fun getDataList() : MutableList<PublishFixSelectModel.DataBean> {
        return mDelegateAdapter.data
    }
    /**
     * Any missing argument leaves the field's default in place.
     */
    override fun initData() {
        mSelect = arguments?.getString(KEY_LIST_TYPE) ?: mSelect
        mType = arguments?.getString(MTYPE) ?: mType
        orderNo = arguments?.getString("orderNo") ?: orderNo
    }

    override fun bindData() {
        super.bindData()

        // The double-bang throws if the fragment is not attached to an activity at this point.
        val layoutManager = VirtualLayoutManager(this.activity!!)
        val orderRecyclerView: RecyclerView = requireView().findViewById(R.id.rv_fragment_bill_list)
        orderRecyclerView.setLayoutManager(layoutManager)
        // The adapter starts with no data; the first refreshPage call fills it.
        mDelegateAdapter = PublishFixSelectAdapter(null)
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_fragment_bill_list)

        rvList.adapter = mDelegateAdapter
        // 加载数据
        refreshPage()

        // 设置下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).setOnRefreshListener {
            refreshPage()
        }
        // 设置上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).setOnLoadMoreListener {
            // The page is raised before the request; if the request fails, pageLoadFailed steps it
            // back. For example, going from 2 to 3 and failing returns to 2, so the next pull asks
            // for page 3 again.
            mPage++
            loadPage()
        }

        // 设置单击事件
        mDelegateAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.ll_parent -> {
                    // Single-selection mode. For example, with rows 0 to 2 and row 1 selected,
                    // tapping row 2 sets row 2 to 1 and rows 0 and 1 to 0. Tapping the selected
                    // row again clears it, leaving nothing selected.
                    if(mType != "点工订单"){
                        // 清除Select状态
                        for(i in 0 until mDelegateAdapter.data.size){
                            // 点击的选项取反
                            if(i == position){
                                if(mDelegateAdapter.data[i].isSelect == 1){
                                    mDelegateAdapter.data[i].isSelect = 0
                                }
                                else{
                                    mDelegateAdapter.data[i].isSelect = 1
                                }
                            }
                            // 其他的清除Select状态
                            else{
                                mDelegateAdapter.data[i].isSelect = 0
                            }
                        }
                    }
                    else{
                          // Multi-selection mode: only the tapped row is toggled between 0 and 1,
                          // and the other rows keep their state.
                          if(mDelegateAdapter.getItem(position).isSelect == 0){
                              mDelegateAdapter.getItem(position).isSelect = 1
                          }
                        else{
                              mDelegateAdapter.getItem(position).isSelect = 0
                          }
                        }
                    // A full refresh is used because in single-selection mode several rows may
                    // change at once.
                    mDelegateAdapter.notifyDataSetChanged()

                }
                }

        }

    }

    override fun bindLayoutRes() = R.layout.fragment_publish_fix_select

    /**
     * 加载列表
     */
    fun loadPage() {
        // 获取列表
        requestPublishFixAPI()
    }

    /**
     * 刷新列表
     */
    override fun refreshPage() {
        // 检测网络状态
        if (!NetworkHelper.isNetworkAvailable(this.activity !!)) {
            // Without a network, only the refresh animation is ended and mPage is left untouched,
            // because the method returns before resetting it.
            showMsg(getString(R.string.str_no_network))
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).finishRefresh(false)
            return
        }

        // 刷新列表
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).setNoMoreData(false)

        // 下拉刷新
        mPage = 1
        // Setting mPage to 1 first makes onPageLoaded replace the list instead of appending to it.
        loadPage()
    }

    /**
     * 页面数据加载失败
     * @param errorMsg String
     */
    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message is not shown, but the refresh or load-more state is still
        // finished below.
        if (null != errorMsg && errorMsg.isNotEmpty())
            showMsg(errorMsg)

        // Page 1 means the request came from refreshPage, so the refresh animation is ended; any
        // other page ends load-more and undoes the increment.
        if (1 == mPage)
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).finishRefresh(false)
        else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).finishLoadMore(false)
            mPage--
        }
    }

    /**
     * 页面数据加载成功
     */
    override fun pageLoadSucceed() {
        // The matching animation is finished first, then the data in mReceiptModel is applied to
        // the list.
        if (1 == mPage)
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).finishRefresh(true)
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_fragment_bill_list).finishLoadMore(true)
        onPageLoaded()
    }

    /**
     * 请求失败：结束刷新或加载更多
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // pageLoadFailed calls requireView, which throws once the view is gone, so failures that
        // arrive after the view is destroyed are ignored.
        if (null != view) pageLoadFailed(msg)
    }

    /**
     * 页面已经加载完成
     */
    private fun onPageLoaded() {
        if (1 == mPage)
            // Page 1 replaces the whole list with the new data, even when that data is null.
            mDelegateAdapter.setNewData(mReceiptModel.data)
        else {
            // Later pages are appended only when the response carried data; a null list leaves the
            // existing rows as they are.
            if (null != mReceiptModel.data) {
                mDelegateAdapter.addData(mReceiptModel.data)
            }
        }
        // 设置空数据说明
        if (0 < mDelegateAdapter.data.size) {
            requireView().findViewById<TextView>(R.id.tv_bill_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_fragment_bill_list).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_bill_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_fragment_bill_list).visibility = View.GONE
        }

    }

    /**
     * 请求指定师傅列表
     */
    private fun requestPublishFixAPI() {
        // 请求参数表
        val paramMap = arrayOf(
                "page" to mPage.toString(),
                "limit" to mLimit.toString(),
                "orderNo" to orderNo,
                "type" to if(mSelect == "大工师傅") "1" else "2",
                "token" to SharedPreferencesUtils.getParam(this.activity, "token", "").toString()
        )
        // 页面已销毁则不请求
        val selfContext = obtainContext() ?: return
        // The waiting layer is shown before the request; the 500 branch and the final success step
        // dismiss it directly.
        WaitingLayerUtils.waitingShow(selfContext)
        val params = RequestParams()
        // Each pair becomes a query parameter; "type" is "1" when mSelect equals "大工师傅" and "2"
        // otherwise, and the token comes from shared preferences with an empty default.
        for (clause in paramMap) {
            params.put(clause.first, clause.second)
        }
        // 异步请求
        val selfAPI: IResponseAPI = this
        val requestURL = REQUEST_HOST + "/installorder/getAppointMasterList"
        HttpUtil.get(requestURL,
                params,
                object : AsyncHttpResponseHandler() {
                    // 请求失败
                    override fun onFailure(t: Throwable, strErr: String?) {
                        super.onFailure(t, strErr)
                        Log.e("onFailure", strErr ?: "")
                        // 检测网络状态
                        if (!NetworkHelper.isNetworkAvailable(selfContext)) {
                            // Checking the network again picks between the "no network" message
                            // and the "server did not respond" message.
                            selfAPI.onRequestFailedLoading(requestURL, selfContext.getString(R.string.str_no_network), true)
                            return
                        }
                        selfAPI.onRequestFailedLoading(requestURL, selfContext.getString(R.string.str_server_no_response), true)
                    }

                    // 请求成功
                    override fun onSuccess(code: Int, responseStr: String?) {
                        super.onSuccess(code, responseStr)
                        // A null or empty body counts as a failure, not as an empty list.
                        if (null == responseStr || responseStr.isEmpty()) {
                            selfAPI.onRequestFailedLoading(requestURL, selfContext.getString(R.string.str_data_null), true)
                            return
                        }
                        Log.e(requestURL, responseStr)
                        // 缓存数据
                        this.cacheAPI(requestURL, responseStr)
                        // 解析请求结果
                        val responseModel = try { Gson().fromJson<ResponseModel>(responseStr, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                        // The same body is parsed twice: once as ResponseModel for code and msg,
                        // and once as PublishFixSelectModel for the rows. A JsonParseException in
                        // either gives null, which is reported together with the raw body.
                        val returnModel = try { Gson().fromJson<PublishFixSelectModel>(responseStr, PublishFixSelectModel::class.java) } catch (e: JsonParseException) { null }
                        if (null == responseModel || null == returnModel) {
                            selfAPI.onRequestFailedLoading(requestURL, "${selfContext.getString(R.string.str_data_error)}$responseStr", true)
                            return
                        }

                        // 请求失败处理
                        when (responseModel.code) {
                            // Code 401 is reported as a failure carrying its code and then
                            // triggers onTokenLose. The request stops here if the fragment has no
                            // context.
                            401 -> {
                                // Token过期，请求被拒绝
                                selfAPI.obtainContext() ?: return
                                selfAPI.onRequestFailedLoading(requestURL, responseModel.msg, true, responseModel.code)
                                selfAPI.onTokenLose()
                                return
                            }
                            // Code 500 bypasses onRequestFailedLoading: it dismisses the waiting
                            // layer itself and passes -1 as the code to on500Error.
                            500 -> {
                                // 服务器内部错误，请求被拒绝
                                selfAPI.obtainContext() ?: return
                                WaitingLayerUtils.waitingDismiss()
                                selfAPI.on500Error(requestURL, responseModel.msg, -1)
                                return
                            }
                            0 -> {
                                // 请求成功
                            }
                            else -> {
                                // Any code other than 0, 401 or 500 is reported as a failure along
                                // with that code.
                                selfAPI.onRequestFailedLoading(requestURL, responseModel.msg, true, responseModel.code)
                                return
                            }
                        }
                        // 页面已销毁则不处理
                        selfAPI.obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()

                        // 标记数据
                        mReceiptModel = returnModel
                        pageLoadSucceed()
                    }
                }
        )
    }


}
