/*
 * Builds the app's home screen as one RecyclerView driven by a vlayout DelegateAdapter, with each
 * home section added as its own sub-adapter. A refresh runs a fixed chain: adverts info, then
 * channel list, then popular shops, then the recommendation list. At each stage requestCacheAPI
 * either returns a cached response, which is passed straight to the matching responseX method, or
 * triggers an HTTP request. Each responseX method stores its model and starts the next stage.
 * mPage, mIsHandRefresh and mRecommendModel are shared by that chain, pull-to-refresh and
 * load-more. Alongside the chain, the fragment handles the location permission, takes a single
 * AMap fix to offer a city switch, fetches the unread-message count, and starts or stops the top
 * banner on scroll, visibility and lifecycle changes.
 */
package com.quaritix.gph.main.home.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.activity.AddressChoiceActivity
import com.quaritix.gph.main.home.activity.MessageActivity
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity
import com.quaritix.gph.main.home.activity.SearchProductActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.AdvertsInfoBean
import com.quaritix.gph.model.CategoryLeftBean
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.SimpleShopModel
import com.quaritix.gph.video.eventbus.VideoEventBus
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.requestCacheAPI
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.widget.HintDialog
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.harvie1208.badgelib.BadgeHelper
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.Objects
import kotlinx.android.synthetic.main.fragment_home_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements AMapLocationListener so the fragment itself can be handed to the location client in
 * initLocation, and IMultipleStatusPage for the load-state callbacks used by the chain.
 */
class HomeNewFragment : BaseFragment(), IMultipleStatusPage, AMapLocationListener {

    /**
     * Page size for the recommendation request. bindRecommendListViews treats any page with fewer
     * than this many items as the last one and turns load-more off.
     */
    private val mLimit = 500
    private var mDelegateAdapter: DelegateAdapter? = null
    /**
     * True for a pass started by pull-to-refresh or by the second pass that responseRecommendAPI
     * starts. It is passed to every requestCacheAPI call in the chain and set back to false when
     * that second pass finishes.
     */
    private var mIsHandRefresh = false
    /**
     * Set back to true each time bindTopBanner rebuilds the top banner section.
     */
    internal var mIsFirst = true
    private var mPrevColor: Int = -1
    private var mLocationClient: AMapLocationClient? = null
    // 声明定位参数
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Lets the explanation dialog in onRequestPermissionsDenied appear only for the first denial
     * during this fragment's lifetime; later denials go straight to showChooseLocation.
     */
    private var isFirstCheckPermissions: Boolean = true
    /**
     * Kept so bindTopBanner can remove the previous listener before adding a new one; otherwise
     * each refresh would add another listener to rv_home.
     */
    private var mBannerScrollListener: RecyclerView.OnScrollListener? = null

    //Model
    internal var mPage = 1
    /**
     * Latest adverts response. bindTodayNewViews reads data.home from it and leaves out the
     * today-new section when that is null.
     */
    internal var mAdvertsInfoBean: AdvertsInfoBean? = null
    /**
     * Top banner widget. startBanner and stopBanner do nothing while it is null.
     */
    internal var mConvenientBanner: ConvenientBanner<String>? = null
    private var mSimpleShopModel: SimpleShopModel? = null
    /**
     * Page-1 recommendation model. Non-null means page 1 has already been bound in this pass, so
     * responseRecommendAPI ignores a repeat; refreshPage clears it.
     */
    private var mRecommendModel: GoodRecommendBean? = null

