/*
 * Builds a scrolling page of stacked sections on a vlayout DelegateAdapter: a local banner, a
 * paged category grid, a fixed hot-shop block, a recommend title and then pages of recommended
 * goods. Loading runs as a chain. refreshPage resets page to 1 and requests the category list;
 * that success stores categoryRightBean, rebuilds mAdapters and then requests the first recommend
 * page. Each recommend response appends one more sub-adapter to mAdapters and hands the whole list
 * back to delegateAdapter, while pull-up load-more bumps page and fetches the next page. A scroll
 * listener keeps a running offset that fades the title bar background in.
 */
package com.quaritix.gph.main.home.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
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
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import java.util.LinkedList
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @Description    广告设计
 */
class AdvDesignActivity : BaseActivity(), IMultipleStatusPage {

    /**
     * Built once in initData. It receives the full mAdapters list again whenever a section is
     * added, so its content always mirrors that list.
     */
    private var delegateAdapter: DelegateAdapter? = null

    /**
     * Ordered sub-adapters, one per section. onPageLoaded clears and refills the fixed sections,
     * and bindRecommendViews appends one entry per loaded recommend page.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null

    /**
     * Running sum of vertical scroll deltas, used as the scroll offset for the title fade. It is
     * forced back to 0 whenever the list reaches its top.
     */
    private var totalDy = 0

    /**
     * Titles for the three text-bearing hot-shop cards. Indexes 0 to 2 fill the cards with ids
     * numbered 3 to 5.
     */
    val mNameList = arrayOf("示例工作室", "星河创意", "远山策划")
    /**
     * Subtitles paired by index with mNameList, so both arrays must keep the same length and
     * order.
     */
    val mDescList = arrayOf("电商设计、广告设计...", "工业设计", "品牌策划、文案撰写...")


    /**
     * Set only after a successful category response. The category section dereferences it with !!,
     * so that section must not bind before it is set.
     */
    var categoryRightBean: CategoryRightBean? = null
    /**
     * Page size sent with each recommend request. A reply with fewer items than this is treated as
     * the last page.
     */
    private val limit = 10
    /**
     * 1-based recommend page number. It is reset to 1 on refresh, incremented before each
     * load-more and decremented again when that load-more fails.
     */
    private var page = 1

    /**
     * The view types are handed to DelegateAdapter unchanged, because it is built with consistent
     * item types. They must therefore stay distinct from one another, and every recommend page
     * shares one type so its rows can reuse holders.
     */
    companion object {
        private const val VIEW_TYPE_BANNER = 0x10
        private const val VIEW_TYPE_CATEGORY_LIST = 0x11
        private const val VIEW_TYPE_RECOMMEND_TITLE = 0x12
        private const val VIEW_TYPE_RECOMMEND_LIST = 0x14

        private const val VIEW_TYPE_HOT_STORE_TITLE = 0x15
        private const val VIEW_TYPE_HOT_STORE = 0x16
    }

