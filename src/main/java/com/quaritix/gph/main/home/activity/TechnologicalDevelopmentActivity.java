/*
 * Shows a channel landing screen as one RecyclerView built from stacked vlayout delegate adapters:
 * a banner, a paged grid of category icons, hot-shop cards, a three-column shop grid, a header and
 * one card per recommended good. onCreate wires the views, the scroll-driven title fade and the
 * load-more listener, then requests the category list. Its success handler requests the first page
 * of recommendations, and only that reply calls initView to build the section list. Loading more
 * raises the page, fetches the next page and appends one adapter per good to the same list before
 * handing it back to the DelegateAdapter. Every recommendation request picks the plain or the
 * token endpoint by whether a token is stored, and all requests share one RequestParams object.
 */
package com.quaritix.gph.main.home.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.GlideImageLoader;
import com.quaritix.gph.main.home.adapter.ViewPagerGrid2Adapters;
import com.quaritix.gph.model.CategoryRightBean;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.ImageIconBeanB;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ButterKnife binding must happen before any bound view is touched; the network callbacks write
 * fields and views of this instance directly.
 */
public class TechnologicalDevelopmentActivity extends BaseActivity {

    @BindView(R.id.recycler_technolog_develop)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_technolog_develop)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_title_technolog_develop)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_back_technolog_develop)
    ImageView ivBack;
    @BindView(R.id.v_tech_dev_title_bg)
    View v_tech_dev_title_bg;
    @BindView(R.id.tv_title_te_de)
    TextView tv_title_te_de;
    /**
     * layoutManager, delegateAdapter and mAdapters stay null until the first recommendation reply
     * reaches initView, which is why onLoadMore checks delegateAdapter first.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * Ordered list of sections, so its order is the on-screen order; load-more appends to it and
     * passes the whole list back.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * One shared parameter set: keys put by an earlier request, such as the category flags, stay
     * in every later request, and a put of the same key replaces the old value.
     */
    private RequestParams requestParams;
    private CategoryRightBean categoryRightBean;
    /**
     * Holds the first-page reply only; load-more replies go into local beans, so the first page's
     * cards keep binding from this one.
     */
    private GoodRecommendBean goodRecommendBean;

    /**
     * Page size sent as limit on every recommendation request.
     */
    private int limit = 10;
    /**
     * Page last requested; it starts at 1, is raised before a load-more call and lowered again
     * when that call fails or gets a non-zero code, so it keeps pointing at the last page that
     * loaded.
     */
    private int page = 1;
    /**
     * Running sum of vertical scroll deltas, used as the distance scrolled from the top for the
     * title fade.
     */
    private int totalDy = 0;
    private int imageHeight;

    private Gson gson = new Gson();
    /**
     * View types handed to the section adapters; the RecyclerView uses them to tell recycled
     * holders apart. Each section has its own type, except the item cards, which share one type
     * per load phase.
     */
    private int BANNER_VIEW_TYPE_1_TD = 0x00;
    private int FIRST_UP_VIEW_TYPE_1_TD = 0x01;
    private int RECOMMEND_VIEW_TYPE_2_TD = 0x02;
    private int CATE_HOT_VIEW_TYPE_1_TD = 0x03;
    private int CATE_HOT_VIEW_TYPE_2_TD = 0x04;
    private int RECOMMEND_VIEW_TYPE_3_TD = 0x05;
    private int HOT_STORE_VIEW_TYPE_TD = 0x06;
    private int HOT_STORE_VIEW_TYPE_1_TD = 0x07;
    /**
     * Set by dip2px on each call from the system display metrics.
     */
    private float density;
    /**
     * These three arrays are read by grid position 0 to 2, so their length must match the grid's
     * item count of 3.
     */
    private int[] IMG_LIST = new int[]{R.mipmap.technology_img_store_three, R.mipmap.technology_img_store_four, R.mipmap.technology_img_store_five};
    private String[] NAME_LIST_1 = new String[]{"晨光科技", "远山设计", "青木传媒"};
    private String[] NAME_LIST_2 = new String[]{"网站开发、APP开发", "网页设计", "小程序开发"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technolog_develop);
        // Binding must come before initSwipe, initListeners and initData, since all three touch
        // bound views.
        ButterKnife.bind(this);
        requestParams = new RequestParams();

        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        // The listeners exist before any content arrives; the section list itself waits for two
        // chained replies, categories first and then recommendations.
        initData();

        initCate();
        // A title extra that is present and non-empty replaces the fixed default heading.
        String title = getIntent().getStringExtra("title");
        if(title != null && !title.isEmpty()){
            tv_title_te_de.setText(title);
        }else{
            tv_title_te_de.setText("技术开发");
        }
    }

    private void initCate() {
        // The three show flags are sent empty; channel 15 is the same channel the recommendation
        // requests use.
        requestParams.put("channelId", "15");
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://admin.mall.example/mall-api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("CATEGORYLISTzzz", content);
                // An empty body leaves the screen blank, because the recommendation request is
                // only chained from here.
                if (!content.isEmpty()) {
                    categoryRightBean = gson.fromJson(content, CategoryRightBean.class);
                    // The first page is fetched after the category bean is set, so the category
                    // grid built in initView has its data.
                    inits(1, limit);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed category request ends the chain, so no sections are built at all.
                Toast.makeText(TechnologicalDevelopmentActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the first recommendation page and builds the screen from it; the request sends the
     * field page, which is 1 when this runs from initCate, and the given pagesize.
     */
    private void inits(final int page, final int pagesize) {
        // An empty stored token selects the anonymous endpoint; otherwise the token is added and
        // the login endpoint is used, with the same page, limit, channel and area code in both.
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", this.page + "");
            requestParams.put("limit", pagesize + "");
            requestParams.put("channelId", "15");
            // The area code comes from preferences and is sent as an empty string when none is
            // stored.
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // An empty body or a null bean does nothing. A non-zero code falls to the
                        // toast, which shows the server's message.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // Both branches build the screen; with null data initView still adds
                            // the fixed sections, just without item cards.
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();
                            }
                        } else if (goodRecommendBean != null) {
                            Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            requestParams.put("page", this.page + "");
            requestParams.put("limit", pagesize + "");
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();

                            }
                        } else if (goodRecommendBean != null) {
                            Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the RecyclerView from scratch on each call: a new layout manager, view pool and
     * DelegateAdapter, then one section adapter after another in display order, handed over
     * together by setAdapters at the end.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Only the banner type gets an explicit pool size; every other type uses the pool's
        // default.
        viewPool.setMaxRecycledViews(BANNER_VIEW_TYPE_1_TD, 5);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // The banner shows a single local image and is configured and restarted each time its row
        // is bound.
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1,
                1, BANNER_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ArrayList<Object> integers = new ArrayList<>();
                integers.add(R.mipmap.technology_development_banner_one);
                Banner banner = (Banner) holder.getView(R.id.banner);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(integers);
                banner.setBannerAnimation(Transformer.DepthPage);
                banner.isAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
                // imageHeight takes whatever height the banner has at bind time.
                imageHeight = banner.getHeight();
            }
        };
        mAdapters.add(bannerAdapter);

        //first_up
        BaseDelegateAdapter firstUpAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_first_up_td,
                1, FIRST_UP_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBeanB.Data2> imageIconBeanBS2 = new ArrayList<>();
                // Builds one icon entry per first-level category; a null bean or null data gives
                // an empty list and so no pages.
                for (int i = 0; categoryRightBean != null && categoryRightBean.getData() != null && i < categoryRightBean.getData().size(); i++) {
                    imageIconBeanBS2.add(new ImageIconBeanB.Data2(
                            categoryRightBean.getData().get(i).getFirstCategory().getIcon(),
                            categoryRightBean.getData().get(i).getFirstCategory().getCategoryName(),
                            categoryRightBean.getData().get(i).getFirstCategory().getCategoryId()
                    ));
                }

                // Eight icons per page, rounded up: 10 categories give ceil(1.25) = 2 pages, 8
                // give 1, and none gives 0, leaving the pager empty.
                int totalpage = (int) Math.ceil(imageIconBeanBS2.size() * 1.0 / 8);
                Log.e("totalpagee", totalpage + "");
                //将GridView作为ViewPager的一个Item
                List<View> viewPagerList = new ArrayList<View>();
                for (int i = 0; i < totalpage; i++) {
                    GridView gridView = (GridView) View.inflate(TechnologicalDevelopmentActivity.this, R.layout.item_vp_grid_td, null);
                    gridView.setSelector(new ColorDrawable(0));
                    // Each grid page is given the full icon list together with its page index i
                    // and the page size 8.
                    gridView.setAdapter(new ViewPagerGrid2Adapters(TechnologicalDevelopmentActivity.this, imageIconBeanBS2, i, 8));
                    viewPagerList.add(gridView);
                }
                ViewPager vp = (ViewPager) holder.getView(R.id.vp_first_up_one_td);
                BaseViewPagerRollAdapter baseViewPagerRollAdapter = new BaseViewPagerRollAdapter(viewPagerList);
                vp.setAdapter(baseViewPagerRollAdapter);
            }
        };
        mAdapters.add(firstUpAdapter);

        BaseDelegateAdapter hotShopAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_hotshop,
                1, RECOMMEND_VIEW_TYPE_3_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Title row whose text is set at bind time rather than in the layout.
                holder.setText(R.id.tv_2, "热门店铺");
            }
        };
        mAdapters.add(hotShopAdapter);

        BaseDelegateAdapter hotStoreAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_hot_store_td,
                1, HOT_STORE_VIEW_TYPE_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // A 10 dp radius, converted to pixels by dip2px; the top-corner transform is the
                // one applied to both shop images below.
                RoundCornersTransformation roundCornersTransformationTop = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);
                RoundCornersTransformation roundCornersTransformationAll = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);

                GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.img_ad1_hot_store_td), R.mipmap.technology_img_store_one, roundCornersTransformationTop);
                GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_pro_detail_hot_store_td), R.mipmap.technology_img_store_two, roundCornersTransformationTop);

                (holder.getView(R.id.ll_1)).setOnClickListener((View v) -> {
                    // A tap only shows a fixed string resource.
                    Toast.makeText(TechnologicalDevelopmentActivity.this, getResources().getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                });
            }
        };
        mAdapters.add(hotStoreAdapter);

        // Three columns with 10 px margins on left, top and right, none at the bottom, and 10 px
        // between columns; these are raw pixel values not run through dip2px. Three items fill
        // exactly one row.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setMargin(10, 10, 10, 0);
        helper.setPadding(0, 0, 0, 0);
        helper.setVGap(0);
        helper.setHGap(10);
        helper.setBgColor(Color.parseColor("#f4f4f4"));
        //设置最后一行是否要填充(false 代表不需要)
        helper.setAutoExpand(false);

        // Item count 3 matches IMG_LIST and both name arrays, which onBindViewHolder reads by
        // position.
        BaseDelegateAdapter gridAdvAdapter = new BaseDelegateAdapter(this, helper, R.layout.vlayout_grid_adv_design,
                3, HOT_STORE_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RoundCornersTransformation roundCornersTransformationTop = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);
                GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_pro_detail_ad_design), IMG_LIST[position], roundCornersTransformationTop);
                holder.setText(R.id.tv_menu_title_pro_ad_design, NAME_LIST_1[position]);
                holder.setText(R.id.tv_price_ad_design, NAME_LIST_2[position]);

                (holder.getView(R.id.ll_menu_home_product_ad_design)).setOnClickListener((View v) -> {
                    Toast.makeText(TechnologicalDevelopmentActivity.this, getResources().getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                });
            }
        };
        mAdapters.add(gridAdvAdapter);

        BaseDelegateAdapter recommendAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_recommend,
                1, RECOMMEND_VIEW_TYPE_2_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Header row above the recommended goods; its text is set at bind time.
                holder.setText(R.id.tv_2, "为您推荐");
            }
        };
        mAdapters.add(recommendAdapter);

        // Only a code-0 reply with data adds cards; each good gets its own one-row adapter, so N
        // goods add N sections after the header.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                // finalI copies the loop index so each anonymous adapter binds its own good; the
                // lookup in goodRecommendBean runs at bind time, against the field.
                final int finalI = i;
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1_TD) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        GPHDataBindHelper.INSTANCE.bindNormalItemSmall(TechnologicalDevelopmentActivity.this, goodRecommendBean.getData().get(finalI), holder);
                    }
                };
                mAdapters.add(cateHotAdapter);
            }

        }

        // Passing the full list replaces whatever sections the DelegateAdapter held before.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void initData() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling up, so the sum falls back toward 0 near the top.
                totalDy = totalDy + dy;
                if (totalDy <= 0) {
                    v_tech_dev_title_bg.setAlpha(0);
                } else if (totalDy > rlTitle.getHeight()) {
                    v_tech_dev_title_bg.setAlpha(1);
                } else {
                    // Linear fade over the title bar's height: with a 200 px bar, 50 px of scroll
                    // gives alpha 0.25, and anything past 200 gives 1.
                    float alpha = (float) totalDy / rlTitle.getHeight();
                    v_tech_dev_title_bg.setAlpha(alpha);
                }
            }
        });
    }

    private void initListeners() {
       ivBack.setOnClickListener((View v) -> {
           finish();
       });
    }

    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before the first page has built the list there is nothing to append to, so the
                // footer closes as failed and page stays unchanged.
                if (delegateAdapter == null) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The page number rises before the request and is lowered again if the request
                // fails or the reply has another code than 0; either way the footer is finished.
                page++;
                Log.e("pageee", page + "");
                // The page travels as an argument, but the response handlers lower the field
                // itself when the call does not succeed.
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Fetches one further page and appends it; it sends the page argument and keeps the reply in a
     * local bean, so the field holding the first page is untouched.
     */
    private void initsRecommend(int page, int pagesize) {
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", page + "");
            requestParams.put("limit", pagesize + "");
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // The footer closes before the cards are added; both data branches go
                            // to loadMoreRecommand, which itself skips null data.
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            // Lowering the field undoes the increment from onLoadMore, so the next
                            // pull asks for the same page again: failing on page 3 sets it back to
                            // 2, and the next pull requests 3.
                            TechnologicalDevelopmentActivity.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A transport failure also closes the footer and restores the page, without a
                    // message.
                    mRefreshLayout.finishLoadMore();
                    TechnologicalDevelopmentActivity.this.page--;
                }
            });
        } else {
            requestParams.put("page", page + "");
            requestParams.put("limit", pagesize + "");
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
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
                            TechnologicalDevelopmentActivity.this.page--;
                            if (goodRecommendBean != null) {
                                Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Same recovery as the anonymous branch: close the footer and step the page
                    // back so it can be retried.
                    mRefreshLayout.finishLoadMore();
                    TechnologicalDevelopmentActivity.this.page--;
                }
            });
        }
    }

    /**
     * Appends one single-row card adapter per good in the reply to the shared section list and
     * resubmits it; each card reads its good from the bean passed in, which the closures keep
     * reachable. Null data or a non-zero code adds nothing but still resubmits the unchanged list.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                final int finalI = i;
                // Load-more cards use the same layout as the first page's cards under their own
                // view type.
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2_TD) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        GPHDataBindHelper.INSTANCE.bindNormalItemSmall(TechnologicalDevelopmentActivity.this, goodRecommendBean.getData().get(finalI), holder);
                    }
                };
                mAdapters.add(cateHotAdapter);
            }
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Converts dp to pixels with the system display density, rounding to the nearest pixel: 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dip2px(float f) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((f * density) + 0.5f);
    }
}