    /**
     * View type ids. Each section passes its own id as viewType, and initData uses the ids to cap
     * how many spare views of each type the shared pool keeps, so different sections need
     * different values.
     */
    companion object {
        private const val TODAY_NEW_VIEW_TYPE = 5
        private const val HOT_SERVICE_VIEW_TYPE = 7
        private const val HOT_SHOP_VIEW_TYPE = 9
        private const val RECOMMEND_RANK_VIEW_TYPE = 8
        private const val FLASH_SALE_VIEW_TYPE = 4
        private const val AD_HEADLINES_VIEW_TYPE = 3
        private const val CATEGORY_VIEW_TYPE = 2
        private const val OTHER_VIEW_TYPE = 6
        const val PERMISSIONS_KEY_LOCATION = "HomeNewFragmentLocationP"
        private const val BANNER_VIEW_TYPE = 1
        private const val CATEGORY_LIST_VIEW_TYPE_TITLE = 10
        private const val CATEGORY_LIST_VIEW_TYPE = 11
        private const val CARNIVALSHOPPINGFESTIVAL = 12
        private const val BANNER_VIEW = 13
        /**
         * Request code sent with the location permission request and matched in the granted,
         * denied and reject callbacks.
         */
        const val REQUEST_PERMISSION_LOCATION = 0x1002
    }

    override fun bindLayoutRes(): Int = R.layout.fragment_home_new

    override fun initData() {
        // Fresco is initialised here, before any section adapter is attached.
        Fresco.initialize(activity)

        //沉浸式状态栏
        ImmersionBar.with(this).reset()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // 注册订阅者
        EventBus.getDefault().register(this)

        // Resets the flag that onLocationChanged checks. While it is "0", a location fix does not
        // refresh the page.
        SharedPreferencesUtils.setParam(activity, "initLocation", "0")

        val virtualLayoutManager = VirtualLayoutManager(activity!!)

        rv_home.layoutManager = virtualLayoutManager
        // A dedicated pool with per-type caps: one spare view for each single-item section, and
        // twelve for product grid items, which are reused constantly while scrolling.
        val viewPool = RecyclerView.RecycledViewPool()
        rv_home.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(BANNER_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(CATEGORY_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(AD_HEADLINES_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(FLASH_SALE_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(TODAY_NEW_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(OTHER_VIEW_TYPE, 1)
        viewPool.setMaxRecycledViews(CATEGORY_LIST_VIEW_TYPE_TITLE, 1)
        viewPool.setMaxRecycledViews(CATEGORY_LIST_VIEW_TYPE, 12)

        // The second argument makes the DelegateAdapter use the view types reported by the
        // sub-adapters directly. The pool caps above depend on that, and so does view reuse
        // between the separate recommendation grid adapters.
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        rv_home.adapter = mDelegateAdapter

        mPrevColor = ContextCompat.getColor(activity!!, R.color.color_title)
    }

    override fun bindData() {

        // Asks for location permission only while the stored flag is "0". The denied and reject
        // callbacks store "1", so the prompt stops once the user declines.
        if(SharedPreferencesUtils.getParam(activity, PERMISSIONS_KEY_LOCATION, "0") == "0") {
            requestPermission()
        }

        tv_home_local.onClick {
            jumpActivity<AddressChoiceActivity>()
        }

        iv_home_msg.onClick {
            // No saved token means the user is not logged in, so the message icon opens login
            // instead.
            if(SharedPreferencesUtils.getParam(activity, "token", "").toString().isEmpty()){
                jumpActivity<LoginYZMActivity>()
            } else {
                jumpActivity<MessageActivity>()
            }
        }

        rl_home_search.onClick {
            startActivity(Intent(activity, SearchProductActivity::class.java).putExtra("search",""))
        }

        tv_home_load_failed.onClick {
            refreshPage()
        }

        // Load-more raises mPage before requesting. onRequestFailed steps it back if that request
        // fails.
        srl_home.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                requestRecommendAPI(mPage, mLimit)
            }
        })

        srl_home.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marks the pass as user-started before the chain begins, so each requestCacheAPI
                // call receives true.
                mIsHandRefresh = true
                refreshPage()
            }
        })

