/*
 * Shows a paged, two-column list of goods that can be exchanged for points, loaded either from the
 * general list endpoint or from one store's list endpoint, depending on the type extra. It
 * supports pull-to-refresh and load-more. A refresh resets mPage to 1, and loadPage sends the
 * matching request. On code 0 the success handler passes the parsed model to dataLoaded: page 1
 * rebuilds every section (banner, list title, then goods grid or empty notice), and a later page
 * appends one more grid section. mPage is read when building requests and by dataLoaded and
 * pageLoadFailed, and only bindMoreList advances it. Tapping a good checks for a stored token,
 * requests that good's detail, and opens the detail screen only when the server answers code 0.
 */
package com.quaritix.gph.main.mine.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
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
import com.quaritix.gph.model.IntegralShopModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.ViewHelper
import com.quaritix.reslib.R as ResR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integral_shop.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Acts as its own refresh and load-more listener, and overrides refreshPage, pageLoadSucceed,
 * pageLoadFailed and onRequestFailed; the request handlers below drive these through
 * onRequestFailedLoading and dataLoaded.
 */
class IntegralShopActivity : BaseActivity(), IMultipleStatusPage, OnRefreshLoadMoreListener {

    companion object {
        /**
         * Intent key read in initData. A missing extra falls back to TYPE_INTEGRAL_SHOP_OFFICIAL,
         * and any value other than that constant is handled as the store mall, both for the title
         * and for the endpoint.
         */
        const val EXTRA_TYPE_INTEGRAL_SHOP = "com.quaritix.gph.extra.integralShopType"
        const val TYPE_INTEGRAL_SHOP_OFFICIAL = 16
        const val TYPE_INTEGRAL_SHOP_STORE = 17
        /**
         * View-type ids handed to each section adapter; initData caps the recycled-view pool per
         * id, so each kind of section keeps its own id.
         */
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_LIST_TITLE = 2
        private const val VIEW_TYPE_LIST = 3
        private const val VIEW_TYPE_EMPTY = 4

        /**
         * Intent key for the store id that the store endpoint sends as martId; a missing extra
         * becomes an empty string.
         */
        const val EXTRA_MART_ID = "com.quaritix.gph.extra.integralMartId"
    }

