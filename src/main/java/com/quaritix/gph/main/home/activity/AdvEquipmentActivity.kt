/*
 * Builds a scrolling page in one RecyclerView through a vlayout DelegateAdapter. The page has
 * fixed sections (a top banner, a paged category icon grid, a center banner, a special-offer title
 * and horizontal list, and a recommendation title), followed by paged recommendation rows. Loading
 * runs as a chain: refreshPage() asks for the category list, its success asks for the
 * special-offer goods, and that success builds the fixed sections and then asks for the first
 * recommendation page. Each reply is parsed twice with Gson, once for the status code and once for
 * the typed payload, and the payload is kept in a field that the section adapters read when they
 * bind. Load-more raises page and appends one more recommendation section per reply, while
 * onRequestFailed() steps page back when a later page fails, and a scroll listener fades in the
 * title bar background as the list leaves the top.
 */
package com.quaritix.gph.main.home.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.GlideImageLoader
import com.quaritix.gph.main.home.adapter.SuperValueBenefitAdapter
import com.quaritix.gph.main.home.adapter.ViewPagerGrid2Adapters
import com.quaritix.gph.main.home.view.HorizontalListView
import com.quaritix.gph.main.home.view.NetworkImageHolderViews
import com.quaritix.gph.model.CategoryRightBean
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ImageIconBeanB
import com.quaritix.gph.model.SuperValueBenefitBean
import com.quaritix.gph.utils.GPHDataBindHelper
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
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import java.util.LinkedList
import kotlinx.android.synthetic.main.advertise_equip.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Screen activity whose IMultipleStatusPage overrides (refreshPage, pageLoadFailed,
 * pageLoadSucceed) are the entry and exit points of the load chain below.
 */
class AdvEquipmentActivity : BaseActivity(), IMultipleStatusPage {


    companion object {
        /**
         * View types for the section adapters; the pool caps in initData() are keyed by them. Each
         * title section has its own type, as its rows inflate its own layout.
         */
        private const val VIEW_TYPE_BANNER_TOP      = 0x10 //顶部轮播图
        private const val VIEW_TYPE_CATEGORY        = 0x11 //分类轮播图
        private const val VIEW_TYPE_BANNER_CENTER   = 0x12 //中部轮播
        private const val VIEW_TYPE_TITLES          = 0x13 //标题
        private const val VIEW_TYPE_RECOMMEND_TITLE = 0x14 //推荐标题
        private const val VIEW_TYPE_RECOMMEND       = 0x15 //产品推荐
        private const val VIEW_TYPE_SALE_LIST       = 0x16 //上方销售列表
    }

    /**
     * Single adapter handed to the RecyclerView; it is given the whole mAdapters list again each
     * time a section is added, so sections appear in list order.
     */
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * Ordered section list: onPageLoaded() clears it and adds the six fixed sections, then each
     * recommendation reply with data appends one section, so after n such pages it holds 6 + n
     * adapters.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null

    /**
     * Category reply, set only on a successful /category/list; the category section dereferences
     * it with !! when it binds, so that section must not be built before this is set.
     */
    var categoryRightBean: CategoryRightBean? = null
    /**
     * Special-offer reply, set on a successful /good/getGoodSearch just before pageLoadSucceed()
     * builds the sections that read it.
     */
    var superValueBenefitBean: SuperValueBenefitBean? = null
    /**
     * Recommendation page number sent with each recommendation request; refreshPage() resets it to
     * 1, load-more adds 1, and a failed later page takes 1 back.
     */
    private var page = 1
    /**
     * Page size sent as limit; a reply with fewer rows than this marks the list as having no more
     * data.
     */
    private val limit = 10

