/*
 * Shows one of two lists, chosen by the integer extra "from". When it is 0, the list holds stores
 * flagged for the hot list, each followed by a pager of its recommended goods; any other value
 * gives a two-column grid of hot service goods. onCreate reads the extra, sets the title and
 * background image, and starts initData or initProductData. Each of those sends a GET request
 * whose success callback parses the JSON with Gson and, when the code is 0, hands the bean to
 * initView or initProductView. Those build section adapters into mAdapters and install them on the
 * shared DelegateAdapter of a VirtualLayoutManager-driven RecyclerView.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.ViewPagerSearchStoAdapters;
import com.quaritix.gph.model.ProductBean;
import com.quaritix.gph.model.SearchStoreBean;
import com.quaritix.gph.model.SearchStoreShowBean;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *热销店铺 热门服务
 */
public class ShopProductActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these bound views; each lookup requires its id to be
     * present in activity_shop_product and the view to have the declared class.
     */
    @BindView(R.id.recycle_search_sto)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_tool_bar_back)
    ImageView iv_tool_bar_back;
    @BindView(R.id.tv_tool_bar_title)
    TextView tv_tool_bar_title;
    /**
     * Holds this activity for the HTTP callbacks and anonymous adapters, which use it for toasts,
     * Glide loads and intents.
     */
    private ShopProductActivity mContext;
    /**
     * Section adapters in on-screen order, passed whole to DelegateAdapter.setAdapters; each
     * render builds or clears the list before filling it.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private SearchStoreBean searchStoreBean;
    private String search;
    /**
     * 0 selects hot stores and any other value selects hot services; it is 0 when the extra is
     * absent.
     */
    private int from;

    //店铺
    private int STORE_NULL_VIEW_TYPE = 0;//没有数据显示
    private int ADV_PRO_VIEW_TYPE_1 = 1;//顶部显示店铺信息

    /**
     * In store mode the header uses type 1 and the goods pager type 2, so the two section kinds
     * keep separate types. PRODUCT_VIEW_TYPE shares 0 with the empty-result type, but that type is
     * only used in store mode.
     */
    private int FIRST_UP_VIEW_TYPE_4 = 2;//商品
    private int PRODUCT_VIEW_TYPE = 0;

    private ProductBean searchProductBean;
    /**
     * Pass 0 for the hot-store list, anything else for hot services; the value is read back in
     * onCreate.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, ShopProductActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_product);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        iv_tool_bar_back.setOnClickListener((view) -> finish());
        // Read after binding so the branch below can set the title and image on views that are
        // already bound.
        from = getIntent().getIntExtra("from", 0);
        mContext = this;
        if(from == 0){
            tv_tool_bar_title.setText("热销店铺");
            // Store mode starts with a plain linear manager; initView swaps in a
            // VirtualLayoutManager once the response arrives.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            iv_bg.setImageResource(R.mipmap.img_hot_shop);
            iv_bg.setVisibility(View.VISIBLE);
            initData(1,100);
        }else{
            tv_tool_bar_title.setText("热门服务");
            iv_bg.setImageResource(R.mipmap.img_hot_fu);
            // Service mode sets up the VirtualLayoutManager and DelegateAdapter inside
            // initProductData before sending the request.
            initProductData(1,100);
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

    }

    /**
     * Asks for stores with showInHot=1 in the area code saved in shared preferences; page and
     * limit go out as strings, and the only caller passes 1 and 100.
     */
    private void initData(int page,int limit) {

        requestParams = new RequestParams();//请求参数对象
        requestParams.put("page", page + "");//参数一(key,value)
        requestParams.put("limit", limit + "");//参数二(key,value)
        requestParams.put("showInHot", "1");
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adcode", "").toString());
        HttpUtil.get("https://api.shop.example/api/store/getStoreSearch", requestParams, new AsyncHttpResponseHandler() {
            /**
             * 联网成功回调方法
             *
             * @param statusCode 状态吗
             * @param content    返回的json的字符串
             */
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body shows a timeout toast and leaves the list as it was.
                if (null == content || content.isEmpty()) {
                    Toast.makeText(mContext, "获取数据超时！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //使用GSON，将获取的字符串转换为对象
                searchStoreBean = gson.fromJson(content, SearchStoreBean.class);
                //如果获取到的数据是正常的状态，则更新ui界面
                if (searchStoreBean != null && searchStoreBean.getCode() == 0) {
                    // Code 0 marks success; any other code shows the server's msg, and a null bean
                    // shows nothing.
                    initView(searchStoreBean);

                } else if (searchStoreBean != null) {
                    Toast.makeText(mContext, searchStoreBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 联网失败回调方法
             */
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call builds a fresh layout manager, view pool and DelegateAdapter, so a second response
     * replaces the list rather than appending to it.
     */
    private void initView(SearchStoreBean searchStoreBean) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置复用
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // The cap of 100 recycled views applies only to view type 0.
        viewPool.setMaxRecycledViews(0, 100);//第一个参数是类型，第二个参数是一个页面的类型所能复用的个数
        // The true flag tells DelegateAdapter that sub-adapters report consistent item types.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // No stores gives a single placeholder item instead of store sections.
        if (searchStoreBean.getData().size() == 0) {
            BaseDelegateAdapter consultingAdapter = new BaseDelegateAdapter(mContext, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, STORE_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Binding the placeholder also turns the whole RecyclerView background white.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的店铺");
                }
            };
            mAdapters.add(consultingAdapter);
            delegateAdapter.setAdapters(mAdapters);
        } else {
            // Every store adds a one-item header, plus a goods-pager item when its goodList is not
            // empty. For example, 3 stores, two of them with goods, give 5 adapters.
            for (int i = 0; i < searchStoreBean.getData().size(); i++) {
                // Captured by the anonymous adapters below, so each section binds the data of its
                // own store.
                SearchStoreBean.SearchStoreData searchStoreData = searchStoreBean.getData().get(i);
                //显示店铺的头像，店铺的名字等
                BaseDelegateAdapter advProAdapter_2_1 = new BaseDelegateAdapter(mContext, new LinearLayoutHelper(), R.layout.vlayout_grid_store_pro, 1, ADV_PRO_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        CustomImageView iv_store = (CustomImageView) holder.getView(R.id.iv_store);
                        //填充小店的头像
                        Glide.with(mContext).load(searchStoreData.getLog()).into(iv_store);
                        //店铺的名字
                        holder.setText(R.id.tv_store_name, searchStoreData.getMartName());
                        //销量
                        holder.setText(R.id.tv_store_sales, "销量" + searchStoreData.getTotalSales());
                        // The click resets the storePosition preference to "0", then opens the
                        // store page with the store's martId.
                        holder.getView(R.id.rl_store_pro).setOnClickListener((View view) -> {
                            Intent intent = new Intent(mContext,StoreHomePageActivity.class);
                            SharedPreferencesUtils.setParam(mContext,"storePosition","0");
                            intent.putExtra("admartId", searchStoreData.getMartId());
                            startActivity(intent);
                        });
                        // Both branches set visibility because recycled holders may carry the
                        // other state; sales of 0 or less hide the label.
                        if (searchStoreData.getTotalSales() <= 0) {
                            holder.getView(R.id.tv_store_sales).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_store_sales).setVisibility(View.VISIBLE);
                        }
                    }
                };

                mAdapters.add(advProAdapter_2_1);

                if (searchStoreData.getGoodList().size() != 0) {
                    //加载卖家推荐商品
                    BaseDelegateAdapter advProAdapter_2_4 = new BaseDelegateAdapter(mContext, new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_4) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The page data is rebuilt from goodList on every bind.
                            List<SearchStoreShowBean.Data> dataList = new ArrayList<>();
                            for (int j = 0; j < searchStoreData.getGoodList().size(); j++) {
                                SearchStoreShowBean.Data data = new SearchStoreShowBean.Data(searchStoreData.getGoodList().get(j).getPicImg(), searchStoreData.getGoodList().get(j).getGoodName(),
                                        searchStoreData.getGoodList().get(j).getMinPrice(), searchStoreData.getGoodList().get(j).getGoodId());
                                dataList.add(data);
                            }

                            // Three goods per page, rounded up: 7 goods give ceil(7 / 3.0) = 3
                            // pages. Each GridView gets the full list, its page index and the page
                            // size 3.
                            int pager = (int) Math.ceil(dataList.size() * 1.0 / 3);
                            List<View> gridViews = new ArrayList<>();
                            for (int pagerCount = 0; pagerCount < pager; pagerCount++) {
                                GridView gridView = (GridView) View.inflate(mContext, R.layout.item_vp_grid_ad_pro, null);
                                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//Android:listSelector表示列表项被选中的状态
                                gridView.setAdapter(new ViewPagerSearchStoAdapters(mContext, dataList, pagerCount, 3));
                                gridViews.add(gridView);
                            }
                            // A new pager adapter on every bind replaces the pages from the
                            // previous bind.
                            ViewPager viewPager = (ViewPager) holder.getView(R.id.vp_pager_adv_pro);
                            viewPager.setAdapter(new BaseViewPagerRollAdapter(gridViews));
                        }
                    };
                    mAdapters.add(advProAdapter_2_4);
                }

            }
            // Installed once after the loop, so all sections appear together.
            delegateAdapter.setAdapters(mAdapters);
        }

    }

    /**
     * The manager and the empty DelegateAdapter exist before the request, so initProductView only
     * has to fill mAdapters and call setAdapters.
     */
    private void initProductData(int page,int limit) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Type 0 is also the value passed as PRODUCT_VIEW_TYPE to the grid adapter.
        recycledViewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        HttpUtil.get("https://api.shop.example/api/good/getHotServiceGoodList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Logs the raw body at error level, including the "null" text when the body is
                // null.
                Log.e("GETGOODSEARCH", String.valueOf(content));
                // An empty body is ignored without a toast, unlike the store request.
                if (!TextUtils.isEmpty(content)) {
                    searchProductBean = gson.fromJson(content, ProductBean.class);
                    if (searchProductBean != null && searchProductBean.code == 0) {
                        initProductView(searchProductBean);
                    } else if (searchProductBean != null) {
                        Toast.makeText(mContext, searchProductBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Clears the list created in initProductData and adds one grid adapter with one item per
     * product.
     */
    private void initProductView(ProductBean searchProductBean) {
        mAdapters.clear();
        // Two columns: 5 products give 3 rows, the last with one cell; setAutoExpand(false) keeps
        // that lone cell at half width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(10, 0, 10, 0);//设置四个边界
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
        gridLayoutHelper.setAutoExpand(false);
        BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(mContext, gridLayoutHelper, R.layout.vlayout_grid_product,
                searchProductBean.data.size(), PRODUCT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // position indexes data within this sub-adapter, and the item layout is filled by
                // GPHDataBindHelper.
                ProductBean.Data data = searchProductBean.data.get(position);
                GPHDataBindHelper.INSTANCE.bindProductItemLarge(mContext,data,holder);
            }
        };
        mAdapters.add(gridAdapter);
        delegateAdapter.setAdapters(mAdapters);
    }
}
