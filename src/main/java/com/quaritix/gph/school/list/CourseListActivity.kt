/*
 * Shows a paged, pull-to-refresh list of courses whose category comes from the launching intent,
 * and opens the player screen when a course is tapped. A refresh or load-more sets the page number
 * and calls loadPage, which picks one of two endpoints; requestCourseListAPI then stores the
 * parsed page in mCourseListModel and calls pageLoadSucceed, which ends the refresh or load-more
 * and appends the page through bindCourseList. Each page becomes its own sub-adapter appended to
 * the shared DelegateAdapter, so the visible list is all pages loaded since the last refresh, and
 * refreshPage clears it. On a failed load, the page number is rolled back.
 */
package com.quaritix.gph.school.list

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
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.GPHDelegateAdapter
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.CourseListModel
import com.quaritix.gph.school.player.PlayerActivity
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_course_list.*
import kotlinx.android.synthetic.main.item_school_charge_good.view.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.quaritix.reslib.R as ResR

class CourseListActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Holds only the most recently received page, overwritten on each successful response;
     * bindCourseList reads it right after it is set.
     */
    private var mCourseListModel: CourseListModel? = null

    companion object {
        /**
         * Intent extra key; its value is compared with the three TYPE_ constants to choose the
         * endpoint and is also shown as the toolbar title.
         */
        const val KEY_TYPE = "课程列表类型"
        const val TYPE_GOOD = "畅销好课"
        const val TYPE_RECOMMEND = "兴趣推荐"
        const val TYPE_FREE = "免费好课"

        /**
         * View type shared by every course sub-adapter, so the recycled view pool limit set in
         * bindData applies to all pages.
         */
        private const val VIEW_TYPE_COURSE = 0x10
    }

    private var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Falls back to TYPE_FREE when the extra is missing, which selects the charge/free endpoint
     * with type "0".
     */
    private var mTitle: String = TYPE_FREE

    /**
     * One-based page counter: refresh resets it to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    private var mPage = 1
    /**
     * Page size sent to the server and also the threshold for deciding that no further pages
     * exist.
     */
    private var mLimit = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        mTitle = intent.getStringExtra(KEY_TYPE) ?: TYPE_FREE

        bindData()
    }

    private fun bindData() {
        val layoutManager = VirtualLayoutManager(this)
        rv_course_list.layoutManager = layoutManager

        val viewPool = RecyclerView.RecycledViewPool()
        rv_course_list.setRecycledViewPool(viewPool)
        // At most one spare course item view is kept for reuse by this pool.
        viewPool.setMaxRecycledViews(VIEW_TYPE_COURSE, 1)

        mDelegateAdapter = DelegateAdapter(layoutManager, true)
        rv_course_list.adapter = mDelegateAdapter

        srl_course_list.setOnRefreshListener {
            refreshPage()
        }
        srl_course_list.setOnLoadMoreListener {
            // The page is advanced before the request so the new number goes out in the query;
            // onRequestFailed undoes it if the request fails.
            mPage++
            loadPage()
        }

        // The first page is loaded immediately, without the user pulling to refresh.
        refreshPage()

        // toolbar: back button, divider line and title
        findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick { finish() }
        findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tool_bar_title)?.text = mTitle
    }

    override fun refreshPage() {

        // Without a network, the refresh stops and the current items stay on screen, because the
        // adapter is not cleared.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(this.getString(R.string.str_no_network))
            srl_course_list.finishRefresh(false)
            return
        }

        // Drops all previously appended page adapters so page 1 starts from an empty list.
        mDelegateAdapter?.clear()

        fl_course_empty.visibility = View.GONE
        // Re-enables load-more, which an earlier short or empty page may have turned off.
        srl_course_list.setNoMoreData(false)

        mPage = 1
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {

        // Empty or null messages are not shown.
        if (errorMsg != null && errorMsg.isNotEmpty())showMsg(errorMsg)

        // The page number tells which gesture to end: page 1 means a refresh, anything higher
        // means a load-more.
        if (mPage == 1) {
            srl_course_list.finishRefresh(false)
        } else {
            srl_course_list.finishLoadMore(false)
        }

    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // The failed page is requested again on the next load-more.
        if (mPage > 1) mPage--
    }

    override fun pageLoadSucceed() {
        if (mPage == 1) {
            srl_course_list.finishRefresh(true)
            val list = mCourseListModel?.data
            // An empty first page shows the empty placeholder and turns off load-more.
            if (list == null || list.isEmpty()) {
                fl_course_empty.visibility = View.VISIBLE
                srl_course_list.setNoMoreData(true)
            }
        } else {
            srl_course_list.finishLoadMore(true)
        }

        onPageLoaded()
    }

    private fun loadPage() {
        // Only the recommendation type uses a separate endpoint; the other two types share one
        // endpoint and are told apart by its type parameter.
        if (mTitle == TYPE_RECOMMEND) {
            requestRecommendCourseListAPI()
        } else {
            requestGoodCourseListAPI(mTitle)
        }
    }

    private fun onPageLoaded() {
        bindCourseList()
    }

    private fun bindCourseList() {
        if (mPage == 1) {
            srl_course_list.finishRefresh(true)
        } else {
            srl_course_list.finishLoadMore(true)
        }

        val list = mCourseListModel?.data
        // An empty page (including an empty load-more page) adds no adapter and turns off
        // load-more.
        if (list == null || list.isEmpty()) {
            srl_course_list.setNoMoreData(true)
            return
        }

        // Thumbnails use the placeholder image while loading and on error, and get 8 dp corners
        // converted to pixels for the current screen density.
        val options = RequestOptions()
            .placeholder(R.mipmap.img_placeholder)
            .error(R.mipmap.img_placeholder)
            .transform(
                RoundCornersTransformation(
                    baseContext, ViewHelper.dip2px(baseContext, 8f).toInt(),
                    RoundCornersTransformation.CornerType.ALL
                )
            )

        // A short page ends paging. With mLimit 10, a page of 7 items sets no-more-data, while a
        // page of exactly 10 still allows another load-more, which may come back empty.
        if (list.size < mLimit) {
            srl_course_list.setNoMoreData(true)
        }

        // A new sub-adapter is created for each page; it captures this page's list, so its
        // position indexes only this page's items.
        val adapter = object : GPHDelegateAdapter(
            this,
            LinearLayoutHelper(), R.layout.item_school_charge_good,
            list.size,
            VIEW_TYPE_COURSE
        ){
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val item = list[position]

                GlideHelper.glideOpt(baseContext, holder.itemView.iv_school_charge_good, item.courseLogo, options)
                holder.itemView.tv_school_charge_good_title.text = item.courseName
                holder.itemView.tv_school_charge_good_followed.text = "${item.subscriptionNum}人订阅过"

                // The tag text is set in every branch, so a recycled view never keeps the tag of
                // the course it showed before.
                when (item.courseType) {
                    //免费
                    1 -> {
                        holder.itemView.tv_school_charge_good_value.text = "免费"
                        holder.itemView.tv_school_charge_good_tag.text = ""
                    }
                    //会员服务
                    3 -> {
                        holder.itemView.tv_school_charge_good_value.text =
                            "¥${DoubleUtils.D2String(item.courseDiscount)}"
                        holder.itemView.tv_school_charge_good_tag.text = "（会员免费）"
                    }
                    //其它
                    else -> {
                        holder.itemView.tv_school_charge_good_value.text =
                            "¥${DoubleUtils.D2String(item.courseDiscount)}"
                        holder.itemView.tv_school_charge_good_tag.text = ""
                    }
                }

                holder.itemView.onClick {
                    // Taps are ignored with a toast while offline instead of opening the player.
                    if (!NetworkHelper.isNetworkAvailable(this@CourseListActivity)) {
                        ToastHelper.showNoNetwork(this@CourseListActivity)
                        return@onClick
                    }

                    // The player receives the course id under the string key below.
                    AnkoInternals.internalStartActivity(
                        this@CourseListActivity, PlayerActivity::class.java,
                        arrayOf(Pair("gphmart_PlayerActivity_key_courseId", item.courseId))
                    )
                }
            }
        }

        // Appending places this page's items after those of earlier pages in the shared adapter.
        mDelegateAdapter?.addAdapter(adapter)
    }

    private fun requestRecommendCourseListAPI() {
        val params = arrayOf(
            Pair("token", SharedPreferencesUtils.getParam(baseContext, "token", "").toString()),
            Pair("page", mPage.toString()),
            Pair("limit", mLimit.toString())
        )

        requestCourseListAPI(
            "/course/selectInterestRecommendedCourse",
            false,
            params
        )
    }

    private fun requestGoodCourseListAPI(type: String) {
        val params = arrayOf(
            Pair("token", SharedPreferencesUtils.getParam(baseContext, "token", "").toString()),
            Pair("page", mPage.toString()),
            Pair("limit", mLimit.toString()),
            Pair("type", if (type == TYPE_FREE) "0" else "1")
        )

        requestCourseListAPI(
            "/course/selectChargeFreeCourse",
            false,
            params
        )
    }

    // GET request for one page of courses; a successful result is stored in mCourseListModel
    private fun requestCourseListAPI(url: String, isLoading: Boolean, params: Array<Pair<String, String>>) {
        // If no context is available, no request is sent and no callback will run, so the refresh
        // or load-more indicator is not ended here.
        val context = obtainContext() ?: return

        val requestParams = RequestParams()
        for (pair in params) {
            requestParams.put(pair.first, pair.second)
        }

        HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                // An empty body is reported as a data failure.
                if (content.isNullOrEmpty()) {
                    this@CourseListActivity.onRequestFailedLoading(
                        url, context.getString(ResR.string.str_data_null), isLoading
                    )
                    return
                }
                Log.e(url, content)
                // The raw body is passed to cacheAPI before parsing, so bodies that later fail to
                // parse or carry an error code also go through it.
                cacheAPI(url, content)

                // The same body is parsed twice: once as ResponseModel for code and msg, and once
                // as CourseListModel for the course data. A parse error in either is reported as a
                // data error.
                val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val result = try { Gson().fromJson(content, CourseListModel::class.java) } catch (e: JsonParseException) { null }
                if (model == null || result == null) {
                    this@CourseListActivity.onRequestFailedLoading(
                        url, context.getString(ResR.string.str_data_error) + content, isLoading
                    )
                    return
                }

                // Code 401 reports the failure with its code and then calls onTokenLose.
                if (model.code == 401) {
                    // The context is checked again because the response arrives asynchronously;
                    // when it is null, the response is dropped without touching the UI.
                    if (obtainContext() == null) {
                        return
                    }
                    this@CourseListActivity.onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    onTokenLose()
                    return
                }

                // Code 500 goes to on500Error instead of the usual failure path. Both callers pass
                // isLoading as false, so the waiting layer is never dismissed here.
                if (model.code == 500) {
                    if (obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                    return
                }

                // Any other non-zero code is a failure. Only code 0 reaches the success path
                // below.
                if (model.code != 0) {
                    this@CourseListActivity.onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    return
                }

                if (obtainContext() == null) {
                    return
                }
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }

                // Stored before pageLoadSucceed because bindCourseList reads the page from this
                // field.
                mCourseListModel = result

                pageLoadSucceed()
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                // Transport failures are split by current connectivity: offline gives the
                // no-network message, and otherwise the failure is reported as the server not
                // responding.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    this@CourseListActivity.onRequestFailedLoading(
                        url, context.getString(ResR.string.str_no_network), isLoading
                    )
                    return
                }
                this@CourseListActivity.onRequestFailedLoading(
                    url, context.getString(ResR.string.str_server_no_response), isLoading
                )
            }
        })
    }
}
