/*
 * Shows store search results for the search term passed in the host activity's intent. Once the
 * activity exists, it reads that term, requests page 1 with up to 100 results and the saved
 * adcode, and rebuilds the RecyclerView from each successful response. Each store becomes one row
 * with its logo, name and sales that opens StoreHomePageActivity when tapped. A store with goods
 * is followed by a paged strip of them, and an empty result shows a single not-found row instead.
 * The two sort tabs re-run the same request with a different orderBy and swap their text colors.
 */
package com.quaritix.gph.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.activity.StoreHomePageActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.ViewPagerSearchStoAdapters;
import com.quaritix.gph.home.bean.SearchStoreBean;
import com.quaritix.gph.home.bean.SearchStoreShowBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchStoreFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Filled by ButterKnife.bind in onCreateView, so these views are null before the view is
     * created.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.recycle_search_sto)
    RecyclerView mRecyclerView;
    private Gson gson = new Gson();
    private RequestParams requestParams;
    /**
     * Search term taken from the activity's intent by getBundle and sent as the "search" parameter
     * on every request.
     */
    private String search;
    /**
     * Last response parsed in onSuccess; initView receives it as a parameter, and its row binders
     * read that parameter.
     */
    private SearchStoreBean searchStoreBean;
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private int STORE_NULL_VIEW_TYPE = 0;//店铺搜索提示框
    /**
     * View type numbers passed as the last BaseDelegateAdapter argument: 1 for store rows, 2 for
     * goods strips, 0 for the not-found row.
     */
    private int ADV_PRO_VIEW_TYPE_1 = 1;
    private int FIRST_UP_VIEW_TYPE_4 = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchsto, container, false);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBundle must run before initData because the request reads the search field it sets.
        getBundle();
        // Initial load uses the same arguments as tapping tv_average: empty orderBy, page 1, 100
        // items, ascending.
        initData("", 1, 100, "asc");
        initListener();
        initRefreshLayout();
    }

    /**
     * Pull-to-refresh does nothing here. Load-more is finished at once so the footer does not keep
     * spinning, since only one 100-item page is ever requested.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }
        });
    }


    private void initListener() {
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
    }


    /**
     * A new RequestParams is built on each call so keys from an earlier request never carry over.
     * The adcode comes from shared preferences and defaults to "".
     */
    private void initData(String orderBy, int pageNum, int pageSize, String ascOrDesc) {
        requestParams = new RequestParams();
        requestParams.put("page", pageNum + "");
        requestParams.put("limit", pageSize + "");
        requestParams.put("search", search);
        requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adcode", "").toString());
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);
        HttpUtil.get("https://api.market.example/market-api/martdata/getMartSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // An empty body is ignored and a null parse returns early. A non-zero code shows
                // the server's msg as a toast and leaves the current rows in place; only code 0
                // rebuilds the list.
                if (!content.isEmpty()) {
                    searchStoreBean = gson.fromJson(content, SearchStoreBean.class);
                    if (searchStoreBean == null) {
                        return;
                    }
                    if (searchStoreBean.getCode() != 0) {
                        Toast.makeText(getActivity(), searchStoreBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    initView(searchStoreBean);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    /**
     * Everything is built anew on each call: a layout manager, a view pool and a DelegateAdapter.
     * Switching the sort therefore replaces the rows instead of appending to them, and the order
     * of mAdapters is the on-screen order.
     */
    private void initView(SearchStoreBean searchStoreBean) {

        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Raises the recycled-view cap to 100 for view type 0 only; other types keep the pool's
        // default cap.
        viewPool.setMaxRecycledViews(0, 100);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        if (searchStoreBean.getData().size() != 0) {
            for (int i = 0; i < searchStoreBean.getData().size(); i++) {
                // The index is copied into a final local so the anonymous binder can read this
                // store from the response on every bind.
                final int finalI = i;
                // One single-item adapter per store, so the list alternates between store rows and
                // optional goods strips.
                BaseDelegateAdapter grilShowStoreAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_store_pro, 1, ADV_PRO_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        //店铺
                        CustomImageView iv_store = (CustomImageView) holder.getView(R.id.iv_store);
                        Glide.with(getActivity()).load(searchStoreBean.getData().get(finalI).getLog()).into(iv_store);
                        holder.setText(R.id.tv_store_name, searchStoreBean.getData().get(finalI).getMartName());
                        holder.setText(R.id.tv_store_sales, "销量" + searchStoreBean.getData().get(finalI).getTotalSales());
                        //跳转到店铺详情
                        holder.getView(R.id.rl_store_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                                // Resets "storePosition" to "0" in shared preferences before the
                                // store page opens with the store's martId as "admartId".
                                SharedPreferencesUtils.setParam(getActivity(), "storePosition", "0");
                                intent.putExtra("admartId", searchStoreBean.getData().get(finalI).getMartId());
                                startActivity(intent);
                            }
                        });

                    }
                };
                mAdapters.add(grilShowStoreAdapter);

                // A strip is added only when the store has goods, so a store with none shows just
                // its row.
                if (searchStoreBean.getData().get(i).getGoodList().size() != 0) {

                    //非空数据
                    final int storeIndex = i;
                    BaseDelegateAdapter grilShowAdvProAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_adv_pro_1, 1, FIRST_UP_VIEW_TYPE_4) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);

                            //商品
                            List<SearchStoreShowBean.Data> storeShowBeanList = new ArrayList<>();
                            for (int j = 0; j < searchStoreBean.getData().get(storeIndex).getGoodList().size(); j++) {
                                storeShowBeanList.add(new SearchStoreShowBean.Data(searchStoreBean.getData().get(storeIndex).getGoodList().get(j).getPicImg(),
                                        searchStoreBean.getData().get(storeIndex).getGoodList().get(j).getGoodName(),
                                        searchStoreBean.getData().get(storeIndex).getGoodList().get(j).getMinPrice(),
                                        searchStoreBean.getData().get(storeIndex).getGoodList().get(j).getGoodId()));
                            }


                            ViewPager vp_pager_adv_pro = (ViewPager) holder.getView(R.id.vp_pager_adv_pro);
                            // Splits the goods into pages of 3. For example, 7 goods gives
                            // ceil(7.0 / 3) = 3 pages and 3 goods gives 1. Multiplying by 1.0
                            // forces floating division; integer 7 / 3 would give 2 pages and drop
                            // the seventh item.
                            int pageCount = (int) Math.ceil(storeShowBeanList.size() * 1.0 / 3);
                            List<View> viewPagerList = new ArrayList<View>();
                            for (int j = 0; j < pageCount; j++) {
                                // 每个页面都是inflate出一个新实例
                                GridView gridView = (GridView) View.inflate(getActivity(), R.layout.item_vp_grid_ad_pro, null);
                                // A transparent ColorDrawable replaces the grid's default
                                // selector, so no highlight is drawn on press.
                                gridView.setSelector(new ColorDrawable(0));
                                // Each page's GridView gets the full goods list together with its
                                // page index j and a page size of 3.
                                gridView.setAdapter(new ViewPagerSearchStoAdapters(getActivity(), storeShowBeanList, j, 3));
                                viewPagerList.add(gridView);
                            }
                            // 设置适配器
                            vp_pager_adv_pro.setAdapter(new BaseViewPagerRollAdapter(viewPagerList));
                        }
                    };

                    mAdapters.add(grilShowAdvProAdapter);
                }


            }
            delegateAdapter.setAdapters(mAdapters);


        } else {

            //空数据，显示搜索空
            BaseDelegateAdapter grilShowProdNullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, STORE_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的店铺");
                }
            };
            mAdapters.add(grilShowProdNullAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }


    private void getBundle() {

        // Requires the host activity to have been started with extras that hold a "search" string.
        search = getActivity().getIntent().getExtras().getString("search");

    }

    @Override
    public void onClick(View view) {
        // The chosen tab gets "#ed5242" and the other "#454545". Average reloads with an empty
        // orderBy and sold reloads with "sale"; both use page 1, 100 items, ascending.
        switch (view.getId()) {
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
