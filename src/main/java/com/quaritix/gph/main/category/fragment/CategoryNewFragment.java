package com.quaritix.gph.main.category.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseFragment;
import com.quaritix.gph.R;
import com.quaritix.gph.base.GPHDelegateAdapter;
import com.quaritix.gph.base.IMultipleStatusPage;
import com.quaritix.gph.main.category.adapter.TypeLeftAdapter;
import com.quaritix.gph.main.home.activity.AddressChoiceActivity;
import com.quaritix.gph.main.home.activity.MessageActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.activity.SearchListActivity;
import com.quaritix.gph.main.home.activity.SearchProductActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.CategoryLeftBean;
import com.quaritix.gph.model.CategoryRightBean;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.MessageBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.ViewHelper;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.NetworkHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 目前舍弃这个页面
 */
@Deprecated
public class CategoryNewFragment extends BaseFragment implements AMapLocationListener, IMultipleStatusPage {

    @BindView(R.id.lv_left)
    ListView lv_left;
    @BindView(R.id.rv_main)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_content)
    View mLLContent;
    @BindView(R.id.tv_load_failed)
    View mTvLoadFailed;

    @BindView(R.id.rl_search)
    View rlSearch;
    @BindView(R.id.tv_add_cate)
    TextView tvAddCate;
    @BindView(R.id.search)
    TextView tvSearch;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.tv_message_unread)
    TextView tvMessageUnread;


    private TypeLeftAdapter leftAdapter;
    private CategoryLeftBean categoryLeftBean;
    private CategoryRightBean categoryRightBean;
    GoodRecommendBean mHotProduct;

    /**
     * View type ids passed to the delegate sub-adapters. Sections with the same layout share an
     * id.
     */
    private int CATE_AD_VIEW_TYPE = 0, CATE_1_VIEW_TYPE = 1, CATE_MENU_VIEW_TYPE = 2, CATE_GRID_VIEW_TYPE = 3, CATE_HOT_VIEW_TYPE = 4;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private BaseDelegateAdapter girdsAdapter;
    private String[] CATE_HOT_PRODUCT_NAMES = new String[]{"热门商品"};
    private RequestParams requestParams;
    private Gson gson = new Gson();

    int mPage = 1;
    private int limit = 10;

    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private boolean mIsLeftClick = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        return view;
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.fragment_category;
    }

    @Override
    public void initData() {
        initSwipe();
        // Loads only when the fragment is visible to the user at init time.
        if (getUserVisibleHint()) {
            refreshPage();
        }
    }

    @Override
    public void bindData() {
        // The failure view doubles as a retry button.
        mTvLoadFailed.setOnClickListener(v -> refreshPage());
    }

    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the current mPage, which bindRightHotProductNew has already advanced past
                // the last shown page.
                initRecommend(mPage, limit);
            }
        });
    }

    /*加载数据*/
    @Override
    public void refreshPage() {
        // 显示等待界面
        if (WaitingLayerUtils.INSTANCE.isShowing())
            WaitingLayerUtils.INSTANCE.waitingDismiss();
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());

        // requireNonNull throws if the fragment is detached. With no network the request is
        // skipped.
        if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            pageLoadFailed(getString(R.string.str_no_network));
            return;
        }
        // A full reload always restarts at page 1.
        mPage = 1;
        loadPage(mPage, limit);
    }

    @Override
    public void pageLoadFailed(String errorMsg) {
        if (errorMsg != null && !errorMsg.isEmpty())
            showMsg(errorMsg);
        // A page after the first only ends the load-more spinner and keeps the existing content.
        // Only a failure on page 1 swaps in the retry view.
        if (mPage != 1) {
            mRefreshLayout.finishLoadMore(false);
            return;
        }
        mTvLoadFailed.setVisibility(View.VISIBLE);
        mLLContent.setVisibility(View.GONE);
        // 隐藏等待界面
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    @Override
    public void pageLoadSucceed() {
        mTvLoadFailed.setVisibility(View.GONE);
        mLLContent.setVisibility(View.VISIBLE);
        // 隐藏等待界面
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }


    private void initRecommend(int page, int limit) {
        String url = "";
        // A stored token selects the logged-in recommendation endpoint and is sent along.
        // Otherwise the anonymous endpoint is used.
        if (!Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", ""), "")) {
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "token", "")).toString());
            url = "https://api.mall.example/mall-api/good/recommendLogin";
        } else {
            url = "https://api.mall.example/mall-api/good/recommend";
        }
        // channelId is left in the shared params by initRightData. It is removed so the
        // recommendation endpoint is not filtered by the selected channel.
        requestParams.remove("channelId");
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "adCode", "")).toString());

        HttpUtil.get(url, requestParams, new HotProductResponseHandler(this, url, getActivity(), false, this));
    }

    /*所有界面数据都在这*/
    private void loadPage(int page, int limit) {
        String url = "";
        if (!Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", ""), "")) {
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "token", "")).toString());
            url = "https://api.mall.example/mall-api/good/recommendLogin";
        } else {
            url = "https://api.mall.example/mall-api/good/recommend";
        }
        requestParams.remove("channelId");
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "adCode", "")).toString());

        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Empty body, unparsable JSON and a non-zero code all end in pageLoadFailed. While
                // mPage is 1 this shows the retry view.
                if (content.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                Log.e("GOODRECOMMEND", content);
                GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                if (goodRecommendBean == null) {
                    pageLoadFailed(getErrorMsg(content));
                    return;
                }
                if (goodRecommendBean.getCode() != 0) {
                    pageLoadFailed(goodRecommendBean.getMsg());
                    return;
                }
                // The first page of recommendations is kept and rendered only later, once the
                // channel and category lists have loaded, as the tail of the right pane.
                mHotProduct = goodRecommendBean;
                bindChannel();
            }

            @Override
            public void onFailure(Throwable arg0, String content) {
                super.onFailure(arg0, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    private void bindChannel() {
        // This reuses the shared params from loadPage, so the channel list request also carries
        // token, page, limit and adcode.
        HttpUtil.get("https://api.mall.example/mall-api/channel/list", requestParams, new ChannelResponseHandler(this, "/channel/list", getActivity(), false, this));
    }

    void bindChannelViews(List<CategoryLeftBean.ResponseBean> list) {
        leftAdapter = new TypeLeftAdapter(getContext(), list);
        lv_left.setAdapter(leftAdapter);
        lv_left.smoothScrollToPosition(5);

        initListener(leftAdapter, list);
    }

    private void categoryRightAdapter(CategoryRightBean categoryBean) {
        // Every channel load rebuilds the layout manager, view pool and DelegateAdapter from
        // scratch, so sections from the previous channel are discarded.
        mAdapters = new LinkedList<>();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps recycled views of type 0 at 10 in this fresh pool.
        viewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f4f4f4"));

        // Order sets the scroll order: ad, category sections, hot-product title, then the
        // recommendation pages.
        bindRightTopAd(categoryBean);
        bindRightHotProductTitle();
        bindHotProductViews(mHotProduct);
    }

    private void bindRightTopAd(CategoryRightBean categoryBean) {
        /**顶部广告布局*/
        BaseDelegateAdapter adAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_ad, 1, CATE_AD_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
            }

        };
        mAdapters.add(adAdapter);

        // Type 0 adds a title row plus a 3-column grid of second categories for every entry that
        // has them. Type 1 adds a single grid of first categories, built once at the last index.
        for (int index = 0; index < categoryBean.getData().size(); index++) {
            // Copied to a final local so the anonymous adapters below can capture the current
            // index.
            final int finalIndex = index;
            if (categoryBean.getData().get(index).getSecondCategory() != null && categoryBean.getType() == 0) {

                //栏目名称布局
                mAdapters.add(new CategoryTitleAdapter(categoryBean.getData().get(index), getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_1, 1, CATE_1_VIEW_TYPE, this, categoryBean));

                //gridLayoutHelper可以设置间隔
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
                gridLayoutHelper.setMargin(20, 20, 20, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setGap(0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.WHITE);
                gridLayoutHelper.setAutoExpand(false);
                //三个一行
                girdsAdapter = new CategoryMenuAdapter(categoryBean.getData().get(index), gridLayoutHelper, getActivity(), gridLayoutHelper, R.layout.vlayout_grid_cate, categoryBean.getData().get(index).getSecondCategory().size(), CATE_GRID_VIEW_TYPE, this, categoryBean);
                mAdapters.add(girdsAdapter);

            } else if (categoryBean.getType() == 1) {
                // Only the last entry triggers the grid, and only if its secondCategory is
                // non-null. The grid then covers every entry in data, one cell per first category.
                if (categoryBean.getData().get(index).getSecondCategory() != null && index == categoryBean.getData().size() - 1) {
                    //gridLayoutHelper可以设置间隔
                    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
                    gridLayoutHelper.setMargin(20, 20, 20, 0);
                    gridLayoutHelper.setPadding(0, 0, 0, 0);
                    //垂直间距
                    gridLayoutHelper.setVGap(0);
                    //水平间距
                    gridLayoutHelper.setHGap(0);
                    //layout背景颜色
                    gridLayoutHelper.setBgColor(Color.WHITE);
                    //当子元素不被填满时，是否自动填充，说人话就是...你不是几个一行么,我尽量填满一行
                    gridLayoutHelper.setAutoExpand(false);
                    //三个一行
                    girdsAdapter = new RightTopAdAdapter(gridLayoutHelper, getActivity(), gridLayoutHelper, R.layout.vlayout_grid_cate, categoryBean.getData().size(), CATE_GRID_VIEW_TYPE, this, categoryBean);
                    mAdapters.add(girdsAdapter);
                }
            }
        }
    }

    private void bindRightHotProductTitle() {
        /**顶部栏目名称布局*/
        GPHDelegateAdapter adapter1 = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_1, 1, CATE_1_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_cate_1, CATE_HOT_PRODUCT_NAMES[0]);

            }
        };
        mAdapters.add(adapter1);
    }

    void bindHotProductViews(GoodRecommendBean goodRecommendBean) {
        List<GoodRecommendBean.Data> dataList = goodRecommendBean.getData();
        // dataList is captured per page, so each sub-adapter keeps binding its own page after
        // later pages are appended.
        if (!dataList.isEmpty())
            mAdapters.add(new HotsAdapter(this, dataList, getActivity(), new LinearLayoutHelper(), R.layout.item_category_hot_product_item, dataList.size(), CATE_HOT_VIEW_TYPE));
        // The right pane's adapter list, including the category sections built earlier, is pushed
        // to delegateAdapter only here. With an empty recommendation list the earlier sections are
        // still applied.
        delegateAdapter.setAdapters(mAdapters);
        if (dataList.isEmpty()) return;
        // Each page of recommendations is appended as its own sub-adapter, and mPage advances only
        // after a non-empty page is shown. After the first render mPage is 2, so the next
        // load-more requests page 2. An empty page returns early above, so the same page number is
        // requested again.
        mPage++;
    }

    private void setTitleBgRes(GoodRecommendBean.Data itemHotProduct, int bgResInt, BaseViewHolder holder) {
        holder.getView(R.id.rl_cate_hot_header).setVisibility(View.VISIBLE);
        holder.getView(R.id.rl_cate_hot_header).setBackgroundResource(bgResInt);
        // 前三个字符透明，用作缩进
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("缩进缩" + itemHotProduct.getGoodName());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
        // Spans exactly the three prefix characters. Changing the prefix length requires changing
        // the end index 3.
        stringBuilder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_cate_hot_detail, stringBuilder);

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // 定位结果未被使用
            aMapLocation.getErrorCode();
        }
    }

    private void initListener(TypeLeftAdapter leftAdapter, List<CategoryLeftBean.ResponseBean> list) {
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets paging for the new channel. Rebuilding the right pane re-renders the
                // stored first page and advances mPage to 2 again.
                mPage = 1;
                leftAdapter.changeSelected(position);
                CategoryNewFragment.this.leftAdapter.notifyDataSetChanged();
                // The flag is true only while initRightData runs synchronously, so only a left
                // click shows the waiting layer. The initial load already shows it from
                // refreshPage.
                mIsLeftClick = true;
                requestRightDataAPI(list.get(position).getChannelId());
                mIsLeftClick = false;
            }
        });
        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keyboard or trackball selection only moves the highlight. It does not load the
                // channel's categories.
                leftAdapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchProductActivity.class);
            intent.putExtra("search", "");
            startActivity(intent);
        });
        tvAddCate.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AddressChoiceActivity.class));
        });
        ivMessage.setOnClickListener(v -> {
            // A logged-out user is sent to login instead of the message list.
            if (SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "").toString().equals("")) {
                Intent intent = new Intent(getActivity(), LoginYZMActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    void requestRightDataAPI(int channelId) {
        if (mIsLeftClick)
            WaitingLayerUtils.INSTANCE.waitingShow(getActivity());

        // The show-in flags are sent as empty values.
        requestParams.put("channelId", "" + channelId);
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");
        HttpUtil.get("https://api.mall.example/mall-api/category/list", requestParams, new RightDataResponseHandler(this, "/category/list", getActivity(), mIsLeftClick, this));
    }

    void onPageLoaded(CategoryRightBean categoryBean) {
        pageLoadSucceed();
        categoryRightAdapter(categoryBean);
    }

    void requestHotProductAPI(String token) {
        // loadPage fetches the first page before the channels, so only a missing page is asked for.
        if (mHotProduct == null) initRecommend(mPage, limit);
    }

    @Override
    public void onResume() {
        super.onResume();
        initCityPick();
    }

    private void initCityPick() {
        // An empty stored location falls back to a fixed city name.
        if (Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "location", ""), "")) {
            tvAddCate.setText("合肥");
        } else {
            tvAddCate.setText(Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "location", "")).toString());
        }
        // The previous client is released and a new one-shot location client is created on every
        // resume.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // Refreshes the unread badge on every resume.
        getUnreadNum();
    }

    private void getUnreadNum() {
        // This replaces the shared request params on every resume, dropping the page, limit,
        // adcode and channelId keys that loadPage and initRightData put there. Later requests in
        // this fragment start from only the token.
        requestParams = new RequestParams();
        // Logged out hides the badge without making a request. A failed request leaves the badge
        // as it was.
        if (SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "").toString().equals("")) {
            tvMessageUnread.setVisibility(View.GONE);
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/message/getMessageTypeList", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        MessageBean messageBean = gson.fromJson(content, MessageBean.class);
                        if (messageBean != null && messageBean.getCode() == 0) {
                            // Badge rule: 0 hides it, 1 to 99 shows the count, anything else shows
                            // "99". For example 150 shows "99".
                            if (messageBean.getUnReadNumTotal() == 0) {
                                tvMessageUnread.setVisibility(View.GONE);

                            } else if (messageBean.getUnReadNumTotal() > 0 && messageBean.getUnReadNumTotal() <= 99) {
                                tvMessageUnread.setVisibility(View.VISIBLE);
                                tvMessageUnread.setText("" + messageBean.getUnReadNumTotal());

                            } else {
                                tvMessageUnread.setVisibility(View.VISIBLE);
                                tvMessageUnread.setText("99");

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String content) {
                    super.onFailure(arg0, content);
                }
            });
        }
    }

}