    /**
     * The layout must be set before initData(), which reaches the synthetic view properties of
     * advertise_equip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advertise_equip)
        StatusBarUtil.setImgTransparent(this)
        initData()
    }

    /**
     * Wires the RecyclerView to a VirtualLayoutManager, a dedicated view pool and the
     * DelegateAdapter, then binds the toolbar and listeners and starts the first load.
     */
    private fun initData() {

        mAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        val layoutManager = VirtualLayoutManager(this)
        rv_adv_eqip.layoutManager = layoutManager
        // One pool owned by this RecyclerView; the caps below bound how many detached rows of each
        // view type it keeps.
        val viewPool = RecyclerView.RecycledViewPool()
        rv_adv_eqip.setRecycledViewPool(viewPool)
        // These pool caps are keyed by the view types passed to each section adapter. Recommend
        // gets 10, matching the page size.
        viewPool.setMaxRecycledViews(VIEW_TYPE_BANNER_TOP, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_CATEGORY, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_BANNER_CENTER, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_TITLES, 2)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND, 10)
        viewPool.setMaxRecycledViews(VIEW_TYPE_SALE_LIST, 1)
        // With true, each adapter's own view type is used as the RecyclerView item type, so the
        // pool caps above apply as written.
        delegateAdapter = DelegateAdapter(layoutManager, true)
        // Attaching the adapter before any section exists shows an empty list until onPageLoaded()
        // supplies the sections.
        rv_adv_eqip.adapter = delegateAdapter

        bindToolbar()

        bindListeners()

