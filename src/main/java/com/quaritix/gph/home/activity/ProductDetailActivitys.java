/*
 * Shows the detail screen for one product, whose id comes from the launching intent. It fetches
 * the product detail, then fills the banner, price, name, seller, shipping and favourite state,
 * loads an HTML detail page into a web view and requests a strip of recommended goods. A TBLayout
 * switches between a header scroll view and a footer holding the web view, asking this activity
 * when each edge is reached. The buy, spec and cart buttons fetch the in-stock spec combinations
 * and a fresh detail, then open a bottom dialog. There the user picks one value per spec row, the
 * matching price and stock are looked up, and the choice is either added to the cart or carried to
 * the bill screen. All network calls share one RequestParams object, so a key set by one call
 * stays for the next until it is removed.
 */
package com.quaritix.gph.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.ChooseGoodsAdapter;
import com.quaritix.gph.home.adapter.NetworkImageHolderView;
import com.quaritix.gph.home.adapter.ViewPagerProAdapters;
import com.quaritix.gph.home.bean.GetGoodByPriceBean;
import com.quaritix.gph.home.bean.GoodListHasStockBean;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ProDetBean;
import com.quaritix.gph.home.bean.ProductDetailBean;
import com.quaritix.gph.home.view.CustomLinearLayoutManager;
import com.quaritix.gph.home.view.GradationScrollView;
import com.quaritix.gph.home.view.TBLayout;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.BigDecimalUtils;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.StatusBarUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ProductDetailActivitys  extends AppCompatActivity implements GradationScrollView.ScrollViewListener,View.OnClickListener, TBLayout.OnPullListener,TBLayout.OnPageChangedListener{
    /**
     * Two-page container: the header scroll view above and the footer with the web detail below;
     * headerFootReached and footerHeadReached decide when it may flip pages.
     */
    @BindView(R.id.tblayout)
    TBLayout mLayout;
    @BindView(R.id.wv_detail)
    WebView wv_detail;
    /**
     * Header scroll view; its scroll offset drives the title bar fade in onScrollChanged and its
     * content height is used by headerFootReached.
     */
    @BindView(R.id.header)
    GradationScrollView mHeader;
    @BindView(R.id.footer)
    GradationScrollView mFooter;
    @BindView(R.id.tv_detail_price)/*展示价格*/
    TextView tvPrice;
    @BindView(R.id.tv_product_name)/*商品名字*/
    TextView tvName;
    @BindView(R.id.tv_product_intro)
    TextView tvIntro;
    @BindView(R.id.tv_product_stocks)
    TextView tvStocks;
    @BindView(R.id.goods_you_like)
    TextView goods_btn_like;
    @BindView(R.id.tv_product_sales)
    TextView tvSales;
    @BindView(R.id.tv_good_detail_buy)
    TextView tvBuy;
    @BindView(R.id.tv_seeling_no)
    TextView tvSeelingNo;
    @BindView(R.id.tv_seeler)
    TextView tvSeeler;
    @BindView(R.id.iv_seeler)
    CustomImageView ivSeeler;
    @BindView(R.id.ry_products)/*推荐商品*/
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_goodseeler)
    RelativeLayout rlGoodSeeler;
    @BindView(R.id.iv_good_detai_back)
        RelativeLayout ivBack;
    @BindView(R.id.tv_service)/*联系客服*/
    TextView tvService;
    @BindView(R.id.choose_guige)
    TextView choosrGuige;
    @BindView(R.id.tv_good_detail_shop_cart)
    TextView addShopCart;
    @BindView(R.id.imageView5)
    ImageView ivZiy;
    @BindView(R.id.goods_gwc)
    TextView llGwc;
    @BindView(R.id.tv_good_detail_title_good)
    TextView tvGoodTitle;//商品title
    @BindView(R.id.tv_good_detail_title_detail)
    TextView tvDetailTitle;//详情title
    @BindView(R.id.ll_good_details)
    RelativeLayout llTitle;//标题栏
    @BindView(R.id.view_line_1)/*标题栏下边线*/
    View viewLineOne;
    @BindView(R.id.view_line_2)/*标题栏下边线*/
    View viewLineTwo;
    @BindView(R.id.iv_good_detai_collect_select)/*商品收藏*/
    ImageView ivCollectSelect;
    @BindView(R.id.iv_good_detai_collect_unselect)/*商品未收藏*/
    ImageView ivCollectUnSelect;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.ll_offset)
    LinearLayout llOffset;
    @BindView(R.id.tv_banner)
    TextView tv_banner;//轮播数量
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.vp_item_goods_img)
    ConvenientBanner convenientBanner;//轮播图
    @BindView(R.id.tv_yf_free)
    TextView tvYf;//运费
    @BindView(R.id.rl_yishixiao)
    RelativeLayout rlShixiao;//商品失效
    @BindView(R.id.rl_goodSpec)
    RelativeLayout rlGoodSpc;//商品规格
    /**
     * Adapter list handed to the DelegateAdapter; rebuilt each time recommendations arrive.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private VirtualLayoutManager layoutManager;
    private int height;
    private int width;
    private DelegateAdapter delegateAdapter;
    private String goodId;
    private List<String> imgUrls;
    /**
     * One Gson instance parses every response in this screen.
     */
    private Gson gson=new Gson();
    /**
     * Replaced on every detail response, including the second fetch made before the spec dialog
     * opens; the dialog writes select and canSelect flags straight into its spec rows.
     */
    private ProductDetailBean productDetailBean;
    private GoodRecommendBean goodRecommendBean;
    private List<GoodRecommendBean.Data> data;
    /**
     * Shared by every request here. Keys such as token and goodId put by one call are still
     * present for the next unless removed, which is why some calls remove categoryId, channelId,
     * goodId or specStr first.
     */
    private RequestParams requestParams;
    private int GUIGE_CODE=123;
    private LinearLayout mHeaderContent ;
    private LinearLayout mFooterContent ;
    private WebSettings webSettings;
    private String admartId;
    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult only acts on
     * this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1;
    private List<List<GoodRecommendBean.Data>> handledData;
    /**
     * Upper bound for the quantity in the spec dialog. It starts as the product's total stock when
     * the dialog opens, becomes the stock of the matched combination after a price lookup, and is
     * forced to 0 when the full selection has no in-stock combination.
     */
    private int sum=0;
    /**
     * Quantity chosen in the dialog; kept at 1 or more by the text watcher and the plus and minus
     * buttons, and reset to 1 when the dialog closes or an add succeeds.
     */
    private int countNum=1;
    private int  FIRST_UP_VIEW_TYPE_4 = 1;
    /**
     * Last price lookup result; add-to-cart reads its goodSpecPriceId.
     */
    private GetGoodByPriceBean getGoodPriceBean;
    /**
     * Spec row index (the adapter's parentPosition) mapped to the value id selected in that row.
     * HashMap.put replaces an earlier value for the same row, so there is at most one entry per
     * row, and it is recreated each time the dialog opens.
     */
    private HashMap<Integer,String> map;
    private List<String> list;
    private String mListStr;
    private String idString;
    private String billCount;
    /**
     * Price of the last successfully matched combination, passed to the bill screen together with
     * priceId.
     */
    private double price;
    /**
     * selectedSpecIds holds comma-joined value ids of the last full selection, in row order.
     */
    private String selectedSpecIds;
    private String priceId;
    private String billPriceId;
    private String billPrice;

    /**
     * Order matters here: views must be bound before any field use, goodId must be read by
     * getBunble before the web view and initData build their URLs, and listeners are attached
     * before the detail request whose response fills the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);
        Fresco.initialize(this);
        ButterKnife.bind(this);
        requestParams=new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        // Moves llOffset up by a quarter of the status bar height under the transparent status bar
        // set just above; with a 96 px status bar the top margin becomes -24 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llOffset.getLayoutParams();
        layoutParams.setMargins(0,-(StatusBarUtils.getStatusBarHeight(this))/4,0,0 );
        llOffset.setLayoutParams(layoutParams);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        mRecyclerView.setFocusable(false);
        // Each scroll view wraps a single LinearLayout; those children are what headerFootReached
        // and footerHeadReached measure against.
        mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
        mFooterContent = (LinearLayout) mFooter.getChildAt(0);
        // getBunble also starts the web view load, so the detail page request goes out before the
        // product detail request below.
        getBunble();
        // Both title underlines start hidden; onPageChanged and onScrollChanged show them later.
        viewLineOne.setVisibility(View.GONE);
        viewLineTwo.setVisibility(View.GONE);
        initListeners();
        initData();
    }
    /**
     * Loads the HTML detail page for goodId into the footer web view and configures it. JavaScript
     * is on, zoom controls are on and the cache is bypassed so every open fetches the page again.
     */
    private void initWebview() {
            String url="https://app.mall.example/detail/detail.html?goodid="+goodId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wv_detail.getSettings().setSafeBrowsingEnabled(false);
            }
            wv_detail.getSettings().setJavaScriptEnabled(true);
            wv_detail.setFocusable(false);
            wv_detail.loadUrl(url);
            webSettings = wv_detail.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            //设置可以支持缩放
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Network images stay blocked until GoodsDetailWebViewClient.onPageFinished clears the
            // flag, so the page text loads first and images follow.
            webSettings.setBlockNetworkImage(true);
            webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
            wv_detail.setWebViewClient(new GoodsDetailWebViewClient());
    }
    /**
     * Web view client for the detail page. Returning true from shouldOverrideUrlLoading tells
     * WebView the URL was handled, so a link tapped inside the page is not loaded by the web view
     * or by another app.
     */
    private class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // webSettings was assigned in initWebview before this client was attached, so it is
            // set by the time a page finishes.
            webSettings.setBlockNetworkImage(false);//显示图片
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;  //点击后不跳出系统浏览器
        }
    }
    /**
     * Called by TBLayout to ask whether the header has been scrolled to its bottom. Example:
     * content 2000 px high, viewport 1200 px, scrollY 800 gives 800 + 1200 >= 2000, so the layout
     * may pull to the footer.
     */
    @Override
    public boolean headerFootReached(MotionEvent ev) {
        Log.e("mHeader.getScrollY()111",mHeader.getScrollY()+"");
        return (mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight());
    }

    /**
     * The footer counts as at its head only when its scroll offset is exactly 0, which lets the
     * layout pull back up to the header.
     */
    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        return (mFooter.getScrollY()== 0);
    }

    /**
     * Screen codes 11 and 12 come from TBLayout as noted inline; any other value leaves both
     * underlines as they are. The header page shows the first underline, the footer page the
     * second.
     */
    @Override
    public void onPageChanged(int screen) {
        switch (screen) {
            case 11://SCREEN_HEADER
                Log.d("mHeader.getScrollY()112","SCREEN_HEADER");
                viewLineOne.setVisibility(View.VISIBLE);
                viewLineTwo.setVisibility(View.GONE);
                break;
            case 12://SCREEN_FOOTER
                Log.d("mHeader.getScrollY()113","SCREEN_FOOTER");
                viewLineOne.setVisibility(View.GONE);
                viewLineTwo.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Reads goodId from the launch extras, then starts the web view, whose URL needs goodId; the
     * extras bundle must be present.
     */
    private void getBunble() {
        Bundle extras = getIntent().getExtras();
        goodId = extras.getString("goodId");
        initWebview();
    }
    /**
     * Requests the product detail with the stored token and goodId. On success with code 0 it
     * keeps admartId for the seller link and fills the page through initViews; other codes show
     * the server message. The waiting layer is dismissed on success and failure alike. It is also
     * called again after a favourite is saved or cancelled to redraw the favourite icon.
     */
    private void initData() {
        WaitingLayerUtils.waitingShow(this);
        requestParams.remove("categoryId");
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("goodId", goodId);
        HttpUtil.get("https://admin.mall.example/mall-api/good/getGoodDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETGOODDETAILs", content);
                WaitingLayerUtils.waitingDissmiss();
                // An empty body skips parsing and shows nothing, although the waiting layer has
                // already been dismissed.
                if (!content.isEmpty()) {
                    productDetailBean = gson.fromJson(content, ProductDetailBean.class);
                    if (productDetailBean != null && productDetailBean.getCode() == 0) {
                        admartId = productDetailBean.getData().getGood().getAdmartId();
                        initViews(productDetailBean);
                    } else {
                        Toast.makeText(ProductDetailActivitys.this, productDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(ProductDetailActivitys.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fills the banner and text fields first, then the favourite icon and shelf state, and only
     * then asks for recommendations, so the recommendation strip always follows a successful
     * detail load.
     */
    private void initViews(ProductDetailBean productDetailBean) {
        //加载轮播图
        setLoopView(productDetailBean);
        initULike(productDetailBean);
        getRecommendGoods();
    }

    /**
     * Chooses the favourite icon from collect_status: 1 shows the filled icon, 0 and any other
     * value show the plain one. onClick treats 0 as "save", 1 as "cancel" and any other value as
     * "needs login".
     */
    private void initULike(ProductDetailBean productDetailBean) {
        if(productDetailBean.getData().getCollect_status()==0){
            Drawable drawable=getResources().getDrawable(R.mipmap.goods_btn_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        }else if(productDetailBean.getData().getCollect_status()==1){
            Drawable drawable=getResources().getDrawable(R.mipmap.goods_btn_like_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        }else{
            Drawable drawable=getResources().getDrawable(R.mipmap.goods_btn_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        }
        // A product is off sale when either activate or showInShelve is 0; the off-sale overlay
        // then replaces the bottom tab bar, and showShopDialog applies the same rule.
        if(productDetailBean.getData().getGood().getActivate()==0||productDetailBean.getData().getGood().getShowInShelve()==0){
          rlShixiao.setVisibility(View.VISIBLE);
          llTab.setVisibility(View.GONE);
        }else{
            rlShixiao.setVisibility(View.GONE);
            llTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests page 1 with 10 recommended goods for the stored area code. Without a token it uses
     * the public endpoint; with one it calls the logged-in endpoint and adds the token. Both
     * branches parse into goodRecommendBean and rebuild the recommendation strip.
     */
    private void getRecommendGoods() {
        if(SharedPreferencesUtils.getParam(this, "token", "").equals("")){
            requestParams.remove("channelId");
            requestParams.put("page", "1");
            requestParams.put("limit", "10");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if(goodRecommendBean.getData()!=null){
                                // setRecommendGoods runs whether or not data is null; its binder's
                                // loop checks for null data and then builds an empty list.
                                setRecommendGoods();
                            }else{
                                setRecommendGoods();
                            }

                        } else {
                            Toast.makeText(ProductDetailActivitys.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }else{
            // The logged-in branch repeats the same page, limit and area keys and adds the token
            // before calling its own endpoint.
            requestParams.remove("channelId");
            requestParams.put("page", "1");
            requestParams.put("limit", "10");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if(goodRecommendBean.getData()!=null){
                                setRecommendGoods();
                            }else{
                                setRecommendGoods();
                            }

                        } else {
                            Toast.makeText(ProductDetailActivitys.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Rebuilds the recommendation RecyclerView from scratch each time: a new VirtualLayoutManager,
     * a new view pool and a new DelegateAdapter holding a single BaseDelegateAdapter whose layout
     * is vlayout_product. The pages themselves are built when that item is bound.
     */
    private void setRecommendGoods() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Lets the pool keep up to 30 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 30);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this,new LinearLayoutHelper(), R.layout.vlayout_product,1,FIRST_UP_VIEW_TYPE_4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Converts each recommended good into a ProDetBean.Data with its picture, name,
                // minimum price and id; a null data list gives an empty list.
                List<ProDetBean.Data> list=new ArrayList<>();
                for(int i=0;goodRecommendBean.getData()!=null&&i<goodRecommendBean.getData().size();i++){
                    list.add(new ProDetBean.Data(goodRecommendBean.getData().get(i).getPicImg(),goodRecommendBean.getData().get(i).getGoodName(),goodRecommendBean.getData().get(i).getMinPrice(),goodRecommendBean.getData().get(i).getGoodId()));
                }
                // Pages hold three goods each. Example: 10 goods gives ceil(10 / 3.0) = 4 pages,
                // the last with one good; an empty list gives 0 pages and no dots.
                int totalPage = (int) Math.ceil(list.size() * 1.0 / 3);//数据总页数
                //处理ViewPager
                List<View> viewGridPages = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    GridView productView = (GridView) View.inflate(ProductDetailActivitys.this, R.layout.item_vp_grid_ad_pro, null);
                    productView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Every page's grid gets the full list, its own page index and the page size
                    // 3.
                    productView.setAdapter(new ViewPagerProAdapters(ProductDetailActivitys.this, list, i,3));//每一页实体
                    viewGridPages.add(productView);
                }
                ViewPager vpPros = holder.getView(R.id.vp_pager_pro);
                vpPros.setAdapter(new BaseViewPagerRollAdapter(viewGridPages));
                //处理viewpager下面的小圆点
                LinearLayout llPointPro = holder.getView(R.id.ll_points_pro);
                llPointPro.setBackgroundColor(Color.parseColor("#ffffff"));
                // Old dots are removed first because the holder may be bound again; then one dot
                // per page is added, with the first shown red.
                llPointPro.removeAllViews();
                ImageView[] ivPoints=new ImageView[totalPage];
                for(int i=0;i<totalPage;i++){
                    ivPoints[i]=new ImageView(ProductDetailActivitys.this);
                    if(i==0){
                        ivPoints[i].setImageResource(R.mipmap.physical_icon_dot_red);
                    }else{
                        ivPoints[i].setImageResource(R.mipmap.physical_icon_dot_ash);
                    }
                    ivPoints[i].setPadding(5,5,5,5);
                    llPointPro.addView(ivPoints[i]);
                }
                // On page change every dot is redrawn: red for the selected index, grey for the
                // others.
                vpPros.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onPageSelected(int position) {
                        for(int i=0;i<totalPage;i++){
                            if(i==position){
                                ivPoints[i].setImageResource(R.mipmap.physical_icon_dot_red);
                            }else{
                                ivPoints[i].setImageResource(R.mipmap.physical_icon_dot_ash);
                            }
                        }
                    }
                });
            }
        };
        mAdapters.add(productAdapter);
        delegateAdapter.setAdapters(mAdapters);
    }


    /**
     * Fills the upper part of the page from the detail: banner images, page counter, price range,
     * name with an optional badge, introduction, stock, sales, seller block and shipping text.
     */
    private void setLoopView(ProductDetailBean productDetailBean) {
        imgUrls=new ArrayList<>();
        for(int i=0;i<productDetailBean.getData().getImage().size();i++){
            imgUrls.add(productDetailBean.getData().getImage().get(i).getPicImg());
        }
            // The banner is built by ConvenientBanner from the URL list, one
            // NetworkImageHolderView per page.
            convenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new NetworkImageHolderView();
                }
            }, imgUrls);
        // The counter starts at the first image; with five images it reads "1/5".
        tv_banner.setText("1/"+imgUrls.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position + 1 is added as numbers before the string joins, so page index 2 of 5
                // shows "3/5".
                tv_banner.setText(position+1+"/"+imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shows the range between the good's minimum and maximum price, both formatted by
        // DoubleUtils.D2String.
        tvPrice.setText("¥ "+DoubleUtils.D2String(productDetailBean.getData().getGood().getMinPrice())+"~"+DoubleUtils.D2String(productDetailBean.getData().getGood().getMaxPrice()));
        // A self-run good (self == 1) shows its badge; otherwise star == 0 means no badge and a
        // plain name, and any other star value shows the merchant badge.
        if(productDetailBean.getData().getGood().getSelf()==1){
            ivZiy.setVisibility(View.VISIBLE);
            ivZiy.setBackgroundResource(R.mipmap.goods_icon_zi);
            // The name is prefixed with three characters painted transparent, so the visible name
            // starts after blank space the width of those characters.
            SpannableStringBuilder ssb1 = new SpannableStringBuilder("缩进A"+productDetailBean.getData().getGood().getGoodName());
            ssb1.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(ssb1);
        }else{
            if(productDetailBean.getData().getGood().getStar()==0){
                ivZiy.setVisibility(View.GONE);
                tvName.setText(productDetailBean.getData().getGood().getGoodName());
            }else{
                ivZiy.setVisibility(View.VISIBLE);
                ivZiy.setBackgroundResource(R.mipmap.icon_merchant_class);
                SpannableStringBuilder ssb = new SpannableStringBuilder("缩进A"+productDetailBean.getData().getGood().getGoodName());
                // Here too the transparent span covers only the three prefix characters.
                ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(ssb);
            }
        }
        // The introduction row shows only when the text is non-null and non-empty; it is then
        // prefixed with a label.
        if(productDetailBean.getData().getGood().getIntroduce()==null){
            tvIntro.setVisibility(View.GONE);
        }else{
            if(!productDetailBean.getData().getGood().getIntroduce().equals("")){
                tvIntro.setVisibility(View.VISIBLE);
                tvIntro.setText("商品介绍:"+productDetailBean.getData().getGood().getIntroduce());
            }else{
                tvIntro.setVisibility(View.GONE);
            }
        }
        tvStocks.setText("剩余："+productDetailBean.getData().getGood().getStocks());
        tvSales.setText("销量："+productDetailBean.getData().getGood().getSalesVolume());
        tvSeeler.setText(productDetailBean.getData().getGood().getAdmartName());
        tvSeelingNo.setText(productDetailBean.getData().getAdmartGoodCount()+"");
        if(productDetailBean.getData().getGood().getLog()!=null){
            if(productDetailBean.getData().getGood().getLog().contains("http://")){
                Glide.with(this).load(productDetailBean.getData().getGood().getLog()).into(ivSeeler);
            }else{
                Glide.with(this).load(R.mipmap.img_placeholder).into(ivSeeler);
            }
        }else{
            Glide.with(this).load(R.mipmap.img_placeholder).into(ivSeeler);
        }
        // freeShipping 1 means free shipping; every other value shows the paid-shipping text.
        if(productDetailBean.getData().getGood().getFreeShipping()==1){
            tvYf.setText("运费：包邮");
        }else{
            tvYf.setText("运费：不包邮");
        }
    }
    /**
     * Connects the header scroll view to onScrollChanged and routes every button on the page to
     * onClick.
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
     * Fades the title bar in as the header scrolls. Example: title bar 150 px high, y = 60 gives
     * scale 0.4 and alpha 102 for both title texts and the white background. At y <= 0 the
     * background is transparent; past the bar height it is opaque white. The text colours change
     * only inside the fade range and keep their last value elsewhere.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.e("GradationScrollViewsss",y+"");
        // Read on every call; before layout the height is 0, so any positive y falls to the opaque
        // branch and the division is never reached.
        height = llTitle.getHeight();
        if (y <= 0) {   //设置标题的背景颜
            viewLineOne.setVisibility(View.GONE);
            viewLineTwo.setVisibility(View.GONE);
            llTitle.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
        } else if (y > 0 && y <= height) { //滑动距离小于标题栏高度时，设置背景和字体颜色透明度渐变
            float scale = (float) y / height;
            float alpha = (255 * scale);
            tvGoodTitle.setTextColor(Color.argb((int) alpha, 1, 24, 28));
            tvDetailTitle.setTextColor(Color.argb((int) alpha, 1, 24, 28));
            viewLineOne.setVisibility(View.VISIBLE);
            viewLineTwo.setVisibility(View.GONE);
            llTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else { //滑动超过标题栏高度时设置普通颜色
            llTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Dispatches all clicks by view id. The buy, spec and add-to-cart buttons all lead to the same
     * spec dialog through getListHasStocks, and only when ClickUtils.isFastClick() returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_good_detail_buy:
                if (ClickUtils.isFastClick()) {
                    getListHasStocks();
                }
                break;
            case R.id.iv_good_detai_back:
                // Before closing, a local broadcast with the action CART_BROADCAST and data
                // "refresh" is sent to any receiver registered in this process.
                Intent i = new Intent("android.intent.action.CART_BROADCAST");
                i.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(ProductDetailActivitys.this).sendBroadcast(i);
                finish();
                break;//返回
            // Shows the product's contact number; "call" checks CALL_PHONE first and either dials,
            // requests the permission or sends the user to settings.
            case R.id.tv_service:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("客服电话");
                builder.setMessage(productDetailBean.getData().getGood().getContact());
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int hasCallPhonePermission = ContextCompat.checkSelfPermission(ProductDetailActivitys.this,
                                        Manifest.permission.CALL_PHONE);
                                if(hasCallPhonePermission!= PackageManager.PERMISSION_GRANTED){
                                    // When Android says a rationale should be shown, the app shows
                                    // a toast and opens this app's details page in system settings
                                    // instead of asking again; otherwise it requests the
                                    // permission and the result arrives in
                                    // onRequestPermissionsResult.
                                    if(ActivityCompat.shouldShowRequestPermissionRationale(ProductDetailActivitys.this,Manifest.permission.CALL_PHONE)){
                                        Toast.makeText(ProductDetailActivitys.this, "请授权！", Toast.LENGTH_LONG).show();
                                        //跳转到应用设置界面
                                        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }else{
                                        ActivityCompat.requestPermissions(ProductDetailActivitys.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                    }
                                }else{
                                    // Permission is already granted, so the call starts at once.
                                    CallPhone();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(false) .create().show();//创建、显示对话框
                break;
            case R.id.choose_guige:
                if (ClickUtils.isFastClick()) {
                    getListHasStocks();
                }
                break;
            case R.id.tv_good_detail_shop_cart:
                if (ClickUtils.isFastClick()) {
                    getListHasStocks();

                }

                break;
            // The cart screen needs a login; with no stored token the login screen opens instead.
            case R.id.goods_gwc:
                if(SharedPreferencesUtils.getParam(this, "token", "").equals("")){
                    startActivity(new Intent(ProductDetailActivitys.this, LoginYZMActivity.class));
                }else{
                    startActivity(new Intent(ProductDetailActivitys.this,ProductDetailGwcActivity.class));
                }

                break;
            // Saves or cancels the favourite according to collect_status from the last detail
            // load; any other status sends the user to log in.
            case R.id.goods_you_like:
                if (ClickUtils.isFastClick()) {
                    if(productDetailBean.getData().getCollect_status()==0){
                        saveProduct();
                    }else if(productDetailBean.getData().getCollect_status()==1){
                        cancelProduct();
                    }else{
                        startActivity(new Intent(ProductDetailActivitys.this, LoginYZMActivity.class));
                    }
                }
                break;
            // Opens the seller's store page for admartId, with the stored storePosition set to "0"
            // first.
            case R.id.rl_goodseeler:
                Intent intent = new Intent(ProductDetailActivitys.this, StoreHomePageActivity.class);
                SharedPreferencesUtils.setParam(this, "storePosition", "0");
                intent.putExtra("admartId",admartId);
                startActivity(intent);
                break;
            case R.id.iv_share:
                shareDialog();
                break;
        }
    }

    /**
     * Shows the share sheet as a bottom NiceDialog with 0.3 dim. Each target row passes its code 1
     * to 5 to share together with the dialog so share can close it; cancel only closes it.
     */
    private void shareDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(new ViewConvertListener() {

                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(1,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_wxquan, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(2,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_weibo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(3,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(4,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_qqzone, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share(5,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.cancel_share, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());

    }
    /**
     * Shares the product page to one platform by code: 1 Wechat, 2 WechatMoments, 3 SinaWeibo, 4
     * QQ, 5 QZone. Every branch uses the share_product text, the good name as title and its
     * picture; the Wechat branches send a web page URL, Weibo a title URL and the QQ branches both
     * title and site URLs. The dialog is dismissed for any code, and an unknown code shares
     * nothing.
     */
    private void share(int position, BaseNiceDialog dialog) {
        switch (position) {
            case 1:
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setText(getResources().getString(R.string.share_product));
                shareParams.setTitle(productDetailBean.getData().getGood().getGoodName());
                shareParams.setImageUrl(productDetailBean.getData().getGood().getPicImg());
                shareParams.setUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.share(shareParams);
                break;
            case 2:
                Platform.ShareParams shareParams2 = new Platform.ShareParams();
                shareParams2.setText(getResources().getString(R.string.share_product));
                shareParams2.setTitle(productDetailBean.getData().getGood().getGoodName());
                shareParams2.setImageUrl(productDetailBean.getData().getGood().getPicImg());
                shareParams2.setUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);
                shareParams2.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechatFriend = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatFriend.share(shareParams2);
                break;
            case 3:
                Platform.ShareParams shareParams3 = new Platform.ShareParams();
                shareParams3.setText(getResources().getString(R.string.share_product));
                shareParams3.setTitle(productDetailBean.getData().getGood().getGoodName());
                shareParams3.setImageUrl(productDetailBean.getData().getGood().getPicImg());
                shareParams3.setTitleUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);
                shareParams3.setShareType(Platform.SHARE_WEBPAGE);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(shareParams3);
                break;
            case 4:
                Platform.ShareParams shareParams4 = new Platform.ShareParams();
                shareParams4.setText(getResources().getString(R.string.share_product));
                shareParams4.setTitle(productDetailBean.getData().getGood().getGoodName());
                shareParams4.setImageUrl(productDetailBean.getData().getGood().getPicImg());
                shareParams4.setTitleUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);//点击分享链接，跳转详情页
                shareParams4.setSiteUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(shareParams4);
                break;
            case 5:
                Platform.ShareParams shareParams5 = new Platform.ShareParams();
                shareParams5.setText(getResources().getString(R.string.share_product));
                // Only the QZone branch also sets a site name, using the same share_product text.
                shareParams5.setSite(getResources().getString(R.string.share_product));
                shareParams5.setTitle(productDetailBean.getData().getGood().getGoodName());
                shareParams5.setImageUrl(productDetailBean.getData().getGood().getPicImg());
                shareParams5.setTitleUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);//点击分享链接，跳转详情页
                shareParams5.setSiteUrl("https://app.mall.example/share/goodDetail.html?goodId="+goodId);
                Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
                qqZone.share(shareParams5);
                break;
        }
        dialog.dismiss();

    }
    /**
     * First requests the list of in-stock spec combinations; on code 0 it fetches the product
     * detail again and opens the spec dialog with both. Because the dialog works on this new bean,
     * select flags from an earlier dialog are not carried over. The waiting layer is dismissed on
     * the second success, on a non-zero first code and on a first failure.
     */
    private void getListHasStocks() {
        WaitingLayerUtils.waitingShow(this);
        // goodId is put again because add-to-cart removes it from the shared params.
        requestParams.put("goodId", ""+goodId);
        HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/listHasStocks", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GOODLISTHASSTOCKS", content);
                if(!content.isEmpty()){
                    GoodListHasStockBean goodListHasStockBean =gson.fromJson(content,GoodListHasStockBean.class);
                    // Each entry of the response data is one comma-joined list of value ids that
                    // has stock; the dialog's matching relies on this format.
                    if(goodListHasStockBean!=null&&goodListHasStockBean.getCode()==0){
                        requestParams.remove("categoryId");
                        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailActivitys.this, "token", "").toString());
                        requestParams.put("goodId", ""+goodId);
                        HttpUtil.get("https://admin.mall.example/mall-api/good/getGoodDetail", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("goodIdddddd", content);
                                if (!content.isEmpty()) {
                                    // The waiting layer is dismissed only when the body is
                                    // non-empty.
                                    WaitingLayerUtils.waitingDissmiss();
                                    productDetailBean = gson.fromJson(content, ProductDetailBean.class);
                                    if (productDetailBean != null && productDetailBean.getCode() == 0) {
                                        showShopDialog(goodListHasStockBean,productDetailBean);
                                    } else {
                                        Toast.makeText(ProductDetailActivitys.this, productDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                            }
                        });

                    }else{
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(ProductDetailActivitys.this, goodListHasStockBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(ProductDetailActivitys.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts an uncollect request for this good with isCollect 0. On any successful response
     * initData runs first to redraw the favourite icon, and then the server message is shown
     * whatever the code.
     */
    private void cancelProduct() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("goodId",""+goodId);
        requestParams.put("isCollect","0");
        HttpUtil.post("https://admin.mall.example/mall-api/gooduser/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GOODUSERCANCEL", content);
                initData();
                if(!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if(loginYZMBean.getCode()==0){
                        Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Same flow as cancelProduct but posts to the save endpoint with isCollect 1.
     */
    private void saveProduct() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("goodId",""+goodId);
        requestParams.put("isCollect","1");
        HttpUtil.post("https://admin.mall.example/mall-api/gooduser/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GOODUSERSAVE", content);
                initData();
                if(!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if(loginYZMBean.getCode()==0){
                        Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
    /**
     * Dials the product's contact number directly with ACTION_CALL, which requires CALL_PHONE; it
     * is reached only after the permission check or a grant.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:"+productDetailBean.getData().getGood().getContact());
        intent.setData(data);
        startActivity(intent);
    }
    /**
     * Only the call-phone request code is handled; a grant dials at once and anything else shows a
     * failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                //判断拨号权限是否被授予
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //拨号
                    CallPhone();
                }else{
                    Toast.makeText(ProductDetailActivitys.this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The analytics agent's resume and pause calls are paired with the activity lifecycle so each
     * visit is recorded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Builds and shows the full-screen bottom spec dialog. It marks which spec values can be
     * chosen from the in-stock combinations in beans, lets the user pick one value per row, looks
     * up price and stock once every row has a value, keeps the quantity between 1 and the stock,
     * and ends in add-to-cart or buy-now. Spec state lives in the rows of the bean passed in, in
     * map, sum and countNum.
     */
    private void showShopDialog(GoodListHasStockBean beans,ProductDetailBean productDetailBean) {
        // A fresh map per dialog, so every opening starts with no selection.
        map=new HashMap<>();
        final Dialog mDialog = new Dialog(this, R.style.DialogWindowStyle_Shop_bg);
        // Inflated against the content view without attaching, so the root's layout params are
        // read but the view is added only by setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.shop_dialog, (ViewGroup) findViewById(android.R.id.content), false);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.DialogWindowStyle);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // The dialog is shown before its views are filled; the steps below change it while
        // visible.
        mDialog.show();
        ImageView ivShopImg = (ImageView) view.findViewById(R.id.iv_image);

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_money);

        TextView tvleaveNumber = (TextView) view.findViewById(R.id.tv_leave_number);

        LinearLayout closeDialog = (LinearLayout) view.findViewById(R.id.ll_close);

        TextView tvDanwei = (TextView)view.findViewById(R.id.tv_danwei);
        tvDanwei.setText("(单位:"+productDetailBean.getData().getGood().getUnits()+")");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        ImageView ivSub = (ImageView) view.findViewById(R.id.iv_sub);
        EditText etGoodNum = (EditText) view.findViewById(R.id.et_good_num);
        ImageView tvAdd = (ImageView) view.findViewById(R.id.iv_add);
        TextView tvOK = (TextView)view.findViewById(R.id.inputgwc);
        TextView lijibuy = (TextView)view.findViewById(R.id.lijibuy);
        // Tapping the empty area closes the dialog; unlike the close button it leaves the rows'
        // select flags and countNum as they are.
        RelativeLayout rlEmpty = (RelativeLayout)view.findViewById(R.id.rl_empty);
        RelativeLayout rlSHixiao = (RelativeLayout)view.findViewById(R.id.rl_yishixiao);
        LinearLayout ll_zhengchang = (LinearLayout)view.findViewById(R.id.ll_zhengchang);
        // Same off-sale rule as initULike: the off-sale panel replaces the normal controls.
        if(productDetailBean.getData().getGood().getActivate()==0||productDetailBean.getData().getGood().getShowInShelve()==0){
            rlSHixiao.setVisibility(View.VISIBLE);
            ll_zhengchang.setVisibility(View.GONE);
        }else{
            rlSHixiao.setVisibility(View.GONE);
            ll_zhengchang.setVisibility(View.VISIBLE);
        }

        rlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        if(productDetailBean.getData().getGood().getPicImg()!=null){
            if(productDetailBean.getData().getGood().getPicImg().contains("http://")){
                Glide.with(this).load(productDetailBean.getData().getGood().getPicImg()).into(ivShopImg);
            }else{
                Glide.with(this).load(R.mipmap.img_placeholder).into(ivShopImg);
            }
        }else{
            Glide.with(this).load(R.mipmap.img_placeholder).into(ivShopImg);
        }
        //解析数据
        sum=productDetailBean.getData().getGood().getStocks();
        // Until a full selection is matched the price shows the whole min to max range at two
        // decimals.
        tvPrice.setText("¥ " + BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMinPrice(), 2)+"~"+ BigDecimalUtils.toDecimal(productDetailBean.getData().getGood().getMaxPrice(), 2));
        tvleaveNumber.setText("库存:"+productDetailBean.getData().getGood().getStocks()+"件");
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        // The adapter receives the spec rows of this bean; later changes to their select and
        // canSelect flags appear after notifyDataSetChanged.
        ChooseGoodsAdapter chooseGoodsAdapter = new ChooseGoodsAdapter();
        recyclerView.setAdapter(chooseGoodsAdapter);
        chooseGoodsAdapter.addData(productDetailBean.getData().getGoodSpec());
        //遍历所有的
        for (int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
            for (int j=0;j<productDetailBean.getData().getGoodSpec().get(i).getMapList().size();j++){
                productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setCanSelect(true);//设置可点
            }
        }

        // Disables every spec value that appears in no in-stock combination. beans.getData() holds
        // one comma-joined value-id string per in-stock combination. valueIds collects every value
        // id once per combination, combinationValueIds collects every id found in those
        // combinations, and valueIds.removeAll(combinationValueIds) leaves the ids that never
        // occur. Example: rows Color {R, B} and Size {S, M}, combinations "R,S" and "B,S". Then
        // combinationValueIds = R,S,B,S and valueIds is left with M, M, so only M becomes
        // unselectable. Membership is tested with String.contains on the combination text.
        List<String> matchedCombinations=new ArrayList<>();
        List<String> combinationValueIds=new ArrayList<>();
        List<String> valueIds=new ArrayList<>();//所有
        // No in-stock combination at all means no value can be chosen, so the else branch disables
        // every value.
        if(beans.getData().size()!=0){
            for (int i=0;i<beans.getData().size();i++){
                for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                    for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                        valueIds.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());
                        // A combination is added to matchedCombinations once for each of its
                        // values found, so it can appear several times. The repeats do not change
                        // what removeAll takes out of valueIds.
                        if(beans.getData().get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())){
                            matchedCombinations.add(beans.getData().get(i));
                        }
                    }
                }
            }
            // Splits each matched combination on commas into single ids for removeAll.
            for(int i=0;i<matchedCombinations.size();i++){
                List<String> stringList = Arrays.asList(matchedCombinations.get(i).split(","));
                for(String str:stringList){
                    combinationValueIds.add(str);
                }
            }
            valueIds.removeAll(combinationValueIds);
            for(int i=0;i<valueIds.size();i++){
                for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                    for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                        if(valueIds.get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                            productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);//设置不可点
                        }
                    }
                }
            }
        }else{
            // With an empty combination list every value is disabled, so the user cannot complete
            // a selection.
            for (int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
                for (int j=0;j<productDetailBean.getData().getGoodSpec().get(i).getMapList().size();j++){
                    productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setCanSelect(false);//设置不可点
                }
            }
        }
        /**************************************************选择规格***********************************************************************/
        chooseGoodsAdapter.setTagItemOnClickListener(new ChooseGoodsAdapter.TagItemOnClick() {

            // Handles a tap on value position in row parentPosition. A disabled value is ignored
            // apart from the final refresh. Tapping the selected value clears it and its row from
            // map; tapping another value makes it the only selected value in its row. Then, if
            // every row is chosen, the price is looked up, and in all cases the canSelect flags
            // are worked out again.
            @Override
            public void onItemClick(View view, int position, int parentPosition) {
                if(productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isCanSelect()){
                    if (productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isSelect()) {//列是否点击
                        map.remove(parentPosition);//点击的时候，说明之前点击过，需要在集合中清除数据
                        productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).setSelect(false);//更新状态为false

                    } else {
                        //map中key相同的value值会重新赋值
                        map.put(parentPosition, productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).getGoodSpecValueId());

                        // 未选中变成选中,重置为不选中，更新当前的状态
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().size(); i++) {
                            productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(i).setSelect(false);
                        }
                        productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).setSelect(true);
                    }

                    // Every row has a value only when map holds one entry per adapter row. Because
                    // keys are row indexes 0 to n-1, map.get(i) below walks the rows in order.
                    if(map.size() == chooseGoodsAdapter.getItemCount()){
                        Log.v("规格","开始匹配");
                        //初始化Map jsonData
                        String jsonData = "";
                        String jsonData1="";

                        // Stays false unless some in-stock combination equals the selection, in
                        // which case the no-stock lookup below is skipped.
                        boolean matched = false;

                        //构建JsonData(ID值)
                        for (int i = 0; i < map.size(); i++) {
                            jsonData+=map.get(i)+",";//正序
                        }
                        if(map.size()>=1){
                            // Example: map {0: R, 1: S} gives jsonData "R,S," and jsonData1
                            // "S,R,"; both are split and sorted below, so the order of ids does
                            // not affect matching.
                            for(int i = map.size()-1; i >= 0; i--) {
                                jsonData1+=map.get(i)+",";//倒序
                            }
                        }
                        // Compares the sorted selection with each sorted combination by joining
                        // both with listToString2. Example: combination "S,R" sorts to "R,S",
                        // which the sorted selection "R,S" contains, so it matches. Every matching
                        // combination sends its own price request.
                        for (int i = 0; i < beans.getData().size(); i++) {
                            idString=beans.getData().get(i);
                            List<String> strings = Arrays.asList(jsonData.split(","));
                            List<String> strings1 = Arrays.asList(jsonData1.split(","));
                            List<String> strings2 = Arrays.asList(idString.split(","));
                            Collections.sort(strings);
                            Collections.sort(strings1);
                            Collections.sort(strings2);
                            String s = listToString2(strings);
                            String s1 = listToString2(strings1);
                            String s3 = listToString2(strings2);
                            Log.e("lissssssss",strings.toString()+":"+strings1.toString());
                            if(s.contains(s3)||s1.contains(s3)){
                                Log.v("规格","匹配到了:"+jsonData);
                                matched = true;
                                // selectedSpecIds is the selection in row order with the trailing
                                // comma dropped, e.g. "R,S," becomes "R,S". Buy-now later passes it
                                // to idStringToIdName.
                                selectedSpecIds=jsonData.substring(0,jsonData.length()-1);
                                // specStr is sent in row order, such as "R,S".
                                requestParams.put("goodId",""+productDetailBean.getData().getGood().getGoodId());
                                requestParams.put("specStr",selectedSpecIds);
                                Log.v("规格1map.sizes",selectedSpecIds);
                                HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        super.onSuccess(statusCode, content);
                                        Log.e("GETGOODPRICE", content);
                                        if (!content.isEmpty()) {
                                            getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                            // A good response updates the shown price and stock
                                            // and keeps sum, price and priceId for the quantity
                                            // limit, add-to-cart and the bill screen.
                                            if (getGoodPriceBean != null && getGoodPriceBean.getCode() == 0) {
                                                tvPrice.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                                sum=getGoodPriceBean.getData().getStocks();
                                                price=getGoodPriceBean.getData().getPrice();
                                                tvleaveNumber.setText("库存:"+getGoodPriceBean.getData().getStocks()+"件");
                                                priceId=getGoodPriceBean.getData().getGoodSpecPriceId();
                                            } else {
                                                Toast.makeText(ProductDetailActivitys.this, getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);
                                    }
                                });
                            }
                        }
                        // No in-stock combination fits the full selection. The price is still
                        // fetched for display, but stock is shown as 0 and sum set to 0, so
                        // add-to-cart and buy-now stop at their no-stock message.
                        if (!matched) {
                            selectedSpecIds=jsonData.substring(0,jsonData.length()-1);
                            requestParams.put("goodId",""+productDetailBean.getData().getGood().getGoodId());
                            requestParams.put("specStr",selectedSpecIds);
                            Log.v("规格2map.sizes",selectedSpecIds);
                            HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    Log.e("GETGOODPRICE2", content);
                                    if (!content.isEmpty()) {
                                        getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                        if (getGoodPriceBean != null && getGoodPriceBean.getCode() == 0) {
                                            tvPrice.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                            tvleaveNumber.setText("库存"+"0"+"件");
                                            sum=0;
                                            Toast.makeText(ProductDetailActivitys.this,"该规格没库存了",Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ProductDetailActivitys.this, getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                }
                            });
                        }

                    }

                    // Every value is enabled again before each recalculation, so a value disabled
                    // by an earlier selection becomes selectable once it fits again.
                    for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                        for (int j = 0; j < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); j++) {
                            productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setCanSelect(true);//设置可点
                        }
                    }
                    //动态设置可点
                    List<String> selectedCombinations=new ArrayList<>();
                    List<String> selectedCombinationValueIds=new ArrayList<>();
                    List<String> specValueIds=new ArrayList<>();//所有数据
                    //总的规格数和总的库存数比较判断是不是规格数都有库存
                    int total=1;
                    // total is the number of possible combinations. Example: 2 colours and 3 sizes
                    // give 6; if the server lists 6 in-stock combinations the check below treats
                    // every combination as available.
                    for(int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
                        total*=productDetailBean.getData().getGoodSpec().get(i).getMapList().size();
                    }
                    Boolean noPerfectCombinations=total!=beans.getData().size();//规格之间不都有库存的可组合
                    // selectedCombinations gathers every in-stock combination that contains at
                    // least one currently selected value id.
                    for (int i=0;i<beans.getData().size();i++){
                        // A combination is added once for each selected value it contains, so it
                        // may appear more than once; repeats do not change the removeAll result.
                        for (Map.Entry<Integer,String> entry : map.entrySet()) {
                            if(beans.getData().get(i).contains(entry.getValue())){

                                selectedCombinations.add(beans.getData().get(i));
                            }

                        }
                    }
                    // Narrowing applies only when something is selected and some combinations are
                    // missing; with no selection or a complete set, the else branch applies the
                    // opening rule again.
                    if(map.size()==0?false:noPerfectCombinations){
                        for (int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
                            for (int j=0;j<productDetailBean.getData().getGoodSpec().get(i).getMapList().size();j++){
                                specValueIds.add(productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).getGoodSpecValueId());
                            }
                        }
                        for(int i=0;i<selectedCombinations.size();i++){
                            List<String> stringList = Arrays.asList(selectedCombinations.get(i).split(","));
                            for(String str:stringList){
                                selectedCombinationValueIds.add(str);
                            }
                        }
                        // Values that occur in no combination containing a current selection are
                        // disabled. Example: combinations "R,S" and "B,M" with R selected keep
                        // only R and S, so B and M are disabled, B although it sits in R's own
                        // row.
                        specValueIds.removeAll(selectedCombinationValueIds);
                        for(int i=0;i<specValueIds.size();i++){
                            for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                                for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                    if(specValueIds.get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                                        productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);//设置不可点
                                    }
                                }
                            }
                        }

                        for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                            for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                Log.v("规格打印",productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId()+":"+productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).isCanSelect());
                            }
                        }

                    }else{//所有的规格都有库存或未选择规格
                        // The same method as the opening of the dialog: enable all, then disable
                        // each value that appears in no in-stock combination.
                        for (int i = 0; i < productDetailBean.getData().getGoodSpec().size(); i++) {
                            for (int j = 0; j < productDetailBean.getData().getGoodSpec().get(i).getMapList().size(); j++) {
                                productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setCanSelect(true);//设置可点
                            }
                        }
                        List<String> allCombinations=new ArrayList<>();
                        List<String> allCombinationValueIds=new ArrayList<>();
                        List<String> allValueIds=new ArrayList<>();//所有
                        for (int i=0;i<beans.getData().size();i++){
                            for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                                for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                    allValueIds.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());
                                    if(beans.getData().get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())){
                                        allCombinations.add(beans.getData().get(i));
                                    }
                                }
                            }
                        }
                        for(int i=0;i<allCombinations.size();i++){
                            List<String> stringList = Arrays.asList(allCombinations.get(i).split(","));
                            for(String str:stringList){
                                allCombinationValueIds.add(str);
                            }
                        }
                        allValueIds.removeAll(allCombinationValueIds);
                        for(int i=0;i<allValueIds.size();i++){
                            for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                                for (int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                    if(allValueIds.get(i).contains(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId())) {
                                        productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).setCanSelect(false);//设置不可点
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after every tap, also for disabled values, so the chips always show the
                // current flags.
                chooseGoodsAdapter.notifyDataSetChanged();
                Log.v("规格",productDetailBean.getData().getGoodSpec().get(parentPosition).getMapList().get(position).isSelect()+"");
                Log.v("规格",parentPosition+","+map.get(parentPosition));
            }
        });
        // Keeps the typed quantity within 1 and max(sum, 1) and mirrors it into countNum. setText
        // inside onTextChanged runs the watcher again with the new text, which then stays within
        // range.
        etGoodNum.addTextChangedListener(new TextWatcher() {
            //数字变化前
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            //数字变化
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A leading zero followed by another character other than a dot is cut to "0".
                // Example: "05" becomes "0", and the next pass turns "0" into "1" through the
                // below-one rule.
                if ( charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1&&!charSequence.toString().substring(1,2).equals(".")) {
                    etGoodNum.setText(charSequence.subSequence(0, 1));
                    etGoodNum.setSelection(1);
                    return;
                }
                // Empty text leaves countNum unchanged, so add and subtract go on from the last
                // valid number.
                if(charSequence.length()>0){
                    // Example: with sum 5, typing 8 resets to 1 with a toast; with sum 0 the cap
                    // is 1, so only 1 is accepted.
                    if(Integer.parseInt(charSequence.toString().trim())>Math.max(sum,1)){
                        countNum=1;
                        etGoodNum.setText("1");
                        Toast.makeText(ProductDetailActivitys.this, "不能再加啦!", Toast.LENGTH_SHORT).show();
                    }else{
                        if(Integer.parseInt(charSequence.toString().trim())<1){
                            countNum=1;
                            etGoodNum.setText("1");
                            Toast.makeText(ProductDetailActivitys.this, "不能再减啦!", Toast.LENGTH_SHORT).show();
                        }else{
                            countNum=Integer.parseInt(charSequence.toString().trim());
                        }
                    }
                }
            }
            //数字变化后
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The close button clears every select flag and enables every value on this bean before
        // dismissing, then resets the quantity.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
                    for (int j=0;j<productDetailBean.getData().getGoodSpec().get(i).getMapList().size();j++){
                        productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setSelect(false);//状态为false 默认未选中
                        productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).setCanSelect(true);//设置可点
                    }
                }
                mDialog.dismiss();
                countNum=1;
            }
        });
        // Increments only while countNum is below sum. Example: sum 3 and countNum 3 shows the
        // limit toast. The new text passes through the watcher, which stores the same number.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(countNum<sum){
                    countNum++;
                    etGoodNum.setText(countNum+"");
                }else{
                    Toast.makeText(ProductDetailActivitys.this, "不能再加啦!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Decrements only while countNum is above 1, so the quantity never goes below 1 through
        // this button.
        ivSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(countNum>1){
                    countNum--;
                    etGoodNum.setText(countNum+"");
                }else{
                    Toast.makeText(ProductDetailActivitys.this, "不能再减啦!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Adds to the cart only when every row has a value and the matched stock is not 0; without
        // a token it opens login instead.
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(map.size() == chooseGoodsAdapter.getItemCount()&&sum!=0){
                    if(SharedPreferencesUtils.getParam(ProductDetailActivitys.this, "token", "").equals("")){
                        startActivity(new Intent(ProductDetailActivitys.this, LoginYZMActivity.class));
                    }else{
                        // goodId and specStr left in the shared params by the price lookup are
                        // removed before the cart request.
                        requestParams.remove("goodId");
                        requestParams.remove("specStr");
                        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailActivitys.this, "token", "").toString());
                        // The quantity is taken from the text field, which the watcher keeps in
                        // range, rather than from countNum.
                        requestParams.put("buyNumber",etGoodNum.getText().toString());
                        // Uses the spec price id from the last price lookup, which ran when the
                        // selection became complete.
                        requestParams.put("goodSpecPriceId",getGoodPriceBean.getData().getGoodSpecPriceId());
                        HttpUtil.post("https://admin.mall.example/mall-api/cart/add", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("ADDCART", content);
                                if(!content.isEmpty()){
                                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                                    if(loginYZMBean!=null&&loginYZMBean.getCode()==0){
                                            Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        mDialog.dismiss();
                                        countNum=1;
                                    }else{
                                        Toast.makeText(ProductDetailActivitys.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                            }
                        });
                    }
                }else{
                    // Explains why adding was refused. With nothing chosen it names the first row.
                    // Otherwise, for each row index i, it toasts every row whose values do not
                    // include map.get(i). Example: rows Colour {R, B} and Size {S, M} with only R
                    // chosen gives one toast naming Size.
                    if(map.size() !=chooseGoodsAdapter.getItemCount()){//如果不给用户点击的时候就过滤了的话，就需要对map进行for循环过滤
                        if(map.size()==0){
                            Toast.makeText(ProductDetailActivitys.this, "请选择商品"+productDetailBean.getData().getGoodSpec().get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                        }else{
                            List<String> list =new ArrayList<>();//点击之前设置可点集合
                            for(int i=0;i<map.size();i++){
                                for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                                    list.clear();
                                    for(int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                        list.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());
                                    }
                                    if(!list.contains(map.get(i))){
                                        Toast.makeText(ProductDetailActivitys.this, "请选择商品"+productDetailBean.getData().getGoodSpec().get(j).getSpecName(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }
                        Log.v("规格","请选择商品规格");
                    }else if(sum==0){
                        Toast.makeText(ProductDetailActivitys.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Buy-now; its refusal messages repeat those of add-to-cart.
        lijibuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buy-now uses the same gate as add-to-cart but sends no request here. It passes
                // selectedSpecIds from the last full match and the typed quantity to the bill
                // screen.
                if(map.size() == chooseGoodsAdapter.getItemCount()&&sum!=0){
                    if(SharedPreferencesUtils.getParam(ProductDetailActivitys.this, "token", "").equals("")){
                        startActivity(new Intent(ProductDetailActivitys.this, LoginYZMActivity.class));
                    }else{
                        mDialog.dismiss();
                        countNum=1;

                        // Converts the matched ids into "row:value" labels and opens the bill
                        // screen with the typed quantity.
                        idStringToIdName(selectedSpecIds,etGoodNum.getText().toString());
                    }

                }else{
                    if(map.size() !=chooseGoodsAdapter.getItemCount()){//如果不给用户点击的时候就过滤了的话，就需要对map进行for循环过滤
                        if(map.size()==0){
                            Toast.makeText(ProductDetailActivitys.this, "请选择商品"+productDetailBean.getData().getGoodSpec().get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                        }else{
                            List<String> list =new ArrayList<>();//点击之前设置可点集合
                            for(int i=0;i<map.size();i++){
                                for (int j=0;j<productDetailBean.getData().getGoodSpec().size();j++){
                                    list.clear();
                                    for(int k=0;k<productDetailBean.getData().getGoodSpec().get(j).getMapList().size();k++){
                                        list.add(productDetailBean.getData().getGoodSpec().get(j).getMapList().get(k).getGoodSpecValueId());
                                    }
                                    if(!list.contains(map.get(i))){
                                        Toast.makeText(ProductDetailActivitys.this, "请选择商品"+productDetailBean.getData().getGoodSpec().get(j).getSpecName(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }
                        Log.v("规格","请选择商品规格");
                    }else if(sum==0){
                        Toast.makeText(ProductDetailActivitys.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Opens the bill screen with the whole product serialized to JSON, the spec label text, the
     * quantity as typed, the matched price and price id, and a shopCart flag of 0.
     */
    private void gotoBill(ProductDetailBean productDetailBean, String billGuige, String billCount){
        Intent intent = new Intent(ProductDetailActivitys.this, InputBillActivity.class);
        intent.putExtra("billProduct", JsonUtil.Object2Json(productDetailBean));
        intent.putExtra("billGuige",billGuige);
        intent.putExtra("billCount",billCount);
        intent.putExtra("billPrice",price);
        intent.putExtra("shopCart",0);
        intent.putExtra("billPriceId",priceId);
        startActivity(intent);
    }
    /**
     * Splits the comma-joined value ids and resolves each to "row name:value" through
     * searchIdName, which appends to the shared list and rebuilds mListStr after each id. mListStr
     * therefore holds all labels once the loop ends, and gotoBill receives it.
     */
    private void idStringToIdName(String selectedSpecIds, String et_num) {
        String[] strs = selectedSpecIds.split(",");
        // list is shared with searchIdName and must be new for each call, or labels from an
        // earlier buy would be joined in.
        list=new ArrayList<>();
        list.clear();
        for (int i = 0; i < strs.length; i++) {
            searchIdName(strs[i]);
        }
        gotoBill(productDetailBean,mListStr,et_num);
    }
    /**
     * Appends the label of every value whose id equals s exactly, in the form "row name:value
     * name", then joins the whole list into mListStr. Example: ids R then S give "Colour:Red" then
     * "Colour:Red,Size:Small".
     */
    private void searchIdName(String s) {
        for(int i=0;i<productDetailBean.getData().getGoodSpec().size();i++){
            for (int j=0;j<productDetailBean.getData().getGoodSpec().get(i).getMapList().size();j++){
                if(s.equals(productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).getGoodSpecValueId())){
                    list.add(productDetailBean.getData().getGoodSpec().get(i).getSpecName()+":"+productDetailBean.getData().getGoodSpec().get(i).getMapList().get(j).getSpecValue());
                }
            }
        }
        Log.e("lissss",list.toString());
        mListStr = listToString2(list);
        Log.e("lisssst",mListStr);


    }
    /**
     * Joins the items with commas and drops the final comma: ["R", "S"] gives "R,S". A null or
     * empty list returns the text "List is null!!!" instead of an empty string, which the spec
     * matching also receives when a split produced no items.
     */
    public static String listToString2(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String string : list) {
                sb.append(string).append(",");
            }
            String result = sb.toString();
            // Removes exactly the one trailing separator appended after the last item.
            return result.substring(0, result.length() - ",".length());
        }
        return "List is null!!!";
    }
}
