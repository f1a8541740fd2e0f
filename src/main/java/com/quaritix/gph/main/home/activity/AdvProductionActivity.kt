/*
 * Builds a scrolling storefront screen inside one RecyclerView by chaining delegate adapters: a
 * banner, a paged category grid filled from the category request, a title, three locally defined
 * shop rows, another title, and pages of recommended goods that are appended as they arrive.
 * refreshPage resets the page counter and starts the category request. When that request succeeds,
 * the category bean is stored, onPageLoaded rebuilds the section list, and the recommendation
 * request for the current page follows. Each load-more gesture increments page and requests again,
 * and every successful response appends one adapter and re-sets the whole list. mAdapters and page
 * are shared across all these callbacks, and scroll distance drives the title background's alpha.
 */
package com.quaritix.gph.main.home.activity

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout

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
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import java.util.LinkedList

import kotlinx.android.synthetic.main.advertise_production.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AdvProductionActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Created in initData and null before that. Every setAdapters call replaces its sections with
     * the current contents of mAdapters.
     */
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * The ordered section list, where list order is display order. onPageLoaded clears and refills
     * it, and bindRecommendViews appends one adapter per loaded recommendation page.
     */
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null
    /**
     * Running sum of vertical scroll, used only to fade the title background. It is forced back to
     * 0 whenever the list can no longer scroll up, so accumulated drift cannot leave the
     * background partly visible at the top.
     */
    private var totalDy = 0
    /**
     * Page size sent as "limit". It is also the threshold in bindRecommendViews: a page with fewer
     * items than this marks the end of the data.
     */
    private val limit = 10
    /**
     * One-based page number for the recommendation request. refreshPage sets it to 1, load-more
     * increments it before requesting, and a failed later page decrements it.
     */
    private var page = 1

    //本地假数据
    private var storeImg = intArrayOf(R.mipmap.make_logo_one, R.mipmap.make_logo_two, R.mipmap.make_logo_three)
    /**
     * The local shop arrays are indexed together by shop position. storeImg, storeName and the
     * outer dimension of the three arrays below must each hold at least as many entries as the
     * shop adapter's item count (3), or binding throws ArrayIndexOutOfBoundsException.
     */
    private var storeName = arrayOf("环阳图文制作", "万辉广告展示器材", "亮亮灯箱制作")
    /**
     * Each inner array is indexed 0 to 2 by the three product slots shown in a shop row.
     */
    private var storeProductImg = arrayOf(intArrayOf(R.mipmap.make_img_one,R.mipmap.make_img_two, R.mipmap.make_img_three),
            intArrayOf(R.mipmap.make_img_four,R.mipmap.make_img_five, R.mipmap.make_img_six),
            intArrayOf(R.mipmap.make_img_seven,R.mipmap.make_img_eight, R.mipmap.make_img_nine))
    private var storeProductName = arrayOf(arrayOf("手提袋定做","打印名片制作","产品包装盒定制"),
            arrayOf("迷你发光字","LED电子灯箱广...","镂空招牌广告牌"),
            arrayOf("LED点餐弧形灯箱","卡布灯箱定做","亚克力圆形灯箱"))
    /**
     * Prices are kept as text and prefixed with the currency sign at bind time.
     */
    private var storeProductPrice = arrayOf(arrayOf("20.00","15.00","39.00"),
            arrayOf("120.00","90.00","240.00"),
            arrayOf("48.00","140.00","58.00"))


    /**
     * These view type ids are passed to each section adapter and also key the pool limits in
     * initData. They must stay distinct so that sections never receive each other's recycled
     * holders.
     */
    companion object {
        private const val VIEW_TYPE_BANNER = 0x0010
        private const val VIEW_TYPE_CATEGORY = 0x0011
        private const val VIEW_TYPE_SHOP = 0x0013
        private const val VIEW_TYPE_SHOP_TITLE = 0x0012
        private const val VIEW_TYPE_RECOMMEND_TITLE = 0x0020
        private const val VIEW_TYPE_RECOMMEND = 0x0021
    }
    /**
     * Assigned from the category response just before pageLoadSucceed. The category section
     * dereferences it with !!, so the section list must only be built after this is set.
     */
    var categoryRightBean: CategoryRightBean?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because the synthetic view accessors used there
        // read from the inflated views.
        setContentView(R.layout.advertise_production)
        StatusBarUtil.setImgTransparent(this)
        initData()
    }

    /**
     * Connects the list to a VirtualLayoutManager and a dedicated recycled-view pool, then
     * attaches listeners and the toolbar fade, and finally starts the first load.
     */
    private fun initData() {
        mAdapters = LinkedList()
        val layoutManager = VirtualLayoutManager(this)
        rv_ad_product.layoutManager = layoutManager
        //设置缓存器
        val viewPool = RecyclerView.RecycledViewPool()
        rv_ad_product.setRecycledViewPool(viewPool)
        //定义每个视图类型的缓存大小
        viewPool.setMaxRecycledViews(VIEW_TYPE_BANNER,1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_CATEGORY,1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_SHOP_TITLE,1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_SHOP,6)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND_TITLE,1)
        viewPool.setMaxRecycledViews(VIEW_TYPE_RECOMMEND,10)
        // Passing true tells DelegateAdapter that an item type means the same kind of view in
        // every section. That is why each section needs its own VIEW_TYPE constant.
        delegateAdapter = DelegateAdapter(layoutManager, true)
        rv_ad_product.adapter = delegateAdapter
        bindListeners()
        bindToolbar()
        // Loading starts last so the load-more and scroll listeners already exist when data
        // arrives.
        refreshPage()

    }

    private fun bindListeners() {
        srl_ad_product.setOnLoadMoreListener {
            // page is advanced before the request so the request asks for the next page. The token
            // is read fresh each time, so an empty or present token selects the guest or logged-in
            // endpoint inside requestRecommendAPI.
            page++
            requestRecommendAPI(SharedPreferencesUtils.getParam(baseContext, "token", "").toString())
        }

        iv_back_adver_product.onClick { finish() }
    }

    /**
     * 处理标题栏的隐藏与显示
     */
    private fun bindToolbar() {
        tv_title_ad_pro.text = intent.getStringExtra("title")
        // Maps scroll distance onto the title background's alpha. For example, with a toolbar 200
        // px tall, totalDy 50 gives alpha 0.25, totalDy 0 or less gives 0, and anything past 200
        // gives 1.
        rv_ad_product.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0
                }
                if (totalDy <= 0) {
                    v_adv_production_title_bg.setAlpha(0f)
                } else if (totalDy <= (rl_ad_product_toolbar as RelativeLayout).height) {
                    // The division is done in float. Integer division would snap the alpha to 0
                    // until totalDy reaches the full toolbar height.
                    val alpha = totalDy.toFloat() / (rl_ad_product_toolbar as RelativeLayout).height
                    v_adv_production_title_bg.setAlpha(alpha)
                } else {
                    v_adv_production_title_bg.setAlpha(1f)

                }
            }
        })
    }

    override
    /**
     * Without a network, only a message is shown and page, the no-more-data flag and the sections
     * stay as they were. Otherwise it re-enables load-more, sets page to 1 and starts the chained
     * requests.
     */
    fun refreshPage() {
        //判断是否有网络
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        srl_ad_product.setNoMoreData(false)
        page = 1
        loadPage()
    }

    override  //数据加载失败
    fun pageLoadFailed(errorMsg: String?) {
        // Null or empty messages are dropped silently, so only failures that carry text produce a
        // toast.
        if (errorMsg != null && !errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg)
        }
    }

    override //数据加载成功
    fun pageLoadSucceed() {
        // Called from the category request's success path, after categoryRightBean is set.
        onPageLoaded()
    }

    override //请求失败
    /**
     * Receives failures reported through onRequestFailedLoading. Load-more state is only undone
     * for pages after the first.
     */
    fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {

        //商品接口异常后的处理，去除下拉加载的等待中
        // The failed page is stepped back, so the next load-more asks for it again.
        if (page != 1) {
            // Both recommendation endpoints are matched because requestRecommendAPI picks one by
            // token. Category failures skip this block and only show the message.
            if (url == "/good/recommendLogin" || url == "/good/recommend") {
                srl_ad_product.finishLoadMore(false)
                page--
            }
        }

        //页面的全局刷新操作错误
        pageLoadFailed(msg)

    }


    //加载总接口页面
    private fun loadPage() {
        // Only the category request starts here. The recommendation request is chained from its
        // success, so the recommendations always come after the fixed sections.
        requestCategoryListAPI()

    }

    /**
     * 全部数据请求到后调用该方法，进行页面绘制
     */
    private fun onPageLoaded() {

        // Clearing also drops recommendation adapters from earlier pages. After a refresh, the
        // list restarts from the fixed sections, and the next recommendation response appends page
        // 1 again.
        mAdapters?.clear() //需要维护该数据源

        //补充BannerView
        bindBannerViews()
        //补充CategoryView
        bindCategoryViews()
        //补充ShopViews
        bindShopListTitleViews()
        bindShopListViews()
        //补充RecommendViews
        bindRecommendTitleViews()
        //绘制
        delegateAdapter?.setAdapters(mAdapters)
    }

    //轮播图
    private fun bindBannerViews() {
        // Single-item banner section. Its image list is rebuilt on every bind from one local
        // resource, and it autoplays with 3000 ms between pages and a centred circle indicator.
        val bannerAdapter = object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.vlayout_banner1, 1, VIEW_TYPE_BANNER) {

            @SuppressLint("CheckResult")
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val bannerList = ArrayList<Int>()

                bannerList.add(R.mipmap.ad_make_banner_two)

                (holder.getView<Banner>(R.id.banner)).apply {
                    setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    setImageLoader(GlideImageLoader())
                    setImages(bannerList)
                    setBannerAnimation(Transformer.DepthPage)
                    isAutoPlay(true)
                    setDelayTime(3000)
                    setIndicatorGravity(BannerConfig.CENTER)
                    start()
                }
            }
        }
        mAdapters?.add(bannerAdapter)

    }


    //项目类型
    private fun bindCategoryViews() {
        // Category section with one item. Each category's first-level entry becomes an icon, name
        // and id, and these are split into ViewPager pages of six grid cells each.
        val categoryAdapter = object :BaseDelegateAdapter(this,LinearLayoutHelper(),R.layout.vlayout_first_up_adprodu_1,1,VIEW_TYPE_CATEGORY){
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val list = ArrayList<ImageIconBeanB.Data2>()

                // The !! throws if categoryRightBean is still null when this binds. On the success
                // path it is assigned before the section list is built.
                for (i in 0 until categoryRightBean!!.data.size){

                    val first = categoryRightBean!!.data[i].firstCategory
                    val icon = first.icon
                    val title = first.categoryName
                    val id = first.categoryId
                    list.add(ImageIconBeanB.Data2(icon,title,id))
                }

                // Page count rounds up. For example, 13 categories give ceil(13 / 6.0) = 3 pages,
                // while 0 categories give 0 pages, so the loop below is empty and the pager has
                // nothing to show.
                val totalPage = Math.ceil(list.size * 1.0 / 6).toInt() //一共有几页;

                Log.e("totalpagee",""+totalPage.toString())
                val datas = ArrayList<GridView>()
                for(currentPage in 0..(totalPage -1)){
                    // Each page inflates its own GridView. Its adapter receives the full list
                    // together with the page index and 6 per page.
                    val view = View.inflate(this@AdvProductionActivity, R.layout.item_vp_grid_adproduct, null) as GridView
                    // A transparent selector removes the pressed highlight from the grid cells.
                    view.selector = ColorDrawable(0)

                    val adapters = ViewPagerGrid2Adapters(this@AdvProductionActivity, list, R.layout.item_vp_grid_ivs2, currentPage,6)
                    view.adapter = adapters
                    datas.add(view)
                }

                //填充适配器
                val mViewPager = holder.getView<ViewPager>(R.id.vp_iit2)
                // The pager adapter is rebuilt on each bind from freshly inflated grids.
                val mPagerAdapter = BaseViewPagerRollAdapter(datas)
                mViewPager.adapter = mPagerAdapter


            }


        }
        mAdapters?.add(categoryAdapter)
    }


    //选出商家的
    private fun bindShopListTitleViews(){
        // Static title section. Nothing is bound beyond what the base adapter does.
        val listTitleViews = object :BaseDelegateAdapter(this,LinearLayoutHelper(),R.layout.vlayout_adesign_selectshop,1, VIEW_TYPE_SHOP_TITLE){

        }
        mAdapters?.add(listTitleViews)
    }
    private fun bindShopListViews(){

        // Built once and shared by all nine product images. The 16 dp corner radius is converted
        // to pixels for the current screen density.
        val roundCornersTransformation = RoundCornersTransformation(
                baseContext,
                ViewHelper.dip2px(
                        baseContext,
                        16f
                ).toInt(),
                RoundCornersTransformation.CornerType.ALL
        )

        // The item count 3 must not exceed the length of the local shop arrays, because position
        // indexes all of them directly.
        val listViews = object :BaseDelegateAdapter(this, LinearLayoutHelper(),
                R.layout.item_shop_simple_detail, 3, VIEW_TYPE_SHOP){
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val mContext = this@AdvProductionActivity.baseContext

                // The shop logo loads without the corner transformation. Only the product images
                // below are rounded.
                GlideHelper.glide(
                        mContext,
                        holder.getView(R.id.iv_store),
                        storeImg[position]
                )

                GlideHelper.glide(
                        mContext,
                        holder.getView(R.id.iv_store_pro1),
                        storeProductImg[position][0],
                        roundCornersTransformation
                )

                GlideHelper.glide(
                        mContext,
                        holder.getView(R.id.iv_store_pro2),
                        storeProductImg[position][1],
                        roundCornersTransformation
                )

                GlideHelper.glide(
                        mContext,
                        holder.getView(R.id.iv_store_pro3),
                        storeProductImg[position][2],
                        roundCornersTransformation
                )

                //布局加载
                holder.setText(R.id.tv_store_name, storeName[position])
                        .setText(R.id.tv_followed_count, getFollowedCount(position))

                        .setText(R.id.tv_store_pro_name1,storeProductName[position][0])
                        .setText(R.id.tv_store_pro_price1,"￥ "+storeProductPrice[position][0])

                        .setText(R.id.tv_store_pro_name2,storeProductName[position][1])
                        .setText(R.id.tv_store_pro_price2,"￥ "+storeProductPrice[position][1])

                        .setText(R.id.tv_store_pro_name3,storeProductName[position][2])
                        .setText(R.id.tv_store_pro_price3,"￥ "+storeProductPrice[position][2])

                // A click anywhere on a shop row only shows a message.
                holder.itemView.onClick{
                    showMsg(resources.getString(R.string.tshi))
                }
            }
            //按位置生成假的关注人数
             private fun getFollowedCount(position: Int): String {
                // Integer division runs before the multiplication by 5. Position 0 gives 0 + 8 +
                // 735 = 743. Position 1 gives 1379 / 3 = 459, then 459 × 5 = 2295, and 2295 + 8 +
                // 772 = 3075. Position 2 gives 5412.
                val followedCount = position * 1379 / 3 * 5 + 8 + (position * 37 + 735)
                return followedCount.toString() + "人已关注"
            }
        }
        mAdapters?.add(listViews)
    }
    ///为您推荐列表
    private fun bindRecommendTitleViews() {
        // Title section above the recommendations. Its text is set on every bind.
        val homeRecommendTitleAdapter = object : BaseDelegateAdapter(
                this, LinearLayoutHelper(),
                R.layout.vlayout_adgift_selectshop, 1, VIEW_TYPE_RECOMMEND_TITLE
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_2,"为您推荐")
            }
        }
        mAdapters?.add(homeRecommendTitleAdapter)
    }

    //推荐列表
    internal fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {
        // A null data list ends load-more and appends nothing. A short page, for example 7 items
        // when limit is 10, is still appended but also ends load-more.
        if (goodRecommendBean.data == null) {
            srl_ad_product.setNoMoreData(true)
            return
        } else if (goodRecommendBean.data.size < limit) {
            srl_ad_product.setNoMoreData(true)
        }

        // Each loaded page gets its own adapter, sized to that page and holding that page's bean.
        // Earlier pages stay in mAdapters as separate sections.
        val hotsAdapter = object : BaseDelegateAdapter(
                this, LinearLayoutHelper(),
                R.layout.vlayout_cate_hot1, goodRecommendBean.data.size, VIEW_TYPE_RECOMMEND
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val detailBean = goodRecommendBean.data[position]
                GPHDataBindHelper.bindNormalItemSmall(this@AdvProductionActivity, detailBean, holder)

            }


        }


        mAdapters?.add(hotsAdapter)

        // The full list is set again so that the new section appears after those already shown.
        delegateAdapter?.setAdapters(mAdapters)

    }

    //商品一级目录
    private fun requestCategoryListAPI() {
        // Requests first-level categories for channel "8". The three display filters are sent
        // empty.
        val requestUrl = "/category/list"
        val requestParams = arrayOf(
                "channelId" to "8",
                "showInNav" to "",
                "showInTop" to "",
                "showInHot" to ""
        )

        // This request shows the waiting layer, so each exit below must dismiss it, either here or
        // through the shared failure handler.
        val isLoading = true
        //网络异常验证
        val context = obtainContext()
        // Without a context, no request is made, no waiting layer is shown and the screen stays
        // empty.
        if (context != null) {
            //显示等待
            WaitingLayerUtils.waitingShow(context)
            val params = RequestParams()
            for (p in requestParams) {
                params.put(p.first, p.second)
            }
            HttpUtil.get(REQUEST_HOST + requestUrl, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)
                    // An empty body is reported as a failure through onRequestFailedLoading and
                    // stops the chain, so no recommendations are requested.
                    if (response == null || response.isNullOrEmpty()) {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_data_null),
                                isLoading
                        )
                        return
                    }

                    //打印Json数据
                    Log.e(requestUrl, response)
                    //缓存
                    cacheAPI(this, requestUrl, response)
                    // The body is parsed twice: the generic model supplies code and msg, and the
                    // typed bean supplies the category data.
                    val responseModel = Gson().fromJson(response, ResponseModel::class.java)
                    val categoryBean = Gson().fromJson(response, CategoryRightBean::class.java)

                    if (responseModel == null) {
                        val data = context.getString(R.string.str_data_error) + response
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                data,
                                isLoading
                        )
                        return
                    }

                    //token丢失
                    if (responseModel.code == 401) {
                        // A code of 401 is reported as a failure and then triggers onTokenLose.
                        // Each of these branches stops if the context is gone by the time the
                        // response arrives.
                        obtainContext() ?: return
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                        )
                        onTokenLose()
                        return
                    }

                    //服务器繁忙
                    if (responseModel.code == 500) {
                        // A code of 500 is handled by on500Error with code -1 instead of the
                        // general failure path, so the waiting layer is dismissed here first.
                        obtainContext() ?: return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(requestUrl, responseModel.msg, -1)
                        return
                    }

                    //请求失败
                    if (responseModel.code != 0) {
                        // Any other non-zero code is reported with the server's own message and
                        // code.
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                        )
                        return
                    }

                    //服务器返回请求成功
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }

                    // The order matters. The bean must be stored before pageLoadSucceed, because
                    // building the sections binds the category grid, and the recommendation
                    // request comes after so its adapter lands behind the fixed sections.
                    categoryRightBean = categoryBean
                    pageLoadSucceed()
                    //读取token
                    val token = SharedPreferencesUtils.getParam(this@AdvProductionActivity.baseContext, "token", "").toString()
                    // An empty token sends the guest recommendation request.
                    requestRecommendAPI(token)
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    // Network availability is checked again at failure time to choose between the
                    // no-network message and the server-no-response message.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_no_network),
                                isLoading
                        )
                    } else {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_server_no_response),
                                isLoading
                        )
                    }
                }
            })
        }
    }
    //推荐列表
    internal fun requestRecommendAPI(token: String) {
        // Recommendation requests never show the waiting layer, so the dismiss branches below do
        // nothing for them.
        val isLoading = false

        // For example, an empty token requests "/good/recommend", and any non-empty token requests
        // "/good/recommendLogin".
        val requestUrl = if (token.isEmpty()) "/good/recommend" else "/good/recommendLogin"

        // page is read when the request is built, so load-more must increment it first and
        // refreshPage must reset it before the category request chains here.
        val requestParams = arrayOf(
                "page" to page.toString(),
                "limit" to limit.toString(),
                "token" to token,
                "adcode" to SharedPreferencesUtils.getParam(baseContext, "adCode", "").toString()
        )

        //网络异常验证
        val context = obtainContext()
        // Without a context, nothing is requested, and a load-more spinner started by the user is
        // not finished.
        if (context != null) {
            val params = RequestParams()
            for (p in requestParams) {
                params.put(p.first, p.second)
            }
            HttpUtil.get(REQUEST_HOST + requestUrl, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, response: String?) {
                    super.onSuccess(statusCode, response)
                    // These failures go through onRequestFailedLoading with the endpoint URL, so
                    // onRequestFailed can finish load-more and roll page back for later pages.
                    if (response == null || response.isNullOrEmpty()) {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_data_null),
                                isLoading
                        )
                        return
                    }

                    //打印Json数据
                    Log.e(requestUrl, response)
                    //缓存
                    cacheAPI(this, requestUrl, response)
                    // The generic model is checked for the status code. The typed bean is used
                    // only after code 0 is confirmed.
                    val responseModel = Gson().fromJson(response, ResponseModel::class.java)
                    val goodRecommendBean = Gson().fromJson(response, GoodRecommendBean::class.java)

                    if (responseModel == null) {
                        val data = context.getString(R.string.str_data_error) + response
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                data,
                                isLoading
                        )
                        return
                    }

                    //token丢失
                    if (responseModel.code == 401) {
                        // A code of 401 reports the failure and then triggers onTokenLose. The
                        // load-more spinner is left to the failure handler.
                        obtainContext() ?: return
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                        )
                        onTokenLose()
                        return
                    }

                    //服务器繁忙
                    if (responseModel.code == 500) {
                        // A code of 500 goes to on500Error instead of onRequestFailedLoading, so
                        // the page rollback in onRequestFailed does not run for it.
                        obtainContext() ?: return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(requestUrl, responseModel.msg, -1)
                        return
                    }

                    //请求失败
                    if (responseModel.code != 0) {
                        // Any other non-zero code is reported with the server's message and code.
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                        )
                        return
                    }

                    //服务器返回请求成功
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    //刷新完成
                    srl_ad_product.finishLoadMore(true)
                    //加载产品数据
                    bindRecommendViews(goodRecommendBean)
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content ?: "")
                    // Same split as in the category request. Both messages flow into
                    // onRequestFailed, which rolls page back for pages after the first.
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_no_network),
                                isLoading
                        )
                    } else {
                        onRequestFailedLoading(
                                this@AdvProductionActivity,
                                requestUrl,
                                context.getString(R.string.str_server_no_response),
                                isLoading
                        )
                    }
                }
            })
        }
    }

}
