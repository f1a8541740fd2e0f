/*
 * Builds the enterprise-service category page. onCreate binds the views, wires back, adds a scroll
 * listener that fades in the title background, requests the category list for channel 14 and sets
 * the title. A parsed response with data is stored in categoryRightBean, and initView then fills
 * the list with one banner row and a three-column grid of first-level categories. The grid's bind
 * code reads icon, name and id from that shared field by position. Tapping a cell opens
 * SearchListActivity for that category.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.GlideImageLoader;
import com.quaritix.gph.model.CategoryRightBean;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 企业服务分类页面
 */

public class EnterpriseServiceActivity extends BaseActivity {

    @BindView(R.id.iv_location_back)
    ImageView ivBack;

    private Gson gson = new Gson();

    private VirtualLayoutManager layoutManager;

    private DelegateAdapter delegateAdapter;

    private List<DelegateAdapter.Adapter> mAdapters;

    @BindView(R.id.mRecyclerview_home)
    RecyclerView mRecyclerView;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rl_title_home_ad)
    RelativeLayout rlTitle;

    /**
     * View-type ids given to the two BaseDelegateAdapters. The banner's id also keys the
     * recycled-pool limit in initView; the grid uses a different id so a recycled view of one kind
     * is not bound as the other.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int SELECT_U_LIKE_PRODUCT_VIEW_TYPE = 6;

    /**
     * Running sum of vertical scroll deltas, starting at 0 at the top of the list, which drives
     * the title background's alpha.
     */
    private int totalDy = 0;

    private RequestParams requestParams;
    private CategoryRightBean categoryRightBean;

    @BindView(R.id.v_enter_service_title_bg)
    View v_enter_service_title_bg;

    @BindView(R.id.tv_title_ad_en)
    TextView tv_title_ad_en;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_enter_gift);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initListeners();
        initData();
        // initView runs only from this request's success callback, so the list has no adapter
        // until a parsable response with data arrives.
        getCategory();
        String title = getIntent().getStringExtra("title");
        // A null or empty extra falls back to the fixed title text.
        if (title != null&&!title.isEmpty()){
            tv_title_ad_en.setText(title);
        }else {
            tv_title_ad_en.setText("企业服务");
        }
    }

    private void getCategory() {
        //  产品分类 请求必带参数 channelId  服务的id是14
        RequestParams requestParams = new RequestParams();
        requestParams.put("channelId", "14");
        // The three show flags are sent with empty values rather than left out.
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://admin.market.example/market-api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Log.e("CATEGORYLISTzzz", responseString);
                // An empty body, or a list without data, sets no adapters and the list stays blank.
                // initView is reached only after categoryRightBean has been assigned.
                if (!responseString.isEmpty()) {
                    categoryRightBean = gson.fromJson(responseString, CategoryRightBean.class);
                    if (categoryRightBean != null && categoryRightBean.getData() != null) {
                        initView();
                    }
                }
            }
        });
    }

    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        // The DelegateAdapter below is built from this layout manager, so it must exist first.
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //  设置回收复用池大小
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Banner views are capped at 5 in this new pool; the grid's type keeps the pool's default
        // limit.
        viewPool.setMaxRecycledViews(BANNER_VIEW_TYPE_1, 5);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        /**
         *      banner
         */
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner_enter, 1, BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<Integer> banImgList = new ArrayList<>();
                banImgList.add(R.mipmap.technology_enterprise_banner_one);
                //  获取banner对象
                Banner banner = holder.getView(R.id.banner);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                //  设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //  设置图片集合
                banner.setImages(banImgList);
                //  设置banner动画效果
                banner.setBannerAnimation(Transformer.DepthPage);
//        设置轮播时间
                banner.isAutoPlay(true);
                // 3000 ms between slides.
                banner.setDelayTime(3000);
//        设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(BannerConfig.CENTER);
//        banner设置方法全部调用完毕时最后调用
                banner.start();
            }
        };
        mAdapters.add(bannerAdapter);

        /**
         *      gridList  企业服务
         */
        GridLayoutHelper menuHelper = new GridLayoutHelper(3);
        menuHelper.setMargin(10, 0, 10, 0);
        menuHelper.setPadding(0, 0, 0, 0);
        menuHelper.setVGap(0);  // 上下
        menuHelper.setHGap(0);  //  左右
        menuHelper.setBgColor(Color.parseColor("#f4f4f4"));
        // With auto-expand off, a short last row keeps cell width: 7 categories give rows of 3, 3
        // and 1, and the lone cell sits in the first column.
        menuHelper.setAutoExpand(false);
        // Item count equals the data size, so each category is one cell and position indexes
        // directly into getData().
        BaseDelegateAdapter menuAdapter = new BaseDelegateAdapter(this, menuHelper, R.layout.vlayout_grid_enter_service, categoryRightBean.getData().size(), SELECT_U_LIKE_PRODUCT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView ivMenu = holder.getView(R.id.iv_pro_detail_ad_gift);
                Glide.with(getApplicationContext()).load(categoryRightBean.getData().get(position).getFirstCategory().getIcon()).into(ivMenu);
                holder.setText(R.id.tv_menu_title_pro_ad_gift, categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                // The lambda keeps this bind's position, so the same index supplies the category
                // id and name. The name is sent both as the title and as the search text, with
                // searchType 1.
                holder.getView(R.id.ll_menu_home_product_ad_gift).setOnClickListener(view -> {
                    Intent intent = new Intent(EnterpriseServiceActivity.this, SearchListActivity.class);
                    intent.putExtra("searchType", 1);
                    intent.putExtra("categoryId", categoryRightBean.getData().get(position).getFirstCategory().getCategoryId());
                    intent.putExtra("categoryName", categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                    intent.putExtra("search", categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                    startActivity(intent);
                });
            }

        };
        mAdapters.add(menuAdapter);

        // Adapters appear on screen in list order: banner first, then the grid.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void initData() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down and negative when scrolling up, so totalDy is
                // the distance from the top. With a 200 px title: 50 gives alpha 0.25, 200 or more
                // gives 1, and 0 or less gives 0. A zero-height title never reaches the division,
                // because any positive totalDy then takes the last branch.
                totalDy += dy;
                if (totalDy <= 0) {
                    /**
                     *      初始状态/退回到初始距离
                     *      setAlpha范围为0~1
                     *      系数为总距离与总透明度的比例
                     */
                    v_enter_service_title_bg.setAlpha(0);
                } else if (totalDy <= rlTitle.getHeight()) {
                    v_enter_service_title_bg.setAlpha((float) totalDy/ rlTitle.getHeight());
                } else {
                    v_enter_service_title_bg.setAlpha(1);
                }
            }
        });
    }

    private void initListeners() {
        // Back closes the page without any other cleanup.
        ivBack.setOnClickListener(v -> finish());
    }
}
