/*
 * Builds one vertically scrolling list from one-row sections stacked by a DelegateAdapter: a
 * banner, a paged grid of six category icons, a shop heading, and three pairs of store header plus
 * a paged grid of three priced items, all filled from fixed arrays in this class. onCreate binds
 * the views, wires the back button and load-more, adds a scroll listener that fades the title bar
 * in, and then builds the fixed sections in initView. Each load-more raises page and asks one of
 * two recommend endpoints for that page, picking the endpoint by whether a token is stored;
 * loadMoreRecommand then appends one section per returned good to the shared mAdapters list and
 * hands the whole list back to the delegate adapter. All requests share the one requestParams
 * object, so any key put by one call is still sent by later calls until it is removed.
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.adapter.ViewPagerGridAdapters;
import com.quaritix.gph.home.adapter.ViewPagerStoreAdapters;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.home.bean.StoreShowBean;
import com.quaritix.gph.home.bean.SuperValueBenefitBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.CustomImageView;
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

public class AdvertisingProductionActivity extends AppCompatActivity {

    @BindView(R.id.recycler_adver_product)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_adver_product)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_back_adver_product)
    ImageView ivBack;
    @BindView(R.id.rl_title_adver_product)
    RelativeLayout rlTitle;
    /**
     * Ordered sections given to delegateAdapter, in the order they appear on screen; initView
     * replaces it with a new list and loadMoreRecommand appends to it.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Page size sent as "limit" with every recommend request.
     */
    private int limit = 10;
    /**
     * Current recommend page: onLoadMore raises it before sending, and each failure handler lowers
     * it again, so after a failed load-more the next one asks for the same page.
     */
    private int page = 1;
    /**
     * Running sum of every vertical scroll delta since the listener was added, so it goes back to
     * 0 when the list is scrolled back to the top.
     */
    private int totalDy = 0;
    /**
     * Last parsed responses kept by initDatas and inits; the load-more path uses its own local
     * bean instead.
     */
    private SuperValueBenefitBean superValueBenefitBean;
    private GoodRecommendBean goodRecommendBean;
    private Gson gson = new Gson();
    private RequestParams requestParams;
    /**
     * Overwritten with the banner's height on each bind of the banner section; it reads 0 if the
     * banner has not been laid out yet.
     */
    private int imageHeight;
    /**
     * Section type numbers passed as the last BaseDelegateAdapter constructor argument; the values
     * used are 0, 1, 2, 4, 7, 8, 9, 10, 11 and 12, each one used by a single section, except 4,
     * which every loaded recommend row shares.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    /**
     * IMG_URLS1, ITEM_NAMES1 and ITEM_IDS run in parallel, so index i of each describes icon i;
     * the icon loop is bounded by ITEM_NAMES1.length, so the other two arrays need at least that
     * many entries.
     */
    int[] IMG_URLS1 = new int[]{R.mipmap.make_btn_fhfgz, R.mipmap.make_btn_ad_word, R.mipmap.make_btn_light_box,
            R.mipmap.make_btn_display, R.mipmap.make_btn_process, R.mipmap.make_btn_printing};
    String[] ITEM_NAMES1 = new String[]{"发光字", "广告字", "灯箱", "展架", "加工", "印刷"};
    /**
     * Ids paired with each icon and passed into ImageIconBean.Data together with its image and
     * name.
     */
    int[] ITEM_IDS = new int[]{176, 177, 178, 179, 180, 181};
    private int SHOP_VIEW_TYPE_3 = 2;
    private int CATE_HOT_VIEW_TYPE_2 = 4;
    private int ADV_PRO_VIEW_TYPE_1 = 7;
    /**
     * Holds the image view from the most recent bind of the first store header only; the second
     * and third headers use local variables.
     */
    private CustomImageView customImageView;
    // 推荐商铺
    private int[] STORE_IMGS = new int[]{R.mipmap.make_logo_one, R.mipmap.make_logo_two, R.mipmap.make_logo_three};
    /**
     * Parallel to STORE_IMGS: entries 0, 1 and 2 fill the three store header sections, in that
     * order.
     */
    private String[] STORE_NAMES = new String[]{"星河工坊", "云帆展具行", "北辰招牌店"};
    /**
     * Each numbered group of image, name and price arrays runs in parallel and fills one
     * three-item grid; prices are strings shown as they are.
     */
    private int[] STORE_IMGS_1 = new int[]{R.mipmap.make_img_one, R.mipmap.make_img_two, R.mipmap.make_img_three};
    private String[] STORE_NAMES_1 = new String[]{"手提袋定做", "打印名片制作", "产品包装盒定制"};
    private String[] STORE_PRICE_1 = new String[]{"20.00", "15.00", "39.00"};
    private int[] STORE_IMGS_2 = new int[]{R.mipmap.make_img_four, R.mipmap.make_img_five, R.mipmap.make_img_six};
    private String[] STORE_NAMES_2 = new String[]{"迷你发光字", "LED电子灯箱广...", "镂空招牌广告牌"};
    private String[] STORE_PRICE_2 = new String[]{"120.00", "90.00", "240.00"};
    private int[] STORE_IMGS_3 = new int[]{R.mipmap.make_img_seven, R.mipmap.make_img_eight, R.mipmap.make_img_nine};
    private String[] STORE_NAMES_3 = new String[]{"LED点餐弧形灯箱", "卡布灯箱定做", "亚克力圆形灯箱"};
    private String[] STORE_PRICE_3 = new String[]{"48.00", "140.00", "58.00"};
    private int FIRST_UP_VIEW_TYPE_2 = 8;

    private int ADV_PRO_VIEW_TYPE_2 = 9;

    private int ADV_PRO_VIEW_TYPE_3 = 10;
    private int FIRST_UP_VIEW_TYPE_3 = 11;

    private int FIRST_UP_VIEW_TYPE_4 = 12;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: bind must run before anything touches the @BindView fields, and the
        // scroll listener is attached before the sections are built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_production);

        // Fills the @BindView fields from the layout just set; every later init step uses them.
        ButterKnife.bind(this);
        // The single parameter object shared by every request this screen sends.
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initListeners();
        initSwipe();
        initData();
        // Only the fixed sections exist after this; recommend rows are added later, by load-more.
        initView();
    }

    /**
     * Sends the field page rather than the pages argument, and the limit argument; on a code-0
     * reply it goes on to initDatas, which in turn rebuilds the sections through initView.
     */
    private void inits(int pages, int limit) {
        // With no stored token the public recommend endpoint is called; otherwise the
        // recommendLogin endpoint is called and the token is added to the parameters.
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingProductionActivity.this,
                    "adCode", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // A code of 0 always goes on to initDatas, with or without data, since
                        // both branches make the same call; any other code shows the server's
                        // message.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            Toast.makeText(AdvertisingProductionActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(AdvertisingProductionActivity.this,
                    "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingProductionActivity.this,
                    "token", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            Toast.makeText(AdvertisingProductionActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    private void initDatas() {
        // Clears keys that other requests may have left in the shared parameters. page, limit and
        // adcode stay, so they are sent here too, and the superFree and token keys put below stay
        // set for any later request.
        requestParams.remove("categoryId");
        requestParams.remove("channelId");
        requestParams.remove("search");
        requestParams.put("superFree", "1");
        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingProductionActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETGOODSEARCH", content);
                if (!content.isEmpty()) {
                    superValueBenefitBean = gson.fromJson(content, SuperValueBenefitBean.class);
                    // A code-0 reply is stored in the field and always leads to initView, whether
                    // or not data is present.
                    if (superValueBenefitBean != null && superValueBenefitBean.getCode() == 0) {
                        if (superValueBenefitBean.getData() != null) {
                            initView();
                        } else {
                            initView();
                        }
                    } else {
                        Toast.makeText(AdvertisingProductionActivity.this, superValueBenefitBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Builds every fixed section from scratch with a new list, layout manager, view pool and
     * delegate adapter, so calling it again drops any rows that loadMoreRecommand had added.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Only view type 0 gets a raised cap of 30 pooled views; other types keep the pool's
        // default cap.
        viewPool.setMaxRecycledViews(0, 30);
        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // 轮播图
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<Integer> imgs = new ArrayList<>();
                imgs.add(R.mipmap.ad_make_banner_two);
                //轮播图
                Banner banner = holder.getView(R.id.banner);
                banner.setBannerStyle(1);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(imgs);
                banner.setBannerAnimation(Transformer.DepthPage);
                banner.isAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
                imageHeight = banner.getHeight();
            }
        };
        mAdapters.add(bannerAdapter);
        // 几个图标
        BaseDelegateAdapter firstUpAdapter_1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_first_up_adprodu_1, 1, FIRST_UP_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> itemList = new ArrayList<>();
                for (int i = 0; i < ITEM_NAMES1.length; i++) {
                    itemList.add(new ImageIconBean.Data(IMG_URLS1[i], ITEM_NAMES1[i], ITEM_IDS[i]));
                }
                // Multiplying by 1.0 forces a floating division so that ceil rounds up: 6 items
                // give ceil(1.0) = 1 page, while 7 would give ceil(1.17) = 2, where integer
                // division would give 1.
                int totalPage = (int) Math.ceil(itemList.size() * 1.0 / 6);
                Log.e("totalpagee", "" + totalPage);

                List<View> views = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    //每个页面只一个GridView
                    GridView gridView = (GridView) View.inflate(AdvertisingProductionActivity.this, R.layout.item_vp_grid_adproduct, null);
                    //去除默认自带的点击背景灰色效果
                    gridView.setSelector(new ColorDrawable(0));
                    //新建适配器
                    ViewPagerGridAdapters adapter = new ViewPagerGridAdapters(AdvertisingProductionActivity.this, itemList, i, 6);
                    //设置数据
                    gridView.setAdapter(adapter);
                    views.add(gridView);
                }
                //创建ViewPager适配器
                ViewPager vpPager = holder.getView(R.id.vp_pager);
                // The pager shows one GridView per page, in the order the views were added.
                BaseViewPagerRollAdapter vpPagerAdapter = new BaseViewPagerRollAdapter(views);
                //设置适配器
                vpPager.setAdapter(vpPagerAdapter);
            }
        };
        mAdapters.add(firstUpAdapter_1);
        // Heading section with a fixed layout; its bind does nothing beyond the base class.
        BaseDelegateAdapter selectShop = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_selectshop, 1, SHOP_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(selectShop);

        // First store header, filled from entry 0 of STORE_IMGS and STORE_NAMES; tapping it only
        // shows the tshi string as a toast.
        BaseDelegateAdapter cate_hot_product_adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro, 1, ADV_PRO_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                customImageView = holder.getView(R.id.iv_store);
                Glide.with(AdvertisingProductionActivity.this).load(
                        STORE_IMGS[0]).into(customImageView);
                holder.setText(R.id.tv_store_name, STORE_NAMES[0]);
                holder.getView(R.id.rl_store).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AdvertisingProductionActivity.this, getResources().
                                getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                    }
                });


            }
        };
        mAdapters.add(cate_hot_product_adapter);
        // Item grid filled from the _1 arrays in pages of three: 3 items give ceil(3 / 3.0) = 1
        // page.
        BaseDelegateAdapter firstUpAdapter_4 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<StoreShowBean.Data> itemList = new ArrayList<>();
                for (int i = 0; i < STORE_IMGS_1.length; i++) {
                    itemList.add(new StoreShowBean.Data(STORE_IMGS_1[i], STORE_NAMES_1[i], STORE_PRICE_1[i]));
                }
                int totalPage = (int) Math.ceil(itemList.size() * 1.0 / 3);
                List<View> views = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    //每个页面只一个GridView
                    GridView gridView = (GridView) View.inflate(AdvertisingProductionActivity.this, R.layout.item_vp_grid_ad_pro, null);
                    //去除默认自带的点击背景灰色效果
                    gridView.setSelector(new ColorDrawable(0));
                    //新建适配器
                    ViewPagerStoreAdapters adapter = new ViewPagerStoreAdapters(AdvertisingProductionActivity.this, itemList, i, 3);
                    //设置数据
                    gridView.setAdapter(adapter);
                    views.add(gridView);
                }
                //创建ViewPager适配器
                ViewPager vpPager = holder.getView(R.id.vp_pager_adv_pro);
                BaseViewPagerRollAdapter vpPagerAdapter = new BaseViewPagerRollAdapter(views);
                //设置适配器
                vpPager.setAdapter(vpPagerAdapter);
            }
        };
        mAdapters.add(firstUpAdapter_4);
        // Second store header, the same as the first but with entry 1.
        BaseDelegateAdapter cate_hot_product_adapter_1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro, 1, ADV_PRO_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                CustomImageView customImageView_1 = holder.getView(R.id.iv_store);
                Glide.with(AdvertisingProductionActivity.this).load(
                        STORE_IMGS[1]).into(customImageView_1);
                holder.setText(R.id.tv_store_name, STORE_NAMES[1]);
                holder.getView(R.id.rl_store).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AdvertisingProductionActivity.this, getResources().
                                getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        mAdapters.add(cate_hot_product_adapter_1);
        // Item grid filled from the _2 arrays, with the same paging as the first grid.
        BaseDelegateAdapter firstUpAdapter_2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<StoreShowBean.Data> itemList = new ArrayList<>();
                for (int i = 0; i < STORE_IMGS_2.length; i++) {
                    itemList.add(new StoreShowBean.Data(STORE_IMGS_2[i], STORE_NAMES_2[i], STORE_PRICE_2[i]));
                }
                int totalPage = (int) Math.ceil(itemList.size() * 1.0 / 3);
                List<View> views = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    //每个页面只一个GridView
                    GridView gridView = (GridView) View.inflate(AdvertisingProductionActivity.this, R.layout.item_vp_grid_ad_pro, null);
                    //去除默认自带的点击背景灰色效果
                    gridView.setSelector(new ColorDrawable(0));
                    //新建适配器
                    ViewPagerStoreAdapters adapter = new ViewPagerStoreAdapters(AdvertisingProductionActivity.this, itemList, i, 3);
                    //设置数据
                    gridView.setAdapter(adapter);
                    views.add(gridView);
                }
                //创建ViewPager适配器
                ViewPager vpPager = holder.getView(R.id.vp_pager_adv_pro);
                BaseViewPagerRollAdapter vpPagerAdapter = new BaseViewPagerRollAdapter(views);
                //设置适配器
                vpPager.setAdapter(vpPagerAdapter);
            }
        };
        mAdapters.add(firstUpAdapter_2);
        // Third store header, using entry 2.
        BaseDelegateAdapter cate_hot_product_adapter_2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro, 1, ADV_PRO_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                CustomImageView customImageView_2 = holder.getView(R.id.iv_store);
                Glide.with(AdvertisingProductionActivity.this).load(
                        STORE_IMGS[2]).into(customImageView_2);
                holder.setText(R.id.tv_store_name, STORE_NAMES[2]);
                holder.getView(R.id.rl_store).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AdvertisingProductionActivity.this, getResources().
                                getString(R.string.tshi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        mAdapters.add(cate_hot_product_adapter_2);
        // Item grid filled from the _3 arrays, with the same paging.
        BaseDelegateAdapter firstUpAdapter_3 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<StoreShowBean.Data> itemList = new ArrayList<>();
                for (int i = 0; i < STORE_IMGS_3.length; i++) {
                    itemList.add(new StoreShowBean.Data(STORE_IMGS_3[i], STORE_NAMES_3[i], STORE_PRICE_3[i]));
                }
                int totalPage = (int) Math.ceil(itemList.size() * 1.0 / 3);
                List<View> views = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    //每个页面只一个GridView
                    GridView gridView = (GridView) View.inflate(AdvertisingProductionActivity.this, R.layout.item_vp_grid_ad_pro, null);
                    //去除默认自带的点击背景灰色效果
                    gridView.setSelector(new ColorDrawable(0));
                    //新建适配器
                    ViewPagerStoreAdapters adapter = new ViewPagerStoreAdapters(AdvertisingProductionActivity.this, itemList, i, 3);
                    //设置数据
                    gridView.setAdapter(adapter);
                    views.add(gridView);
                }
                //创建ViewPager适配器
                ViewPager vpPager = holder.getView(R.id.vp_pager_adv_pro);
                BaseViewPagerRollAdapter vpPagerAdapter = new BaseViewPagerRollAdapter(views);
                //设置适配器
                vpPager.setAdapter(vpPagerAdapter);
            }
        };
        mAdapters.add(firstUpAdapter_3);
        // Screen order follows insertion order: banner, icons, heading, then header and grid three
        // times.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void initData() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down adds positive dy and scrolling up adds negative dy.
                totalDy += dy;
                // At the top or above it the title background is fully transparent.
                if (totalDy <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 16, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
                    // Alpha rises in step with scroll across the title's height: with a 150 px
                    // title and totalDy 75, scale is 0.5 and alpha is 127.5, which the cast turns
                    // into 127.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = 255 * scale;
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 229, 8, 19));
                } else {
                    // Once the scroll passes the title's height, a fixed opaque colour takes the
                    // place of the fading one.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whatever started it.
                AdvertisingProductionActivity.this.finish();
            }
        });

    }

    private void initSwipe() {
        // Only load-more does any work here; each one asks for the next recommend page.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page starts at 1, so the first load-more asks for page 2, the next for page 3,
                // and so on.
                page++;
                Log.e("pageee", "" + page);
                initsRecommend(page, limit);
            }
        });

    }

    /**
     * Uses its page and limit arguments; it picks the endpoint by token exactly as inits does, and
     * hands code-0 replies to loadMoreRecommand.
     */
    private void initsRecommend(int page, int limit) {
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1", content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // Load-more is finished whatever the code. On any other code than 0 the
                        // message is also shown.
                        mRefreshLayout.finishLoadMore();
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                // Both branches pass the bean on, and loadMoreRecommand checks
                                // data and code again itself.
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            Toast.makeText(AdvertisingProductionActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Stops the load-more indicator and undoes the raise in onLoadMore, so the
                    // same page is asked for next time.
                    mRefreshLayout.finishLoadMore();
                    AdvertisingProductionActivity.this.page--;
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111", content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        mRefreshLayout.finishLoadMore();
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        } else {
                            Toast.makeText(AdvertisingProductionActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // The same rollback as the no-token branch.
                    mRefreshLayout.finishLoadMore();
                    AdvertisingProductionActivity.this.page--;
                }
            });
        }
    }

    /**
     * Adds one single-row section per returned good after all the sections already present, then
     * sets the grown list again: 9 fixed sections plus a page of 10 goods give 19 sections, and
     * another page of 10 gives 29.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        // With null data or a non-zero code no rows are added, but the list is still set again
        // below.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                // A final copy of the index, so each row's bind and click read their own good from
                // this page's bean.
                final int finalI = i;
                BaseDelegateAdapter cate_hot_product_adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        Glide.with(AdvertisingProductionActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        // The price text is a currency prefix followed by minPrice formatted by
                        // DoubleUtils.D2String.
                        holder.setText(R.id.tv_search_money, "\uffe5 " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                        // When self is 1, imageView5 is shown and the name is prefixed with three
                        // characters drawn transparent, so they take up width without being seen.
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span covers offsets 0 to 3, exactly the three prefix characters;
                            // text inserted at offset 0 would take the span, and text added at
                            // offset 3 would not.
                            builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            // Both branches set imageView5's visibility, so a reused holder never
                            // keeps the other branch's state.
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen opens only when ClickUtils.isFastClick returns
                                // true, and it receives this good's goodId as the "goodId" extra.
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(AdvertisingProductionActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                };
                mAdapters.add(cate_hot_product_adapter);
            }

        }
        //设置适配器
        delegateAdapter.setAdapters(mAdapters);

    }


}
