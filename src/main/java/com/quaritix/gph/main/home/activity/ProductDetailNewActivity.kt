/*
 * Shows one product's detail page for the "goodId" passed in the launching intent. On create it
 * picks a layout, either a native image list or a web view for the long description depending on
 * the OS check, then sizes the title bar and a square banner, wires a two-screen pull layout and
 * its listeners, and starts the detail request when a network is available. Parsed replies come
 * back through internal methods that fill the banner, price and promotion countdown, seller,
 * coupon, spec and recommended-goods views. Several click handlers, dialogs and share methods read
 * productDetailBean, goodRecommendBean, mCouponList and adMartId, so those fields must be set
 * before those paths do anything.
 */
package com.quaritix.gph.main.home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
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
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.im.IMChatActivity
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter
import com.quaritix.gph.main.home.adapter.ViewPagerProAdapters
import com.quaritix.gph.main.home.view.GradationScrollView
import com.quaritix.gph.main.home.view.SnapUpCountDownTimerView
import com.quaritix.gph.main.home.view.TBLayout
import com.quaritix.gph.main.mine.activity.IntegralShopActivity
import com.quaritix.gph.main.mine.activity.LoginYZMActivity
import com.quaritix.gph.model.CouponModel
import com.quaritix.gph.model.GoodRecommendBean
import com.quaritix.gph.model.ImageArrayModel
import com.quaritix.gph.model.ProDetBean
import com.quaritix.gph.model.ProductDetailBean
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.ShareWebPageHelper
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.StatusBarUtils
import com.quaritix.gph.widget.CouponDialog
import com.quaritix.gph.widget.SpecDialog
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.loopj.android.http.RequestParams
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.tencent.imsdk.utils.IMFunc
import com.umeng.analytics.MobclickAgent

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList

import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_product_detail_new.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as its own listener for the header scroll (title fade), the two-screen pull layout (edge
 * checks and screen changes) and the promotion countdown (reload on finish). It also implements
 * the multiple-status page hooks used for retry, failure and success.
 */
