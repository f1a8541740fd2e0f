/*
 * Shows a scrolling product page for one channel: a banner, a paged grid of first-level
 * categories, a recommendation header and the recommended goods, with more goods added on
 * load-more. onCreate binds the views and sets up the back, load-more and scroll listeners. It
 * then starts a chain: the category response is stored and calls inits, and the recommendation
 * response calls initView to build the adapter list. All requests share one RequestParams object.
 * The page field is raised before each load-more and lowered again if it fails, and the title bar
 * background fades in with the scroll distance.
 */
package com.quaritix.gph.main.home.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.quaritix.gph.model.SuperValueBenefitBean;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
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

public class SelfHelpVideoNatiActivity extends BaseActivity {
    @BindView(R.id.rl_title_self_video)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title_self_video)
    TextView tv_title_te_de;
    @BindView(R.id.v_video_dev_title_bg)
    View v_video_dev_title_bg;
    @BindView(R.id.iv_back_self_video)
    ImageView ivBack;
    @BindView(R.id.recycler_self_video)
    RecyclerView mRecyclerView;
    private DelegateAdapter delegateAdapter;
    @BindView(R.id.refreshLayout_self_video)
    SmartRefreshLayout mRefreshLayout;
    private int imageHeight;//图片高度
    /**
     * Sub-adapters in display order; initView replaces this list and load-more appends to it, and
     * each time the whole list is handed to delegateAdapter again.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private VirtualLayoutManager             layoutManager;
    private float                            density;
    /**
     * Page size sent as limit on every recommendation request.
     */
    private int limit = 10;
    /**
     * Current recommendation page, starting at 1; onLoadMore raises it before requesting and
     * failLoadMore lowers it, so a failed page is requested again on the next load-more.
     */
    private int page = 1;
    /**
     * Running sum of vertical scroll deltas, used as the scroll offset that drives the title
     * background fade.
     */
    private int totalDy = 0;
    /**
     * Shared by every request, so keys put by earlier calls stay in it: the recommendation
     * requests also carry the channelId, showInNav, showInTop and showInHot entries from initCate,
     * while page and limit are replaced on each call.
     */
    private RequestParams requestParams;
    private CategoryRightBean categoryRightBean;
    private Gson gson = new Gson();
    /**
     * View type ids passed to BaseDelegateAdapter; the banner uses 0, first-page goods use 3 and
     * appended goods use 4.
     */
    private int BANNER_VIEW_TYPE_1_TD = 0;
    private int FIRST_UP_VIEW_TYPE_1_TD = 1;
    private int RECOMMEND_VIEW_TYPE_2_TD = 2;
    private int CATE_HOT_VIEW_TYPE_1_TD = 3;
    private int CATE_HOT_VIEW_TYPE_2_TD = 4;
    private int RECOMMEND_VIEW_TYPE_3_TD = 5;
    private int HOT_STORE_VIEW_TYPE_TD = 6;
    private int HOT_STORE_VIEW_TYPE_1_TD = 7;

    private int[] IMG_LIST = {R.mipmap.technology_img_store_three,R.mipmap.technology_img_store_four,R.mipmap.technology_img_store_five};
    private String[] NAME_LIST_1 = {"云帆网络","晨光设计","青竹工作室"};
    private String[] NAME_LIST_2 = {"网站开发、APP开发","网页设计","小程序开发"};

    /**
     * Response for the first page; the item adapters built in initView read this field each time
     * they bind. Load-more responses go into a local of the same name, so this field keeps the
     * page-one data.
     */
    private GoodRecommendBean goodRecommendBean;
    private SuperValueBenefitBean superValueBenefitBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_video_na_develop);
        // Binding must run before the init calls below, because they use the bound views.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        initData();
        // Starts the network chain; the list is only built once the category response and then the
        // recommendation response have arrived.
        initCate();
        String tv_title_str = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the fixed default title.
        if(tv_title_str==null || tv_title_str.isEmpty()){
            tv_title_te_de.setText("视频制作");
        }else{
            tv_title_te_de.setText(tv_title_str);
        }
    }

    private void initCate() {
        // channelId 16 picks the channel; the three show flags are sent empty.
        requestParams.put("channelId", "16");
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://api.mall.example/mall-api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("CATEGORYLISTzzz",content);
                // An empty body skips parsing and leaves the list unbuilt; otherwise the category
                // result is kept for the category grid and the first recommendation page is
                // requested.
                if(!content.isEmpty()){
                    categoryRightBean = gson.fromJson(content,CategoryRightBean.class);
                    inits(1,limit);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(SelfHelpVideoNatiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void inits( int currentPage,int goodsNum) {
        // With no stored token the guest endpoint is used; otherwise the login endpoint is called
        // with the token added.
        if(SharedPreferencesUtils.getParam(this, "token", "").equals("")){
            // Sends the page field, which is 1 on first load.
            requestParams.put("page", ""+page);
            requestParams.put("limit", ""+goodsNum);
            requestParams.put("channelId", "16");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1",content);
                    if(!content.isEmpty()){
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        // Code 0 counts as success and builds the list whether or not data is
                        // present; a parsed response with any other code shows the server message
                        // instead.
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();
                            }
                        }else if (goodRecommendBean != null) {
                            Toast.makeText(SelfHelpVideoNatiActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // After a network failure here the list is never built, so delegateAdapter
                    // stays null and onLoadMore refuses to page.
                    super.onFailure(error, content);
                }
            });
        }else{
            requestParams.put("page", ""+page);
            requestParams.put("limit", ""+goodsNum);
            requestParams.put("channelId", "16");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111",content);
                    if(!content.isEmpty()){
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                initView();
                            } else {
                                initView();
                            }
                        }else if (goodRecommendBean != null) {
                            Toast.makeText(SelfHelpVideoNatiActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Builds the whole list from scratch each call, with a fresh adapter list, layout manager,
     * view pool and DelegateAdapter, so a second call drops any pages appended by load-more.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 5 recycled views of the banner type (0) in the new pool.
        viewPool.setMaxRecycledViews(BANNER_VIEW_TYPE_1_TD, 5);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        //1 轮播图部分
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The banner shows a single local image.
                List<Integer> list = new ArrayList<>();
                    list.add(R.mipmap.self_video_banner);
                Banner banner = holder.getView(R.id.banner);
//        设置banner样式
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
//        设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
//        设置图片集合
                banner.setImages(list);
//        // 设置banner动画效果
                banner.setBannerAnimation(Transformer.DepthPage);
//        // 设置自动轮播
                banner.isAutoPlay(true);
//        // 设置轮播时间
                banner.setDelayTime(3000);
//        // 设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(BannerConfig.CENTER);
                //        banner设置方法全部调用完毕时最后调用
                banner.start();
                imageHeight = banner.getHeight();



            }
        };
        mAdapters.add(bannerAdapter);

        //2 一级分类列表
        BaseDelegateAdapter firstUpAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_first_up_self, 1, FIRST_UP_VIEW_TYPE_1_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Each category adds its first-level icon, name and id; a null result or null data
                // list leaves this empty.
                List<ImageIconBeanB.Data2> dateList = new ArrayList<>();
                for (int i = 0; categoryRightBean != null && categoryRightBean.getData() != null && i < categoryRightBean.getData().size(); i++) {
                    dateList.add(new ImageIconBeanB.Data2(categoryRightBean.getData().get(i).getFirstCategory().getIcon(), categoryRightBean.getData().get(i).getFirstCategory().getCategoryName(),
                            categoryRightBean.getData().get(i).getFirstCategory().getCategoryId()));
                }
                //实例化总页数
                //类型转换
                int totalpage= (int) Math.ceil(dateList.size()*1.0/8);
                Log.e("totalpagee",""+totalpage);
                //创建显示数据集合
                List<View> list = new ArrayList<>();
                GridView grid;
                // One GridView per page, from totalpage = ceil(size / 8): 19 categories give
                // ceil(2.375) = 3 grids, 16 give 2, and none give 0, which leaves the pager empty.
                for (int i = 0; i < totalpage; i++) {
                    //根据视图布局创建视图对象
                    grid = (GridView) View.inflate(SelfHelpVideoNatiActivity.this, R.layout.item_vp_grid_self, null);
                    Drawable clearbutton = new ColorDrawable(Color.TRANSPARENT);
                    // A transparent selector hides the grid's pressed highlight.
                    grid.setSelector(clearbutton);
                    //创建一个子数据适配器对象
                    ViewPagerGrid2Adapters adapters = new ViewPagerGrid2Adapters(SelfHelpVideoNatiActivity.this, dateList, i, 8);
                    // Each grid's adapter gets the full list together with its page index i and a
                    // page size of 8.
                    grid.setAdapter(adapters);
                    //将view对象放到集合中
                    list.add(grid);
                }

                // The grids are rebuilt on every bind of this section and handed to the pager as
                // its pages.
                ViewPager viewPager = holder.getView(R.id.virtual_first_up);
                //创建显示数据的适配器对象
                BaseViewPagerRollAdapter adapter = new BaseViewPagerRollAdapter(list);
                //显示视图
                viewPager.setAdapter(adapter);

            }
        };
        mAdapters.add(firstUpAdapter);

        //3 为你推荐 标志
        BaseDelegateAdapter recommendAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adesign_recommend, 1, RECOMMEND_VIEW_TYPE_2_TD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2,"为您推荐");
            }
        };
        mAdapters.add(recommendAdapter);

        //4 为你推荐 商品列表
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int i = 0; i < goodRecommendBean.getData().size(); i++) {
                // Copy of the loop index, because the anonymous adapter can capture only
                // effectively final locals; at bind time it looks up the good at this index in the
                // goodRecommendBean field.
                int finalI = i;
                BaseDelegateAdapter hotAdapter = new BaseDelegateAdapter(SelfHelpVideoNatiActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1_TD) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        GPHDataBindHelper.INSTANCE.bindNormalItemSmall(SelfHelpVideoNatiActivity.this, goodRecommendBean.getData().get(finalI), holder);
                    }
                };
                mAdapters.add(hotAdapter);
            }
        }
        // Hands the complete list to the DelegateAdapter, which lays the sections out in list
        // order.
        delegateAdapter.setAdapters(mAdapters);
    }
    private void initData() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the change since the last callback, so the sum tracks the offset from the
                // top of the list.
                totalDy += dy;
                //toolbar的高度
                if (totalDy <= 0) {
                    v_video_dev_title_bg.setAlpha(0);
                } else if (totalDy <= rlTitle.getHeight()) {
                    // Fades linearly over the title bar's height: with a 150 px bar, totalDy 75
                    // gives alpha 0.5. Reaching this line needs 0 < totalDy <= height, so a zero
                    // height never reaches the division and goes to full opacity instead.
                    float alpha = (float) totalDy / rlTitle.getHeight();
                    v_video_dev_title_bg.setAlpha(alpha);
                } else {
                    v_video_dev_title_bg.setAlpha(1f);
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
            public void onRefresh(RefreshLayout refreshlayout) {
            }
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // delegateAdapter is null until initView has run, so a load-more before the first
                // page is built ends as failed and leaves page unchanged.
                if (delegateAdapter == null) {
                    refreshlayout.finishLoadMore(false);
                    return;
                }
                // Raised before the request; failLoadMore undoes it, so page 2 goes back to 1 if
                // the request fails.
                page++;
                Log.e("pageee",""+page);
                initsRecommend(page,limit);
            }
        });
    }

    /**
     * Uses the same endpoints and token choice as inits, but sends currentPage and appends the
     * results instead of rebuilding the list.
     */
    private void initsRecommend(int currentPage,int goodsNum) {
        if(SharedPreferencesUtils.getParam(SelfHelpVideoNatiActivity.this, "token", "").equals("")){
            requestParams.put("page", ""+currentPage);
            requestParams.put("limit", ""+goodsNum);
            requestParams.put("channelId", "16");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND1",content);
                    if(!content.isEmpty()){
                        // A local of the same name, so the goodRecommendBean field and the
                        // first-page adapters keep reading the page-one data.
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // On any other outcome load-more is finished as failed and the page restored.
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {
                                // Load-more is marked finished before the new items are appended;
                                // with null data nothing is appended.
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        }else{
                            failLoadMore();
                            if (goodRecommendBean != null) {
                                Toast.makeText(SelfHelpVideoNatiActivity.this,goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        failLoadMore();
                    }


                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    failLoadMore();
                }
            });
        }else{
            requestParams.put("page", ""+currentPage);
            requestParams.put("limit", ""+goodsNum);
            requestParams.put("channelId", "16");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GOODRECOMMEND111",content);
                    if(!content.isEmpty()){
                        GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();
                            if (goodRecommendBean.getData() != null) {
                                loadMoreRecommand(goodRecommendBean);
                            } else {
                                loadMoreRecommand(goodRecommendBean);
                            }
                        }else{
                            failLoadMore();
                            if (goodRecommendBean != null) {
                                Toast.makeText(SelfHelpVideoNatiActivity.this,goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        failLoadMore();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    failLoadMore();
                }
            });
        }

    }

    private void failLoadMore() {
        // Pairs with the increment in onLoadMore, so the counter falls back to the last page that
        // loaded.
        page--;
        // false ends the load-more in the refresh layout as failed.
        mRefreshLayout.finishLoadMore(false);
    }
    /**
     * Appends one single-item adapter per good to mAdapters and passes the whole list again;
     * appended items use view type 4, while first-page items use 3.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for(int i =0;i<goodRecommendBean.getData().size();i++) {
                int finalI = i;
                BaseDelegateAdapter hotAdapter = new BaseDelegateAdapter(SelfHelpVideoNatiActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2_TD) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Binds from the parameter captured for this page, not from the field, so
                        // each appended item keeps its own page's data.
                        GPHDataBindHelper.INSTANCE.bindNormalItemSmall(SelfHelpVideoNatiActivity.this, goodRecommendBean.getData().get(finalI), holder);
                    }
                };
                mAdapters.add(hotAdapter);
            }
        }

        // Runs even when nothing was appended, so the adapter gets the list back unchanged.
        delegateAdapter.setAdapters(mAdapters);
    }

}