    /**
     * 生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initData, because everything there looks views up by
        // id.
        setContentView(R.layout.advertise_design)
        // The status bar is made transparent so the banner can draw under it. The title background
        // fade then covers it as the list scrolls.
        StatusBarUtil.setImgTransparent(this)
        initData()
    }

    private fun initData() {
        // LinkedList keeps appending recommend pages cheap. DelegateAdapter reads the list in
        // order, so insertion order is the on-screen section order.
        mAdapters = LinkedList()

        val layoutManager = VirtualLayoutManager(this)
        val rvDesign = findViewById<RecyclerView>(R.id.rv_design)
        rvDesign.layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.rv_design).setRecycledViewPool(viewPool)
        // A shared pool with per-type caps. Single-occurrence sections keep one spare holder,
        // while recommend rows, which repeat, keep up to ten.
        viewPool.setMaxRecycledViews(VIEW_TYPE_BANNER, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_CATEGORY_LIST, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND_TITLE, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND_LIST, 10)
        viewPool.setMaxRecycledViews(VIEW_TYPE_HOT_STORE_TITLE, 1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_HOT_STORE, 1)

        // The true flag makes DelegateAdapter use each sub-adapter's own view type. That is why
        // the pool caps above are keyed by the same constants.
        delegateAdapter = DelegateAdapter(layoutManager, true)
        rvDesign.adapter = delegateAdapter
        // Listeners and toolbar are wired before the first request, so the scroll fade and
        // load-more are live as soon as data arrives.
        bindListeners()
        bindToolbar()
        refreshPage()
    }

    private fun bindListeners() {
        // Load-more only advances page and fetches recommend items. The fixed sections above are
        // not rebuilt.
        findViewById<SmartRefreshLayout>(R.id.srl_design).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is incremented before the request. onRequestFailed undoes this step if the
                // request fails.
                page++
                val token = SharedPreferencesUtils.getParam(baseContext, "token", "")!!.toString()
                // An empty stored token makes requestRecommendAPI use the anonymous path.
                requestRecommendAPI(token)
            }

        })
        val ivBack = findViewById<ImageView>(R.id.iv_back_design)
        ivBack.onClick {
            finish()
        }
    }

    private fun bindToolbar() {
        val stringExtra = intent.getStringExtra("title")
        // A missing or empty "title" extra falls back to the built-in default title.
        findViewById<TextView>(R.id.tv_title_ad_de).text = if (stringExtra != null && stringExtra.isNotEmpty())
            stringExtra else "广告设计"
        findViewById<RecyclerView>(R.id.rv_design).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                // Summed deltas can drift from the true offset, so reaching the top resets the
                // sum.
                if (!recyclerView.canScrollVertically(-1)) {//无法再向上滚动，说明已回到顶部
                    totalDy = 0;
                }

                // Alpha rises linearly over the height of rl_ad_design. For a height of 300 px,
                // totalDy 150 gives alpha 0.5, and totalDy 400 clamps to 1.
                if (totalDy <= 0) {
                    findViewById<View>(R.id.v_adv_design_title_bg).alpha = 0f;
                } else if (totalDy <= findViewById<RelativeLayout>(R.id.rl_ad_design).height) {
                    val alpha = totalDy.toFloat() / findViewById<RelativeLayout>(R.id.rl_ad_design).height
                    findViewById<View>(R.id.v_adv_design_title_bg).alpha = alpha;
                } else {
                    findViewById<View>(R.id.v_adv_design_title_bg).alpha = 1f;
                }
            }

        })
    }

    override fun refreshPage() {
        // With no network, the load is cut short with a message. page and the current sections
        // stay as they are.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        // A refresh always starts from the first recommend page. onPageLoaded later clears any
        // appended pages.
        page = 1
        loadPage()
    }

    /**
     * Null or empty messages are dropped silently, so only real text reaches showMsg.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // Only a failed load-more (page above 1) on one of the two recommend paths ends the footer
        // as failed and steps the page back, so the next load-more asks for the same page. These
        // strings must match baseURL in requestRecommendAPI.
        if (page != 1 && (url == "/good/recommendLogin" || url == "/good/recommend")) {
            findViewById<SmartRefreshLayout>(R.id.srl_design).finishLoadMore(false)
            page--
        }
        // Every failure, whatever its path or page, still surfaces its message.
        pageLoadFailed(msg)
    }

    /**
     * 页面逻辑代码
     */
    private fun loadPage() {
        // Only the category request starts here. The recommend request is issued from its success
        // handler, so the two always run in that order.
        requestCategoryAPI()
    }

    /**
     *      页面加载事件监听
     */
    private fun onPageLoaded() {
        // Clearing first stops a refresh from stacking duplicate fixed sections or keeping stale
        // recommend pages.
        mAdapters?.clear()
        bindBannerViews()
        bindCategoryViews()
        bindHotShopTitleViews()
        bindHotShopViews()
        bindRecommendTitleViews()
        // Section order on screen: banner, categories, hot-shop title, hot shops, recommend title.
        // Recommend pages follow as they arrive.
        delegateAdapter?.setAdapters(mAdapters);
    }

