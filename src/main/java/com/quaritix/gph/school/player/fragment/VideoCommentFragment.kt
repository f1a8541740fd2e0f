/*
 * Shows the paged comment list for one course inside a pull-to-refresh list. bindData builds the
 * RecyclerView with a VirtualLayoutManager and a DelegateAdapter, wires refresh and load-more,
 * then calls refreshPage. A refresh resets mPage to 1 and clears the adapters, while load-more
 * increments mPage, and both then go through requestVideoCommentAPI. A response with code 0 stores
 * the parsed model and pageLoadSucceed appends one sub-adapter for that page; other outcomes are
 * passed to onRequestFailedLoading. mPage is the shared state that decides whether refresh or
 * load-more is finished, and onRequestFailed steps it back after a failure.
 */
package com.quaritix.gph.school.player.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.VideoCommentModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class VideoCommentFragment : BaseFragment(), IMultipleStatusPage {
    private var mDelegateAdapter: DelegateAdapter? = null
    private var mCourseId = ""
    /**
     * 1-based number of the page being requested. Load-more raises it before the request, and
     * onRequestFailed lowers it again when it is above 1.
     */
    private var mPage = 1
    /**
     * Page size, sent as the "limit" query parameter.
     */
    private var mLimit = 10
    /**
     * Holds only the most recently parsed page; bindCommentViews reads it right after a success.
     */
    private var mVideoCommentModel: VideoCommentModel? = null
    /**
     * Assigned in bindData before the first refreshPage, so it is set before any comment item can
     * bind.
     */
    private lateinit var mOpt: RequestOptions

    companion object {
        private const val KEY_COURSE_ID = "课程ID"
        /**
         * Every page's sub-adapter uses this same view type, so the shared pool can reuse item
         * views across pages.
         */
        private const val VIEW_TYPE_COMMENT = 16
        /**
         * The course id travels in the arguments Bundle, and initData reads it back from there.
         */
        fun newInstance(courseId: String): VideoCommentFragment {
            val fragment = VideoCommentFragment()
            fragment.arguments = Bundle().also {
                it.putString(KEY_COURSE_ID, courseId)
            }
            return fragment
        }
    }

    override fun initData() {
        // Without the argument the id stays empty and is still sent as courseId.
        mCourseId = arguments?.getString(KEY_COURSE_ID) ?: mCourseId
    }

    override fun bindData() {
        val layoutManager = VirtualLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.rv_video_comment).layoutManager = layoutManager // 创建recycleView
        val viewPool = RecyclerView.RecycledViewPool() // 设置复用池
        requireView().findViewById<RecyclerView>(R.id.rv_video_comment).setRecycledViewPool(viewPool)
        // Up to 10 comment item views are kept for reuse.
        viewPool.setMaxRecycledViews(VIEW_TYPE_COMMENT, 10)

        // Holds one sub-adapter per loaded page, appended in page order.
        mDelegateAdapter = DelegateAdapter(layoutManager)
        // 设置适配器
        requireView().findViewById<RecyclerView>(R.id.rv_video_comment).adapter = mDelegateAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPage()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before loading; if the request fails, onRequestFailed lowers it so the
                // same page is asked for again.
                mPage++
                loadPage()
            }
        })
        // The 20dp corner radius is converted to pixels; the same placeholder is shown while
        // loading and on error.
        mOpt = RequestOptions().placeholder(R.mipmap.img_placeholder)
                .error(R.mipmap.img_placeholder).transform(RoundCornersTransformation(activity, ViewHelper.dip2px(activity!!, 20f).toInt(), RoundCornersTransformation.CornerType.ALL))
        refreshPage()
    }

    override fun refreshPage() {
        // When offline, the refresh ends as failed, and the existing items and mPage are left as
        // they were.
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            showMsg(getString(R.string.str_no_network))
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).finishRefresh(false)
            return
        }
        // Re-enables load-more, which an earlier empty page may have switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).setNoMoreData(false)
        // Clears the old pages before page 1 is requested, so the new first page is not appended
        // after stale sub-adapters.
        mDelegateAdapter?.clear()
        mPage = 1
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) showMsg(errorMsg)
        // refreshPage already cleared the list, so a failed first page shows the empty text. A
        // failed later page only ends load-more and keeps the loaded items.
        if (mPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).finishRefresh(false)
            requireView().findViewById<TextView>(R.id.tv_video_comment_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).finishLoadMore(false)
        }
    }

    override fun pageLoadSucceed() {
        if (mPage == 1)
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).finishRefresh(true)
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).finishLoadMore(true)
        // The empty text is hidden even when the page has no data; bindCommentViews then only sets
        // no-more-data.
        requireView().findViewById<TextView>(R.id.tv_video_comment_empty).visibility = View.GONE
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // pageLoadFailed runs first, so it still sees the failed page number. For example, a
        // load-more that fails on page 2 sets mPage back to 1, and the next load-more asks for
        // page 2 again.
        if (mPage > 1) mPage--
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_video_comment

    private fun loadPage() {
        requestVideoCommentAPI()
    }

    private fun onPageLoaded() {
        bindCommentViews()
    }

    private fun bindCommentViews() {
        val dataList = mVideoCommentModel?.data
        // A null model or an empty list ends paging, and no sub-adapter is added.
        if (dataList.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_video_comment).setNoMoreData(true)
            return
        }
        // Each page gets its own sub-adapter, whose item count is that page's size and which keeps
        // that page's dataList, so earlier pages keep showing their own items.
        val videoCommentAdapter = object : GPHDelegateAdapter(activity, LinearLayoutHelper(),
                R.layout.item_school_video_comment, dataList.size, VIEW_TYPE_COMMENT) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val curData = dataList[position]
                GlideHelper.glideOpt(activity, holder.itemView.findViewById<ImageView>(R.id.iv_video_comment_icon), curData.picImg, mOpt)
                holder.itemView.findViewById<TextView>(R.id.tv_video_comment_name).text = curData.userName
                holder.itemView.findViewById<TextView>(R.id.tv_video_comment_date).text = curData.commentTimeStr
                holder.itemView.findViewById<TextView>(R.id.tv_video_comment_content).text = curData.content
            }
        }
        mDelegateAdapter?.addAdapter(videoCommentAdapter)
        // Only the first page, which follows the clear in refreshPage, calls notifyDataSetChanged
        // here.
        if (mPage == 1) mDelegateAdapter?.notifyDataSetChanged()
    }

    private fun requestVideoCommentAPI() {
        val params = mapOf(
                "page" to mPage.toString(),
                "limit" to mLimit.toString(),
                "courseId" to mCourseId)
        val api = "/coursecomment/selectCourseComment"
        val isLoading = false
        // The request is sent only when obtainContext returns a context; that context is also used
        // for the message strings in the callbacks.
        obtainContext()?.let { context ->
            val paramsObj = RequestParams()
            params.forEach {
                paramsObj.put(it.key, it.value)
            }
            HttpUtil.get(REQUEST_HOST + api, paramsObj, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, responseBody: String?) {
                    super.onSuccess(statusCode, responseBody)
                    if (responseBody.isNullOrEmpty()) {
                        onRequestFailedLoading(this@VideoCommentFragment, api, context.getString(R.string.str_data_null), isLoading)
                        return
                    }
                    Log.e(api, responseBody)
                    cacheAPI(this, api, responseBody)
                    /** 对返回数据进行初步解析  */
                    val resp = try {
                        // The body is parsed twice: as ResponseModel to read code and msg, and as
                        // VideoCommentModel to read the comment data. A parse error in either one
                        // gives null.
                        Gson().fromJson(responseBody, ResponseModel::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    // view模型构建
                    val model = try {
                        Gson().fromJson(responseBody, VideoCommentModel::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    // A body that parses to null or cannot be parsed is reported as a data error,
                    // with the body appended.
                    if (resp == null) {
                        onRequestFailedLoading(this@VideoCommentFragment, api, context.getString(R.string.str_data_error) + responseBody, isLoading)
                        return
                    }
                    // A 401 is reported like other errors and then also triggers onTokenLose.
                    if (resp.code == 401) {
                        obtainContext() ?: return
                        onRequestFailedLoading(this@VideoCommentFragment, api, resp.msg, isLoading, resp.code)
                        onTokenLose() // 通知刷新Token
                        return
                    }
                    // A 500 goes to on500Error instead of onRequestFailedLoading.
                    if (resp.code == 500) {
                        obtainContext() ?: return
                        if (isLoading) WaitingLayerUtils.waitingDismiss()
                        on500Error(api, resp.msg, -1)

                        return
                    }
                    // Any other non-zero code is reported with the server's msg and code.
                    if (resp.code != 0) {
                        onRequestFailedLoading(this@VideoCommentFragment, api, resp.msg, isLoading, resp.code)
                        return
                    }
                    obtainContext() ?: return
                    if (isLoading) WaitingLayerUtils.waitingDismiss()

                    // This may be null if only the VideoCommentModel parse failed, in which case
                    // bindCommentViews treats the page as having no data.
                    mVideoCommentModel = model
                    pageLoadSucceed()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")
                    // A transport failure is reported as no network when the device is offline,
                    // and otherwise as no server response.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@VideoCommentFragment, api, context.getString(R.string.str_no_network), isLoading)
                        return
                    }
                    val message = context.getString(R.string.str_server_no_response)
                    onRequestFailedLoading(this@VideoCommentFragment, api, message, isLoading)
                }
            })
        }
    }
}
