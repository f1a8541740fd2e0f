/*
 * Builds a course index screen as one RecyclerView driven by vlayout's DelegateAdapter, where each
 * section is a sub-adapter appended in the order it is bound. onCreate sets up the layout manager,
 * view pool, adapter and Glide options, then adds the toolbar behaviour and the banner section and
 * requests the category list. The request handlers get this activity, and each internal bind
 * method starts the next request before adding its own adapters: categories lead to charged
 * courses, then recommended, then free ones. A scroll listener fades the title background using a
 * running scroll total kept in the activity.
 */
package com.quaritix.gph.school

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.main.home.activity.SearchProductActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.GlideImageLoader
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.gph.model.CourseListModel
import com.quaritix.gph.model.ImageIconBeanB
import com.quaritix.gph.school.adapter.SchoolIndexGridAdapter
import com.quaritix.gph.utils.RoundCornersTransformation
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.loopj.android.http.RequestParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_school_index.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.math.ceil

@Suppress("UNCHECKED_CAST")
class SchoolIndexActivity : BaseActivity() {

    /**
     * Read with !! in bindCategoryViews, so it has to be set before that section is bound, or
     * binding throws.
     */
    internal var categoryRightBean: CategoryRightBean? = null


    /**
     * Sections appear top to bottom in the order addAdapter is called on this adapter.
     */
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * Null until bindData builds it: placeholder and error image plus rounded corners on all four
     * sides.
     */
    internal var mOpt: RequestOptions? = null
    /**
     * Running sum of vertical scroll in pixels, which drives the title background's alpha; it is
     * reset to 0 at the top of the list.
     */
    private var totalDy: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_index)
        StatusBarUtil.setImgTransparent(this)

        iv_back_school_index.onClick { onBackPressed() }

        bindData()
    }

    private fun bindData() {

        val mLayoutManager = VirtualLayoutManager(this)
        rv_school_index.layoutManager = mLayoutManager
        //绑定View缓存池
        val recycledViewPool = RecyclerView.RecycledViewPool()
        rv_school_index.setRecycledViewPool(recycledViewPool)
        //设置ItemView缓存个数
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_BANNER, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_CATEGORY_LIST, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST_TITLE, 3)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST_GOOD_CHARGE, 8)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST_RECOMMEND, 10)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST_GOOD_FREE, 6)

        // Passing true makes DelegateAdapter keep the view types the sub-adapters report, so the
        // pool limits above match the VIEW_TYPE constants given to each section.
        mDelegateAdapter = DelegateAdapter(mLayoutManager, true)

        rv_school_index.adapter = mDelegateAdapter
        // The 8dp corner radius is converted to pixels for the current screen density before it
        // goes to the transformation.
        mOpt = RequestOptions()
            .placeholder(R.mipmap.img_placeholder)
            .error(R.mipmap.img_placeholder)
            .transform(RoundCornersTransformation(baseContext, ViewHelper.dip2px(baseContext, 8f).toInt(), RoundCornersTransformation.CornerType.ALL))

        bindToolbar()
        loadPage()
    }

    private fun bindToolbar() {
        val title = intent.getStringExtra("title")
        // A null or empty "title" extra both fall back to the default title; any other string is
        // shown as given.
        tv_school_index_title.text = title?.let { if (it.isEmpty()) "商学院" else title } ?: "商学院"

        rv_school_index.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                // When the list cannot scroll further up it is at the top, so the sum is zeroed to
                // undo any drift from summing dy.
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0
                }

                when {
                    // Alpha grows linearly across the toolbar's height, e.g. a 200px toolbar and
                    // totalDy 50 give 0.25, and anything past 200 stays 1.
                    totalDy <= 0 -> v_school_index_title_bg.alpha = 0F
                    totalDy <= cl_tool_bar.height -> v_school_index_title_bg.alpha =
                        totalDy.toFloat() / cl_tool_bar.height
                    else -> v_school_index_title_bg.alpha = 1f
                }

            }

        })

        // Opens search with an empty query and the isCourse flag set to true.
        iv_school_index_search.onClick {
            startActivity(
                Intent(this@SchoolIndexActivity, SearchProductActivity::class.java)
                    .putExtra("search", "")
                    .putExtra("isCourse", true)
            )
        }
    }

    /**
     * Any failed request only shows its message, and no section is added for it.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        showMsg(msg)
    }

    private fun loadPage() {

        // No request is made here; the banner is bound straight away.
        onPageLoaded()
    }

    private fun onPageLoaded() {
        bindBannerViews()
    }


    //Banner
    private fun bindBannerViews() {
        // One item holding a Banner that shows a single local image.
        val bannerAdapter = object : BaseDelegateAdapter(
            this@SchoolIndexActivity,
            LinearLayoutHelper(),
            R.layout.vlayout_banner1,
            1,
            VIEW_TYPE_BANNER
        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                // The Banner is configured and started again each time this item is bound.
                val banners = ArrayList<Int>()
                banners.add(R.mipmap.banner_school_index_1)

                holder.getView<Banner>(R.id.banner).run {

                    setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    setImageLoader(GlideImageLoader())
                    setImages(banners)
                    setBannerAnimation(Transformer.DepthPage)
                    isAutoPlay(true)
                    // Auto play switches pages every 3000 ms.
                    setDelayTime(3000)
                    setIndicatorGravity(BannerConfig.CENTER)
                    start()
                }

            }
        }
        // Added before any request, so the banner is always the first section.
        mDelegateAdapter?.addAdapter(bannerAdapter)

        // Only this first request starts the chain of later sections.
        requestSchoolIndexAPI()

    }

    /**
     * Shows first-level categories as pages of eight in a ViewPager with dot indicators, then asks
     * for the charged course list.
     */
    internal fun bindCategoryViews() {
        val subcategoryCategoryAdapter = object : BaseDelegateAdapter(
            this@SchoolIndexActivity,
            LinearLayoutHelper(),
            R.layout.vlayout_first_up_adesign,
            1,
            VIEW_TYPE_CATEGORY_LIST
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)


                //使用一级分类
                val categoryList = arrayListOf<ImageIconBeanB.Data2>()
                // The category data has to be loaded first; if it is null, the !! throws while the
                // item binds.
                categoryRightBean!!.let { bean ->
                    val categoryRightBeanData = bean.data
                    categoryRightBeanData.indices.forEach { i ->
                        val last = categoryRightBean!!.data[i].firstCategory
                        val icon = last.icon
                        val categoryName = last.categoryName
                        val categoryId = last.categoryId
                        categoryList.add(ImageIconBeanB.Data2(icon, categoryName, categoryId))
                    }
                }

                // 页数
                val pageCount = ceil(categoryList.size * 1.0 / 8).toInt()
                // 8: 设置页面items 个数
                val views = ArrayList<GridView?>()
                for (i in 0 until pageCount) {
                    val gridView = View.inflate(
                        this@SchoolIndexActivity,
                        R.layout.item_vp_grid_school,
                        null
                    ) as GridView

                    gridView.selector = ColorDrawable(Color.TRANSPARENT)

                    // Every grid gets the whole list together with its page index and the page
                    // size 8.
                    gridView.adapter =
                        SchoolIndexGridAdapter(
                            this@SchoolIndexActivity,
                            categoryList,
                            i,
                            8
                        )

                    views.add(gridView)
                }

                // The layout is shared with AdvDesignActivity; its pager stays empty here.
                holder.getView<View>(R.id.vp_adv_design).visibility = View.GONE
                val vpCategory = holder.getView<ViewPager>(R.id.vp_grid_school)

                //表头容器
                vpCategory.adapter = BaseViewPagerRollAdapter(views)


                // 指示器
                // 设置点
                lateinit var points: Array<ImageView?>
                // One dot per page. The first dot gets the selected image because the pager opens
                // on page 0.
                points = arrayOfNulls(pageCount)
                val pointContainer = holder.getView<LinearLayout>(R.id.ll_points)
                pointContainer.setBackgroundColor(Color.WHITE)
                // Binding can run again when the view is reused, so the old dots are removed first
                // or they would pile up.
                pointContainer.removeAllViews()
                for (i in 0 until pageCount) {
                    points[i] = ImageView(this@SchoolIndexActivity)
                    if (i == 0) {
                        points[i]?.setImageResource(R.mipmap.classify_point_gray_pre)
                    } else {
                        points[i]?.setImageResource(R.mipmap.classify_point_gray)
                    }
                    points[i]?.setPadding(8, 8, 8, 8)
                    pointContainer.addView(points[i])
                }
                // Cleared for the same reason, so only one listener updates the dots.
                vpCategory.clearOnPageChangeListeners()
                vpCategory.addOnPageChangeListener(
                    CategoryPageChangeListener(
                        pageCount,
                        points
                    )
                )
            }
        }

        mDelegateAdapter?.addAdapter(subcategoryCategoryAdapter)

        // The charged course request starts only after the category section is added.
        requestIndexCourseAPI(TYPE_COURSE_LIST_GOOD)
    }

    internal fun bindChargeGoodViews(model: CourseListModel) {
        // Asks for the recommended courses before this section's own adapters are added.
        requestRecommendCourseAPI()

        val adapterHead = ChargeTitleAdapter(this, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_list_title, 1, VIEW_TYPE_LIST_TITLE)

        mDelegateAdapter?.addAdapter(adapterHead)

        val data = model.data
        // With no courses the section shows only its title.
        if (data.isNullOrEmpty()) return

        val adapterChargeGood = ChargeGoodAdapter(this, data, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_charge_good, data.size, VIEW_TYPE_LIST_GOOD_CHARGE)

        mDelegateAdapter?.addAdapter(adapterChargeGood)
    }

    internal fun bindRecommendViews(model: CourseListModel) {
        requestIndexCourseAPI(TYPE_COURSE_LIST_FREE)

        val adapterHead = SchoolIndexTitleAdapter(this, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_list_title, 1, VIEW_TYPE_LIST_TITLE)

        mDelegateAdapter?.addAdapter(adapterHead)

        val data = model.data
        if (data.isNullOrEmpty()) return

        // Each row shows two courses, so the item count is halved with integer division: 4 courses
        // give 2 rows, and 5 also give 2 rows.
        val adapterRecommend = RecommendItemAdapter(this, data, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_recommend, data.size / 2, VIEW_TYPE_LIST_RECOMMEND)

        mDelegateAdapter?.addAdapter(adapterRecommend)
    }

    /**
     * The last section; it starts no further request.
     */
    internal fun bindFreeGoodViews(model: CourseListModel) {


        val adapterHead = FreeGoodTitleAdapter(this, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_list_title, 1, VIEW_TYPE_LIST_TITLE)

        mDelegateAdapter?.addAdapter(adapterHead)

        val data = model.data
        if (data.isNullOrEmpty()) return

        val adapterFreeGood = FreeGoodAdapter(this, data, this@SchoolIndexActivity, LinearLayoutHelper(), R.layout.item_school_free_good, data.size, VIEW_TYPE_LIST_GOOD_FREE)

        mDelegateAdapter?.addAdapter(adapterFreeGood)
    }


    private fun requestSchoolIndexAPI() {
        // The token comes from shared preferences and is sent as an empty string when none is
        // saved. The channelId is a fixed value.
        val args = arrayOf(
            Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
            , Pair("channelId", "12")
        )
        (obtainContext())?.let {
            // Only this request shows the waiting layer, and its handler is also given true where
            // the course requests pass false.
            WaitingLayerUtils.waitingShow(it)//显示加载界面
            //将参数付给RequestParams
            val params = RequestParams()
            args.forEach { params.put(it.first, it.second) }

            val finalAPI = REQUEST_HOST + "/category/list"
            HttpUtil.get(finalAPI, params, SchoolIndexResponseHandler(this, "/category/list", it, true, this))
        }
    }

    private fun requestIndexCourseAPI(type: Int) {
        val args = arrayOf(
            Pair("page", "1")
            , Pair("limit", if (type == TYPE_COURSE_LIST_GOOD) COUNT_COURSE_GOOD.toString() else COUNT_COURSE_FREE.toString())
            , Pair("type", type.toString())
        )
        (obtainContext())?.let {
            //将参数付给RequestParams
            val params = RequestParams()
            args.forEach { params.put(it.first, it.second) }

            val finalAPI = REQUEST_HOST + "/course/selectChargeFreeCourse"
            // The handler gets the same type that went into the query.
            HttpUtil.get(finalAPI, params, IndexCourseResponseHandler(this, "/course/selectChargeFreeCourse", it, false, this, type))
        }
    }

    private fun requestRecommendCourseAPI() {
        val args = arrayOf(
            Pair("page", "1")
            , Pair("limit", COUNT_COURSE_RECOMMEND.toString())
            , Pair("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
        )
        (obtainContext())?.let {
            //将参数付给RequestParams
            val params = RequestParams()
            args.forEach { params.put(it.first, it.second) }

            val finalAPI = REQUEST_HOST + "/course/selectInterestRecommendedCourse"
            // The user's token is sent with this request but not with the charged and free course
            // requests.
            HttpUtil.get(finalAPI, params, RecommendCourseResponseHandler(this, "/course/selectInterestRecommendedCourse", it, false, this))
        }
    }


    /**
     * The VIEW_TYPE values are distinct keys for the view pool and the sub-adapters. The TYPE
     * values are sent as the "type" query parameter.
     */
    companion object {
        private const val VIEW_TYPE_BANNER = 0x0040
        private const val VIEW_TYPE_CATEGORY_LIST = 0x0041
        private const val VIEW_TYPE_LIST_TITLE = 0x0042
        private const val VIEW_TYPE_LIST_GOOD_CHARGE = 0x0043
        private const val VIEW_TYPE_LIST_RECOMMEND = 0x0044
        private const val VIEW_TYPE_LIST_GOOD_FREE = 0x0045
        private const val TYPE_COURSE_LIST_GOOD = 0x001
        private const val TYPE_COURSE_LIST_FREE = 0x002
        private const val COUNT_COURSE_GOOD = 3
        private const val COUNT_COURSE_FREE = 3
        // Even, because a recommend row shows two courses and an odd last one is left out.
        private const val COUNT_COURSE_RECOMMEND = 4
    }

}
