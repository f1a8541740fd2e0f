/*
 * Shows the results of a store search as a vertical list built from vlayout delegate adapters.
 * onActivityCreated reads the search term from the hosting activity's intent, then sends the first
 * request. The response handler parses the JSON into a SearchStoreBean and, when its code is 0,
 * hands it to initView, which rebuilds the RecyclerView's layout manager and adapters from
 * scratch. Each store yields a header row and, if it has goods, a row holding a ViewPager of
 * three-item grids. The two sort labels recolour themselves and repeat the request with a
 * different orderBy value, always asking for page 1, limit 100, ascending.
 */
package com.quaritix.gph.main.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.ViewPagerSearchStoAdapters;
import com.quaritix.gph.model.SearchStoreBean;
import com.quaritix.gph.model.SearchStoreShowBean;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Hosts one search-result list. The sort labels act as its only controls, since pull-to-refresh
 * and load-more do not fetch anything.
 */
public class SearchStoreFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout_search_store)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.recycle_search_sto)
    RecyclerView mRecyclerView;

    private View view;
    /**
     * Search term taken from the intent extra "search" in getBundle and sent with every request.
     * onActivityCreated calls getBundle before the first initData so it is set in time.
     */
    private String search;
    private RequestParams requestParams;
    /**
     * Last parsed response. It is set to null when Gson throws on a malformed body.
     */
    private SearchStoreBean searchStoreBean;//搜索结果
    private Gson gson = new Gson();
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View type handed to BaseDelegateAdapter for the empty-result row. The store header row uses
     * 1 and the goods pager row uses 2.
     */
    private int STORE_NULL_VIEW_TYPE = 0;//空视图
    private int ADV_PRO_VIEW_TYPE_1 = 1;
    private int FIRST_UP_VIEW_TYPE_4 = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the Fragment machinery adds the returned view
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_searchsto, container, false);
        // Fills the @BindView fields, which onActivityCreated and the listeners use later.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取传参
        getBundle();
        // First load uses the same arguments as tapping tv_average: no orderBy, page 1, limit 100,
        // ascending.
        initData("", 1, 100, "asc");
        initListener();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // Refresh does nothing and load-more only ends the footer animation at once. The list
        // therefore shows at most the 100 stores of one request.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    private void initListener() {
        // Both labels route to onClick, which tells them apart by view id.
        tv_average.setOnClickListener(this::onClick);
        tv_sold.setOnClickListener(this::onClick);
    }

    //获取店铺搜索数据
    private void initData(String i, int page, int limit, String j) {
        /*
         *page	是（string类型）
         * limit	是（string类型）
         *search	否（商家名称）（string类型）
         *adcode 是 地点编码
         *    orderBy 排序名称（string 类型）
         *    ascOrDesc	升序:asc 倒序: desc	是（string 类型）
         */
        requestParams = new RequestParams();
        // Here i is sent as orderBy and j as ascOrDesc. Page and limit become strings by
        // concatenating with an empty string, as the parameter notes above require.
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("search", search);
        // Location code read from SharedPreferences under the key "adcode", with an empty string
        // as the default.
        requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adcode", "").toString());
        requestParams.put("orderBy", i);
        requestParams.put("ascOrDesc", j);
        // The handler runs asynchronously, so by the time it fires the fragment may already be
        // detached from its activity.
        HttpUtil.get("https://api.market.example/market-api/admartdata/getAdmartSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Returns early when detached so that Toast and initView are not given a null
                // context.
                if (getActivity() == null) {
                    return;
                }
                // A null or empty body skips parsing and shows the timeout message instead.
                if (content != null && !content.isEmpty()) {
                    try {
                        searchStoreBean = gson.fromJson(content, SearchStoreBean.class);
                    } catch (JsonParseException e) {
                        // Malformed JSON becomes null, which falls through both branches below and
                        // changes nothing on screen.
                        searchStoreBean = null;
                    }
                    //错误码为 0
                    if (searchStoreBean != null && searchStoreBean.getCode() == 0) {
                        //传递数据
                        initView(searchStoreBean);
                    } else if (searchStoreBean != null) {
                        // A non-zero code shows the server's msg and leaves the current list as it
                        // was.
                        Toast.makeText(getActivity(), searchStoreBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "获取数据超时！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Transport failures reach only the base handler, so no message is shown to the
                // user.
                super.onFailure(error, content);
            }
        });
    }

    //初始化View
    private void initView(SearchStoreBean searchStoreBean) {
        // Runs on every successful response. Switching the sort order therefore discards the
        // previous layout manager, pool and adapters instead of updating them.
        mAdapters = new LinkedList<>();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Lets the pool keep up to 100 recycled views of view type 0, the value held by
        // STORE_NULL_VIEW_TYPE. Other types keep the pool's default limit.
        recycledViewPool.setMaxRecycledViews(0, 100);
        // Passing true lets sub-adapters that declare the same item view type share recycled
        // ViewHolders.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        //判断集合数据是否为空
        if (searchStoreBean.getData().size() != 0) {
            // Each store adds a header adapter, then a pager adapter only if it has goods. For
            // example, three stores where the second has no goods give five adapters: header1,
            // pager1, header2, header3, pager3.
            for (int i = 0; i < searchStoreBean.getData().size(); i++) {
                //每遍历一个数据 将数据传递给适配器
                SearchStoreBean.SearchStoreData searchStoreData = searchStoreBean.getData().get(i);
                // Each adapter shows a single item laid out by its own LinearLayoutHelper.
                BaseDelegateAdapter adv_pro_adapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_store_pro, 1, ADV_PRO_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        CustomImageView iv_store = holder.getView(R.id.iv_store);
                        // Loads the store's getLog value into iv_store with Glide, using the
                        // fragment's context.
                        Glide.with(SearchStoreFragment.this.getContext()).load(searchStoreData.getLog()).into(iv_store);
                        //店铺名称
                        holder.setText(R.id.tv_store_name, searchStoreData.getMartName());
                        //销量
                        holder.setText(R.id.tv_store_sales, "销量" + searchStoreData.getTotalSales());
                        //点击跳到 店铺详情 页面
                        holder.getView(R.id.rl_store_pro).setOnClickListener(v -> {
                            // Before opening StoreHomePageActivity with the store's martId as
                            // "admartId", "0" is saved under "storePosition" in SharedPreferences.
                            Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                            SharedPreferencesUtils.setParam(getActivity(),"storePosition","0");
                            intent.putExtra("admartId", searchStoreData.getMartId());
                            startActivity(intent);
                        });
                        // A total of 0 or less hides the sales line entirely instead of showing a
                        // zero count.
                        if (searchStoreData.getTotalSales() <= 0) {
                            holder.getView(R.id.tv_store_sales).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_store_sales).setVisibility(View.VISIBLE);
                        }
                    }
                };
                mAdapters.add(adv_pro_adapter);
                //判断 商品 是否为空
                if (searchStoreData.getGoodList().size() != 0) {
                    BaseDelegateAdapter adv_pro_adapter1 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                            R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_4) {
                        @Override
                        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            //商品 数据源
                            List<SearchStoreShowBean.Data> importInfos = new ArrayList<>();
                            //遍历数据
                            for (int j = 0; j < searchStoreData.getGoodList().size(); j++) {
                                importInfos.add(new SearchStoreShowBean.Data(searchStoreData.getGoodList().get(j).getPicImg(),
                                        searchStoreData.getGoodList().get(j).getGoodName(), searchStoreData.getGoodList().get(j).getMinPrice(),
                                        searchStoreData.getGoodList().get(j).getGoodId()));
                            }
                            //页数，每页 3 个商品
                            int pages = (int) Math.ceil(importInfos.size() * 1.0 / 3);
                            //每页一个 GridView
                            List<View> mHeaderGridViews = new ArrayList<>();
                            for (int j = 0; j < pages; j++) {
                                GridView gridView = (GridView) View.inflate(getActivity(), R.layout.item_vp_grid_ad_pro, null);
                                // A transparent selector removes the grid's default press
                                // highlight.
                                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                // Every page's adapter gets the full goods list together with its
                                // page index j and the page size 3.
                                ViewPagerSearchStoAdapters myGridAdapter = new ViewPagerSearchStoAdapters(getActivity(), importInfos, j, 3);
                                gridView.setAdapter(myGridAdapter);
                                mHeaderGridViews.add(gridView);
                            }
                            ViewPager viewPager = holder.getView(R.id.vp_pager_adv_pro);
                            BaseViewPagerRollAdapter rollAdapter = new BaseViewPagerRollAdapter(mHeaderGridViews);
                            // A fresh BaseViewPagerRollAdapter over the page views is installed on
                            // every bind.
                            viewPager.setAdapter(rollAdapter);
                        }
                    };
                    mAdapters.add(adv_pro_adapter1);
                }
            }
            // Sub-adapters are shown in list order, so rows follow the order of the stores in the
            // response.
            delegateAdapter.setAdapters(mAdapters);
        } else {
            //为空  显示空数据的视图
            BaseDelegateAdapter baseAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                    R.layout.vlayout_grid_product_null, 1, STORE_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                    // This row does not call super.onBindViewHolder. It sets the whole
                    // RecyclerView's background to white and fills in the not-found message.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的店铺");
                }
            };
            mAdapters.add(baseAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    //获取传递参数
    private void getBundle() {
        // Reads the term from the hosting activity's intent extras, not from the fragment's
        // arguments.
        search = getActivity().getIntent().getExtras().getString("search");
    }

    //销量 or 平均
    @Override
    public void onClick(View v) {
        // The chosen label takes the highlight colour and the other takes the neutral colour.
        // tv_average then reloads with an empty orderBy, while tv_sold sends "sale", both
        // ascending from page 1.
        switch (v.getId()) {
            case R.id.tv_average:
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                initData("", 1, 100, "asc");
                break;
            case R.id.tv_sold:
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                initData("sale", 1, 100, "asc");
                break;
        }
    }
}
