/*
 * Shows the goods of one store as a searchable, sortable list. onCreate reads the search text and
 * the category and store ids from the launching extras, then initData sends an HTTP GET whose JSON
 * reply is parsed into a SearchProductBean. On success, initView rebuilds the RecyclerView with a
 * vlayout DelegateAdapter, and init fills it with a two-column grid, a single-column list, or one
 * empty-result row. The searchProductBean and layoutType fields are shared state: the layout
 * toggle redraws the last reply without a new request, while the sort tabs send a new request
 * whose reply replaces it. Tapping the search box or its clear icon goes back to
 * SearchStoreProductActivity and closes this screen.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.quaritix.gph.home.bean.SearchProductBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener: initListener registers it on seven views, and onClick
 * dispatches on the view id.
 */
public class SearchStoreProductListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate fills the annotated view fields below, so they are null until
     * that call.
     */
    @BindView(R.id.recycle_search)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.iv_search_check)
    ImageView ivChoice;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private String search;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View type of the grid cells; initView limits the recycled pool for type 0 to ten views.
     */
    private int PRODUCT_VIEW_TYPE = 0;
    /**
     * View type of the single-column rows, used while layoutType is 0.
     */
    private int CATE_HOT_VIEW_TYPE = 1;
    /**
     * A value of 1 filters by categoryId and 2 by the search box text; any other value sends
     * neither filter.
     */
    private int searchType;
    private String categoryName;
    private int categoryId;
    /**
     * Rebuilt on each initData call, so no parameter carries over from one request to the next.
     */
    private RequestParams requestParams;
    /**
     * Holds the last parsed reply. onClick's layout toggle reuses it, and every reply that parses
     * replaces it, error replies included.
     */
    private SearchProductBean searchProductBean;
    /**
     * initData's parameters shadow page and limit, and every call in this class passes page 1 and
     * limit 100 explicitly.
     */
    private int page = 1;
    private int limit = 10;
    private Gson gson = new Gson();
    /**
     * 0, the default, draws the list through init(true, …) and 1 draws the two-column grid through
     * init(false, …); the toggle in onClick flips the value.
     */
    private int layoutType;
    private String martId;
    /**
     * Screen density, rewritten on every dip2px call.
     */
    private float density;
    /**
     * View type of the single row shown when the reply holds no goods.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 2;
    /**
     * The neutral price-sort icon, put back on tv_money whenever the average or sales tab is
     * chosen.
     */
    private Drawable drawable;
    /**
     * A non-zero value selects the ad-mart goods endpoint in initData and is sent as a parameter;
     * 0 uses the general search endpoint.
     */
    private int admartGroupId;

    /**
     * Order matters here: views are bound first, then the extras are read, then the first request
     * is sent; the reply arrives later and fills the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_list);
        // Keeps the keyboard hidden on entry; the search box is a TextView that opens another
        // screen instead of taking input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before any view field is used, since the next lines touch tv_money and
        // getBundle writes to etSearchReady.
        ButterKnife.bind(this);
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null,null,drawable,null);
        // Must run before initData, which reads searchType, categoryId, martId, admartGroupId and
        // the text that getBundle puts in etSearchReady.
        getBundle();
        // First request: no sort column, ascending, page 1 with up to 100 goods.
        initData("", 1, 100, "asc");
        initListener();
        //沉浸式状态栏
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initRefreshLayout();
    }

    /**
     * 初始化刷新事件
     */
    private void initRefreshLayout() {
        // Load-more only closes the footer and sends no request, so the list keeps the one page of
        // up to 100 goods fetched by initData; the refresh callback is empty.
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
     * 获取上一个页面传过来的Bundle
     */
    private void getBundle() {
        // The launching intent must carry extras, because the bundle is used without a null check.
        // A missing int extra reads as 0, so an absent admartGroupId selects the general search
        // endpoint.
        Bundle bundle = getIntent().getExtras();
        searchType = bundle.getInt("searchType");
        categoryId = bundle.getInt("categoryId");
        categoryName = bundle.getString("categoryName");
        search = bundle.getString("search");
        martId = bundle.getString("admartId");
        admartGroupId = bundle.getInt("admartGroupId");
        // A non-null search string fills the box, and the clear icon is hidden only when that text
        // is empty. Without one, the category name is shown and the clear icon is hidden.
        if (search != null) {
            etSearchReady.setText(search);
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化商品数据
     * @param orderBy 排序列表
     * @param page    页数
     * @param limit   每页显示数目
     * @param ascOrDesc 顺序 倒数(desc或asc)
     */

    private void initData(String orderBy, int page, int limit, String ascOrDesc) {
        // A new RequestParams for each call, so filters and sort order from an earlier request
        // never reach this one.
        requestParams = new RequestParams();
        if (searchType == 1) {
            requestParams.put("categoryId", categoryId + "");
        } else if (searchType == 2) {
            requestParams.remove("categoryId");
            // The query is read back from the box, which getBundle filled from the search extra.
            requestParams.put("search", etSearchReady.getText().toString());
        }
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("martId", martId + "");
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);
        // The group id decides which endpoint is called; both branches handle the reply the same
        // way.
        if(admartGroupId != 0) {
            requestParams.put("admartGroupId", admartGroupId + "");
            // The handler is created on the main thread, so its callbacks arrive there and
            // initView can change views directly.
            HttpUtil.get("https://admin.shop.example/shop-api/good/getAdmartGood", requestParams, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GETADMARTGOOD", content);
                    // An empty body is ignored. Otherwise code 0 rebuilds the list through
                    // initView and any other code shows the server's msg as a toast. A failure
                    // only calls super, so the previous list stays on screen.
                    if (!content.isEmpty()) {
                        searchProductBean = gson.fromJson(content, SearchProductBean.class);
                        // The field is overwritten even when code is not 0, so onClick's layout
                        // toggle does nothing until a successful reply arrives.
                        if (searchProductBean != null && searchProductBean.getCode() == 0) {
                            initView(searchProductBean);
                        } else if (searchProductBean != null) {
                            Toast.makeText(SearchStoreProductListActivity.this, searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }else{
            requestParams.remove("admartGroupId");
            HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("GETADMARTGOOD", content);
                    // Same handling as the ad-mart branch: log, parse, draw on code 0, otherwise
                    // toast the msg.
                    if (!content.isEmpty()) {
                        searchProductBean = gson.fromJson(content, SearchProductBean.class);
                        if (searchProductBean != null && searchProductBean.getCode() == 0) {
                            initView(searchProductBean);
                        } else if (searchProductBean != null) {
                            Toast.makeText(SearchStoreProductListActivity.this, searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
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
    /**
     * 初始化点击监听事件
     */
    private void initListener() {
        ivChoice.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    /**
     * 初始化vlayout适配器
     *
     * @param bean
     */
    private void initView(SearchProductBean bean) {
        // Each successful reply rebuilds the layout manager, view pool and DelegateAdapter from
        // scratch, so no old rows survive a new sort.
        mAdapters = new LinkedList<>();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Pool type 0 is PRODUCT_VIEW_TYPE, the grid cell, which keeps up to ten recycled views.
        viewPool.setMaxRecycledViews(0, 10);
        // Passing true makes the sub-adapters' own view types (0, 1, 2) the RecyclerView's view
        // types, which the pool limit above relies on.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        // Example: with layoutType still 0 and three goods, init(true, bean) builds a three-row
        // list. After the toggle has set layoutType to 1, the next sort reply is drawn as the
        // grid.
        if (bean.getData().getGood().size() != 0) {
            if (layoutType == 1) {
                init(false, bean);
            } else {
                init(true, bean);
            }
        } else {
            // With no goods, a single row (count 1) shows the not-found message and also turns the
            // RecyclerView background white.
            BaseDelegateAdapter productAdapterNull = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(productAdapterNull);
            delegateAdapter.setAdapters(mAdapters);

        }
    }

    /**
     * 判断显示形式
     *
     * @param isCateHot 横排显示  竖排显示
     * @param bean      json获取的集合类
     */
    private void init(boolean isCateHot, SearchProductBean bean) {
        // The anonymous adapters below capture this reference, so each binds against the reply it
        // was built from even after the field is replaced.
        final SearchProductBean searchProductBean = bean;
        if (!isCateHot) {
            // The shared adapter list is cleared before anything is added, so only one sub-adapter
            // is installed at a time. The empty branch here runs when the toggle redraws an empty
            // reply.
            mAdapters.clear();
            if (bean.getData().getGood().size() == 0) {
                BaseDelegateAdapter productAdapterNull = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(productAdapterNull);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // Two columns with 10-pixel side margins and no gaps over a light grey background;
                // with auto-expand off, a lone last item keeps half the width.
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMargin(10, 0, 10, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                gridLayoutHelper.setAutoExpand(false);
                // The item count equals the number of goods, so each position indexes straight
                // into getGood().
                final BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, gridLayoutHelper, R.layout.vlayout_grid_product, bean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        // Rounds only the top two corners, by dip2px(10) pixels.
                        RoundCornersTransformation ivTransformation = new RoundCornersTransformation(SearchStoreProductListActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                Glide.with(SearchStoreProductListActivity.this).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                            } else {
                                Glide.with(SearchStoreProductListActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));

                            }
                        } else {
                            Glide.with(SearchStoreProductListActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                        holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is final and captured, so the tap opens the detail
                                // screen for the good bound at this position.
                                Intent intent = new Intent(SearchStoreProductListActivity.this, ProductDetailActivitys.class);
                                intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(intent);
                            }
                        });
                        // Minimum price, formatted by DoubleUtils and prefixed with a yen sign.
                        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        // Own-store goods (self == 1) show the badge view, and their title gets a
                        // three-character prefix painted transparent, which leaves blank room at
                        // its start. Example: the name Tea becomes a six-character string whose
                        // characters 0 to 2 are invisible, so the visible text starts at index 3.
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, searchProductBean.getData().getGood().get(position).getGoodName());
                        }
                        Log.e("lineeees", "" + ((TextView) holder.getView(R.id.tv_menu_title_pro)).getLineCount());
                        holder.setText(R.id.tv_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                    }

                };
                mAdapters.add(productAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        } else {
            mAdapters.clear();
            if (bean.getData().getGood().size() == 0) {
                BaseDelegateAdapter productAdapterNull = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(productAdapterNull);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // Single-column rows, one per good, using CATE_HOT_VIEW_TYPE.
                final BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot_search, bean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        // All four corners are rounded here, unlike the grid's top-only rounding.
                        RoundCornersTransformation ivTransformation = new RoundCornersTransformation(getApplicationContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                Glide.with(SearchStoreProductListActivity.this).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));

                            } else {
                                Glide.with(SearchStoreProductListActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(SearchStoreProductListActivity.this).load(R.mipmap.img_placeholder).bitmapTransform(ivTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SearchStoreProductListActivity.this, ProductDetailActivitys.class);
                                intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(intent);
                            }
                        });
                        holder.setText(R.id.tv_search_money, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        // The same transparent three-character prefix as in the grid, shown
                        // alongside the imageView5 badge.
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, searchProductBean.getData().getGood().get(position).getGoodName());
                        }
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                        holder.setText(R.id.tv_search_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                    }

                };
                mAdapters.add(productAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        }

    }

    /**
     * 页面所有的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search_check:
                // The toggle needs an installed adapter list and a successful last reply;
                // otherwise the tap is ignored.
                if (mAdapters == null || searchProductBean == null || searchProductBean.getCode() != 0) {
                    break;
                }
                // Going from 0 to 1 draws the grid and from 1 to 0 draws the list, and any other
                // value is treated like 0. Only the stored reply is redrawn; no request is sent.
                if (layoutType == 0) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutType = 1;
                    init(false, searchProductBean);
                } else if (layoutType == 1) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    layoutType = 0;
                    init(true, searchProductBean);
                }else{
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutType = 1;
                    init(false, searchProductBean);
                }
                break;
            case R.id.tv_average:
                // Red text marks the active tab, and the price icon goes back to its neutral form.
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);
                // An empty orderBy and ascOrDesc ask for the default order, unlike onCreate's
                // first request, which sends asc.
                initData("", 1, 100, "");
                break;
            case R.id.tv_sold:
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                // Sorts by sales, highest first.
                initData("sale", 1, 100, "desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);
                break;
            case R.id.tv_money:
                // tv_money's selected state holds the next price direction. When unselected, a tap
                // sends asc, shows the up icon and selects it; when selected, a tap sends desc,
                // shows the descending icon and clears it. The other tabs leave the state as it
                // is, so after price ascending and then sales, the next price tap sends desc.
                if (!tv_money.isSelected()) {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price", 1, 100, "asc");
                    Drawable shepttop = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    shepttop.setBounds(0, 0, shepttop.getMinimumWidth(), shepttop.getMinimumHeight());
                    tv_money.setCompoundDrawables(null,null,shepttop,null);
                    tv_money.setSelected(true);
                } else {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price", 1, 100, "desc");
                    Drawable shepttop2 = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    shepttop2.setBounds(0, 0, shepttop2.getMinimumWidth(), shepttop2.getMinimumHeight());
                    tv_money.setCompoundDrawables(null,null,shepttop2,null);
                    tv_money.setSelected(false);
                }
                break;
            case R.id.edit_search_ready:
                // Goes back to the search screen with the current text as a CharSequence extra,
                // along with martId, then closes this screen.
                Intent intent = new Intent(SearchStoreProductListActivity.this, SearchStoreProductActivity.class);
                intent.putExtra("search", etSearchReady.getText());
                intent.putExtra("martId", martId);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_delete_search:
                // Same as the search box tap, but with an empty search string.
                Intent intentdel = new Intent(SearchStoreProductListActivity.this, SearchStoreProductActivity.class);
                intentdel.putExtra("search", "");
                intentdel.putExtra("martId", martId);
                startActivity(intentdel);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 根据手机分辨率从dp的单位 转成为px
     */
    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);//四舍五入

    }

    /**
     * 友盟统计页面开始
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records how long this screen is
        // visible.
        MobclickAgent.onResume(this);

    }

    /**
     * 友盟统计页面结束
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
