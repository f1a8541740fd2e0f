/*
 * Builds a scrolling design-services storefront page. onCreate binds the views, wires pull-up
 * loading, the back button and the scroll-driven title fade, then asks for the first page of
 * recommended goods. When that reply arrives, initView builds a VirtualLayoutManager and
 * DelegateAdapter stack: six fixed sections followed by one single-item adapter per recommended
 * good. Each later pull-up advances page, fetches again through initsRecommend and appends more
 * per-good adapters through loadMoreRecommand, which reuses the mAdapters list and delegateAdapter
 * that initView created. A non-empty stored token sends requests to the login variant of the
 * endpoint, with the token added to the query.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.adapter.ViewPagerGridAdapters;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.home.bean.SuperValueBenefitBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertisingDesignActivity extends AppCompatActivity {
    @BindView(R.id.recycler_design)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_design)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_back_design)
    ImageView ivBack;
    @BindView(R.id.rl_title_adverdesign)
    RelativeLayout rlTitle;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * Ordered section list given to delegateAdapter. initView creates it and loadMoreRecommand
     * appends to it, so the load-more path needs initView to have run first; onLoadMore checks
     * this through delegateAdapter being non-null.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Page size, sent as the limit query parameter on every request.
     */
    private int limit = 10;
    /**
     * Starts at 1. onLoadMore increments it before each further fetch, and initsRecommend steps it
     * back when that fetch fails or its reply carries a nonzero code.
     */
    private int page = 1;
    /**
     * Running sum of the RecyclerView's vertical scroll deltas, used only to pick the title bar's
     * background alpha.
     */
    private int totalDy = 0;
    private SuperValueBenefitBean superValueBenefitBean;
    private Gson gson = new Gson();
    /**
     * Holds the first-page reply. initView reads it, and the first page's item adapters keep
     * reading it each time they bind; later pages parse into locals, so this field is left
     * untouched.
     */
    private GoodRecommendBean goodRecommendBean;
    /**
     * One RequestParams instance shared by every request in this class; each request puts its keys
     * into it again before sending.
     */
    private RequestParams requestParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_design);
        // Binding must come before initSwipe, initListeners and initData, because each of them
        // dereferences bound views.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        initData();
        // Starts the first-page request. The RecyclerView gets no layout manager or adapter until
        // initView runs inside a successful reply, so the list stays empty until then.
        inits(1, limit);
    }

    /**
     * Fetches the first page of recommended goods and builds the whole list with initView when the
     * reply's code is 0. The page value sent is the page field; the limit argument, a fixed
     * channelId and the stored adCode are sent too. This method never finishes the load-more
     * indicator, which is why onLoadMore finishes it itself before calling here.
     */
    private void inits(int page, int limit) {
        // A missing token key reads as the default "", so it is handled the same as a logged-out
        // user and goes to the anonymous endpoint.
        if (SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "token", "").equals("")) {
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "13");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    // An empty body is ignored: no list is built and no toast is shown.
                    if (!content.isEmpty()) {
                        // The reply is stored in the field rather than a local, because initView
                        // and the item adapters it creates read goodRecommendBean later, at bind
                        // time.
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // Code 0 means success. Both inner branches call initView, which checks
                        // getData itself before it adds per-good rows, so a null data list still
                        // produces the fixed sections.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();
                            }
                        } else if (goodRecommendBean != null) {
                            // A parsed reply with a nonzero code shows the server's msg as a short
                            // toast.
                            Toast.makeText(AdvertisingDesignActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // A failed request only calls the superclass handler; no list is built and no
                // message is shown.
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            // Same query as the anonymous branch, plus the stored token, sent to the login
            // endpoint.
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "13");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // Same handling as the anonymous branch: the reply is stored in the field,
                        // the list is built on code 0, and any other code shows a toast.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();
                            }
                        } else if (goodRecommendBean != null) {
                            Toast.makeText(AdvertisingDesignActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * View-type ids, one for each kind of section. The DelegateAdapter is created with consistent
     * item types, so each id must always pair with the same layout.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    /**
     * IMG_URLS1, ITEM_NAMES1 and ITEM_IDS are parallel 13-entry arrays: index i gives the icon,
     * label and id of one category cell. The build loop runs to ITEM_NAMES1.length and indexes the
     * other two arrays, so all three must keep the same length.
     */
    int[] IMG_URLS1 = new int[]{
            R.mipmap.design_btn_logp, R.mipmap.design_btn_vi,
            R.mipmap.design_btn_propaganda, R.mipmap.design_btn_pack, R.mipmap.design_btn_card,
            R.mipmap.design_btn_writer, R.mipmap.design_btn_brand, R.mipmap.design_btn_business,
            R.mipmap.design_btn_market, R.mipmap.design_btn_e, R.mipmap.design_btn_industrial,
            R.mipmap.design_btn_decorate, R.mipmap.design_btn_project};
    String[] ITEM_NAMES1 = new String[]{"LOGO设计", "VI设计", "宣传品设计",
            "包装设计", "名片/广告", "文案策划", "品牌策划", "商业策划", "营销策划",
            "电商设计", "工业设计", "装饰设计", "规划设计"};
    int[] ITEM_IDS = new int[]{896, 897, 973, 979, 984, 994, 1000,
            1005, 1010, 1015, 1023, 1034, 1041};
    private int RECOMMEND_VIEW_TYPE_2 = 2;
    private int CATE_HOT_VIEW_TYPE_1 = 3;
    private int CATE_HOT_VIEW_TYPE_2 = 4;
    private int RECOMMEND_VIEW_TYPE_3 = 5;
    private int HOT_STORE_VIEW_TYPE = 6;
    private int HOT_STORE_VIEW_TYPE_1 = 7;
    /**
     * Set from the banner's height each time the banner section binds.
     */
    private int imageHeight;

    /**
     * Builds the list from scratch: a new VirtualLayoutManager, view pool and DelegateAdapter, six
     * fixed sections, then one adapter per good in goodRecommendBean. It dereferences
     * goodRecommendBean, so it must run only after a successful parse, as inits does. Each call
     * replaces mAdapters and delegateAdapter, which drops any pages loadMoreRecommand appended
     * earlier.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        //清空Adapter集合
        mAdapters.clear();
        //初始化VirtualLayoutManager
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置布局缓冲池
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 5 recycled views of type 0, which is BANNER_VIEW_TYPE_1; every other type
        // keeps the pool's default limit.
        viewPool.setMaxRecycledViews(0, 5);

        //初始化DelegateAdapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // The adapter is attached while still empty; the sections appear only when setAdapters
        // runs at the end of this method.
        mRecyclerView.setAdapter(delegateAdapter);
        //Banner轮播
        BaseDelegateAdapter fristBanner = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The banner is reconfigured and restarted on every bind: two local images, a
                // depth-page transition, auto-play every 3000 ms and centred indicators.
                List<Integer>list=new ArrayList<>();
                list.add(R.mipmap.ad_design_banner_one);
                list.add(R.mipmap.ad_design_banner_two);
                Banner banner= holder.getView(R.id.banner);
                //设置banner样式
                banner.setBannerStyle(1);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置图片集合
                banner.setImages(list);
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.DepthPage);
                //设置自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(3000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(BannerConfig.CENTER);

                //banner设置方法全部调用完毕时最后调用
                banner.start();
                // Read right after start(); if the banner has not been laid out yet, getHeight
                // returns 0.
                imageHeight = banner.getHeight();
            }
        };
        mAdapters.add(fristBanner);

        // Category pager section: a single row that holds a ViewPager of GridViews, with a row of
        // page dots beneath it.
        BaseDelegateAdapter firstBanner_1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_first_up_adesign, 1, FIRST_UP_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> mListData = new ArrayList<>();
                // Combines the three parallel arrays into cells; with 13 entries this gives 13
                // cells.
                for (int i1 = 0; i1 < ITEM_NAMES1.length; i1++) {
                    ImageIconBean.Data mImageIconBean = new ImageIconBean.Data(IMG_URLS1[i1], ITEM_NAMES1[i1], ITEM_IDS[i1]);
                    mListData.add(mImageIconBean);
                }
                //总页数
                final int totalPage = (int) Math.ceil(mListData.size() * 1.0 / 10);
                // With 13 cells and 10 per page, ceil(13 / 10.0) = ceil(1.3) = 2 pages. Each
                // GridView receives the whole list plus its page index and the page size 10.
                Log.e("totalpagee", totalPage + "");

                List<View> mPagerList = new ArrayList<>();
                //每页一个GridView
                for (int i3 = 0; i3 < totalPage; i3++) {
                    //page项数据存储
                    GridView gridView = (GridView) View.inflate(AdvertisingDesignActivity.this, R.layout.item_vp_grid_adesign, null);
                    // ColorDrawable(0) is fully transparent, so tapping a cell shows no selector
                    // highlight.
                    gridView.setSelector(new ColorDrawable(0));
                    gridView.setAdapter(new ViewPagerGridAdapters(AdvertisingDesignActivity.this, mListData, i3, 10));
                    mPagerList.add(gridView);
                }
                //设置page数据
                ViewPager mViewPager = (ViewPager) holder.getView(R.id.vp_pager);
                BaseViewPagerRollAdapter viewPagerAdapter = new BaseViewPagerRollAdapter(mPagerList);
                mViewPager.setAdapter(viewPagerAdapter);
                //获取底部点
                final ImageView[] mImageViewPoints = new ImageView[totalPage];
                // 获取点的父控件
                LinearLayout pointRadioGroup = (LinearLayout) holder.getView(R.id.ll_points);
                // The dot row is given a solid white background; the old dots are removed next
                // because this runs on every bind.
                pointRadioGroup.setBackgroundColor(Color.parseColor("#ffffff"));
                // 添加前清除所有点
                pointRadioGroup.removeAllViews();
                // One dot per page. Dot 0 starts as selected to match the ViewPager's initial page
                // 0.
                for (int i2 = 0; i2 < totalPage; i2++) {
                    mImageViewPoints[i2] = new ImageView(AdvertisingDesignActivity.this);
                    if (i2 == 0) {
                        mImageViewPoints[i2]
                                .setImageResource(R.mipmap.classify_point_gray_pre);
                    } else {
                        mImageViewPoints[i2]
                                .setImageResource(R.mipmap.classify_point_gray);
                    }
                    // Padding is in raw pixels, not dp, so the dot spacing changes with screen
                    // density.
                    mImageViewPoints[i2].setPadding(8, 8, 8, 8);
                    pointRadioGroup.addView(mImageViewPoints[i2]);
                }
                // This runs on every bind of the section, so existing listeners are cleared first;
                // otherwise each rebind would stack another listener on the same ViewPager.
                mViewPager.clearOnPageChangeListeners();
                // On a page change, highlights the dot whose index equals the selected page and
                // resets all others, using the mImageViewPoints and totalPage captured in this
                // bind.
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // 重新设置ViewPager的点
                        for (int i = 0; i < totalPage; i++) {
                            if (i == position) {
                                mImageViewPoints[i]
                                        .setImageResource(R.mipmap.classify_point_gray_pre);
                            } else {
                                mImageViewPoints[i]
                                        .setImageResource(R.mipmap.classify_point_gray);
                            }
                        }
                    }
                });
            }
        };
        mAdapters.add(firstBanner_1);

        // Header row whose tv_2 text is set on each bind; it sits above the hot-store card.
        BaseDelegateAdapter recommendAdapter = new BaseDelegateAdapter(AdvertisingDesignActivity.this, new LinearLayoutHelper(), R.layout.vlayout_adesign_hotshop, 1, RECOMMEND_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2, "热门店铺");
            }
        };
        mAdapters.add(recommendAdapter);
        // Hot-store card with two local images rounded by 10dp. The first is rounded on all
        // corners and the second only on the top ones. Tapping ll_1 shows only the R.string.tshi
        // toast.
        BaseDelegateAdapter hotStoreAdapter = new BaseDelegateAdapter(AdvertisingDesignActivity.this, new LinearLayoutHelper(), R.layout.vlayout_hot_store, 1, HOT_STORE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // dip2px(10) gives the corner radius in pixels; at density 3.0 that is 10 * 3.0 +
                // 0.5 = 30.5, truncated to 30.
                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(AdvertisingDesignActivity.this, dip2px(10),
                        RoundCornersTransformation.CornerType.TOP);
                RoundCornersTransformation roundCornersTransformation1 = new RoundCornersTransformation(AdvertisingDesignActivity.this, dip2px(10),
                        RoundCornersTransformation.CornerType.ALL);
                Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.design_img_store_ong).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.img_ad1_hot_store));
                Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.design_img_store_two).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail_hot_store));
                holder.getView(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(AdvertisingDesignActivity.this, getResources().getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };
        mAdapters.add(hotStoreAdapter);

        //热门店铺列表
        GridLayoutHelper girdHelper1 = new GridLayoutHelper(3);
        // vlayout margin order is left, top, right, bottom: 10px on three sides and none at the
        // bottom. The column gap is 10px and the row gap is 0.
        girdHelper1.setMargin(10, 10, 10, 0);
        girdHelper1.setPadding(0, 0, 0, 0);
        girdHelper1.setVGap(0);
        girdHelper1.setHGap(10);

        girdHelper1.setBgColor(Color.parseColor("#f4f4f4"));
        // With auto-expand off, a row holding fewer items than the span count does not stretch
        // them to fill the width.
        girdHelper1.setAutoExpand(false);
        // Three items in a three-column grid, so the stores fill one row. The sub-adapter position
        // 0 to 2 indexes IMG_LIST, NAME_LIST_1 and NAME_LIST_2, which must each keep at least
        // three entries to match the item count of 3.
        BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(AdvertisingDesignActivity.this, girdHelper1, R.layout.vlayout_grid_adv_design, 3, HOT_STORE_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(AdvertisingDesignActivity.this, dip2px(10),
                        RoundCornersTransformation.CornerType.TOP);
                Glide.with(AdvertisingDesignActivity.this).load(IMG_LIST[position]).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail_ad_design));
                holder.setText(R.id.tv_menu_title_pro_ad_design, NAME_LIST_1[position]);
                holder.setText(R.id.tv_price_ad_design, NAME_LIST_2[position]);
                holder.getView(R.id.ll_menu_home_product_ad_design).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(AdvertisingDesignActivity.this, getResources().getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        mAdapters.add(gridAdapter);
        //为您推荐
        BaseDelegateAdapter recommendAdapter_2 = new BaseDelegateAdapter(AdvertisingDesignActivity.this, new LinearLayoutHelper(), R.layout.vlayout_adesign_recommend, 1, RECOMMEND_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2, "为您推荐");
            }
        };
        mAdapters.add(recommendAdapter_2);
        // Each good gets its own single-item adapter rather than all goods sharing one adapter
        // with N items. Each adapter captures its index and reads the good from goodRecommendBean
        // at bind time. A null data list adds no rows.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                // An effectively final copy of the loop index, so the anonymous adapter can
                // capture the value for this iteration.
                int finalI = i;
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(AdvertisingDesignActivity.this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://") || goodRecommendBean.getData().get(finalI).getPicImg().contains("https://")) {
                                Glide.with(AdvertisingDesignActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                        ImageView imageView = holder.getView(R.id.imageView5);
                        // getSelf() == 1 takes precedence over getStar(). It shows the
                        // goods_icon_zi badge and puts a 3-character prefix before the name, which
                        // the span then paints transparent so it leaves blank room at the start of
                        // the title.
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进 " + goodRecommendBean.getData().get(finalI).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span covers characters 0 to 3, exactly the prefix, so the name
                            // itself keeps the normal text colour.
                            builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            // A star of 0 hides the badge and shows the plain name. Any other star
                            // value shows icon_merchant_class and uses a 4-character transparent
                            // prefix.
                            if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                            } else {
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                                SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                                builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail, builder);
                            }
                        }
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Navigation happens only when ClickUtils.isFastClick() returns
                                // true. It then opens ProductDetailActivitys with this good's
                                // goodId as the goodId extra.
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(AdvertisingDesignActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });
                        // Sales volume is shown after a fixed label; city is shown as returned.
                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());
                    }
                };
                mAdapters.add(cateHotAdapter);
            }
        }
        // Registers all sections at once; DelegateAdapter lays them out in list order.
        delegateAdapter.setAdapters(mAdapters);

    }

    /**
     * NAME_LIST_1, NAME_LIST_2 and IMG_LIST are parallel three-entry arrays indexed by the
     * hot-store grid's position.
     */
    private String[] NAME_LIST_1 = new String[]{"示例店铺一", "示例店铺二", "示例店铺三"};
    private String[] NAME_LIST_2 = new String[]{"电商设计、广告设计...", "工业设计", "品牌策划、文案撰写..."};
    private int[] IMG_LIST = new int[]{
            R.mipmap.design_img_store_three, R.mipmap.design_img_store_four,
            R.mipmap.design_img_store_five};

    /**
     * Installs the scroll listener that fades the title bar in as the list scrolls away from the
     * top.
     */
    private void initData() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //累加滚动距离,向下滚动dy为正数,向上滚动为负数
                totalDy += dy;
                // Example: with a title bar 200px tall and totalDy 50, scale is 0.25 and alpha is
                // 63.75, cast to 63. At 200 or more the bar becomes solid #ed5242. At 0 or less it
                // is transparent. If the bar has not been measured, its height is 0, so any
                // positive offset goes straight to the opaque branch and the division is never
                // reached.
                if (totalDy <= 0) {
                    //完全透明
                    rlTitle.setBackgroundColor(Color.argb(0, 0x10, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
                    //透明区间
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 0xe5, 0x08, 0x13));
                } else {
                    //完全不透明
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });
    }


    /**
     * The back icon finishes this activity.
     */
    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only pull-up loading does anything; onRefresh is empty, so a pull-down reloads nothing.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Until the first page has built the list, pulling up requests the first page again.
                if (delegateAdapter == null) {
                    // The indicator is finished here because inits never finishes it.
                    mRefreshLayout.finishLoadMore();
                    inits(page, limit);
                    return;
                }
                // page is advanced before the request. initsRecommend steps it back on failure or
                // on a nonzero code, so the next pull-up asks for the same page again.
                page++;
                Log.e("pageee", page + "");
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Fetches the given page, already advanced by onLoadMore, and appends its goods through
     * loadMoreRecommand. It uses the same anonymous and logged-in endpoints as inits. An empty
     * body returns without finishing the indicator or stepping page back.
     */
    private void initsRecommend(int page, int limit) {

        if (SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "13");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        // Parsed into a local that shadows the field, so the first page's reply,
                        // which earlier item adapters still read, is not replaced.
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // The load-more indicator is finished on every non-empty reply. Other
                            // codes also show a toast and step the page counter back.
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            // Qualified with the class name because the page parameter shadows the
                            // field; a bare page-- would change only the parameter.
                            AdvertisingDesignActivity.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(AdvertisingDesignActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A network failure also finishes the indicator and undoes the increment from
                    // onLoadMore.
                    mRefreshLayout.finishLoadMore();
                    AdvertisingDesignActivity.this.page--;
                }
            });

        } else {
            // Same query as the anonymous branch, plus the stored token, sent to the login
            // endpoint.
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "13");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingDesignActivity.this, "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        // Same handling as the anonymous branch: parsed into a local, appended on
                        // code 0, and otherwise the indicator is finished, page is stepped back
                        // and a toast is shown.
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {

                                loadMoreRecommand(goodRecommendBean);
                            } else {

                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            AdvertisingDesignActivity.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(AdvertisingDesignActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    // Undoes the page increment so the next pull-up asks for the same page again.
                    AdvertisingDesignActivity.this.page--;
                }
            });
        }
    }

    /**
     * Appends one single-item adapter per good in the given reply to mAdapters, then registers the
     * whole list again. It depends on initView having created mAdapters and delegateAdapter. Each
     * adapter captures the reply object it was built from, so every page's rows keep reading their
     * own reply.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                int finalI = i;
                // Uses the same row layout as the first page's goods but under view type
                // CATE_HOT_VIEW_TYPE_2.
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(AdvertisingDesignActivity.this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://") || goodRecommendBean.getData().get(finalI).getPicImg().contains("https://")) {
                                Glide.with(AdvertisingDesignActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(AdvertisingDesignActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                        ImageView imageView = holder.getView(R.id.imageView5);
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // This prefix is also 3 characters long, so the span from 0 to 3 still
                            // covers exactly the prefix and leaves the name visible.
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(finalI).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                            } else {
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                                SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                                builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail, builder);
                            }
                        }
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(AdvertisingDesignActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);

                                }
                            }
                        });
                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());
                    }
                };
                mAdapters.add(cateHotAdapter);
            }
        }
        // setAdapters receives the full list, so the registered set is replaced by every section
        // so far, not just the new ones.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Last display density read by dip2px.
     */
    private float density;

    /**
     * Converts dp to px with the system display density, rounding to the nearest pixel by adding
     * 0.5 before the int cast: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        density = scale;
        return (int) (dpValue * scale + 0.5f);
    }
}