class ProductDetailNewActivity : BaseActivity(), GradationScrollView.ScrollViewListener, TBLayout.OnPullListener,
    TBLayout.OnPageChangedListener, SnapUpCountDownTimerView.SnapUpCountDownFinishListener,
    IMultipleStatusPage {

    /**
     * Set in bindTab to the first child of the header scroll container. headerFootReached compares
     * the header's scroll position against this view's full height.
     */
    private lateinit var mHeaderContent: LinearLayout
    /**
     * Set in bindTab to the first child of the footer scroll container. Nothing else in this class
     * reads it.
     */
    private lateinit var mFooterContent: LinearLayout
    /**
     * Holds the web view settings so that GoodsDetailWebViewClient can unblock network images once
     * the page has finished. It stays null in the compat layout, where bindWebView is never
     * called.
     */
    private var webSettings: WebSettings? = null
    var mShareDialog: BaseNiceDialog? = null
    private lateinit var layoutManager: VirtualLayoutManager
    private lateinit var delegateAdapter: DelegateAdapter
    /**
     * Last measured height of ll_good_details, refreshed on every scroll event. It is the range
     * over which the title bar fades in.
     */
    private var height: Int = 0
    /**
     * This class never assigns this field; the onPageLoaded parameter shadows it. Chat, cart,
     * collect, store, share and spec actions do nothing until it holds data.
     */
    var productDetailBean: ProductDetailBean? = null
    private var mAdapters: MutableList<DelegateAdapter.Adapter<*>>? = null

    var goodRecommendBean: GoodRecommendBean? = null
    /**
     * True when the detail reply has no coupon status text. A tap on the coupon row then shows a
     * message instead of requesting the coupon list.
     */
    private var mNoCoupon: Boolean = false

    /**
     * Banner image addresses, rebuilt on every bind. The page listener reads its size for the
     * "current/total" label.
     */
    private var imgUrls: ArrayList<String> = ArrayList()
    private var mShareHelper: ShareWebPageHelper? = null
    private var goodId: String? = null
    var mCouponList: MutableList<CouponModel.Data>? = null
    var mCouponDialog: CouponDialog? = null

    /**
     * Seller id passed to the chat, store home and integral shop screens. This class only reads
     * it, so those screens get null until it is set elsewhere.
     */
    var adMartId: String? = null

    /**
     * Spec dialog instance. mIsCanShowShopDialog keeps a second instance from opening while one is
     * showing and goes back to true on dismiss.
     */
    private var mSpecDialog: SpecDialog? = null
    private var mIsCanShowShopDialog = true
    /**
     * Nothing in this class sets this flag to false, so bindIntegralShopViews always shows the
     * integral shop row.
     */
    private var mHasIntegralShop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only below Android M on the device brand that IMFunc checks. bindData repeats the
        // same test to choose bindImgList over bindWebView, and the two tests must agree because
        // each layout holds different views.
        val shouldCompatImg = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && IMFunc.isBrandVivo()
        val layoutId =
            if (shouldCompatImg) R.layout.activity_product_detail_new_compat else R.layout.activity_product_detail_new
        setContentView(layoutId)

        // Any exception while binding is caught and shown as a toast instead of crashing. A
        // missing "goodId" extra is one example: bindWebView's non-null assertion throws. Binding
        // steps after the failing one are skipped.
        try {
            Fresco.initialize(this)
            StatusBarUtil.setImgTransparent(this)
            bindData()
        } catch (e: Exception) {
            showMsg(e.message ?: "")
        }
    }

    /**
     * The order matters. bindIntent runs first because bindWebView and every request read goodId,
     * and refreshPage runs last so the network load starts only after views and listeners are in
     * place.
     */
    private fun bindData() {
        bindIntent()
        resizeTitleBar()
        bindTab()
        resizeBannerSize()
        val shouldCompatImg = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && IMFunc.isBrandVivo()
        if (shouldCompatImg) bindImgList() else bindWebView()
        bindListeners()
        refreshPage()
    }

    private fun bindIntent() {
        goodId = intent.getStringExtra("goodId")
    }

    /**
     * Root adapter of the compat image list. It stays null in the web view layout, so the clear
     * call in bindLoadedImg is skipped there.
     */
    internal var mImgDelegateAdapter: DelegateAdapter? = null

    /**
     * Sets up rv_detail with its own view pool, which keeps at most 10 recycled views of
     * VIEW_TYPE_IMG, then requests the description. bindLoadedImg later fills the list.
     */
    private fun bindImgList() {
        // init layout manager
        val layoutManager = VirtualLayoutManager(this)
        rv_detail.layoutManager = layoutManager
        // init recycle view pool
        val viewPool = RecycledViewPool()
        rv_detail.setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(VIEW_TYPE_IMG, 10)
        //create root container delegate adapter
        mImgDelegateAdapter = DelegateAdapter(layoutManager, true)
        rv_detail.adapter = mImgDelegateAdapter
        requestImgArrayAPI()
    }

    private fun resizeTitleBar() {
        val offset = ll_offset.layoutParams as LinearLayout.LayoutParams
        // Applies a negative top margin of a quarter of the status bar height to pull the title
        // bar upward. For example, a 96 px status bar gives a margin of -24 px.
        offset.setMargins(0, -StatusBarUtils.getStatusBarHeight(this) / 4, 0, 0)
        ll_offset.layoutParams = offset
    }

    private fun bindTab() {
        ry_products.isFocusable = false

        mHeaderContent = header.getChildAt(0) as LinearLayout
        mFooterContent = footer.getChildAt(0) as LinearLayout
        // Both tab underlines start hidden. onPageChanged or onScrollChanged shows one of them
        // later.
        view_line_1.visibility = View.GONE
        view_line_2.visibility = View.GONE
        tblayout.setOnPullListener(this)
        tblayout.setOnContentChangeListener(this)
        header.setScrollViewListener(this)
    }

    private fun resizeBannerSize() {
        val layoutParams = fl_banner.layoutParams

        // Makes the banner square with a side equal to the screen width. For example, a 1080 px
        // wide screen gives a 1080 × 1080 banner.
        layoutParams.height = this.resources.displayMetrics.widthPixels

        layoutParams.width = this.resources.displayMetrics.widthPixels

        fl_banner.layoutParams = layoutParams
    }

    private fun bindWebView() {
        // goodId!! throws when the intent has no "goodId". onCreate's catch turns that into a
        // toast.
        val url = "http://mall.example/detail/detail.html?goodid=" + goodId!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wv_detail.settings.safeBrowsingEnabled = false
        }
        wv_detail.settings.javaScriptEnabled = true
        wv_detail.isFocusable = false
        wv_detail.loadUrl(url)
        webSettings = wv_detail.settings
        webSettings?.loadWithOverviewMode = true
        webSettings?.builtInZoomControls = true
        webSettings?.loadsImagesAutomatically = true
        webSettings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Network images are blocked while the page loads, so text lays out first. onPageFinished
        // clears the flag so the images load afterwards. LOAD_NO_CACHE makes each visit fetch the
        // page again.
        webSettings?.blockNetworkImage = true
        webSettings?.useWideViewPort = true
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE

        wv_detail.webViewClient = GoodsDetailWebViewClient()
    }

    private inner class GoodsDetailWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // webSettings is assigned in bindWebView before this client is attached, so it is
            // non-null by the time any page finishes.
            webSettings!!.blockNetworkImage = false
        }


        /**
         * Returning true means the web view never navigates when a link in the description is
         * followed. Such URLs are simply not loaded.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }

    /**
     * 从商品详情的 html 中截取图片地址并逐个加载
     */
    internal fun bindLoadedImg(model: ImageArrayModel) {
        // Clears any earlier rows before loading, so a repeated reply does not append the images a
        // second time.
        mImgDelegateAdapter?.clear()

        try {
            // Starts one asynchronous Glide bitmap load per extracted address, each into its own
            // ProductImgTarget. Loads may finish in any order.
            compatImgConvert(model.goodDetail?.description ?: "").forEach { img ->
                Glide.with(baseContext)
                    .asBitmap()
                    .load(img)
                    .into(ProductImgTarget(this))
            }
        } catch (e: Exception) {
            showMsg(e.message ?: "")
        }
    }

    /**
     * Collects the text between each pair of double quotes, whatever attribute it belongs to.
     * Example: for `<img src="a.png" /><img src="b.png" />`, the first pass takes "a.png" (quotes
     * at 9 and 15), the second takes "b.png" (quotes at 28 and 34), and the loop then stops
     * because 38 − 34 = 4 is not above 8.
     */
    private fun compatImgConvert(desc: String): Array<CharSequence> {
        val result = ArrayList<CharSequence>()
        var subIndex = 0
        var startIndex = 0
        // Stops once 8 or fewer characters follow the last closing quote, or when no quote is
        // left. In the example, 3 remain after "b.png", so the loop ends.
        while (desc.length - subIndex > 8) {
            // Adding one moves past the opening quote. When no quote is left, indexOf returns -1,
            // which becomes 0 and triggers the break.
            val first = desc.indexOf('"', startIndex) + 1
            if (first == 0) break
            subIndex = desc.indexOf('"', first)
            // If an opening quote has no closing partner, subIndex is -1 and subSequence throws.
            // bindLoadedImg catches that and shows it as a message.
            result += desc.subSequence(first, subIndex)
            startIndex = desc.indexOf('"', first) + 1
        }

        return result.toTypedArray()
    }

    // 无网络时提示，否则启动页面
    private inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any?>) {
        // T is reified so T::class.java can be passed to Anko. Only launches made through this
        // helper are blocked when offline; direct startActivity calls are not.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
        } else {
            AnkoInternals.internalStartActivity(this, T::class.java, params)
        }
    }

    private fun bindListeners() {
        // The load-failed label doubles as a retry button.
        tv_product_detail_load_failed.onClick {
            refreshPage()
        }

        tv_good_detail_buy.onClick {
            showSpecDialog()
        }

        iv_good_detai_back.onClick {
            // send broadcast to update shop cart number
            val intent = Intent("android.intent.action.CART_BROADCAST").apply { putExtra("data", "refresh") }
            LocalBroadcastManager.getInstance(this@ProductDetailNewActivity).sendBroadcast(intent)
            finish()
        }

        tv_service.onClick {
            // A non-empty "token" in shared preferences is treated as logged in. Chat opens only
            // once detail data is present and gets adMartId as "martId".
            if (SharedPreferencesUtils.getParam(
                    this@ProductDetailNewActivity,
                    "token",
                    ""
                ).toString().isNotEmpty()
            ) {
                productDetailBean?.data?.let { this@ProductDetailNewActivity.startActivity<IMChatActivity>(Pair("martId", adMartId)) }
            } else
                this@ProductDetailNewActivity.showMsg("请先登录")
        }
        choose_guige.onClick {
            showSpecDialog()
        }
        tv_good_detail_shop_cart.onClick {
            showSpecDialog()
        }
        goods_gwc.onClick {
            // Does nothing before detail data is present. Without a token it opens the login
            // screen, otherwise the shopping cart.
            productDetailBean?.data?.let {
                if (SharedPreferencesUtils.getParam(this@ProductDetailNewActivity, "token", "").toString().isEmpty()) {
                    this@ProductDetailNewActivity.startActivity<LoginYZMActivity>()
                } else {
                    this@ProductDetailNewActivity.startActivity<ShopCarActivity>()
                }
            }
        }
        goods_you_like.onClick {
            productDetailBean?.data?.let {
                // A collect_status of 2 sends the user to login. A status of 0 requests save (1),
                // and any other value requests cancel (0).
                if (it.collect_status == 2) {
                    startActivity<LoginYZMActivity>()
                } else {
                    requestCollectAPI(if (it.collect_status == 0) 1 else 0)
                }
            }
        }
        rl_goodseeler.onClick {
            productDetailBean?.data?.let {
                // Resets the stored "storePosition" to "0" before opening the seller's store home
                // with adMartId.
                SharedPreferencesUtils.setParam(this@ProductDetailNewActivity, "storePosition", "0")
                this@ProductDetailNewActivity.startActivity<StoreHomePageActivity>("admartId" to adMartId)
            }
        }
        iv_share.onClick {
            showShareDialog()
        }
    }

    /**
     * Offline, it shows the retry label and the no-network message and sends no request. It is
     * also the reload path used when the promotion countdown ends.
     */
    override fun refreshPage() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            tv_product_detail_load_failed.visibility = View.VISIBLE
            pageLoadFailed(getString(R.string.str_no_network))
            return
        }
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // A null or empty message is ignored silently.
        if (!errorMsg.isNullOrEmpty()) {
            showMsg(errorMsg!!)
        }
    }

    override fun pageLoadSucceed() {
        tv_product_detail_load_failed.visibility = View.GONE
        // Hides the retry label and replays the details group's layout animation on each
        // successful load.
        ll_product_details_group.startLayoutAnimation()
    }

    override fun on500Error(url: String, msg: String?, jsonCode: Int) {
        // Only a failure of the detail endpoint is handled here: it shows the server message, or a
        // fixed fallback text, and closes the screen. Other URLs go to BaseActivity.
        when (url) {
            "/good/getGoodDetail" -> {
                showMsg(msg ?: "未找到该商品")
                finish()
            }
            else -> super.on500Error(url, msg, jsonCode)
        }
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        // A failed detail request shows the retry label. Every failing URL, including that one,
        // passes its message to pageLoadFailed.
        when (url) {
            "/good/getGoodDetail" -> {
                tv_product_detail_load_failed.visibility = View.VISIBLE
            }
        }
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        // When logged out the token is an empty string, and it is still sent as the "token"
        // parameter.
        val token = SharedPreferencesUtils.getParam(this, "token", "").toString()
        requestDetailAPI(token)
    }

    /**
     * Internal entry point taking the parsed detail reply; nothing in this class calls it. Coupon
     * views are rebuilt on each call, creating a new list and dialog each time.
     */
    internal fun onPageLoaded(productDetailBean: ProductDetailBean) {
        pageLoadSucceed()

        bindProductViews(productDetailBean)

        bindSpecViews(productDetailBean)

        bindCouponViews()

        bindIntegralShopViews()
    }

    private fun bindProductViews(productDetailBean: ProductDetailBean) {
        productDetailBean.data.let { data ->
            val couponGetStatus = data.couponGetStatus
            // A null or empty coupon status counts as "no coupons". It sets mNoCoupon and shows
            // fixed text instead of the status.
            if (couponGetStatus.isNullOrEmpty()) {
                mNoCoupon = true
                tv_detail_coupon_condition.text = "暂无可领的优惠券"
            } else {
                mNoCoupon = false
                tv_detail_coupon_condition.text = couponGetStatus
            }

            // Rebuilds the address list from data.image. For example, four images show "1/4" at
            // first, and selecting page index 2 shows "3/4".
            imgUrls = ArrayList()
            for (element in data.image.indices) {
                imgUrls.add(productDetailBean.data.image[element].picImg)
            }
            vp_item_goods_img.setPages(DetailImageHolderCreator, imgUrls)
            tv_banner.text = "1/" + imgUrls.size

            vp_item_goods_img.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(p0: Int) {
                    val cPage = p0 + 1
                    tv_banner.text = "$cPage/${imgUrls.size}"
                }

                override fun onPageScrollStateChanged(p0: Int) {
                }

            })
            val good = data.good
            // Shows the regular min–max price range. A running promotion overwrites this text
            // below with the promotion range.
            tv_detail_price.text = "¥ " + DoubleUtils.D2String(good.minPrice) + "~" + DoubleUtils.D2String(good.maxPrice)
            // When isFree is 1, proceedStatus 0 (not started) shows the discount and start time,
            // and 1 (running) shows the struck-through old range, the promotion range and a
            // countdown. Any other proceedStatus leaves those views as they were.
            if (good.isFree == 1) {
                if (good.proceedStatus == 0) {
                    rl_is_countdown.visibility = View.GONE
                    rl_pro_2.visibility = View.GONE
                    ll_pro_isfee.visibility = View.VISIBLE
                    tv_pro_youhui.text = "优惠" + good.discount + "元"
                    tv_pro_youhui_time.text = good.effectStartTime + "开始"

                } else if (good.proceedStatus == 1) {
                    rl_is_countdown.visibility = View.VISIBLE
                    rl_pro_2.visibility = View.VISIBLE
                    ll_pro_isfee.visibility = View.GONE
                    tv_prodetail_oldprice.text =
                        "¥ " + DoubleUtils.D2String(good.minPrice) + "~" + DoubleUtils.D2String(good.maxPrice)
                    tv_detail_price.text =
                        "¥ " + DoubleUtils.D2String(good.freeMinPrice) + "~" + DoubleUtils.D2String(good.freeMaxPrice)
                    tv_prodetail_oldprice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                    var day: Long = 0
                    var hour: Long = 0     //用来存储时间
                    var min: Long = 0
                    var sec: Long = 0
                    val diff: Long
                    try {
                        // Splits the time left until effectEndTime into parts. For example, a diff
                        // of 93,784,000 ms gives day 1, hour 26 − 24 = 2, min 1563 − 1440 − 120 =
                        // 3 and sec 93784 − 86400 − 7200 − 180 = 4.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val effectEndTime = sdf.parse(good.effectEndTime)
                        // Formats and reparses the current time so it has whole-second precision,
                        // matching the parsed end time.
                        val currentTime = sdf.parse(sdf.format(Date()))
                        diff = effectEndTime.time - currentTime.time
                        day = diff / (24 * 60 * 60 * 1000)
                        hour = diff / (60 * 60 * 1000) - day * 24
                        min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
                        sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
                    } catch (e: ParseException) {
                        // If either time cannot be parsed, all four parts stay 0 and the countdown
                        // starts at zero.
                        e.printStackTrace()
                    }
                    Log.e("vvvvvvv2", day.toString() + ":" + hour + ":" + min + ":" + sec + "..." + 0)
                    /**
                     * 设置倒计时
                     */
                    countDownView.setTime(day.toInt(), hour.toInt(), min.toInt(), sec.toInt())
                    // When the countdown finishes it calls onCountDownFinished, which reloads the
                    // page.
                    countDownView.setCountDownFinishListener(this)
                    countDownView.start()
                }
            } else {
                rl_is_countdown.visibility = View.GONE
                rl_pro_2.visibility = View.GONE
                ll_pro_isfee.visibility = View.GONE
            }
            if (good.self == 1) {
                imageView5.visibility = View.VISIBLE
                imageView5.setBackgroundResource(R.mipmap.goods_icon_zi)
                // The three leading characters get a transparent color span below, so they only
                // leave an indent at the start of the title while imageView5 shows the
                // self-operated badge.
                val ssb = SpannableStringBuilder("缩进缩" + good.goodName)
                val colorSpan = ForegroundColorSpan(Color.TRANSPARENT) //设置颜色
                ssb.setSpan(colorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)     //设置字体缩进
                tv_product_name.text = ssb
            } else {
                // Goods that are not self-operated get a star badge chosen by setStar instead.
                setStar(productDetailBean)
            }
            // The intro row is hidden when introduce is null or empty. Otherwise it shows with a
            // label prefix.
            if (good.introduce == null) {
                tv_product_intro.visibility = View.GONE
            } else {
                if (good.introduce != "") {
                    tv_product_intro.visibility = View.VISIBLE
                    tv_product_intro.text = "商品介绍:" + good.introduce
                } else
                    tv_product_intro.visibility = View.GONE
            }
            tv_product_stocks.text = "剩余：${good.stocks}"
            val salesVolume: Int = good.salesVolume
            // A negative sales volume hides the sales row. Zero is still shown.
            if (salesVolume < 0) {
                tv_product_sales.visibility = View.GONE
            } else {
                tv_product_sales.text = "销量：$salesVolume"
            }
            tv_seeler.text = good.admartName
            tv_seeling_no.text = "${data.admartGoodCount}"
            Glide.with(baseContext).load(if (good.log != null && (good.log.contains("http://") || good.log.contains("https://"))) good.log else R.mipmap.img_placeholder)
                .into(iv_seeler)
            // A freeShipping value of exactly 1 shows the free-shipping text; any other value
            // shows the paid text.
            tv_yf_free.text = if (good.freeShipping == 1) "运费：包邮" else "运费：不包邮"
        }
    }

    private fun bindSpecViews(productDetailBean: ProductDetailBean) {
        updateCollectView(productDetailBean.data.collect_status)
        // A product that is deactivated or not on the shelf shows the invalid overlay and hides
        // the bottom tab bar with the buy and cart buttons.
        if (productDetailBean.data.good.activate == 0 || productDetailBean.data.good.showInShelve == 0) { // invalid, offline
            rl_product_detail_invalid.visibility = View.VISIBLE
            ll_tab.visibility = View.GONE
        } else { // valid, online
            rl_product_detail_invalid.visibility = View.GONE
            ll_tab.visibility = View.VISIBLE
        }
    }

    /**
     * Status 1 shows the filled like icon; 0 and any other value show the outline icon. setBounds
     * is required because setCompoundDrawables draws using the drawable's current bounds.
     */
    internal fun updateCollectView(isCollect: Int) {
        when (isCollect) {
            0 -> {
                val drawable = resources.getDrawable(R.mipmap.goods_btn_like)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (findViewById<View>(R.id.goods_you_like) as TextView).setCompoundDrawables(null, drawable, null, null)
            }
            1 -> {
                val drawable2 = resources.getDrawable(R.mipmap.goods_btn_like_pre)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                (findViewById<View>(R.id.goods_you_like) as TextView).setCompoundDrawables(
                    null,
                    drawable2,
                    null,
                    null
                )
            }
            else -> {
                val drawable = resources.getDrawable(R.mipmap.goods_btn_like)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (findViewById<View>(R.id.goods_you_like) as TextView).setCompoundDrawables(null, drawable, null, null)
            }
        }
    }

    private fun bindCouponViews() {
        // Each bind creates a new coupon list and dialog. requestCouponGetAPI looks up coupons in
        // mCouponList by the tapped row position, so the dialog's rows must match this list's
        // order.
        mCouponList = ArrayList()
        val adapter: CouponDialog = CouponDialog(this, R.layout.dialog_coupon, R.layout.item_detail_coupon, mCouponList!!)
        mCouponDialog = adapter

        //添加优惠券列表点击协议监听
        adapter.addSelectListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Claims the coupon at the tapped row and passes the tapped view along to the
                // reply handler.
                requestCouponGetAPI(view, position)// 领取优惠券
            }
        })
        rl_detail_coupon.onClick {
            val token = SharedPreferencesUtils.getParam(this@ProductDetailNewActivity, "token", "").toString()
            // Without a token it opens login (directly, without the offline check). With no
            // coupons it only shows the message. Otherwise it fetches the coupons for this good.
            if (token.isEmpty()) {
                startActivity(Intent(this@ProductDetailNewActivity, LoginYZMActivity::class.java))
                return@onClick
            } else if (mNoCoupon) {
                showMsg("暂无可领的优惠券")
                return@onClick
            }

            requestShopCouponsAPI(token)
        }

    }

    private fun bindIntegralShopViews() {
        // The row stays hidden only when mHasIntegralShop is false.
        if (!mHasIntegralShop) return

        rl_product.visibility = View.VISIBLE
        rl_product.onClick {
            startActivity<IntegralShopActivity>(
                "com.quaritix.gph.extra.integralMartId" to adMartId,
                "com.quaritix.gph.extra.integralShopType" to 17
            )
        }
    }

    internal fun bindRecommendGoodListViews() {
        // Every call builds a new layout manager, view pool and root adapter for ry_products,
        // replacing whatever an earlier call set.
        mAdapters = LinkedList()
        mAdapters!!.clear()
        // init layout manager
        layoutManager = VirtualLayoutManager(this)
        ry_products.layoutManager = layoutManager

        val viewPoolSecond = RecycledViewPool()
        ry_products.setRecycledViewPool(viewPoolSecond)
        // Keeps at most 10 recycled views of view type 0.
        viewPoolSecond.setMaxRecycledViews(0, 10)

        //create root container delegate adapter
        delegateAdapter = DelegateAdapter(layoutManager, true)
        ry_products.adapter = delegateAdapter
        val ad = object : BaseDelegateAdapter(
            this, LinearLayoutHelper(), R.layout.vlayout_product, 1, 1
        ) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Rebuilt on every bind of the row, from the current goodRecommendBean.
                val list: MutableList<ProDetBean.Data> = ArrayList()
                // goodRecommendBean must be set before this row binds. A reply without data
                // leaves the pager empty.
                goodRecommendBean!!.let { recommend ->
                    for (i in recommend.data.orEmpty().indices) {
                        // Entries whose showType is 2 are skipped; all others become pager items.
                        if (recommend.data[i].showType != 2) {
                            list.add(
                                ProDetBean.Data(
                                    recommend.data[i].picImg,
                                    recommend.data[i].goodName,
                                    recommend.data[i].minPrice,
                                    recommend.data[i].goodId
                                )
                            )
                        }
                    }
                }

                // Pages hold three items each. For example, 7 items give ceil(7 / 3) = 3 pages,
                // and 0 items give 0 pages and no dots.
                val pageNum = ceil(list.size * 1.0 / 3).toInt()

                val productViewPagers = ArrayList<GridView>()

                for (x in 0 until pageNum) {
                    val productView = View.inflate(this@ProductDetailNewActivity, R.layout.item_vp_grid_ad_pro, null)
                    val productGridView = productView as GridView
                    productGridView.selector = ColorDrawable(Color.TRANSPARENT)
                    // Each page's grid gets the whole list together with its page index x and a
                    // page size of 3.
                    productGridView.adapter =
                        ViewPagerProAdapters(this@ProductDetailNewActivity, list, x, 3)
                    productViewPagers.add(productGridView)
                }
                val mViewPager = holder.getView<ViewPager>(R.id.vp_pager_pro)
                mViewPager.adapter = BaseViewPagerRollAdapter(productViewPagers)

                val tips = arrayOfNulls<ImageView>(pageNum)
                val mLinearLayout = holder.getView<LinearLayout>(R.id.ll_points_pro)
                // Old dots are removed first so rebinding does not add a second row of dots.
                mLinearLayout.removeAllViews()
                for (i in 0 until pageNum) {
                    tips[i] = ImageView(this@ProductDetailNewActivity)

                    // The first page's dot starts red and the others grey. PageDotsListener
                    // receives the dot views and the page count.
                    if (i == 0) {
                        tips[i]?.setImageResource(R.mipmap.physical_icon_dot_red)
                    } else {
                        tips[i]?.setImageResource(R.mipmap.physical_icon_dot_ash)
                    }
                    tips[i]?.setPadding(5, 5, 5, 5)
                    mLinearLayout.addView(tips[i])
                }
                // Clears listeners from earlier binds so page changes do not trigger stacked
                // listeners.
                mViewPager.clearOnPageChangeListeners()
                mViewPager.addOnPageChangeListener(PageDotsListener(pageNum, tips))
            }
        }
        mAdapters!!.add(ad)
        delegateAdapter.setAdapters(mAdapters)
    }

    override fun headerFootReached(event: MotionEvent): Boolean {
        // True when the header has scrolled to the bottom of its content. For example, with a
        // header height of 1000 and content of 1600, scrollY 600 gives 1600 ≥ 1600.
        val scrollY = header.scrollY
        return (scrollY + header.height) >= mHeaderContent.height
    }

    override fun footerHeadReached(event: MotionEvent): Boolean {
        // The footer counts as at its top only when its scroll offset is exactly 0.
        return footer.scrollY == 0
    }

    override fun onPageChanged(screen: Int) {
        if (screen == TBLayout.SCREEN_HEADER) {
            Log.d("mHeader.getScrollY()112", "SCREEN_HEADER")
            view_line_1.visibility = View.VISIBLE
            view_line_2.visibility = View.GONE
        } else if (screen == TBLayout.SCREEN_FOOTER) {
            Log.d("mHeader.getScrollY()113", "SCREEN_FOOTER")
            view_line_1.visibility = View.GONE
            view_line_2.visibility = View.VISIBLE
        }
    }

    override fun onCountDownFinished() {
        // Reloads the detail so the promotion state shown comes from a fresh reply.
        refreshPage()
    }

    override fun onScrollChanged(scrollView: GradationScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
        Log.e("GradationScrollViewsss", y.toString() + "")
        // Reads the title bar height on every scroll, because it is the fade range.
        this.height = ll_good_details.height
        if (y <= 0) {   //设置标题的背景颜色
            view_line_1.visibility = View.GONE
            view_line_2.visibility = View.GONE
            ll_good_details.setBackgroundColor(Color.argb(0, 255, 255, 255))
        } else if (y in 1..this.height) { //滑动距离不超过 ll_good_details 的高度时，背景和字体颜色透明度渐变
            // Alpha scales with scroll distance. For example, with a height of 200 and y of 50,
            // the scale is 0.25, giving alpha 63 (255 × 0.25 = 63.75, truncated).
            val scale = y.toFloat() / this.height
            val alpha = 255 * scale
            tv_good_detail_title_good.setTextColor(Color.argb(alpha.toInt(), 1, 24, 28))
            tv_good_detail_title_detail.setTextColor(Color.argb(alpha.toInt(), 1, 24, 28))
            view_line_1.visibility = View.VISIBLE
            view_line_2.visibility = View.GONE

            ll_good_details.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
        } else {    //超出后设置普通颜色
            // Past the fade range, the background is set to opaque white. The title text colors
            // keep their last values.
            ll_good_details.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    companion object {
        private val FIRST_UP_VIEW_TYPE_4 = 1
        private val VIEW_TYPE_IMG = 0x10
    }

    private fun setStar(productDetailBean: ProductDetailBean) {
        // Star 0 hides the badge and shows the plain name, while 1 to 5 show the matching star
        // badge. Any other value leaves the badge and title unchanged.
        when (productDetailBean.data.good.star) {
            0 -> {
                imageView5.visibility = View.GONE
                tv_product_name.text = productDetailBean.data.good.goodName
            }
            1 -> setTitleBgRes(productDetailBean, R.mipmap.ic_star1)
            2 -> setTitleBgRes(productDetailBean, R.mipmap.ic_star2)
            3 -> setTitleBgRes(productDetailBean, R.mipmap.ic_star3)
            4 -> setTitleBgRes(productDetailBean, R.mipmap.ic_star4)
            5 -> setTitleBgRes(productDetailBean, R.mipmap.ic_star5)
        }
    }

    private fun setTitleBgRes(productDetailBean: ProductDetailBean, res: Int) {
        // Shares the transparent three-character indent used for self-operated goods, so the star
        // badge does not cover the name.
        imageView5.visibility = View.VISIBLE
        imageView5.setBackgroundResource(res)
        val ssb = SpannableStringBuilder("缩进缩" + productDetailBean.data.good.goodName)
        val colorSpan = ForegroundColorSpan(Color.TRANSPARENT) //设置颜色
        ssb.setSpan(colorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)     //设置字体缩进
        tv_product_name.text = ssb
    }

    private fun showShareDialog() {
        // Does nothing until detail data is loaded.
        productDetailBean?.data ?: return
        NiceDialog.init()
            .setLayoutId(R.layout.share_layout)
            .setConvertListener(ShareDialogConvertListener(this@ProductDetailNewActivity))
            .setDimAmount(0.3f)//调整灰色背景透明度[0-1]
            .setShowBottom(true)
            .show(supportFragmentManager)
    }

    private fun showSpecDialog() {
        // Opens at most one spec dialog at a time, and only once detail data is present. Adding to
        // the cart sets result 1 for the calling screen.
        if (mIsCanShowShopDialog && productDetailBean?.data != null) {
            mIsCanShowShopDialog = false
            mSpecDialog = SpecDialog.Builder(this@ProductDetailNewActivity)
                .setOnAddCartListener(View.OnClickListener { setResult(1) })
                .create()
            mSpecDialog?.apply {
                setOnDismissListener { mIsCanShowShopDialog = true }
                // productDetailBean was checked to have data just above, so the assertion holds
                // here.
                requestSpecShow(this@ProductDetailNewActivity.productDetailBean!!)
            }
        }
    }

    internal fun sharePlat(platName: String) {
        // The share helper is created on first use and then reused. The image address is switched
        // from http to https before sharing.
        if (mShareHelper == null) mShareHelper = ShareWebPageHelper.newInstance(this@ProductDetailNewActivity)
        val good = productDetailBean!!.data.good
        mShareHelper!!.shareByPlat(
            good.picImg.replace("http://", "https://"),
            "https://mall.example/share/goodDetail.html?goodId=$goodId",
            good.goodName,
            resources.getString(R.string.share_product),
            platName,
            getString(R.string.mob_path_product)
        )
        // Closes mShareDialog after sharing, so it must be non-null whenever this is called.
        mShareDialog!!.dismiss()
    }

    internal fun shareWX(sceneSession: Int) {
        if (mShareHelper == null) mShareHelper = ShareWebPageHelper.newInstance(this@ProductDetailNewActivity)
        // Registers with the helper before sharing a mini-program card. The mini-program path is
        // the string resource followed by goodId.
        val api = mShareHelper!!.registerToWX()
        val good = productDetailBean!!.data.good
        api.shareByWXMiniApp(
            good.goodName,
            resources.getString(R.string.share_product),
            "https://mall.example/share/goodDetail.html?goodId=$goodId&type=good",
            resources.getString(R.string.wx_mini_path_good) + goodId,
            good.picImg.replace("http://", "https://")
        )
        mShareDialog!!.dismiss()
    }

    private fun requestParams(vararg pairs: Pair<String, String>): RequestParams {
        // Builds request parameters from string pairs in the order given.
        val params = RequestParams()
        for (pair in pairs) {
            params.put(pair.first, pair.second)
        }
        return params
    }

    private fun requestDetailAPI(token: String) {
        val context = obtainContext()
        // When obtainContext returns null, no request is sent and no waiting layer is shown.
        if (context != null) {
            val url = "/good/getGoodDetail"

            WaitingLayerUtils.waitingShow(context)
            HttpUtil.get(
                REQUEST_HOST + url,
                requestParams("token" to token, "goodId" to (goodId ?: "")),
                DetailGetHandler(this, url, context, true, this, token)
            )
        }
    }

    internal fun requestRecommendAPI(token: String) {
        var url = "/good/recommend"
        // With a token, the logged-in endpoint is used. Both variants ask for page 1 with 9 items
        // and send the stored "adCode".
        if (token.isNotEmpty()) {
            url = "/good/recommendLogin"
        }
        val context = obtainContext()
        if (context != null) {
            HttpUtil.get(
                REQUEST_HOST + url,
                requestParams(
                    "token" to token, "page" to "1", "limit" to "9", "adcode" to
                            SharedPreferencesUtils.getParam(this, "adCode", "").toString()
                ),
                RecommendAPIResponseHandler(this, url, context, false, this)
            )
        }
    }

    private fun requestShopCouponsAPI(token: String) {
        val context = obtainContext()
        if (context != null) {
            // Only the coupon row's click reaches this, after the token and mNoCoupon checks.
            val url = "/coupon/getGoodCoupon"

            HttpUtil.get(
                REQUEST_HOST + url,
                requestParams("goodId" to (goodId ?: ""), "token" to token),
                ShopCouponsAPIResponseHandler(
                    this, url,
                    context, false, this
                )
            )
        }
    }

    private fun requestImgArrayAPI() {
        val context = obtainContext()
        if (context != null) {
            // Fetches the raw description used by the compat image list.
            val url = "/good/gooddetail/goodDetail"

            HttpUtil.get(
                REQUEST_HOST + url,
                requestParams("goodId" to (goodId ?: "")),
                ImgListResponseHandler(this, url, context, false, this)
            )
        }
    }

    private fun requestCouponGetAPI(view: View, position: Int) {
        // The position must index mCouponList, and the coupon there must have an id; otherwise
        // this throws before any request is sent.
        val couponId = mCouponList!![position].couponId!!
        val token = SharedPreferencesUtils.getParam(this, "token", "").toString()

        val context = obtainContext()
        if (context != null) {
            val url = "/coupon/getCoupon"

            HttpUtil.get(
                REQUEST_HOST + url,
                requestParams("couponId" to couponId, "token" to token),
                CouponGetHandler(this, url, context, false, this, view)
            )
        }
    }

    private fun requestCollectAPI(isCollect: Int) {
        // 1 posts to the save endpoint and any other value posts to cancel. The same value goes to
        // the handler.
        val url = if (isCollect == 1) "/gooduser/save" else "/gooduser/cancel"// cancel collect
        val context = obtainContext()
        if (context != null) {
            HttpUtil.post(
                REQUEST_HOST + url,
                requestParams(
                    "token" to SharedPreferencesUtils.getParam(this, "token", "").toString(),
                    "goodId" to (goodId ?: ""),
                    "isCollect" to isCollect.toString()
                ),
                CollectPostHandler(this, url, context, false, this, isCollect)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports resume and pause to the analytics agent.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 33 is passed on unchanged as this screen's own result.
        if (requestCode == 33) setResult(resultCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown timer that bindProductViews starts for running promotions.
        countDownView.stop()
    }
}
