/*
 * Shows product search results fetched over HTTP, either by category or by keyword as chosen by
 * the launching activity's intent extras, and lets the user re-sort them and switch between a
 * two-column grid and a single-column list. onActivityCreated reads the extras, sends a first
 * request, and wires the click and refresh listeners. Each successful response is parsed into
 * searchProductBean and handed to initView, which builds a fresh VirtualLayoutManager and
 * DelegateAdapter. The sort buttons call initData again, so every new response rebuilds the whole
 * list. The layout toggle instead re-renders the last parsed response through init, without a new
 * request, using the shared layoutMode, mAdapters and searchProductBean.
 */
package com.quaritix.gph.main.home.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.SearchProductBean;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.reslib.data.HttpUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedList;
import java.util.List;

public class SearchProductFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.recycle_search)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_search_check)
    ImageView ivChoice;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private View view;
    /**
     * 0, the initial value, means the single-column list and 1 means the two-column grid; initView
     * and the toggle in onClick both read it, so a rebuild after a sort keeps the mode the user
     * picked.
     */
    private int layoutMode;
    /**
     * Recreated by initView on each successful response and cleared by init before one adapter is
     * added, so only one section is shown at a time; it stays null until the first successful
     * response, which onClick checks before toggling.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private int searchType;//1代表类目商品搜索，2代表关键字搜索
    private int categoryId = 0;
    private String categoryName;
    private String search;
    /**
     * View type ids passed to BaseDelegateAdapter for the grid item, the list item and the
     * no-results row; keeping them distinct stops the shared RecycledViewPool from handing a
     * holder of one layout to another.
     */
    private final int PRODUCT_VIEW_TYPE = 0;
    private final int CATE_HOT_VIEW_TYPE = 1;
    private int page = 1;
    private int limit = 10;
    private DelegateAdapter delegateAdapter;
    private RequestParams requestParams;
    /**
     * Last parsed response; the layout toggle re-renders from it, and an unreadable body sets it
     * to null so the toggle does nothing.
     */
    private SearchProductBean searchProductBean;
    private Gson gson = new Gson();
    /**
     * Neutral price-sort icon loaded in onActivityCreated; the average and sold buttons put it
     * back on tv_money.
     */
    private Drawable drawable;
    private float density;

    private final int PRODUCT_NULL_VIEW_TYPE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchpro, container, false);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set to the drawable's own size first; the same step recurs for each icon swap in
        // onClick.
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null, null, drawable, null);
        // getBundle has to run before initData, because the request parameters depend on
        // searchType, categoryId and search; the first request asks for page 1, up to 100 items,
        // no orderBy, ascending.
        getBundle();
        initData("", 1, 100, "asc");
        initListener();
        initRefreshLayout();
    }

    private void initRefreshLayout() {

        // Load-more only ends the loading indicator and refresh does nothing, so what is shown is
        // the single page of at most 100 items that each request asks for.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
    }

    private void getBundle() {
        // getInt returns 0 for a missing key, so an absent searchType matches neither branch in
        // initData and the request then carries neither a category nor a keyword.
        Bundle bundle = getActivity().getIntent().getExtras();
        searchType = bundle.getInt("searchType");
        search = bundle.getString("search");
        categoryId = bundle.getInt("categoryId");
        categoryName = bundle.getString("categoryName");
    }

    /**
     * Builds a new parameter set and sends an asynchronous GET. orderBy is "", "sale" or "price",
     * and ascOrDesc is "asc", "desc" or "". For example, tapping the sold button sends page=1,
     * limit=100, orderBy=sale and ascOrDesc=desc, plus categoryId or search. When the response
     * arrives, code 0 rebuilds the list through initView, another code shows the server's msg in a
     * toast, and an empty or unreadable body leaves the screen unchanged.
     */
    private void initData(String orderBy, int page, int limit, String ascOrDesc) {

        requestParams = new RequestParams();
        requestParams.remove("categoryId");
        requestParams.remove("search");
        requestParams.remove("channelId");
        requestParams.remove("superFree");
        // Type 1 sends the category id as a string and type 2 sends the keyword; any other value
        // sends neither.
        if (searchType == 1) {
            requestParams.put("categoryId", categoryId + "");
        } else if (searchType == 2) {
            requestParams.remove("categoryId");
            requestParams.put("search", search);
        }
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);
        HttpUtil.get("https://admin.mall.example/api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETGOODSEARCH",content);
                // An empty body skips parsing, which leaves the previous searchProductBean and the
                // list as they were.
                if (!content.isEmpty()) {
                    try {
                        searchProductBean = gson.fromJson(content, SearchProductBean.class);
                    } catch (JsonParseException e) {
                        // Null marks an unreadable body, which suppresses the toast below and
                        // disables the layout toggle.
                        searchProductBean = null;
                    }
                    if (searchProductBean != null && searchProductBean.getCode() == 0) {
                        initView(searchProductBean);
                    } else if (searchProductBean != null) {
                        Toast.makeText(getActivity(), searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network failures show nothing, and the list keeps whatever it last displayed.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void initListener() {

        ivChoice.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);
    }

    /**
     * Replaces the layout manager, view pool and DelegateAdapter on every response instead of
     * updating them, so sections from the previous response go away with the old adapter. An empty
     * goods list gets a single no-results row; otherwise init builds the grid when layoutMode is 1
     * and the list for any other value.
     */
    private void initView(SearchProductBean searchProductBean) {

        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 grid-item holders for reuse; the other view types keep the pool's default
        // limit.
        viewPool.setMaxRecycledViews(PRODUCT_VIEW_TYPE, 10);

        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        if (searchProductBean.getData().getGood().size() != 0) {
            if (layoutMode == 1){
                init(false, searchProductBean);
            } else {
                init(true, searchProductBean);
            }
        } else {
            // A one-row adapter whose row shows a no-results message and turns the RecyclerView
            // background white when it is bound.
            BaseDelegateAdapter nullProductAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                    R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(nullProductAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * With linear false, builds a two-column grid from vlayout_grid_product; with linear true, a
     * one-column list from vlayout_cate_hot_search. Each good gets one item, bound by position
     * into the goods list, so the item count passed in must equal that list's size. It reuses the
     * mAdapters and delegateAdapter that initView created, so initView must have run first;
     * clearing mAdapters makes a switch replace the section rather than append to it.
     */
    private void init(boolean linear, SearchProductBean searchProductBean) {

        if (!linear) {
            mAdapters.clear();
            // Reached only from the layout toggle after a response with no goods, since initView
            // handles its own empty case before calling init.
            if (searchProductBean.getData().getGood().size() == 0){
                BaseDelegateAdapter nullProductAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(nullProductAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // Two columns with 10px side margins, no gaps and a light grey background; with
                // auto-expand off, a lone last item keeps half the width instead of stretching
                // across both columns.
                GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
                layoutHelper.setMargin(10, 0, 10, 0);
                layoutHelper.setPadding(0, 0, 0, 0);
                layoutHelper.setVGap(0);
                layoutHelper.setHGap(0);
                layoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                layoutHelper.setAutoExpand(false);
                BaseDelegateAdapter mProductAdapter = new BaseDelegateAdapter(getActivity(), layoutHelper,
                        R.layout.vlayout_grid_product, searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        SearchProductBean.Data.Good good = searchProductBean.getData().getGood().get(position);

                        GPHDataBindHelper.INSTANCE.bindGridSearchItem(getActivity(), good, holder);
                    }
                };
                mAdapters.add(mProductAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        } else {
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0){
                BaseDelegateAdapter nullProductAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(nullProductAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {

                BaseDelegateAdapter mCateHotAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot_search, searchProductBean.getData().getGood().size(),
                        CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        SearchProductBean.Data.Good good = searchProductBean.getData().getGood().get(position);

                        GPHDataBindHelper.INSTANCE.bindNormalItemLarge(getActivity(), good, holder);
                    }
                };

                mAdapters.add(mCateHotAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        }
    }

    @Override
    public void onClick(View view) {
        Drawable drawableTop, drawableBottom;
        switch (view.getId()) {
            case R.id.iv_search_check:
                // Nothing to lay out again before a response has built the list, or after a
                // refused or unreadable one.
                if (mAdapters == null || searchProductBean == null || searchProductBean.getCode() != 0) {
                    break;
                }
                // 0 becomes 1 with the grid and 1 becomes 0 with the list; any other value is
                // treated like 0.
                if (layoutMode == 0) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false, searchProductBean);
                } else if (layoutMode == 1) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    layoutMode = 0;
                    init(true, searchProductBean);
                } else {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false, searchProductBean);
                }
                break;

            case R.id.tv_average:
                // Highlights the tapped label and greys the other two, and putting the neutral
                // icon back on tv_money clears any arrow left by a price sort; the average sort
                // sends an empty orderBy and an empty ascOrDesc.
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
                initData("sale", 1, 100, "desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                break;

            case R.id.tv_money:
                // The selected flag holds the direction of the next price sort. Unselected sends
                // ascending and sets the flag, and selected sends descending and clears it, so
                // taps go asc, desc, asc. The average and sold buttons leave the flag alone, so
                // the next price tap continues that alternation.
                if (tv_money.isSelected()) {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price", 1, 100, "desc");
                    drawableTop = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawableTop, null);
                    tv_money.setSelected(false);
                } else {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));

                    initData("price", 1, 100, "asc");
                    drawableBottom = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawableBottom, null);
                    tv_money.setSelected(true);
                }
                break;

            default:
                break;
        }
    }

    // 将dip或dp值转换为px值，保证尺寸大小不变
    private int dip2px(float dip) {
        // Uses the system display metrics rather than the fragment's resources; adding 0.5 before
        // the cast rounds instead of truncating, so 3dp at density 1.5 gives (int)(4.5 + 0.5) = 5
        // px, where truncation would give 4.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5F);
    }
}
