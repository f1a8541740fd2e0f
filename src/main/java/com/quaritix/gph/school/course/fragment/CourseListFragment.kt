/*
 * Shows a paged list of the user's courses, either subscribed ones or ones awaiting payment,
 * picked by a type argument, and lets each row post a comment or start a purchase. Pull-to-refresh
 * and load-more both go through loadPage, which sends a GET request to the endpoint for the type
 * with mPage and mLimit. A successful response is stored in mCourseListModel, and pageLoadSucceed
 * then ends the indicator and adds one sub-adapter per page to the DelegateAdapter.
 * onRequestFailed passes failures to pageLoadFailed and uses mPage both to choose which indicator
 * to end and to step the page number back. bindData must run before any load, because it installs
 * the layout manager, the adapter and the swipe listeners that the load paths use.
 */
package com.quaritix.gph.school.course.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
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
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.model.CourseListModel
import com.quaritix.gph.model.SchoolCourseBuyModel
import com.quaritix.gph.school.player.PlayerActivity
import com.quaritix.gph.school.widget.CourseCommentDialog
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.ViewHelper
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
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.fragment_course_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 * The fragment acts as an IMultipleStatusPage, so its refreshPage, pageLoadFailed, pageLoadSucceed
 * and onRequestFailed overrides are the hooks through which the loading flow reports status.
 */
class CourseListFragment : BaseFragment(), IMultipleStatusPage {

    /**
     * Holds the most recent successful list response, which is one page at a time; each new page
     * replaces it, and bindCourseViews reads it right after it is set.
     */
    private var mCourseListModel: CourseListModel? = null
    private var mDelegateAdapter: DelegateAdapter? = null

    /**
     * Stays TYPE_FOLLOWED unless initData finds a type argument; it chooses both the endpoint and
     * the labels and actions on each row.
     */
    private var mType = TYPE_FOLLOWED
    /**
     * One-based page number: refreshPage resets it to 1, load-more increments it, and a failed
     * list request on a later page decrements it.
     */
    private var mPage = 1
    /**
     * Page size sent as the limit parameter on every list request.
     */
    private var mLimit = 10
    /**
     * Order number from the last successful buy request; it falls back to an empty string when the
     * response has none.
     */
    private var mOrderNo = ""

    /**
     * A missing arguments bundle or a missing KEY_TYPE entry leaves mType at its default.
     */
    override fun initData() {
        arguments?.let {
            mType = it.getString(KEY_TYPE) ?: mType
        }
    }

    override fun bindData() {
        // Returns when the fragment is detached, because the layout manager below is built from
        // the host activity.
        if (this@CourseListFragment.activity == null) return
        val virtualLayoutManager = VirtualLayoutManager(this@CourseListFragment.activity!!)
        rv_fragment_course_list.layoutManager = virtualLayoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        rv_fragment_course_list.setRecycledViewPool(viewPool)
        // Every loaded page adds its own sub-adapter with the same view type, so one shared pool
        // lets row holders from different pages be reused, keeping up to 10 spare holders.
        viewPool.setMaxRecycledViews(VIEW_TYPE_COURSE_LIST, 10)
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager)
        rv_fragment_course_list.adapter = mDelegateAdapter
        srl_fragment_course_list.setOnRefreshListener {
            refreshPage()
        }
        srl_fragment_course_list.setOnLoadMoreListener {
            // The page number is advanced before the request so that loadPage sends the next page.
            // On failure finishLoadMore(false) is chosen because mPage is no longer 1, and then
            // the page number is stepped back so the next load-more asks for the same page.
            mPage++
            loadPage()
        }

