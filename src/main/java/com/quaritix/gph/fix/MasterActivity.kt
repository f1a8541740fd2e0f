/*
 * Shows the user's saved masters as a paged, pull-to-refresh list, and lets an item be swiped open
 * and deleted. onCreate calls initData, which wires the RecyclerView, the swipe touch listener and
 * the refresh and load-more callbacks, then calls refreshPage. refreshPage sets mPage to 1 and
 * calls loadPage, which reads the token and issues a GET through requestRecordListAPI. A page-1
 * success is stored in mFirstPageModel and rendered through pageLoadSucceed and onPageLoaded.
 * Later pages are appended, and onRequestFailed steps mPage back after a failed load-more. The
 * delete button posts a cancel request and removes the row once the server answers with code 0.
 */
package com.quaritix.gph.fix

import android.os.Bundle
import android.util.Log
import android.view.View

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.fix.adapter.MasterAdapter
import com.quaritix.gph.model.PublishFixSelectModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.widget.SwipeItemLayout
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_master.*

class MasterActivity : BaseActivity(), IMultipleStatusPage {

    private var mDelegateAdapter: DelegateAdapter? = null
    // One-based page index sent as "page". Load-more increments it before the request and
    // refreshPage resets it to 1. pageLoadFailed and onPageLoaded read it to choose between
    // replacing and appending data, and between finishing a refresh and finishing a load-more.
    var mPage = 1
    // Page size sent as the "limit" parameter.
    private var mLimit = 20
    // Last successful page-1 response, which pageLoadSucceed renders into the adapter.
    private var mFirstPageModel: PublishFixSelectModel? = null
    // Assigned in initData, so initListener and every request callback must run after it.
    private lateinit var masterAdapter: MasterAdapter

    companion object {
        private const val VIEW_TYPE_DETAIL_LIST = 0x0010
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        tv_tool_bar_title.text = "常用师傅"
        iv_tool_bar_back.setOnClickListener { finish() }
        // initData must come before initListener, because initListener reads the lateinit
        // masterAdapter and would throw if it were not yet assigned.
        initData()
        initListener()


    }

    private fun initListener() {
        // Only a click on the child view with id delete starts the cancel request, passing the row
        // position and the item at that position.
        masterAdapter.setOnItemChildClickListener { adapter, view, postion ->
            if(view.id == R.id.delete) {
                requestUnLikeMasterAPI(postion, masterAdapter.getItem(postion))
            }

        }
    }

    private fun initData() {
        val layoutManager = VirtualLayoutManager(this)
        rv_fix_bill_detail.layoutManager = layoutManager
        // Starts with no data, and the first successful page-1 load fills it.
        masterAdapter = MasterAdapter(null)
        rv_fix_bill_detail.adapter = masterAdapter
        //滑动删除
        //初始化SwipeItemTouchListener
        val listener: SwipeItemLayout.OnSwipeItemTouchListener = SwipeItemLayout.OnSwipeItemTouchListener(this)

        //添加监听
        rv_fix_bill_detail.addOnItemTouchListener(listener)
        // A pull-to-refresh always restarts from page 1.
        srl_fix_bill_detail.setOnRefreshListener { refreshPage() }
        srl_fix_bill_detail.setOnLoadMoreListener {
            // Incremented before the request. If the load fails, onRequestFailed decrements it, so
            // the next load-more asks for the same page again.
            mPage++
            loadPage()
        }
        refreshPage()
    }

