/*
 * Shows one product's detail page and its buying flow. onCreate binds the views, reads goodId from
 * the launching intent and starts the description WebView; refreshPage then chains the
 * goods-detail request and the recommendation request, and only after both succeed does
 * onPageLoaded fill the banner, prices, countdown, collect icon, coupon row and recommendation
 * pager. A TBLayout holds a header and a footer scroll view, and scrolling the header fades in the
 * title bar. The spec, buy and add-cart taps all go through getListHasStocks, which fetches the
 * stocked spec combinations and a fresh detail before showShopDialog lets the user pick specs,
 * query a price and then add to the cart or go to the bill page. Most requests share the
 * requestParams field, and the dialog and bill steps share the map, sum, countNum, specStr and
 * price fields, so the order of these requests matters.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.base.IMultipleStatusPage;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.ChooseGoodsAdapter;
import com.quaritix.gph.main.home.adapter.DetailNetworkImageHolderView;
import com.quaritix.gph.main.home.adapter.ViewPagerProAdapters;
import com.quaritix.gph.main.home.view.CustomLinearLayoutManager;
import com.quaritix.gph.main.home.view.GradationScrollView;
import com.quaritix.gph.main.home.view.SnapUpCountDownTimerView;
import com.quaritix.gph.main.home.view.TBLayout;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.CouponModel;
import com.quaritix.gph.model.GetGoodByPriceBean;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.GoodSkuModel;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.ProDetBean;
import com.quaritix.gph.model.ProductDetailBean;
import com.quaritix.gph.utils.BigDecimalUtils;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.ShareWebPageHelper;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.StatusBarUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.widget.CouponDialog;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.NetworkHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as its own listener for several roles: scroll changes of the header, clicks on the bottom
 * bar, TBLayout pull and page-change checks, the end of the countdown, and the reload and failure
 * callbacks of IMultipleStatusPage.
 */
@Deprecated
public class ProductDetailOldActivity extends BaseActivity implements GradationScrollView.ScrollViewListener, View.OnClickListener, TBLayout.OnPullListener, TBLayout.OnPageChangedListener, SnapUpCountDownTimerView.SnapUpCountDownFinishListener, IMultipleStatusPage {

    @BindView(R.id.tv_banner)
    TextView tv_banner;
    @BindView(R.id.tvProYouh)
    TextView tvProYouh;
    @BindView(R.id.tvProOldPrice)
    TextView tvProOldPrice;
    @BindView(R.id.llProIsfee)
    LinearLayout llProIsfee;
    @BindView(R.id.rlProOldPrice)
    RelativeLayout rlProOldPrice;
    @BindView(R.id.rlIsCountDown)
    RelativeLayout rlIsCountDown;
    @BindView(R.id.tvProStartTime)
    TextView tvProStartTime;
    @BindView(R.id.countDownTimerView)
    SnapUpCountDownTimerView countDownTimerView;

    @BindView(R.id.ll_group)
    LinearLayout llGroup;
    @BindView(R.id.wv_detail)
    WebView wv_detail;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;

    @BindView(R.id.ll_offset)
    LinearLayout llOffset;

    @BindView(R.id.mHeader)
    GradationScrollView mHeader;

    @BindView(R.id.mFooter)
    GradationScrollView mFooter;

