/*
 * Builds a scrolling services page from a RecyclerView driven by vlayout: a single-image banner on
 * top, then a three-column grid of six service tiles. Each tile shows the icon from IMG_URLS1 and
 * the label from ITEM_NAMES1 at the same index. onCreate binds views, wires the back button,
 * installs a scroll listener that fades in the title bar background, and then builds the section
 * adapters. Tapping tile 0, 1 or 5 checks the stored "mobile" preference and opens either the
 * login screen or a web page, while the other tiles show a short toast.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.SuperValueBenefitBean;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.activity.WebsssActivity;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EnterpriseServiceActivity extends AppCompatActivity {    // 增值
    @BindView(R.id.recycler_adver_gift)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_back_adver_gift)
    ImageView ivBack;
    @BindView(R.id.refreshLayout_adver_gift)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_title_adver_gift)
    RelativeLayout rlTitle;

    private int limit = 10;
    private int page = 1;
    /**
     * Running sum of vertical scroll deltas from onScrolled. It starts at 0 and tracks how far the
     * list has moved from its initial top position.
     */
    private int totalDy = 0;
    /**
     * Ordered section adapters; this order is the top-to-bottom order handed to
     * delegateAdapter.setAdapters.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private int imageHeight;
    private float density;
    private RequestParams requestParams;
    private GoodRecommendBean goodRecommendBean;
    private SuperValueBenefitBean superValueBenefitBean;
    private Gson gson = new Gson();

    /**
     * View-type value handed to BaseDelegateAdapter for the banner section; the grid section uses
     * SELECT_U_LIKE_PRODUCT_VIEW_TYPE (6).
     */
    private int BANNER_VIEW_TYPE_1 = 0;

    private int FIRST_UP_VIEW_TYPE_1 = 1;
    /**
     * Parallel to ITEM_NAMES1: grid position i shows IMG_URLS1[i] and ITEM_NAMES1[i], so both
     * arrays need at least as many entries as the grid's item count of 6.
     */
    int[] IMG_URLS1 = new int[]{R.mipmap.enterprise_btn_brand, R.mipmap.enterprise_btn_copyright,
            R.mipmap.enterprise_btn_patent, R.mipmap.enterprise_btn_high, R.mipmap.enterprise_btn_agency,
            R.mipmap.enterprise_btn_phone};
    String[] ITEM_NAMES1 = {"商标注册", "版权登记", "专利申请", "高企认定", "代理服务", "400电话"};
    int[] ITEM_IDS = {2,3,890, 4, 5,  6,2,3,4,5};

    private int SHOP_VIEW_TYPE_3 = 2;

    private int CATE_HOT_VIEW_TYPE_1 = 3;
    private int CATE_HOT_VIEW_TYPE_2 = 4;

    private int SHOP_VIEW_TYPE_4 = 5;

    private int SELECT_U_LIKE_PRODUCT_VIEW_TYPE = 6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_enter_gift);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initListeners();
        initData();
        initView();
    }

    private void initView() {

        //1.初始化虚拟布局并设置到RecyclerView中
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //2.设置组件复用回收池
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps view type 0, the banner's type, at five recycled holders in this pool.
        viewPool.setMaxRecycledViews(0, 5);

        //3.设置adapter
        //3.1 新建delegateAdapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Banner section: a linear helper with an item count of 1, so onBindViewHolder runs for a
        // single row.
        BaseDelegateAdapter bannerAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The image list is rebuilt and banner.start() called on every bind, so a rebind
                // after recycling restarts the banner with its one local image.
                List<Integer> list = new ArrayList<>();
                list.add(R.mipmap.technology_enterprise_banner_one);
                Banner banner = holder.getView(R.id.banner);
                //设置轮播样式
                banner.setBannerStyle(1);
                //轮播图片加载
                banner.setImageLoader(new GlideImageLoader());
                //轮播图片集合
                banner.setImages(list);
                //轮播动画
                banner.setBannerAnimation(Transformer.DepthPage);
                //轮播是否自动播放
                banner.isAutoPlay(true);
                //轮播间隔
                banner.setDelayTime(3000);
                //指示器位置
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
                // getHeight returns 0 if the banner has not been laid out yet, which is likely on
                // the first bind, so imageHeight may hold 0.
                imageHeight = banner.getHeight();
            }
        };
        mAdapters.add(bannerAdapter1);

        // Three columns with six tiles give two full rows; turning auto-expand off keeps every
        // cell at one-third width.
        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(3);
        gridLayoutHelper2.setMargin(10, 0, 10, 0);
        gridLayoutHelper2.setPadding(0, 0, 0, 0);
        gridLayoutHelper2.setVGap(0);// 单位px
        gridLayoutHelper2.setHGap(0);
        gridLayoutHelper2.setBgColor(Color.parseColor("#f4f4f4"));
        gridLayoutHelper2.setAutoExpand(false);

        BaseDelegateAdapter gridAdapter1 = new BaseDelegateAdapter(this, gridLayoutHelper2,
                R.layout.vlayout_grid_enter_service, 6, SELECT_U_LIKE_PRODUCT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // position is the index within this section (0–5), which is why it can index
                // IMG_URLS1 and ITEM_NAMES1 directly.
                Glide.with(EnterpriseServiceActivity.this).load(IMG_URLS1[position]).into((ImageView) holder.getView(R.id.iv_pro_detail_ad_gift));
                holder.setText(R.id.tv_menu_title_pro_ad_gift, ITEM_NAMES1[position]);

                // Each bind replaces the listener with one that captures this bind's position, so
                // a recycled cell routes taps to the tile it currently shows.
                holder.getView(R.id.ll_menu_home_product_ad_gift).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 商标注册
                        if (position == 0) {
                            // An empty stored mobile value counts as not logged in, and the user
                            // is sent to the login screen instead of the web page.
                            String userPhone = SharedPreferencesUtils.getParam(EnterpriseServiceActivity.this, "mobile", "").toString();
                            if (userPhone.equals("")) {
                                startActivity(new Intent(EnterpriseServiceActivity.this, LoginYZMActivity.class));
                                // These returns matter: without them control would reach the
                                // position == 5 check below, whose else branch shows the toast.
                                return;
                            } else {
                                startActivity(new Intent(EnterpriseServiceActivity.this, WebsssActivity.class).putExtra("weburl", "https://app.vendor.example/companyService/TradeRegi.html"));
                                return;
                            }
                        }

                        // 版权登记
                        if (position == 1) {
                            String userPhone = SharedPreferencesUtils.getParam(EnterpriseServiceActivity.this, "mobile", "").toString();
                            if (userPhone.equals("")) {
                                startActivity(new Intent(EnterpriseServiceActivity.this, LoginYZMActivity.class));
                                return;
                            } else {
                                startActivity(new Intent(EnterpriseServiceActivity.this, WebsssActivity.class).putExtra("weburl", "https://app.vendor.example/companyService/copyrightRegi.html"));
                                return;
                            }
                        }

                        // 400电话
                        if (position == 5) {
                            String userPhone = SharedPreferencesUtils.getParam(EnterpriseServiceActivity.this, "mobile", "").toString();
                            if (userPhone.equals("")) {
                                startActivity(new Intent(EnterpriseServiceActivity.this, LoginYZMActivity.class));
                                return;
                            } else {
                                startActivity(new Intent(EnterpriseServiceActivity.this, WebsssActivity.class).putExtra("weburl", "https://app.vendor.example/companyService/phone.html"));
                                return;
                            }
                        } else {
                            // Reached for positions 2, 3 and 4, because positions 0 and 1 return
                            // earlier.
                            Toast.makeText(EnterpriseServiceActivity.this, "敬请期待!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        mAdapters.add(gridAdapter1);

        //6. 设置适配器
        delegateAdapter.setAdapters(mAdapters);
    }

    private void initData() {
        //添加滚动监听,在页面滑动距离过多后设置背景色
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the change since the previous callback; summing the values gives the
                // current offset from the starting top.
                totalDy += dy;

                // At or above the start the title bar is fully transparent (alpha 0).
                if (totalDy <= 0) {
                    rlTitle.setBackgroundColor(Color.argb((int) 0, 16, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
                    // Alpha grows linearly over the first bar height of scrolling: with a 200px
                    // bar and totalDy 50, scale = 0.25 and alpha = 63.75, cast to 63. A zero bar
                    // height cannot divide by zero here, because any positive totalDy then skips
                    // to the else branch.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 0xE5, 0x08, 0x13));
                } else {
                    // Beyond one bar height the background becomes a fixed opaque colour.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes this screen.
                finish();
            }
        });
    }

}
