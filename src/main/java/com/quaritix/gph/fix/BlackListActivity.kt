/*
 * Shows a paged list of blocked entries inside a pull-to-refresh layout, each row with a name, an
 * image and a button that lifts the block. A refresh resets mPage to 1 and clears the
 * DelegateAdapter, while a load-more first bumps mPage; either way the blackList request then
 * fetches mLimit rows for mPage. On response code 0 the parsed model goes into mBlackListModel,
 * the refresh or load-more gesture is closed, and the rows are appended as a new sub-adapter.
 * mPage is shared state: it picks the page to fetch, decides whether a result closes a refresh or
 * a load-more, and is stepped back when a load-more fails. Lifting a block posts a separate
 * request and, on success, reloads from page 1.
 */
package com.quaritix.gph.fix

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.BlackListModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_black_list.*
import kotlinx.android.synthetic.main.item_fix_black_list.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BlackListActivity : BaseActivity(),IMultipleStatusPage{

    companion object {
        /**
         * View type handed to every page's row adapter; the recycled pool set up in bindData keeps
         * at most 10 scrapped views of this type.
         */
        private const val VIEW_TYPE_BLACK_LIST = 32
    }

    /**
     * Page sent to the server, starting at 1; it is also read after each response to tell a
     * refresh (1) from a load-more (above 1).
     */
    private var mPage: Int = 1
    /**
     * Rows asked for per page; a page that returns fewer rows than this ends paging.
     */
    private var mLimit: Int = 10
    /**
     * Latest page parsed from a successful response; it is replaced, not merged, on every page,
     * and bindBlackList reads it.
     */
    private var mBlackListModel:BlackListModel? = null
    /**
     * Holds one sub-adapter per loaded page, appended in load order; refreshPage clears it.
     */
    private var mDelegateAdapter:DelegateAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        bindData()
    }

    private fun bindData() {

        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            finish()
        }

        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "拉黑列表"

        val virtualLayoutManager = VirtualLayoutManager(this)
        rv_black_list.layoutManager = virtualLayoutManager

        // The pool is set on the RecyclerView itself, so every sub-adapter inside the
        // DelegateAdapter draws row views from this one pool.
        val viewPool = RecyclerView.RecycledViewPool()
        rv_black_list.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BLACK_LIST, 10)

        mDelegateAdapter = DelegateAdapter(virtualLayoutManager)
        rv_black_list.adapter = mDelegateAdapter

        srl_black_list.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPage()
            }
        })
        srl_black_list.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; pageLoadFailed steps it back if that
                // page cannot be loaded.
                mPage++
                loadPage()
            }
        })

        // The first load starts here, so the list fills without the user pulling.
        refreshPage()

    }

    override fun refreshPage() {
        // With no network the refresh gesture is closed as failed and rows already shown stay,
        // because clearing only happens after this check.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(getString(R.string.str_no_network))
            srl_black_list.finishRefresh(false)
            return
        }
        // Clearing drops every page's sub-adapter, and setNoMoreData(false) turns load-more back
        // on after an earlier last page.
        mDelegateAdapter?.clear()
        srl_black_list.setNoMoreData(false)
        mPage = 1
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message is not shown, but the gesture is still closed below.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        // A failed load-more moves mPage back, so the same page is requested again next time.
        if (mPage == 1) {
            srl_black_list.finishRefresh(false)
        } else {
            srl_black_list.finishLoadMore(false)
            mPage--
        }
    }

    /**
     * The gesture that matches mPage is closed before binding, so a page that comes back empty
     * still stops the spinner.
     */
    override fun pageLoadSucceed() {
        if (mPage == 1) {
            srl_black_list.finishRefresh(true)
        } else {
            srl_black_list.finishLoadMore(true)
        }
        onPageLoaded()
    }

    /**
     * The url match is exact: only the list url goes through pageLoadFailed, while the cancel url
     * and any other url just show msg.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // A failed list request ends its refresh or load-more, and rolls a load-more back.
        if (url == REQUEST_HOST + "/installorder/blackList") pageLoadFailed(msg) else showMsg(msg)
    }

    private fun loadPage() {
        // 请求拉黑列表
        requestBlackListAPI()
    }

    private fun onPageLoaded() {
        bindBlackList()
    }

    private fun bindBlackList() {
        val datas = mBlackListModel?.data
        // An empty page turns load-more off; the empty label appears only on page 1, so an empty
        // later page leaves the earlier rows in view.
        if (datas == null || datas.isEmpty()) {
            val noMoreData = true
            srl_black_list.setNoMoreData(noMoreData)
            if (mPage == 1) {
                tv_black_list_empty.visibility = View.VISIBLE
            }
            return
        }
        // Any non-empty page hides the label again, undoing an earlier empty state.
        tv_black_list_empty.visibility = View.GONE

        // Example: with mLimit 10, a page of 7 rows ends paging, while a page of exactly 10 keeps
        // load-more on and the next page may then come back empty.
        if (datas.size < mLimit) {
            val noMoreData = true
            srl_black_list.setNoMoreData(noMoreData)
        }

        // Each page gets its own LinearLayoutHelper and adapter, added after the adapters of
        // earlier pages, so pages stack in the order they loaded.
        val blackListLayoutHelper = LinearLayoutHelper()
        // datas is captured from this page, so a later page replacing mBlackListModel does not
        // change rows already bound here.
        val blackListAdapter = object: GPHDelegateAdapter(
            this@BlackListActivity,
            blackListLayoutHelper,
            R.layout.item_fix_black_list,
            datas.size,
            VIEW_TYPE_BLACK_LIST
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // position is used directly as an index into this page's datas.
                val displayData = datas[position]
                holder.itemView.tv_fix_black_list_name.text = displayData.masterName
                // A null or empty picImg falls back to a local mipmap image, so the !! only ever
                // runs on a non-empty string.
                GlideHelper.glide(
                    this@BlackListActivity,
                    holder.itemView.iv_fix_black_list_ic,
                    if (displayData.picImg.isNullOrEmpty()) R.mipmap.img_receipt_people else displayData.picImg!!
                )
                // The click listener is set again on each bind, so it always carries the masterId
                // of the row now shown.
                holder.itemView.tv_fix_black_list_cancel.onClick {
                    // 取消拉黑
                    requestCancelBlackMasterAPI(displayData.masterId)
                }

            }
        }
        mDelegateAdapter?.addAdapter(blackListAdapter)
        if (mPage == 1) {
            mDelegateAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestBlackListAPI() {
        // The token is read from shared preferences with an empty default; page and limit are sent
        // as strings.
        val params = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this,"token","").toString(),
            "page" to mPage.toString(),
            "limit" to mLimit.toString()
        )
        // When obtainContext() yields null the method returns before the waiting layer is shown or
        // any request is sent.
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context)
        val postParams = RequestParams()
        params.forEach { postParams.put(it.first, it.second) }
        val url = REQUEST_HOST+"/installorder/blackList"
        // HttpUtil[...] calls HttpUtil's get operator with the url, the params and the handler
        // below, which receives the response.
        HttpUtil[
            url,
            postParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    // An empty body is reported through onRequestFailedLoading and nothing is
                    // parsed.
                    if (responseString.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)

                    // The body is parsed twice, as ResponseModel for code and msg and as
                    // BlackListModel for the rows.
                    val baseModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    val blackListModel = Gson().fromJson(responseString, BlackListModel::class.java)
                    if (baseModel == null) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_data_error) + responseString,
                            true
                        )
                    } else if (baseModel.code == 401) {
                        // For code 401 the failure is reported with its code and then onTokenLose
                        // runs; the early return skips both if obtainContext() yields null.
                        obtainContext() ?: return
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                        onTokenLose()
                    } else if (baseModel.code == 500) {
                        // Code 500 dismisses the waiting layer here and is routed to on500Error
                        // instead of onRequestFailedLoading.
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, baseModel.msg, -1)
                    } else if (baseModel.code != 0) {
                        // Any other nonzero code is reported with its msg and code.
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                    } else {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        // Only code 0 stores the model; pageLoadSucceed then closes the gesture
                        // and binds the rows.
                        mBlackListModel = blackListModel
                        pageLoadSucceed()
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    // Checking the network at failure time tells a lost connection apart from a
                    // server that did not answer.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            true
                        )
                    } else {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_server_no_response),
                            true
                        )
                    }
                }
            }]
    }

    /**
     * Lifts the block on one masterId, independent of mPage; its handler runs the same code checks
     * as the list handler.
     */
    fun requestCancelBlackMasterAPI(masterId:String?) {
        val params = arrayOf(
            "token" to SharedPreferencesUtils.getParam(this,"token","").toString(),
            "masterId" to masterId
        )
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context)
        val postParams = RequestParams()
        params.forEach { postParams.put(it.first, it.second) }
        val url = REQUEST_HOST+"/installorder/cancelDefriend"
        HttpUtil.post(
            url,
            postParams, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseString: String?) {
                    super.onSuccess(statusCode, responseString)
                    if (responseString.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_data_null),
                            true
                        )
                        return
                    }
                    Log.e(url, responseString)
                    cacheAPI(this, url, responseString)

                    val baseModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    // cancelModel is parsed exactly like baseModel; its msg is what the success
                    // branch shows.
                    val cancelModel = Gson().fromJson(responseString, ResponseModel::class.java)
                    if (baseModel == null) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_data_error) + responseString,
                            true
                        )
                    } else if (baseModel.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                        onTokenLose()
                    } else if (baseModel.code == 500) {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        on500Error(url, baseModel.msg, -1)
                    } else if (baseModel.code != 0) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                    } else {
                        obtainContext() ?: return
                        WaitingLayerUtils.waitingDismiss()
                        showMsg(cancelModel.msg)
                        // On success the list reloads from page 1, clearing every loaded page, so
                        // the unblocked entry drops out of the list.
                        refreshPage()
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    // The same network check as the list request picks between the no-network and
                    // no-response messages.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_no_network),
                            true
                        )
                    } else {
                        onRequestFailedLoading(
                            this@BlackListActivity,
                            url,
                            context.getString(R.string.str_server_no_response),
                            true
                        )
                    }
                }
            })
    }
}
