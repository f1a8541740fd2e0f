/*
 * Shows a store's product search results, either for a category or for typed text, as a list or a
 * two-column grid that the user can re-sort. onCreate reads the launch extras into fields, then
 * initData builds the query and sends one HTTP GET to one of two endpoints, picked by
 * admartGroupId. A parsed reply is kept in searchProductBean and, when its code is 0, passed to
 * initView, which rebuilds the recycler and calls init for the current layoutMode. The sort tabs
 * call initData again with new order fields, while the layout toggle redraws from the kept
 * searchProductBean without a request. The search box and the clear icon open
 * SearchStoreProductActivity and close this screen.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quaritix.gph.model.SearchProductBean;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class SearchStoreProductListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.recycle_search)
    RecyclerView mRecyclerView;

    @BindView(R.id.iv_search_check)
    ImageView ivChoice;

    @BindView(R.id.rl_back_search)
    RelativeLayout ivBack;

    @BindView(R.id.tv_average)
    TextView tv_average;

    @BindView(R.id.tv_sold)
    TextView tv_sold;

    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;

    @BindView(R.id.refreshLayout_search)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;

    /**
     * Replaced on every initView; init always installs its adapters on the current instance.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * 0, the default, means the large list and 1 means the grid; initView reads it, so a new reply
     * keeps the layout last chosen.
     */
    private int layoutMode;
    /**
     * Stays null until the first successful reply reaches initView; the layout toggle checks for
     * that.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * The three view types must stay distinct because the delegate adapter below is built to keep
     * each sub-adapter's own type number.
     */
    private int PRODUCT_VIEW_TYPE = 0;
    private int PRODUCT_NULL_VIEW_TYPE = 2;//没有结果
    private int CATE_HOT_VIEW_TYPE = 1;
    /**
     * 1 sends categoryId, 2 sends the search box text, and any other value, including 0 when the
     * extra is absent, sends neither.
     */
    private int searchType;
    private RequestParams requestParams;
    private Drawable drawable;
    private int page=1;
    private int limit=10;
    private float density;
    private int categoryId;//二级目录id
    private String categoryName;//二级目录名字
    private Gson gson=new Gson();
    /**
     * Set from every non-empty reply before its code is checked, so it can hold a refused reply;
     * the layout toggle tests the code again for that reason.
     */
    private SearchProductBean searchProductBean;
    private String search;
    /**
     * Sent through string concatenation, so an absent extra goes out as the text "null".
     */
    private String martId;
    /**
     * Any value other than 0 sends the request to the group-goods endpoint instead of the plain
     * search one.
     */
    private int admartGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the neutral price
        // arrow is given its own size first.
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null, null, drawable, null);

        // getBundle must run before initData, which reads searchType, categoryId, martId,
        // admartGroupId and the search box text.
        getBundle();
        // First load: no sort field, page 1, up to 100 goods, ascending.
        initData("",1,100, "asc");

        initListener();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // Load-more only closes the footer; no further page is requested from here.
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

    private void getBundle() {
        // Bundle.getInt gives 0 for an absent key, so a missing admartGroupId picks the search
        // endpoint and a missing searchType sends neither categoryId nor search.
        Bundle bundle = getIntent().getExtras();
        searchType = bundle.getInt("searchType");
        categoryId = bundle.getInt("categoryId");
        categoryName = bundle.getString("categoryName");
        search =  bundle.getString("search");
        martId = bundle.getString("admartId");
        admartGroupId = bundle.getInt("admartGroupId");
        // A non-null search fills the box and keeps the clear icon unless it is empty; with no
        // search the box shows the category name and the clear icon is hidden.
        if (search !=null){
            etSearchReady.setText(search);
            if (search.equals("")){
                ivDelete.setVisibility(View.GONE);
            }
        }else {
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }
    }

    private void initData(String orderBy,int page,int limit,String ascOrDesc) {
        // A fresh parameter set on each call keeps the sort and filter fields of an earlier call
        // from carrying over.
        requestParams = new RequestParams();
        if (searchType == 1) {
            requestParams.put("categoryId", "" + categoryId);
        } else if (searchType == 2) {
            requestParams.remove("categoryId");

            // Reads the box, which getBundle filled from the search or category name extra.
            requestParams.put("search", etSearchReady.getText().toString());
        }
        requestParams.put("page", ""+page);
        requestParams.put("limit", ""+limit);
        requestParams.put("martId", ""+martId);
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);
        if (admartGroupId != 0 ){
            requestParams.put("admartGroupId", ""+admartGroupId);
            // Each call fires a new request and every successful reply rebuilds the view, so when
            // several sort taps are in flight the reply that arrives last decides what is shown.
            HttpUtil.get("https://admin.shop.example/shop-api/good/getAdmartGood", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    Log.e("GETADMARTGOOD",responseString);
                    // An empty reply is ignored; code 0 draws the results, any other code shows
                    // the server message as a toast.
                    if (!responseString.isEmpty()){
                        searchProductBean = gson.fromJson(responseString,SearchProductBean.class);
                        if (searchProductBean!=null && searchProductBean.getCode() == 0 ) {
                            initView(searchProductBean);
                        } else if (searchProductBean != null) {
                            Toast.makeText(SearchStoreProductListActivity.this, searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(SearchStoreProductListActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            requestParams.remove("admartGroupId");
            // Handled the same way as the group request; only the endpoint and the absence of
            // admartGroupId differ.
            HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    Log.e("GETADMARTGOOD",responseString);
                    if (!responseString.isEmpty()){
                        searchProductBean = gson.fromJson(responseString,SearchProductBean.class);
                        if (searchProductBean!=null && searchProductBean.getCode() == 0 ) {
                            initView(searchProductBean);
                        } else if (searchProductBean != null) {
                            Toast.makeText(SearchStoreProductListActivity.this, searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(SearchStoreProductListActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initListener() {
        ivChoice.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);

        etSearchReady.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void initView(SearchProductBean searchProductBean) {

        // Every reply rebuilds the adapter list, layout manager, view pool and delegate adapter,
        // so nothing from the previous result remains.
        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Only grid item views are capped in the pool, at 10.
        viewPool.setMaxRecycledViews(PRODUCT_VIEW_TYPE, 10);

        // With true, the delegate keeps each sub-adapter's own view type numbers, which is why the
        // three type fields differ.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        // layoutMode 1 gives the grid (init with false); 0 or any other value gives the large list
        // (init with true).
        if (searchProductBean.getData().getGood().size()!=0) {
            if (layoutMode == 1) {
                init(false,searchProductBean);
            } else {
                init(true,searchProductBean);
            }
        }else {
            // No goods: a single placeholder row, count 1, which turns the recycler background
            // white when it is bound.
            BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(baseAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * b false builds the two-column grid and b true the large-item list; mAdapters is cleared
     * first so exactly one adapter is installed. The adapters capture the searchProductBean
     * parameter, so they keep binding the reply they were built from.
     */
    private void init(boolean b, SearchProductBean searchProductBean) {
        if (!b) {  //grid
            mAdapters.clear();
            // Reached with no goods only through the layout toggle, since initView handles an
            // empty reply itself.
            if (searchProductBean.getData().getGood().size()==0){
                BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }else {
                // Two columns, 10 margin at left and right, no padding or gaps, on its own
                // background colour.
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMargin(10, 0, 10, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                // With auto-expand off, an odd last item keeps one column's width; 5 goods give
                // rows of 2, 2 and a lone half-width item.
                gridLayoutHelper.setAutoExpand(false);

                // Item count equals the number of goods, and each position indexes that list
                // directly.
                BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(this, gridLayoutHelper, R.layout.vlayout_grid_product,  searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        SearchProductBean.Data.Good searchHot = searchProductBean.getData().getGood().get(position);
                        GPHDataBindHelper.INSTANCE.bindGridSearchItem(SearchStoreProductListActivity.this, searchHot, holder);

                    }
                };
                mAdapters.add(baseAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        } else {  //宝贝
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size()==0){
                BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }else {
                // Large list: one row per good, bound through the large item helper under the list
                // view type.
                BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot_search,  searchProductBean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        SearchProductBean.Data.Good searchHot = searchProductBean.getData().getGood().get(position);
                        GPHDataBindHelper.INSTANCE.bindNormalItemLarge(SearchStoreProductListActivity.this, searchHot, holder);

                    }
                };
                mAdapters.add(baseAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Each sort tab colours itself with one colour and the other two tabs with another, then
        // requests page 1 with up to 100 goods in its order.
        switch (v.getId()) {
            case R.id.rl_back_search:
                finish();
                break;
            // Sends an empty direction, unlike the "asc" of the first load, and puts back the
            // neutral price arrow.
            case R.id.tv_average: //综合条件
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                tv_money.setTextColor(Color.parseColor("#454545"));

                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);

                initData("",1,100,"");

                break;
            // Sorts by sales, highest first, and puts back the neutral price arrow.
            case R.id.tv_sold://销量
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                initData("sale",1,100,"desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//控制图片大小
                tv_money.setCompoundDrawables(null, null, drawable, null);

                break;
            // The price tab's selected state picks the direction: unselected sends ascending and
            // selects it, selected sends descending and clears it. The other tabs leave that state
            // alone, so price, then sold, then price again sends ascending, then sales, then
            // descending.
            case R.id.tv_money://价格
                if (tv_money.isSelected()) {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price",1,100,"desc");
                    Drawable select = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());//控制图片大小
                    tv_money.setCompoundDrawables(null, null, select, null);
                    tv_money.setSelected(false);
                } else {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));

                    initData("price",1,100,"asc");
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//控制图片大小
                    tv_money.setCompoundDrawables(null, null, drawable, null);
                    tv_money.setSelected(true);
                }
                break;
            case R.id.iv_search_check:
                // mAdapters is created only in initView, so a toggle before the first successful
                // response does nothing; nor does one after a refused or unreadable response.
                if (mAdapters == null || searchProductBean == null || searchProductBean.getCode() != 0) {
                    return;
                }
                // 0 switches to the grid and 1 back to the list, redrawing from the kept reply
                // without a new request; any other value is treated like 0.
                if (layoutMode == 0) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    this.init(false,searchProductBean);
                } else if (layoutMode == 1) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    layoutMode = 0;
                    this.init(true,searchProductBean);
                } else {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    this.init(false,searchProductBean);
                }
                break;
            case R.id.edit_search_ready:

                // The box text goes out as a CharSequence together with the store id, and this
                // screen closes so the search screen replaces it.
                Intent intent = new Intent(SearchStoreProductListActivity.this, SearchStoreProductActivity.class);
                intent.putExtra("search",etSearchReady.getText());
                intent.putExtra("admartId",martId);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_delete_search:
                // Same hand-off with an empty search, which clears the query.
                Intent intentDelete = new Intent(SearchStoreProductListActivity.this, SearchStoreProductActivity.class);
                intentDelete.putExtra("search","");
                intentDelete.putExtra("admartId",martId);
                startActivity(intentDelete);
                finish();
                break;
            default:
                break;
        }
    }

    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is resumed here and paused in onPause, so the two calls stay
        // paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