        // Triggers the first load as soon as the list and its listeners are wired up.
        refreshPage()
    }

    /**
     * Resets the list to its first page and reloads it; without a network it only shows a message
     * and ends the refresh as failed, so existing rows stay visible.
     */
    override fun refreshPage() {
        // Calls activity!!, so it must only be called while the fragment is attached.
        if (!NetworkHelper.isNetworkAvailable(this@CourseListFragment.activity!!)) {
            showMsg(getString(R.string.str_no_network))
            srl_fragment_course_list.finishRefresh(false)
            return
        }
        // Removes every page's sub-adapter and clears the empty and no-more-data states before
        // mPage goes back to 1, so the reload starts from a blank list.
        mDelegateAdapter?.clear()
        fl_course_empty.visibility = View.GONE
        srl_fragment_course_list.setNoMoreData(false)
        mPage = 1
        loadPage()
    }

    /**
     * Null or empty messages are not shown. Because mPage is 1 only on refresh, it decides whether
     * the refresh or the load-more indicator ends as failed.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        errorMsg?.let {
            if (it.isNotEmpty()) {
                showMsg(it)
            }
        }
        if (mPage == 1) {
            srl_fragment_course_list.finishRefresh(false)
        } else {
            srl_fragment_course_list.finishLoadMore(false)
        }
    }

    /**
     * The empty placeholder and the no-more-data flag are set only when the first page comes back
     * with null or no courses; later pages just end load-more and append their rows.
     */
    override fun pageLoadSucceed() {
        if (mPage == 1) {
            srl_fragment_course_list.finishRefresh(true)

            if (mCourseListModel?.data == null || mCourseListModel?.data!!.isEmpty()) {
                fl_course_empty.visibility = View.VISIBLE
                srl_fragment_course_list.setNoMoreData(true)
            }
        } else {
            srl_fragment_course_list.finishLoadMore(true)
        }
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // The page number is stepped back only for the two list endpoints and only past page 1.
        // For example, a failed load of page 3 returns mPage to 2, while a failure from the
        // comment or buy URL leaves it unchanged.
        if (mPage > 1 && (url == "/course/selectSubscribedCourse" || url == "/course/selectNoPaymentCourse")) {
            mPage--
        }
    }

    /**
     * Both refresh and load-more use this single entry point, which reads the current mType and
     * mPage.
     */
    private fun loadPage() {
        requestMineCourseAPI(mType)
    }

    /**
     * Binds rows only when a list response has been stored, so a call before the first success
     * does nothing.
     */
    private fun onPageLoaded() {
        mCourseListModel?.let {
            bindCourseViews()
        }
    }

    /**
     * Appends the current page's courses as a new LinearLayoutHelper sub-adapter below the pages
     * already shown; the captured courses list stays tied to that sub-adapter even after
     * mCourseListModel is replaced.
     */
    private fun bindCourseViews() {
        mCourseListModel?.data?.let { courses ->
            val hostActivity = this@CourseListFragment.activity ?: return
            // run returns the value of its last expression, so options is the object returned by
            // transform, carrying the placeholder, the error image and rounded corners of 8 dp
            // converted by ViewHelper.dip2px and truncated to Int.
            val options = RequestOptions().run {
                this.placeholder(R.mipmap.img_placeholder)
                this.error(R.mipmap.img_placeholder)

                this.transform(
                    RoundCornersTransformation(
                        hostActivity,
                        ViewHelper.dip2px(hostActivity, 8f).toInt(),
                        RoundCornersTransformation.CornerType.ALL
                    )
                )
            }
            mDelegateAdapter?.run {
                // The item count given to the sub-adapter is courses.size, so positions in
                // onBindViewHolder run from 0 to courses.size - 1 and index this page's list
                // directly.
                this.addAdapter(object : GPHDelegateAdapter(hostActivity,
                    LinearLayoutHelper(),
                    R.layout.item_school_course,
                    courses.size,
                    VIEW_TYPE_COURSE_LIST) {

                    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                        super.onBindViewHolder(holder, position)
                        // A row can be bound after the fragment is detached, and the click
                        // handlers below call activity!!, so binding stops at that point.
                        if (!this@CourseListFragment.isAdded) return

                        val item = courses[position]
                        GlideHelper.glideOpt(
                            this@CourseListFragment.activity,
                            holder.itemView.findViewById(R.id.iv_school_course_img),
                            item.courseLogo, options
                        )
                        holder.itemView.findViewById<TextView>(R.id.tv_school_course_title).text =
                            item.courseName
                        holder.itemView.findViewById<TextView>(R.id.tv_school_course_price).text =
                            "¥${DoubleUtils.D2String(item.courseDiscount)}"

                        // Subscribed rows get a comment action; any other type gets a buy action
                        // for the same course.
                        if (mType == TYPE_FOLLOWED) {
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_hint).text =
                                "订阅成功"
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_comment).text =
                                "立即评价"
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_comment).onClick {
                                // The dialog's right button passes the text entered as s; the
                                // comment request is sent and the dialog closes without waiting
                                // for the result.
                                CourseCommentDialog.Builder(this@CourseListFragment.activity!!)
                                    .addRightButton { dialog, s ->
                                        requestCommentVideoAPI(item.courseId, s)
                                        dialog.dismiss()
                                    }.show()
                            }
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_hint).text =
                                "订阅失败"
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_comment).text =
                                "立即购买"
                            holder.itemView.findViewById<TextView>(R.id.tv_school_course_comment).onClick {
                                // The row's own discounted price is passed along, so the cashier
                                // amount comes from the list data and not from the buy response.
                                requestBuyCourseAPI(item.courseId, item.courseDiscount)

                            }
                        }

                        // Tapping anywhere else on the row opens the player with the course id,
                        // whatever the list type.
                        holder.itemView.onClick {
                            startActivity<PlayerActivity>(
                                Pair(
                                    "gphmart_PlayerActivity_key_courseId",
                                    item.courseId
                                )
                            )
                        }
                    }
                })
                // Only the first page forces a full notify, which follows the clear in
                // refreshPage; later pages rely on addAdapter alone.
                if (mPage == 1) {
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    //region Network API

    private fun requestMineCourseAPI(type: String) {
        // Any type other than TYPE_FOLLOWED, not only TYPE_UNFOLLOWED, selects the no-payment
        // endpoint.
        val url = if (type == TYPE_FOLLOWED) {
            "/course/selectSubscribedCourse"
        } else {
            "/course/selectNoPaymentCourse"
        }
        // The token is read from shared preferences with an empty default; page and limit are sent
        // as strings, so the second load-more sends page 2 and limit 10.
        val params = arrayOf(
            "token" to SharedPreferencesUtils.getParam(activity, "token", "").toString(),
            "page" to mPage.toString(),
            "limit" to mLimit.toString()
        )

        // Nothing is sent when obtainContext returns null; inside run, this is that context, which
        // is later used for caching and the network check.
        obtainContext()?.run {
            val rp = RequestParams()
            for (p in params) {
                rp.put(p.first, p.second)
            }

            HttpUtil.get(REQUEST_HOST + url, rp, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)
                    // An empty body counts as a failure; the list request passes false where the
                    // comment and buy requests, which show the waiting layer, pass true.
                    if (response == null || response.isEmpty()) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_null), false
                        )
                        return
                    } else {
                        Log.e(url, response)
                        // The raw body is logged and cached under the URL before it is parsed, so
                        // error responses are cached too.
                        cacheAPI(this, url, response)
                    }

                    // The same body is parsed twice: once as ResponseModel for code and msg, and
                    // once as CourseListModel for the data. A JsonParseException in either parse
                    // turns that model into null, which is reported as a data error together with
                    // the raw body.
                    val baseModel = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val model = try { Gson().fromJson(response, CourseListModel::class.java) } catch (e: JsonParseException) { null }
                    if (baseModel == null || model == null) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_error) + response, false
                        )
                        return
                    }
                    // Codes are checked in this order: 401 reports a failure with code 401 and
                    // then calls onTokenLose, 500 goes to on500Error with -1, any other non-zero
                    // code is reported with that code, and only 0 reaches the success path.
                    if (baseModel.code == 401) {
                        // The callback can arrive after the fragment has lost its context, so each
                        // branch checks again before touching the UI.
                        if (this@CourseListFragment.obtainContext() == null) return
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            false,
                            401
                        )
                        onTokenLose()
                        return
                    } else if (baseModel.code == 500) {
                        if (this@CourseListFragment.obtainContext() == null) return

                        on500Error(url, baseModel.msg, -1)
                        return
                    }
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            false, baseModel.code
                        )
                        return
                    }

                    if (this@CourseListFragment.obtainContext() == null) return

                    // The model is stored only after code 0 and a live context, which is right
                    // before pageLoadSucceed reads it to bind the rows.
                    mCourseListModel = model
                    pageLoadSucceed()
                }

                // A transport failure checks the network at that moment to choose between the
                // no-network message and the no-response message.
                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    Log.e("onFailure", content ?: "")
                    if (!NetworkHelper.isNetworkAvailable(this@run)) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            getString(R.string.str_no_network), false
                        )
                        return
                    }
                    onRequestFailedLoading(
                        this@CourseListFragment, url,
                        getString(R.string.str_server_no_response), false
                    )
                }
            })
        }
    }


    /**
     * 评论视频
     * @param courseId 课程ID
     * @param content 评论内容
     * */
    private fun requestCommentVideoAPI(
        courseId: String,
        content: String
    ) {
        // The comment text and the course id are sent with the stored token as POST parameters.
        val params = arrayOf(
            "token" to SharedPreferencesUtils.getParam(activity, "token", "").toString(),
            "content" to content,
            "courseId" to courseId
        )
        obtainContext()?.run {
            // The waiting layer is shown before the request; in this handler it is dismissed on
            // the 500 path and the success path.
            WaitingLayerUtils.waitingShow(this)
            val rp = RequestParams()
            for (p in params) {
                rp.put(p.first, p.second)
            }
            val url = "/coursecomment/saveCourseComment"
            HttpUtil.post(REQUEST_HOST + url, rp, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    if (response == null || response.isEmpty()) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_null), true
                        )
                        return
                    } else {
                        Log.e(url, response)
                        cacheAPI(this, url, response)
                    }

                    // Both parses read the body as ResponseModel, so only its code and msg are
                    // used.
                    val baseModel = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val model = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    if (baseModel == null || model == null) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_error) + response, true
                        )
                        return
                    }
                    if (baseModel.code == 401) {
                        if (this@CourseListFragment.obtainContext() == null) return
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                        onTokenLose()
                        return
                    } else if (baseModel.code == 500) {
                        if (this@CourseListFragment.obtainContext() == null) return
                        WaitingLayerUtils.waitingDismiss()

                        on500Error(url, baseModel.msg, -1)
                        return
                    }
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            true, baseModel.code
                        )
                        return
                    }

                    if (this@CourseListFragment.obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()

                    showMsg(model.msg)
                    // After a successful comment, the list reloads from page 1, which clears all
                    // sub-adapters and rebinds the rows.
                    refreshPage()
                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(this@run)) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            getString(R.string.str_no_network), true
                        )
                        return
                    }
                    onRequestFailedLoading(
                        this@CourseListFragment, url,
                        getString(R.string.str_server_no_response), true
                    )

                }
            })
        }
    }

    /**
     * 购买课程
     * @param courseId 课程ID
     */
    private fun requestBuyCourseAPI(
        courseId: String,
        courseDiscount: Double
    ) {
        // Only the token and the course id are sent; the price shown to the cashier is kept
        // locally in courseDiscount.
        val params = arrayOf(
            "token" to SharedPreferencesUtils.getParam(activity, "token", "").toString(),
            "courseId" to courseId
        )
        obtainContext()?.run {
            WaitingLayerUtils.waitingShow(this)
            val rp = RequestParams()
            for (p in params) {
                rp.put(p.first, p.second)
            }
            val url = "/course/buyCourse"
            HttpUtil.post(REQUEST_HOST + url, rp, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)

                    if (response == null || response.isEmpty()) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_null), true
                        )
                        return
                    } else {
                        Log.e(url, response)
                        cacheAPI(this, url, response)
                    }

                    val baseModel = try { Gson().fromJson(response, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    // The buy response is read once for its code and once as SchoolCourseBuyModel
                    // to get the message and the order number.
                    val model = try { Gson().fromJson(response, SchoolCourseBuyModel::class.java) } catch (e: JsonParseException) { null }
                    if (baseModel == null || model == null) {
                        onRequestFailedLoading(
                            this@CourseListFragment, url,
                            getString(R.string.str_data_error) + response, true
                        )
                        return
                    }
                    if (baseModel.code == 401) {
                        if (this@CourseListFragment.obtainContext() == null) return
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            true,
                            baseModel.code
                        )
                        onTokenLose()
                        return
                    } else if (baseModel.code == 500) {
                        if (this@CourseListFragment.obtainContext() == null) return
                        WaitingLayerUtils.waitingDismiss()

                        on500Error(url, baseModel.msg, -1)
                        return
                    }
                    if (baseModel.code != 0) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            baseModel.msg,
                            true, baseModel.code
                        )
                        return
                    }

                    if (this@CourseListFragment.obtainContext() == null) return
                    WaitingLayerUtils.waitingDismiss()

                    showMsg(model.msg)
                    // A null order number becomes an empty string, and that string is still passed
                    // to the cashier screen.
                    mOrderNo = model.orderNo ?: ""
                    // 前往收银台
                    this@CourseListFragment.startActivity<CashierActivity>(
                        "orderId" to mOrderNo,
                        "attach" to 6,
                        "money" to DoubleUtils.D2String(courseDiscount)
                    )

                }

                override fun onFailure(error: Throwable, content: String?) {
                    super.onFailure(error, content)
                    if (!NetworkHelper.isNetworkAvailable(this@run)) {
                        onRequestFailedLoading(
                            this@CourseListFragment,
                            url,
                            getString(R.string.str_no_network), true
                        )
                        return
                    }
                    onRequestFailedLoading(
                        this@CourseListFragment, url,
                        getString(R.string.str_server_no_response), true
                    )

                }
            })
        }
    }
    //endregion

    override fun bindLayoutRes(): Int = R.layout.fragment_course_list

    companion object {

        /**
         * Argument key that newInstance writes and initData reads back into mType.
         */
        const val KEY_TYPE = "gph_CourseListFragment_key_type"
        /**
         * mType is compared with TYPE_FOLLOWED by string equality, so only this exact value gives
         * the subscribed behaviour.
         */
        const val TYPE_FOLLOWED = "已订阅"
        const val TYPE_UNFOLLOWED = "待付款"

        /**
         * 课程列表
         */
        private const val VIEW_TYPE_COURSE_LIST = 0x10

        /**
         * Stores the type in the arguments bundle, so it is read again by initData whenever the
         * fragment is created from its arguments.
         */
        fun newInstance(type: String): CourseListFragment {
            return CourseListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TYPE, type)
                }
            }
        }
    }
}
