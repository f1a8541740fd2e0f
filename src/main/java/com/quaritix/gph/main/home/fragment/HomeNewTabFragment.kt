/*
 * Fills a RecyclerView with pages of recommended goods fetched over HTTP, using a vlayout
 * DelegateAdapter. bindData sets up the layout manager, view pool, delegate adapter and load-more
 * listener, then requests the first page. Each later load-more requests the next page. loadPage
 * builds the query, and its callbacks route to onPageLoaded or loadFailed, which both end the
 * SmartRefreshLayout's load-more state. mPage is the shared cursor and advances only after a
 * successful page, so a failed page is requested again, and each loaded page appends one more
 * child adapter.
 */
package com.quaritix.gph.main.home.fragment

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Deprecated("没有用到")
class HomeNewTabFragment : BaseFragment() {


    companion object {
        private const val HOME_CHANNEL = "com.quaritix.gph.main.home.fragment.channel"
        /**
         * Stores the channel in the fragment's argument bundle under HOME_CHANNEL, so it is kept
         * when the system recreates the fragment.
         */
        fun newInstance(channel: Int): HomeNewTabFragment {
            val newFragment = HomeNewTabFragment()
            val arguments = Bundle()
            arguments.putInt(HOME_CHANNEL, channel)
            newFragment.arguments = arguments
            return newFragment
        }

        /**
         * View type given to every page's child adapter.
         */
        private const val NEW_TAB_VIEW_TYPE = 16
    }

    /**
     * Next page to request, starting at 1.
     */
    private var mPage = 1
    /**
     * Page size, sent as the limit parameter.
     */
    private var mLimit = 10

    /**
     * Assigned in bindData before the first loadPage; onPageLoaded adds child adapters to it, so a
     * page must not load before bindData runs.
     */
    private lateinit var mDelegateAdapter: DelegateAdapter

    override fun bindData() {

        val virtualLayoutManager = VirtualLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.rv_home_category_list).layoutManager =
            virtualLayoutManager

        // Pool dedicated to this list; the cap below keeps up to 10 recycled holders of view type
        // 0.
        val viewPool = RecyclerView.RecycledViewPool()
        requireView().findViewById<RecyclerView>(R.id.rv_home_category_list).setRecycledViewPool(
            viewPool)
        viewPool.setMaxRecycledViews(0, 10)

        // With the true flag, child adapters that report the same item view type share view
        // holders.
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, true)

        requireView().findViewById<RecyclerView>(R.id.rv_home_category_list).adapter =
            mDelegateAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_category_list)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                }

                // Requests mPage, which the previous success already advanced; for example, after
                // page 1 loads this asks for page 2.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadPage(mPage, mLimit)
                }
            })
        // Loads the first page at bind time without waiting for a gesture.
        loadPage(mPage, mLimit)
    }

    /**
     * Shows errorMsg only when it is non-null and non-empty, then finishes load-more with false so
     * the footer reports a failure.
     */
    private fun loadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            this@HomeNewTabFragment.showMsg(errorMsg)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_category_list)
            .finishLoadMore(false);
    }


    private fun loadPage(page: Int, limit: Int) {
        val params = RequestParams()
        var url: String = "https://api.shop.example/api/good/recommend"
        // A saved non-empty token switches to the logged-in endpoint and adds the token; the ""
        // default makes a missing token take the anonymous path.
        if (SharedPreferencesUtils.getParam(activity, "token", "") != "") {
            params.put("token", SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
            url = "https://api.shop.example/api/good/recommendLogin"
        }

        params.put("page", "" + page.toString())
        params.put("limit", "" + limit.toString())
        // A missing adCode is sent as an empty string.
        params.put(
            "adcode",
            SharedPreferencesUtils.getParam(activity!!, "adCode", "").toString()
        )

        HttpUtil.get(url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, response: String) {
                super.onSuccess(statusCode, response)

                Log.e("GOODRECOMMEND", response)

                // The response can arrive after the view is destroyed; returning here keeps
                // requireView in loadFailed and onPageLoaded from throwing.
                if (this@HomeNewTabFragment.view == null) {
                    return
                }

                if (response.isNullOrEmpty()) {
                    loadFailed(getString(R.string.str_data_null))
                    return
                }

                val goodRecommendBean = Gson().fromJson(response, GoodRecommendBean::class.java)
                //判断是否请求到数据
                if (goodRecommendBean == null) {
                    loadFailed(getErrorMsg(response))
                    return;
                }

                //判断是否显示成功
                if (goodRecommendBean.code != 0) {
                    loadFailed(goodRecommendBean.msg)
                    return;
                }

                onPageLoaded(goodRecommendBean)
                // Advancing only here means an empty, unparsed or non-zero-code response leaves
                // the same page number for the next attempt.
                mPage++
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                if (this@HomeNewTabFragment.view == null) {
                    return
                }
                // Chooses between the offline message and the no-response message.
                if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                    loadFailed(getString(R.string.str_no_network))
                    return
                }
                loadFailed(getString(R.string.str_server_no_response))
            }
        })
    }

    private fun onPageLoaded(goodRecommendBean: GoodRecommendBean?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_category_list)
            .finishLoadMore(true)

        // Load-more has already finished as successful, so a page with null data adds no adapter
        // but still advances mPage.
        val data = goodRecommendBean?.data ?: return

        // Each page gets its own child adapter with data.size items, appended after earlier pages;
        // the override only delegates to the base binding.
        val adapter =
            object : GPHDelegateAdapter(activity, LinearLayoutHelper(), R.layout.item_home_category_list_item, data.size, NEW_TAB_VIEW_TYPE) {
                override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                }
            }
        mDelegateAdapter.addAdapter(adapter)

    }

    /**
     * Layout resource given to BaseFragment; it must contain rv_home_category_list and
     * srl_home_category_list, which are looked up by id above.
     */
    override fun bindLayoutRes(): Int = R.layout.fragment_home_new_tab
}
