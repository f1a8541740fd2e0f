/*
 * Shows the goods found by a text search or a category browse. onCreate reads the launching extras
 * and requests results from the shop search endpoint. Each successful response makes initView
 * rebuild the RecyclerView with a fresh VirtualLayoutManager and DelegateAdapter, and init fills
 * it as a two-column grid or a one-column list, chosen by viewMode. The layout toggle flips
 * viewMode and rebuilds from the stored response. The three sort tabs re-query and recolour
 * themselves, and the price tab keeps its ascending/descending state in the view's selected flag.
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

public class SearchProductListActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.recycle_search)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_search_check)
    ImageView ivChoice;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    /**
     * Layout mode: 1 shows the two-column grid and any other value the list. It starts at 0, so
     * the first results appear as a list.
     */
    private int viewMode;
    /**
     * View types passed to BaseDelegateAdapter for grid items, list items and the not-found row.
     * Type 0 is also the type whose recycled pool initView caps.
     */
    private int PRODUCT_VIEW_TYPE = 0;
    private int CATE_HOT_VIEW_TYPE = 1;
    private int page = 1;
    private int limit = 10;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private Gson gson = new Gson();
    /**
     * Latest successful response. The layout toggle rebuilds the adapters from it, and does
     * nothing while it is still null.
     */
    private SearchProductBean searchProductBean;
    private int PRODUCT_NULL_VIEW_TYPE = 2;
    private float density;
    private RequestParams requestParams;
    /**
     * Neutral price-arrow icon, restored on the price tab whenever the overall or sales tab is
     * chosen.
     */
    private Drawable drawable;
    private String search;
    /**
     * 1 filters by categoryId and 2 by the text in etSearchReady; any other value sends neither
     * filter.
     */
    private int searchType;
    private int categoryId;
    private String categoryName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_list);
        // Keeps the soft keyboard hidden on entry. The search box here is a TextView that opens
        // the search screen rather than taking input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);

        // setCompoundDrawables draws nothing without bounds, so the icon's bounds are first set to
        // its own minimum size.
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null, null, drawable, null);
        // getBundle must run before initData, because the request reads searchType, categoryId and
        // the search text that getBundle fills in.
        getBundle();
        // First load uses overall order, page 1 and up to 100 goods.
        initData("", 1, 100, "asc");
        initListener();

        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        //加载更多
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ends the load-more indicator at once without fetching another page, so every
                // result comes from the single limit-100 request. Pull-to-refresh does nothing.
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    private void getBundle() {

        // Expects the launching intent to carry extras; an absent int key reads as 0.
        Bundle bundle = getIntent().getExtras();
        searchType = bundle.getInt("searchType");
        search = bundle.getString("search");
        categoryId = bundle.getInt("categoryId");
        categoryName = bundle.getString("categoryName");
        // A search text is shown with its clear icon unless it is empty. Without one, the category
        // name is shown instead and the clear icon is hidden.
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

    /*
    * orderBy : 排序方式。 排序方式有三种：  综合:""     销量:sale   单价:price
    * ascOrDesc :排序方式，asc升序，desc降序， 综合方式为空串。
    *
    * 当前如果是排序升序，则传的参数变为降序。
    * */
    private void initData(String orderBy, int page, int limit, String ascOrDesc) {
        // A new RequestParams is built on every call, so filters from an earlier request never
        // carry over.
        requestParams = new RequestParams();
        requestParams.remove("categoryId");
        requestParams.remove("search");
        requestParams.remove("channelId");
        requestParams.remove("superFree");
        // Category mode sends only categoryId, and text mode sends whatever the search box
        // currently shows.
        if (searchType == 1) {
            requestParams.put("categoryId", categoryId + "");
        } else if (searchType == 2) {
            requestParams.remove("categoryId");
            requestParams.put("search", etSearchReady.getText().toString());
        }
        // Values are sent as strings; for example, the initial call sends page "1", limit "100",
        // orderBy "" and ascOrDesc "asc".
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);

        // The response arrives asynchronously. onSuccess rebuilds the whole list, so a sort change
        // replaces what is shown rather than appending to it.
        HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int state, String httpResult) {
                super.onSuccess(state, httpResult);
                Log.e("GETGOODSEARCH", httpResult);
                // An empty body, a null parse or a nonzero code stops here and leaves the previous
                // list on screen. A nonzero code also shows the server's msg as a toast.
                if (httpResult.isEmpty()) return;
                searchProductBean = gson.fromJson(httpResult, SearchProductBean.class);
                if (searchProductBean == null) return;
                if (searchProductBean.getCode() != 0) {
                    Toast.makeText(SearchProductListActivity.this, searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored field and the argument hold the same response; the toggle later
                // rebuilds from the field.
                initView(searchProductBean);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Every tappable header view shares this activity's onClick, which dispatches on the view id.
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
     * Replaces the layout manager, recycled view pool and DelegateAdapter on every response, so
     * nothing from the previous result or layout mode is reused.
     */
    private void initView(SearchProductBean searchProductBean) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 10 recycled views of type 0, the grid item type.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        // Non-empty results go to init in the mode viewMode names (1 grid, otherwise list). An
        // empty result gets a single not-found row here.
        if (searchProductBean.getData().getGood().size() != 0) {
            if (viewMode == 1) {
                init(false, searchProductBean);
            } else {
                init(true, searchProductBean);
            }
        } else {
            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Turns the RecyclerView white behind the lone not-found message.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(baseDelegateAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * Clears mAdapters and adds exactly one adapter: the not-found row when the good list is
     * empty, otherwise one item per good. Items go in a two-column grid when isList is false and
     * in a single column when it is true. Each bind reads the good at its position from the
     * response passed in, so the item count and the data always come from the same response.
     */
    private void init(boolean isList, SearchProductBean searchProductBean) {
        if (!isList) {
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0) {

                // Same single not-found row as initView builds, for the grid mode.
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);

            } else {
                // Two columns, margins of 10 on left and right, no gaps and a grey background.
                // With autoExpand off, a lone item in the last row keeps half width instead of
                // stretching across.
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMargin(10, 0, 10, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                gridLayoutHelper.setAutoExpand(false);


                // The item count equals the number of goods, so position indexes straight into the
                // good list.
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, gridLayoutHelper, R.layout.vlayout_grid_product, searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        // The corner radius is 10 dp converted to pixels, and grid cells round
                        // only the image's top corners.
                        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(SearchProductListActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                Glide.with(SearchProductListActivity.this)
                                        .load(searchProductBean.getData().getGood().get(position).getPicImg())
                                        .bitmapTransform(roundCornersTransformation)
                                        .into(((ImageView) holder.getView(R.id.iv_pro_detail)));
                            } else {
                                Glide.with(SearchProductListActivity.this)
                                        .load(R.mipmap.img_placeholder)
                                        .bitmapTransform(roundCornersTransformation)
                                        .into(((ImageView) holder.getView(R.id.iv_pro_detail)));
                            }
                        } else {
                            Glide.with(SearchProductListActivity.this)
                                    .load(R.mipmap.img_placeholder)
                                    .bitmapTransform(roundCornersTransformation)
                                    .into(((ImageView) holder.getView(R.id.iv_pro_detail)));
                        }

                        // Opens the product detail screen for the good bound at this position. The
                        // listener is replaced on each bind, so a recycled cell opens its current
                        // good.
                        holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent proDetailIntent = new Intent(SearchProductListActivity.this, ProductDetailActivitys.class);
                                proDetailIntent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(proDetailIntent);
                            }
                        });
                        // Price is formatted by DoubleUtils.D2String after a yen sign.
                        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        // When getSelf() is 1, the ziying badge is shown and the title gets a
                        // three-character prefix painted transparent. This leaves a blank gap
                        // before the visible name.
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span covers indexes 0 to 3, exactly the three prefix characters,
                            // so only the name itself is visible.
                            builder.setSpan(blueSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        } else {
                            // Recycled cells may still show the badge from an earlier good, so it
                            // is hidden explicitly here.
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, searchProductBean.getData().getGood().get(position).getGoodName());
                        }
                        TextView tv = holder.getView(R.id.tv_menu_title_pro);
                        Log.e("lineeees", tv.getLineCount() + "");
                        holder.setText(R.id.tv_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        } else {
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0) {

                // Same single not-found row, for the list mode.
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // 热门搜索
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot_search, searchProductBean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getApplicationContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                Glide.with(SearchProductListActivity.this)
                                        .load(searchProductBean.getData().getGood().get(position).getPicImg())
                                        .bitmapTransform(roundCornersTransformation)
                                        .into(((ImageView) holder.getView(R.id.iv_cate_hot)));
                            } else {
                                Glide.with(SearchProductListActivity.this)
                                        .load(R.mipmap.img_placeholder)
                                        .bitmapTransform(roundCornersTransformation)
                                        .into(((ImageView) holder.getView(R.id.iv_cate_hot)));
                            }
                        } else {
                            Glide.with(SearchProductListActivity.this)
                                    .load(R.mipmap.img_placeholder)
                                    .bitmapTransform(roundCornersTransformation)
                                    .into(((ImageView) holder.getView(R.id.iv_cate_hot)));
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent proDetailIntent = new Intent(SearchProductListActivity.this, ProductDetailActivitys.class);
                                proDetailIntent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(proDetailIntent);
                            }
                        });
                        holder.setText(R.id.tv_search_money, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        // Same self-run handling as the grid, using imageView5 as the badge and
                        // the transparent three-character prefix.
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(blueSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, searchProductBean.getData().getGood().get(position).getGoodName());
                        }
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                        holder.setText(R.id.tv_search_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Clearing the search reopens the search screen with empty text and closes this one.
            case R.id.iv_delete_search:
                intent = new Intent(SearchProductListActivity.this, SearchProductActivity.class);
                intent.putExtra("search", "");
                startActivity(intent);
                finish();
                break;
            case R.id.iv_search_check:
                // The toggle is ignored until a response has arrived, because init needs both the
                // response and the adapter list.
                if (searchProductBean == null || mAdapters == null) break;
                // 0 switches to the grid (viewMode 1, vertical icon) and 1 switches back to the
                // list (viewMode 0, across icon). Any other value is handled like 0.
                if (viewMode == 0) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    viewMode = 1;
                    init(false, searchProductBean);
                } else if (viewMode == 1) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    viewMode = 0;
                    init(true, searchProductBean);
                } else {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    viewMode = 1;
                    init(false, searchProductBean);
                }
                break;
            // Tapping the search box returns to the search screen prefilled with the current text,
            // passed as a CharSequence extra.
            case R.id.edit_search_ready:
                intent = new Intent(SearchProductListActivity.this, SearchProductActivity.class);
                intent.putExtra("search", etSearchReady.getText());
                startActivity(intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Overall sort turns this tab red and the others grey, resets the price arrow to
            // neutral, and sends empty orderBy and ascOrDesc.
            case R.id.tv_average:
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                initData("", 1, 100, "");
                break;
            case R.id.tv_sold:
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                // Sales sort is always descending.
                initData("sale", 1, 100, "desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.tv_money:
                // The selected flag records the last price direction. An unselected tab sorts
                // ascending with the up arrow and becomes selected; a selected tab sorts
                // descending with the down arrow and is cleared. So taps go asc, desc, asc.
                // Choosing another tab leaves the flag as it was, so returning to price continues
                // the alternation.
                if (tv_money.isSelected()) {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price", 1, 100, "desc");
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawable, null);
                    tv_money.setSelected(false);
                } else {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price", 1, 100, "asc");
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawable, null);
                    tv_money.setSelected(true);
                }

                break;

        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, using the system display
     * density. At density 1.5, 5 dp gives 7.5 + 0.5 = 8 px; at density 2, 10 dp gives 20.5, which
     * truncates to 20 px.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Analytics session tracking follows the activity's resume and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