    /**
     * Holds one sub-adapter per section. It is created in initData, cleared and refilled by
     * updatePage on page 1, and gets one more grid section for each later page.
     */
    private lateinit var mDelegateAdapter: DelegateAdapter
    /**
     * Last page-1 response only; updatePage reads its data array, and later pages are appended to
     * the adapter without being merged into this model.
     */
    private var mIntegralShopModel: IntegralShopModel? = null
    private var mShopType = TYPE_INTEGRAL_SHOP_OFFICIAL
    private var mMartId = ""
    /**
     * Next page number to request. It starts at 1, refreshPage resets it, and only bindMoreList
     * advances it. Example: a first page of 10 goods moves it to 2, so the next load-more asks for
     * page 2.
     */
    private var mPage = 1
    /**
     * Page size sent as limit. It is also the threshold for "more pages exist": a page with at
     * least this many goods keeps load-more open, and a shorter one closes it.
     */
    private var mLimit = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData touches the synthetic view references. initData
        // must run before refreshPage because loading reads mShopType and mMartId and drives
        // srl_integral_shop.
        setContentView(R.layout.activity_integral_shop)
        //沉侵式状态栏
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(this.window)
        initData()
        refreshPage()
    }

    private fun initData() {
        iv_tool_bar_back.onClick {
            finish()
        }

        // The activity receives both callbacks, so pull-to-refresh calls refreshPage and load-more
        // calls loadPage.
        srl_integral_shop.setOnRefreshLoadMoreListener(this)

        mShopType = intent.getIntExtra(EXTRA_TYPE_INTEGRAL_SHOP, TYPE_INTEGRAL_SHOP_OFFICIAL)
        mMartId = intent.getStringExtra(EXTRA_MART_ID) ?: ""
        //标题
        tv_tool_bar_title.text = if (mShopType == TYPE_INTEGRAL_SHOP_OFFICIAL) "积分商城" else "店铺商城"
        // VirtualLayoutManager lets each section adapter bring its own layout helper: linear for
        // the banner, title and empty notice, and a two-column grid for goods.
        val virtualLayoutManager = VirtualLayoutManager(this)
        rv_integral_shop.layoutManager = virtualLayoutManager
        // The true flag tells DelegateAdapter that sub-adapters report consistent item view types,
        // which is what lets the VIEW_TYPE_* ids share the pool configured below.
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, true)
        rv_integral_shop.adapter = mDelegateAdapter

        // The pool keeps at most one spare header, title and empty view each, and up to ten goods
        // cells, the same as mLimit items per page.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        rv_integral_shop.setRecycledViewPool(recycledViewPool)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_HEADER, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST_TITLE, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_EMPTY, 1)
        recycledViewPool.setMaxRecycledViews(VIEW_TYPE_LIST, 10)


    }

    /**
     * Used for the first load and for pull-to-refresh. Marking no-more-data blocks load-more until
     * bindMoreList sees a full page and clears the mark.
     */
    override fun refreshPage() {
        mPage = 1
        srl_integral_shop.setNoMoreData(true)
        loadPage()
    }

    /**
     * Null or empty messages are not shown. The indicator that stops depends on mPage: on page 1
     * the refresh ends, otherwise the load-more ends. This relies on mPage still holding the page
     * that failed, which holds because it only advances after a successful bind.
     */
    override fun pageLoadFailed(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showMsg(errorMsg)
        }
        //结束刷新
        if (mPage == 1) {
            srl_integral_shop.finishRefresh(true)
        } else {
            srl_integral_shop.finishLoadMore(true)
        }
    }

    /**
     * Runs after dataLoaded has stored a page-1 model and rebuilds the list from it.
     */
    override fun pageLoadSucceed() {
        updatePage()
    }

    /**
     * The detail request's flag gets a fixed message and leaves the refresh indicators alone. Any
     * other url, such as the two list flags, goes through pageLoadFailed so the right indicator is
     * finished.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        when (url) {
            "/good/getGoodDetailgetGoodDetail" -> {
                showMsg("积分不足")
            }
            else -> {
                this.pageLoadFailed(msg)
            }
        }
    }

    /**
     * 加载页面
     */
    private fun loadPage() {
        // Only the exact official constant selects the general list; every other type value sends
        // the store request with mMartId.
        if (mShopType == TYPE_INTEGRAL_SHOP_OFFICIAL) {
            requestIntegralShopAPI()
        } else {
            requestStoreIntegralShopAPI()
        }
    }

    /**
     * Called by the list success handlers on code 0. Page 1 replaces the whole screen through
     * updatePage, and later pages finish load-more and then append. Example with mLimit 10: a
     * second page of 10 finishes normally and keeps load-more open, while a page of 4 or a null
     * array ends with no more data.
     */
    internal fun dataLoaded(data: IntegralShopModel) {
        if (mPage == 1) {
            //刷新
            srl_integral_shop.finishRefresh(true)
            mIntegralShopModel = data
            pageLoadSucceed()
        } else {
            //加载
            val more = data.data
            if (more != null && more.size >= mLimit) {
                srl_integral_shop.finishLoadMore(true)
            } else {
                srl_integral_shop.finishLoadMoreWithNoMoreData()
            }
            // A null array adds no section, so mPage is not advanced and the same page would be
            // requested again.
            if (more != null) {
                bindMoreList(more)
            }
        }

    }


    /**
     * 更新页面
     */
    private fun updatePage() {
        // A null model or null data array returns before clearing, so whatever list is already
        // shown stays on screen; the refresh indicator was already finished in dataLoaded.
        if (mIntegralShopModel == null) {
            return
        }
        // After this check every section is removed, and then the banner and title are re-added
        // before either the goods grid or, for an empty array, the empty notice. DelegateAdapter
        // lays sections out in the order they were added, so this order sets the order on screen.
        val data = mIntegralShopModel?.data ?: return

        //清空列表
        mDelegateAdapter.clear()

        //头部广告
        bindHeaderBanner()
        //兑换清单标题
        bindListTitle()

        //内容
        if (data.isEmpty()) {
            //没有内容
            bindEmptyProduct()
        } else {
            // Page-1 goods go through the same binder as later pages, which also sets the
            // load-more state and moves mPage from 1 to 2.
            bindMoreList(data)
        }

    }


    //头部广告
    private fun bindHeaderBanner() {
        // Single-item section whose image depends only on mShopType, so it needs no response data.
        val headerBannerAdapter = object : BaseDelegateAdapter(
            this@IntegralShopActivity,
            LinearLayoutHelper(),
            R.layout.layout_integral_shop_header_banner,
            1,
            VIEW_TYPE_HEADER
        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Picks the official or the store banner with the same type test that loadPage
                // uses for choosing the endpoint.
                holder.setImageResource(
                    R.id.iv_integral_shop_header_banner,
                    if (mShopType == TYPE_INTEGRAL_SHOP_OFFICIAL) {
                        R.mipmap.img_integral_banner_official
                    } else {
                        R.mipmap.img_integral_banner_shop
                    }
                )

            }
        }
        //添加到适配器
        mDelegateAdapter.addAdapter(headerBannerAdapter)
    }

    //兑换清单标题
    private fun bindListTitle() {
        // Single-item title section that also carries the entry points to the user's points and to
        // the exchange history.
        val listTitleAdapter = object : BaseDelegateAdapter(
            this@IntegralShopActivity,
            LinearLayoutHelper(),
            R.layout.layout_integral_shop_list_title,
            1,
            VIEW_TYPE_LIST_TITLE
        ) {

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // The title icon colour follows mShopType in the same way as the banner.
                holder.setImageResource(
                    R.id.iv_integral_shop_list_title,
                    if (mShopType == TYPE_INTEGRAL_SHOP_OFFICIAL) {
                        R.mipmap.ic_integral_exchange_violet
                    } else {
                        R.mipmap.ic_integral_exchange_red
                    }
                )
                //我的积分
                holder.getView<View>(R.id.v_integral_shop_header_mine).onClick {
                    // Each entry opens its screen only when the network is available and otherwise
                    // shows the no-network toast without navigating.
                    if (!NetworkHelper.isNetworkAvailable(this@IntegralShopActivity)) {
                        ToastHelper.showNoNetwork(this@IntegralShopActivity)
                        return@onClick
                    }
                    this@IntegralShopActivity.startActivity<IntegralMineActivity>()
                }
                //积分兑换记录
                holder.getView<View>(R.id.v_integral_shop_header_record).onClick {
                    if (!NetworkHelper.isNetworkAvailable(this@IntegralShopActivity)) {
                        ToastHelper.showNoNetwork(this@IntegralShopActivity)
                        return@onClick
                    }
                    this@IntegralShopActivity.startActivity<IntegralRecordActivity>()
                }
            }
        }
        //添加到适配器
        mDelegateAdapter.addAdapter(listTitleAdapter)
    }

    /**
     * 更多列表
     */
    private fun bindMoreList(data: Array<IntegralShopModel.Data>) {
        //首先判断首页能否再上拉加载
        if (data.size >= mLimit) {
            // A full page (size >= mLimit) re-enables load-more and clears the no-more-data mark
            // set by refreshPage; a shorter page sets the mark. Example: 10 goods with mLimit 10
            // keeps loading open, and 7 goods closes it.
            srl_integral_shop.setEnableLoadMore(true)
            srl_integral_shop.setNoMoreData(false)
        } else {
            srl_integral_shop.setNoMoreData(true)
        }
        // The grid has two columns, a 16dp margin on the left, top and right but none at the
        // bottom, and 12dp gaps both ways. Auto-expand is off, so a lone item in the last row
        // keeps one column's width.
        val margin = ViewHelper.dip2px(this, 16f).toInt()
        val layoutHelperSellOut = GridLayoutHelper(2)
        layoutHelperSellOut.setMargin(margin, margin, margin, 0)
        layoutHelperSellOut.setPadding(0, 0, 0, 0)
        layoutHelperSellOut.setVGap(ViewHelper.dip2px(this, 12f).toInt())
        layoutHelperSellOut.setHGap(ViewHelper.dip2px(this, 12f).toInt())
        layoutHelperSellOut.setBgColor(Color.TRANSPARENT)
        layoutHelperSellOut.setAutoExpand(false)

        //商品列表
        val moreListAdapter = object : BaseDelegateAdapter(
            this@IntegralShopActivity,
            layoutHelperSellOut,
            R.layout.layout_integral_shop_list,
            data.size,
            VIEW_TYPE_LIST
        ) {
            // The anonymous adapter captures this page's array and declares data.size items, so
            // position indexes within this page only. Each page therefore becomes its own grid
            // section.
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // The picture is loaded from picImg into the cell's ImageView. A null goodName
                // shows as empty text, and minIntegration is shown in its string form.
                Glide.with(this@IntegralShopActivity.baseContext)
                    .load(data[position].picImg)
                    .into(holder.getView<ImageView>(R.id.iv_integral_shop_list_item))

                holder.setText(R.id.tv_integral_shop_list_title, data[position].goodName ?: "")
                    .setText(
                        R.id.tv_integral_shop_list_value,
                        data[position].minIntegration.toString()
                    )


                // Reads the stored token under "token", with an empty default. With no token the
                // tap opens the login screen, or shows the no-network toast when offline, and
                // stops. Otherwise the token goes with the detail request for this page's item.
                holder.itemView.onClick {
                    //判断是否登录
                    val token = SharedPreferencesUtils.getParam(
                        this@IntegralShopActivity.baseContext,
                        "token",
                        ""
                    ).toString()
                    if (token.isEmpty()) {
                        //跳转登录
                        if (!NetworkHelper.isNetworkAvailable(this@IntegralShopActivity)) {
                            ToastHelper.showNoNetwork(this@IntegralShopActivity)
                        } else {
                            this@IntegralShopActivity.startActivity<LoginYZMActivity>()
                        }
                        return@onClick
                    }
                    //请求详情
                    requestIntegralGoodDetailAPI(data, position, token)
                }

            }
        }
        // mPage advances after the section is added, on page 1 and on appended pages alike, so the
        // next onLoadMore requests the following page.
        mDelegateAdapter.addAdapter(moreListAdapter)
        //页码自加
        mPage += 1
    }

    /**
     * 空
     */
    private fun bindEmptyProduct() {
        // An empty first page still enables load-more. Because bindMoreList never ran, mPage stays
        // at 1, so a load-more from here requests page 1 again and dataLoaded treats the answer as
        // a refresh.
        srl_integral_shop.setEnableLoadMore(true)

        val layoutHelperEmpty = LinearLayoutHelper()
        val emptyProductAdapter = object : BaseDelegateAdapter(
            this@IntegralShopActivity,
            layoutHelperEmpty,
            R.layout.layout_integral_empty,
            1,
            VIEW_TYPE_EMPTY
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_integral_empty_hint, "暂无可兑换商品")
            }
        }
        //添加到适配器
        mDelegateAdapter.addAdapter(emptyProductAdapter)
    }


    /**
     * 请求积分请求结果
     */
    private fun requestIntegralShopAPI() {
        //结果定义
        val integralShopResultFlag = "/userintegration/integrationGoodList"
        //参数
        val params = arrayOf(
            "page" to mPage.toString(),
            "limit" to mLimit.toString()
        )
        // The request is sent only when obtainContext returns non-null, and the success branches
        // check it again before acting, in case it has become null by the time the response
        // arrives.
        val context = obtainContext()
        context?.apply {
            //执行请求
            val requestParams = RequestParams()
            for (item in params) requestParams.put(item.first, item.second)
            // The response is handled in stages: reject an empty body, log and cache it, parse it,
            // then branch on the server's code. Every failure branch passes false to
            // onRequestFailedLoading.
            HttpUtil.get(
                REQUEST_HOST + integralShopResultFlag,
                requestParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        val handler = this
                        context.apply {
                            if (content == null || content.isEmpty()) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralShopResultFlag,
                                    getString(ResR.string.str_data_null),
                                    false
                                )
                                return
                            }
                            Log.e(integralShopResultFlag, content)
                            //缓存请求
                            cacheAPI(handler, integralShopResultFlag, content)
                            // The same body is parsed twice. ResponseModel supplies code and msg
                            // for branching, and IntegralShopModel supplies the goods array handed
                            // to dataLoaded.
                            val gson = Gson()
                            val publicModel: ResponseModel? =
                                gson.fromJson(content, ResponseModel::class.java)
                            val requestResultModel =
                                gson.fromJson(content, IntegralShopModel::class.java)
                            if (publicModel == null) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralShopResultFlag,
                                    getString(ResR.string.str_data_error) + content,
                                    false
                                )
                                return
                            } else {
                                // Code 401 reports the failure with its code and then calls
                                // onTokenLose. 500 goes to on500Error with -1, any other non-zero
                                // code reports failure with that code, and only 0 delivers data.
                                if (publicModel.code == 401) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        integralShopResultFlag,
                                        publicModel.msg,
                                        false,
                                        publicModel.code
                                    )
                                    onTokenLose()
                                } else if (publicModel.code == 500) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    if (false) {
                                        WaitingLayerUtils.waitingDismiss()
                                    }
                                    on500Error(integralShopResultFlag, publicModel.msg, -1)
                                } else if (publicModel.code != 0) {
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        integralShopResultFlag,
                                        publicModel.msg,
                                        false,
                                        publicModel.code
                                    )
                                } else {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    if (false) {
                                        WaitingLayerUtils.waitingDismiss()
                                    }
                                    //返回正常
                                    dataLoaded(requestResultModel)
                                }

                            }
                        }


                    }

                    // On a transport failure the message depends on whether the network is
                    // reachable when the failure arrives. Both cases end in the same failure path
                    // for this flag.
                    override fun onFailure(error: Throwable, content: String?) {
                        super.onFailure(error, content)
                        Log.e("onFailure", content ?: "")
                        context.apply {
                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralShopResultFlag,
                                    getString(ResR.string.str_no_network),
                                    false
                                )
                            } else {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralShopResultFlag,
                                    getString(ResR.string.str_server_no_response),
                                    false
                                )
                            }
                        }

                    }
                })


        }
    }

    /**
     * 请求店铺积分商城
     */
    private fun requestStoreIntegralShopAPI() {
        //结果定义
        val storeIntegralShopResultFlag = "/userintegration/integrationAdmartGoodList"
        //参数
        val params = arrayOf(
            "martId" to mMartId,
            "page" to mPage.toString(),
            "limit" to mLimit.toString()
        )
        // Same flow as requestIntegralShopAPI, but this endpoint also takes martId, which is sent
        // as an empty string when no store id extra was given.
        val context = obtainContext()
        context?.apply {
            //执行请求
            val requestParams = RequestParams()
            for (item in params) requestParams.put(item.first, item.second)
            HttpUtil.get(
                REQUEST_HOST + storeIntegralShopResultFlag,
                requestParams,
                object : AsyncHttpResponseHandler() {
                    // Empty body, null parse, 401, 500 and other non-zero codes are handled
                    // exactly as in the general list request, under this endpoint's own flag, so
                    // onRequestFailed routes them to pageLoadFailed.
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        val handler = this
                        context.apply {
                            if (content == null || content.isEmpty()) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    storeIntegralShopResultFlag,
                                    getString(ResR.string.str_data_null),
                                    false
                                )
                                return
                            }
                            Log.e(storeIntegralShopResultFlag, content)
                            //缓存请求
                            cacheAPI(handler, storeIntegralShopResultFlag, content)
                            val gson = Gson()
                            val publicModel: ResponseModel? =
                                gson.fromJson(content, ResponseModel::class.java)
                            val requestResultModel =
                                gson.fromJson(content, IntegralShopModel::class.java)
                            if (publicModel == null) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    storeIntegralShopResultFlag,
                                    getString(ResR.string.str_data_error) + content,
                                    false
                                )
                                return
                            } else {
                                // Only code 0 with a live context reaches dataLoaded; the model is
                                // parsed from the same body as the code.
                                if (publicModel.code == 401) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        storeIntegralShopResultFlag,
                                        publicModel.msg,
                                        false,
                                        publicModel.code
                                    )
                                    onTokenLose()
                                } else if (publicModel.code == 500) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    if (false) {
                                        WaitingLayerUtils.waitingDismiss()
                                    }
                                    on500Error(storeIntegralShopResultFlag, publicModel.msg, -1)
                                } else if (publicModel.code != 0) {
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        storeIntegralShopResultFlag,
                                        publicModel.msg,
                                        false,
                                        publicModel.code
                                    )
                                } else {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    if (false) {
                                        WaitingLayerUtils.waitingDismiss()
                                    }
                                    //返回正常
                                    dataLoaded(requestResultModel)
                                }

                            }
                        }


                    }

                    // Transport failure reports either no network or no server response, with
                    // false like the other list failures.
                    override fun onFailure(error: Throwable, content: String?) {
                        super.onFailure(error, content)
                        Log.e("onFailure", content ?: "")
                        context.apply {
                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    storeIntegralShopResultFlag,
                                    getString(ResR.string.str_no_network),
                                    false
                                )
                            } else {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    storeIntegralShopResultFlag,
                                    getString(ResR.string.str_server_no_response),
                                    false
                                )
                            }
                        }

                    }
                })


        }
    }


    /**
     * 请求商品详情
     */
    internal fun requestIntegralGoodDetailAPI(
        data: Array<IntegralShopModel.Data>,
        position: Int,
        token: String
    ) {
        //结果定义
        val integralGoodDetailResultFlag =
            "/good/getGoodDetailgetGoodDetail"
        //参数
        val params = arrayOf(
            "goodId" to (data[position].goodId ?: ""),
            "token" to token
        )
        // Unlike the list requests, this one shows a waiting layer before sending and passes true
        // in every call to onRequestFailedLoading. The goodId parameter falls back to an empty
        // string when the item has none.
        val context = obtainContext()
        context?.apply {
            WaitingLayerUtils.waitingShow(context)
            //执行请求
            val requestParams = RequestParams()
            for (item in params) requestParams.put(item.first, item.second)
            HttpUtil.get(
                REQUEST_HOST + integralGoodDetailResultFlag,
                requestParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        val handler = this
                        context.apply {
                            if (content == null || content.isEmpty()) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralGoodDetailResultFlag,
                                    getString(ResR.string.str_data_null),
                                    true
                                )
                                return
                            }
                            Log.e(integralGoodDetailResultFlag, content)
                            //缓存请求
                            cacheAPI(handler, integralGoodDetailResultFlag, content)
                            val gson = Gson()
                            val publicModel: ResponseModel? =
                                gson.fromJson(content, ResponseModel::class.java)
                            // Both parses use ResponseModel, and only code and msg are read from
                            // it; the detail body is not shown here.
                            val requestResultModel =
                                gson.fromJson(content, ResponseModel::class.java)
                            if (publicModel == null) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralGoodDetailResultFlag,
                                    getString(ResR.string.str_data_error) + content,
                                    true
                                )
                                return
                            } else {
                                // 401 reports the failure and calls onTokenLose; other non-zero
                                // codes report the failure with their code. onRequestFailed turns
                                // all of these into the fixed message for this flag.
                                if (publicModel.code == 401) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        integralGoodDetailResultFlag,
                                        publicModel.msg,
                                        true,
                                        publicModel.code
                                    )
                                    onTokenLose()
                                } else if (publicModel.code == 500) {
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    WaitingLayerUtils.waitingDismiss()
                                    // A 500 answer dismisses the waiting layer before handing the
                                    // message to on500Error.
                                    on500Error(integralGoodDetailResultFlag, publicModel.msg, -1)
                                } else if (publicModel.code != 0) {
                                    this@IntegralShopActivity.onRequestFailedLoading(
                                        integralGoodDetailResultFlag,
                                        publicModel.msg,
                                        true,
                                        publicModel.code
                                    )
                                } else {
                                    // On code 0 the waiting layer is dismissed, and the network is
                                    // checked once more before the detail screen opens with the
                                    // item's goodId under the key goodId.
                                    if (obtainContext() == null) {
                                        return
                                    }
                                    //结束加载动画
                                    WaitingLayerUtils.waitingDismiss()
                                    //返回正常
                                    if (!NetworkHelper.isNetworkAvailable(this@IntegralShopActivity)) {
                                        ToastHelper.showNoNetwork(this@IntegralShopActivity)
                                        return
                                    }
                                    this@IntegralShopActivity.startActivity<IntegralProductDetailActivity>(
                                        "goodId" to data[position].goodId
                                    )
                                }

                            }
                        }


                    }

                    // Transport failure picks the no-network or the no-response message; either
                    // way onRequestFailed shows its fixed detail message rather than ending a
                    // refresh.
                    override fun onFailure(error: Throwable, content: String?) {
                        super.onFailure(error, content)
                        Log.e("onFailure", content ?: "")
                        context.apply {
                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralGoodDetailResultFlag,
                                    getString(ResR.string.str_no_network),
                                    true
                                )
                            } else {
                                this@IntegralShopActivity.onRequestFailedLoading(
                                    integralGoodDetailResultFlag,
                                    getString(ResR.string.str_server_no_response),
                                    true
                                )
                            }
                        }

                    }
                })


        }
    }

    /**
     * Pull-to-refresh always restarts from page 1 and rebuilds every section.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshPage()
    }

    /**
     * Load-more does not reset anything. It requests whatever page mPage holds after the last
     * bind, using the same endpoint choice as a refresh.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage()
    }

}
