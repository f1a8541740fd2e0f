/*
 * Shows the detail page of a points-exchange product whose id comes from the "goodId" intent
 * extra. onCreate calls bindData, which sizes the title bar and banner, wires the two-page
 * TBLayout and the scroll listener, loads the HTML description into a WebView, sets click
 * listeners, and then calls refreshPage. refreshPage shows the waiting layer, checks the network
 * and requests the product detail through a response handler that is given this activity.
 * onPageLoaded fills the banner, price, badge, shop and status views. The spec dialog, the share
 * dialog and the shop link all stay inert until productDetailBean and its data are non-null.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bumptech.glide.Glide
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.main.home.activity.StoreHomePageActivity
import com.quaritix.gph.main.home.view.GradationScrollView
import com.quaritix.gph.main.home.view.TBLayout
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.utils.CustomImageView
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.StatusBarUtils
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.gph.widget.IntegralSpecDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.umeng.analytics.MobclickAgent

import java.util.LinkedList

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as its own scroll listener for the header scroll view, as the pull and page-change listener
 * of TBLayout, and as the multiple-status page that shows or hides the load-failed layer and the
 * waiting layer.
 */
class IntegralProductDetailActivity : BaseActivity(), GradationScrollView.ScrollViewListener, TBLayout.OnPullListener, TBLayout.OnPageChangedListener, IMultipleStatusPage {

    companion object {
        /**
         * View type passed to RecommendDelegateAdapter for the recommended-products section.
         */
        private const val RECOMMEND_VIEW_TYPE : Int = 1
    }

    /**
     * Both the adapter and its list of sub-adapters are created again on every bindRecommendViews
     * call, so nothing carries over from a previous binding.
     */
    private var delegateAdapter: DelegateAdapter? = null
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null
    // 布局管理器
    private lateinit var layoutManager: VirtualLayoutManager

    private var goodId: String? = null
    /**
     * Sent to the store page as the "admartId" extra; the shown code reads it but does not assign
     * it.
     */
    internal var adMartId:String? =null
    private var mHeaderContent: LinearLayout? = null
    private var webSettings: WebSettings? = null
    /**
     * Replaced by a new list in bindLoopViews; the banner page counter reads its size.
     */
    private var imgUrls = ArrayList<String>() //轮播Url集合
    /**
     * Title-bar height, read again on every scroll event and used as the distance over which the
     * bar fades in.
     */
    private var height = 0
    /**
     * Null until detail data is available; the spec dialog, the share dialog and the shop link all
     * check it before doing anything.
     */
    internal var productDetailBean: ProductDetailBean? = null
    internal var goodRecommendBean: GoodRecommendBean? = null

    /** 积分商品Dialog */
    private var mIntegralSpecDialog: IntegralSpecDialog? = null
    /**
     * Cleared while a spec dialog is open and set again by the dialog's dismiss listener, so
     * repeated taps open only one dialog.
     */
    private var mIsCanShowShopDialog = true

