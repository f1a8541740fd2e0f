/*
 * Shows one store's home page as a fragment. It reads the store id from the host activity's
 * intent, fetches page 1 of the store detail, and builds a virtual-layout list with an optional
 * image banner and a two-column product grid. Load-more on the refresh layout fetches further
 * pages from the same endpoint and appends one grid section per page to the shared adapter list.
 * The page counter, request params, section list and delegate adapter are shared state that
 * initData and initView must set up before loadMoreRecommand can append, so a load-more before
 * that restarts the page-1 request. The floating buttons scroll to the top or, when a token is
 * stored, open payment, chat or the host activity's callPhone.
 */
package com.quaritix.gph.main.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.main.home.activity.ShopPayActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.GlideImageCircleLoader;
import com.quaritix.gph.model.StoreHomePageBean;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StoreHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Page last asked for by load-more. It starts at 1 because initData always fetches page 1, so
     * the first load-more asks for page 2, and a failed page is rolled back.
     */
    private int page = 1;
    /**
     * Page size sent with every request, both the first page and each load-more.
     */
    private int limit = 20;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the first request
     * sent only once per fragment instance.
     */
    private View view;
    @BindView(R.id.refreshLayout_storehome)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycler_storehome)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab1_home)
    ImageView ivFab1;
    @BindView(R.id.fab2_home)
    ImageView ivFab2;
    @BindView(R.id.fab1_home_pay)
    ImageView fab1_home_pay;
    @BindView(R.id.fab2_phone)
    ImageView fab2_phone;
    private DelegateAdapter delegateAdapter;
    /**
     * Sections handed to delegateAdapter in display order: banner, first grid, then one grid per
     * loaded page. Null until initView runs.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * One params object reused by every request. Each request overwrites the same four keys before
     * sending.
     */
    private RequestParams requestParams;
    private FragmentActivity context;
    private Gson gson = new Gson();
    /**
     * View-type ids passed to BaseDelegateAdapter. Only the banner type gets a pool limit in
     * initView.
     */
    private int STORE_HOME_BANNER_VIEW_TYPE = 0;
    private int PRODUCT_VIEW_TYPE = 1;
    /**
     * Store id from the host intent's admartId extra. It is sent with every request and passed on
     * to the pay and chat screens.
     */
    private String martId;
    private String phoneNo;
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * throws ClassCastException.
     */
    private StoreHomePageActivity storeHomePageActivity;

    public StoreHomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        storeHomePageActivity = (StoreHomePageActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment re-enters the view lifecycle, the existing view is reused, keeping its
        // bindings and loaded data instead of requesting again.
        if (view == null) {
            view = inflater.inflate(R.layout.store_home, container, false);
            initUI();
        }

        return view;
    }

    private void initUI() {

        // Binding comes first because initSwipe, initListeners and the request callbacks all use
        // the bound views.
        ButterKnife.bind(this, view);

        requestParams = new RequestParams();

        // Runs before initData because martId goes into the request.
        getBundles();

        initSwipe();

        context = getActivity();

        // Always page 1, while the page field stays at 1, so load-more continues from page 2.
        initData(1, limit);

        initListeners();
    }

    private void initListeners() {
        ivFab1.setOnClickListener(this);
        ivFab2.setOnClickListener(this);
        fab1_home_pay.setOnClickListener(this);
        fab2_phone.setOnClickListener(this);
    }

    private void getBundles() {
        // Requires the host intent to carry extras, since getExtras() is dereferenced directly.
        martId = getActivity().getIntent().getExtras().getString("admartId");
        phoneNo = SharedPreferencesUtils.getParam(getActivity(), "phoneNo", "").toString();
    }

    private void initSwipe() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no first page shown yet, it is asked for again instead.
                if (delegateAdapter == null) {
                    smartRefreshLayout.finishLoadMore();
                    initData(1, limit);
                    return;
                }
                // Example: after the first page, page is 1, so this asks for page 2. If that
                // request fails, page drops back to 1 and the next load-more asks for page 2
                // again.
                page++;
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Fetches one more page. On code 0 it closes the footer and appends the goods as a new grid
     * section. On any other code or on a network failure it closes the footer, rolls the page
     * counter back and shows the server message if there is one.
     */
    private void initsRecommend(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("martId", "" + martId);

        HttpUtil.get("https://api.store.example/store-api/storedata/getStoreDetail",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                if (!response.isEmpty()) {
                    StoreHomePageBean storeHomePageBean = gson.fromJson(response, StoreHomePageBean.class);
                    // Code 0 is the success value checked for every response in this class.
                    if (storeHomePageBean != null && storeHomePageBean.getCode() == 0) {
                        smartRefreshLayout.finishLoadMore();
                        loadMoreRecommand(storeHomePageBean);
                    }else {
                        smartRefreshLayout.finishLoadMore();
                        // The page was not loaded, so the next load-more asks for it again.
                        StoreHomeFragment.this.page--;
                        // getActivity() is checked because the response can arrive after the
                        // fragment has detached.
                        if (storeHomePageBean != null && getActivity() != null) {
                            Toast.makeText(getActivity(),storeHomePageBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
                // The page was not loaded, so the next load-more asks for it again.
                StoreHomeFragment.this.page--;
                smartRefreshLayout.finishLoadMore();
            }
        });


    }

    /**
     * Appends one two-column grid for this page's goods. Each grid binds against its own bean's
     * list, so positionInAdapter indexes only that page's items. The whole list is then passed to
     * setAdapters, replacing the delegate's sections with all pages so far.
     */
    private void loadMoreRecommand(StoreHomePageBean storeHomePageBean) {

        // getData() must be non-null. A null goods list adds no grid, but the section list is
        // still set again.
        if (storeHomePageBean.getData().getGood()!=null&&storeHomePageBean.getCode() == 0) {
            final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(10, 0, 10, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            // With auto-expand off, a lone item in the last row keeps half width instead of
            // stretching across both columns.
            gridLayoutHelper.setAutoExpand(false);
            // Item count is the number of goods in this page, for example 20 goods give 10 rows of
            // 2.
            BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_product, storeHomePageBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder, int positionInAdapter) {
                    super.onBindViewHolder(baseViewHolder, positionInAdapter);
                    StoreHomePageBean.StoreHomeData.GoodData goodData = storeHomePageBean.getData().getGood().get(positionInAdapter);
                    GPHDataBindHelper.INSTANCE.bindGridHomeItem(getActivity(), goodData, baseViewHolder);

                }
            };
            mAdapters.add(gridAdapter);

        }

        delegateAdapter.setAdapters(mAdapters);

    }

    /**
     * Fetches page 1. On code 0 initView builds the whole list from scratch. Other codes show the
     * server message. Failures are only passed to the superclass, so the list stays empty until a
     * load-more retries page 1.
     */
    private void initData(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("martId", "" + martId);

        HttpUtil.get("https://api.store.example/store-api/storedata/getStoreDetail",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                Log.e("GETADMARTDETAIL", response);
                // The activity is checked before parsing because the callback may run after the
                // fragment has detached.
                if (!response.isEmpty() && getActivity() != null) {
                    StoreHomePageBean storeHomePageBean = gson.fromJson(response, StoreHomePageBean.class);
                    if (storeHomePageBean != null && storeHomePageBean.getCode() == 0) {
                        initView(storeHomePageBean);
                    }else if (storeHomePageBean != null) {
                        Toast.makeText(getActivity(),storeHomePageBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
            }
        });


    }

    /**
     * Creates a fresh layout manager, view pool, delegate adapter and section list, so calling it
     * again discards any pages appended earlier.
     */
    private void initView(StoreHomePageBean storeHomePageBean) {

        mAdapters = new LinkedList<>();
        //init layoutmananger
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 banner-type views in the pool. Other view types use the pool's default
        // limit.
        viewPool.setMaxRecycledViews(STORE_HOME_BANNER_VIEW_TYPE, 10);
        //new adapter
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // The banner row is added only when at least one image exists.
        if (storeHomePageBean.getData().getImage()!=null&&storeHomePageBean.getData().getImage().size()!=0) {
            final LinearLayoutHelper bannerLayoutHelper = new LinearLayoutHelper();
            // A single row holds the whole carousel.
            BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(getActivity(), bannerLayoutHelper, R.layout.vlayout_store_home_banner, 1, STORE_HOME_BANNER_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                    //banner
                    ArrayList<String> images = new ArrayList<>();
                    // Image URLs are collected again at each bind from the bean, so a rebound row
                    // restarts the banner with the same images.
                    for (int i = 0; i < storeHomePageBean.getData().getImage().size(); i++) {
                        images.add(storeHomePageBean.getData().getImage().get(i).getPicImg());
                    }
                    Banner banner = (Banner)baseViewHolder.getView(R.id.banner_store_home);
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    banner.setImageLoader(new GlideImageCircleLoader());
                    banner.setImages(images);
                    banner.setBannerAnimation(Transformer.DepthPage);
                    banner.isAutoPlay(true);
                    // Slides advance every 3000 ms.
                    banner.setDelayTime(3000);
                    banner.setIndicatorGravity(BannerConfig.CENTER);
                    banner.start();
                }
            };
            mAdapters.add(bannerAdapter);
        }


        // The grid is added only when the goods list is non-empty, so an empty store may show
        // neither section.
        if (storeHomePageBean.getData().getGood()!=null&&storeHomePageBean.getData().getGood().size()!=0) {
            final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(10, 0, 10, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            gridLayoutHelper.setAutoExpand(false);
            BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_product, storeHomePageBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder, int positionInAdapter) {
                    super.onBindViewHolder(baseViewHolder, positionInAdapter);
                    StoreHomePageBean.StoreHomeData.GoodData goodData = storeHomePageBean.getData().getGood().get(positionInAdapter);
                    GPHDataBindHelper.INSTANCE.bindGridHomeItem(getActivity(), goodData, baseViewHolder);

                }
            };
            mAdapters.add(gridAdapter);

        }


        // Sections appear in the order added, so the banner sits above the grid.
        delegateAdapter.setAdapters(mAdapters);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab1_home:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.fab1_home_pay:
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(), "token", "").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                }else {
                    // The store id is passed under the key martId.
                    startActivity(new Intent(getContext(), ShopPayActivity.class).putExtra("martId",martId));
                }


                break;
            case R.id.fab2_home:
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(), "token", "").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                }else {
                    startActivity(new Intent(getContext(), IMChatActivity.class).putExtra("martId",martId));
                }


                break;
            case R.id.fab2_phone:
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(), "token", "").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                }else {
                    // Dialing is left to the host activity, cast in onAttach.
                    storeHomePageActivity.callPhone();
                }

                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null && isVisibleToUser) {
            // view 可见时的操作

            SharedPreferencesUtils.setParam(getActivity(), "storePosition", "0");

        }
    }
}
