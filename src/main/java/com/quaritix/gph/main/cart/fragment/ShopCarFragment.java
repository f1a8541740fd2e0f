/*
 * Shows a shopping cart screen built from a chain of requests: a page of recommended goods, then
 * the user's cart, then the cart total. Only after all three succeed does it rebuild a vlayout
 * RecyclerView from small DelegateAdapter sub-adapters, which cover shop headers, cart items,
 * expired items, a recommend title and a two-column recommend grid. The requests share one
 * RequestParams object, and their failure paths go through pageLoadFailed, which closes the
 * refresh header or load-more footer and the waiting layer. Each cart edit (quantity, per-item
 * check, check-all, delete, clearing expired items) posts to the server and on success reloads the
 * whole page through refreshPage instead of patching rows. The normal/delete mode lives in the tag
 * of tvShopcartEdit, which row binding and onClick read, while mPage counts the next recommend
 * page to append.
 */
package com.quaritix.gph.main.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseFragment;
import com.quaritix.gph.R;
import com.quaritix.gph.base.GPHDelegateAdapter;
import com.quaritix.gph.base.IMultipleStatusPage;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.main.home.activity.AdvertisingNewDetailActivity;
import com.quaritix.gph.main.home.activity.AdvertisingOldDetailActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.ShopCarBean;
import com.quaritix.gph.model.TotalAmountBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.ViewHelper;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.widget.SpecDialog;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.NetworkHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is its own click listener, so onClick serves the checkout, edit, delete and both
 * check-all controls. The IMultipleStatusPage callbacks refreshPage, pageLoadFailed and
 * pageLoadSucceed are where the request handlers report back.
 */