    /** 分享窗 */
    internal var mShareDialog: BaseNiceDialog? = null
    /**分享辅助类 */
    private var mShareHelper: ShareWebPageHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_product_detail)
        // Fresco is initialized every time this activity is created, after the layout has been
        // set.
        Fresco.initialize(this)

        //初始化透明状态栏
        StatusBarUtil.setImgTransparent(this)
        bindData()
    }

    private fun bindData() {
        // Without the extra, none of the binding below runs, so no listeners are attached and no
        // request is made.
        val goodId = intent.getStringExtra("goodId")
        if(goodId!=null) {
            // goodId must be stored before bindWebViews, which builds the detail URL from it with
            // a non-null assertion.
            this.goodId =  goodId
            resizeTitleBar()
            resizeBanner()
            bindTab()
            bindWebViews()
            bindListeners()
            // Runs last so that the retry and other listeners are already attached when loading
            // starts.
            refreshPage()
        }
    }

    private fun resizeTitleBar() {
        val lp = findViewById<LinearLayout>(R.id.ll_offset).layoutParams as LinearLayout.LayoutParams
        // Pulls the bar up by a quarter of the status-bar height; a 96 px status bar gives a top
        // margin of -24 px.
        lp.setMargins(0, -StatusBarUtils.getStatusBarHeight(this) / 4, 0, 0)
        findViewById<LinearLayout>(R.id.ll_offset).layoutParams = lp
    }

    private fun bindTab() {
        findViewById<RecyclerView>(R.id.ry_products).let {
            // Keeps the recommendation list from taking focus, which can make an enclosing scroll
            // view jump to it.
            it.isFocusable = false
        }

        // The first child of the header scroll view must be a LinearLayout; its height is what
        // headerFootReached compares against.
        mHeaderContent = findViewById<GradationScrollView>(R.id.header)?.getChildAt(0) as LinearLayout
        findViewById<View>(R.id.view_line_1).visibility = View.GONE
        findViewById<View>(R.id.view_line_2).visibility = View.GONE
        findViewById<TBLayout>(R.id.tblayout).setOnPullListener(this)
        findViewById<TBLayout>(R.id.tblayout).setOnContentChangeListener(this)
        findViewById<GradationScrollView>(R.id.header).setScrollViewListener(this)
    }

    private fun bindListeners() {
        // Tapping the failure layer retries the whole load.
        findViewById<FrameLayout>(R.id.tv_product_detail_load_failed).onClick {
            refreshPage()
        }

        findViewById<ImageView>(R.id.iv_share).onClick {
            shareDialog()
        }

        findViewById<RelativeLayout>(R.id.iv_good_detai_back).onClick {
            // Back closes the page whether or not detail data has loaded.
            finish()
        }

        findViewById<TextView>(R.id.choose_guige).onClick {
            showIntegralSpecDialog()
        }

        // 点击跳转到店铺
        findViewById<RelativeLayout>(R.id.rl_goodseeler).onClick {
            // Opens the store page only after detail data exists, and resets the saved
            // "storePosition" preference to "0" first.
            if(productDetailBean !=null && productDetailBean!!.data!=null) {
                val intent = Intent(this@IntegralProductDetailActivity, StoreHomePageActivity::class.java)
                SharedPreferencesUtils.setParam(this@IntegralProductDetailActivity, "storePosition", "0")
                intent.putExtra("admartId",adMartId)
                startActivity(intent)

            }
        }

        findViewById<TextView>(R.id.tv_integral_product_detail_exchange).onClick {
            showIntegralSpecDialog()
        }
    }


    private fun resizeBanner() {
        //动态设置banner的宽高，长宽为正方形以屏幕宽为基准
        val loopParams = findViewById<FrameLayout>(R.id.fl_banner).layoutParams
        // Makes the banner square at screen width, so a 1080 px wide screen gives a 1080 × 1080
        // banner.
        loopParams.height = resources.displayMetrics.widthPixels
        loopParams.width = resources.displayMetrics.widthPixels
        findViewById<FrameLayout>(R.id.fl_banner).layoutParams = loopParams
    }

    override fun refreshPage() {
        // An existing waiting layer is dismissed before a new one is shown, so repeated refreshes
        // leave only one on screen.
        if (WaitingLayerUtils.isShowing()) {
            WaitingLayerUtils.waitingDismiss()
        }
        WaitingLayerUtils.waitingShow(this)

        // When offline, the failure layer is shown and pageLoadFailed shows the no-network message
        // and hides the waiting layer; no request is sent.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.tv_product_detail_load_failed).visibility = View.VISIBLE
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }

        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message shows nothing, but the waiting layer is still dismissed.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            this@IntegralProductDetailActivity.showMsg(errorMsg)
        }
        WaitingLayerUtils.waitingDismiss()
    }

    override fun pageLoadSucceed() {
        findViewById<FrameLayout>(R.id.tv_product_detail_load_failed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_product_details_group).startLayoutAnimation()
        WaitingLayerUtils.waitingDismiss()
    }

    /**
     * The header counts as scrolled to its end once scrollY plus the viewport height reaches the
     * content height; for example, 1200 + 1800 ≥ 3000.
     */
    override fun headerFootReached(event: MotionEvent) =
            findViewById<GradationScrollView>(R.id.header).scrollY + findViewById<GradationScrollView>(R.id.header).height >= mHeaderContent!!.height

    /**
     * The footer counts as at its top only when its scroll offset is exactly 0.
     */
    override fun footerHeadReached(event: MotionEvent) =
            (findViewById<GradationScrollView>(R.id.footer).scrollY == 0)

    override fun onPageChanged(page: Int) {
        when (page) {
            TBLayout.SCREEN_HEADER -> {
                Log.d("mHeader.getScrollY()112", "SCREEN_HEADER")
                findViewById<View>(R.id.view_line_1).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_2).visibility = View.GONE
            }
            TBLayout.SCREEN_FOOTER -> {
                Log.d("mHeader.getScrollY()113", "SCREEN_FOOTER")
                findViewById<View>(R.id.view_line_1).visibility = View.GONE
                findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
            }
        }
    }

    override fun onScrollChanged(scrollView: GradationScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
        Log.e("GradationScrollViewsss", "" + y)
        // The fade distance is the current height of the title-bar container.
        height = findViewById<RelativeLayout>(R.id.ll_good_details).height
        // At or above the top, the bar is fully transparent and both lines are hidden; the title
        // text colours keep whatever alpha was last set.
        if (y <= 0) {
            findViewById<View>(R.id.view_line_1).visibility = View.GONE
            findViewById<View>(R.id.view_line_2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_good_details).setBackgroundColor(Color.argb(0, 255, 255, 255))
        } else if (1 <= y && height >= y) {
            //第一个参数的范围应该在0到255之间
            val f = 255 * (y.toFloat() / height)
            findViewById<TextView>(R.id.tv_good_detail_title_good).setTextColor(
                    Color.argb(f.toInt(), 1, 24, 28))
            findViewById<TextView>(R.id.tv_good_detail_title_detail).setTextColor(
                    Color.argb(f.toInt(), 1, 24, 28))
            findViewById<View>(R.id.view_line_1).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_good_details).setBackgroundColor(Color.argb(f.toInt(), 255, 255, 255))
        } else {
            findViewById<RelativeLayout>(R.id.ll_good_details).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * 请求失败
     *
     * @param url        请求的url地址
     * @param msg        错误信息
     * @param jsonCode   json状态码
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // Only the product-detail endpoint shows the failure layer; other URLs just pass their
        // message on to pageLoadFailed.
        when (url) {
            "/good/getGoodDetailgetGoodDetail" -> {
                findViewById<FrameLayout>(R.id.tv_product_detail_load_failed).visibility = View.VISIBLE
            }
            else -> {
                // do nothing
            }
        }

        pageLoadFailed(msg)
    }

    /**
     * A 500 on the detail request shows the server message, or a fixed fallback string, and then
     * closes the page; other URLs get the base handling.
     */
    override fun on500Error(url: String, msg: String?, jsonCode: Int) {
        when (url){
            "/good/getGoodDetailgetGoodDetail" -> {
                pageLoadFailed(msg?: "积分不足")
                finish()
            }
            else -> {
                super.on500Error(url, msg, jsonCode)
            }
        }
    }

    /**
     * 拉取数据
     */
    private fun loadPage() {
        requestProductAPI()
    }

    /**
     * Hides the failure and waiting layers first, then binds the data; recommendations are bound
     * separately through bindRecommendViews.
     */
    internal fun onPageLoaded(productDetailBean: ProductDetailBean) {
        pageLoadSucceed()
        bindLoopViews(productDetailBean)
        bindProductStatusViews(productDetailBean)
    }

    private fun bindLoopViews(productDetailBean: ProductDetailBean) {
        // A new list is made on each load so the counter matches the current images; each element
        // is cast to Data.Image to read its picImg.
        imgUrls = ArrayList<String>()
        for (i in 0 until productDetailBean.data.image.size)
            imgUrls.add((productDetailBean.data.image[i] as ProductDetailBean.Data.Image).picImg)
        findViewById<ConvenientBanner<String>>(R.id.vp_item_goods_img)
                .setPages(LoopViewHolderCreator, imgUrls)

        // banner计数器
        findViewById<TextView>(R.id.tv_banner).text = "1/" + imgUrls.size
        findViewById<ConvenientBanner<String>>(R.id.vp_item_goods_img).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // position is zero-based, so the third image shows "3/5" when there are five
                // images.
                findViewById<TextView>(R.id.tv_banner).text = (position + 1).toString() + "/" + imgUrls.size
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Shows the points range as minimum "~" maximum; for example, 100 and 300 give "100~300
        // 积分".
        findViewById<TextView>(R.id.tv_detail_price).text = productDetailBean.data.good.minIntegration.toString() + "~" + productDetailBean.data.good.maxIntegration + " 积分"
        // Self-operated goods (self == 1) show the goods_icon_zi badge, and the first three
        // characters of the name are made transparent so the visible name starts after the badge.
        if (productDetailBean.data.good.self == 1) {
            findViewById<ImageView>(R.id.imageView5).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView5).setBackgroundResource(R.mipmap.goods_icon_zi)
            val ss = SpannableStringBuilder("缩进缩" + productDetailBean.data.good.goodName)
            val color = ForegroundColorSpan(Color.TRANSPARENT)
            ss.setSpan(color, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_product_name).text = ss
        } else {
            setStar(productDetailBean)
        }
        // A null or empty introduction hides the intro view; otherwise the text is shown with a
        // fixed prefix.
        if (productDetailBean.data.good.introduce == null) {
            findViewById<TextView>(R.id.tv_product_intro).visibility = View.GONE
        } else if (productDetailBean.data.good.introduce == "") {
            findViewById<TextView>(R.id.tv_product_intro).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_product_intro).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_intro).text = "商品介绍:" + productDetailBean.data.good.introduce
        }


        findViewById<TextView>(R.id.tv_product_stocks).text = "剩余：" + productDetailBean.data.good.stocks
        val salesCounts = productDetailBean.data.good.salesVolume
        // Only a negative sales count hides the sales view, so zero is still shown.
        if (salesCounts < 0)
            findViewById<TextView>(R.id.tv_product_sales).visibility = View.GONE
        else
            findViewById<TextView>(R.id.tv_product_sales).text = "销量：" + salesCounts

        // 店铺名称
        findViewById<TextView>(R.id.tv_seeler).text = productDetailBean.data.good.admartName
        // 在售商品
        findViewById<TextView>(R.id.tv_seeling_no).text = "" + productDetailBean.data.admartGoodCount

        if (productDetailBean.data.good.log != null) {
            // Only a value containing an http or https scheme is loaded as the shop logo; anything
            // else shows the placeholder image.
            if (productDetailBean.data.good.log!!.contains("http://") || productDetailBean.data.good.log!!.contains("https://"))
                Glide.with(baseContext)
                        .load(productDetailBean.data.good.log)
                        .into(findViewById<CustomImageView>(R.id.iv_seeler))

            else
                Glide.with(baseContext)
                        .load(R.mipmap.img_placeholder)
                        .into(findViewById<CustomImageView>(R.id.iv_seeler))

        } else {
            Glide.with(baseContext)
                    .load(R.mipmap.img_placeholder)
                    .into(findViewById<CustomImageView>(R.id.iv_seeler))
        }

        // 运费
        var yf = "不包邮"
        // Only freeShipping == 1 switches the label to free shipping; every other value keeps the
        // default.
        if(productDetailBean.data.good.freeShipping == 1) {
            yf = "包邮"
        }
        findViewById<TextView>(R.id.tv_yf_free).text = "运费：$yf"
    }

    internal fun bindRecommendViews(goodRecommendBean: GoodRecommendBean) {
        mAdapters = LinkedList<DelegateAdapter.Adapter<*>>()
        // Starts the adapter list empty before the single recommendation section is added.
        mAdapters!!.clear()

        layoutManager = VirtualLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_products).let {
            it.layoutManager = layoutManager
        }
        val viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.ry_products).setRecycledViewPool(viewPool)
        // Lets the shared pool keep up to 30 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 30)
        delegateAdapter = DelegateAdapter(layoutManager, true)
        findViewById<RecyclerView>(R.id.ry_products).adapter = (delegateAdapter)

        // The recommendation section uses a linear layout helper and the vlayout_product item
        // layout, and it receives this activity for callbacks.
        val recommendAdapter = RecommendDelegateAdapter(this, goodRecommendBean, this, LinearLayoutHelper(), R.layout.vlayout_product, 1, RECOMMEND_VIEW_TYPE)
        mAdapters!!.add(recommendAdapter)
        delegateAdapter!!.setAdapters(mAdapters)

    }

    private fun bindProductStatusViews(productDetailBean: ProductDetailBean) {
        // 活动状态
        if (productDetailBean.data.good.activate == 0 || productDetailBean.data.good.showInShelve == 0) {
            findViewById<RelativeLayout>(R.id.rl_product_detail_invalid).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_integral_product_detail_exchange).visibility = View.GONE


        } else {
            findViewById<RelativeLayout>(R.id.rl_product_detail_invalid).visibility = View.GONE
            findViewById<TextView>(R.id.tv_integral_product_detail_exchange).visibility = View.VISIBLE

        }
    }

    private fun bindWebViews() {
        // The id is URL-encoded so that characters such as & or spaces cannot break the query
        // string.
        val detailUrl = "https://app.mall.example/detail/detail.html?goodid=" + Uri.encode(goodId!!)

        // The safe-browsing setting exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<WebView>(R.id.wv_detail).settings.safeBrowsingEnabled = false
        }
        findViewById<WebView>(R.id.wv_detail).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_detail).isFocusable = false
        findViewById<WebView>(R.id.wv_detail).loadUrl(detailUrl)
        webSettings = findViewById<WebView>(R.id.wv_detail).settings
        webSettings!!.loadWithOverviewMode = true
        webSettings!!.builtInZoomControls = true
        webSettings!!.setLoadsImagesAutomatically(true)
        webSettings!!.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Network images are blocked so the page text renders first; GoodsDetailWebViewClient
        // unblocks them when the page finishes loading.
        webSettings!!.blockNetworkImage = true
        webSettings!!.useWideViewPort = true
        // With no cache, the description is fetched from the network on every load.
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE

        findViewById<WebView>(R.id.wv_detail).webViewClient = GoodsDetailWebViewClient()

    }

    private fun setStar(productDetailBean: ProductDetailBean) {
        // Star 0 shows the plain name with no badge, stars 1–5 show the matching badge, and any
        // other value leaves the name view as it is.
        when (productDetailBean.data.good.star) {
            0 -> {//没有星（普通商品）
                findViewById<ImageView>(R.id.imageView5).visibility = View.GONE
                findViewById<TextView>(R.id.tv_product_name).text = productDetailBean.data.good.goodName
            }
            1 -> {
                setTitleBgRes(productDetailBean, R.mipmap.ic_star1)
            }
            2 -> {
                setTitleBgRes(productDetailBean, R.mipmap.ic_star2)
            }
            3 -> {
                setTitleBgRes(productDetailBean, R.mipmap.ic_star3)
            }
            4 -> {
                setTitleBgRes(productDetailBean, R.mipmap.ic_star4)
            }
            5 -> {
                setTitleBgRes(productDetailBean, R.mipmap.ic_star5)
            }
        }

    }

    /**
     * Shows the given badge resource and, as in the self-operated path, hides a three-character
     * prefix so the name starts beside the badge.
     */
    private fun setTitleBgRes(productDetailBean: ProductDetailBean, res: Int) {
        findViewById<ImageView>(R.id.imageView5).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageView5).setBackgroundResource(res)
        val ss = SpannableStringBuilder("缩进缩" + productDetailBean.data.good.goodName)
        val color = ForegroundColorSpan(Color.TRANSPARENT)
        ss.setSpan(color, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_product_name).text = ss

    }

    /**
     * 显示积分商品规格弹窗
     */
    private fun showIntegralSpecDialog() {
        // Requires the flag and loaded data; a new dialog is built on every open, and its dismiss
        // listener re-enables opening.
        if (mIsCanShowShopDialog && this.productDetailBean?.data != null) {
            mIsCanShowShopDialog = false
            mIntegralSpecDialog = IntegralSpecDialog.Builder(this@IntegralProductDetailActivity).create()
            mIntegralSpecDialog!!.setOnDismissListener {
                mIsCanShowShopDialog = true
            }
            mIntegralSpecDialog!!.requestSpecShow(productDetailBean!!)
        }
    }

    /**
     * 显示分享选择弹窗
     */
    private fun shareDialog() {
        // Sharing is offered only after detail data is present; the convert listener receives this
        // activity to handle the share choices.
        if (this.productDetailBean?.data != null) {
            NiceDialog.init()
                    .setLayoutId(R.layout.share_layout)
                    .setConvertListener(ShareDialogConvertListener(this))
                    .setDimAmount(0.3f)
                    .setShowBottom(true)
                    .show(supportFragmentManager)
        }
    }

    /**
     * 分享
     * @param platName platform.getName()
     */
    internal fun sharePlat(platName: String) {
        // The helper is created on first use and reused for later shares.
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.newInstance(this)
        }


        // The product image URL is moved from http to https before sharing, and the share link
        // carries goodId. mShareDialog must already be set, because it is dismissed with a
        // non-null assertion.
        mShareHelper!!.shareByPlat(productDetailBean!!.data.good.picImg.replace("http://", "https://"),
                "https://app.mall.example/share/goodDetail.html?goodId=$goodId",
                productDetailBean!!.data.good.goodName, resources.getString(R.string.share_product),
                platName, getString(R.string.mob_path_product))
        mShareDialog!!.dismiss()
    }

    /**
     * 分享到微信里
     * @param sceneSession 微信分享场景
     */
    internal fun shareWX(sceneSession: Int) {
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.newInstance(this)
        }

        // Registers with WeChat before sharing; sceneSession picks the WeChat target scene, and
        // the dialog is dismissed afterwards.
        mShareHelper!!.registerToWX().shareByWX(productDetailBean!!.data.good.picImg.replace("http://", "https://"),
                "https://app.mall.example/share/goodDetail.html?goodId=$goodId",
                productDetailBean!!.data.good.goodName, resources.getString(R.string.share_product),
                sceneSession, getString(R.string.mob_path_product))

        mShareDialog!!.dismiss()
    }

    /**
     * 请求商品详情
     */
    private fun requestProductAPI() {
        // The token comes from preferences with an empty default, and a missing goodId is sent as
        // an empty string.
        val params = arrayOf(
                "token" to (SharedPreferencesUtils.getParam(this, "token", "").toString()),
                "goodId" to (goodId?:""))

        // When obtainContext returns null, no request is sent.
        obtainContext()?.let {
            val requestParams = com.loopj.android.http.RequestParams().apply {
                params.forEach { (first, second) -> put(first, second) }
            }

            HttpUtil.get(REQUEST_HOST + "/good/getGoodDetailgetGoodDetail",
                    requestParams,
                    ProductDetailResponseHandler(
                            this,
                            "/good/getGoodDetailgetGoodDetail",
                            it,
                            false,
                            this))
        }
    }

    /**
     * 请求商品推荐
     */
    internal fun requestRecommendAPI(token:String) {
        // An empty token selects the anonymous endpoint, and any token selects the logged-in one;
        // both request page 1 with 9 items and the saved adcode.
        val url = if (token.isEmpty()) "/good/recommend" else "/good/recommendLogin"
        val paramsPos = arrayOf(
                "token" to token,
                "page" to ("1"),
                "limit" to ("9"),
                "adcode" to (SharedPreferencesUtils.getParam(this, "adCode", "").toString()))

        obtainContext()?.let {
            val params = com.loopj.android.http.RequestParams().apply {
                paramsPos.forEach { (first, second) -> put(first, second) }
            }

            HttpUtil.get(REQUEST_HOST + url, params,
                    RecommendResponseHandler(
                            this,
                            url,
                            it,
                            false,
                            this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the start of the page to Umeng analytics, paired with onPause.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 33 is passed on as this activity's own result code.
        if (requestCode == 33) {
            setResult(resultCode)
        }
    }
    /**
     * Controls image loading and navigation inside the detail WebView.
     */
    private inner class GoodsDetailWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Re-enables network images that bindWebViews blocked before loading started.
            webSettings!!.blockNetworkImage = false
        }

        /**
         * Returning true stops the WebView from loading any link tapped inside the description.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }
}
