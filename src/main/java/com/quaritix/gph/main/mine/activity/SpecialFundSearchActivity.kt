/*
 * A search screen for special-fund merchants that sends the typed keyword to a paged search
 * endpoint and lists the matching merchant names. Enter on the keyboard or the search button
 * stores the keyword, resets to page 1 and calls initData, which builds a fresh list and runs
 * refreshPage; load-more bumps mPage and asks for the next page through loadPage and
 * requestRecordListAPI. A page-1 reply is kept in mFirstPageModel and drawn by pageLoadSucceed,
 * while later pages are appended by onPageLoaded. Failures go through pageLoadFailed, whose
 * handling depends on mPage, and tapping a row opens ChargeActivity with that merchant's martId.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.SpecialFundModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.sdk27.coroutines.onClick

class SpecialFundSearchActivity :BaseActivity(),IMultipleStatusPage{


    /**
     * Parent adapter of the list; each loaded page adds one sub-adapter to it, and it is replaced
     * whenever initData runs.
     */
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Holds the page-1 reply between the network callback and pageLoadSucceed, which renders it.
     */
    private var mFirstPageModel: SpecialFundModel? = null
    /**
     * Page number that is sent next; it is 1-based and both refresh and a new search reset it to
     * 1.
     */
    private var mPage = 1
    /**
     * Page size sent to the server; a page shorter than this marks the list as having no more
     * data.
     */
    private var mLimit = 15
    /**
     * Keyword sent as the search parameter; it only changes when a search is triggered or the
     * clear icon is tapped, not while typing.
     */
    private var searchWord = ""

    companion object {
        /**
         * View type that both the recycled view pool limit and every page sub-adapter use, so
         * recycled rows can move between pages.
         */
        private const val VIEW_TYPE_DETAIL_LIST = 16
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_fund_search)
        ButterKnife.bind(this)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        // Enter fires on both key down and key up, so only ACTION_DOWN starts a search; this way
        // one press sends one request.
        findViewById<EditText>(R.id.edit_search).setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                searchContent()
            }
            // Returning false lets the EditText still handle the key itself.
            false
        }
        // Does the same as searchContent without the log line: store the keyword, go back to page
        // 1 and rebuild the list.
        findViewById<TextView>(R.id.tv_search).onClick {
            searchWord = findViewById<EditText>(R.id.edit_search).text.toString()
            mPage = 1
            initData()
        }
        findViewById<RelativeLayout>(R.id.iv_back).onClick {
            finish()
        }

        initListener()
    }

    private fun initListener(){
        // Clearing the text does not send a new request; the results on screen stay until the next
        // search.
        findViewById<ImageView>(R.id.iv_delete_searchs).setOnClickListener {
            findViewById<ImageView>(R.id.iv_delete_searchs).visibility = View.GONE
            searchWord = ""
            findViewById<EditText>(R.id.edit_search).text.clear()
        }

        // The clear icon is shown only while the box has text, for example hidden after the user
        // deletes the last character.
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()){
                    findViewById<ImageView>(R.id.iv_delete_searchs).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.iv_delete_searchs).visibility = View.VISIBLE
                }
            }

        })
    }

    //回车搜索
    private fun searchContent() {
        // Reading the text here and not in the TextWatcher means edits only take effect once a
        // search is triggered.
        searchWord = findViewById<EditText>(R.id.edit_search).text.toString()
        mPage = 1
        initData()
        Log.i("info", "----------------------" + searchWord)
    }

    /**
     * Each call builds a new layout manager, view pool and DelegateAdapter and sets them up again,
     * so the results of a previous search are thrown away, not merged.
     */
    private fun initData() {

        val virtualLayoutManager = VirtualLayoutManager(this)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_fix_bill_detail)
        //获取RecyclerView（listView）列表的布局
        recyclerView.layoutManager = virtualLayoutManager

        // The pool keeps at most 15 recycled rows of VIEW_TYPE_DETAIL_LIST, the same as mLimit, so
        // one full page of rows can be reused.
        val viewPool = RecyclerView.RecycledViewPool()

        findViewById<RecyclerView>(R.id.rv_fix_bill_detail).setRecycledViewPool(viewPool)
        //获取Recycle View（listView）的数据缓存池
        viewPool.setMaxRecycledViews(
            SpecialFundSearchActivity.VIEW_TYPE_DETAIL_LIST,
            15
        )
        //设置代理适配器视图缓存大小

        mDelegateAdapter = DelegateAdapter(virtualLayoutManager)

        findViewById<RecyclerView>(R.id.rv_fix_bill_detail).adapter = mDelegateAdapter
        // Pull-to-refresh reloads page 1 with the current searchWord.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setOnRefreshListener {
            refreshPage()
        }

        // mPage is raised before the request; if that request fails, pageLoadFailed lowers it
        // again so the same page is asked for next time.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setOnLoadMoreListener {
            mPage++
            loadPage()
        }

        // Loads the first page right away, so a search needs no pull gesture.
        refreshPage()
    }

    /**
     * With no network it fails at once on page 1 and sends no request.
     */
    override fun refreshPage() {
        mPage = 1
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Clears a no-more-data state left by an earlier short page, so load-more works again
        // after a refresh.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(false)
        loadPage()
    }

    //加载失败
    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }
        // Whether the failure counts as a full-page failure depends on mPage. On page 1 the list
        // is replaced by the failure hint. On later pages the load-more spinner is closed, the page
        // number is stepped back so the same page is asked for again, and shown items stay.
        if (mPage == 1) {
            findViewById<TextView>(R.id.tv_detaile_empty_hint).text = "加载失败"
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).visibility = View.GONE
            findViewById<TextView>(R.id.tv_detaile_empty_hint).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishRefresh(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(false)
            mPage--
        }
    }

    //加载成功
    override fun pageLoadSucceed() {

        // Only reached from the page-1 success path when the reply has at least one record.
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishRefresh(true)
        //成功加载
        mDelegateAdapter?.clear()
        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_detaile_empty_hint).visibility = View.GONE
        mFirstPageModel?.let {
            onPageLoaded(it)
        }
    }

    /**
     * Any request failure reported here is handled like a page load failure, using the current
     * mPage.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    /**
     * The token comes from shared preferences and falls back to an empty string when none is
     * stored.
     */
    private fun loadPage() {
        requestRecordListAPI(
            token = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
        )
    }

    /**
     * Appends one sub-adapter for one page of results below the ones already added; page 1 only
     * comes here after pageLoadSucceed has cleared the adapter.
     */
    private fun onPageLoaded(model: SpecialFundModel) {
        val data = model.data
        // A reply without a data list adds nothing and stops load-more.
        if (data == null) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(true)
            return
        }
        // Example: with mLimit 15 a page of 9 items is shown and the footer switches to no more
        // data; a full page of 15 leaves load-more on.
        if (data.size < mLimit) {
            findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).setNoMoreData(true)
        }

        // Item count is this page's size, so position in onBindViewHolder is an index into this
        // page's data, not into the whole list.
        val simpleAdapter = object : GPHDelegateAdapter(
            this,
            LinearLayoutHelper(),
            R.layout.item_zxsearch_detailed,
            data.size,
            VIEW_TYPE_DETAIL_LIST
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val element = data[position]
                holder.setText(com.quaritix.reslib.R.id.tv_title, element.martName)
                // The click listener is set again on every bind, so a reused row always opens the
                // merchant it currently shows.
                holder.itemView.onClick {
                    val intent = Intent(this@SpecialFundSearchActivity, ChargeActivity::class.java)
                    intent.putExtra("martId", element.martId)
                    startActivity(intent)
                }
            }
        }
        //通过addAdapter方法来把子adapter添加到adapter中
        mDelegateAdapter?.addAdapter(simpleAdapter)
    }

    private fun requestRecordListAPI(token: String) {
        val urlParams =
            arrayOf(
                "page" to "$mPage",
                "limit" to "$mLimit",
                "token" to token,
                "search" to searchWord
            )
        // The page this request was for is kept so the callbacks can tell whether mPage has moved
        // on since it was sent.
        val requestPage = mPage
        // Without a context no request is sent and no callback runs.
        val context = obtainContext() ?: return
        val requestApi = "/useradmartbalance/getRechargeAdmartSearch"
        val params = RequestParams().apply {
            urlParams.forEach {
                put(it.first, it.second)
            }
        }

        HttpUtil.get(url = REQUEST_HOST + requestApi, params = params,
            responsed = object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // A load-more reply that comes after a refresh or a new search only ends its
                    // footer; it is not taken as the new first page.
                    if (requestPage != mPage) {
                        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(false)
                        return
                    }

                    // A body that is null or empty is reported as a failure.
                    if (content.isNullOrEmpty()) {
                        onRequestFailedLoading(
                            this@SpecialFundSearchActivity,
                            requestApi,
                            context.getString(com.quaritix.reslib.R.string.str_data_null), false
                        )
                        return
                    }
                    Log.e(requestApi, content)
                    cacheAPI(this, requestApi, content)
                    // The same body is parsed twice: ResponseModel gives code and msg, and
                    // SpecialFundModel gives the records.
                    val model = Gson().fromJson(content, ResponseModel::class.java)
                    val pageModel = Gson().fromJson(content, SpecialFundModel::class.java)

                    if (model == null) {
                        onRequestFailedLoading(
                            this@SpecialFundSearchActivity,
                            requestApi,
                            context.getString(com.quaritix.reslib.R.string.str_data_error) + content, false
                        )
                        return
                    }
                    // Code 401 reports the failure and then calls onTokenLose.
                    if (model.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(
                            this@SpecialFundSearchActivity,
                            requestApi,
                            model.msg, false, model.code
                        )
                        onTokenLose()
                        return
                    }
                    // Code 500 goes to on500Error and not to the generic failure path.
                    if (model.code == 500) {
                        obtainContext() ?: return
                        if (false) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(requestApi, model.msg, -1)
                        return
                    }
                    // Any other code except 0 is treated as a failure and shows the server's msg.
                    if (model.code != 0) {
                        onRequestFailedLoading(
                            this@SpecialFundSearchActivity,
                            requestApi,
                            model.msg, false, model.code
                        )
                        return
                    }
                    obtainContext() ?: return
                    if (false) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    // Replies for later pages end the load-more spinner and are appended; they do
                    // not touch mFirstPageModel.
                    if (mPage != 1) {
                        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(
                            true
                        )
                        onPageLoaded(pageModel)
                        return
                    }
                    // Saved before the emptiness check, so pageLoadSucceed can read it at once.
                    mFirstPageModel = pageModel
                    val record = pageModel.data
                    if (!record.isNullOrEmpty()) {
                        pageLoadSucceed()
                    } else {
                        // An empty first page ends the refresh as a success but hides the list and
                        // shows the empty hint instead.
                        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishRefresh(true)
                        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_detaile_empty_hint).visibility =
                            View.VISIBLE
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    // The same stale-page check as in onSuccess, so a late failure for an old page
                    // does not step mPage back or hide the current list.
                    if (requestPage != mPage) {
                        findViewById<SmartRefreshLayout>(R.id.srl_fix_bill_detail).finishLoadMore(false)
                        return
                    }
                    // The network check only decides which message is reported: no network or no
                    // response from the server.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                            this@SpecialFundSearchActivity,
                            requestApi,
                            context.getString(com.quaritix.reslib.R.string.str_no_network), false
                        )
                        return

                    }
                    onRequestFailedLoading(
                        this@SpecialFundSearchActivity,
                        requestApi,
                        context.getString(com.quaritix.reslib.R.string.str_server_no_response), false
                    )
                }
            })
    }
}