    @BindView(R.id.mLayout)
    TBLayout mLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_detail_title)
    TextView tvDetailTitle;

    @BindView(R.id.tv_good_title)
    TextView tvGoodTitle;

    @BindView(R.id.ll_tab)
    LinearLayout llTab;

    @BindView(R.id.tvBuy)
    TextView tvBuy;


    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.ll_title)
    RelativeLayout llTitle;

    @BindView(R.id.iv_seeler)
    CustomImageView ivSeeler;

    @BindView(R.id.tv_intro)
    TextView tvIntro;

    @BindView(R.id.tv_service)
    TextView tvService;

    @BindView(R.id.tv_yf)
    TextView tvYf;

    @BindView(R.id.view_line_one)
    View viewLineOne;
    @BindView(R.id.view_line_two)
    View viewLineTwo;

    @BindView(R.id.tv_stocks)
    TextView tvStocks;

    @BindView(R.id.tv_sales)
    TextView tvSales;

    @BindView(R.id.tv_seeler_no)
    TextView tvSeelingNo;

    @BindView(R.id.iv_ziy)
    ImageView ivZiy;

    @BindView(R.id.iv_sha)
    ImageView ivShare;

    @BindView(R.id.tv_seeler)
    TextView tvSeeler;

    @BindView(R.id.rl_goodSeeler)
    RelativeLayout rlGoodSeeler;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.choosrGuige)
    TextView choosrGuige;

    @BindView(R.id.goods_btn_like)
    TextView goods_btn_like;

    @BindView(R.id.ll_gwc)
    TextView llGwc;

    @BindView(R.id.addCart)
    TextView addShopCart;

    @BindView(R.id.iv_good_detai_collect_select)
    ImageView ivCollectSelect;

    @BindView(R.id.iv_good_detai_collect_unselect)
    ImageView ivCollectUnSelect;

    /**
     * Banner image addresses, rebuilt on each load; their count is the denominator in the
     * "page/total" counter.
     */
    private List<String> imgUrls;
    /**
     * Unit price from the last price-by-spec response, passed on to the bill page as billPrice.
     */
    private double price;
    /**
     * One parameter set shared by the detail, recommend, collect, stock, price and cart requests;
     * a key put by one request stays for the next unless it is removed, which is why loadPage
     * removes categoryId and the cart add removes goodId and specStr.
     */
    private RequestParams requestParams;
    Gson gson = new Gson();
    /**
     * Replaced by each detail response, in loadPage and again in getListHasStocks; the shop dialog
     * changes the select and canSelect flags of its spec values in place.
     */
    private ProductDetailBean productDetailBean;
    private String goodId;
    /**
     * Title bar height, read again on every scroll event and used as the fade distance.
     */
    private int height;

    @BindView(R.id.ll_back)
    RelativeLayout ivBack;
    /**
     * Set by setLoopView when the detail reports no coupon status; the coupon row's click handler
     * then only shows a message.
     */
    private boolean mNoCoupon;

    private WebSettings webSettings;

    private GoodRecommendBean goodRecommendBean;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private List<List<GoodRecommendBean.Data>> handledData;
    private List<GoodRecommendBean.Data> data; //  用来存放从服务器获取的数据
    private int width;
    private String billCount;

    private String idString;
    private LinearLayout mHeaderContent;
    private LinearLayout mFooterContent;
    /**
     * Selected spec value id per spec group, keyed by the group's index in the adapter; it is
     * complete when its size equals the number of groups.
     */
    private HashMap<Integer, String> map;
    /**
     * Selected value ids joined by commas in group order, sent as specStr and later turned into
     * readable names for the bill.
     */
    private String specStr;
    /**
     * Seller id taken from the detail response, used for the chat screen, the store page and the
     * coupon row.
     */
    private String admartId;
    /**
     * Last successful price-by-spec response; adding to the cart is refused while it is null.
     */
    private GetGoodByPriceBean getGoodPriceBean;
    private int GUIGE_CODE = 123;
    /**
     * Stock limit for the quantity field: the whole product's stock when the dialog opens, then
     * the chosen combination's stock, or zero when no stocked combination matches.
     */
    private int sum = 0;
    /**
     * Spec price id from the price response, sent to the bill page as billPriceId.
     */
    private String priceId;
    private String billPrice;
    private String billPriceId;
    /**
     * Readable "name:value" pairs collected by searchIdName for the current purchase.
     */
    private List<String> list;
    /**
     * Free-price flag of the chosen spec, passed on to the bill page.
     */
    private int isFree;
    /**
     * Flag from the price response, passed on to the bill page.
     */
    private int isNew;
    /**
     * View type handed to the recommendation adapter.
     */
    private int FIRST_UP_VIEW_TYPE_4 = 1;

    @BindView(R.id.flBanner)
    FrameLayout flBanner;

    @BindView(R.id.tvLoadFailed)
    View mTvLoadFailed;

    @BindView(R.id.rl_detail_coupon)
    RelativeLayout mRlDetailCoupon;

    @BindView(R.id.tv_detail_coupon_condition)
    TextView mTvDetailCouponCondition;

    /**
     * Share dialog from the last shareDialog call, kept so that sharePlat and shareWX can close it
     * after sharing.
     */
    private BaseNiceDialog mShareDialog;

    @BindView(R.id.rl_goodSpec)
    RelativeLayout rlGoodSpc;

    @BindView(R.id.rl_yishixiao)
    RelativeLayout rlShixiao;

    /**
     * Share helper, created on the first share and reused after that.
     */
    private ShareWebPageHelper mShareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);
        // Fresco is set up here before any of its image views load.
        Fresco.initialize(this);
        // Binding has to come after setContentView, since every @BindView field is looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        // Created once; every later request adds its keys to this same object.
        requestParams = new RequestParams();
        // Needs flBanner, so it runs only after binding.
        initBannerSize();
        StatusBarUtil.setImgTransparent(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llOffset.getLayoutParams();
        // Pulls the content up by a quarter of the status bar height, for example a 96 px status
        // bar gives a top margin of -24 px.
        params.setMargins(0, -StatusBarUtils.getStatusBarHeight(this) / 4, 0, 0);
        llOffset.setLayoutParams(params);

        //设置监听接口
        mLayout.setOnPullListener(this);
        // The activity also registers as the page-change listener, so onPageChanged sees header
        // and footer switches.
        mLayout.setOnContentChangeListener(this);

        //RecyclerView不获取焦点
        mRecyclerView.setFocusable(false);

        // The first child of each scroll view is its content; headerFootReached compares scroll
        // position against this child's height.
        mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
        mFooterContent = (LinearLayout) mFooter.getChildAt(0);

        // Has to run before refreshPage, because goodId, which every request sends, is only read
        // here.
        getBunble();
        // Both separator lines start hidden; onPageChanged and onScrollChanged show them later.
        viewLineOne.setVisibility(View.GONE);
        viewLineTwo.setVisibility(View.GONE);
        // The failure view doubles as a retry button that starts the same load again.
        mTvLoadFailed.setOnClickListener((v) -> refreshPage());
        initListeners();
        refreshPage();
    }

    /**
     * Starts a full page load: it replaces any waiting layer with a new one and, without a
     * network, shows the failure view and stops. Otherwise loadPage starts the request chain,
     * whose result closes the layer through pageLoadSucceed or pageLoadFailed.
     */
    @Override
    public void refreshPage() {
        // 清除上一次，如果有的
        if (WaitingLayerUtils.INSTANCE.isShowing()) {
            WaitingLayerUtils.INSTANCE.waitingDismiss();
        }
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        if (!NetworkHelper.INSTANCE.isNetworkAvailable(this)) {
            mTvLoadFailed.setVisibility(View.VISIBLE);
            pageLoadFailed(getString(R.string.str_no_network));
            return;
        }
        loadPage();
    }

    /**
     * Shows the message only when it is non-empty and always closes the waiting layer; callers
     * that want the retry view make it visible themselves.
     */
    @Override
    public void pageLoadFailed(String msg) {
        if (msg != null && !msg.isEmpty()) {
            showMsg(msg);
        }
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    /**
     * Hides the retry view, plays the layout animation of the content group and closes the waiting
     * layer.
     */
    @Override
    public void pageLoadSucceed() {
        mTvLoadFailed.setVisibility(View.GONE);
        llGroup.startLayoutAnimation();
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    /**
     * Called on every successful load, so the coupon list and dialog are created anew each time. A
     * pick in the dialog asks the server for the coupon at that list position using the stored
     * token, and on a code of 0 the tapped row is marked as taken and can no longer be tapped.
     */
    private void bindCoupon() {
        mCouponList = new ArrayList<>();
        mCouponDialog = new CouponDialog(this, R.layout.dialog_coupon, R.layout.item_detail_coupon, mCouponList);
        mCouponDialog.addSelectListener((adapter, view, position) -> {
            // to get one coupon
            RequestParams params = new RequestParams();
            // The coupon id is taken by the adapter position of the tapped row.
            params.put("couponId", "" + mCouponList.get(position).getCouponId());
            params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
            HttpUtil.get("https://admin.mall.example/mall-api/coupon/getCoupon", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    // An empty body is treated as a failed claim, with the same message as a
                    // network failure.
                    if (content == null || content.isEmpty()) {
                        ProductDetailOldActivity.this.showMsg("领取失败，优惠券可能不存在...");
                        return;
                    }
                    Log.e("GET_COUPON", content);
                    // Only the code and message are read from the reply, so a general response
                    // model is enough here.
                    LoginYZMBean baseBean = gson.fromJson(content, LoginYZMBean.class);
                    ProductDetailOldActivity.this.showMsg(baseBean.getMsg());
                    if (baseBean.getCode() == 0) {
                        TextView tv = view.findViewById(R.id.tv_detail_coupon_get);
                        tv.setText("已领取");
                        tv.setTextColor(getResources().getColor(R.color.light_gray));
                        view.setClickable(false);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProductDetailOldActivity.this.showMsg("领取失败，优惠券可能不存在...");
                }
            });
        });
        // The coupon row first sends users without a stored token to the login screen, then shows
        // a message when the last load found no coupon.
        mRlDetailCoupon.setOnClickListener((v) -> {
            String token = Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString();
            if (token.isEmpty()) {
                startActivity(new Intent(this, LoginYZMActivity.class));
                return;
            }
            if (mNoCoupon) {
                showMsg("暂无可领的优惠券");
                return;
            }

            RequestParams params = new RequestParams();
            params.put("martId", admartId);
            params.put("token", token);
        });
    }

    /**
     * Makes the banner square at full screen width, for example 1080 × 1080 px on a 1080 px wide
     * screen.
     */
    private void initBannerSize() {
        ViewGroup.LayoutParams layoutParams = flBanner.getLayoutParams();
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        flBanner.setLayoutParams(layoutParams);
    }

    /**
     * Loads the HTML description for goodId. Network images are blocked at first and only
     * unblocked by the client's onPageFinished, and loading never uses the cache, so each visit
     * fetches the page again.
     */
    private void initWebView() {
        String url = "http://app.mall.example/detail/detail.html?goodid=" + goodId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and higher, Safe Browsing checks are switched off for this view.
            wv_detail.getSettings().setSafeBrowsingEnabled(false);
        }
        // js脚本支持
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.setFocusable(false);
        wv_detail.loadUrl(url);
        // Kept in a field so that GoodsDetailWebViewClient can unblock images once the page has
        // loaded.
        webSettings = wv_detail.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//设置缩放工具
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Text shows first; images are held back until onPageFinished lifts this block.
        webSettings.setBlockNetworkImage(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_detail.setWebViewClient(new GoodsDetailWebViewClient());
    }

    /**
     * Keeps the description inside this view: returning true from shouldOverrideUrlLoading means
     * links in the page do not navigate anywhere.
     */
    private class GoodsDetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        //页面加载完成时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the image block that initWebView set, so images load once the page's text is
            // done.
            webSettings.setBlockNetworkImage(false);
        }
    }

    /**
     * Tells TBLayout the header is scrolled to its end: the scroll offset plus the visible height
     * reaches the content height. For example, with content of 2000 px, a view of 1200 px and a
     * scroll of 800 px, 2000 ≥ 2000 gives true, and pulling up can then switch to the footer.
     */
    @Override
    public boolean headerFootReached(MotionEvent rawEvent) {
        Log.e("mHeader.getScrollY()111", mHeader.getScrollY() + "");
        return mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight();
    }

    /**
     * The footer counts as at its top only at scroll offset 0, which lets a pull down switch back
     * to the header.
     */
    @Override
    public boolean footerHeadReached(MotionEvent rawEvent) {
        return mFooter.getScrollY() == 0;
    }

    /**
     * Shows the separator under the tab for the page now on screen, one for the header and the
     * other for the footer.
     */
    @Override
    public void onPageChanged(int pageIndex) {

        switch (pageIndex) {
            case TBLayout.SCREEN_HEADER: // 顶部页面
                Log.d("mHeader.getScrollY()112", "SCREEN_HEADER");
                viewLineOne.setVisibility(View.VISIBLE);
                viewLineTwo.setVisibility(View.GONE);
                break;
            case TBLayout.SCREEN_FOOTER: // 底部页面
                Log.d("mHeader.getScrollY()113", "SCREEN_FOOTER");
                viewLineOne.setVisibility(View.GONE);
                viewLineTwo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The launching intent must carry extras with a goodId string. It is read once here and used
     * by every later request and by the share links.
     */
    private void getBunble() {

        Bundle bundle = getIntent().getExtras();
        goodId = bundle.getString("goodId");
        initWebView();

    }

    /**
     * First step of the load chain. It removes categoryId, which other screens' requests may have
     * left in the shared params, and sends the token (an empty string when logged out) and goodId.
     * A code of 500 shows the message, or a default "not found" text, and closes the screen; other
     * non-zero codes show the retry view. Success keeps the bean and goes on to getRecommendGoods,
     * with the page still marked loading.
     */
    private void loadPage() {
        requestParams.remove("categoryId");
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("goodId", goodId);
        HttpUtil.get("https://admin.mall.example/mall-api/good/getGoodDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body counts as a failed load and shows the retry view.
                if (content.isEmpty()) {
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_data_null));
                    return;
                }
                // 获取商品详情
                Log.e("GETGOODDETAIL", content);
                productDetailBean = gson.fromJson(content, ProductDetailBean.class);

                // A body that parses to nothing shows the error text that getErrorMsg takes from
                // the raw content.
                if (productDetailBean == null) {
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    ProductDetailOldActivity.this.pageLoadFailed(getErrorMsg(content));
                    return;
                }

                // Code 500 closes the screen instead of offering a retry.
                if (productDetailBean.getCode() == 500) {
                    String productOffShell = productDetailBean.getMsg();
                    if (productOffShell == null || productOffShell.isEmpty()) {
                        productOffShell = "该商品信息不存在！";
                    }
                    ProductDetailOldActivity.this.pageLoadFailed(productOffShell);
                    ProductDetailOldActivity.this.finish();
                    return;
                }
                if (productDetailBean.getCode() != 0) {
                    mTvLoadFailed.setVisibility(View.VISIBLE);
                    ProductDetailOldActivity.this.pageLoadFailed(productDetailBean.getMsg());
                    return;
                }
                // The seller id is saved before the recommendation step, since the chat, store and
                // coupon actions read it later.
                admartId = productDetailBean.getData().getGood().getAdmartId();
                getRecommendGoods();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                mTvLoadFailed.setVisibility(View.VISIBLE);
                pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_server_no_response));
            }
        });
    }

    /**
     * Second step of the load chain. A non-empty stored token selects the logged-in recommendation
     * endpoint, and the token key from loadPage stays in the shared params in both cases. The
     * first page of 10 items is asked for with the stored area code; code 0 stores the response
     * and finishes the load with the detail bean saved by loadPage.
     */
    private void getRecommendGoods() {
        String url;
        if (!Objects.equals(SharedPreferencesUtils.getParam(this, "token", ""), "")) {
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
            url = "https://admin.mall.example/mall-api/good/recommendLogin";
        } else {

            url = "https://admin.mall.example/mall-api/good/recommend";
        }
        // Removes channelId, which another request may have left in the shared params, before the
        // paging keys are added.
        requestParams.remove("channelId");
        requestParams.put("page", "1");
        requestParams.put("limit", "10");
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "adCode", "")).toString());
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (content.isEmpty()) {
                    pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_data_null));
                    return;
                }
                // 获取商品推荐
                Log.e("GOODRECOMMEND", content);
                goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);

                if (goodRecommendBean == null) {
                    ProductDetailOldActivity.this.pageLoadFailed(getErrorMsg(content));
                    return;
                }
                if (goodRecommendBean.getCode() != 0) {
                    ProductDetailOldActivity.this.pageLoadFailed(goodRecommendBean.getMsg());
                    return;
                }

                // The detail from loadPage is passed in here, so the page is only filled after
                // both responses have arrived.
                onPageLoaded(productDetailBean);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mTvLoadFailed.setVisibility(View.VISIBLE);
                pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_server_no_response));
            }
        });
    }

    /**
     * Closes the loading state first and then fills the views from the detail. bindCoupon and
     * setRecommendGoods rebuild their dialog and adapter on every load, so a reload after
     * collecting replaces them too.
     */
    private void onPageLoaded(ProductDetailBean productDetailBean) {
        pageLoadSucceed();
        setLoopView(productDetailBean);
        initULike(productDetailBean);
        bindCoupon();
        setRecommendGoods();
    }

    /**
     * Builds a fresh layout manager, view pool and DelegateAdapter on each load, holding one item
     * of type FIRST_UP_VIEW_TYPE_4. That item's bind fills a ViewPager of GridViews from the
     * recommendation response, three goods per page, with one dot per page below it.
     */
    private void setRecommendGoods() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Up to 30 views of type 0 are kept in the pool for reuse.
        viewPool.setMaxRecycledViews(0, 30);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        BaseDelegateAdapter productsAdapter = new BaseDelegateAdapter(ProductDetailOldActivity.this, new LinearLayoutHelper(), R.layout.vlayout_product, 1, FIRST_UP_VIEW_TYPE_4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                List<ProDetBean.Data> dataMengs = new ArrayList<>();
                // The goods are read from the field at bind time, so rebinding after a reload
                // shows the newest recommendations.
                for (int cn = 0; cn < goodRecommendBean.getData().size(); cn++) {
                    dataMengs.add(new ProDetBean.Data(goodRecommendBean.getData().get(cn).getPicImg(), goodRecommendBean.getData().get(cn).getGoodName(),
                            goodRecommendBean.getData().get(cn).getMinPrice(), goodRecommendBean.getData().get(cn).getGoodId()));
                }
                //总的页数
                int pageCount = (int) Math.ceil(dataMengs.size() * 1.0 / 3);
                // 用来存放ViewPager中GridView
                List<View> gridRecommends = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    GridView gridPro = (GridView) View.inflate(ProductDetailOldActivity.this, R.layout.item_vp_grid_ad_pro, null);
                    gridPro.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each grid gets the whole list together with its page index and a page size
                    // of 3, and the adapter picks that page's slice.
                    ViewPagerProAdapters ivAdapter = new ViewPagerProAdapters(ProductDetailOldActivity.this, dataMengs, i, 3);
                    gridPro.setAdapter(ivAdapter);
                    gridRecommends.add(gridPro);
                }

                final ViewPager vpPager = holder.getView(R.id.vp_pager_pro);
                BaseViewPagerRollAdapter vpro = new BaseViewPagerRollAdapter(gridRecommends);
                vpPager.setAdapter(vpro);

                // One dot per page; the first is red because the pager starts on page 0.
                ImageView[] tips = new ImageView[pageCount];
                LinearLayout ll = holder.getView(R.id.ll_points_pro);
                ll.setBackgroundColor(Color.parseColor("#ffffff"));
                // Old dots are removed first, so binding again does not add a second row.
                ll.removeAllViews();
                for (int i = 0; i < tips.length; i++) {
                    tips[i] = new ImageView(ProductDetailOldActivity.this);
                    if (i == 0) {  //小圆点一开始没有滑动，显示到页面上时，应该是第一个点，是红色的
                        tips[i].setImageResource(R.mipmap.physical_icon_dot_red);
                    } else {
                        tips[i].setImageResource(R.mipmap.physical_icon_dot_ash);
                    }

                    tips[i].setPadding(5, 5, 5, 5);
                    ll.addView(tips[i]);

                }
                // On each page change, the dot with the selected index turns red and all the
                // others turn grey.
                vpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < pageCount; i++) {
                            if (i == position) {//i  为当前滑动到的第几个点，如果与 position相同，应该是红色
                                tips[i].setImageResource(R.mipmap.physical_icon_dot_red);
                            } else {
                                tips[i].setImageResource(R.mipmap.physical_icon_dot_ash);
                            }
                        }

                    }
                });
            }
        };
        mAdapters.add(productsAdapter);

        delegateAdapter.setAdapters(mAdapters);

    }

    //  初始化收藏
    private void initULike(ProductDetailBean productDetailBean) {
        // 0 还没收藏 1 已收藏 2 未登录
        if (productDetailBean.getData().getCollect_status() == 0) {

            // Collect status 1 shows the filled icon; 0, 2 (logged out) and any other value show
            // the empty one. setCompoundDrawables draws with the drawable's current bounds, unlike
            // the variant that uses intrinsic bounds, which is why setBounds comes first in each
            // branch.
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        } else if (productDetailBean.getData().getCollect_status() == 1) {
            Drawable redLike = getResources().getDrawable(R.mipmap.goods_btn_like_pre);
            // 这一步必须要做,否则不会显示.
            redLike.setBounds(0, 0, redLike.getMinimumWidth(), redLike.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, redLike, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);

        }

        // If the good is not active or not on the shelf, either flag being 0, the expired banner
        // appears and the bottom tab with the buy buttons is hidden.
        if (productDetailBean.getData().getGood().getActivate() == 0 || productDetailBean.getData().getGood().getShowInShelve() == 0) {
            rlShixiao.setVisibility(View.VISIBLE);
            llTab.setVisibility(View.GONE);
        } else {
            rlShixiao.setVisibility(View.GONE);
            llTab.setVisibility(View.VISIBLE);
        }
    }

    private void setLoopView(ProductDetailBean productDetailBean) {
        // An empty coupon status shows the "no coupon" text and sets mNoCoupon for the coupon
        // row's click handler; a reload that finds coupons clears it.
        String couponTitle = productDetailBean.getData().getCouponGetStatus();
        mNoCoupon = false;
        if (couponTitle == null || couponTitle.isEmpty()) {
            couponTitle = "暂无可领的优惠券";
            mNoCoupon = true;
        }
        mTvDetailCouponCondition.setText(couponTitle);
        // Rebuilt from the detail's image list in order; the banner pages and the counter both use
        // it.
        imgUrls = new ArrayList<>();
        for (int in = 0; in < productDetailBean.getData().getImage().size(); in++) {
            imgUrls.add(productDetailBean.getData().getImage().get(in).getPicImg());
        }
        convenientBanner.setPages(DetailNetworkImageHolderView::new, imgUrls);
        // The counter starts at the first image, for example "1/5" with five images, and
        // onPageSelected shows index 2 as "3/5".
        tv_banner.setText("1/" + imgUrls.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                tv_banner.setText((arg0 + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Shows the minimum and maximum price as a range, formatted by DoubleUtils.
        tvPrice.setText("¥ " + DoubleUtils.D2String(productDetailBean.getData().getGood().getMinPrice()) + "~" + DoubleUtils.D2String(productDetailBean.getData().getGood().getMaxPrice()));
        // For free-price goods, proceed status 0 (not started) shows the discount and the start
        // time without a countdown, and status 1 (running) strikes through the normal range, shows
        // the free-price range and counts down to the end time. Any other status leaves these
        // three areas as they already were.
        if (productDetailBean.getData().getGood().getIsFree() == 1) {
            if (productDetailBean.getData().getGood().getProceedStatus() == 0) {
                rlIsCountDown.setVisibility(View.GONE);
                rlProOldPrice.setVisibility(View.GONE);
                llProIsfee.setVisibility(View.VISIBLE);
                tvProYouh.setText("优惠" + productDetailBean.getData().getGood().getDiscount() + "元");
                tvProStartTime.setText(productDetailBean.getData().getGood().getEffectStartTime() + "开始");
            } else if (productDetailBean.getData().getGood().getProceedStatus() == 1) {
                rlIsCountDown.setVisibility(View.VISIBLE);
                rlProOldPrice.setVisibility(View.VISIBLE);
                llProIsfee.setVisibility(View.GONE);
                tvProOldPrice.setText("¥ " + DoubleUtils.D2String(productDetailBean.getData().getGood().getMinPrice()) + "~" + DoubleUtils.D2String(productDetailBean.getData().getGood().getMaxPrice()));
                tvPrice.setText("¥ " + DoubleUtils.D2String(productDetailBean.getData().getGood().getFreeMinPrice()) + "~" + DoubleUtils.D2String(productDetailBean.getData().getGood().getFreeMaxPrice()));
                tvProOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
                // The current time is formatted and parsed again so it has the same one-second
                // precision as the end time. The millisecond gap is then split into days, hours,
                // minutes and seconds: 183,845,000 ms gives 2 d, 3 h, 4 m, 5 s. If parsing fails
                // all four stay 0, and a past end time gives zero or negative parts, because
                // Java's / and % keep the sign.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long day = 0, hour = 0, min = 0, sec = 0;
                try {
                    Date date = simpleDateFormat.parse(productDetailBean.getData().getGood().getEffectEndTime());
                    Date curDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                    long nd = 1000 * 24 * 60 * 60;
                    long nh = 1000 * 60 * 60;
                    long nm = 1000 * 60;
                    long ns = 1000;
                    // 获得两个时间的毫秒时间差异
                    long diff = date.getTime() - curDate.getTime();
                    // 计算差多少天
                    day = diff / nd;
                    // 计算差多少小时
                    diff = diff % nd;
                    hour = diff / nh;
                    // 计算差多少分钟
                    diff = diff % nh;
                    min = diff / nm;
                    // 计算差多少秒
                    diff = diff % nm;
                    sec = diff / ns;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("vvvvvvv2", day + ":" + hour + ":" + min + ":" + sec + "..." + 0);
                countDownTimerView.setTime(Long.valueOf(day).intValue(), Long.valueOf(hour).intValue(), (int) min, (int) sec);
                // When the countdown ends, onCountDownFinished reloads the whole page, so prices
                // and status are fetched again.
                countDownTimerView.setCountDownFinishListener(ProductDetailOldActivity.this);
                countDownTimerView.start();
            }
        } else {
            rlIsCountDown.setVisibility(View.GONE);
            rlProOldPrice.setVisibility(View.GONE);
            llProIsfee.setVisibility(View.GONE);

        }

        // Self-run goods (self == 1) show that badge; all others take their badge from the star
        // level in setStar.
        if (productDetailBean.getData().getGood().getSelf() == 1) {
            ivZiy.setVisibility(View.VISIBLE);
            ivZiy.setBackgroundResource(R.mipmap.goods_icon_zi);
            // Three characters of transparent text come before the name, keeping an empty space at
            // the start of the title while ivZiy is shown.
            String title = "缩进缩" + productDetailBean.getData().getGood().getGoodName();
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(style);
        } else {
            setStar(productDetailBean);

        }

        // The intro line appears only for a non-null, non-empty intro, with a prefix added.
        if (productDetailBean.getData().getGood().getIntroduce() == null) {

            tvIntro.setVisibility(View.GONE);
        } else {
            if (!productDetailBean.getData().getGood().getIntroduce().equals("")) {
                tvIntro.setVisibility(View.VISIBLE);
                tvIntro.setText("商品介绍:" + productDetailBean.getData().getGood().getIntroduce());
            } else {
                tvIntro.setVisibility(View.GONE);
            }
        }
        tvStocks.setText("剩余：" + productDetailBean.getData().getGood().getStocks());
        // A negative sales count hides the sales line; zero and above are shown.
        int num = productDetailBean.getData().getGood().getSalesVolume();
        if (num < 0) {
            tvSales.setVisibility(View.GONE);
        } else {
            tvSales.setText("销量：" + num);
        }
        tvSeeler.setText(productDetailBean.getData().getGood().getAdmartName());
        tvSeelingNo.setText(productDetailBean.getData().getAdmartGoodCount() + "");

        if (productDetailBean.getData().getGood().getLog() != null) {
            if (productDetailBean.getData().getGood().getLog().contains("http://") || productDetailBean.getData().getGood().getLog().contains("https://")) {
                Glide.with(getBaseContext()).load(productDetailBean.getData().getGood().getLog()).into(ivSeeler);
            } else {
                Glide.with(getBaseContext()).load(R.mipmap.img_placeholder).into(ivSeeler);
            }
        } else {
            Glide.with(getBaseContext()).load(R.mipmap.img_placeholder).into(ivSeeler);
        }
        // Only free-shipping value 1 shows the free-shipping text; every other value shows the
        // not-free text.
        if (productDetailBean.getData().getGood().getFreeShipping() == 1) {
            tvYf.setText("运费：包邮");
        } else {
            tvYf.setText("运费：不包邮");
        }
    }

    /**
     * Star 0 hides the badge and shows the plain name, and stars 1 to 5 show the matching icon
     * with the indented title. Any other value changes neither the badge nor the name.
     */
    private void setStar(ProductDetailBean productDetailBean) {
        switch (productDetailBean.getData().getGood().getStar()) {
            case 0:
                ivZiy.setVisibility(View.GONE);
                tvName.setText(productDetailBean.getData().getGood().getGoodName());
                break;
            case 1:
                setTitleBgRes(productDetailBean, R.mipmap.ic_star1);
                break;
            case 2:
                setTitleBgRes(productDetailBean, R.mipmap.ic_star2);
                break;
            case 3:
                setTitleBgRes(productDetailBean, R.mipmap.ic_star3);
                break;
            case 4:
                setTitleBgRes(productDetailBean, R.mipmap.ic_star4);
                break;
            case 5:
                setTitleBgRes(productDetailBean, R.mipmap.ic_star5);
                break;
        }
    }

    /**
     * Same layout as the self-run case: the badge image is shown and the name is indented by three
     * transparent characters.
     */
    private void setTitleBgRes(ProductDetailBean productDetailBean, int resId) {
        ivZiy.setVisibility(View.VISIBLE);
        ivZiy.setBackgroundResource(resId);
        String title = "缩进缩" + productDetailBean.getData().getGood().getGoodName();
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvName.setText(style);
    }

    /**
     * All these buttons go to onClick, and the header scroll view reports its scrolling to
     * onScrollChanged.
     */
    private void initListeners() {
        mHeader.setScrollViewListener(this);
        tvBuy.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvService.setOnClickListener(this);
        choosrGuige.setOnClickListener(this);
        addShopCart.setOnClickListener(this);
        llGwc.setOnClickListener(this);
        goods_btn_like.setOnClickListener(this);
        rlGoodSeeler.setOnClickListener(this);
        ivShare.setOnClickListener(this);

    }


    /**
     * Fades the title bar over a distance equal to its own height. At y ≤ 0 the background is
     * fully clear; between 0 and the height the alpha is 255·y/height, so y = 75 with a 150 px bar
     * gives 127 for the background and for both titles. Past the height the background is opaque
     * white and the titles keep their last alpha. The middle branch needs y > 0 and y ≤ height, so
     * the height there is at least 1 and the division cannot be by zero.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
        Log.e("GradationScrollViewsss", y + "");
        height = llTitle.getHeight();
        if (y <= 0) {   //设置标题的背景颜色
            viewLineOne.setVisibility(View.GONE);
            viewLineTwo.setVisibility(View.GONE);
            llTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));

        } else if (y > 0 && y <= height) { //滑动距离小于标题栏高度时，设置背景和字体颜色颜色透明度渐变
            float scale = (float) y / height;
            float alpha = (255 * scale);
            tvGoodTitle.setTextColor(Color.argb((int) alpha, 1, 24, 28));
            tvDetailTitle.setTextColor(Color.argb((int) alpha, 1, 24, 28));

            viewLineOne.setVisibility(View.VISIBLE);
            viewLineTwo.setVisibility(View.GONE);
            llTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            llTitle.setBackgroundColor(Color.parseColor("#ffffff"));

        }
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored until a detail response with data has been stored, since every branch
        // below reads from it.
        if (productDetailBean == null) return;
        if (productDetailBean.getData() == null) return;

        switch (v.getId()) {
            // The spec row, buy and add-cart buttons all open the same spec dialog, through the
            // stock check.
            case R.id.choosrGuige:
            case R.id.tvBuy:
            case R.id.addCart:

                getListHasStocks();

                break;

            case R.id.ll_back:

                // Before closing, a local broadcast with the data "refresh" is sent on the cart
                // action, so a listening cart screen can reload.
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                finish();
                break;

            // Opens the chat screen for this good's seller, using the admartId saved during the
            // load.
            case R.id.tv_service:

                startActivity(new Intent(ProductDetailOldActivity.this,
                        IMChatActivity.class).putExtra("martId", admartId));

                break;


            case R.id.ll_gwc:
                // An empty stored token sends the user to login instead of the cart screen.
                if (Objects.equals(SharedPreferencesUtils.getParam(ProductDetailOldActivity.this, "token", ""), "")) {

                    startActivity(new Intent(ProductDetailOldActivity.this, LoginYZMActivity.class));
                } else {
                    Intent intent2 = new Intent(ProductDetailOldActivity.this, ProductDetailGwcActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.goods_btn_like:
                // Status 2 means logged out and leads to login; any other status toggles the
                // collection through collectProduct.
                if (productDetailBean.getData().getCollect_status() == 2) {
                    startActivity(new Intent(ProductDetailOldActivity.this, LoginYZMActivity.class));

                } else {

                    collectProduct(productDetailBean.getData().getCollect_status());
                }

                break;


            case R.id.rl_goodSeeler:
                Intent intent3 = new Intent(ProductDetailOldActivity.this, StoreHomePageActivity.class);
                // Stores "0" under storePosition before the seller's store page opens.
                SharedPreferencesUtils.setParam(ProductDetailOldActivity.this, "storePosition", "0");
                intent3.putExtra("admartId", admartId);
                startActivity(intent3);
                break;

            case R.id.iv_sha:
                shareDialog();
                break;

        }
    }

    /**
     * Shows the good's contact number in a dialog that can only be closed with its buttons. "Call"
     * checks the CALL_PHONE permission: if a rationale should be shown, it sends the user to this
     * app's settings page; otherwise it asks for the permission, and the answer arrives in
     * onRequestPermissionsResult. With the permission already held it calls at once.
     */
    private void showServiceDialog() {
        new AlertDialog.Builder(this)
                .setTitle("客服电话")
                .setMessage(productDetailBean.getData().getGood().getContact())
                .setPositiveButton("呼叫", (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(ProductDetailOldActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ProductDetailOldActivity.this, Manifest.permission.CALL_PHONE)) {
                            showMsg("请授权！");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);

                        } else {
                            //进行权限请求
                            ActivityCompat.requestPermissions(ProductDetailOldActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        }

                    } else {
                        //如果己经有这个权限,就把它传入具体执行方法
                        CallPhone();
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Status 0 posts to the save endpoint with isCollect "1"; any other status posts to the cancel
     * endpoint with "0". Any non-empty reply shows its message and starts loadPage, which closes
     * the waiting layer shown here and redraws the icon through initULike.
     */
    private void collectProduct(int collectStatus) {
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        String url = "";
        String isCollect = "1";
//      0 为未收藏  1 为已收藏
        if (collectStatus == 0) {
            url = "https://admin.mall.example/mall-api/gooduser/save";
            isCollect = "1";
        } else {
            url = "https://admin.mall.example/mall-api/gooduser/cancel";
            isCollect = "0";
        }
        // The three keys go into the shared params, so later requests in this screen also carry
        // isCollect.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("goodId", goodId + "");
        requestParams.put("isCollect", isCollect);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // 收藏/取消收藏商品
                Log.e("GOODUSERCANCEL", content);
                if (content.isEmpty()) {
                    ProductDetailOldActivity.this.pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_data_null));
                    return;
                }
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                showMsg(loginYZMBean.getMsg());
                loadPage();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the message depends on whether the network is down or the server did
                // not answer.
                if (!NetworkHelper.INSTANCE.isNetworkAvailable(ProductDetailOldActivity.this)) {
                    pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_no_network));
                    return;
                }
                ProductDetailOldActivity.this.pageLoadFailed(ProductDetailOldActivity.this.getString(R.string.str_server_no_response));
            }
        });

    }

    /**
     * Opens a bottom share sheet dimmed to 0.3. Each entry calls shareWX with a scene number or
     * sharePlat with a platform name, and the cancel entry only closes the sheet.
     */
    private void shareDialog() {
        NiceDialog.init().setLayoutId(R.layout.share_layout).
                setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // Kept so that the share methods can close this sheet after sharing.
                        mShareDialog = dialog;
                        // 0 分享给好友，1 分享到朋友圈
                        holder.setOnClickListener(R.id.wechat, (View v) -> {
                            shareWX(0);
                        });
                        holder.setOnClickListener(R.id.ll_wxquan, (View v) -> {
                            shareWX(1);
                        });
                        holder.setOnClickListener(R.id.ll_weibo, (View v) -> {
                            sharePlat(SinaWeibo.NAME);
                        });
                        holder.setOnClickListener(R.id.ll_qq, (View v) -> {
                            sharePlat(QQ.NAME);
                        });
                        holder.setOnClickListener(R.id.ll_qqzone, (View v) -> {
                            sharePlat(QZone.NAME);
                        });

                        holder.setOnClickListener(R.id.cancel_share, (View v) -> {
                            dialog.dismiss();
                        });
                    }
                }).setDimAmount(0.3f).setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    private void sharePlat(String platformName) {
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.Companion.newInstance(this);
        }
        mShareHelper.shareByPlat(productDetailBean.getData().getGood().getPicImg().replace("http://", "https://"),
                "https://app.mall.example/share/goodDetail.html?goodId=" + goodId,
                productDetailBean.getData().getGood().getGoodName(),
                getResources().getString(R.string.share_product),
                platformName);
        mShareDialog.dismiss();
    }

    /**
     * Same content as sharePlat, sent through registerToWX and shareByWX with the given scene
     * number, after which the share sheet closes.
     */
    private void shareWX(int scene) {
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.Companion.newInstance(this);
        }
        mShareHelper.registerToWX().shareByWX(productDetailBean.getData().getGood().getPicImg().replace("http://", "https://"),
                "https://app.mall.example/share/goodDetail.html?goodId=" + goodId,
                productDetailBean.getData().getGood().getGoodName(),
                getResources().getString(R.string.share_product),
                scene);
        mShareDialog.dismiss();
    }

    /**
     * Cleared while a stock query or the spec dialog is in progress and set back when either of
     * them ends.
     */
    private boolean mIsCanShowShopDialog = true;

    /**
     * The flag stops repeated taps from starting several stock queries or dialogs. It is set back
     * to true by the shop dialog's dismiss listener, or when a request brings no dialog.
     */
    private void getListHasStocks() {
        if (!mIsCanShowShopDialog) {
            return;
        }
        mIsCanShowShopDialog = false;
        // The waiting layer stays up across both requests until one of them ends.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("goodId", goodId + "");
        // First request: the stocked spec combinations of this good, each one a string of
        // comma-joined spec value ids.
        HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/listHasStocks", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                //查询商品库存
                Log.e("GOODLISTHASSTOCKS", content);
                if (content.isEmpty()) {
                    resetShopDialogRequest();
                    return;
                }

                GoodSkuModel goodSkuModel = gson.fromJson(content, GoodSkuModel.class);
                if (goodSkuModel != null && goodSkuModel.getCode() == 0) {

                    //查询商品详情包含商品库存
                    requestParams.remove("categoryId");
                    requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(ProductDetailOldActivity.this, "token", "")).toString());
                    requestParams.put("goodId", goodId + "");
                    HttpUtil.get("https://admin.mall.example/mall-api/good/getGoodDetail", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            Log.e("goodIdddddd", content);
                            if (content.isEmpty()) {
                                resetShopDialogRequest();
                                return;
                            }
                            // The waiting layer is dismissed once this second response arrives;
                            // an empty or failed one dismisses it through resetShopDialogRequest.
                            WaitingLayerUtils.INSTANCE.waitingDismiss();

                            productDetailBean = gson.fromJson(content, ProductDetailBean.class);
                            // A failed detail lets the user tap again without having to reopen the
                            // screen.
                            if (productDetailBean == null || productDetailBean.getCode() != 0) {
                                mIsCanShowShopDialog = true;
                                showMsg(productDetailBean.getMsg());
                                return;
                            }

                            // The dialog takes both responses; its dismiss listener sets the tap
                            // flag back.
                            showShopDialog(goodSkuModel, productDetailBean);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            resetShopDialogRequest();
                        }
                    });

                } else {
                    resetShopDialogRequest();
                    showMsg(goodSkuModel.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                resetShopDialogRequest();
            }
        });
    }

    /**
     * Closes the waiting layer and allows the next stock query; used on each path that ends
     * without opening the dialog.
     */
    private void resetShopDialogRequest() {
        WaitingLayerUtils.INSTANCE.waitingDismiss();
        mIsCanShowShopDialog = true;
    }

    /**
     * Request code for the call-permission prompt; onRequestPermissionsResult checks for it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Dials the good's contact number directly with ACTION_CALL, which needs CALL_PHONE to be
     * granted; it is only reached after that check or after a grant.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + productDetailBean.getData().getGood().getContact()));
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result of the call-permission request is looked at; a denial shows a
        // message instead of dialing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户允许改权限，0表示允许
                CallPhone();
            } else {
                showMsg("授权失败！");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the analytics session for this screen; onPause closes it.
        MobclickAgent.onResume(this);       //友盟
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);        //友盟
    }

    /**
     * Quantity chosen in the spec dialog; it starts at 1 and goes back to 1 on close, on buy and
     * after a successful cart add.
     */
    private int countNum = 1;

    /**
     * Builds the bottom spec dialog from the stocked combinations and the fresh detail. It greys
     * out spec values that appear in no stocked combination, queries the price once every group
     * has a choice, keeps the quantity between 1 and sum, and then adds to the cart or opens the
     * bill. Its dismiss listener lets getListHasStocks run again.
     */
    private void showShopDialog(GoodSkuModel goodSkuModel, ProductDetailBean productDetailBean) {
        // The selection map starts empty each time the dialog opens.
        map = new HashMap<>();
        final Dialog mDialog = new Dialog(ProductDetailOldActivity.this, R.style.DialogWindowStyle_Shop_bg);
        View view = LayoutInflater.from(ProductDetailOldActivity.this).inflate(R.layout.shop_dialog, (ViewGroup) findViewById(android.R.id.content), false);
        mDialog.setContentView(view);
        // Every way of closing the dialog, whether the close button, the empty area, buying or
        // adding to the cart, passes through this listener, so the tap flag is always set back.
        mDialog.setOnDismissListener((DialogInterface dialog) -> {
            mIsCanShowShopDialog = true;
        });

        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.DialogWindowStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen, sits at the bottom and has a transparent background, so the
        // dialog's own empty area covers the rest.
        int[] size = new int[]{WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT};

        layoutParams.width = size[0];
        layoutParams.height = size[1];
        window.setAttributes(layoutParams);
        mDialog.show();
        ImageView ivGoods = view.findViewById(R.id.iv_goods);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        TextView tvLeaveNumber = view.findViewById(R.id.tv_leave_number);
        LinearLayout llClose = view.findViewById(R.id.ll_close);
        TextView orderGuigeKa = view.findViewById(R.id.tv_danwei);
        orderGuigeKa.setText("(单位:" + productDetailBean.getData().getGood().getUnits() + ")");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView ivSub = view.findViewById(R.id.iv_sub);
        EditText etGoodNum = view.findViewById(R.id.et_num);
        ImageView ivAdd = view.findViewById(R.id.iv_add);
        TextView tvInputGwc = view.findViewById(R.id.inputgwc);
        TextView tvLijiBuy = view.findViewById(R.id.lijibuy);
        RelativeLayout rlEmpty = view.findViewById(R.id.rl_empty);

        RelativeLayout rlYishixiao = view.findViewById(R.id.rl_yishixiao);
        LinearLayout llZhengchang = view.findViewById(R.id.ll_zhengchang);

        // A good that is inactive or off the shelf shows the expired area instead of the normal
        // buttons.
        if (productDetailBean.getData().getGood().getActivate() == 0 || productDetailBean.getData().getGood().getShowInShelve() == 0) {
            rlYishixiao.setVisibility(View.VISIBLE);
            llZhengchang.setVisibility(View.GONE);
        } else {
            rlYishixiao.setVisibility(View.GONE);
            llZhengchang.setVisibility(View.VISIBLE);
        }
        // Tapping the empty area above the panel closes the dialog.
        rlEmpty.setOnClickListener((View v) -> {
            mDialog.dismiss();
        });

        if (productDetailBean.getData().getGood().getPicImg() != null) {
            if (productDetailBean.getData().getGood().getPicImg().contains("http://") || productDetailBean.getData().getGood().getPicImg().contains("https://")) {
                Glide.with(getBaseContext()).load(productDetailBean.getData().getGood().getPicImg()).into(ivGoods);
            } else {
                Glide.with(getBaseContext()).load(R.mipmap.img_placeholder).into(ivGoods);
            }
        } else {
            Glide.with(getBaseContext()).load(R.mipmap.img_placeholder).into(ivGoods);

        }
        // Until a full combination is chosen, the quantity is limited by the product's total
        // stock.
        sum = productDetailBean.getData().getGood().getStocks();
        //是否免费
        if (productDetailBean.getData().getGood().getIsFree() == 1) {
            if (productDetailBean.getData().getGood().getProceedStatus() == 1) {
                tvMoney.setText("¥ " + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getFreeMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getFreeMaxPrice(), 2));

            } else {
                tvMoney.setText("¥ " + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMaxPrice(), 2));

            }
        } else {
            tvMoney.setText("¥ " + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMaxPrice(), 2));
        }
        tvLeaveNumber.setText("库存:" + productDetailBean.getData().getGood().getStocks() + "件");

        CustomLinearLayoutManager layoutManager1 = new CustomLinearLayoutManager(this);
        layoutManager1.setScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager1);
        ChooseGoodsAdapter chooseGoodsAdapter = new ChooseGoodsAdapter();
        recyclerView.setAdapter(chooseGoodsAdapter);
        chooseGoodsAdapter.addData(productDetailBean.getData().getGoodSpec());
        // Every value starts as selectable before the stock check greys some of them out.
        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
            for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setCanSelect(true);
            }
        }


        List<String> match = new ArrayList<>(); // 存放已匹配上的
        List<String> matchData = new ArrayList<>(); // 存放已匹配上的
        List<String> matchNoData = new ArrayList<>(); // 存放总id
        // Each combination is checked against every value id: matchNoData collects all ids (once
        // per combination), and match collects the combinations. Splitting the matched
        // combinations gives every id that appears in some stocked combination; removeAll deletes
        // all copies of those ids, and whatever is left is greyed out. For example, colours {1,2}
        // and sizes {3,4} with stock "1,3" and "1,4" grey out only colour 2.
        if (goodSkuModel.getData().size() != 0) {
            for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                for (int j = 0; j < productDetailBean.getData().getGoodSpec().size(); j++) {
                    for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(j).getMapList().size(); k++) {

                        matchNoData.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());

                        //  规格价值
                        if (goodSkuModel.getData().get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                            match.add(goodSkuModel.getData().get(i));
                        }

                    }
                }
            }

            for (int i = 0; i < match.size(); i++) {

                String[] s1 = match.get(i).split(",");
                matchData.addAll(Arrays.asList(s1));
            }

            //  筛选出不符合规则的id
            matchNoData.removeAll(matchData);
            for (int i = 0; i < matchNoData.size(); i++) {
                for (int j = 0; j < productDetailBean.getData().getGoodSpec().size(); j++) {
                    for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(j).getMapList().size(); k++) {

                        if (matchNoData.get(i).equals(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                            productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                    productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setCanSelect(false);
                }
            }
        }

        // Taps on greyed values do nothing. Tapping the chosen value again removes it from the
        // map. Tapping another value stores it for its group and makes it the only selected one in
        // that group. Each tap then may query a price and always works out the greyed values
        // again.
        chooseGoodsAdapter.setTagItemOnClickListener(new ChooseGoodsAdapter.TagItemOnClick() {
            @Override
            public void onItemClick(View itemView, int position, int parentPosition) {

                if (productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isCanSelect()) {
                    if (productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isSelect()) {
                        map.remove(parentPosition);
                        productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).setSelect(false);
                    } else {
                        // map is keyed by group index (parentPosition), so a new choice in the same group
                        // replaces the old id.
                        map.put(parentPosition, productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).getGoodSpecValueId());
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().size(); i++) {
                            productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(i).setSelect(false);
                        }
                        productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).setSelect(true);
                    }

                    // Every group has a choice when the map holds one entry per adapter row.
                    if (map.size() == chooseGoodsAdapter.getItemCount()) {
                        Log.v("规格", "开始匹配");
                        StringBuilder mapStr = new StringBuilder();
                        StringBuilder mapStr2 = new StringBuilder();
                        // The keys are then 0 to n-1, so mapStr lists the ids in group order and
                        // mapStr2 in reverse: {0:"12", 1:"7"} gives "12,7," and "7,12,".
                        for (int i = 0; i < map.size(); i++) {
                            mapStr.append(map.get(i)).append(",");
                        }
                        if (map.size() >= 1) {
                            for (int i = map.size() - 1; i >= 0; i--) {
                                mapStr2.append(map.get(i)).append(",");

                            }
                        }
                        // Set to 1 when any stocked combination matches the selection. Both id
                        // lists are sorted as strings before joining, so order does not matter:
                        // the choice "12,7" and the stocked "7,12" both become "12,7" and match.
                        // Each match sends its own price request.
                        int idseq = 0;
                        for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                            idString = goodSkuModel.getData().get(i);
                            List<String> lista = Arrays.asList(mapStr.toString().split(",")); // mapStr  map存放的值，5个 2,  4,3,2,1    规格排序好后
                            List<String> selectiList = Arrays.asList(mapStr2.toString().split(",")); // mapStr  map存放的值，5个 2,  4,3,2,1     选择反着来
                            List<String> listb = Arrays.asList(idString.split(","));  //  idString 比如  1,2,4,3,2
                            Collections.sort(lista);
                            Collections.sort(selectiList);
                            Collections.sort(listb);

                            String a = StringHelper.INSTANCE.list2String(lista, ",");
                            String selecta = StringHelper.INSTANCE.list2String(selectiList, ",");
                            String b = StringHelper.INSTANCE.list2String(listb, ",");
                            Log.e("lissssssss", lista.toString() + ":" + selectiList.toString());
                            if (a.contains(b) || selecta.contains(b)) {  //  如果符合匹配规则
                                //顺序调反，也匹配成功
                                Log.v("规格", "匹配到了:" + mapStr);
                                // Drops the trailing comma, so specStr holds the ids in group
                                // order, for example "12,7".
                                specStr = mapStr.substring(0, mapStr.length() - 1);
                                requestParams.put("goodId", productDetailBean.getData().getGood().getGoodId() + "");
                                requestParams.put("specStr", specStr);

                                Log.v("规格1map.sizes", specStr);
                                // A code-0 reply shows the free price when isFree is 1 and the
                                // normal price otherwise. It sets sum to this combination's stock,
                                // and stores the price, the spec price id and the flags that
                                // gotoBill sends on; storing getGoodPriceBean also allows the cart
                                // add.
                                HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        super.onSuccess(statusCode, content);
                                        Log.e("GETGOODPRICE", content);
                                        if (content.isEmpty()) {
                                            return;
                                        }

                                        getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                        if (getGoodPriceBean == null || getGoodPriceBean.getCode() != 0) {
                                            showMsg(getGoodPriceBean.getMsg());
                                            return;
                                        }
                                        if (getGoodPriceBean.getData().getIsFree() == 1) {
                                            tvMoney.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                        } else {
                                            tvMoney.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                        }
                                        sum = getGoodPriceBean.getData().getStocks();
                                        price = getGoodPriceBean.getData().getPrice();
                                        tvLeaveNumber.setText("库存:" + getGoodPriceBean.getData().getStocks() + "件");
                                        priceId = getGoodPriceBean.getData().getGoodSpecPriceId();
                                        isFree = getGoodPriceBean.getData().getIsFree();
                                        isNew = getGoodPriceBean.getData().getIsNew();
                                        goodFreePrice = getGoodPriceBean.getData().getGoodFreePrice();

                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);
                                    }
                                });
                                idseq = 1;
                            }
                        }

                        // If no stocked combination matches, the price is still asked for display,
                        // but the stock is shown as 0 and sum is set to 0, so the cart add and the
                        // buy button refuse and show the no-stock message.
                        if (idseq == 0) {

                            specStr = mapStr.substring(0, mapStr.length() - 1);
                            requestParams.put("goodId", productDetailBean.getData().getGood().getGoodId() + "");
                            requestParams.put("specStr", specStr);
                            Log.v("规格2map.sizes", specStr);
                            HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    Log.e("GETGOODPRICE2", content);
                                    if (content.isEmpty()) {

                                        return;
                                    }
                                    getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                    if (getGoodPriceBean == null || getGoodPriceBean.getCode() != 0) {
                                        showMsg(getGoodPriceBean.getMsg());
                                        return;
                                    }
                                    if (getGoodPriceBean.getData().getIsFree() == 1) {
                                        tvMoney.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                    } else {
                                        tvMoney.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));

                                    }
                                    tvLeaveNumber.setText("库存0件");
                                    sum = 0;
                                    showMsg("该规格没库存了");

                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                }
                            });
                        }
                    }

                    // The greyed state is worked out again from the start after every tap.
                    for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                        for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                            productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setCanSelect(true);
                        }
                    }
                    List<String> match = new ArrayList<>(); // 存放已匹配上的
                    List<String> matchData = new ArrayList<>(); // 存放已匹配上的
                    List<String> matchIds = new ArrayList<>(); // 存放总id

                    // Number of possible combinations is the product of each group's value count,
                    // for example 2 colours × 3 sizes = 6. When the stock list holds that many
                    // entries, every combination is stocked and the flag below is false.
                    int matchDataSize = 1;
                    //  规格组合总数
                    for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {

                        matchDataSize *= productDetailBean.getData().getGoodSpec().get(i).getMapList().size();
                    }

                    //  所有规格组合都有库存时不需要置灰
                    boolean isCanSelectAll = matchDataSize == goodSkuModel.getData().size() ? false : true;
                    // Collects every stocked combination whose string contains any selected id.
                    for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                        //匹配所有规格的id
                        for (Map.Entry<Integer, String> entry : map.entrySet()) {
                            //  规格价值
                            if (goodSkuModel.getData().get(i).contains(entry.getValue())) {
                                match.add(goodSkuModel.getData().get(i));
                            }
                        }
                    }
                    // With nothing selected, the general greying in the else branch is used.
                    if (map.size() == 0) {
                        isCanSelectAll = false;
                    }
                    // Only ids that appear in a stocked combination together with a selected id
                    // stay selectable. With stock "1,3" and "2,4" and value 1 chosen, only "1,3"
                    // matches, so 2 and 4 are greyed out, including 2 in the chosen group, which
                    // stays greyed until 1 is tapped again.
                    if (isCanSelectAll) {

                        //  把符合条件放在matchData;
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                            for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                                matchIds.add(productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).getGoodSpecValueId());
                            }
                        }

                        for (int i = 0; i < match.size(); i++) {

                            String[] s1 = match.get(i).split(",");
                            matchData.addAll(Arrays.asList(s1));
                        }

                        //  筛选出不符合规则的id
                        matchIds.removeAll(matchData);

                        for (int i = 0; i < matchIds.size(); i++) {
                            for (int j = 0; j < productDetailBean.getData().getGoodSpec().size(); j++) {
                                for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(j).getMapList().size(); k++) {

                                    if (matchIds.get(i).equals(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                                        productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);
                                    }

                                }
                            }
                        }
                        // Logs the selectable state of each value.
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                            for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                                Log.v("规格打印", productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).getGoodSpecValueId() +
                                        ":" + productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).isCanSelect());
                            }
                        }
                    } else {
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                            for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                                productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setCanSelect(true);
                            }
                        }

                        //  把符合条件放在matchData;
                        for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                            for (int j = 0; j < productDetailBean.getData().getGoodSpec().size(); j++) {
                                for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(j).getMapList().size(); k++) {

                                    matchIds.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());

                                    //  规格价值
                                    if (goodSkuModel.getData().get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                                        match.add(goodSkuModel.getData().get(i));

                                    }

                                }
                            }
                        }
                        for (int i = 0; i < match.size(); i++) {

                            String[] s1 = match.get(i).split(",");
                            matchData.addAll(Arrays.asList(s1));
                        }

                        //  筛选出不符合规则的id
                        matchIds.removeAll(matchData);
                        for (int i = 0; i < matchIds.size(); i++) {
                            for (int j = 0; j < productDetailBean.getData().getGoodSpec().size(); j++) {
                                for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(j).getMapList().size(); k++) {

                                    if (matchIds.get(i).equals(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                                        productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);
                                    }

                                }
                            }
                        }
                    }
                }

                // Redraws the spec rows so the new select and greyed flags show.
                chooseGoodsAdapter.notifyDataSetChanged();
                Log.v("规格", productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isSelect() + "");
                Log.v("规格", parentPosition + "," + map.get(parentPosition));
            }
        });

        // Keeps the typed quantity between 1 and sum. A leading 0 followed by more characters,
        // unless the second is ".", is cut to "0", and the setText calls this method again, which
        // then turns "0" into "1". A value above sum resets to "1" with a message, so with sum 5,
        // typing "8" gives "1"; the equals check stops a loop when the text is already "1".
        etGoodNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    etGoodNum.setText(s.toString().subSequence(0, 1));
                    etGoodNum.setSelection(1);
                    return;
                }
                if (s.length() > 0) {
                    if (Integer.parseInt(s.toString().trim()) > sum) {
                        countNum = 1;
                        if (!s.toString().trim().equals("1")) {
                            etGoodNum.setText("1");
                        }
                        showMsg("不能再加啦!");
                    } else if (Integer.parseInt(s.toString().trim()) < 1) {
                        countNum = 1;
                        etGoodNum.setText("1");
                        showMsg("不能再减啦!");
                    } else {
                        countNum = Integer.parseInt(s.toString().trim());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Closing clears every selected flag and makes every value selectable again before the
        // dialog goes away, and the quantity returns to 1.
        llClose.setOnClickListener((v) -> {
            //每次关闭都清空选中的他
            for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); k++) {
                    productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setSelect(false);
                    productDetailBean.getData().getGoodSpec().get(i).getMapList().get(k).setCanSelect(true);
                }

            }
            mDialog.dismiss();
            countNum = 1;
        });
        // Plus stops at sum and minus at 1; with sum 3 and quantity 3, plus only shows a message.
        ivAdd.setOnClickListener((v) -> {
            if (countNum < sum) {
                countNum += 1;
                etGoodNum.setText(countNum + "");
            } else {
                showMsg("不能再加啦!");

            }
        });
        ivSub.setOnClickListener((v) -> {
            if (countNum > 1) {
                countNum -= 1;
                etGoodNum.setText(countNum + "");
            } else {
                showMsg("不能再减啦!");

            }
        });


        // Adding to the cart needs a choice in every group and a non-zero stock, a stored token,
        // and a price response. It removes goodId and specStr from the shared params and posts the
        // token, the typed quantity and the spec price id; a code-0 reply sets result 1, closes
        // the dialog and resets the quantity.
        tvInputGwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                    if (SharedPreferencesUtils.getParam(ProductDetailOldActivity.this, "token", "").equals("")) {
                        startActivity(new Intent(ProductDetailOldActivity.this, LoginYZMActivity.class));
                    } else {

                        if (getGoodPriceBean == null || getGoodPriceBean.getData() == null) {
                            return;
                        }
                        //调用添加购物车接口
                        requestParams.remove("goodId");
                        requestParams.remove("specStr");
                        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailOldActivity.this, "token", "").toString());
                        requestParams.put("buyNumber", etGoodNum.getText().toString());
                        requestParams.put("goodSpecPriceId", getGoodPriceBean.getData().getGoodSpecPriceId());
                        HttpUtil.post("https://admin.mall.example/mall-api/cart/add", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("ADDCART", content);
                                if (content.isEmpty()) {

                                    return;
                                }
                                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                                if (loginYZMBean == null || loginYZMBean.getCode() != 0) {
                                    showMsg(loginYZMBean.getMsg());
                                    return;
                                }
                                setResult(1);
                                showMsg(loginYZMBean.getMsg());
                                mDialog.dismiss();
                                countNum = 1;


                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);

                            }
                        });
                    }

                } else if (map.size() != chooseGoodsAdapter.getItemCount()) {

                    // With nothing selected, the prompt names the first spec group.
                    if (map.size() == 0) {
                        showMsg("请选择商品" + productDetailBean.getData().getGoodSpec().get(0).getSpecName());
                    } else {
                        List<String> mapIds = new ArrayList<>(); // 存放总id
                        // With a partial choice, a prompt is shown for each group whose value list
                        // does not contain a stored id.
                        for (String mapValue : map.values()) {
                            for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                                mapIds.clear();
                                for (int kl = 0; kl < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); kl++) {
                                    mapIds.add(productDetailBean.getData().getGoodSpec().get(i).getMapList().get(kl).getGoodSpecValueId());
                                }
                                if (!mapIds.contains(mapValue)) {
                                    showMsg("请选择商品" + productDetailBean.getData().getGoodSpec().get(i).getSpecName());
                                }
                            }
                        }

                    }
                    Log.v("规格", "请选择商品规格");
                } else if (sum == 0) {
                    // Reached only with every group chosen but sum at 0.
                    showMsg("该商品没有库存了");
                }

            }
        });

        // Buying needs the same complete, stocked choice and a stored token. It closes the dialog
        // and resets countNum, but the text in the quantity field is what gets sent to the bill,
        // and specStr is turned into readable names first.
        tvLijiBuy.setOnClickListener((v) -> {

            if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
                    startActivity(new Intent(this, LoginYZMActivity.class));
                } else {
                    mDialog.dismiss();
                    countNum = 1;
                    idStringToIdName(specStr, etGoodNum.getText().toString());
                }

            } else if (map.size() != chooseGoodsAdapter.getItemCount()) {

                if (map.size() == 0) {
                    // With nothing selected, the prompt names the first spec group; with a partial
                    // choice, each group not holding a stored id gets its own prompt.
                    showMsg("请选择商品" + productDetailBean.getData().getGoodSpec().get(0).getSpecName());
                } else {
                    List<String> mapIds = new ArrayList<>(); // 存放总id
                    for (String mapValue : map.values()) {
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                            mapIds.clear();
                            for (int kl = 0; kl < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); kl++) {
                                mapIds.add(productDetailBean.getData().getGoodSpec().get(i).getMapList().get(kl).getGoodSpecValueId());
                            }
                            if (!mapIds.contains(mapValue)) {
                                showMsg("请选择商品" + productDetailBean.getData().getGoodSpec().get(i).getSpecName());
                            }
                        }
                    }

                }
                Log.v("规格", "请选择商品规格");
            } else if (sum == 0) {
                showMsg("该商品没有库存了");

            }
        });
    }


    /**
     * Opens the bill with type 0 and shopCart 0, the detail as JSON, the readable spec text and
     * the quantity string. Price, spec price id, isFree, isNew and goodFreePrice come from the
     * last price response, so they match the current choice only if that reply has already come
     * back.
     */
    private void gotoBill(ProductDetailBean productDetailBean, String billGuige, String countNum) {


        Intent intent = new Intent(this, InputBillActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("billProduct", JsonUtil.Object2Json(productDetailBean));
        intent.putExtra("billGuige", billGuige);
        intent.putExtra("billCount", countNum);
        intent.putExtra("billPrice", price);
        intent.putExtra("shopCart", 0);
        intent.putExtra("billPriceId", priceId);
        intent.putExtra("isFree", isFree);
        intent.putExtra("isNew", isNew);
        intent.putExtra("goodFreePrice", goodFreePrice);
        startActivity(intent);

    }

    /**
     * Free price of the chosen spec from the last price response, passed on to the bill page.
     */
    private double goodFreePrice;

    /**
     * Splits the id string and collects a "specName:value" pair for each id; the joined result is
     * what gotoBill receives. For example, "12,7" could give "colour:red,size:L".
     */
    private void idStringToIdName(String ids, String buyNumber) {
        String[] idArrays = ids.split(",");
        list = new ArrayList<>();
        list.clear();
        for (String s : idArrays) {
            searchIdName(s);
        }
        gotoBill(productDetailBean, mListStr, buyNumber);
    }


    private String mListStr;
    /**
     * Scans every group for values with this id and adds a "name:value" pair for each one found;
     * mListStr is joined again after each id, so after the last id it holds all the pairs.
     */
    private void searchIdName(String i) {
        for (int z = 0; z < productDetailBean.getData().getGoodSpec().size(); z++) {
            for (int k = 0; k < productDetailBean.getData().getGoodSpec().get(z).getMapList().size(); k++) {
                if (i.equals(productDetailBean.getData().getGoodSpec().get(z).getMapList().get(k).getGoodSpecValueId())) {
                    list.add(productDetailBean.getData().getGoodSpec().get(z).getSpecName() + ":" + productDetailBean.getData().getGoodSpec().get(z).getMapList().get(k).getSpecValue());
                }
            }

        }
        Log.e("lissss", list.toString());
        mListStr = StringHelper.INSTANCE.list2String(list, ",");
        Log.e("lisssst", mListStr);
    }

    /**
     * Joins the items with commas and no trailing comma, for example ["a","b"] gives "a,b"; a null
     * or empty list gives a fixed message string instead.
     */
    public static String listToString2(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String s : list) {
                sb.append(s).append(",");
            }
            String a = sb.toString();
            return a.substring(0, a.length() - 1);
        } else {
            return "List is null!!!";
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  //调用父activity的原生方法
        // For request code 33, the child's result code is passed on as this screen's result.
        if (requestCode == 33) {
            setResult(resultCode);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in setLoopView, so its finish callback cannot start a reload
        // after the screen is gone.
        countDownTimerView.stop();
    }


    /**
     * Coupon entries shown in the coupon dialog; bindCoupon creates a new list on every load.
     */
    private List<CouponModel.Data> mCouponList;
    /**
     * Dialog that lists coupons and claims the tapped one; it is created anew on each load.
     */
    private CouponDialog mCouponDialog;


    @Override
    public void onCountDownFinished() {
        // When the offer countdown ends, the whole page is loaded again so the new price state is
        // shown.
        refreshPage();
    }

}
