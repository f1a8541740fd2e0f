/*
 * Builds a scrolling storefront page from vlayout sub-adapters: a one-image banner, a paged grid
 * of six category buttons, a hot-store header with two image cards, a three-column store row, a
 * recommendation header, and one row per recommended good from the server. onCreate wires the
 * load-more listener, the back button and a scroll listener that fades in the title bar, then
 * requests the first page. The first reply builds the whole list through initView. Each load-more
 * asks for the next page and appends rows through loadMoreRecommand, which reuses the mAdapters
 * list and delegateAdapter that initView creates, so it depends on initView having run. The page
 * counter and a single RequestParams object are shared by every request, and the counter is
 * stepped back when a load-more fails.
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

public class TechnologicalDevelopmentActivity extends AppCompatActivity {

    @BindView(R.id.recycler_technolog_develop)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_technolog_develop)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_back_technolog_develop)
    ImageView ivBack;
    @BindView(R.id.rl_title_technolog_develop)
    RelativeLayout rlTitle;
    private VirtualLayoutManager layoutManager;
    /**
     * Ordered list of sub-adapters; its order is the on-screen order of sections, and load-more
     * appends to it before handing the whole list back to delegateAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    /**
     * One request object reused by every call; each put replaces the earlier value for that key,
     * so page and limit always reflect the latest call.
     */
    private RequestParams requestParams;
    /**
     * Reply to the first recommendation request; the rows built in initView read their goods from
     * it when they bind.
     */
    private GoodRecommendBean goodRecommendBean;
    private int limit = 10;
    /**
     * Page counter for the recommendation list: starts at 1, is incremented before each load-more
     * request and decremented when that request fails or returns a non-zero code.
     */
    private int page = 1;
    private float density;
    private Gson gson = new Gson();
    /**
     * Running sum of vertical scroll deltas, used to pick the title bar's background alpha.
     */
    private int totalDy = 0;
    private int imageHeight;
    /**
     * View types, one per section kind, passed to each BaseDelegateAdapter so that rows of
     * different layouts are not recycled into one another.
     */
    private int BANNER_VIEW_TYPE_1_TD = 0;
    private int FIRST_UP_VIEW_TYPE_1_TD = 1;
    private int RECOMMEND_VIEW_TYPE_2_TD = 2;
    private int CATE_HOT_VIEW_TYPE_1_TD = 3;
    private int CATE_HOT_VIEW_TYPE_2_TD = 4;
    private int RECOMMEND_VIEW_TYPE_3_TD = 5;
    private int HOT_STORE_VIEW_TYPE_TD = 6;
    private int HOT_STORE_VIEW_TYPE_1_TD = 7;
    /**
     * These three arrays are indexed by the position of the three-cell store grid, so each must
     * have at least three entries.
     */
    private int[] IMG_LIST = {R.mipmap.technology_img_store_three, R.mipmap.technology_img_store_four, R.mipmap.technology_img_store_five};
    private String[] NAME_LIST_1 = {"星河科技", "远山数码", "青木设计"};
    private String[] NAME_LIST_2 = {"网站开发、APP开发", "网页设计", "小程序开发"};
    private SuperValueBenefitBean superValueBenefitBean;
    /**
     * Parallel arrays for the category grid: entry i of the image, name and id arrays together
     * form one button, so all three must keep the same length.
     */
    int[] IMG_URLS1 = {R.mipmap.development_btn_web, R.mipmap.development_btn_software, R.mipmap.development_btn_app,
            R.mipmap.development_btn_wechat, R.mipmap.development_btn_erp, R.mipmap.development_btn_mini_program};
    String[] ITEM_NAMES1 = {"网站开发", "软件开发", "APP开发", "微信开发", "ERP开发", "小程序开发"};
    int[] ITEM_IDS = {229, 230, 231, 232, 233, 234};
    /**
     * Order matters: the views are bound before the listeners are attached to them, and the
     * network request goes last because its reply is what builds the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technolog_develop);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        initData();
        // The list stays empty until this request's reply arrives and calls initView.
        inits(1, limit);
    }

    /**
     * Requests the first page of recommended goods and, on a code 0 reply, builds the full list;
     * the page value sent comes from the page field, which is still 1 here.
     */
    private void inits(int pages, int limit) {
        // An empty stored token selects the anonymous endpoint; otherwise the token is added and
        // the login endpoint is used.
        if (SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "adCode", "").toString());

            //热门推荐（没有登录）
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                // Runs when the reply arrives; an empty body does nothing, a code 0 reply builds
                // the list whether or not data is present, and any other code shows the server's
                // message.
                @Override
                public void onSuccess(int statusCode, String response) {
                    super.onSuccess(statusCode, response);
                    Log.e("GOODRECOMMEND1", response);
                    if (!response.isEmpty()) {
                        goodRecommendBean = gson.fromJson(response, GoodRecommendBean.class);
                        // initView is called in both branches because it rechecks the data itself
                        // and, with no data, still shows the fixed sections.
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

                // A failed first request only reaches the base handler, so the list is never
                // built.
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "adCode", "").toString());
            // Same parameters as the anonymous call plus the stored token.
            requestParams.put("token", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "token", "").toString());

            //热门推荐（已经登录）
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, String response) {
                    super.onSuccess(statusCode, response);
                    Log.e("GOODRECOMMEND111", response);
                    if (!response.isEmpty()) {
                        goodRecommendBean = gson.fromJson(response, GoodRecommendBean.class);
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
     * Builds every section from scratch: creates a new layout manager, view pool and
     * DelegateAdapter, adds the fixed sections in display order, then one sub-adapter per
     * recommended good, and finally hands the list to delegateAdapter.
     */
    private void initView() {

        mAdapters = new LinkedList<>();
        mAdapters.clear();

        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most five recycled holders of view type 0, which is the banner's type.
        viewPool.setMaxRecycledViews(0, 5);

        //adapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // Passing true to DelegateAdapter lets sub-adapters that report the same view type share
        // recycled holders, which is why each section kind gets its own constant.
        mRecyclerView.setAdapter(delegateAdapter); //主adapter

        // Each BaseDelegateAdapter here is given a layout helper, an item layout, an item count
        // and a view type; with a count of 1 the section shows a single item at position 0.
        BaseDelegateAdapter generalAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The banner gets a one-entry list of local image resources, loaded through
                // GlideImageLoader, switching every 3000 ms with auto-play on and indicators
                // centred.
                ArrayList<Integer> imageUrls = new ArrayList<>();
                imageUrls.add(R.mipmap.technology_development_banner_one);
                Banner banner=  holder.getView(R.id.banner);
                banner.setBannerStyle(1);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(imageUrls); //设置图片源
                banner.setBannerAnimation(Transformer.DepthPage);
                banner.isAutoPlay(true);
                banner.setDelayTime(3000);// 设置显示时间
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
               imageHeight= banner.getHeight();
            }
        };


        mAdapters.add(generalAdapter);


        // Category section: a ViewPager whose pages are GridViews built from the three parallel
        // arrays each time the item binds.
        BaseDelegateAdapter disCountAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_first_up_td, 1, FIRST_UP_VIEW_TYPE_1_TD) {

            @SuppressWarnings("unchecked")
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> gridDatas=new ArrayList<>();
                // Pairs the image, name and id at the same index into one grid entry; the loop
                // bound comes from the names array, so the other two must be at least as long.
                for (int i = 0; i < ITEM_NAMES1.length; i++) {
                    gridDatas.add(new ImageIconBean.Data(IMG_URLS1[i], ITEM_NAMES1[i], ITEM_IDS[i]));
                }


                // Number of pages at six buttons per page, rounded up: six entries give 1 page,
                // seven would give 2.
                int totalPage = (int) Math.ceil(gridDatas.size() * 1.0 / 6);
                Log.e("totalpagee", totalPage + "");

                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    //每个页面都是inflate出一个新实例
                    GridView gridView = (GridView) View.inflate(TechnologicalDevelopmentActivity.this, R.layout.item_vp_grid_td, null);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each page's adapter receives the full list with its page index i and page
                    // size 6, and selects its own slice from those.
                    gridView.setAdapter(new ViewPagerGridAdapters(TechnologicalDevelopmentActivity.this, gridDatas, i, 6));

                    viewList.add(gridView);

                }
                //初始化分页

                BaseViewPagerRollAdapter viewPagerAdapter = new BaseViewPagerRollAdapter(viewList);
                // A new pager adapter is set on every bind, replacing any earlier one on this
                // holder.
                ViewPager vp_pager =  holder.getView(R.id.vp_pager);
                vp_pager.setAdapter(viewPagerAdapter);


            }
        };

        mAdapters.add(disCountAdapter);

        // Header row for the hot-store section; only the title text is set here.
        BaseDelegateAdapter specialCountAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_hotshop,1, RECOMMEND_VIEW_TYPE_3_TD) {


            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2, "热门店铺");

            }

        };

        mAdapters.add(specialCountAdapter);
        // Two fixed store images: the first rounded on all corners, the second on its top corners
        // only, both with a 10 dp radius converted to pixels.
        BaseDelegateAdapter specialrecommendHomeAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_hot_store_td, 1, HOT_STORE_VIEW_TYPE_TD) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RoundCornersTransformation transformation = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);
                RoundCornersTransformation transformation1 = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);

                Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.technology_img_store_one).bitmapTransform(transformation1).into((ImageView)holder.getView(R.id.img_ad1_hot_store_td));
                Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.technology_img_store_two).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail_hot_store_td));
                // Tapping this card only shows a string resource as a toast; no page is opened.
                holder.getView(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(TechnologicalDevelopmentActivity.this,getResources().getString(R.string.tshi),Toast.LENGTH_SHORT).show();

                    }
                });


            }

        };
        mAdapters.add(specialrecommendHomeAdapter);

        // Three-column grid with one cell per store; with an item count of 3 it fills exactly one
        // row.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);

        // Margins and gaps are raw values, not converted from dp, so their on-screen size depends
        // on screen density.
        gridLayoutHelper.setMargin(10, 10, 10, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
        // Auto-expand is off, so a short last row is not stretched to fill the columns.
        gridLayoutHelper.setAutoExpand(false);
        BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, gridLayoutHelper, R.layout.vlayout_grid_adv_design, 3,HOT_STORE_VIEW_TYPE_1_TD) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RoundCornersTransformation transformation = new RoundCornersTransformation(TechnologicalDevelopmentActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);

                // position runs from 0 to 2 and picks the image, title and subtitle from the three
                // parallel arrays.
                Glide.with(TechnologicalDevelopmentActivity.this).load(IMG_LIST[position]).bitmapTransform(transformation).into((ImageView)holder.getView(R.id.iv_pro_detail_ad_design));
                holder.setText(R.id.tv_menu_title_pro_ad_design, NAME_LIST_1[position]);
                holder.setText(R.id.tv_price_ad_design, NAME_LIST_2[position]);
                holder.getView(R.id.ll_menu_home_product_ad_design).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(TechnologicalDevelopmentActivity.this,getResources().getString(R.string.tshi),Toast.LENGTH_SHORT).show();
                    }


                });
            }

        };
        mAdapters.add(productAdapter);
        // Header row placed just above the recommended goods.
        BaseDelegateAdapter salesAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_recommend, 1, RECOMMEND_VIEW_TYPE_2_TD) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2, "为您推荐");
            }

        };
        mAdapters.add(salesAdapter);
        //推荐商品列表

        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            // One sub-adapter per good, each with a count of 1, so every good is its own section
            // of the list.
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {

                // Captures the good's index for the anonymous adapter; since each adapter holds
                // one item, position is always 0 and this index chooses the good.
                int finalI = i;


                BaseDelegateAdapter hotAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1_TD) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // A null or empty image URL falls back to the local placeholder; otherwise
                        // the URL is loaded.
                        if(goodRecommendBean.getData().get(finalI).getPicImg()!=null){
                            if (!goodRecommendBean.getData().get(finalI).getPicImg().isEmpty()) {


                                Glide.with(TechnologicalDevelopmentActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg()).into((ImageView)holder.getView(R.id.iv_cate_hot));
                            } else {


                                Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView)holder.getView(R.id.iv_cate_hot));
                            }
                        }else {

                            Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView)holder.getView(R.id.iv_cate_hot));
                        }

                        // Price is shown after a currency sign, formatted by DoubleUtils.D2String.
                        holder.setText(R.id.tv_search_money, "￥ "+ DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice())+"" );
                        ImageView img_merchant= holder.getView(R.id.imageView5);

                        // Badge rules: getSelf() equal to 1 shows one badge image and a
                        // 3-character hidden prefix; otherwise getStar() of 0 hides the badge and
                        // shows the plain name, and any other star value shows a different badge
                        // with a 4-character hidden prefix.
                        if(goodRecommendBean.getData().get(finalI).getSelf()==1){
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            img_merchant.setBackgroundResource(R.mipmap.goods_icon_zi);

                            // The prefix is two characters plus a space, 3 characters in all,
                            // matching the span end below.
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进 " + goodRecommendBean.getData().get(finalI).getGoodName());

                            ForegroundColorSpan protectParagraghColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);

                            // Drawing the prefix in a transparent colour leaves blank space of its
                            // width before the name while the badge image is visible.
                            builder.setSpan(protectParagraghColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);



                            holder.setText(R.id.tv_cate_hot_detail, builder);}else {
                            if(goodRecommendBean.getData().get(finalI).getStar()==0){
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                            }else {
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                img_merchant.setBackgroundResource(R.mipmap.icon_merchant_class);

                                // Four prefix characters, matched by the span from 0 to 4 below.
                                SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(finalI).getGoodName());

                                ForegroundColorSpan protectParagraghColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);

                                builder.setSpan(protectParagraghColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);



                                holder.setText(R.id.tv_cate_hot_detail, builder);

                            }

                        }


                        // The tap opens ProductDetailActivitys with the good's id as the goodId
                        // extra, only when ClickUtils.isFastClick() returns true.
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(TechnologicalDevelopmentActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);

                                }


                            }
                        });


                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());


                    }

                };
                mAdapters.add(hotAdapter);

            }



        }





        // Replaces delegateAdapter's sections with the full list built above.
        delegateAdapter.setAdapters(mAdapters);


    }

    /**
     * Attaches the scroll listener that fades the title bar from transparent to opaque as the list
     * scrolls through the bar's own height.
     */
    private void initData() {

        //监听滚动  改变头部的透明度  由透明到有色

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Deltas are summed, so scrolling up reduces the total and the bar fades back.
                totalDy += dy;

                // At or above the top the bar is fully transparent, since its alpha is 0.
                if (totalDy <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 16, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {

                    // Partial fade: with a 200 px bar and totalDy of 50, scale is 0.25 and alpha
                    // is 63.75, truncated to 63.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = (255 * scale);

                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 229, 8, 19));
                } else {

                    // Past the bar's height a fixed opaque colour is used instead of the scaled
                    // one.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }

            }
        });
    }

    /**
     * The back image closes this screen.
     */
    private void initListeners() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    /**
     * Only load-more is handled; each trigger advances the page and requests it.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter moves before the request, so a failure must step it back: page 2
                // becomes 3, a failure returns it to 2, and the next load-more asks for 3 again.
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
     * Loads one further page for load-more. Unlike inits, it appends rows rather than rebuilding,
     * and it closes the load-more indicator on a code 0 reply, an error code or a failed request.
     */
    private void initsRecommend(int page, int limit) {


        // Chooses the endpoint the same way as inits, by whether a token is stored.
        if (SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "adCode", "").toString());

            //热门推荐（没有登录）
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    super.onSuccess(statusCode, response);
                    Log.e("GOODRECOMMEND1", response);
                    if (!response.isEmpty()) {
                        GoodRecommendBean   goodRecommendBeans = gson.fromJson(response, GoodRecommendBean.class);
                        if (goodRecommendBeans != null && goodRecommendBeans.getCode() == 0) {
                            // A code 0 reply ends the load-more indicator before the new rows are
                            // added.
                            mRefreshLayout.finishLoadMore();

                            if (goodRecommendBeans.getData() != null) {
                                loadMoreRecommand(goodRecommendBeans);
                            } else {

                                // Called with or without data; loadMoreRecommand rechecks data and
                                // code before adding rows.
                                loadMoreRecommand(goodRecommendBeans);
                            }
                        } else if (goodRecommendBeans != null) {

                            mRefreshLayout.finishLoadMore();
                            // Steps the shared counter back through the outer instance, since the
                            // method's own page parameter shadows the field.
                            TechnologicalDevelopmentActivity.this.page--;
                            Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBeans.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }


                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    // A failed request also ends the indicator and steps the page back so the same
                    // page is asked for next time.
                    TechnologicalDevelopmentActivity.this.page--;
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "15");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "adCode", "").toString());
            // Logged-in variant; the token is added on top of the same parameters.
            requestParams.put("token", SharedPreferencesUtils.getParam(TechnologicalDevelopmentActivity.this, "token", "").toString());

            //热门推荐（已经登录）
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, String response) {
                    super.onSuccess(statusCode, response);
                    Log.e("GOODRECOMMEND111", response);
                    if (!response.isEmpty()) {
                        GoodRecommendBean goodRecommendBeans = gson.fromJson(response, GoodRecommendBean.class);
                        if (goodRecommendBeans != null && goodRecommendBeans.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();

                            if (goodRecommendBeans.getData() != null) {
                                loadMoreRecommand(goodRecommendBeans);
                            } else {

                                loadMoreRecommand(goodRecommendBeans);
                            }

                        } else if (goodRecommendBeans != null) {
                            mRefreshLayout.finishLoadMore();
                            TechnologicalDevelopmentActivity.this.page--;
                            Toast.makeText(TechnologicalDevelopmentActivity.this, goodRecommendBeans.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }


                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    TechnologicalDevelopmentActivity.this.page--;
                }


            });


        }

    }
    /**
     * Appends one sub-adapter per good in the given page to the existing mAdapters list and pushes
     * the full list to delegateAdapter; it uses the list and adapter that initView created.
     */
    private void loadMoreRecommand(GoodRecommendBean  goodRecommendBeans){
        // A null data list or non-zero code adds nothing, but the existing list is still pushed
        // back below.
        if (goodRecommendBeans.getData() != null && goodRecommendBeans.getCode() == 0) {
            for (int i = 0; i < goodRecommendBeans.getData().size(); i++) {

                int finalI = i;


                // Appended rows use CATE_HOT_VIEW_TYPE_2_TD, a different view type from the first
                // page's rows, with the same item layout.
                BaseDelegateAdapter hotAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2_TD) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Each row reads from the page object captured here, not from
                        // goodRecommendBean, so earlier pages keep their own data.
                        if (goodRecommendBeans.getData().get(finalI).getPicImg() != null) {
                            if (!goodRecommendBeans.getData().get(finalI).getPicImg().isEmpty()) {


                                Glide.with(TechnologicalDevelopmentActivity.this).load(goodRecommendBeans.getData().get(finalI).getPicImg()).into((ImageView)holder.getView(R.id.iv_cate_hot));
                            } else {


                                Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView)holder.getView(R.id.iv_cate_hot));
                            }
                        } else {

                            Glide.with(TechnologicalDevelopmentActivity.this).load(R.mipmap.img_placeholder).into((ImageView)holder.getView(R.id.iv_cate_hot));
                        }

                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBeans.getData().get(finalI).getMinPrice()));
                        ImageView img_merchant = holder.getView(R.id.imageView5);


                        if (goodRecommendBeans.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            img_merchant.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // The prefix is two characters plus one more, 3 characters in all, so
                            // the span from 0 to 3 hides exactly the prefix.
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + "A" + goodRecommendBeans.getData().get(finalI).getGoodName());

                            ForegroundColorSpan protectParagraghColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);

                            builder.setSpan(protectParagraghColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            if (goodRecommendBeans.getData().get(finalI).getStar() == 0) {
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail, goodRecommendBeans.getData().get(finalI).getGoodName());
                            } else {
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                img_merchant.setBackgroundResource(R.mipmap.icon_merchant_class);
                                // Four-character prefix for the badge case, hidden by the span
                                // from 0 to 4.
                                SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBeans.getData().get(finalI).getGoodName());

                                ForegroundColorSpan protectParagraghColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);

                                builder.setSpan(protectParagraghColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                holder.setText(R.id.tv_cate_hot_detail, builder);

                            }
                        }


                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(TechnologicalDevelopmentActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBeans.getData().get(finalI).getGoodId());
                                    startActivity(intent);

                                }


                            }
                        });


                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBeans.getData().get(finalI).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, goodRecommendBeans.getData().get(finalI).getCity());


                    }

                };
                // New rows go after all earlier sections, so pages appear in the order their
                // replies arrive.
                mAdapters.add(hotAdapter);

            }


        }

        // Sets the whole sub-adapter list again, including the sections that were already shown.
        delegateAdapter.setAdapters(mAdapters);

    }

    /**
     * Converts dp to pixels with the system display density and rounds to the nearest integer: 10
     * dp at density 3.0 gives 30.5, truncated to 30.
     */
    private int dip2px(float dipValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        final float scale = density;
        // Adding 0.5 before the int cast rounds rather than truncates: 10 dp at density 1.75 gives
        // 17.5 + 0.5 = 18.
        return (int) (dipValue * scale + 0.5f);
    }


}