        // 加载页面
        refreshPage()
    }

    /**
     * Sets the title from the "title" intent extra, falling back to a fixed default when the extra
     * is missing or empty, and fades the title bar background with scroll distance.
     */
    private fun bindToolbar() {
        val title = intent.getStringExtra("title")
        tv_title_adeq.text = if(title != null && title.isNotEmpty()) title else "广告器材"

        // Running vertical offset kept by the listener closure; it is summed from each dy rather
        // than read from the list, and reset whenever the list reports it is at the top.
        var totalDY = 0
        rv_adv_eqip.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDY += dy
                // Being at the top overrides the running sum, so the background is always fully
                // clear there.
                if (!recyclerView.canScrollVertically(-1)) {//canScrollVertically 当前向上滑动时该方法返回true，当前到达顶部时，该方法返回false
                    totalDY = 0
                }
                if (totalDY <= 0) {
                    v_adv_equip_title_bg.alpha = 0f

                } else if (totalDY <= rl_title.height) {
                    // Alpha grows linearly over one title-bar height: with rl_title 200 px tall
                    // and totalDY 50, alpha is 0.25, and past 200 px it stays at 1. A zero height
                    // never reaches this division, as any positive totalDY then falls to the else
                    // branch.
                    val i = totalDY.toFloat() / rl_title.height
                    v_adv_equip_title_bg.alpha = i
                } else {
                    v_adv_equip_title_bg.alpha = 1f
                }
            }
        })

    }

    /**
     * The back button closes the screen; the refresh layout's load-more footer requests the next
     * recommendation page with the saved token.
     */
    private fun bindListeners() {
        // 返回按钮
        iv_back.onClick {
            finish()
        }

        srl_adv_eqip.setOnLoadMoreListener {
            // 加载更多
            page += 1
            // The token is read from SharedPreferences with an empty default, and an empty token
            // makes requestRecommendAPI() use the guest endpoint.
            val token = SharedPreferencesUtils.getParam(applicationContext, "token", "")
            if (token == null) {
                throw NullPointerException()
            } else {
                requestRecommendAPI(token.toString())
            }
        }
    }

    /**
     * Restarts the whole page from the first load step; with no network it only reports the
     * no-network message, leaving the current sections and page number as they were.
     */
    override fun refreshPage() {
        // 是否有网络
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        // 重置加载更多
        srl_adv_eqip.setNoMoreData(false)

        // 加载第一页
        page = 1
        // page is reset to 1 before the chain starts, so the first recommendation request after
        // the fixed sections asks for page 1, and the footer re-enabled above can load again.
        loadPage()
    }

    /**
     * Shows the message only when it is non-empty, so a null or empty msg from a failure path
     * produces nothing.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
    }

    /**
     * Success hook reached from the special-offer step; it rebuilds the fixed sections.
     */
    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    /**
     * Failure sink for the request paths: recommendation URLs get their load-more rollback first,
     * then every URL reaching here goes on to pageLoadFailed() for the message.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        when (url) {
            "/good/recommendLogin", "/good/recommend" -> {
                // page 1 is loaded by refreshPage(), not by the load-more footer. A failed page is
                // stepped back so the next load-more asks for it again.
                if(page != 1) {
                    // finishLoadMore(false) ends the footer's pending load as failed before the
                    // decrement; if page 3 fails, page returns to 2.
                    srl_adv_eqip.finishLoadMore(false)
                    page--
                }
            }
        }

        pageLoadFailed(msg)
    }

    /**
     * First step of the load chain; the later steps are started from each request's success
     * branch, not from here.
     */
    private fun loadPage() {
        requestCategoryAPI()
    }

    /**
     * Rebuilds the fixed sections in display order and hands the list to the adapter; clearing
     * first drops recommendation sections from an earlier load, so a refresh starts again from the
     * fixed sections only.
     */
    private fun onPageLoaded() {
        mAdapters?.clear()

        // 顶部轮播图
        bindBannerViews()

        // 分类图标网格
        bindCategoryViews()

        // 中部轮播图
        bindCenterBannerViews()

        // 超值福利标题
        bindSaleTitleViews()

        // 超值福利列表
        bindSaleViews()

        // 推荐标题
        bindRecommendTitleViews()

        // At this point only the fixed sections are shown; recommendation rows are appended later
        // by bindRecommendViews(), which calls setAdapters again.
        delegateAdapter?.setAdapters(mAdapters)
    }

    // 顶部轮播图
    private fun bindBannerViews() {
        // One-row section; every bind rebuilds the one-image list, reapplies all banner settings
        // and calls start() again.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_banner1, 1, VIEW_TYPE_BANNER_TOP) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val list = ArrayList<Int>()
                list.add(R.mipmap.dm_banner)
                var mBanner = holder.getView<Banner>(R.id.banner)
                //设置banner样式
                mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                //设置图片加载器
                mBanner.setImageLoader(GlideImageLoader())
                //设置图片集合
                mBanner.setImages(list)
                //设置banner动画效果
                mBanner.setBannerAnimation(Transformer.DepthPage)
                //设置自动轮播，默认为true
                mBanner.isAutoPlay(true)
                //设置轮播时间
                mBanner.setDelayTime(3000)
                //设置指示器位置（当banner模式中有指示器时）
                mBanner.setIndicatorGravity(BannerConfig.CENTER)
                //banner设置方法全部调用完毕时最后调用
                mBanner.start()
            }
        }
        mAdapters?.add(adapter)
    }

    // 分类图标网格
    private fun bindCategoryViews() {
        // One-row section holding a ViewPager of category grids, rebuilt on each bind from
        // categoryRightBean.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_adv_eqp, 1, VIEW_TYPE_CATEGORY) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val categoryList = ArrayList<ImageIconBeanB.Data2>()
                // Copies icon, name and id from each entry's firstCategory, in reply order, into
                // the cell model that the grid adapters take.
                for (i in 0 until categoryRightBean!!.data.size) {
                    categoryList.add(
                        ImageIconBeanB.Data2(
                            (categoryRightBean!!.data[i] as CategoryRightBean.Data).firstCategory.icon,
                            (categoryRightBean!!.data[i] as CategoryRightBean.Data).firstCategory.categoryName,
                            (categoryRightBean!!.data[i] as CategoryRightBean.Data).firstCategory.categoryId
                        )
                    )
                }

                // 每页8个分类
                val size = categoryList.size
                // Pages needed at 8 cells each, rounded up: 17 categories give ceil(17 / 8.0) = 3
                // pages, the last holding 1, and 0 categories give no pages and an empty
                // ViewPager.
                val keys = Math.ceil(size * 1.0 / 8).toInt()
                val listViews = ArrayList<GridView>()
                for (i in 0 until keys) {
                    val gridView2 = View.inflate(this@AdvEquipmentActivity, R.layout.item_vp_grid_views, null) as GridView
                    // A transparent selector replaces the grid's default press highlight.
                    gridView2.selector = ColorDrawable(Color.TRANSPARENT)
                    // Each grid gets the full list with its page index i and page size 8, not a
                    // pre-cut sublist.
                    gridView2.adapter = ViewPagerGrid2Adapters(this@AdvEquipmentActivity, categoryList, i, 8)

                    listViews.add(gridView2)
                }
                val vpFuncs = holder.getView<ViewPager>(R.id.vp_adeq_views)
                // The pager adapter is replaced on every bind, so grids built from the current
                // categoryRightBean are shown.
                vpFuncs.adapter = BaseViewPagerRollAdapter(listViews)
            }
        }
        mAdapters?.add(adapter)
    }

    // 中部轮播图
    private fun bindCenterBannerViews() {
        // One-row section with a ConvenientBanner of four local images that turns every 3000 ms;
        // the two indicator drawables are passed white first, then red.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_sale, 1, VIEW_TYPE_BANNER_CENTER) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                //本地图片例子

                val localImages = ArrayList<Int>()
                localImages.add(R.mipmap.home_ad_1)
                localImages.add(R.mipmap.home_ad_2)
                localImages.add(R.mipmap.home_ad_3)
                localImages.add(R.mipmap.home_ad_4)

                // The holder creator returns a new NetworkImageHolderViews each time the banner
                // asks for a page holder.
                holder.getView<ConvenientBanner<Any>>(R.id.banner_ad).setPages(object : CBViewHolderCreator<Any> {
                    override fun createHolder(): NetworkImageHolderViews {
                        return NetworkImageHolderViews()
                    }
                }, localImages)
                    .startTurning(3000)
                    .setPageIndicator(
                        intArrayOf(
                            R.drawable.shape_item_index_white,
                            R.drawable.shape_item_index_red
                        )
                    )
            }
        }
        mAdapters?.add(adapter)
    }

    // 超值福利标题
    private fun bindSaleTitleViews() {
        // Fixed title row for the special-offer list; its two texts are set on bind and do not
        // come from any reply.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_sendforu, 1, VIEW_TYPE_TITLES) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_1, "超 值 特 惠")
                holder.setText(R.id.tv_2, "SUPER VALUE SPECIAL BENEFIT")
            }
        }
        mAdapters?.add(adapter)
    }

    // 超值福利列表
    private fun bindSaleViews() {
        // One-row section with a horizontal list of special-offer goods, read from
        // superValueBenefitBean on each bind.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_superbenefit, 1, VIEW_TYPE_SALE_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)


                val superValueBenefits = ArrayList<SuperValueBenefitBean.Good>()

                // The loop count falls back to 0 when data or good is null, leaving an empty list;
                // superValueBenefitBean itself is dereferenced with !!, so this section relies on
                // the search step having set it.
                for (i in 0 until (superValueBenefitBean!!.data?.good?.size ?: 0)) {
                    // Each good is copied into a new Good from five fields: goodName, picImg,
                    // goodId, self and minPrice.
                    superValueBenefits.add(
                        SuperValueBenefitBean.Good(
                            (superValueBenefitBean!!.data.good[i] as SuperValueBenefitBean.Good).goodName,
                            (superValueBenefitBean!!.data.good[i] as SuperValueBenefitBean.Good).picImg,
                            (superValueBenefitBean!!.data.good[i] as SuperValueBenefitBean.Good).goodId,
                            (superValueBenefitBean!!.data.good[i] as SuperValueBenefitBean.Good).self,
                            (superValueBenefitBean!!.data.good[i] as SuperValueBenefitBean.Good).minPrice
                        )
                    )
                }
                //创建并显示表格
                val listView = holder.getView<HorizontalListView>(R.id.listview)
                // A new SuperValueBenefitAdapter is set on every bind, over the list just built.
                listView.adapter = SuperValueBenefitAdapter(this@AdvEquipmentActivity, superValueBenefits)

            }
        }
        mAdapters?.add(adapter)
    }

    // 推荐标题
    private fun bindRecommendTitleViews() {
        // Last fixed section, so every recommendation section appended later follows this title.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_sendforu1, 1, VIEW_TYPE_RECOMMEND_TITLE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_1, "为 您 推 荐")
                holder.setText(R.id.tv_2, "RECOMMENDED FOR YOU")
            }
        }
        mAdapters?.add(adapter)
    }


    // 推荐列表
    fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {
        if (goodRecommendBean.data == null) {
            srl_adv_eqip.setNoMoreData(true)
            return
        } else {
            // A short page ends paging but is still shown: with limit 10, a reply of 7 rows sets
            // no-more-data and then appends a 7-row section, while a reply of exactly 10 leaves
            // the footer active for one more load.
            if (goodRecommendBean.data.size < limit) {
                srl_adv_eqip.setNoMoreData(true)
            }
        }
        // The section's row count is this reply's size and each row binds
        // goodRecommendBean.data[position], so positions count from 0 within this page's section
        // only.
        val adapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_cate_hot1,goodRecommendBean.data.size, VIEW_TYPE_RECOMMEND) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val data = goodRecommendBean.data[position]

                // 绑定数据
                GPHDataBindHelper.bindNormalItemSmall(this@AdvEquipmentActivity, data, holder)
            }
        }
        mAdapters?.add(adapter)
        // Passing the whole list again shows the new section after all existing ones.
        delegateAdapter?.setAdapters(mAdapters)
    }

    // 请求分类接口
    private fun requestCategoryAPI() {
        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("channelId", "1"))
        params.add(Pair("showInNav", ""))
        params.add(Pair("showInTop", ""))
        params.add(Pair("showInHot", ""))
        // Returns without requesting when obtainContext() gives null; the captured context is then
        // used by both callbacks for strings and the network check.
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context!!)
        val requestParams = RequestParams()
        // The Pair list is copied into RequestParams key by key, and the same pattern builds the
        // other requests.
        for (pair in params) {
            val key = pair.first
            val value = pair.second
            requestParams.put(key, value)
        }
        HttpUtil.get(REQUEST_HOST + "/category/list", requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, str: String?) {
                super.onSuccess(statusCode, str)
                when {
                    // A null or empty body is reported as a no-data failure without parsing.
                    str == null || str!!.isEmpty() -> {
                        onRequestFailedLoading("/category/list", context!!.getString(R.string.str_data_null), true)
                    }
                    else -> {
                        Log.e("/category/list", str)
                        cacheAPI(this, "/category/list", str)
                        // The body is parsed twice: ResponseModel supplies code and msg for the
                        // dispatch below, and CategoryRightBean supplies the payload kept on
                        // success.
                        val data = Gson().fromJson(str, ResponseModel::class.java)
                        val parseNetworkBean = Gson().fromJson(str, CategoryRightBean::class.java)
                        // Branch order decides the outcome: a null parse first, then 401, then
                        // 500, then any other nonzero code, and only code 0 reaches success. A
                        // code of 403, for example, falls to the generic branch with the server's
                        // msg.
                        when {
                            data == null -> {
                                // 解析错误
                                onRequestFailedLoading("/category/list", context!!.getString(R.string.str_data_error) + str, true)
                            }
                            data.code == 401 -> {
                                // When obtainContext() gives null, the callback ends early and
                                // nothing below runs.
                                if (obtainContext() == null) {
                                    return
                                }
                                // Token丢失
                                onRequestFailedLoading("/category/list", data.msg, true, data.code)
                                // The token loss is reported as a failure first, and only then
                                // does onTokenLose() run.
                                onTokenLose()
                            }
                            data.code == 500 -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                WaitingLayerUtils.waitingDismiss()
                                // 服務器錯誤
                                on500Error("/category/list", data.msg, -1)
                            }
                            data.code != 0 -> {
                                // 其它错误
                                onRequestFailedLoading("/category/list", data.msg, true, data.code)
                            }
                            else -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                WaitingLayerUtils.waitingDismiss()
                                // 设置数据，加载超值特惠数据
                                categoryRightBean = parseNetworkBean
                                requestSearchDataAPI(
                                    SharedPreferencesUtils.getParam(applicationContext, "token", "").toString())
                            }
                        }
                    }
                }
            }

            // On a transport failure, the message chosen depends on whether the network is
            // reachable at the moment of failure.
            override fun onFailure(throwable: Throwable, str: String?) {
                super.onFailure(throwable, str)
                Log.e("onFailure", str ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading("/category/list", context.getString(R.string.str_no_network), true)
                } else {
                    onRequestFailedLoading("/category/list", context.getString(R.string.str_server_no_response), true)
                }
            }
        })
    }

    // 請求板块接口
    fun requestSearchDataAPI(token: String) {
        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("superFree", "1"))
        params.add(Pair("token", token))
        val context = obtainContext() ?: return
        val requestParams = RequestParams()
        for (pair in params) {
            val key = pair.first
            val value = pair.second
            requestParams.put(key, value)
        }
        HttpUtil.get(REQUEST_HOST + "/good/getGoodSearch", requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, str: String?) {
                super.onSuccess(statusCode, str)
                when {
                    str == null || str!!.isEmpty() -> {
                        onRequestFailedLoading("/good/getGoodSearch", context!!.getString(R.string.str_data_null), false)
                    }
                    else -> {
                        Log.e("/good/getGoodSearch", str)
                        cacheAPI(this, "/good/getGoodSearch", str)
                        val data = Gson().fromJson(str, ResponseModel::class.java)
                        // Parsed as SuperValueBenefitBean alongside the ResponseModel used for the
                        // code dispatch below.
                        val parseNetworkBean = Gson().fromJson(str, SuperValueBenefitBean::class.java)
                        when {
                            data == null -> {
                                // 解析错误
                                onRequestFailedLoading("/good/getGoodSearch", context!!.getString(R.string.str_data_error) + str, false)
                            }
                            data.code == 401 -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                // Token丢失
                                onRequestFailedLoading("/good/getGoodSearch", data.msg, false, data.code)
                                onTokenLose()
                            }
                            data.code == 500 -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                // 服務器錯誤
                                on500Error("/good/getGoodSearch", data.msg, -1)
                            }
                            data.code != 0 -> {
                                // 其它错误
                                onRequestFailedLoading("/good/getGoodSearch", data.msg, false, data.code)
                            }
                            else -> {
                                if (obtainContext() == null) {
                                    return
                                }

                                superValueBenefitBean = parseNetworkBean
                                // pageLoadSucceed() runs before requestRecommendAPI(), so the
                                // fixed sections are already in mAdapters when the first
                                // recommendation section is appended after them.
                                pageLoadSucceed()
                                requestRecommendAPI(token)
                            }
                        }
                    }
                }
            }

            override fun onFailure(throwable: Throwable, str: String?) {
                super.onFailure(throwable, str)
                Log.e("onFailure", str ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading("/good/getGoodSearch", context.getString(R.string.str_no_network), false)
                } else {
                    onRequestFailedLoading("/good/getGoodSearch", context.getString(R.string.str_server_no_response), false)
                }
            }
        })
    }

    // 请求推荐列表
    fun requestRecommendAPI(token: String) {
        // An empty token selects "/good/recommend" and any other token selects
        // "/good/recommendLogin"; onRequestFailed() recognises both paths.
        val url = if (token.isEmpty()) "/good/recommend" else "/good/recommendLogin"

        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("page", page.toString()))
        params.add(Pair("limit", limit.toString()))
        params.add(Pair("channelId", "1"))
        params.add(Pair("token", token))
        // The adcode is read from preferences with an empty default.
        params.add(Pair("adcode", SharedPreferencesUtils.getParam(applicationContext, "adCode", "").toString()))
        val context = obtainContext() ?: return

        val requestParams = RequestParams()
        for (pair in params) {
            val key = pair.first
            val value = pair.second
            requestParams.put(key, value)
        }
        HttpUtil.get(REQUEST_HOST + url, requestParams, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, str: String?) {
                super.onSuccess(statusCode, str)
                when {
                    str == null || str!!.isEmpty() -> {
                        // Every failure report from this request carries the chosen url, which is
                        // the value onRequestFailed() switches on.
                        onRequestFailedLoading(url, context!!.getString(R.string.str_data_null), false)
                    }
                    else -> {
                        Log.e(url, str)
                        cacheAPI(this, url, str)
                        val data = Gson().fromJson(str, ResponseModel::class.java)
                        val parseNetworkBean = Gson().fromJson(str, GoodRecommendBean::class.java)
                        when {
                            data == null -> {
                                // 解析错误
                                onRequestFailedLoading(url, context!!.getString(R.string.str_data_error) + str, false)
                            }
                            data.code == 401 -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                // Token丢失
                                onRequestFailedLoading(url, data.msg, false, data.code)
                                onTokenLose()
                            }
                            data.code == 500 -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                // 服務器錯誤
                                on500Error(url, data.msg, -1)
                            }
                            data.code != 0 -> {
                                // 其它错误
                                onRequestFailedLoading(url, data.msg, false, data.code)
                            }
                            else -> {
                                if (obtainContext() == null) {
                                    return
                                }
                                // 设置数据
                                srl_adv_eqip.finishLoadMore(true)
                                bindRecommendViews(parseNetworkBean)
                            }
                        }
                    }
                }
            }

            // Failures here use the same url-keyed reports as the success-path errors, so the
            // rollback for a later page applies to them too.
            override fun onFailure(throwable: Throwable, str: String?) {
                super.onFailure(throwable, str)
                Log.e("onFailure", str ?: "")
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(url, context.getString(R.string.str_no_network), false)
                } else {
                    onRequestFailedLoading(url, context.getString(R.string.str_server_no_response), false)
                }
            }
        })
    }
}