@Deprecated
public class ShopCarFragment extends BaseFragment implements View.OnClickListener, IMultipleStatusPage {
    /**
     * ButterKnife fills these views in initData against the cached root view; they stay null until
     * that call.
     */
    @BindView(R.id.rv_menu_home)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_refresh)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_page)
    View rlPage;
    @BindView(R.id.btn_checkout)
    Button btnCheckOut;
    @BindView(R.id.tv_shopcart_edit)
    TextView tvShopcartEdit;
    @BindView(R.id.tv_shopcart_total)
    TextView tvShopcartTotal;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_collection)
    Button btnCollection;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.ll_checkall)
    LinearLayout llCheckAll;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.checkbox_all)
    CheckBox checkboxAll;
    @BindView(R.id.v_empty)
    View vEmpty;

    /**
     * Recreated by each initView; loadMoreRecommend hands mAdapters to it again when it appends a
     * later recommend page.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Root view kept across onCreateView calls so one inflated layout is reused; onDestroyView
     * detaches it from its parent so it can be attached again.
     */
    private View view;
    /**
     * Ordered sub-adapters, one per row or block; the list order is the on-screen order, and each
     * initView starts a new list.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    /**
     * One Gson instance parses every response body in the class.
     */
    private Gson gson = new Gson();
    private SPUtil spUtil = new SPUtil();
    /**
     * Last valid cart response. Row binders, deletion and checkout read it later, so it must be
     * set before initView runs, and it stays the source of truth until the next cart fetch.
     */
    private ShopCarBean shopCarBean;
    /**
     * Last total response; checkout reads getData() and refuses when it is null or 0.
     */
    private TotalAmountBean totalAmountBean;
    /**
     * Holds the parsed reply of the latest quantity change.
     */
    private LoginYZMBean loginBean;
    /**
     * One parameter set shared by every request here. Keys such as token, cartId, buyNumber and
     * ids stay in it after a request and travel with later requests unless overwritten or removed.
     */
    private RequestParams requestParams;

    /**
     * View-type constants passed to the sub-adapters and to the pool limits in initView. Every row
     * of one kind uses the same constant, so the recycled pool caps spare holders per kind.
     */
    private int SHOP_CART_VIEW_TYPE = 0;
    private int SHOP_CART_VIEW_TYPE_EMPTY = 2;
    private int PRODUCT_VIEW_TYPE_SHOP = 3;
    private int GUESS_VIEW_TYPE_SHOP = 4;
    /**
     * Set true by bindNotEmptyCar when it meets an unchecked item; no code here sets it back to
     * false.
     */
    private boolean isLlChecked = false;
    private int GUESS_U_LIKE_PRODUCT_VIEW_TYPE = 7;
    private int MY_CART_ALL_VIEW_TYPE = 8;
    private int MY_CART_LOSE_VIEW_TYPE = 9;
    private int MY_CART_LOSE_1_VIEW_TYPE = 10;
    private int MY_CART_LOSE_2_VIEW_TYPE = 11;
    /**
     * Cart IDs of checked items, gathered by deleteShopCart for the ids parameter.
     */
    private ArrayList<Integer> list;
    /**
     * Cart IDs of every expired item, gathered by deleteUnusedShopCart for the ids parameter.
     */
    private ArrayList<Integer> lists;
    /**
     * True while the delete bar is shown; showDelete sets it and hideDelete clears it.
     */
    private boolean DELETESTATUS = false;
    /**
     * Values stored in tvShopcartEdit's tag. ACTION_EDIT is normal mode, where the label offers to
     * edit; ACTION_COMPLETE is delete mode, where the label offers to finish. Row binders and
     * onClick branch on the tag, so tag and label must always change together.
     */
    private static final int ACTION_EDIT = 0;
    private static final int ACTION_COMPLETE = 1;
    /**
     * Request code for detail screens opened from cart rows; onActivityResult reloads only when
     * this code comes back with SpecDialog.RESULT_ADD_TO_CART.
     */
    public static final int REQUEST_PRODUCT_CODE = 33;
    /**
     * refreshPage resets this to 1. loadMoreRecommend increments it only after appending a
     * non-empty page, so an empty page leaves it where it was.
     */
    private int mPage = 1;
    /**
     * Page size sent as limit; a returned page shorter than this marks the end of the recommend
     * list.
     */
    private int mLimit = 20;
    /**
     * Set by the load-more listener so loadPage's success handler appends the page instead of
     * starting the cart and total requests; cleared again on success and by refreshPage.
     */
    private boolean mIsLoadMore = false;
    /**
     * Recommend items accumulated across pages by loadMoreRecommendNew, which sizes a single
     * adapter to the whole list.
     */
    private ArrayList<GoodRecommendBean.Data> mRecommendGoods = new ArrayList<>();
    /**
     * First recommend page, held while the cart and total requests run so initView can build the
     * grid once both succeed.
     */
    private GoodRecommendBean mGoodRecommendBean;
    /**
     * One-shot flag read by refreshPage: true means do not pull the header down. Callers set it
     * just before calling refreshPage, and refreshPage clears it straight after reading it.
     */
    private boolean hasNoRefreshAnimation = false;

    /**
     * Local broadcasts stay inside the app process; the receiver below lives from bindData to
     * onDestroyView.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;

    //避免重复创建 view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached root keeps the views, adapters and listeners already attached to
        // it; only the first call asks the superclass for a view.
        if (view != null) {
            return view;
        }
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.fragment_shoppingcart;
    }

    @Override
    public void initData() {
        // A fresh parameter set; every request below adds its keys to this same object.
        requestParams = new RequestParams();
        // Binds the @BindView fields against the cached root, so it has to follow onCreateView.
        ButterKnife.bind(this, view);
        StatusBarUtil.setImgTransparent(getActivity());
        // Listeners are set before autoRefresh below, so the automatic pull reaches the refresh
        // listener and through it the first refreshPage.
        initSwipe();
        initListener();
        // Starts in normal mode; the tag and the label must agree, because rows and onClick read
        // the tag.
        tvShopcartEdit.setTag(ACTION_EDIT);
        tvShopcartEdit.setText("编辑");
        llCheckAll.setVisibility(View.VISIBLE);
        hideDelete();
        // Pulls the header after a 200 ms delay with an 80 ms animation. The refresh callback this
        // fires sets hasNoRefreshAnimation and starts the load.
        mRefreshLayout.autoRefresh(200, 80, 1.2f);
    }

    @Override
    public void bindData() {
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        broadcastManager = LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()));
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.CART_BROADCAST");
        // Any code in the app can request a reload by sending this action locally with the extra
        // data set to refresh; any other value of the extra is ignored.
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("refresh".equals(intent.getStringExtra("data"))) {
                    refreshShopCar();
                }
            }
        };
        // Paired with unregisterReceiver in onDestroyView.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, localIntentFilter);
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshPage() {
        // Shows the page and hides the failure view before any request, so an earlier failure view
        // disappears at once.
        this.showLoading();

        // With the flag false, for example after a tap on the failure view, the header is pulled
        // here as well. That pull fires the refresh listener, which calls refreshPage again with
        // the flag set.
        if (!hasNoRefreshAnimation) {
            mRefreshLayout.autoRefresh(0, 160, 1.2f);
        }
        hasNoRefreshAnimation = false;

        // With no network the load fails before mPage is reset, so the refresh header is also
        // closed here.
        if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            pageLoadFailed(getString(R.string.str_no_network));
            mRefreshLayout.finishRefresh(false);
            return;
        }

        // Paging restarts at page 1. The footer is re-enabled because an earlier short page may
        // have marked no more data.
        mPage = 1;
        mIsLoadMore = false;
        //设置还原页面可以加载更多
        mRefreshLayout.setNoMoreData(false);
        // Starts the chain: recommend page, then cart, then total, then initView.
        this.loadPage(mPage, mLimit);
    }

    @Override
    public void pageLoadFailed(String failedMsg) {
        // Hides the page and shows vEmpty, whose click listener retries through refreshPage.
        this.showFailed();

        // A null or empty message shows no toast, but the page still switches to the failure view.
        if (failedMsg != null && !failedMsg.isEmpty()) {
            showMsg(failedMsg);
        }

        // mPage stays 1 for the whole refresh chain (recommend, cart, total), because it is only
        // advanced once the grid is appended. Any failure in that chain closes the refresh header
        // and the waiting layer. Once mPage is past 1, the load-more footer is closed instead of
        // the refresh header, and the waiting layer is still closed.
        if (mPage != 1) {
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh(false);
        }
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    @Override
    public void pageLoadSucceed() {
        // Only initTotalAmount calls this, after all three requests succeed. It closes the refresh
        // header, never the load-more footer, because loadPage closes the footer itself after a
        // successful load-more.
        this.showSucceed();
        WaitingLayerUtils.INSTANCE.waitingDismiss();
        mRefreshLayout.finishRefresh(true);
    }

    private void showLoading() {
        //显示加载中
        setPageVisibility(View.VISIBLE, View.GONE);
    }

    private void showFailed() {
        //加载失败
        setPageVisibility(View.GONE, View.VISIBLE);
    }

    private void showSucceed() {
        //加载成功
        setPageVisibility(View.VISIBLE, View.GONE);
    }

    /**
     * The edit label is hidden and shown together with the page. Loading and success look the
     * same, so the old list stays visible while a reload runs.
     */
    private void setPageVisibility(int pageViewVisibility, int emptyVisibility) {
        tvShopcartEdit.setVisibility(pageViewVisibility);
        vEmpty.setVisibility(emptyVisibility);
        rlPage.setVisibility(pageViewVisibility);
    }

    /**
     * 初始化下拉控件
     */
    private void initSwipe() {
        // Requests mPage, which loadMoreRecommend has already advanced past the last appended
        // page.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mIsLoadMore = true;
            this.loadPage(mPage, mLimit);
        });

        // A user pull already shows the header, so the flag tells refreshPage not to animate it a
        // second time.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            hasNoRefreshAnimation = true;
            refreshPage();
        });
    }

    /**
     * 加载数据
     *
     * @param page
     * @param limit
     */
    private void loadPage(int page, int limit) {
        String URL;
        // A stored non-empty token selects the logged-in recommend endpoint and adds the token;
        // with no token the anonymous endpoint is used.
        if (!Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", ""), "")) {
            URL = "https://admin.mall.example/mall-api/good/recommendLogin";
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "token", "")).toString());
        } else {
            URL = "https://admin.mall.example/mall-api/good/recommend";
        }
        // page and limit are sent as strings; channelId is removed from the shared params, and
        // adcode comes from the stored area code, an empty string when none is stored.
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.remove("channelId");
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "adCode", "")).toString());
        HttpUtil.get(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                Log.e("GOODRECOMMENDShop1", responses);
                // Every handler here checks a reply in the same order: an empty body, then a null
                // result from Gson, then a non-zero code whose msg is shown by pageLoadFailed.
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                GoodRecommendBean entity = gson.fromJson(responses, GoodRecommendBean.class);
                if (null == entity) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (entity.getCode() != 0) {
                    pageLoadFailed(entity.getMsg());
                    return;
                }

                // A load-more page is appended at once. A refresh page is stored and the cart is
                // fetched next, so the grid is only built once the cart and the total are known.
                if (mIsLoadMore) {
                    mIsLoadMore = false;
                    mRefreshLayout.finishLoadMore(true);
                    //设置为最新的数据
                    loadMoreRecommend(entity);
                } else {
                    mGoodRecommendBean = entity;
                    requestCarData();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The network is checked again only to choose the message: no network, or no
                // response from the server.
                if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    pageLoadFailed(getString(R.string.str_no_network));
                    return;
                }

                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    private void requestCarData() {
        String URL;
        // Both check-all boxes start checked. bindNotEmptyCar unchecks them if any valid item is
        // unchecked, and bindEmptyCar unchecks the normal-mode box, so they end checked only when
        // every valid item is checked.
        checkboxAll.setChecked(true);
        cbAll.setChecked(true);
        // Without a token the login screen opens and fromTo is stored as 100. No cart request is
        // sent on this path, so neither pageLoadSucceed nor pageLoadFailed is reached from it.
        if (Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", ""), "")) {
            startActivity(new Intent(getActivity(), LoginYZMActivity.class));
            SharedPreferencesUtils.setParam(getActivity(), "fromTo", "100");
        } else {
            URL = "https://admin.mall.example/mall-api/cart/myCart";
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(), "token", "")).toString());
            HttpUtil.get(URL, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responses) {
                    super.onSuccess(statusCode, responses);
                    Log.e("MYCART", responses);
                    if (responses.isEmpty()) {
                        pageLoadFailed(getString(R.string.str_data_null));
                        return;
                    }
                    // Stored in the field rather than a local, because row binders, checkout and
                    // deletion read it after this handler returns.
                    shopCarBean = gson.fromJson(responses, ShopCarBean.class);
                    if (null == shopCarBean) {
                        pageLoadFailed(getErrorMsg(responses));
                        return;
                    }
                    if (shopCarBean.getCode() != 0) {
                        pageLoadFailed(shopCarBean.getMsg());
                        return;
                    }
                    // The total is fetched only after a valid cart reply.
                    initTotalAmount();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    pageLoadFailed(getString(R.string.str_server_no_response));
                }
            });
        }
    }

    private void initTotalAmount() {
        String URL = "https://admin.mall.example/mall-api/cart/getCartTotalAmount";
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "")).toString());
        HttpUtil.get(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                Log.e("GETCARTTOTALAMOUNT", responses);
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                totalAmountBean = gson.fromJson(responses, TotalAmountBean.class);
                if (null == totalAmountBean) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (totalAmountBean.getCode() != 0) {
                    pageLoadFailed(totalAmountBean.getMsg());
                    return;
                }
                // Success is declared before the list is rebuilt, so bindEmptyCar in initView can
                // still hide the edit label that showSucceed has just made visible.
                pageLoadSucceed();
                // DoubleUtils.D2String formats the amount, and the currency sign and a space go in
                // front.
                tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                initView(shopCarBean);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    private void initView(ShopCarBean shopCarBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        // A new layout manager, view pool and DelegateAdapter are built on each reload, so no
        // holder or adapter from the previous list is reused.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(Objects.requireNonNull(getActivity()));
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // At most 10 spare holders are kept per row kind. All rows of a kind share one constant,
        // so the cap counts the whole kind, not each sub-adapter.
        viewPool.setMaxRecycledViews(SHOP_CART_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(MY_CART_ALL_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(MY_CART_LOSE_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(MY_CART_LOSE_1_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(MY_CART_LOSE_2_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(GUESS_U_LIKE_PRODUCT_VIEW_TYPE, 10);
        viewPool.setMaxRecycledViews(GUESS_VIEW_TYPE_SHOP, 10);
        viewPool.setMaxRecycledViews(PRODUCT_VIEW_TYPE_SHOP, 10);
        viewPool.setMaxRecycledViews(SHOP_CART_VIEW_TYPE_EMPTY, 10);
        // The true argument lets sub-adapters that report the same view type share holders of that
        // type; stable IDs are switched on as well.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        delegateAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Empty means no valid groups and no expired items. A cart that holds only expired items
        // goes to bindNotEmptyCar, which then adds only the expired block.
        if (shopCarBean.getData().size() == 0 && (shopCarBean.getLose() == null || shopCarBean.getLose().getCartModelList().size() == 0)) {
            //空车
            bindEmptyCar();
        } else {
            //有商品
            bindNotEmptyCar(shopCarBean);
        }

        // The recommend title always follows the cart block, whether the cart is empty or not.
        bindRecommendTitle();

        // mPage is still 1 here, so loadMoreRecommend only adds the grid and leaves setAdapters to
        // the next line; it then advances mPage to 2.
        loadMoreRecommend(mGoodRecommendBean);
        // Hands the complete ordered list over once, after every block has been added.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void bindEmptyCar() {
        // Undoes the checked state that requestCarData gave the normal-mode box, and hides the
        // edit label because an empty cart has nothing to edit.
        checkboxAll.setChecked(false);
        tvShopcartEdit.setVisibility(View.GONE);
        // A one-row adapter that shows the empty-cart layout.
        GPHDelegateAdapter header_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.item_shop_cart_empty, 1, SHOP_CART_VIEW_TYPE_EMPTY);
        mAdapters.add(header_shopCart);
    }

    private void bindNotEmptyCar(final ShopCarBean shopCarBean) {
        //按店铺分组显示商品
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
            // Each shop group becomes a one-row header adapter followed by one one-row adapter per
            // item. For example, groups of 3 items and 1 item give 2 headers plus 4 items, 6
            // adapters before the expired block. The indices are copied to effectively final
            // locals so the anonymous adapters can capture them.
            int finalI = i;
            GPHDelegateAdapter header_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_CART_ALL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.tv_mycart_shopname, shopCarBean.getData().get(finalI).getAdmartName());
                }

                @Override
                public boolean isOpenAnimation() {
                    return false;
                }
            };
            mAdapters.add(header_shopCart);
            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {
                // Any valid item with checkStatus 0 unchecks both check-all boxes.
                if (shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus() == 0) {
                    isLlChecked = true;
                    checkboxAll.setChecked(false);
                    cbAll.setChecked(false);
                }
                int groupIndex = i;
                int finalJ = j;
                GPHDelegateAdapter product_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.item_shop_cart, 1, SHOP_CART_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // A recycled holder still has the last row's state, which is why each
                        // visibility, colour and listener below is set in both branches.
                        TextView tvPriceIsfree = holder.getView(R.id.tv_price_isfree);
                        ImageView ivProductIsfree = holder.getView(R.id.iv_product_isfree);
                        ImageView ivProductIsnew = holder.getView(R.id.iv_product_isnew);
                        //**************数据填充**************
                        holder.setText(R.id.tv_price_gov, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodUnitPrice()));
                        //**************isFree显示*******************
                        //如果isFree==1，显示原价，和闪购价
                        if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsFree() == 1) {
                            //显示原价
                            tvPriceIsfree.setVisibility(View.VISIBLE);
                            // For a flash-sale item the main price is overwritten with the free
                            // price and the unit price moves to the struck-through label;
                            // otherwise the unit price set just above stays.
                            holder.setText(R.id.tv_price_gov, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodFreePrice()));
                            //显示出厂价
                            holder.setText(R.id.tv_price_isfree, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodUnitPrice()));
                            //加中划线
                            tvPriceIsfree.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            //显示图标
                            ivProductIsfree.setVisibility(View.VISIBLE);
                        } else {
                            //隐藏闪购图标
                            ivProductIsfree.setVisibility(View.GONE);
                            tvPriceIsfree.setVisibility(View.GONE);
                        }
                        if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsNew() == 1) {
                            ivProductIsnew.setVisibility(View.VISIBLE);
                        } else {
                            ivProductIsnew.setVisibility(View.GONE);
                        }
                        //***************goodName加缩进*********************
                        if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsFree() == 1 && shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsNew() == 1) {
                            // The name gets an invisible leading prefix, drawn in colour 0 (fully
                            // transparent), whose length grows with the badges shown: 7 characters
                            // when isFree and isNew are both 1, and 4 when only one is. With
                            // neither, the span covers 0 to 0, so the name shows unchanged.
                            SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进缩进缩进A" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodName());
                            spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_desc_gov, spanStr);
                        } else if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsFree() == 0 && shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsNew() == 1) {
                            SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进缩A" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodName());
                            spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_desc_gov, spanStr);
                        } else if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsFree() == 1 && shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getIsNew() == 0) {
                            SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进缩A" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodName());
                            spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_desc_gov, spanStr);
                        } else {
                            SpannableStringBuilder spanStr = new SpannableStringBuilder("" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodName());
                            spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_desc_gov, spanStr);
                        }
                        // ********商品详情******
                        holder.getView(R.id.ll_shopcart).setOnClickListener(v -> {
                            // Routing follows the IDs. When both publish IDs are 0, the product
                            // detail opens by goodId. When only publishNewId is 0, the old ad
                            // detail opens with publishId. Otherwise the new ad detail opens with
                            // publishNewId. All three use REQUEST_PRODUCT_CODE, so a result of
                            // RESULT_ADD_TO_CART reloads the cart.
                            if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getPublishId() == 0 && shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getPublishNewId() == 0) {
                                //走进入商品详情页
                                Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                                intent.putExtra("goodId", shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodId());
                                ShopCarFragment.this.startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                            } else if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getPublishNewId() == 0) {
                                //走进入广告详情页老广告
                                Intent intent = new Intent(getActivity(), AdvertisingOldDetailActivity.class);
                                intent.putExtra("adId", shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getPublishId());
                                ShopCarFragment.this.startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                            } else {
                                //走进入广告详情页新广告
                                Intent intent = new Intent(getActivity(), AdvertisingNewDetailActivity.class);
                                intent.putExtra("adId", shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getPublishNewId());
                                ShopCarFragment.this.startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                            }
                        });
                        //**************插画****************
                        RoundCornersTransformation rbg = new RoundCornersTransformation(getContext(),
                                (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()), 10), RoundCornersTransformation.CornerType.ALL);
                        if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodImg() != null) {
                            if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodImg().contains("http://") || shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodImg().contains("https://")) {
                                GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov), shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodImg(), rbg);
                            } else {
                                GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov), R.mipmap.img_placeholder, rbg);
                            }
                        } else {
                            GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov), R.mipmap.img_placeholder, rbg);
                        }
                        //***************编辑状态********************
                        Integer tag = (Integer) tvShopcartEdit.getTag();
                        // The tag is read when a row is bound. Switching modes therefore restyles
                        // a row only when it is rebound or when the page reloads after delete mode
                        // is left.
                        if (tag == ACTION_EDIT) {
                            //正常状态
                            if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                //无库存
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                // An out-of-stock row uses light grey text and a pale price and
                                // makes plus and minus unclickable in both modes; only the
                                // check-box drawable differs by mode. In-stock rows look the same
                                // in both modes.
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkboxGoodGov = (CheckBox) holder.getView(R.id.cb_gov);
                                checkboxGoodGov.setEnabled(true);
                                checkboxGoodGov.setButtonDrawable(R.drawable.checkbox_selectors);
                                //设置加减按钮不可点击
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);
                                //加减中的数字也设置不可操作
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                //有库存
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkboxGoodGov = (CheckBox) holder.getView(R.id.cb_gov);
                                checkboxGoodGov.setEnabled(true);
                                checkboxGoodGov.setButtonDrawable(R.drawable.checkbox_selector);
                                //设置加减按钮可点击
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);
                                //加减中的数字也设置可操作
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
                        } else if (tag == ACTION_COMPLETE) {
                            //编辑状态
                            if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                //无库存
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkboxGoodGov = (CheckBox) holder.getView(R.id.cb_gov);
                                checkboxGoodGov.setEnabled(true);
                                checkboxGoodGov.setButtonDrawable(R.drawable.checkbox_selector);
                                //设置加减按钮不可点击
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);
                                //加减中的数字也设置不可操作
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                //有库存
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkboxGoodGov = (CheckBox) holder.getView(R.id.cb_gov);
                                checkboxGoodGov.setEnabled(true);
                                checkboxGoodGov.setButtonDrawable(R.drawable.checkbox_selector);
                                //设置加减按钮可点击
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);
                                //加减中的数字也设置可操作
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
                        }
                        //********规格的竖线处理成空格，去掉中括号***********
                        List<String> specs = new ArrayList<>();
                        // Collects the spec values of this item in order before they are turned
                        // into one display string.
                        for (int k = 0; k < shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodSpec().size(); k++) {
                            specs.add(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodSpec().get(k).getSpecValue());
                        }
                        String Json = JsonUtil.list2JsonSerial(specs);
                        // Drops the first character and the last two, removes double quotes and
                        // turns each comma into two spaces. Math.max keeps the end index at 1 or
                        // more, so a serialized string of length 1 or 2 gives empty text rather
                        // than a negative range.
                        holder.setText(R.id.guige, Json.substring(1, Math.max(1, Json.length() - 2)).replace("\"", "").replace(",", "  "));
                        //~~~~~~~~~~~~~~~~商品数量~~~~~~~~~~~~~~~~~~~~
                        holder.setText(R.id.et_good_num_shopcart, "" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodCount());
                        // The low-stock notice shows only when the count exceeds a non-zero stock,
                        // so count 5 with stock 3 shows a notice ending in 3. Stock 0 is covered
                        // by the out-of-stock styling instead.
                        if ((shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodCount() > shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock()) && shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock() != 0) {
                            //数量大于库存，显示提示并且提示有库存
                            holder.getView(R.id.tv_kc_notice).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_kc_notice, "库存不足,仅剩" + shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock() + "件");
                        } else {
                            //数量使用库存之内,不显示库存提示
                            holder.getView(R.id.tv_kc_notice).setVisibility(View.GONE);
                        }
                        //---------减数量-----------
                        holder.getView(R.id.iv_sub_shopcart).setOnClickListener(v -> {
                            // A count of 1 is not lowered from this button; otherwise count minus
                            // 1 is sent. The new count is not written locally; it appears after
                            // the server accepts it and the page reloads.
                            if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodCount() == 1) {
                                showMsg("不能再减啦");
                            } else {
                                modifyShopCart(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getCartId(), (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodCount() - 1));
                            }
                        });
                        //---------加数量-----------
                        holder.getView(R.id.iv_add_shopcart).setOnClickListener(v -> {
                            // Sends count plus 1 through the same modify request and
                            // reload-on-success path.
                            modifyShopCart(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getCartId(), (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodCount() + 1));
                        });
                        //****************选择框处理*******************
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                        // The box follows the server's checkStatus on every bind, where 1 means
                        // checked.
                        if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getCheckStatus() == 1) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        // A CheckBox has already flipped itself when this listener runs. In delete
                        // mode the box is forced back to checked and the item's check request is
                        // sent. In normal mode an out-of-stock item only shows a toast and sends
                        // nothing. After a successful request the reload rebinds the box from
                        // checkStatus.
                        checkBox.setOnClickListener(v -> {
                            if ((int) tvShopcartEdit.getTag() == ACTION_COMPLETE) {
                                CheckBox checkboxGoodGov = (CheckBox) holder.getView(R.id.cb_gov);
                                checkboxGoodGov.setEnabled(true);
                                checkboxGoodGov.setButtonDrawable(R.drawable.checkbox_selector);
                                checkboxGoodGov.setChecked(true);
                                setCheckStatus(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getCartId());
                            } else {
                                if (shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                    Toast.makeText(getActivity(), "您选择的商品该规格没有库存了", Toast.LENGTH_SHORT).show();
                                } else {
                                    setCheckStatus(shopCarBean.getData().get(groupIndex).getCartModelList().get(finalJ).getCartId());
                                }
                            }
                        });
                    }

                    @Override
                    public boolean isOpenAnimation() {
                        return false;
                    }
                };
                mAdapters.add(product_shopCart);
            }
        }
        //已经失效
        if (shopCarBean.getLose() != null) {
            // Expired items get a header row, one row each and a footer row with the clear action;
            // none of these are added when the expired list is empty.
            if (shopCarBean.getLose().getCartModelList().size() != 0) {
                GPHDelegateAdapter header_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mycart_lose_1, 1, MY_CART_LOSE_1_VIEW_TYPE);
                mAdapters.add(header_shopCart);
                for (int i = 0; i < shopCarBean.getLose().getCartModelList().size(); i++) {
                    int finalI = i;
                    GPHDelegateAdapter product_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mycart_lose, 1, MY_CART_LOSE_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            //**************插画****************
                            RoundCornersTransformation rbg = new RoundCornersTransformation(getContext(),
                                    (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()), 10), RoundCornersTransformation.CornerType.ALL);
                            if (shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg() != null) {
                                if (shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg().contains("http://") || shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg().contains("https://")) {
                                    GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov_lose), shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg(), rbg);
                                } else {
                                    GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov_lose), R.mipmap.img_placeholder, rbg);
                                }
                            } else {
                                GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_gov_lose), R.mipmap.img_placeholder, rbg);
                            }
                            // Expired rows show name and unit price only, with no flash-sale or
                            // new badges.
                            holder.setText(R.id.tv_desc_gov_lose, shopCarBean.getLose().getCartModelList().get(finalI).getGoodName());
                            holder.setText(R.id.tv_price_gov_lose, "￥ " + DoubleUtils.D2String(shopCarBean.getLose().getCartModelList().get(finalI).getGoodUnitPrice()));
                            //********规格的竖线处理成空格，去掉中括号***********
                            List<String> specs = new ArrayList<>();
                            for (int k = 0; k < shopCarBean.getLose().getCartModelList().get(finalI).getGoodSpec().size(); k++) {
                                specs.add(shopCarBean.getLose().getCartModelList().get(finalI).getGoodSpec().get(k).getSpecValue());
                            }
                            String Json = JsonUtil.list2JsonSerial(specs);
                            // Spec text is formatted as for valid rows: first character and last
                            // two dropped, quotes removed, commas turned into two spaces.
                            holder.setText(R.id.guige_lose, Json.substring(1, Json.length() - 2).replace("\"", "").replace(",", "  "));
                            // Expired rows hide the plus and minus buttons and only show the
                            // count.
                            holder.getView(R.id.iv_sub_shopcart_lose).setVisibility(View.GONE);
                            holder.getView(R.id.iv_add_shopcart_lose).setVisibility(View.GONE);
                            holder.setText(R.id.et_good_num_shopcart_lose, "" + shopCarBean.getLose().getCartModelList().get(finalI).getGoodCount());
                        }

                        @Override
                        public boolean isOpenAnimation() {
                            return false;
                        }
                    };
                    mAdapters.add(product_shopCart);
                }
                GPHDelegateAdapter footer_shopCart = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mycart_lose_2, 1, MY_CART_LOSE_2_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        //清空失效商品点击事件
                        holder.getView(R.id.rl_clear).setOnClickListener(view -> {
                            deleteUnusedShopCart();
                        });
                    }

                    @Override
                    public boolean isOpenAnimation() {
                        return false;
                    }
                };
                mAdapters.add(footer_shopCart);
            }
        }
    }

    private void bindRecommendTitle() {
        // A one-row title placed between the cart block and the recommend grid.
        GPHDelegateAdapter guessTitleAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_guess, 1, GUESS_VIEW_TYPE_SHOP);
        mAdapters.add(guessTitleAdapter);
    }

    private void loadMoreRecommend(final GoodRecommendBean goodRecommendBean) {
        // A page shorter than mLimit marks the end. With mLimit 20, a page of 12 items turns off
        // further load-more. This runs even for an empty page, before the early return below.
        if (goodRecommendBean.getData().size() < mLimit) {
            mRefreshLayout.setNoMoreData(true);
        }

        // Returning here also skips the mPage increment, so an empty page does not advance paging.
        // mAdapters is null only until the first initView.
        if (mAdapters == null || goodRecommendBean.getData().size() <= 0) {
            return;
        }

        // Two equal columns with 12 dp outer margins and no gaps; auto-expand is off, so a lone
        // last item is not stretched across its row.
        int parentMargin = (int) ViewHelper.INSTANCE.dip2px(getActivity(), 12);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(parentMargin, 0, parentMargin, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);// 控制子元素之间的垂直间距
        gridLayoutHelper.setHGap(0); // 控制子元素之间的水平间距
        gridLayoutHelper.setAutoExpand(false);//是否自动填充空白区域

        // The item count is this page's size and position indexes into this page only, so each
        // page becomes its own grid adapter after the earlier ones.
        GPHDelegateAdapter product_grid = new GPHDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // *************设置商品详情图的圆角*******************
                RoundCornersTransformation rbg = new RoundCornersTransformation(getActivity(),
                        (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()), 10), RoundCornersTransformation.CornerType.TOP);
                //商品详情图
                if (goodRecommendBean.getData().get(position).getPicImg() != null) {
                    if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                        GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_pro_detail), goodRecommendBean.getData().get(position).getPicImg(), rbg);
                    } else {
                        GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_pro_detail), R.mipmap.img_placeholder, rbg);
                    }
                } else {
                    GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_pro_detail), R.mipmap.img_placeholder, rbg);
                }
                //商品详情图---添加点击事件
                holder.getView(R.id.ll_menu_home_product).setOnClickListener(view -> {
                    // Opens the product detail with startActivity, not startActivityForResult, so
                    // returning from it does not trigger the reload in onActivityResult.
                    Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                    intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                    startActivity(intent);
                });
                //价格
                holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                //如果isFree==1，则标记为闪购，显示原价，和闪购价
                if (goodRecommendBean.getData().get(position).getIsFree() == 1) {
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getFreeMinPrice()));
                } else {
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.GONE);
                }
                //新品标识
                if (goodRecommendBean.getData().get(position).getIsNew() == 1) {
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.GONE);
                }
                ImageView ziying = holder.getView(R.id.ziying);
                // Self-operated goods show their own icon. Other goods show a star image for 1 to
                // 5 stars, while 0 hides the icon and shows the plain name. Both icon cases add a
                // 3-character transparent prefix to the title.
                if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                    //标题-------自营标
                    holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                    ziying.setBackgroundResource(R.mipmap.goods_icon_zi);
                    SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进缩" + goodRecommendBean.getData().get(position).getGoodName());
                    spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_menu_title_pro, spanStr);
                } else {
                    //标题---------5个星等级
                    int star = goodRecommendBean.getData().get(position).getStar();
                    switch (star) {
                        case 1:
                            //显示1颗星
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star1, holder);
                            break;
                        case 2:
                            //显示2颗星
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star2, holder);
                            break;
                        case 3:
                            //显示3颗星
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star3, holder);
                            break;
                        case 4:
                            //显示4颗星
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star4, holder);
                            break;
                        case 5:
                            //显示5颗星
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star5, holder);
                            break;
                        case 0:
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                            break;
                    }
                }
                //销量
                String salesVolume = goodRecommendBean.getData().get(position).getSalesVolume();
                // The sales figure arrives as a string and is parsed as an int; below 0 the label
                // is hidden, otherwise StringHelper formats it after the sales prefix.
                if (Integer.parseInt(salesVolume) < 0) {
                    //销量小于0不显示
                    holder.setVisible(R.id.tv_sellno, false);
                } else {
                    holder.setVisible(R.id.tv_sellno, true);
                    holder.setText(R.id.tv_sellno, "销量:" + StringHelper.INSTANCE.string2String(salesVolume));
                }
                //城市
                holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
            }
        };
        mAdapters.add(product_grid);
        // For a later page the delegate adapter must be given the grown list here; for page 1,
        // initView does this right after this method returns.
        if (mPage != 1) {
            delegateAdapter.setAdapters(mAdapters);
        }

        // After page 1 is appended mPage becomes 2, so the next load-more asks for page 2.
        mPage++;
    }

    private void setTitleBgRes(GoodRecommendBean.Data data, int starRes, BaseViewHolder holder) {
        // Shows the given star image as the icon's background and gives the title the same
        // 3-character transparent prefix used for self-operated goods.
        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
        holder.getView(R.id.ziying).setBackgroundResource(starRes);
        SpannableStringBuilder spanStr = new SpannableStringBuilder("缩进缩" + data.getGoodName());
        spanStr.setSpan(new ForegroundColorSpan(0X00000000), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_menu_title_pro, spanStr);
    }

    /**
     * 加载更多数据
     *
     * @param goodRecommendBean
     */
    private void loadMoreRecommendNew(final GoodRecommendBean goodRecommendBean) {
        // The end-of-list rule matches loadMoreRecommend: a page shorter than mLimit turns off
        // further load-more.
        if (goodRecommendBean.getData().size() < mLimit) {
            mRefreshLayout.setNoMoreData(true);
        }

        if (mAdapters == null || goodRecommendBean.getData().size() <= 0) {
            return;
        }

        // Page 1 starts the accumulated list over; later pages add to it.
        if (mPage == 1) {
            mRecommendGoods.clear();
        }
        mRecommendGoods.addAll(goodRecommendBean.getData());
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, 0);
        staggeredGridLayoutHelper.setMarginLeft((int) ViewHelper.INSTANCE.dip2px(getActivity(), (float) 10));
        staggeredGridLayoutHelper.setMarginRight((int) ViewHelper.INSTANCE.dip2px(getActivity(), (float) 10));
        // One adapter covers the whole accumulated list, so a later page replaces the last adapter
        // instead of adding another.
        final GPHDelegateAdapter recommendAdapter = new GPHDelegateAdapter(getActivity(), staggeredGridLayoutHelper, R.layout.item_shoppingcart_recommend_item, mRecommendGoods.size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {

            // Image side in pixels: half the screen width minus 22 dp. On a 1080 px wide screen at
            // density 3 that is 540 minus 66, which gives 474.
            private int mImgSize = ViewHelper.INSTANCE.getScreenWidth(getActivity()) / 2 - (int) ViewHelper.INSTANCE.dip2px(getActivity(), (float) 22);

            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                //设置图片高宽相等
                ImageView imageView = holder.getView(R.id.iv_pro_detail);
                ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
                // Sets the height to the width-derived size so the image comes out square in its
                // column.
                imageLayoutParams.height = mImgSize;
                imageView.setLayoutParams(imageLayoutParams);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // *************设置商品详情图的圆角*******************
                RoundCornersTransformation rbg = new RoundCornersTransformation(getContext(),
                        (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()), 10), RoundCornersTransformation.CornerType.TOP);
                //商品详情图
                ImageView imageView = holder.getView(R.id.iv_pro_detail);
                if (mRecommendGoods.get(position).getPicImg() != null) {
                    if (mRecommendGoods.get(position).getPicImg().contains("http://")) {
                        GlideHelper.INSTANCE.glide(getContext(), imageView, mRecommendGoods.get(position).getPicImg(), rbg);
                    } else {
                        GlideHelper.INSTANCE.glide(getContext(), imageView, R.mipmap.img_placeholder, rbg);
                    }
                } else {
                    GlideHelper.INSTANCE.glide(getContext(), imageView, R.mipmap.img_placeholder, rbg);
                }
                //商品详情图---添加点击事件
                holder.getView(R.id.ll_menu_home_product).setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                    intent.putExtra("goodId", mRecommendGoods.get(position).getGoodId());
                    // Unlike the grid, this detail opens for a result, so adding to the cart there
                    // triggers the reload in onActivityResult.
                    ShopCarFragment.this.startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                });
                //价格
                holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(mRecommendGoods.get(position).getMinPrice()));
                //如果isFree==1，则标记为闪购，显示原价，和闪购价
                if (mRecommendGoods.get(position).getIsFree() == 1) {
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(mRecommendGoods.get(position).getFreeMinPrice()));
                } else {
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.GONE);
                }
                //新品标识
                if (mRecommendGoods.get(position).getIsNew() == 1) {
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.GONE);
                }
                //标题---------5个星等级
                if (mRecommendGoods.get(position).getSelf() == 1) {
                    holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rb_home_category_list_item_star).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ziying).setVisibility(View.GONE);
                    int star = mRecommendGoods.get(position).getStar();
                    RatingBar starBar = holder.getView(R.id.rb_home_category_list_item_star);
                    starBar.setNumStars(star);
                    if (star != 0) {
                        holder.getView(R.id.rb_home_category_list_item_star).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.rb_home_category_list_item_star).setVisibility(View.GONE);
                    }
                }
                holder.setText(R.id.tv_menu_title_pro, mRecommendGoods.get(position).getGoodName());
                //销量
                String salesVolume = mRecommendGoods.get(position).getSalesVolume();
                if (Integer.parseInt(salesVolume) < 0) {
                    //销量小于0不显示
                    holder.setVisible(R.id.tv_sellno, false);
                } else {
                    holder.setText(R.id.tv_sellno, "销量:" + StringHelper.INSTANCE.string2String(salesVolume));
                }
                //城市
                holder.setText(R.id.tv_sellcity, mRecommendGoods.get(position).getCity());
            }
        };

        // Page 1 appends the adapter; a later page relies on the recommend adapter being last in
        // mAdapters and replaces it.
        if (mPage == 1) {
            mAdapters.add(recommendAdapter);
        } else {
            mAdapters.set(mAdapters.size() - 1, recommendAdapter);
        }
        if (mPage != 1) {
            delegateAdapter.setAdapters(mAdapters);
        }

        mPage++;
    }

    //*****************************************删除失效商品*******************************************
    private void deleteUnusedShopCart() {
        //****************准备数据********************
        lists = new ArrayList<>();
        // IDs are joined by stripping the brackets from the list's toString, so [7, 9] becomes 7,
        // 9 with the space after each comma kept; trim only affects the ends.
        for (int i = 0; i < shopCarBean.getLose().getCartModelList().size(); i++) {
            lists.add(shopCarBean.getLose().getCartModelList().get(i).getCartId());
        }
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "")).toString());
        requestParams.put("ids", lists.toString().substring(1, lists.toString().length() - 1).trim());
        HttpUtil.post("https://admin.mall.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                Log.e("DELETESHOPCART", responses);
                LoginYZMBean entity = gson.fromJson(responses, LoginYZMBean.class);
                if (null == entity) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (entity.getCode() != 0) {
                    pageLoadFailed(entity.getMsg());
                    return;
                }
                // On success the server message is shown, normal mode is restored and the whole
                // page reloads.
                showMsg(entity.getMsg());
                hideDelete();
                refreshShopCar();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    //*****************************************加减商品数量*******************************************
    private void modifyShopCart(int cartID, float goodCount) {
        //****************准备数据********************
        requestParams.put("cartId", cartID + "");
        // goodCount is a float, so the count is sent in float form, for example 3 becomes 3.0. No
        // token is put here; the shared params still hold the one the cart request put there.
        requestParams.put("buyNumber", goodCount + "");
        HttpUtil.post("https://admin.mall.example/mall-api/cart/modify", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                //修改总额
                tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                loginBean = gson.fromJson(responses, LoginYZMBean.class);
                if (null == loginBean) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (loginBean.getCode() != 0) {
                    pageLoadFailed(loginBean.getMsg());
                    return;
                }
                // Reloads the whole page without the header pull; no single row is updated.
                refreshShopCarItem(0);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    //*****************************************状态修改*******************************************
    //设置购物车商品状态
    private void setCheckStatus(final int cartID) {
        //****************准备数据********************
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "")).toString());
        // Sends only the cart ID; the item's new check state comes back with the reload on
        // success.
        requestParams.put("cartId", cartID + "");
        HttpUtil.post("https://admin.mall.example/mall-api/cart/setCheckStatus", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                LoginYZMBean entity = gson.fromJson(responses, LoginYZMBean.class);
                if (null == entity) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (entity.getCode() != 0) {
                    pageLoadFailed(entity.getMsg());
                    return;
                }
                refreshShopCar();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed check-status request is reported like the other requests.
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });

    }

    private void initListener() {
        // cb_all is not registered here; showDelete registers it when delete mode opens.
        btnCheckOut.setOnClickListener(this);
        tvShopcartEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);
        // The failure view acts as a retry button.
        vEmpty.setOnClickListener((view) -> this.refreshPage());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_checkout:
                //检查网络
                if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    showMsg(getString(R.string.str_no_network));
                    return;
                }
                // A null total or a total of 0 means nothing is selected, so checkout stops with a
                // prompt.
                if (totalAmountBean == null || totalAmountBean.getData() == 0) {
                    showMsg("请选择商品");
                    return;
                }
                //进入结算页
                Intent intentcheckout = new Intent(getActivity(), InputBillActivity.class);
                // The bill screen gets a marker of 1, the whole cart serialized as JSON and the
                // formatted total.
                intentcheckout.putExtra("shopCart", 1);
                intentcheckout.putExtra("showBean", JsonUtil.Object2Json(shopCarBean));
                intentcheckout.putExtra("moneybill", DoubleUtils.D2String(totalAmountBean.getData()));
                startActivity(intentcheckout);
                break;
            case R.id.tv_shopcart_edit:
                // Leaving delete mode clears the total text and reloads, which rebinds rows in
                // normal style and fetches a new total.
                if ((int) tvShopcartEdit.getTag() == ACTION_EDIT) {
                    showDelete();
                } else {
                    tvShopcartTotal.setText("");
                    hideDelete();
                    this.refreshShopCar();

                }
                break;
            case R.id.btn_delete:
                deleteShopCart();
                break;
            case R.id.checkbox_all:
                // A CheckBox flips before its click listener runs, so isChecked is the new state:
                // checked sends set-all and unchecked sends cancel-all.
                if (checkboxAll.isChecked()) {
                    requestCheck("/cart/setAllCheckStatus");
                } else {
                    requestCheck("/cart/cancelAllCheckStatus");
                }
                break;
            case R.id.cb_all:
                // Same rule for the delete-bar box, which only receives clicks once showDelete has
                // registered it.
                if (cbAll.isChecked()) {
                    requestCheck("/cart/setAllCheckStatus");
                } else {
                    requestCheck("/cart/cancelAllCheckStatus");
                }
                break;
        }
    }

    private void requestCheck(String url) {
        // The waiting layer shown here is closed by pageLoadSucceed at the end of the reload, or
        // by pageLoadFailed on any failure along the way.
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "")).toString());
        // The path argument is appended to the API base, so the same handler serves both set-all
        // and cancel-all.
        HttpUtil.post("https://admin.mall.example/mall-api" + url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                LoginYZMBean entity = gson.fromJson(responses, LoginYZMBean.class);
                if (null == entity) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (entity.getCode() != 0) {
                    pageLoadFailed(entity.getMsg());
                    return;
                }
                refreshShopCarItem(0);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    //*****************************************删除选中商品*******************************************
    private void deleteShopCart() {
        //****************准备数据********************
        list = new ArrayList<>();
        // Only valid groups are scanned, and checked means checkStatus 1. Items 12 (checked), 15
        // (unchecked) and 18 (checked) give [12, 18], sent as 12, 18.
        List<ShopCarBean.Data> data = shopCarBean.getData();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getCartModelList().size(); j++) {
                if (data.get(i).getCartModelList().get(j).getCheckStatus() == 1) {
                    list.add(data.get(i).getCartModelList().get(j).getCartId());
                }
            }
        }
        // With nothing checked a prompt is shown and no request is sent.
        if (list.size() == 0) {
            showMsg("请选择商品");
            return;
        }
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token", "")).toString());
        requestParams.put("ids", list.toString().substring(1, list.toString().length() - 1));
        HttpUtil.post("https://admin.mall.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responses) {
                super.onSuccess(statusCode, responses);
                if (responses.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }
                Log.e("DELETESHOPCART", responses);
                LoginYZMBean entity = gson.fromJson(responses, LoginYZMBean.class);
                if (null == entity) {
                    pageLoadFailed(getErrorMsg(responses));
                    return;
                }
                if (entity.getCode() != 0) {
                    pageLoadFailed(entity.getMsg());
                    return;
                }
                showMsg(entity.getMsg());
                hideDelete();
                refreshShopCar();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    /**
     * 进入编辑状态，显示删除栏
     */
    private void showDelete() {
        // The delete-bar box copies the normal box's state before the normal box is cleared, so
        // delete mode starts with the same selection shown.
        DELETESTATUS = true;
        tvShopcartEdit.setText("完成");
        tvShopcartEdit.setTag(ACTION_COMPLETE);
        if (checkboxAll.isChecked()) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
        // The delete-bar box gets its click listener here, so it only reacts once delete mode has
        // opened.
        cbAll.setOnClickListener(this);
        checkboxAll.setChecked(false);
        llDelete.setVisibility(View.VISIBLE);
        llCheckAll.setVisibility(View.GONE);
    }

    /**
     * 恢复正常状态，隐藏删除栏
     */
    private void hideDelete() {
        // Neither checkbox is touched here; the next reload sets them from the cart.
        DELETESTATUS = false;
        tvShopcartEdit.setText("编辑");
        tvShopcartEdit.setTag(ACTION_EDIT);
        llDelete.setVisibility(View.GONE);
        llCheckAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any waiting layer and the refresh header so neither stays on screen while the
        // fragment is paused.
        if (WaitingLayerUtils.INSTANCE.isShowing()) {
            WaitingLayerUtils.INSTANCE.waitingDismiss();
        }

        mRefreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // view is null before the first onCreateView, so early visibility calls do nothing. After
        // that, each time the fragment becomes visible the cart reloads without the header pull.
        if (view != null) {
            if (isVisibleToUser) {
                refreshShopCar();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the cart as it is.
        if (requestCode == REQUEST_PRODUCT_CODE && resultCode == SpecDialog.RESULT_ADD_TO_CART) {
            refreshShopCar();
        }
    }
    //*****************************************刷新购物车*******************************************

    //刷新购物车item
    private void refreshShopCarItem(int position) {
        // Reloads the whole page in the same way as refreshShopCar, without the header pull.
        hasNoRefreshAnimation = true;
        refreshPage();
    }

    //刷新购物车数据
    private void refreshShopCar() {
        // Reloads the whole recommend, cart and total chain without the header pull.
        hasNoRefreshAnimation = true;
        refreshPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that bindData registered, so it stops receiving broadcasts once
        // the view is gone.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        // The cached root is removed from its parent so a later onCreateView can return it and
        // attach it to a new container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
