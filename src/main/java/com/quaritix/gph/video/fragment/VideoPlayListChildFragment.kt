/*
 * Shows a paged list of short videos in a RecyclerView inside a pull-to-refresh layout, fetching
 * pages from one of three endpoints picked by the type argument. newInstance packs the type and a
 * parent tag into the arguments, and initData reads them, builds the adapter and starts a first
 * request only for the left tab. The two request methods share the page counter and the adapter:
 * page 1 replaces the list and later pages append, after which isEmptry ends the spinners and
 * swaps the empty text for the list. EventBus events, registered in initData and unregistered in
 * onDestroy, reload, extend, prune or patch the list from outside.
 */
package com.quaritix.gph.video.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.video.activity.VideoPlayActivity
import com.quaritix.gph.video.adapter.VideoPlayAdapter
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.gph.video.eventbus.VideoEventBus
import com.quaritix.reslib.data.HttpUtil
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayListChildFragment : BaseFragment() {
    lateinit var videoPlayAdapter: VideoPlayAdapter
    /**
     * Page size sent as the "limit" parameter on every request.
     */
    private var limit = 10
    /**
     * One-based page index shared by load-more, refresh, the event handler and onRequestFailed,
     * and passed to VideoPlayActivity on item click.
     */
    var page = 1
    /**
     * Chooses the endpoint in initData and is matched against the event type in the "0" branch of
     * onVideoLoadEvent.
     */
    private var type: Int? = 0
    private var methon: String? = null
    /**
     * Tag string that decides which flows send requests: only "VIDEO_TYPEPARENT_LEFT" and
     * "VIDEO_TYPEPARENT_SEARCH" ever do.
     */
    private var parentType: String? = null
    /**
     * Set only by a "6" event on the search tab. Until then it is null and is sent as an empty
     * search.
     */
    private var searchName: String? = null

    companion object {
        private const val VIDEOPLAYLIST = "VIDEOPLAYLIST"
        private const val VIDEOPLAYLIST_CHILD = "VIDEOPLAYLIST_TYPE_CHILD"
        /**
         * The int and string go under separate keys that initData reads back, so the keys must
         * match there.
         */
        fun newInstance(type: Int, pt: String?): VideoPlayListChildFragment {
            val fragment = VideoPlayListChildFragment()
            val bundle = Bundle()
            bundle.putInt(VIDEOPLAYLIST_CHILD, type)
            bundle.putString(VIDEOPLAYLIST, pt);
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bindLayoutRes() = R.layout.fragment_video_play_list_child
    override fun initData() {
        EventBus.getDefault().register(this)
        // A missing key yields 0, which falls through to the search endpoint below.
        type = arguments?.getInt(VIDEOPLAYLIST_CHILD, 0)
        parentType = arguments?.getString(VIDEOPLAYLIST)
        // For example, type 1 selects the attention endpoint and type 2 the recommend endpoint.
        // Any other value, including the default 0, selects the search endpoint.
        methon = if (type == 1) {
            "/shortvideo/getAttentionUserVideo"
        } else if (type == 2) {
            "/shortvideo/getRecommendVideo"
        } else {
            "/shortvideo/getVideoSearch";
        }
        // The adapter starts with no data, so isEmptry shows the empty text until a request or
        // event fills it.
        videoPlayAdapter = VideoPlayAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).adapter = videoPlayAdapter
        // Only the left tab loads at start. Every other tag just settles the spinners and shows
        // the empty text, because its list starts empty.
        if (parentType == "VIDEO_TYPEPARENT_LEFT") {
            requestgetRecommendVideo()
        } else if (parentType == "VIDEO_TYPEPARENT_RIGHT") {
            isEmptry()
        } else if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
           isEmptry()
        } else {
            isEmptry()
        }
        // Pull-to-refresh and load-more only request for the left and search tabs. A refresh on any
        // other tab just ends the spinner through isEmptry.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request so the request asks for the next page.
                // After page 1 has loaded, load-more sends page=2 and the result is appended.
                page++
                if (parentType == "VIDEO_TYPEPARENT_LEFT") {
                    requestgetRecommendVideo()
                }
                if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
                    requestgetSearchRecommendVideo(searchName?:"")
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes a successful response replace the list through setNewData
                // instead of appending.
                page = 1
                if (parentType == "VIDEO_TYPEPARENT_LEFT") {
                    requestgetRecommendVideo()
                }
                if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
                    requestgetSearchRecommendVideo(searchName?:"")
                }
                if (parentType != "VIDEO_TYPEPARENT_LEFT" && parentType != "VIDEO_TYPEPARENT_SEARCH") {
                    isEmptry()
                }
            }
        })
        videoPlayAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Hands the player the tapped position, the whole current list, the page reached
                // and the tab type, so it can continue from the same place.
                VideoPlayActivity.forward(activity, 0, position, videoPlayAdapter.data, page, type!!)
            }
        })
    }

    /**
     * Builds page, limit and token parameters, sends them through HttpUtil to REQUEST_HOST plus
     * the chosen endpoint, and turns the reply into list data or a failure report.
     */
    private fun requestgetRecommendVideo() {
        // A non-null local copy of the endpoint, used for logging, caching and failure reports
        // inside the callbacks.
        val methon = methon!!
        val pairs = arrayOf(
                Pair("page", page.toString() + ""),
                Pair("limit", limit.toString() + ""),
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        // Fixed at false, so the waitingDismiss branches never run and failure reports are told no
        // waiting layer is shown.
        val isLoading = false
        // Returns without sending when there is no context. The captured context serves the string
        // lookups in the callbacks.
        val context = obtainContext() ?: return
        val params = RequestParams()
        for (param in pairs) {
            params.put(param.first, param.second)
        }
        HttpUtil[REQUEST_HOST + methon, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String?) {
                super.onSuccess(i, s)
                if (s == null || s.isEmpty()) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_data_null), isLoading)
                    return
                }
                Log.e(methon, s)
                // The raw body is cached under the endpoint before parsing, so a body that fails
                // to parse is cached as well.
                cacheAPI(this, methon, s)
                // The same body is parsed twice: ResponseModel supplies code and msg, and
                // VideoBean supplies the list. Malformed JSON makes Gson throw a
                // JsonParseException subtype, which becomes null here.
                val model = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val bean = try { Gson().fromJson(s, VideoBean::class.java) } catch (e: JsonParseException) { null }
                if (model == null || bean == null) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_data_error) + s, isLoading)
                    return
                }
                // Checks run in a fixed order. 401 reports the failure and calls onTokenLose, 500
                // goes to on500Error with -1, any other non-zero code such as 403 is reported with
                // its code, and only 0 reaches the list update.
                if (model.code == 401) {
                    // The response arrives asynchronously, so the fragment may have lost its
                    // context by now. Each branch re-checks before touching the UI.
                    if (obtainContext() == null) return
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, model.msg, isLoading, model.code)
                    onTokenLose()
                    return
                }
                if (model.code == 500) {
                    if (obtainContext() == null) return
                    if (isLoading) WaitingLayerUtils.waitingDismiss()
                    on500Error(methon, model.msg, -1)
                    return
                }
                if (model.code != 0) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, model.msg, isLoading, model.code)
                    return
                }
                if (obtainContext() == null) return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                // When bean.code is 0, page 1 replaces the list and any later page appends. At
                // page 3, for example, ten more items follow the twenty already shown.
                if (bean.code==0 ){
                    if (page==1)videoPlayAdapter.setNewData(bean.data) else videoPlayAdapter.addData(bean.data)
                }
                // Runs even when bean.code is non-zero, so the spinners always stop after a
                // successful parse.
                isEmptry()
            }

            override fun onFailure(throwable: Throwable, s: String?) {
                super.onFailure(throwable, s)
                Log.e("onFailure", s ?: "")
                // Separates a missing connection from a server that gave no answer, so the user
                // sees the matching message.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_no_network), isLoading)
                    return
                }
                onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_server_no_response), isLoading)
            }
        }]
    }

    /**
     * Same flow as requestgetRecommendVideo with an extra "search" parameter. The two must be kept
     * in step when either changes.
     */
    private fun requestgetSearchRecommendVideo(search: String) {
        val methon = methon!!
        val pairs = arrayOf(
                Pair("page", page.toString() + ""),
                Pair("limit", limit.toString() + ""),
                Pair("search", search),
                Pair("token", SharedPreferencesUtils.getParam(activity, "token", "").toString()))
        val isLoading = false
        // Skips the request when there is no context, leaving any spinner running.
        val context = obtainContext() ?: return
        val params = RequestParams()
        for (param in pairs) {
            params.put(param.first, param.second)
        }
        HttpUtil[REQUEST_HOST + methon, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(i: Int, s: String?) {
                super.onSuccess(i, s)
                if (s == null || s.isEmpty()) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_data_null), isLoading)
                    return
                }
                Log.e(methon, s)
                cacheAPI(this, methon, s)
                val model = try { Gson().fromJson(s, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val bean = try { Gson().fromJson(s, VideoBean::class.java) } catch (e: JsonParseException) { null }
                if (model == null || bean == null) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_data_error) + s, isLoading)
                    return
                }
                if (model.code == 401) {
                    if (obtainContext() == null) return
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, model.msg, isLoading, model.code)
                    onTokenLose()
                    return
                }
                if (model.code == 500) {
                    if (obtainContext() == null) return
                    if (isLoading) WaitingLayerUtils.waitingDismiss()
                    on500Error(methon, model.msg, -1)
                    return
                }
                if (model.code != 0) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, model.msg, isLoading, model.code)
                    return
                }
                // The success path re-checks the context because the callback may run after the
                // fragment has detached.
                if (obtainContext() == null) return
                if (isLoading) WaitingLayerUtils.waitingDismiss()
                if (bean.code==0 ){
                    if (page==1)videoPlayAdapter.setNewData(bean.data) else videoPlayAdapter.addData(bean.data)
                }
                isEmptry()
            }

            override fun onFailure(throwable: Throwable, s: String?) {
                super.onFailure(throwable, s)
                Log.e("onFailure", s ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_no_network), isLoading)
                    return
                }
                onRequestFailedLoading(this@VideoPlayListChildFragment, methon, context.getString(R.string.str_server_no_response), isLoading)
            }
        }]
    }

    /**
     * Calls super first, then adjusts the page and refreshes the view state.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        super.onRequestFailed(url, msg, jsonCode)
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1) page--
        if (obtainContext() == null) return
        isEmptry()
    }

    /**
     * Finishes both load-more and refresh whichever one started, then shows the list when the
     * adapter holds at least one item and the empty text otherwise.
     */
    fun isEmptry() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        if (videoPlayAdapter.data.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_emptry).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_emptry).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_video_fragment).visibility = View.GONE
        }
    }

    /**
     * Delivered on the main thread, where the adapter and views may be changed. The videoType
     * string selects the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoLoadEvent(e: VideoEventBus) {
        if (e.videoType.equals("-1")) {//全局刷新
            page = 1
            if (parentType == "VIDEO_TYPEPARENT_LEFT") {
                requestgetRecommendVideo()
            }
            if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
                requestgetSearchRecommendVideo(searchName?:"")
            }
        } else if (e.videoType.equals("0")) {//查看更多
            // Only the fragment whose type matches takes the extra items. It adopts the event's
            // page so its next load-more continues from that page.
            if (e.type == type) {
                page = e.page
                videoPlayAdapter.addData(e.dataList)
            }
        } else if (e.videoType.equals("1")) {//移除视频
            // Removes only the first matching item. The break matters because removing an item
            // shifts the indices the loop walks.
            for (i in videoPlayAdapter.data.indices) {
                if (e.shortVideoId == videoPlayAdapter.data[i].shortVideoId) {
                    videoPlayAdapter.remove(i)
                    break
                }
            }
        } else if (e.videoType.equals("2")) {//点赞
            // Updates every item with the matching id, not only the first one.
            for (i in videoPlayAdapter.data.indices) {
                if (e.shortVideoId == videoPlayAdapter.data[i].shortVideoId) {
                    videoPlayAdapter.data[i].likeStatus = e.likeStatus
                    videoPlayAdapter.data[i].likeNum = e.likeNum
                }
            }
        } else if (e.videoType.equals("3")) {
            // Reloads from page 1 the same way the "-1" branch does.
            page=1
            if (parentType == "VIDEO_TYPEPARENT_LEFT") {
                requestgetRecommendVideo()
            }
            if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
                requestgetSearchRecommendVideo(searchName?:"")
            }
        } else if (e.videoType.equals("4")) {//评论
            // Copies the event's comment count onto every item with the same id.
            for (i in videoPlayAdapter.data.indices) {
                if (e.shortVideoId == videoPlayAdapter.data[i].shortVideoId) {
                    videoPlayAdapter.data[i].commentNum=e.commentNum
                }
            }
        } else if (e.videoType.equals("5")) {//转发
            for (i in videoPlayAdapter.data.indices) {
                if (e.shortVideoId == videoPlayAdapter.data[i].shortVideoId) {
                    videoPlayAdapter.data[i].forwardNum = e.forwardNum
                }
            }
        }else if (e.videoType.equals("6")) {//搜索
            // Only the search tab reacts. It keeps the term so later refreshes and load-mores
            // reuse it.
            if (parentType == "VIDEO_TYPEPARENT_SEARCH") {
                searchName=e.searchName
                page = 1
                requestgetSearchRecommendVideo(searchName?:"")
            }
        }
        // Runs after every event, including ones no branch handled, so the in-place edits to like,
        // comment and forward counts become visible.
        videoPlayAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }
}
