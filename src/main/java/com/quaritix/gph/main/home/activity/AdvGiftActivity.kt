/*
 * Builds a scrolling page of stacked vlayout sections: a banner, a paged grid of top-level
 * categories, a titled three-column grid of goods and a titled list of recommended goods that
 * grows page by page. Loading is a chain of three GET requests: the category list, then a fixed
 * goods search, then the recommend endpoint. Each success stores its bean in a field and starts
 * the next request, and the section adapters are built only once the first two have filled
 * categoryRightBean and superValueBenefitBean. Pulling up for more bumps page and repeats only the
 * recommend request, appending one more section each time. A scroll listener fades in the title
 * bar background as the list leaves the top.
 */
package com.quaritix.gph.main.home.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.GlideImageLoader
import com.quaritix.gph.main.home.adapter.ViewPagerGrid2Adapters
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ImageIconBeanB
import com.quaritix.gph.model.SuperValueBenefitBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.GPHDataBindHelper
import com.quaritix.gph.utils.RoundCornersTransformation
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
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import java.util.LinkedList
import kotlinx.android.synthetic.main.advertise_gift.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements IMultipleStatusPage by overriding refreshPage, pageLoadFailed and pageLoadSucceed. In
 * this class, refreshPage starts the request chain, and pageLoadSucceed is called from the search
 * success branch to build the sections.
 */
class AdvGiftActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Filled only by the success branch of requestCategoryAPI. The category section dereferences
     * it with !! when bound, so it must be set before onPageLoaded runs.
     */
    var categoryRightBean: CategoryRightBean? = null
    /**
     * Filled only by the success branch of requestSearchDataAPI, just before pageLoadSucceed.
     * bindSelectViews dereferences it with !! while constructing its adapter, so that order
     * matters.
     */
    var superValueBenefitBean: SuperValueBenefitBean? = null

    /**
     * Built once in initData around the VirtualLayoutManager. It receives the whole mAdapters list
     * each time sections change.
     */
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Running sum of vertical scroll deltas since the list was last at its top. It drives the
     * title background alpha.
     */
    private var totalDy = 0
    /**
     * Ordered list of section adapters; list order is screen order. onPageLoaded clears it and
     * re-adds the five fixed sections, and every recommend page appends one more.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null
    /**
     * One-based page number for the recommend endpoint. Load more increments it before the
     * request, and onRequestFailed decrements it when a later page fails.
     */
    private var page = 1
    /**
     * Page size sent to the recommend endpoint. A reply shorter than this marks the list as having
     * no more data.
     */
    private val limit = 10
    /**
     * Sets the layout and makes the status bar transparent before initData wires the list. The
     * synthetic view references used later need setContentView to have run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advertise_gift)
        StatusBarUtil.setImgTransparent(this)
        initData()
    }


    /**
     * Sets up the RecyclerView with a VirtualLayoutManager, a shared view pool and a
     * DelegateAdapter. It then attaches the toolbar fade and the listeners, and starts the first
     * load.
     */
    private fun initData() {
        mAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        val virtualLayoutManager = VirtualLayoutManager(this)
        recycler_adver_gift.layoutManager = virtualLayoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        recycler_adver_gift.setRecycledViewPool(viewPool)
        // Caps how many recycled views of each section type the pool keeps. Up to ten
        // recommend-type views are kept, five select-type views, and one for each single-item
        // section.
        viewPool.setMaxRecycledViews(VIEW_TYPE_BANNER, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_CATEGORY, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_TITLE_SELECT, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_SELECT, 5)
        viewPool.setMaxRecycledViews(VIEW_TYPE_TITLE_RECOMMEND, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND, 10)
        // The true flag makes vlayout use each sub-adapter's own view type, so the VIEW_TYPE
        // constants passed to the sections are the keys the pool caps above refer to.
        delegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        recycler_adver_gift.adapter = delegateAdapter
        bindToolbar()
        initListeners()
        refreshPage()
    }

    /**
     * Shows the title passed in the "title" extra, then ties the title bar background alpha to
     * scroll distance.
     */
    private fun bindToolbar() {
        tv_title_ad_gift.text = intent.getStringExtra("title")
        recycler_adver_gift.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks distance from the top.
                totalDy += dy
                // Whenever the list cannot scroll further up, the sum is forced back to zero. This
                // way the bar is fully transparent at the top even if the summed deltas have
                // drifted.
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0
                }
                if (totalDy <= 0) { //已经在顶部
                    v_adv_gift_title_bg.alpha = 0f
                } else if (totalDy <= rl_title_adver_gift.height) {
                    // Linear fade over the title bar's own height. For example, with a 150 px bar
                    // and totalDy 75, alpha is 75 / 150 = 0.5. Any value past 150 clamps to 1 in
                    // the branch below.
                    val alphaD = totalDy.toFloat() / rl_title_adver_gift.height
                    v_adv_gift_title_bg.alpha = alphaD
                } else {
                    v_adv_gift_title_bg.alpha = 1f
                }
            }
        })

    }

    /**
     * The back icon finishes the activity. Pull-up load more advances page and re-requests only
     * the recommend endpoint, using the stored token, or "" when none is stored.
     */
    private fun initListeners() {
        iv_back_adver_gift.onClick {
            finish()
        }
        refreshLayout_adver_gift.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request is sent. If that page fails, onRequestFailed
                // steps it back, so the next pull asks for the same page again.
                page++
                requestRecommendAPI(SharedPreferencesUtils.getParam(applicationContext, "token", "").toString())
            }
        })
    }

    /**
     * Without a network it only shows the no-network message and leaves the current sections in
     * place. Otherwise it re-enables load more, resets to page 1 and starts the request chain.
     */
    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // Clears a no-more-data state left by an earlier short or empty recommend page, so pull-up
        // works again after a refresh.
        refreshLayout_adver_gift.setNoMoreData(false)
        page = 1
        loadPage()
    }

    /**
     * A null or empty message is ignored, so some failures pass through here without any visible
     * message.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    /**
     * Only the recommend endpoints, and only beyond page 1, end the load-more spinner as failed and
     * step the page back. These URLs must match the apiName strings built in requestRecommendAPI.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // For example, if page 3 fails the spinner closes as failed and page drops to 2, so the
        // next pull-up increments it back to 3.
        if (page != 1 && (url == "/good/recommendLogin" || url == "/good/recommend")) {
            refreshLayout_adver_gift.finishLoadMore(false)
            page--
        }
        // Runs for every failure, including the category and search requests and the first
        // recommend page.
        pageLoadFailed(msg)
    }

    /**
     * The chain starts with the category request. The search and recommend requests follow only
     * from its success branch.
     */
    private fun loadPage() {
        requestCategoryAPI()
    }

    /**
     * Rebuilds the five fixed sections from scratch in screen order. Clearing first keeps a
     * refresh from stacking duplicate sections, and it also drops the recommend sections of
     * earlier pages.
     */
    private fun onPageLoaded() {
        mAdapters?.clear()
        bindBannerViews()
        bindCategoryViews()
        bindSelectTitleViews()
        bindSelectViews()
        bindRecommendTitleViews()
        // Publishes the fixed sections. The recommend sections are appended later by
        // bindRecommendViews, which publishes the list again.
        delegateAdapter?.setAdapters(mAdapters)
    }

    /**
     * A single-item section holding a Banner with one local image. It auto-plays with a 3000 ms
     * delay, a centred circle indicator and a depth-page transition.
     */
    private fun bindBannerViews() {// banner
        val bannerViewsAdapter = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_banner1, 1,
            VIEW_TYPE_BANNER
        ) {
            // Every bind rebuilds the image list and calls start again on the Banner found in the
            // holder.
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val images1 = ArrayList<Int>()
                images1.add(R.mipmap.ad_present_banner_two)
                val banner = holder.getView<Banner>(R.id.banner)
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                banner.setImageLoader(GlideImageLoader())
                banner.setImages(images1)
                banner.setBannerAnimation(Transformer.DepthPage)
                banner.isAutoPlay(true)
                banner.setDelayTime(3000)
                banner.setIndicatorGravity(BannerConfig.CENTER)
                banner.start()

            }
        }
        mAdapters?.add(bannerViewsAdapter)
    }

    /**
     * A single-item section holding a ViewPager whose pages are GridViews of first-level
     * categories. Each GridView is backed by a ViewPagerGrid2Adapters built from the full list,
     * the page index and 8.
     */
    private fun bindCategoryViews() {//category
        val categoryViewsAdapter = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_first_up_adprodu_2, 1,
            VIEW_TYPE_CATEGORY
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                var gridAdapter: ViewPagerGrid2Adapters
                val list3 = java.util.ArrayList<ImageIconBeanB.Data2>()
                // Copies each entry's firstCategory icon, name and id into ImageIconBeanB.Data2
                // objects. This needs categoryRightBean to be non-null when the section is bound.
                for (i in 0 until categoryRightBean!!.data.size) {
                    val icon = categoryRightBean!!.data[i].firstCategory.icon
                    val categoryName = categoryRightBean!!.data[i].firstCategory.categoryName
                    val categoryId = categoryRightBean!!.data[i].firstCategory.categoryId
                    list3.add(ImageIconBeanB.Data2(icon, categoryName, categoryId))
                }
                // 8 categories per page
                val pageSize = Math.ceil((list3.size * 1.0 / 8)).toInt()
                // The page count above is ceil(size / 8). For example, 17 categories give
                // ceil(2.125) = 3 grids, and an empty list gives 0 grids, so the pager gets no
                // pages.
                val gridViewArrayList = ArrayList<GridView>()
                for (i in 0 until pageSize) {
                    val gridview: GridView =
                        View.inflate(this@AdvGiftActivity,
                            R.layout.item_vp_grid_adgift, null) as GridView
                    val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                    // A transparent selector drawable is installed so tapping a cell shows no
                    // highlight.
                    gridview.selector = colorDrawable
                    gridAdapter = ViewPagerGrid2Adapters(this@AdvGiftActivity, list3, i, 8)
                    gridview.adapter = gridAdapter
                    gridViewArrayList.add(gridview)
                }
                // The inflated grids become the pages of the pager in order, page 0 first.
                val beadRollAdapter = BaseViewPagerRollAdapter(gridViewArrayList)
                holder.getView<ViewPager>(R.id.vp_product_vlayout1).adapter = beadRollAdapter
            }
        }
        mAdapters?.add(categoryViewsAdapter)
    }

    /**
     * Title row above the goods grid. It loads a local icon into iv_1 and sets the two text lines.
     */
    private fun bindSelectTitleViews() {//为您优选
        val selectTitleViewsAdapter = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_adgift_selectshop, 1,
            VIEW_TYPE_TITLE_SELECT
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val glide = Glide.with(this@AdvGiftActivity)
                    .load(R.mipmap.percent_icon_prefer)
                glide.into(holder.getView<ImageView>(R.id.iv_1))
                holder.setText(R.id.tv_2,"为您优选")
                holder.setText(R.id.tv_3,"PREFERABLY")
            }
        }
        mAdapters?.add(selectTitleViewsAdapter)
    }

    private fun bindSelectViews() {//各种商品
        // Three-column grid with 10 px side margins, no gaps and the page background colour.
        // Because auto expand is off, a short last row keeps its column widths; for example, 7
        // goods give rows of 3, 3 and 1, with the last cell staying one column wide.
        val helper = GridLayoutHelper(3)
        helper.setMargin(10, 0, 10, 0)
        helper.setPadding(0, 0, 0, 0)
        helper.vGap = 0
        helper.hGap = 0
        helper.bgColor = ContextCompat.getColor(applicationContext,
            R.color.color_bg_page)
        helper.setAutoExpand(false)
        // The item count is the size of the good list, or 0 when data or good is null. The !!
        // still requires superValueBenefitBean itself to be set before this runs.
        val gridLayoutAdapter = object : BaseDelegateAdapter(
            this,
            helper,
            R.layout.vlayout_grid_adv_gift,
            superValueBenefitBean!!.data?.good?.size ?: 0,
            VIEW_TYPE_RECOMMEND
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // position indexes straight into the same good list whose size was passed as the
                // count.
                val good = superValueBenefitBean!!.data.good[position]
                // Rounds only the top corners, with a 10 dp radius converted to pixels.
                val roundRect = RoundCornersTransformation(
                    this@AdvGiftActivity,
                    ViewHelper.dip2px(applicationContext, 10f).toInt(),
                    RoundCornersTransformation.CornerType.TOP
                )
                GlideHelper.glide(this@AdvGiftActivity.baseContext,
                    holder.getView(R.id.iv_pro_detail_ad_gift),
                    if (good.picImg != null) (if (good.picImg.contains("http://") || good.picImg.contains("https://"))
                        good.picImg else R.mipmap.img_placeholder) else R.mipmap.img_placeholder,
                    roundRect)
                holder.setText(R.id.tv_menu_title_pro_ad_gift, good.goodName)
                // The price is shown after a yen sign, formatted by DoubleUtils.D2String from
                // minPrice.
                holder.setText(R.id.tv_price_ad_gift, "¥ " + DoubleUtils.D2String(good.minPrice))
                // Tapping a cell opens ProductDetailNewActivity with the good's id. Without a
                // network it shows the no-network toast instead.
                holder.getView<View>(R.id.ll_menu_home_product_ad_gift).onClick {
                    if (!NetworkHelper.isNetworkAvailable(this@AdvGiftActivity)) {
                        ToastHelper.showNoNetwork(this@AdvGiftActivity)
                    } else {
                        startActivity<ProductDetailNewActivity>("goodId" to good.goodId)
                    }
                }
            }
        }
        mAdapters?.add(gridLayoutAdapter)
    }

    /**
     * Title row above the recommend list. It reuses the select title layout with its own text and
     * sets no image itself.
     */
    private fun bindRecommendTitleViews() {//为您推荐
        val recommendTitleViewsAdapter = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_adgift_selectshop, 1,
            VIEW_TYPE_TITLE_RECOMMEND
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_2,"为您推荐")
                holder.setText(R.id.tv_3,"RECOMMEND")
            }
        }
        mAdapters?.add(recommendTitleViewsAdapter)
    }


    /**
     * Appends one linear section per recommend page and republishes the whole adapter list. Each
     * load-more page therefore appears as a new section after the earlier ones.
     */
    fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {// 热门推荐
        // A null data list ends load more and adds no section.
        if (goodRecommendBean.data == null) {
            refreshLayout_adver_gift.setNoMoreData(true)
            return
        }
        // A page shorter than limit is the last one. For example, 7 items with limit 10 are still
        // shown, but pull-up is turned off.
        if (goodRecommendBean.data.size < limit) {
            refreshLayout_adver_gift.setNoMoreData(true)
        }
        // The item count equals the number of goods in this page. The bind closure captures this
        // page's bean, so each section keeps its own data.
        val recommendGridAdapter = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_cate_hot1,
            goodRecommendBean.data.size,
            VIEW_TYPE_SELECT
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val itemRecommendBean = goodRecommendBean.data[position]
                // Item rendering is delegated to GPHDataBindHelper.bindNormalItemSmall with this
                // page's item and the holder.
                GPHDataBindHelper.bindNormalItemSmall(this@AdvGiftActivity,
                    itemRecommendBean,
                    holder)
            }
        }
        mAdapters?.add(recommendGridAdapter)
        // Republishes the full list, including every earlier recommend section, after the new one
        // is appended.
        delegateAdapter?.setAdapters(mAdapters)
    }

    /**
     * First request of the chain. It fetches the category list for channel 7 while the waiting
     * layer is shown, and on success stores the result and starts requestSearchDataAPI.
     */
    private fun requestCategoryAPI() {
        val requestProductListParams = RequestParams()
        val jsonBody = mutableListOf<Pair<String, String>>()

        jsonBody.add("channelId" to "7")
        // The three show flags are sent with empty values rather than left out.
        jsonBody.add("showInNav" to "")
        jsonBody.add("showInTop" to "")
        jsonBody.add("showInHot" to "")


        // Each pair becomes a query parameter on the GET request.
        for (item in jsonBody) {
            requestProductListParams.put(item.first, item.second)
        }

        // When obtainContext() yields null, nothing is sent and no waiting layer is shown.
        // Otherwise its value is used below for strings and the network check.
        obtainContext()?.let {
            WaitingLayerUtils.waitingShow(it)
            HttpUtil.get(
                REQUEST_HOST + "/category/list",
                requestProductListParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        // A null or empty body is reported as a failure for this path with the
                        // data-null message. Like every failure report in this request, it passes
                        // true as the fourth argument.
                        if (content == null || content.isEmpty()) {
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/category/list",
                                it.getString(R.string.str_data_null),
                                true
                            )
                        } else {
                            Log.e("/category/list", content)
                            // The raw body is passed to cacheAPI under the endpoint path before
                            // any parsing.
                            cacheAPI(this, "/category/list", content)

                            // The same body is parsed twice: once as the ResponseModel envelope
                            // for code and msg, and once as the typed bean holding the payload.
                            val primaryBean =
                                Gson().fromJson(
                                    content,
                                    ResponseModel::class.java
                                )
                            val result =
                                Gson().fromJson(
                                    content,
                                    CategoryRightBean::class.java
                                )
                            // Branches are tried in order: no envelope, 401, 500, any other
                            // non-zero code, then success. For example, a code of 403 falls
                            // through to the fourth branch.
                            when {
                                primaryBean == null -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/category/list",
                                        it.getString(R.string.str_data_error) + content,
                                        true
                                    )
                                }
                                // After the failure is reported, onTokenLose runs. Nothing further
                                // is requested.
                                primaryBean.code == 401 -> {
                                    if (obtainContext() == null)
                                        return
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/category/list",
                                        primaryBean.msg,
                                        true,
                                        primaryBean.code
                                    )
                                    onTokenLose()
                                }
                                // In this request the waiting layer is dismissed before on500Error
                                // is called with -1 as its last argument.
                                primaryBean.code == 500 -> {
                                    if (obtainContext() == null)
                                        return
                                    WaitingLayerUtils.waitingDismiss()
                                    on500Error("/category/list", primaryBean.msg, -1)
                                }
                                primaryBean.code != 0 -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/category/list",
                                        primaryBean.msg,
                                        true,
                                        primaryBean.code
                                    )
                                }
                                else -> {
                                    // Returns early when obtainContext() yields null. Otherwise
                                    // the bean is stored before the search request starts, because
                                    // the sections built after the search read it.
                                    if (obtainContext() == null)
                                        return
                                    WaitingLayerUtils.waitingDismiss()
                                    categoryRightBean = result
                                    requestSearchDataAPI()
                                }
                            }
                        }
                    }

                    override fun onFailure(
                        throwable: Throwable,
                        content: String?
                    ) {
                        super.onFailure(throwable, content)
                        Log.e("onFailure", content ?: "")
                        // Network availability is checked again at failure time to choose between
                        // the no-network message and the server-no-response message.
                        if (!NetworkHelper.isNetworkAvailable(it))
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/category/list",
                                it.getString(R.string.str_no_network),
                                true
                            )
                        else
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/category/list",
                                it.getString(R.string.str_server_no_response),
                                true
                            )
                    }
                })
        }
    }

    /**
     * Second request of the chain. It asks the goods search for liked goods in channel 7, always
     * page 1 with limit 6, and on success stores the result, builds the fixed sections and starts
     * the recommend request.
     */
    fun requestSearchDataAPI() {
        val requestProductListParams = RequestParams()
        val jsonBody = mutableListOf<Pair<String, String>>()
        jsonBody.add("showInLike" to "1")
        jsonBody.add("channelId" to "7")
        jsonBody.add("page" to "1")
        jsonBody.add("limit" to "6")
        for (item in jsonBody) {
            requestProductListParams.put(item.first, item.second)
        }
        // When obtainContext() yields null, no request is sent. This request shows no waiting
        // layer of its own.
        obtainContext()?.let {
            HttpUtil.get(REQUEST_HOST + "/good/getGoodSearch",
                requestProductListParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        // An empty or null body is reported with the data-null message. Unlike the
                        // category request, every failure report here passes false as the fourth
                        // argument.
                        if (content == null || content.isEmpty()) {
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/good/getGoodSearch",
                                it.getString(R.string.str_data_null),
                                false
                            )
                        } else {
                            Log.e("/good/getGoodSearch", content)
                            cacheAPI(this, "/good/getGoodSearch", content)

                            val primaryBean =
                                Gson().fromJson(
                                    content,
                                    ResponseModel::class.java
                                )
                            val result =
                                Gson().fromJson(
                                    content,
                                    SuperValueBenefitBean::class.java
                                )
                            // Same branch order as the category request: no envelope, 401, 500,
                            // other non-zero code, then success.
                            when {
                                primaryBean == null -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/good/getGoodSearch",
                                        it.getString(R.string.str_data_error) + content,
                                        false
                                    )
                                }
                                primaryBean.code == 401 -> {
                                    if (obtainContext() == null)
                                        return
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/good/getGoodSearch",
                                        primaryBean.msg,
                                        false,
                                        primaryBean.code
                                    )
                                    onTokenLose()
                                }
                                // Unlike the category request, this branch does not dismiss the
                                // waiting layer before on500Error.
                                primaryBean.code == 500 -> {
                                    if (obtainContext() == null)
                                        return
                                    on500Error("/good/getGoodSearch", primaryBean.msg, -1)
                                }
                                primaryBean.code != 0 -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        "/good/getGoodSearch",
                                        primaryBean.msg,
                                        false,
                                        primaryBean.code
                                    )
                                }
                                else -> {
                                    if (obtainContext() == null)
                                        return
                                    // Order matters: the bean must be stored before
                                    // pageLoadSucceed, since bindSelectViews reads it at once, and
                                    // the recommend request follows so its sections land after the
                                    // fixed ones.
                                    superValueBenefitBean = result
                                    pageLoadSucceed()
                                    requestRecommendAPI(SharedPreferencesUtils.getParam(applicationContext,
                                        "token",
                                        "").toString())
                                }
                            }
                        }
                    }

                    override fun onFailure(
                        throwable: Throwable,
                        content: String?
                    ) {
                        super.onFailure(throwable, content)
                        Log.e("onFailure", content ?: "")
                        if (!NetworkHelper.isNetworkAvailable(it))
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/good/getGoodSearch",
                                it.getString(R.string.str_no_network),
                                false
                            )
                        else
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                "/good/getGoodSearch",
                                it.getString(R.string.str_server_no_response),
                                false
                            )
                    }
                })
        }
    }

    /**
     * Fetches one page of recommended goods for channel 7 using the current page and limit. On
     * success it closes the load-more spinner and appends the page through bindRecommendViews.
     */
    fun requestRecommendAPI(token: String) {
        // An empty token selects /good/recommend, and any other token selects
        // /good/recommendLogin. onRequestFailed compares against these same two paths.
        var apiName = "/good/recommend"
        if (token != "")
            apiName = "/good/recommendLogin"
        val requestProductListParams = RequestParams()
        val jsonBody = mutableListOf<Pair<String, String>>()
        // Sends the shared page field as it stands. Load more has already incremented it, and
        // refreshPage has reset it to 1.
        jsonBody.add("page" to page.toString())
        jsonBody.add("limit" to limit.toString())
        jsonBody.add("channelId" to "7")
        jsonBody.add("token" to token)
        // The stored adCode is sent, or "" when none is saved. The token is sent as a parameter
        // even when it is empty.
        jsonBody.add("adcode" to SharedPreferencesUtils.getParam(applicationContext, "adCode", "").toString())

        for (item in jsonBody) {
            requestProductListParams.put(item.first, item.second)
        }
        obtainContext()?.let {
            HttpUtil.get(REQUEST_HOST + apiName,
                requestProductListParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        if (content == null || content.isEmpty()) {
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                apiName,
                                it.getString(R.string.str_data_null),
                                false
                            )
                        } else {
                            Log.e(apiName, content)
                            // The body is cached and logged under whichever endpoint path was
                            // chosen above.
                            cacheAPI(this, apiName, content)

                            val primaryBean =
                                Gson().fromJson(
                                    content,
                                    ResponseModel::class.java
                                )
                            val result =
                                Gson().fromJson(
                                    content,
                                    GoodRecommendBean::class.java
                                )
                            // Same branch order as the other requests. Failure reports carry the
                            // chosen apiName, which is what lets onRequestFailed recognise
                            // recommend failures.
                            when {
                                primaryBean == null -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        apiName,
                                        it.getString(R.string.str_data_error) + content,
                                        false
                                    )
                                }
                                primaryBean.code == 401 -> {
                                    if (obtainContext() == null)
                                        return
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        apiName,
                                        primaryBean.msg,
                                        false,
                                        primaryBean.code
                                    )
                                    onTokenLose()
                                }
                                primaryBean.code == 500 -> {
                                    if (obtainContext() == null)
                                        return
                                    on500Error(apiName, primaryBean.msg, -1)
                                }
                                primaryBean.code != 0 -> {
                                    onRequestFailedLoading(
                                        this@AdvGiftActivity,
                                        apiName,
                                        primaryBean.msg,
                                        false,
                                        primaryBean.code
                                    )
                                }
                                else -> {
                                    if (obtainContext() == null)
                                        return

                                    // The spinner is closed as successful before the page is
                                    // bound. This also runs on the first page, when no load more
                                    // was pending.
                                    refreshLayout_adver_gift.finishLoadMore(true)
                                    bindRecommendViews(result)
                                }
                            }
                        }
                    }

                    override fun onFailure(
                        throwable: Throwable,
                        content: String?
                    ) {
                        super.onFailure(throwable, content)
                        Log.e("onFailure", content ?: "")
                        // As in the other requests, network availability at failure time selects
                        // the message. The chosen apiName is passed as the failing path.
                        if (!NetworkHelper.isNetworkAvailable(it))
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                apiName,
                                it.getString(R.string.str_no_network),
                                false
                            )
                        else
                            onRequestFailedLoading(
                                this@AdvGiftActivity,
                                apiName,
                                it.getString(R.string.str_server_no_response),
                                false
                            )
                    }
                })
        }

    }


    companion object {
        /**
         * View type keys shared by the pool caps in initData and the section adapters. The select
         * grid is created with VIEW_TYPE_RECOMMEND and the recommend lists with VIEW_TYPE_SELECT,
         * so the caps apply to those sections.
         */
        private const val VIEW_TYPE_BANNER = 0
        private const val VIEW_TYPE_CATEGORY = 1
        private const val VIEW_TYPE_TITLE_SELECT = 2
        private const val VIEW_TYPE_SELECT = 4
        private const val VIEW_TYPE_TITLE_RECOMMEND = 5
        private const val VIEW_TYPE_RECOMMEND = 6
    }
}
