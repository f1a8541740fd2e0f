/*
 * Shows a paged list of courses with pull-to-refresh, load-more and a filter bar for sort order
 * and category. Extras set the starting keyword and category, then bindData sets up a vlayout
 * RecyclerView and starts the first refreshPage. Each loadPage sends the course-list request, plus
 * the category request until categoryRightBean is set. Every course page arrives in
 * bindSearchListViews and is appended as its own sub-adapter. The category response builds the
 * CategoryView filters, and each filter click updates the query fields and refreshes. mPage,
 * mCourseListModel and categoryRightBean are shared by the callbacks, and mPage decides whether
 * the refresh or the load-more indicator is stopped.
 */
package com.quaritix.gph.school.category

import android.content.Intent
import android.os.Bundle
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
import com.quaritix.gph.main.home.activity.SearchProductActivity
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.gph.model.CourseListModel
import com.quaritix.gph.model.SchoolCategoryModel
import com.quaritix.gph.school.player.PlayerActivity
import com.quaritix.gph.school.widget.CategoryView
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.api.requestGetAPI
import com.quaritix.reslib.data.api.requestGetAPIWithLoading
import com.quaritix.reslib.utils.GlideHelper
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_school_category.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SchoolCategoryActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds only the most recent course-list response; each loaded page overwrites it.
     */
    internal var mCourseListModel: CourseListModel? = null
    /**
     * Stays null until the category request succeeds; loadPage re-requests categories while it is
     * null.
     */
    internal var categoryRightBean: CategoryRightBean? = null
    /**
     * mKeyWord, mCategoryId, mIsHot and mIsNew go straight into the course-list query; an empty
     * string applies no filter.
     */
    private var mKeyWord = ""
    private var mCategoryId = ""
    private var mCategoryName = "全部"
    private var mIsHot = ""
    private var mIsNew = ""
    /**
     * One-based page index; the value 1 means the current load is a refresh rather than a
     * load-more.
     */
    private var mPage = 1
    /**
     * Page size sent to the server and also used to detect the last page.
     */
    private var mLimit = 10
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Assigned in bindData before the first refreshPage, so the row bindings can read it.
     */
    internal lateinit var mOpt: RequestOptions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_category)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // initData must run first, because bindData ends with a request that uses the keyword and
        // category read from the intent.
        initData()
        bindData()
    }

    private fun initData() {
        // A missing extra keeps the field's default.
        mKeyWord = intent.getStringExtra(KEY_SEARCH_WORD) ?: mKeyWord
        mCategoryId = intent.getStringExtra(KEY_SEARCH_CATEGORY_ID) ?: mCategoryId
        mCategoryName = intent.getStringExtra(KEY_SEARCH_CATEGORY_NAME) ?: mCategoryName
        tv_school_category_title.text = mCategoryName
        iv_school_category_back.onClick { finish() }
        iv_school_category_search.onClick {
            startActivity(Intent(this@SchoolCategoryActivity, SearchProductActivity::class.java)
                    .putExtra("search", "")
                    .putExtra("isCourse", true))
        }
    }

    private fun bindData() {
        val layoutManager = VirtualLayoutManager(this)
        rv_school_category.layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        rv_school_category.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(VIEW_TYPE_LIST_COURSE, 10)
        // Every page sub-adapter reports VIEW_TYPE_LIST_COURSE, so course rows from different
        // pages share one recycled-view pool, capped at 10 above.
        mDelegateAdapter = DelegateAdapter(layoutManager, true)
        rv_school_category.adapter = mDelegateAdapter
        srl_school_category.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshPage()
            }
        })
        srl_school_category.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; onRequestFailed steps it back if the
                // course-list request fails.
                mPage++
                loadPage()
            }
        })
        mOpt = RequestOptions().placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder)
                .transform(RoundCornersTransformation(baseContext, ViewHelper.dip2px(baseContext, 8f).toInt(), RoundCornersTransformation.CornerType.ALL))
        refreshPage()
    }

    override fun refreshPage() {
        // Offline, the current list is kept and only the refresh indicator is stopped as failed.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMsg(getString(R.string.str_no_network))
            srl_school_category.finishRefresh(false)
            return
        }
        // Removes every per-page sub-adapter so that the reloaded page 1 starts an empty list.
        mDelegateAdapter?.clear()
        srl_school_category.setNoMoreData(false)
        mPage = 1
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message shows no toast.
        if (errorMsg.isNullOrEmpty().not()) showMsg(errorMsg!!)
        if (mPage == 1) srl_school_category.finishRefresh(false)
        else srl_school_category.finishLoadMore(false)
    }

    /**
     * Called only from the category callback. On page 1 it marks no more data once the course list
     * has arrived empty.
     */
    override fun pageLoadSucceed() {
        if (mPage == 1) {
            srl_school_category.finishRefresh(true)
            if (mCourseListModel != null && mCourseListModel?.data.isNullOrEmpty()) {
                srl_school_category.setNoMoreData(true)
            }
        } else srl_school_category.finishLoadMore(true)
        onPageLoaded()
    }

    /**
     * Receives failures from both requests; the url tells a course-list page failure apart from a
     * category failure.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // The failed page is requested again on the next load-more.
        if (mPage > 1 && url == "/course/selectCourseList") mPage--
    }

    private fun loadPage() {
        // The category request is sent alongside the course-list request.
        if (categoryRightBean == null) requestSchoolIndexAPI()
        requestCourseListAPI(mIsHot, mIsNew, mKeyWord, mCategoryId)
    }

    private fun onPageLoaded() {
        bindCategoryViews()
    }

    private fun bindCategoryViews() {
        // Nothing is bound until categories have loaded.
        val categoryData = categoryRightBean?.data ?: return

        // "全部" entry comes first, followed by the server categories
        val datas = arrayListOf(
                SchoolCategoryModel.CateData("", "全部",
                        arrayOf(SchoolCategoryModel.ContentData("", "全部"))))

        // Each first-level category becomes a group, and its second-level categories become that
        // group's selectable entries.
        categoryData.mapTo(datas) {
            SchoolCategoryModel.CateData(it.firstCategory.categoryId.toString(), it.firstCategory.categoryName, it.secondCategory.map {
                SchoolCategoryModel.ContentData(it.categoryId.toString(), it.categoryName)
            }.toTypedArray())
        }

        // Sort options. cateType reads the clicked position, not these ids: 0 clears both flags, 1
        // sets isHot and 2 sets isNew.
        val arrayPx = arrayOf(
                SchoolCategoryModel.CateData("0", "综合"),
                SchoolCategoryModel.CateData("1", "最热"),
                SchoolCategoryModel.CateData("2", "最新"))

        // Position 0 is the sort tab and position 1 the category tab, which is why cateType treats
        // any non-zero type as a category choice.
        val types = arrayOf(SchoolCategoryModel.TypeData(null, "排序", arrayPx),
                SchoolCategoryModel.TypeData(null, "分类", datas.toTypedArray()))
        cv_school_category.setDataSource(SchoolCategoryModel(null, 0, types))
        cv_school_category.addOnItemClickListener(object : CategoryView.OnItemClickListener {
            override fun onClick(type: Int, cate: Int, key: Int) {
                cateType(type, cate, key, datas)
            }
        })
    }

    /**
     * Example: type 1, cate 0, key 0 picks the leading "全部" entry, whose id "" clears mCategoryId.
     * Type 0 with cate 1 shows the hottest courses. Each choice reloads from page 1.
     */
    private fun cateType(type: Int, cate: Int, key: Int, datas: ArrayList<SchoolCategoryModel.CateData>) {
        if (type != 0) {
            // A group with no content gives "" and so drops the category filter.
            mCategoryId = datas[cate].content?.get(key)?.id ?: ""
            refreshPage()
        } else {
            when (cate) {
                0 -> {
                    mIsHot = ""
                    mIsNew = ""
                    refreshPage()
                }
                1 -> {
                    mIsHot = "1"
                    mIsNew = ""
                    refreshPage()
                }
                else -> {
                    mIsHot = ""
                    mIsNew = "1"
                    refreshPage()
                }
            }
        }
    }

    /**
     * Runs in the course-list callback. It stops whichever indicator is active, then appends the
     * page.
     */
    internal fun bindSearchListViews() {
        if (mPage == 1) srl_school_category.finishRefresh(true)
        else srl_school_category.finishLoadMore(true)
        val datas = mCourseListModel?.data
        // An empty page ends paging and adds no rows.
        if (datas.isNullOrEmpty()) {
            srl_school_category.setNoMoreData(true)
            return
        }
        // For example, with a limit of 10, a page of 7 items is taken as the last page.
        if (datas.size < mLimit) {
            srl_school_category.setNoMoreData(true)
        }
        // Each page gets its own sub-adapter that holds that page's list, so earlier pages stay
        // below one another in the list.
        val adapter = object : GPHDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_school_charge_good, datas.size, VIEW_TYPE_LIST_COURSE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val good = datas[position]
                GlideHelper.glideOpt(baseContext, holder.itemView.findViewById<ImageView>(R.id.iv_school_charge_good), good.courseLogo, mOpt)
                holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_title).text = good.courseName
                holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_followed).text = "${good.subscriptionNum}人订阅过"
                // Type 1 shows as free. Type 3 shows the discounted price with a member-free tag.
                // Any other type shows the price only.
                when (good.courseType) {
                    1 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_value).text = "免费"
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_tag).text = ""
                    }
                    3 -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_value).text = "¥${DoubleUtils.D2String(good.courseDiscount)}"
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_tag).text = "（会员免费）"
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_value).text = "¥${DoubleUtils.D2String(good.courseDiscount)}"
                        holder.itemView.findViewById<TextView>(R.id.tv_school_charge_good_tag).text = ""
                    }
                }

                // The network is checked at click time; only when it is available does the player
                // open for this course id.
                holder.itemView.onClick {
                    if (!NetworkHelper.isNetworkAvailable(this@SchoolCategoryActivity))
                        ToastHelper.showNoNetwork(this@SchoolCategoryActivity)
                    else startActivity<PlayerActivity>("gphmart_PlayerActivity_key_courseId" to good.courseId)
                }
            }
        }
        mDelegateAdapter?.addAdapter(adapter)
    }

    //请求学院分类数据
    private fun requestSchoolIndexAPI() {
        // The token is read from shared preferences at request time; this request shows the
        // loading UI, while the course-list request does not.
        requestGetAPIWithLoading<CategoryRightBean>("/category/list",
                "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
                "channelId" to "12",
                "showInNav" to "1") {
            categoryRightBean = it
            pageLoadSucceed()
        }
    }

    //请求课程列表数据
    private fun requestCourseListAPI(isHot: String = "", isNew: String = "", search: String = "", categoryId: String = "") {
        // Page and limit are sent as strings built from the current fields. The filter arguments
        // are passed in explicitly by loadPage.
        requestGetAPI<CourseListModel>("/course/selectCourseList",
                "page" to "$mPage",
                "limit" to "$mLimit",
                "limit" to "$mLimit",
                "isHot" to isHot,
                "isNew" to isNew,
                "search" to search,
                "categoryId" to categoryId) {
            mCourseListModel = it
            bindSearchListViews()
        }
    }
    companion object {
        /**
         * Extra keys that callers use to preselect the title, keyword and category.
         */
        const val KEY_SEARCH_CATEGORY_NAME = "mCategoryName"
        const val KEY_SEARCH_WORD = "mKeyWord"
        const val KEY_SEARCH_CATEGORY_ID = "mCategoryId"
        /**
         * A single view type shared by all course-page sub-adapters.
         */
        private const val VIEW_TYPE_LIST_COURSE = 16
    }
}