    /**
     *   1. banner图
     */
    private fun bindBannerViews() {
        val bannerAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_banner1, 1, VIEW_TYPE_BANNER) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Two bundled images, so the banner needs no network. Everything is set up on each
                // bind and start() runs last, as the banner requires.
                val images = ArrayList<Int>()
                /*添加图片*/
                images.add(R.mipmap.ad_design_banner_one)
                images.add(R.mipmap.ad_design_banner_two)
                val banner1 = holder.getView<Banner>(R.id.banner)
                //设置banner样式
                banner1.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                //设置图片加载器
                banner1.setImageLoader(GlideImageLoader())
                //设置图片集合
                banner1.setImages(images)
                //设置banner动画效果
                banner1.setBannerAnimation(Transformer.DepthPage)
                //设置自动轮播
                banner1.isAutoPlay(true)
                //设置轮播时间
                banner1.setDelayTime(3000)
                //设置指示器位置（当banner模式中有指示器时）
                banner1.setIndicatorGravity(BannerConfig.CENTER)
                //banner设置方法全部调用完毕时最后调用
                banner1.start()
            }
        }
        mAdapters?.add(bannerAdapter)
    }

    /**
     * 分类
     */
    private fun bindCategoryViews() {
        val categoryAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_first_up_adesign, 1, VIEW_TYPE_CATEGORY_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // One grid entry is made per top-level category, taking icon, name and id from its
                // firstCategory.
                val children = java.util.ArrayList<ImageIconBeanB.Data2>()
                //设置数据
                categoryRightBean!!.let {
                    for (item in 0 until it.data.size) {
                        val childrenItem = it.data[item].firstCategory
                        children.add(ImageIconBeanB.Data2(childrenItem.icon, childrenItem.categoryName, childrenItem.categoryId))
                    }

                }
                //每页8个item
                val pageSize = 8
                //计算GridView 页面的个数
                val pageCount = Math.ceil((children.size * 1.0 / pageSize)).toInt()
                //用来存放GridView
                val gridViewList = ArrayList<GridView>()
                //一页显示一个GridView
                for (i in 0 until pageCount)
                {
                    val gridView = View.inflate(this@AdvDesignActivity, R.layout.item_vp_grid_adesign, null) as GridView
                    gridView.selector = ColorDrawable(android.graphics.Color.TRANSPARENT)
                    //设定GridView的数据源
                    val gridViewAdapter = ViewPagerGrid2Adapters(this@AdvDesignActivity, children, i, pageSize)
                    gridView.adapter = gridViewAdapter
                    //将GridView存入list中
                    gridViewList.add(gridView)
                }
                // The layout is shared with the school index; its pager stays empty here.
                holder.getView<View>(R.id.vp_grid_school).visibility = View.GONE
                val viewHome = holder.getView<ViewPager>(R.id.vp_adv_design)
                viewHome.adapter = BaseViewPagerRollAdapter(gridViewList)
                //创建页码指示小圆点
                val ivPoints = arrayOfNulls<ImageView>(pageCount)
                val homeLine = holder.getView<LinearLayout>(R.id.ll_points)
                homeLine.setBackgroundColor(android.graphics.Color.WHITE)
                // Old dots are removed first because the holder can be bound again. Without this,
                // dots would pile up.
                homeLine.removeAllViews()
                for (i in 0 until pageCount) {
                    ivPoints[i] = ImageView(this@AdvDesignActivity)
                    if (i == 0) {
                        // Dot 0 starts highlighted to match the pager's initial page.
                        ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray_pre)
                    } else {
                        ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray)
                    }
                    ivPoints[i]?.setPadding(8, 8, 8, 8)
                    homeLine.addView(ivPoints[i])
                }
                //给ViewPager添加切换监听
                viewHome.clearOnPageChangeListeners()
                viewHome.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(arg0: Int) {
                        // Only the selected index gets the highlighted dot; the rest are reset.
                        for (i in 0 until pageCount) {
                            if (i == arg0) {
                                ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray_pre)
                            } else {
                                ivPoints[i]?.setImageResource(R.mipmap.classify_point_gray)
                            }
                        }
                    }
                })
            }

        }
        mAdapters?.add(categoryAdapter)
    }

    /**
     * 热门店铺
     */
    private fun bindHotShopTitleViews() {
        val hotshopTitleAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_adesign_hotshop, 1, VIEW_TYPE_HOT_STORE_TITLE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_2, "热门店铺")
            }
        }
        mAdapters?.add(hotshopTitleAdapter)
    }

    /**
     *  热门店铺
     */
    private fun bindHotShopViews() {
        val hotShopAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_adv_design_hot_store, 1, VIEW_TYPE_HOT_STORE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                // The first shop image is rounded on all corners. The other four use the default,
                // top corners only.
                setImg(holder, R.mipmap.design_img_store_ong, R.id.iv_adv_shop_1_img, RoundCornersTransformation.CornerType.ALL)
                setImg(holder, R.mipmap.design_img_store_two, R.id.iv_adv_shop_2_img)
                setImg(holder, R.mipmap.design_img_store_three, R.id.iv_adv_shop_3_img)
                setImg(holder, R.mipmap.design_img_store_four, R.id.iv_adv_shop_4_img)
                setImg(holder, R.mipmap.design_img_store_five, R.id.iv_adv_shop_5_img)

                // Text is set only for shop cards 3 to 5. Cards 1 and 2 show images only.
                holder.setText(R.id.tv_adv_shop_3_title, mNameList[0])
                        .setText(R.id.tv_adv_shop_4_title, mNameList[1])
                        .setText(R.id.tv_adv_shop_5_title, mNameList[2])

                        .setText(R.id.tv_adv_shop_3_title_sub, mDescList[0])
                        .setText(R.id.tv_adv_shop_4_title_sub, mDescList[1])
                        .setText(R.id.tv_adv_shop_5_title_sub, mDescList[2])

                        .itemView.onClick {
                            // A tap anywhere on the hot-shop block shows the same fixed string
                            // resource.
                            showMsg(resources.getString(R.string.tshi))
                        }


            }

            /**
             * 设置图片
             *@param res drawable图片 int
             * @param type CornerType
             */
            private fun setImg(holder: BaseViewHolder, res: Int, id: Int, type: RoundCornersTransformation.CornerType = RoundCornersTransformation.CornerType.TOP) {
                // Loads the local drawable into the view with rounded corners of a 10 dp radius,
                // converted to pixels for the current screen.
                GlideHelper.glide(baseContext, holder.getView(id), res, RoundCornersTransformation(baseContext, ViewHelper.dip2px(applicationContext, 10f).toInt(), type))
            }

        }
        mAdapters?.add(hotShopAdapter)
    }


    /**
     * 为您推荐title
     */
    private fun bindRecommendTitleViews() {
        val recommendTitle = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_adesign_recommend, 1, VIEW_TYPE_RECOMMEND_TITLE) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_2, "为您推荐")
            }
        }
        mAdapters?.add(recommendTitle)
    }

    /**
     * 推荐
     */
    fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {
        // A null data list ends paging without adding a section.
        if (goodRecommendBean.data == null) {
            findViewById<SmartRefreshLayout>(R.id.srl_design).setNoMoreData(true)
            return
        }
        // A short page marks the end. With limit 10, a reply of 7 items still shows those 7 but
        // turns off further load-more.
        if (goodRecommendBean.data.size < limit) {
            findViewById<SmartRefreshLayout>(R.id.srl_design).setNoMoreData(true)
        }
        // Each page becomes its own sub-adapter, sized to that page's item count and sharing the
        // recommend view type.
        val categoryAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_cate_hot1, goodRecommendBean.data.size, VIEW_TYPE_RECOMMEND_LIST) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val data = goodRecommendBean.data[position]
                GPHDataBindHelper.bindNormalItemSmall(this@AdvDesignActivity, data, holder = holder)
            }
        }
        mAdapters?.add(categoryAdapter)
        // The whole list is passed in again so the new page shows below the earlier ones.
        delegateAdapter?.setAdapters(mAdapters)
    }

    /***
     * 获取分类
     */
    private fun requestCategoryAPI() {
        // Fixed query filters for the category list; the empty values are sent as they are.
        val data = arrayOf(
                Pair("channelId", "13"),
                Pair("showInNav", ""),
                Pair("showInTop", ""),
                Pair("showInHot", ""))
        val context = obtainContext() ?: return
        // The waiting layer shown here is dismissed on a successful response or a 500 reply.
        WaitingLayerUtils.waitingShow(context)

        val params = RequestParams()
        for (item in data) {
            params.put(item.first, item.second)
        }
        HttpUtil.get("$REQUEST_HOST/category/list", params = params, responsed = object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", context.getString(R.string.str_data_null), true)
                    return
                }
                Log.e("/category/list", content)
                // The raw reply is cached under its path before any validation, so even error
                // replies are cached.
                cacheAPI(this, "/category/list", content)
                //ResponseModel
                val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                val categoryBean = Gson().fromJson(content, CategoryRightBean::class.java)
                if (responseModel == null) {
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", context.getString(R.string.str_data_error) + content, true)
                    return
                }
                // A 401 is reported first and then handed to onTokenLose, and the chain stops
                // there.
                if (responseModel.code == 401) {
                    if (obtainContext() == null)
                        return
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", responseModel.msg, true, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    val context = obtainContext() ?: return
                    if (true)
                        WaitingLayerUtils.waitingDismiss()
                    on500Error("/category/list", responseModel.msg, -1)
                    return
                }
                // Any code other than 0 counts as failure. Only 0 carries on.
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", responseModel.msg, true, responseModel.code)
                    return
                }
                // The activity can be gone by the time the reply arrives, so nothing is bound
                // then.
                if (obtainContext() == null)
                    return
                if (true)
                    WaitingLayerUtils.waitingDismiss()
                categoryRightBean = categoryBean
                pageLoadSucceed()
                // The recommend request starts only after the fixed sections are built. That way
                // its section lands after the recommend title.
                requestRecommendAPI(SharedPreferencesUtils.getParam(this@AdvDesignActivity.baseContext, "token", "").toString())
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                // Network status is checked at failure time to choose between a no-network message
                // and a server-no-response message.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", context.getString(R.string.str_no_network), true)
                } else {
                    onRequestFailedLoading(this@AdvDesignActivity, "/category/list", context.getString(R.string.str_server_no_response), true)
                }
            }
        })
    }

    fun requestRecommendAPI(token: String) {
        // The path depends only on whether a token exists. These exact strings are what
        // onRequestFailed compares against.
        val baseURL = if (token.isEmpty()) "/good/recommend" else "/good/recommendLogin"
        val data = arrayOf(
                Pair("page", page.toString()),
                Pair("limit", limit.toString()),
                Pair("channelId", "13"),
                Pair("token", token),
            Pair("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString()))
        val context = obtainContext() ?: return
        val params = RequestParams()
        for (item in data) {
            params.put(item.first, item.second)
        }
        // Reply handling mirrors the category request: empty, unparsable, 401, 500 and nonzero
        // codes all end as failures under baseURL.
        HttpUtil.get("$REQUEST_HOST$baseURL", params = params, responsed = object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, context.getString(R.string.str_data_null), false)
                    return
                }
                Log.e(baseURL, content)
                cacheAPI(this, baseURL, content)
                //ResponseModel
                val responseModel = Gson().fromJson(content, ResponseModel::class.java)
                val goodRecommendBean = Gson().fromJson(content, GoodRecommendBean::class.java)
                if (responseModel == null) {
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, context.getString(R.string.str_data_error) + content, false)
                    return
                }
                if (responseModel.code == 401) {
                    if (obtainContext() == null)
                        return
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, responseModel.msg, false, responseModel.code)
                    onTokenLose()
                    return
                }
                if (responseModel.code == 500) {
                    val context = obtainContext() ?: return
                    if (false)
                        WaitingLayerUtils.waitingDismiss()
                    on500Error(baseURL, responseModel.msg, -1)
                    return
                }
                if (responseModel.code != 0) {
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, responseModel.msg, false, responseModel.code)
                    return
                }
                if (obtainContext() == null)
                    return
                if (false)
                    WaitingLayerUtils.waitingDismiss()
                // The footer is closed as successful before binding. bindRecommendViews may then
                // switch it to no-more-data.
                findViewById<SmartRefreshLayout>(R.id.srl_design).finishLoadMore(true)
                bindRecommendViews(goodRecommendBean)
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                Log.e("onFailure", content ?: "")
                // Failures report baseURL, so a failed load-more here reaches onRequestFailed with
                // a path it recognizes and can step page back.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, context.getString(R.string.str_no_network), false)
                } else {
                    onRequestFailedLoading(this@AdvDesignActivity, baseURL, context.getString(R.string.str_server_no_response), false)
                }
            }
        })
    }
}