    override fun refreshPage() {
        // The offline check runs before mPage is reset. If it fails during a later page (for
        // example mPage is 3), pageLoadFailed takes the load-more branch and keeps the list
        // visible.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            val strNoNetwork = getString(R.string.str_no_network)
            srl_fix_bill_detail.finishRefresh(false)
            pageLoadFailed(strNoNetwork)
            return
        }
        // Clears the no-more-data flag that onPageLoaded sets on a null data list, so load-more
        // works again after a refresh.
        srl_fix_bill_detail.setNoMoreData(false)
        mPage = 1
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message shows no toast, but the list and hint state is still updated
        // below.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // A page-1 failure hides the list and shows a "load failed" hint. A later-page failure
        // only ends the load-more spinner, so the rows already loaded stay on screen.
        if (mPage == 1) {
            tv_detailed_empty_hint.text = "加载失败"
            srl_fix_bill_detail.visibility = View.GONE
            tv_detailed_empty_hint.visibility = View.VISIBLE
            srl_fix_bill_detail.finishRefresh(false)
        } else {
            srl_fix_bill_detail.finishLoadMore(false)
        }
    }

    // Reached only for a page-1 response whose data list is non-empty. It shows the list, hides
    // the empty hint and hands the stored model to onPageLoaded.
    override fun pageLoadSucceed() {
        srl_fix_bill_detail.finishRefresh(true)
        if (mDelegateAdapter != null) {
            mDelegateAdapter!!.clear()
        }
        srl_fix_bill_detail.visibility = View.VISIBLE
        tv_detailed_empty_hint.visibility = View.GONE
        if (mFirstPageModel != null) onPageLoaded(mFirstPageModel!!)

    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // Rolls back the page counter only for the list endpoint and only above page 1. For
        // example, a failed load of page 3 sets mPage to 2, and mPage never drops below 1.
        if (url == "/installmasteruser/getMasterCollectionList" && mPage > 1) mPage--
    }

    private fun loadPage() {

        //获取用户token
        val userToken = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        // The token comes from shared preferences with an empty-string default, and it is sent as
        // the "token" query parameter.
        requestRecordListAPI(userToken)

    }


    // Replaces the adapter data on page 1 and appends it on later pages. A null data list marks
    // the footer as having no more data, which stops further load-more. An empty non-null list
    // appends nothing and leaves load-more enabled.
    fun onPageLoaded(model: PublishFixSelectModel) {
        val data = model.getData()
        if (data == null) {
               srl_fix_bill_detail.setNoMoreData(true)
            return

        } else {
            if (mPage == 1) {
                masterAdapter.setNewData(data)
            } else {
              masterAdapter.addData(data)
            }

        }
    }

    /**
     * 获取常用师傅列表
     *
     *
     * @param token  String
     */
    private fun requestRecordListAPI(token: String) {

        // Query parameters for the list request, built from the current mPage and mLimit.
        val params = arrayOf(
            Pair("page", mPage.toString()), // 页码
            Pair("limit", mLimit.toString()),
            Pair("token", token)
        )
        val context = obtainContext()
        val url = "/installmasteruser/getMasterCollectionList"
        // No waiting layer is shown for the list request, so the dismiss calls guarded by this
        // flag are skipped.
        val loading = false

        // When obtainContext returns null, no request is sent and the refresh indicator is not
        // finished.
        if (context != null) {

            val requestParams = RequestParams()
            for (param in params) {
                requestParams.put(param.first, param.second)
            }

            HttpUtil.get(
                REQUEST_HOST + "/installmasteruser/getMasterCollectionList",
                requestParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(i: Int, s: String?) {
                        super.onSuccess(i, s)
                        // An empty body is reported as a failure through onRequestFailedLoading
                        // with the "data null" string.
                        if (s == null || s.isEmpty()) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_data_null)
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }
                        Log.e(url, s)
                        cacheAPI(this, url, s)

                        // The body is parsed twice: as a ResponseModel envelope for code and msg,
                        // and as a PublishFixSelectModel for the page data.
                        var responseObj = Gson().fromJson(s, ResponseModel::class.java)
                        val result: Any? = Gson().fromJson(s, PublishFixSelectModel::class.java)

                        if (responseObj == null) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_data_error) + s
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }

                        when {
                            // Code 401 reports the failure first and then calls onTokenLose.
                            responseObj.code == 401 -> {
                                if (obtainContext() == null) return
                                onRequestFailedLoading(
                                    this@MasterActivity,
                                    url,
                                    responseObj.msg,
                                    loading,
                                    responseObj.code
                                )
                                onTokenLose()
                                return
                            }
                            // Code 500 goes to on500Error instead of onRequestFailedLoading.
                            responseObj.code == 500 -> {
                                if (obtainContext() == null) return
                                if (loading) WaitingLayerUtils.waitingDismiss()
                                on500Error(url, responseObj.msg, -1)
                                return
                            }
                            // Any other non-zero code is a failure. Only code 0 falls through to
                            // the success handling below.
                            responseObj.code != 0 -> {
                                onRequestFailedLoading(
                                    this@MasterActivity,
                                    url,
                                    responseObj.msg,
                                    loading,
                                    responseObj.code
                                )
                                return
                            }
                        }
                        if (obtainContext() == null) return
                        if (loading) WaitingLayerUtils.waitingDismiss()
                        // The same body parsed at the top is cast here to the page model.
                        var pageModel: PublishFixSelectModel = result as PublishFixSelectModel


                        // Pages after the first end the load-more spinner and append their rows,
                        // bypassing pageLoadSucceed and mFirstPageModel.
                        if (mPage != 1) {
                            srl_fix_bill_detail!!.finishLoadMore(true)
                            onPageLoaded(pageModel)
                            return
                        }
                        mFirstPageModel = pageModel
                        // This is true only when data is non-null and non-empty. A null or empty
                        // first page hides the list and shows the empty hint.
                        if (pageModel.data?.isEmpty() == false) {
                            pageLoadSucceed()
                        } else {
                            srl_fix_bill_detail!!.visibility = View.GONE
                            tv_detailed_empty_hint!!.visibility = View.VISIBLE
                        }

                    }

                    // A failed call is reported as "no network" when the device is offline, and as
                    // "server no response" otherwise.
                    override fun onFailure(throwable: Throwable, s: String?) {
                        super.onFailure(throwable, s)
                        Log.e("onFailure", s ?: "")
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_no_network)
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }
                        val callbackData = context.getString(com.quaritix.reslib.R.string.str_server_no_response)
                        onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                    }
                })
        }
    }

    /**
     * 移除常用师傅
     *
     *
     * @param postion  列表中的位置
     * @param item  要移除的师傅
     */
    private fun requestUnLikeMasterAPI(postion:Int,item:PublishFixSelectModel.DataBean?) {

        // The cancel request carries the stored token and the masterId of the tapped item.
        val params = arrayOf(
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString()),
            Pair("masterId",item?.masterId.toString())
        )
        val context = obtainContext()
        val url = "/installmasteruser/cancel"
        // A waiting layer is shown before the request and dismissed on the success path through
        // this flag.
        val loading = true

        if (context != null) {
            WaitingLayerUtils.waitingShow(context)
            val requestParams = RequestParams()
            for (param in params) {
                requestParams.put(param.first, param.second)
            }

            HttpUtil.post(
                REQUEST_HOST + "/installmasteruser/cancel",
                requestParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(i: Int, s: String?) {
                        super.onSuccess(i, s)
                        if (s == null || s.isEmpty()) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_data_null)
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }
                        Log.e(url, s)
                        cacheAPI(this, url, s)

                        var responseObj = Gson().fromJson(s, ResponseModel::class.java)
                        // Parsed a second time as the same envelope type, then cast to cancelModel
                        // below.
                        val result: ResponseModel? = Gson().fromJson(s,ResponseModel::class.java)

                        if (responseObj == null) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_data_error) + s
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }

                        when {
                            responseObj.code == 401 -> {
                                if (obtainContext() == null) return
                                onRequestFailedLoading(
                                    this@MasterActivity,
                                    url,
                                    responseObj.msg,
                                    loading,
                                    responseObj.code
                                )
                                onTokenLose()
                                return
                            }
                            responseObj.code == 500 -> {
                                if (obtainContext() == null) return
                                if (loading) WaitingLayerUtils.waitingDismiss()
                                on500Error(url, responseObj.msg, -1)
                                return
                            }
                            responseObj.code != 0 -> {
                                onRequestFailedLoading(
                                    this@MasterActivity,
                                    url,
                                    responseObj.msg,
                                    loading,
                                    responseObj.code
                                )
                                return
                            }
                        }
                        if (obtainContext() == null) return
                        if (loading) WaitingLayerUtils.waitingDismiss()
                        var cancelModel: ResponseModel = result as ResponseModel
                        // Non-zero codes have already returned above, so reaching this point means
                        // code 0 and the row at postion is removed.
                        if(cancelModel.code == 0 ){
                            masterAdapter.remove(postion)
                        }

                        // Redraws the whole list after the removal.
                        masterAdapter.notifyDataSetChanged()

                        // Switches to the empty hint once the last row is removed. For example,
                        // deleting the only master leaves size 0, so the list is hidden and the
                        // hint is shown.
                        if(masterAdapter.data.size>0){
                            srl_fix_bill_detail.visibility = View.VISIBLE
                            tv_detailed_empty_hint.visibility = View.GONE
                        }else{
                            srl_fix_bill_detail.visibility = View.GONE
                            tv_detailed_empty_hint.visibility = View.VISIBLE
                        }

                    }

                    // Same failure routing as the list request: "no network" when offline, "server
                    // no response" otherwise.
                    override fun onFailure(throwable: Throwable, s: String?) {
                        super.onFailure(throwable, s)
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            val callbackData = context.getString(com.quaritix.reslib.R.string.str_no_network)
                            onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                            return
                        }
                        val callbackData = context.getString(com.quaritix.reslib.R.string.str_server_no_response)
                        onRequestFailedLoading(this@MasterActivity, url, callbackData, loading)
                    }
                })
        }
    }

}
