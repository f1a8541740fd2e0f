/*
 * Loads a paged list of comment records for the stored token with a GET request, and shows them in
 * a RecyclerView through a vlayout DelegateAdapter inside a SmartRefreshLayout. A refresh clears
 * every sub-adapter and resets mPage to 1. A load-more raises mPage before it requests. Each
 * successful response is parsed into mCommentModel and added as a new sub-adapter, so pages stack
 * in request order. mPage is the shared state that decides which indicator is finished and whether
 * the empty text shows. A failed load-more lowers it by one, so the next attempt asks for the same
 * page again.
 */
package com.quaritix.gph.fix

import android.annotation.SuppressLint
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
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.CommentModel
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.R as LibR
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * "我的评价"
 */
class FixCommentActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Item view type shared by the recycled pool and by every page's sub-adapter, so rows from
     * different pages can reuse each other's views.
     */
    companion object {
        const val VIEW_TYPE_COMMENT = 0b10000
    }

    /**
     * Holds only the latest parsed response; each page overwrites it, and bindCommentViews reads
     * it right after pageLoadSucceed.
     */
    var mCommentModel: CommentModel? = null

    /**
     * Null until bindData runs; calls through ?. before that do nothing.
     */
    private var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Page 1 selects the refresh branch in the load callbacks, and any higher value selects the
     * load-more branch.
     */
    private var mPage = 1
    /**
     * Sent as the page size with every request.
     */
    private var mLimit = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_fix_comment)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        // Must run after setContentView, because bindData looks up views in that layout.
        bindData()
    }

    private fun bindData() {
        this.findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
            this@FixCommentActivity.finish()
        }
        this.findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "\u6211\u7684\u8bc4\u4ef7"

        // 初始化 RV + Adapter
        val layoutManager = VirtualLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.rv_fix_comment).layoutManager = layoutManager
        // A shared pool that keeps at most 10 recycled comment views.
        val pool = RecyclerView.RecycledViewPool()
        this.findViewById<RecyclerView>(R.id.rv_fix_comment).setRecycledViewPool(pool)
        pool.setMaxRecycledViews(VIEW_TYPE_COMMENT, 10)

        // Starts empty; bindCommentViews adds one sub-adapter for each loaded page.
        mDelegateAdapter = DelegateAdapter(layoutManager)
        this.findViewById<RecyclerView>(R.id.rv_fix_comment).adapter = mDelegateAdapter

        this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).setOnRefreshListener {
            refreshPage()
        }
        this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).setOnLoadMoreListener {
            // Raised before the request so that it asks for the next page; pageLoadFailed lowers
            // it again if the load fails, e.g. 2 goes back to 1.
            mPage ++
            loadPage()
        }


        // First load, through the same path as a pull-to-refresh.
        this.refreshPage()
    }

    override fun refreshPage() {
        // Without a network the list is not cleared, so any rows already shown stay visible.
        // After a load-more, mPage is above 1, so only the refresh is ended here.
        if(!NetworkHelper.isNetworkAvailable(this)) {
            if (mPage == 1) {
                this.pageLoadFailed(this.getString(R.string.str_no_network))
            } else {
                this.showMsg(this.getString(R.string.str_no_network))
                this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).finishRefresh(false)
            }
            return
        }
        // Clearing before resetting mPage leaves only the new first page's rows in the list.
        mDelegateAdapter?.clear()
        mPage = 1
        this.loadPage()
    }

    /**
     * On page 1 this ends the refresh and shows the empty text. Otherwise it ends the load-more
     * and undoes the increment made by the load-more listener.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) this.showMsg(errorMsg)
        if(mPage == 1) {
            this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).finishRefresh(false)
            val tvEmpty = this.findViewById<TextView>(R.id.tv_fix_comment_empty)
            tvEmpty.visibility = View.VISIBLE
        } else {
            this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).finishLoadMore(false)
            mPage --
        }
    }

    /**
     * Hides the empty text first; onPageLoaded can show it again when page 1 comes back with no
     * rows.
     */
    override fun pageLoadSucceed() {
        if(mPage == 1) {
            this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).finishRefresh(true)
        } else {
            this.findViewById<SmartRefreshLayout>(R.id.srl_fix_comment).finishLoadMore(true)
        }
        val tvEmpty = this.findViewById<TextView>(R.id.tv_fix_comment_empty)
        tvEmpty.visibility = View.GONE
        this.onPageLoaded()
    }

    /**
     * Forwards a request failure message into the page's own failure handling.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        this.pageLoadFailed(msg)
    }


    /*************** Business ***************/

    private fun loadPage() {
        this.requestFixCommentAPI()
    }

    private fun onPageLoaded() {
        // Without a parsed model there is nothing to bind, so the indicators are already finished
        // but no rows are added.
        if(mCommentModel == null) return
        this.bindCommentViews()
    }

    private fun bindCommentViews() {
        // A null data list adds nothing. An empty list on a later page still adds a sub-adapter,
        // with zero items.
        val datas = mCommentModel?.data ?: return
        if (datas.isEmpty() && mPage == 1) {
            val tvEmpty = this.findViewById<TextView>(R.id.tv_fix_comment_empty)
            tvEmpty.visibility = View.VISIBLE
            return
        }
        // 8dp is converted to pixels and rounds all four corners of each row's image.
        val radius = ViewHelper.dip2px(this, 8.0f).toInt()
        val trans = RoundCornersTransformation(this, radius, RoundCornersTransformation.CornerType.ALL)

        // The item count is fixed to this page's size, and onBindViewHolder indexes into the list
        // captured here.
        val commentAdapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(),
                R.layout.item_fix_comment, datas.size, VIEW_TYPE_COMMENT) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val data = datas[position]
                // A type of 1 shows only tv_fix_comment_type_dian; any other value shows only
                // tv_fix_comment_type_bao.
                if(data.type == 1) {
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_type_bao).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_type_dian).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_type_bao).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_type_dian).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_number).text = data.orderNo
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_title).text = data.projectName
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_desc).text = data.projectDes
                // Linkman and contact are joined with two spaces.
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_emp).text = "${data.linkman}  ${data.contact}"
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_date).text = data.createTime
                // A null content becomes an empty string rather than the text "null".
                holder.itemView.findViewById<TextView>(R.id.tv_fix_comment_content).text = "${data.content ?: ""}"

                // An empty picImg loads the placeholder resource instead of a URL.
                val pic = if(data.picImg.isEmpty()) R.mipmap.img_placeholder else data.picImg
                val img = holder.itemView.findViewById<ImageView>(R.id.iv_fix_comment_img)
                GlideHelper.glide(this@FixCommentActivity, img, pic, trans)
            }
        }
        mDelegateAdapter?.addAdapter(commentAdapter)
    }


    /*************** Network ***************/
    // 获取 我的评价 的接口
    private fun requestFixCommentAPI() {
        // The query carries the stored token, the current mPage and mLimit.
        val params = arrayOf(Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString()),
                Pair("page", mPage.toString()),
                Pair("limit", mLimit.toString()))
        // Returns before the waiting layer is shown if no context is available.
        val context = this.obtainContext() ?: return
        val url = "/installorder/evaluateList"
        // Always true here, so every branch below that checks it dismisses the waiting layer.
        val loading = true

        WaitingLayerUtils.waitingShow(context)
        val param = RequestParams()
        for(v in params) {
            param.put(v.first, v.second)
        }

        HttpUtil.get(REQUEST_HOST + url, param, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, responseString: String?) {
                super.onSuccess(statusCode, responseString)
                // An empty or null body is reported as a failure with the data-null message.
                if(responseString == null || responseString.isEmpty()) {
                    this@FixCommentActivity.onRequestFailedLoading(
                            url, context.getString(LibR.string.str_data_null), loading)
                    return
                }
                Log.e(url, responseString)
                // The raw body is cached under the endpoint path before it is parsed.
                cacheAPI(this, url, responseString)

                // The same body is parsed twice: as ResponseModel for code and msg, and as
                // CommentModel for the rows.
                val model = Gson().fromJson(responseString, ResponseModel::class.java)
                val fixCommentModel = Gson().fromJson(responseString, CommentModel::class.java)
                if (model == null) {
                    this@FixCommentActivity.onRequestFailedLoading(
                            url, context.getString(LibR.string.str_data_error) + responseString, loading)
                    return
                }
                // Code 401 reports the failure, then calls onTokenLose. All three code branches
                // stop without touching the list.
                if (model.code == 401) {
                    if (this@FixCommentActivity.obtainContext() == null) return
                    this@FixCommentActivity.onRequestFailedLoading(url, model.msg, loading, model.code)
                    this@FixCommentActivity.onTokenLose()
                    return
                } else if (model.code == 500) {
                    if (this@FixCommentActivity.obtainContext() == null) return
                    if (loading) WaitingLayerUtils.waitingDismiss()
                    this@FixCommentActivity.on500Error(url, model.msg, -1)
                    return
                } else if (model.code != 0) {
                    this@FixCommentActivity.onRequestFailedLoading(url, model.msg, loading, model.code)
                    return
                }
                // Stops here when the activity's context is gone, so no views are touched.
                if (this@FixCommentActivity.obtainContext() == null) return
                if (loading) WaitingLayerUtils.waitingDismiss()

                // Assigned before pageLoadSucceed, because that call binds rows from
                // mCommentModel.
                this@FixCommentActivity.mCommentModel = fixCommentModel
                this@FixCommentActivity.pageLoadSucceed()
            }

            override fun onFailure(throwable: Throwable, error_response: String?) {
                super.onFailure(throwable, error_response)
                Log.e("onFailure", error_response ?: throwable.toString())
                // The failure message depends on whether the device has a network at the moment of
                // failure.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    this@FixCommentActivity.onRequestFailedLoading(
                            url, context.getString(LibR.string.str_no_network), loading)
                    return
                }
                this@FixCommentActivity.onRequestFailedLoading(
                        url, context.getString(LibR.string.str_server_no_response), loading)
            }
        })
    }
}
