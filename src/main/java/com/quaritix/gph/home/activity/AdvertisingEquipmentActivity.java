/*
 * Builds a scrolling shop page of a banner, an eight-icon category pager, an ad carousel, a "super
 * value" goods strip and a growing list of recommended goods, and appends more goods as the user
 * pulls to load more. Startup is a strict chain: onCreate calls inits, a successful recommend
 * reply calls initDatas, and a successful goods-search reply calls initView, which builds every
 * row and installs them into the RecyclerView. Both replies are kept in fields that the row
 * binders read later, and one shared RequestParams object carries keys from each request into the
 * next. Load-more calls initsRecommend, which passes each reply to loadMoreRecommand; that method
 * adds one row per good to mAdapters and reinstalls the whole list.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.adapter.MyAdapter;
import com.quaritix.gph.home.adapter.ViewPagerGridAdapters;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.home.bean.SuperValueBenefitBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.HorizontalListView;
import com.quaritix.gph.home.view.NetworkImageHolderViews;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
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

/**
 * Each row of the page is a separate BaseDelegateAdapter with an item count of 1, and the rows are
 * stacked by a vlayout VirtualLayoutManager and DelegateAdapter.
 */
public class AdvertisingEquipmentActivity extends AppCompatActivity {

    @BindView(R.id.recycler_adver_eqip)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_adver_eqip)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;//顶部
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Stays null until initView runs at the end of the startup chain, and onLoadMore uses that
     * null to refuse paging before the first page exists.
     */
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Ordered list of row adapters. initView creates it, and loadMoreRecommand appends to it and
     * hands the whole list back to delegateAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Running sum of every vertical scroll delta, used in place of asking the RecyclerView for its
     * offset; it is 0 at the top and grows as content moves up.
     */
    private int totalDy = 0;
    private int imageHeight;
    /**
     * Page size sent as "limit" with every recommend request.
     */
    private int limit = 10;
    /**
     * Current recommend page. onLoadMore raises it before asking, and initsRecommend lowers it
     * again when the reply has a non-zero code or the request fails, so a retry asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Holds the first-page recommend reply only. initView's product rows read it when they bind,
     * and loadMoreRecommand works on its own parameter instead.
     */
    private GoodRecommendBean goodRecommendBean;
    /**
     * One instance reused by every request in this activity. put replaces an existing key, so keys
     * set by one call (page, limit, adcode, token, superFree) remain in place for the next call
     * unless they are removed.
     */
    private RequestParams requestParams;

    /**
     * View type numbers passed to each BaseDelegateAdapter. Each heading row has its own, as it
     * inflates its own layout.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    private int SALE_VIEW_TYPE_1 = 2;
    private int SALE_VIEW_TYPE_2 = 3;
    private int SALE_VIEW_TYPE_3 = 7;

    //九宫格图标和文字
    int[] IMG_URLS1 = new int[]{
            R.mipmap.ad_icon_peindre, R.mipmap.ad_icon_faire, R.mipmap.ad_icon_bugan, R.mipmap.ad_icon_show,
            R.mipmap.ad_icon_parallam, R.mipmap.ad_icon_photovolta, R.mipmap.ad_icon_parts, R.mipmap.ad_icon_machine
    };
    /**
     * Index-aligned with IMG_URLS1 and ITEM_IDS: the grid row reads all three at the same index
     * for ITEM_NAMES1.length items, so the three arrays must keep equal lengths and matching
     * order.
     */
    String[] ITEM_NAMES1 = new String[]{
            "喷绘耗材", "写真耗材", "不干胶", "标牌展示", "板材型材", "光电产品", "配件", "机器"
    };
    /**
     * Category id paired by index with the icon and name at the same position, passed into each
     * ImageIconBean.Data.
     */
    int[] ITEM_IDS = new int[]{
            2,3,890,4,5,6,891,7
    };
    private SuperValueBenefitBean superValueBenefitBean;
    /**
     * First-page product rows use type 4 and rows appended by load-more use type 5, even though
     * both inflate R.layout.vlayout_cate_hot1.
     */
    private int CATE_HOT_VIEW_TYPE_1 = 4;
    private int CATE_HOT_VIEW_TYPE_2 = 5;
    private int SUPER_BENEFIT_VIEW_TYPE = 6;

    private Gson gson=new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_equip);
        // Must run right after setContentView and before any method that touches the bound views,
        // or those fields are still null.
        ButterKnife.bind(this);
        requestParams=new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        initData();
        // Starts the startup chain with page 1. The page field is already 1, so the first
        // load-more asks for page 2.
        inits(1,limit);
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSwipe() {
        //实现刷新回调
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override

            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                // Load-more can fire before initView has built the page; the spinner is closed and
                // page is left unchanged.
                if (delegateAdapter == null) {
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                // Raised before the request so initsRecommend sends the next page number. Its
                // reply handlers undo this with page-- on a non-zero code or a failed request.
                page++;
                Log.e("pageee", page+"");
                initsRecommend(page,limit);

            }

            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {

            }
        });
    }

    private void initData() {

        // Fades the title bar from transparent to the theme red over a scroll distance equal to
        // the title bar's own height, based only on the accumulated totalDy.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //top 是否滑倒了顶部，如果是，把title 设置成透明
                totalDy += dy;//RecyclerView 累计了垂直方向上滚动的距离，如果你没有监听RecyclerView 是否在起始位置的需求，那么可以用这个totalDy 来进行判断。
                // Covers both the starting position and any overscroll that drives the sum below
                // zero.
                if (totalDy <= 0) {
//                    切换一个透明的title 背景，让背景图盖着titlebar。
                    rlTitle.setBackgroundColor(Color.argb((int) 0, 0x10, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
//                    当整体上滑没有超过高度时候，就修改透明度，营造一个渐变的效果。
                    float scale = (float) totalDy / rlTitle.getHeight();
                    // Linear fade. With a 120 px title bar and totalDy 60, scale is 0.5 and alpha
                    // is 127.5, cast to 127 (about half opaque). If the bar's height were 0, a
                    // positive totalDy skips this branch and falls to the solid colour.
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 0xe5, 0x08, 0x13));
                } else {
//                    过了标题栏高度之后，透明值就固定不变了，标题背景变为红色。
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });

    }


    private void inits(int i,int limit) {
        // An empty stored token, with "" as the default, selects the anonymous recommend endpoint.
        // Otherwise the logged-in endpoint is used and the token is sent as a parameter.
        if (SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "token", "").equals("")) {
            requestParams.put("page", i + "");
            requestParams.put("limit", limit + "");
            requestParams.put("channelId", "1");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "adCode", "").toString());
            // Sends page, limit, channelId 1 and the stored adCode. The reply is parsed into the
            // goodRecommendBean field, which initView reads later.
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // On code 0 the chain always continues to initDatas, whether or not data
                        // is present; initView checks data for null before building product rows.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            //请求成功
                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            // Non-zero code: only the server message is shown, so initDatas and
                            // initView never run and the page stays empty.
                            Toast.makeText(AdvertisingEquipmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

            });
        } else {
            // Same parameters as the anonymous branch plus token, sent to the logged-in endpoint.
            // The reply is handled the same way.
            requestParams.put("page", i + "");
            requestParams.put("limit", limit + "");
            requestParams.put("channelId", "1");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            //请求成功
                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            Toast.makeText(AdvertisingEquipmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private void initDatas() {
        // Reshapes the shared params for the goods search: channelId and the keys categoryId and
        // search are dropped, superFree is set to 1 and token is added. page, limit and adcode
        // from inits are still present, so this search also goes out with page 1 and limit 10.
        requestParams.remove("categoryId");
        requestParams.remove("channelId");
        requestParams.remove("search");
        requestParams.put("superFree","1");
        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "token", "").toString());
        // Its reply fills superValueBenefitBean, which the super-benefit row reads when it binds.
        // A code-0 reply always moves on to initView.
        HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETGOODSEARCH", content);
                if (!content.isEmpty()) {
                    superValueBenefitBean = gson.fromJson(content, SuperValueBenefitBean.class);
                    if (superValueBenefitBean != null && superValueBenefitBean.getCode() == 0) {
                        //请求成功
                        if (superValueBenefitBean.getData() != null) {
                            initView();
                        } else {
                            initView();
                        }
                    } else {
                        Toast.makeText(AdvertisingEquipmentActivity.this, superValueBenefitBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Builds every row in display order: banner, icon grid pager, ad carousel, "super value"
     * heading, super-benefit goods strip, "recommended" heading, then one row per good in the
     * first recommend reply. It ends by installing the list into delegateAdapter.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        // Ensures the new list starts empty, so rows from an earlier build are not shown a second
        // time alongside the new ones.
        mAdapters.clear();//清除掉上次adapter 里的数据，不然会一直重叠显示
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

//       //当快速滑动RecyclerView的时候会加载并创建很多的ViewHolder
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the shared pool at 5 spare holders for view type 0, the number BANNER_VIEW_TYPE_1
        // uses; other view types keep the pool's default limit.
        viewPool.setMaxRecycledViews(0, 5);//重点代码。
//        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Single-image banner row. Every setter runs before start(), and the whole setup is
        // repeated each time the row is bound.
        BaseDelegateAdapter headerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<Integer> images = new ArrayList<>();
                images.add(R.mipmap.dm_banner);
                Banner banner1 = (Banner) holder.getView(R.id.banner);
                banner1.setBannerStyle(1);//设置指示器样式
                banner1.setImageLoader(new GlideImageLoader());//设置图片加载器
                banner1.setImages(images);//设置轮播要显示的列表
                banner1.setBannerAnimation(Transformer.DepthPage);//设置换页特效
                banner1.isAutoPlay(true);//设置是否自动轮播
                banner1.setDelayTime(3000);//设置轮播图片间隔时间
                banner1.setIndicatorGravity(BannerConfig.CENTER);//设置指示器位置
                banner1.start();//banner设置方法全部调用完毕时最后调用
                // Records the banner's height as measured at bind time.
                imageHeight = banner1.getHeight();

            }
        };
        mAdapters.add(headerAdapter);

        BaseDelegateAdapter viewpagerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_eqp, 1, FIRST_UP_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> datas = new ArrayList<>();
                // Builds the eight category entries from the three parallel arrays, so each entry
                // carries icon, label and id from the same index.
                for (int i = 0; i < ITEM_NAMES1.length; i++) {
                    datas.add(new ImageIconBean.Data(IMG_URLS1[i], ITEM_NAMES1[i],ITEM_IDS[i]));
                }
                int pageSize = 8;
                // Page count is ceil(items / pageSize): with 8 items and a page size of 8 it is
                // ceil(1.0) = 1, so one GridView page; a ninth entry would give ceil(1.125) = 2
                // pages.
                int totalPage = (int) Math.ceil(datas.size() * 1.0 / pageSize);
                Log.e("totalpagee", totalPage + "");
                List<View> gridViews = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    GridView gridView = (GridView) View.inflate(AdvertisingEquipmentActivity.this, R.layout.item_vp_grid_views, null);
                    //去除GridView默认的背景色
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each GridView receives the full entry list along with its own page index and
                    // the page size.
                    gridView.setAdapter(new ViewPagerGridAdapters(AdvertisingEquipmentActivity.this, datas, i, pageSize));
                    gridViews.add(gridView);
                }
                //设置数据
                ViewPager vpPager = (ViewPager) holder.getView(R.id.vp_pager);
                vpPager.setAdapter(new BaseViewPagerRollAdapter(gridViews));
            }
        };
        mAdapters.add(viewpagerAdapter);



        // Ad carousel with four local images that turns every 3000 ms. The two indicator drawables
        // are passed in unselected-then-selected order.
        BaseDelegateAdapter sendForYouAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_sale, 1, SALE_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                //轮播图
                List<Integer> images = new ArrayList<>();
                images.add(R.mipmap.home_ad_1);
                images.add(R.mipmap.home_ad_2);
                images.add(R.mipmap.home_ad_3);
                images.add(R.mipmap.home_ad_4);
                ConvenientBanner bannerAd = (ConvenientBanner) holder.getView(R.id.banner_ad);
                bannerAd.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderViews();
                    }
                }, images).startTurning(3000);
                // Set after startTurning on the object returned by the chained setPages call, on
                // each bind.
                bannerAd.setPageIndicator(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_red});
            }
        };
        mAdapters.add(sendForYouAdapter);


        BaseDelegateAdapter sendForYouAdapter2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_sendforu, 1, SALE_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_1, "超 值 特 惠");
                holder.setText(R.id.tv_2, "SUPER VALUE SPECIAL BENEFIT");
            }
        };
        mAdapters.add(sendForYouAdapter2);

        // Horizontal strip of super-value goods read from the search reply stored by initDatas.
        BaseDelegateAdapter goodsAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_superbenefit, 1, SUPER_BENEFIT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<SuperValueBenefitBean.Good> goodList = new ArrayList<>();
                // The null check on data is part of the loop condition, so a reply without data
                // gives an empty list instead of a loop over its goods. Each good is copied into a
                // new Good carrying only name, picture, id, self flag and minimum price.
                for (int i = 0; superValueBenefitBean.getData() != null && i < superValueBenefitBean.getData().getGood().size(); i++) {
                    goodList.add(new SuperValueBenefitBean.Good(
                            superValueBenefitBean.getData().getGood().get(i).getGoodName(),
                            superValueBenefitBean.getData().getGood().get(i).getPicImg(),
                            superValueBenefitBean.getData().getGood().get(i).getGoodId(),
                            superValueBenefitBean.getData().getGood().get(i).getSelf(),
                            superValueBenefitBean.getData().getGood().get(i).getMinPrice()));
                }
                HorizontalListView listView = (HorizontalListView) holder.getView(R.id.listview);
                MyAdapter adapter = new MyAdapter(AdvertisingEquipmentActivity.this, goodList);
                listView.setAdapter(adapter);

            }
        };
        mAdapters.add(goodsAdapter1);

        // Heading row placed directly above the recommended goods, which follow in the order the
        // first recommend reply lists them.
        BaseDelegateAdapter recommendForYouAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_sendforu1, 1, SALE_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_1, "为 您 推 荐");
                holder.setText(R.id.tv_2, "RECOMMENDED FOR YOU");
            }
        };
        mAdapters.add(recommendForYouAdapter);


        // Adds one row adapter per good in the first recommend reply. With no data, the page ends
        // at the "recommended" heading.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                // Copied into an effectively final local so each anonymous row binds the good at
                // its own index rather than the loop's final value.
                int finalI = i;
                BaseDelegateAdapter hotnDailyAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        //商品图
                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://") || goodRecommendBean.getData().get(finalI).getPicImg().contains("https://")) {
                                Glide.with(AdvertisingEquipmentActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingEquipmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(AdvertisingEquipmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        //价格
                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));

                        ImageView im = (ImageView) holder.getView(R.id.imageView5);
                        // Badge rule: self == 1 shows the goods_icon_zi badge; otherwise star == 0
                        // hides the badge and shows the plain name; any other star value shows the
                        // merchant badge. The self check wins when both apply.
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            im.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // The prefix text of two characters plus a space, 3 chars in all, is
                            // coloured transparent by the span over 0..3, so it takes up width
                            // ahead of the name without being seen.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进 " + goodRecommendBean.getData().get(finalI).getGoodName());
                            //设置文字前景色（字体颜色）
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ssb 则是 “缩进呵呵呵”
                            ssb.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, ssb);
                        } else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                            // GONE removes the badge from layout, and no padding prefix is added
                            // in this case.
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            im.setBackgroundResource(R.mipmap.icon_merchant_class);
                            // The prefix is 4 characters, and the span over 0..4 makes exactly
                            // those transparent, so this wider badge gets more blank space ahead
                            // of the name.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + "缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //设置文字前景色（字体颜色）
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ssb 则是 “缩进呵呵呵”
                            ssb.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, ssb);
                        }
                        // The listener is set on every bind and replaces the previous one, so a
                        // recycled holder always opens the good it currently shows.
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the detail screen only when ClickUtils.isFastClick()
                                // returns true, passing the good's id as the "goodId" extra.
                                if (ClickUtils.isFastClick()) {
                                    Intent toShopDetailsActivity = new Intent(AdvertisingEquipmentActivity.this, ProductDetailActivitys.class);
                                    toShopDetailsActivity.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    AdvertisingEquipmentActivity.this.startActivity(toShopDetailsActivity);
                                }
                            }
                        });//销量
                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());
                        //地点
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());


                    }
                };
                mAdapters.add(hotnDailyAdapter);
            }
        }

        // Installs the finished row list. Until this runs the RecyclerView has no rows, and
        // delegateAdapter has already been set.
        delegateAdapter.setAdapters(mAdapters);
    }


    /**
     * Splits a goods list into consecutive groups of three, with any remainder in a final shorter
     * group. For 7 goods it returns [0,1,2], [3,4,5], [6]; for 0 goods it returns an empty list.
     */
    public static List<List<SuperValueBenefitBean.Good>> handleRecommendGoods(List<SuperValueBenefitBean.Good> goodData) {
        List<List<SuperValueBenefitBean.Good>> goods = new ArrayList<>();
        //根据每页展示的数量  计算出一共需要多少页
        int pageNum = goodData.size() / 3;
        // Adds a page for a remainder: for 7 goods, 7 / 3 = 2 and 7 % 3 = 1, so pageNum becomes 3.
        if (goodData.size() % 3 != 0) {
            pageNum = goodData.size() / 3 + 1;
        }
        for (int i = 0; i < pageNum; i++) {
            List<SuperValueBenefitBean.Good> productGoods = new ArrayList<>();
            // The bound is 3 unless the next index i*3 + pageIndex equals the list size, in which
            // case it drops to 1, which pageIndex has already reached. For 7 goods on page i = 2:
            // index 6 is added, then index 7 equals 7, the bound becomes 1, 1 < 1 fails and the
            // group holds only good 6.
            for (int pageIndex = 0; pageIndex < (i * 3 + pageIndex == goodData.size() ? 1 : 3); pageIndex++) {
                productGoods.add(goodData.get(i * 3 + pageIndex));
            }

            goods.add(productGoods);
        }
        return goods;
    }

    /**
     * Same endpoints and parameters as inits, but the result is appended instead of building the
     * page. finishLoadMore runs on every non-empty reply and on a failed request, and the page is
     * stepped back unless the code is 0.
     */
    private void initsRecommend(int i,int limit) {
        if (SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "token", "").equals("")) {
            requestParams.put("page", i + "");
            requestParams.put("limit", limit + "");
            requestParams.put("channelId", "1");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        // This local shadows the goodRecommendBean field, so each appended batch
                        // is bound from its own reply and the field keeps the first page.
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            //请求成功
                            mRefreshLayout.finishLoadMore();
                            // On code 0 the batch is handed to loadMoreRecommand whether or not
                            // data is present; that method checks data itself.
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            // Gives back the increment from onLoadMore so the next load-more asks
                            // for the same page again.
                            page--;
                            Toast.makeText(AdvertisingEquipmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A failed request also closes the spinner and steps page back, so the page
                    // number stays in step with the rows actually shown.
                    mRefreshLayout.finishLoadMore();
                    page--;
                }

            });
        } else {
            // Logged-in variant: same parameters plus the stored token, sent to the recommendLogin
            // endpoint.
            requestParams.put("page", i + "");
            requestParams.put("limit", limit + "");
            requestParams.put("channelId", "1");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingEquipmentActivity.this, "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            //请求成功
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            // Same rollback as the anonymous branch: non-zero code closes the
                            // spinner, restores page and shows the server message.
                            page--;
                            Toast.makeText(AdvertisingEquipmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Request failure in the logged-in branch: spinner closed and page restored,
                    // with no message shown.
                    mRefreshLayout.finishLoadMore();
                    page--;
                }
            });
        }
    }

    /**
     * Appends one product row per good in the given reply to mAdapters. The rows bind from the
     * reply passed in, not from the first-page field.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                int finalI = i;
                // Uses CATE_HOT_VIEW_TYPE_2 with the same layout and binding rules as the
                // first-page product rows.
                BaseDelegateAdapter hotnDailyAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        //商品图
                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://") || goodRecommendBean.getData().get(finalI).getPicImg().contains("https://")) {
                                Glide.with(AdvertisingEquipmentActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingEquipmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(AdvertisingEquipmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        //价格
                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                        ImageView im = (ImageView) holder.getView(R.id.imageView5);
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            im.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // The prefix is two characters plus "A", 3 chars, matching the 0..3
                            // transparent span below, so the whole prefix is hidden.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //设置文字前景色（字体颜色）
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ssb 则是 “缩进呵呵呵”
                            ssb.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, ssb);
                        } else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            im.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + "缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //设置文字前景色（字体颜色）
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            //ssb 则是 “缩进呵呵呵”
                            ssb.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, ssb);
                        }
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent toShopDetailsActivity = new Intent(AdvertisingEquipmentActivity.this, ProductDetailActivitys.class);
                                    toShopDetailsActivity.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    AdvertisingEquipmentActivity.this.startActivity(toShopDetailsActivity);
                                }
                            }
                        });//销量
                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());
                        //地点
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());

                    }
                };
                // Rows are added after every row already in the list, so each batch appears below
                // the ones before it.
                mAdapters.add(hotnDailyAdapter);
            }
        }
        // Hands the whole enlarged list to delegateAdapter again, so the delegate is rebuilt from
        // every row added so far.
        delegateAdapter.setAdapters(mAdapters);
    }

}