        // Loads only when the fragment is currently visible to the user; otherwise the first load
        // waits for another refreshPage call.
        if (userVisibleHint) {
            refreshPage()
        }
    }

    /**
     * 刷新页面
     */
    override fun refreshPage() {
        showLoading()
        // Without a network the failure is reported, but the reset and loadPage below still run.
        // loadPage then shows the failure view if no cached adverts response exists.
        if (!NetworkHelper.isNetworkAvailable(activity!!)) {
            pageLoadFailed(getString(R.string.str_no_network))
        }

        // Resets paging state for a new chain: back to page 1, no page-1 model bound yet, and
        // load-more enabled again.
        mPage = 1
        mRecommendModel = null
        srl_home.setNoMoreData(false)
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }

        /**
         * 显示刷新状态
         */
        if (srl_home.isEnableRefresh) {
            srl_home.finishRefresh(false)
        }
        // mPage above 1 means a load-more is in progress, so its footer is also finished as
        // failed.
        if (mPage != 1) {
            srl_home.finishLoadMore(false)
        }
    }

    /**
     * Finishes only the refresh indicator; the load-more footer is finished in
     * responseRecommendAPI for pages after the first.
     */
    override fun pageLoadSucceed() {
        showSucceed()
        if (srl_home.isEnableRefresh) {
            srl_home.finishRefresh(true)
        }
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
        // Rolls the page counter back so the next load-more asks for the same page again. The
        // prefix also matches "/good/recommendLogin". Example: load-more raises mPage from 1 to 2,
        // the request fails, and mPage returns to 1.
        if (mPage != 1 && url.startsWith("/good/recommend")) mPage--
    }

    override fun onTokenLose() {
        showTokenLoseDialog()
    }

    //定位监听
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (null == amapLocation) {
            return
        }
        // errorCode 0 means the fix succeeded. Any other code is only logged.
        if (amapLocation.errorCode == 0) {

            Log.e("locationnn", amapLocation.longitude.toString() + ":" + amapLocation.latitude.toString())
            // Coordinates are stored as strings in preferences.
            SharedPreferencesUtils.setParam(activity, "latitude", amapLocation.latitude.toString())
            SharedPreferencesUtils.setParam(activity, "longitude", amapLocation.longitude.toString())
            // Offers the city switch only while the "LocationChangeBro" preference holds
            // "location". The preference is cleared first, so the offer is made once per time it
            // is set.
            if ("location" == SharedPreferencesUtils.getParam(activity, "LocationChangeBro", "").toString()) {
                SharedPreferencesUtils.setParam(activity, "LocationChangeBro", "")
                val name = tv_home_local.text.toString()
                // Drops the last character of the reported city before comparing it with the
                // label, so a four-character city name is compared by its first three characters.
                // The dialog appears only when they differ.
                if (amapLocation.city.isNotEmpty() && name != amapLocation.city.substring(0, amapLocation.city.length - 1)) {
                    showChangeCityDialog(amapLocation.city.substring(0, amapLocation.city.length - 1), amapLocation.adCode)
                }
            }
            // A "1" flag requests one page refresh after a fix arrives. It is reset to "0" so
            // later fixes do not refresh again.
            if("1" == SharedPreferencesUtils.getParam(activity, "initLocation", "").toString()){
                refreshPage()
                SharedPreferencesUtils.setParam(activity, "initLocation", "0")
            }
        } else {
            Log.e("AmapError", "location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
        }
    }

    /**
     * Loading and success both show the refresh layout and hide the failure text; only showFailed
     * swaps them.
     */
    private fun showLoading() {
        setPageVisibility(View.VISIBLE, View.GONE)
    }

    private fun showFailed() {
        setPageVisibility(View.GONE, View.VISIBLE)
    }

    private fun showSucceed() {
        setPageVisibility(View.VISIBLE, View.GONE)
    }

    private fun setPageVisibility(contentVisibility: Int, emptyVisibility: Int) {
        tv_home_load_failed.visibility = emptyVisibility
        srl_home.visibility = contentVisibility
    }

    /**
     * First stage of the chain. A cached adverts response skips the request; with no cache and no
     * network, the failure view is shown and the chain stops.
     */
    private fun loadPage() {
        activity?.requestCacheAPI(mIsHandRefresh, "/adverts/info") { cacheData ->
            if (cacheData == null) {
                if (!NetworkHelper.isNetworkAvailable(activity!!)) {
                    showFailed()
                } else {
                    requestHomeDataAPI()
                }
            } else {
                responseHomeDataAPI(Gson().fromJson(cacheData, AdvertsInfoBean::class.java))
            }
        }
    }

    /**
     * Rebuilds the upper sections. clear() drops every sub-adapter, including the recommendation
     * title and grids from an earlier pass, and the sections are then added in display order. The
     * title and grids are added later by responseHotShopAPI and responseRecommendAPI, so they come
     * after these sections.
     */
    private fun onPageLoaded(model: CategoryLeftBean?) {
        pageLoadSucceed()
        mDelegateAdapter?.clear()
        bindTopBanner()
        //类目分类
        bindHomeCategoryViews(model)

        bindAdHeadlinesViews()

        bindFlashSaleViews()

        bindTodayNewViews()

        bindOtherViews()

        mDelegateAdapter?.notifyDataSetChanged()
    }

    /**
     * 底部广告Banner
     */
    private fun bindBannerViews() {
        val bannerViewsAdapter = HomeBannerAdapter(
            fragment = this,
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_banner_view,
            count = 1,
            viewType = BANNER_VIEW
        )
        mDelegateAdapter?.addAdapter(bannerViewsAdapter)
    }

    private fun bindTopBanner() {
        // Stops turning before the banner section is replaced.
        stopBanner()
        mIsFirst = true
        val topBannerAdapter = TopBannerAdapter(
            this,
            activity,
            LinearLayoutHelper(),
            R.layout.item_home_banner,
            1,
            BANNER_VIEW_TYPE
        )
        // Removing the old listener keeps exactly one banner listener on rv_home across refreshes.
        mBannerScrollListener?.let { rv_home.removeOnScrollListener(it) }
        mBannerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //设定一个滚动状态,监听
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // canScrollVertically(-1) is false only when the list is at its very top,
                        // so turning resumes only there. Anywhere else, mIsCanDoingBanner is
                        // cleared and startBanner does nothing.
                        val canScrollDown = recyclerView.canScrollVertically(-1)
                        if (!canScrollDown) {
                            mIsCanDoingBanner = true
                            startBanner()
                        } else {
                            mIsCanDoingBanner = false
                        }
                    }
                    // Any drag or fling pauses the banner.
                    RecyclerView.SCROLL_STATE_DRAGGING -> stopBanner()
                    RecyclerView.SCROLL_STATE_SETTLING -> stopBanner()
                }
            }
        }
        rv_home.addOnScrollListener(mBannerScrollListener!!)
        mDelegateAdapter?.addAdapter(topBannerAdapter)
    }

    //类目
    private fun bindHomeCategoryViews(model: CategoryLeftBean?) {
        val firstUpAdapter = HomeFirstUpAdapter(
            fragment = this,
            model = model,
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_category,
            count = 1,
            viewType = CATEGORY_VIEW_TYPE
        )
        mDelegateAdapter?.addAdapter(firstUpAdapter)
    }

    //广告滚动
    private fun bindAdHeadlinesViews() {

        val newsAdapter = HomeNewsAdapter(
            fragment = this,
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_ad_headlines,
            count = 1,
            viewType = AD_HEADLINES_VIEW_TYPE
        )
        mDelegateAdapter?.addAdapter(newsAdapter)
    }

    //特卖推荐
    private fun bindFlashSaleViews() {

        val flashSaleAdapter = HomeFlashSaleAdapter(
            fragment = this,
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_flash_sale,
            count = 1,
            viewType = FLASH_SALE_VIEW_TYPE
        )
        mDelegateAdapter?.addAdapter(flashSaleAdapter)
    }

    //上新推荐
    private fun bindTodayNewViews() {

        // Left out when the adverts response has no home data, so this section can be absent from
        // the page.
        val home = mAdvertsInfoBean?.data?.home
        if (home != null) {
            val todayNewAdapter = TodayNewAdapter(
                fragment = this,
                model = home,
                context = activity,
                layoutHelper = LinearLayoutHelper(),
                layoutId = R.layout.item_home_today_new,
                count = 1,
                viewType = TODAY_NEW_VIEW_TYPE
            )
            mDelegateAdapter?.addAdapter(todayNewAdapter)
        }
    }

    //更多推荐
    private fun bindOtherViews() {
        val otherAdapter = HomeOtherAdapter(
            fragment = this,
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_other,
            count = 1,
            viewType = OTHER_VIEW_TYPE
        )
        mDelegateAdapter?.addAdapter(otherAdapter)
    }

    private fun bindRecommendListTitleViews() {
        // A plain title row with no model, placed above the product grids.
        val adapter = BaseDelegateAdapter(
            context = activity,
            layoutHelper = LinearLayoutHelper(),
            layoutId = R.layout.item_home_category_list_title,
            count = 1,
            viewType = CATEGORY_LIST_VIEW_TYPE_TITLE
        )
        mDelegateAdapter?.addAdapter(adapter)
    }

    private fun bindRecommendListViews(model: GoodRecommendBean?) {
        val mList: MutableList<GoodRecommendBean.Data> = arrayListOf()
        mList.clear()
        // Missing or empty data adds nothing and leaves the load-more state as it was.
        if(model?.data == null || model.data.isNullOrEmpty()){
            return
        }
        mList.addAll(model.data)
        // A short page means no further pages. Example: a page of 120 items with mLimit 500
        // disables load-more.
        if(mList.size < mLimit){
            srl_home.setNoMoreData(true)
        }
        //商品列表
        val helper = GridLayoutHelper(2)
        helper.setMargin(40, 0, 40, 0)
        helper.setPadding(0, 0, 0, 0)
        helper.setVGap(5)
        helper.setHGap(30)
        helper.setBgColor(Color.parseColor("#f4f4f4"))
        // With auto-expand off, a single item in the last row keeps its column width instead of
        // stretching across the row.
        helper.setAutoExpand(false)
        val categoryListAdapter = CategoryListAdapter(
            fragment = this,
            model = mList,
            adapter = helper,
            context = activity,
            layoutHelper = helper,
            layoutId = R.layout.item_home_category_list_item,
            count = mList.size,
            viewType = CATEGORY_LIST_VIEW_TYPE
        )
        mDelegateAdapter?.addAdapter(categoryListAdapter)
    }

    private fun bindUnreadNumViews() {
        // Without a token the unread label is hidden and no request is sent.
        if(Objects.requireNonNull(SharedPreferencesUtils.getParam(activity, "token", "")).toString() == ""){
            tv_home_msg_unread.visibility = View.GONE
            return
        }
        requestUnreadNumAPI()
    }

    /**
     * 授权过期提示
     */
    private fun showTokenLoseDialog(){
        // Clearing the token makes later recommendation requests use the logged-out URL and sends
        // the message icon to login.
        SharedPreferencesUtils.setParam(activity, "token", "")
        // An empty message finishes the refresh indicators without showing a toast.
        pageLoadFailed("")
        HintDialog.Builder(activity!!).addTitle("提示").addContent("授权过期，请重新登录！").addCancelable(true).addRightButton("我知道了") {
            jumpActivity<LoginYZMActivity>()
        }.show()
    }

    /**
     * Choosing to switch saves the city name and adCode, which requestHomeDataAPI and
     * requestRecommendAPI send as adcode, and then reloads the page.
     */
    private fun showChangeCityDialog(name: String, adCode: String){
        HintDialog.Builder(activity!!).addTitle("提示").addContent("定位到您在 "+name+" 是否切换至该城市进行探索？")
            .addCancelable(false).addLeftButton("取消").addRightButton("切换"){
                tv_home_local.text = name
                SharedPreferencesUtils.setParam(activity, "location", name)
                SharedPreferencesUtils.setParam(activity, "adCode", adCode)
                refreshPage()
            }.show()
    }

    fun changeBannerBgColor(url: String?, holder: BaseViewHolder?, colorStr: String? = null) {
    }

    /**
     * 停止轮播
     */
    private fun stopBanner() {
        if (mConvenientBanner != null) {
            // Stops only a banner that is currently turning.
            if (mConvenientBanner?.isTurning!!) {
                mConvenientBanner?.stopTurning()
            }
        }
    }

    /**
     * 开始轮播
     */
    private var mIsCanDoingBanner = true
    fun startBanner() {
        if (mConvenientBanner != null) {
            if (!mConvenientBanner?.isTurning!!) {
                if(!mIsCanDoingBanner){
                    return
                }
                // Turns pages every 4000 ms.
                mConvenientBanner?.startTurning(4000L)
            }
        }
    }

    private fun startProductDetail(goodId: String?){
        startActivity(Intent(activity, ProductDetailNewActivity::class.java).putExtra("goodId", goodId))
    }

    private fun bindCityPick(){
        // Shows the saved city, or a fixed label when none is saved.
        tv_home_local.text = if(SharedPreferencesUtils.getParam(activity, "location", "") == "") "全国" else SharedPreferencesUtils.getParam(activity!!, "location", "").toString()
        bindUnreadNumViews()
        // Called from onResume, so with permission granted a new single location fix is taken each
        // time the fragment resumes.
        initLocation()
    }

    private fun requestPermission() {
        requestGPHPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_LOCATION)
    }

    override fun onRequestPermissionsGranted(requestCode: Int) {
        when(requestCode){
            REQUEST_PERMISSION_LOCATION -> {
                initLocation()
            }
            else -> {}
        }
    }

    override fun onRequestPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
        when(requestCode){
            REQUEST_PERMISSION_LOCATION -> {
                // From the second denial on, the explanation is skipped and the manual-choice
                // dialog appears directly.
                if (!isFirstCheckPermissions){
                    showChooseLocation()
                    return
                }
                isFirstCheckPermissions = false
                //提示用户去开启定位
                HintDialog.Builder(activity!!).addTitle("提示").addContent("开启自动定位服务需要定位权限，是否开启？")
                    .addCancelable(true).addCanceledOnTouchOutside(true)
                    .addLeftButton("关闭"){
                        showChooseLocation()
                        // Storing "1" stops bindData from requesting the permission again in later
                        // sessions.
                        SharedPreferencesUtils.setParam(activity, PERMISSIONS_KEY_LOCATION, "1")
                    }
                    .addRightButton("开启"){
                        // Asks again. Another denial reaches this callback with
                        // isFirstCheckPermissions already false.
                        requestPermission()
                    }.show()
            }
            else -> {}
        }
    }

    override fun onRequestPermissionsReject(requestCode: Int, permissions: MutableList<String>) {
        when(requestCode){
            REQUEST_PERMISSION_LOCATION -> {
                // A permanent reject also stores "1", so the permission is not requested again.
                SharedPreferencesUtils.setParam(activity, PERMISSIONS_KEY_LOCATION, "1")
            }
            else -> {}
        }
    }

    /**
     * 未获取到定位，需要手动选择地区
     */
    private fun showChooseLocation(){
        HintDialog.Builder(activity!!).addTitle("提示").addContent("未获取到定位，点击左上角选择地区，以便我们推荐指定地区的商品。")
            .addCancelable(true).addCanceledOnTouchOutside(true)
            .addLeftButton("取消").addRightButton("去选择"){
                jumpActivity<AddressChoiceActivity>()
            }.show()
    }

    private fun initLocation() {
        // Returns without doing anything when permission is missing. onRequestPermissionsGranted
        // calls this method again once permission is granted.
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Destroys any earlier client so repeated calls leave only one active client.
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(activity)
        // 初始化定位参数
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.isNeedAddress = true
        //设置定位监听
        mLocationClient!!.setLocationListener(this)
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //获取最近3s内精度最高的一次定位结果：
        // 设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。
        // 如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption!!.isOnceLocation = true
        // Together with isOnceLocation, the client delivers a single result and then stops.
        mLocationOption!!.isOnceLocationLatest = true
        mLocationClient!!.setLocationOption(mLocationOption)
        // Results arrive in onLocationChanged, because the fragment was set as the listener above.
        mLocationClient!!.startLocation()
    }

    /**
     * 请求首页API
     */
    private fun requestHomeDataAPI() {
        val params =
            arrayOf("type" to "1", "adcode" to SharedPreferencesUtils.getParam(activity!!, "adCode", "").toString())
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/adverts/info", requestParams,
                HomeDataResponseHandler(this, "/adverts/info", context, false, this)
            )
        }
    }

    /**
     * 处理首页API 返回数据
     */
    fun responseHomeDataAPI(model: AdvertsInfoBean) {
        // Stores the adverts model before the category stage, because bindTodayNewViews reads it
        // when onPageLoaded runs.
        mAdvertsInfoBean = model
        activity?.requestCacheAPI(mIsHandRefresh, "/channel/list") {
            if (it == null) {
                requestCategoryAPI()
            } else {
                responseCategoryAPI(Gson().fromJson(it, CategoryLeftBean::class.java))
            }
        }
    }

    /**
     * 请求类目列表
     */
    private fun requestCategoryAPI() {
        // An empty array, so this request has no query parameters.
        val params = arrayOf<Pair<String, String>>()
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/channel/list",
                requestParams,
                CategoryResponseHandler(this, "/channel/list", context, false, this))
        }
    }

    fun responseCategoryAPI(model: CategoryLeftBean) {
        // Draws the upper sections as soon as the channel list is available, before the popular
        // shops stage starts.
        onPageLoaded(model)
        activity?.requestCacheAPI(mIsHandRefresh, "/admart/getPopularShops") {
            if (it == null) {
                requestHotShopAPI()
            } else {
                responseHotShopAPI(Gson().fromJson(it, SimpleShopModel::class.java))
            }
        }
    }

    /**
     * 请求店铺列表
     */
    private fun requestHotShopAPI() {
        // Fetches only the first page of ten shops.
        val params = arrayOf("page" to "1", "limit" to "10")
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/admart/getPopularShops", requestParams,
                HotShopResponseHandler(this, "/admart/getPopularShops", context, false, this)
            )
        }
    }

    /**
     * 处理店铺列表API 返回数据
     */
    fun responseHotShopAPI(model: SimpleShopModel) {
        mSimpleShopModel = model
        // Adds the title row now, so it sits above every recommendation grid added later in this
        // pass.
        bindRecommendListTitleViews()
        activity?.requestCacheAPI(mIsHandRefresh, "/good/recommend"){
            if (it == null){
                requestRecommendAPI(mPage, mLimit)
            } else {
                responseRecommendAPI(Gson().fromJson(it, GoodRecommendBean::class.java))
            }
        }
    }

    /**
     * 请求推荐列表
     */
    private fun requestRecommendAPI(page: Int, limit: Int) {
        // Logged-in users get the login variant of the endpoint. Both variants send the token,
        // which is empty when logged out.
        val url = if(SharedPreferencesUtils.getParam(activity, "token", "")  != "") "/good/recommendLogin" else "/good/recommend"
        val params = arrayOf("page" to page.toString(), "limit" to limit.toString(), "token" to
                SharedPreferencesUtils.getParam(activity!!, "token", "").toString(), "adcode" to
                SharedPreferencesUtils.getParam(activity!!, "adCode", "").toString())
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + url, requestParams,
                RecommendHandler(this, url, context, false, this)
            )
        }
    }

    fun requestgetVideoAPI(shortVideoId: String?) {
        val params = arrayOf("shortVideoId" to shortVideoId, "token" to SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/shortvideo/getVideoDetail", requestParams,
                VideoDetailHandler(this, "/shortvideo/getVideoDetail", context, false, this)
            )
        }
    }

    /**
     * 处理商品推荐列表API 返回数据
     */
    fun responseRecommendAPI(model: GoodRecommendBean?) {
        // Pages after the first are appended straight away and finish the load-more footer; they
        // skip the page-1 bookkeeping below.
        if (mPage != 1){
            srl_home.finishLoadMore(true)
            bindRecommendListViews(model)
            return
        }
        // Ignores a second page-1 result in the same pass, so the first grid is not added twice.
        if (mRecommendModel != null){
            return
        }
        mRecommendModel = model
        bindRecommendListViews(model)
        // A pass that was not user-started triggers a second pass with mIsHandRefresh true.
        // refreshPage clears mRecommendModel and onPageLoaded clears the adapter again. When that
        // second pass gets here, the flag is set back to false, which ends the cycle.
        if (!mIsHandRefresh) {
            mIsHandRefresh = true
            refreshPage()
        } else {
            mIsHandRefresh = false
        }
    }

    /**
     * 请求未读消息数量
     */
    private fun requestUnreadNumAPI() {
        // The launcher badge is zeroed before each request and set again in notifyMsgCount.
        BadgeHelper.setCount(0, activity)
        val params = arrayOf("token" to SharedPreferencesUtils.getParam(activity!!, "token", "").toString())
        obtainContext()?.let { context ->
            val requestParams = RequestParams()
            for (pair in params) {
                requestParams.put(pair.first, pair.second)
            }
            HttpUtil.get(REQUEST_HOST + "/message/getMessageTypeList", requestParams,
                UnreadNumHandler(this, "/message/getMessageTypeList", context, false, this)
            )
        }
    }

    override fun notifyMsgCount(count: String) {
        // Zeroes the launcher badge first, so it ends at zero when the fragment is detached or the
        // count is empty.
        BadgeHelper.setCount(0, activity)
        if (!isAdded) {
            return
        }
        if(count.isNotEmpty()) {
            tv_home_msg_unread.visibility = View.VISIBLE
            if(tv_home_msg_unread.text.isNotEmpty()) {
                // Adds count to the number already shown instead of replacing it. Example: label
                // "3" and count "2" give "5", and the launcher badge is then set to 5.
                tv_home_msg_unread.text = (tv_home_msg_unread.text.toString().toInt() + count.toInt()).toString()
            } else {
                tv_home_msg_unread.text = count
            }
            BadgeHelper.setCount(tv_home_msg_unread.text.toString().toInt(), activity)
        } else {
            tv_home_msg_unread.visibility = View.GONE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The banner turns only while the fragment is shown; showing it again resumes turning,
        // subject to mIsCanDoingBanner.
        if (hidden) {
            stopBanner()
        } else {
            startBanner()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoLoadEvent(e: VideoEventBus) {
        // Only logs the adapter's current item count when a video event arrives on the main
        // thread.
        Log.e("info", "---------------------" + mDelegateAdapter?.itemCount)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-reads the city label, refreshes the unread count and takes a new location
        // fix.
        bindCityPick()
        startBanner()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the banner while the fragment is not in the foreground.
        stopBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销
        EventBus.getDefault().unregister(this)
        // Releases the location client created by initLocation, if one exists.
        mLocationClient?.onDestroy()
    }
}
