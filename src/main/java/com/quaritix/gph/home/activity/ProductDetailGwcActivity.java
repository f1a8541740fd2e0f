/*
 * Runs a shopping-cart screen that rebuilds itself from the server on every resume. It first
 * fetches a page of recommended goods and then the cart, and fetches the server-computed total
 * alongside the cart. From these it builds a RecyclerView out of many small vlayout sub-adapters:
 * shop headers, cart rows, invalid-goods rows, a guess header and a recommendation grid. Quantity,
 * selection and delete actions post to the server and then reload through showData or getData;
 * none of them edits the list in place. All requests share one RequestParams instance and one Gson
 * parser, and each success handler starts the next step, so getData must run after showData has
 * stored goodRecommendBean. Pulling up appends further recommendation pages after the list built
 * last.
 */
package com.quaritix.gph.home.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.shopcar.bean.ShopCarBean;
import com.quaritix.gph.shopcar.bean.TotalAmountBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener for the checkout and delete buttons, the edit toggle,
 * both select-all boxes and the back area. The ButterKnife-bound views are usable only after
 * ButterKnife.bind has run in onCreate.
 */
public class ProductDetailGwcActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These values are stored as the tag of tvShopcartEdit. ACTION_EDIT is the normal mode with
     * the checkout bar, and ACTION_COMPLETE is the delete mode. Row binding and the checkbox click
     * handler read the tag to choose their styling and behaviour.
     */
    private static final int ACTION_EDIT = 0;
    private static final int ACTION_COMPLETE = 1;
    /**
     * One Gson instance parses every response body on this screen into the bean class that fits
     * that endpoint.
     */
    private Gson gson = new Gson();
    private SPUtil spUtil = new SPUtil();
    @BindView(R.id.tv_shopcart_edit)
    TextView tvShopcartEdit;
    @BindView(R.id.btn_collection)
    Button btnCollection;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private DelegateAdapter delegateAdapter;
    /**
     * These are view-type ids given to each BaseDelegateAdapter. The DelegateAdapter is built with
     * consistent item types, so sub-adapters with equal ids share recycled holders, and each
     * layout therefore needs its own value. Value 0 is also the type whose pool size initEmptyData
     * and initAdapter cap.
     */
    private int SHOP_CART_VIEW_TYPE = 0;
    @BindView(R.id.btn_check_out)
    Button btnCheckOut;
    @BindView(R.id.checkbox_all)
    CheckBox checkboxAll;
    @BindView(R.id.tv_shopcart_total)
    TextView tvShopcartTotal;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;
    @BindView(R.id.ll_check_all)
    LinearLayout llCheckAll;
    private double totalMoney = 0;
    /**
     * Holds the last successful myCart response from getData. deleteShopCart, deleteUnusedShopCart
     * and checkout read it, so those actions depend on a cart having loaded first.
     */
    private ShopCarBean shopCarBean;
    /**
     * One instance is shared by every request. Keys put for one call (token, page, limit, cartId,
     * buyNumber, ids) stay and are sent again with later calls unless overwritten or removed. This
     * is why modifyShopCart can send without putting a token itself.
     */
    private RequestParams requestParams;
    private LoginYZMBean loginBean;
    /**
     * Filled by deleteShopCart with the cart ids of the selected items; lists below is filled by
     * deleteUnusedShopCart with every invalid item's id.
     */
    private ArrayList<Integer> list;
    private ArrayList<Integer> lists;
    /**
     * Holds the latest cart total from the server. Checkout proceeds only when its data is
     * non-zero, and modifyShopCart puts its value back on screen when the server rejects a
     * quantity change.
     */
    private TotalAmountBean totalAmountBean;
    private int SHOP_CART_VIEW_TYPE_EMPTY = 2;
    private int PRODUCT_VIEW_TYPE_SHOP = 3;
    private int GUESS_VIEW_TYPE_SHOP = 4;
    /**
     * Ordered sub-adapters handed to delegateAdapter, in screen order. initEmptyData and
     * initAdapter replace it with a new list, and loadMoreRecommand appends one grid per extra
     * page.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Next recommendation page to request. onResume and showData set it to 1, each load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    private int limit = 10;
    private int GUESS_U_LIKE_PRODUCT_VIEW_TYPE = 5;
    private int MY_CART_ALL_VIEW_TYPE = 6;
    private boolean isLlChecked = false;
    private int MY_CART_LOSE_VIEW_TYPE = 7;
    private int MY_CART_LOSE_1_VIEW_TYPE = 8;
    private int MY_CART_LOSE_2_VIEW_TYPE = 9;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private float density;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding finds the annotated
        // views by id in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_gwc_activity);
        ButterKnife.bind(this);
        //空界面的沉浸式透明色
        StatusBarUtil.setImgTransparent(this);
        // The shared params exist before any request is made. Data loading itself starts in
        // onResume, which runs after onCreate, not here.
        requestParams = new RequestParams();
        initSwipe();
    }

    private void initSwipe() {
        // Only load-more does work here; the refresh callback is empty, so a pull-down does not
        // reload the cart.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request so that the next page is requested,
                // and initsRecommend decrements it on failure. For example, after the first page,
                // page is 1; a pull makes it 2, a failed request sets it back to 1, and the next
                // pull asks for page 2 again.
                page++;
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Holds the first-page recommendation response from showData, which initEmptyData and
     * initAdapter read to build the first grid. Load-more pages are parsed into local beans and
     * never replace this field.
     */
    private GoodRecommendBean goodRecommendBean;

    /**
     * 加载更多->商品推荐
     */
    private void initsRecommend(int page, int limit) {

        // An empty stored token selects the anonymous recommendation endpoint. Any other token
        // selects the logged-in endpoint, which also receives the token.
        if (SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").equals("")) {

            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            // channelId is removed from the shared params before each recommendation request, so
            // none is sent with it.
            requestParams.remove("channelId");
            HttpUtil.get("https://admin.shop.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean bean = gson.fromJson(content, GoodRecommendBean.class);
                        // Code 0 marks success. Any other code stops the load-more footer, undoes
                        // the page increment and shows the server's message.
                        if (bean != null && bean.getCode() == 0) {

                            // The footer is finished before the rows are added, whether or not the
                            // page brought any data.
                            mRefreshLayout.finishLoadMore();
                            if (bean.getData() != null) {

                                loadMoreRecommand(bean);

                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            // Rolling back keeps the page counter equal to the last page that
                            // actually loaded, so the next pull requests the failed page again.
                            ProductDetailGwcActivity.this.page--;
                            Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A transport failure is handled like a rejected response: the footer stops
                    // and the page counter goes back by one, but no toast is shown.
                    mRefreshLayout.finishLoadMore();
                    ProductDetailGwcActivity.this.page--;
                }
            });
        } else {
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            // The token is put only in this branch, and it stays in the shared params for every
            // later request.
            requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
            HttpUtil.get("https://admin.shop.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean bean = gson.fromJson(content, GoodRecommendBean.class);
                        if (bean != null && bean.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();
                            if (bean.getData() != null) {
                                // Both branches pass the bean on; loadMoreRecommand checks for
                                // null data itself before adding anything.
                                loadMoreRecommand(bean);
                            } else {

                                loadMoreRecommand(bean);
                            }
                        } else {

                            mRefreshLayout.finishLoadMore();
                            ProductDetailGwcActivity.this.page--;
                            Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    ProductDetailGwcActivity.this.page--;
                }
            });

        }


    }

    /**
     * 加载更多
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        // Builds one extra two-column grid for this page and appends it after everything already
        // in mAdapters, so each pull adds a separate grid instead of growing an existing one. If
        // data is null, nothing is appended but setAdapters still runs with the current list.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            GridLayoutHelper productLayoutHelper = new GridLayoutHelper(2);
            // Load-more grids have side margins of 10 and round all four image corners, unlike the
            // first grid, which has no margins and rounds only the top corners. The separate view
            // type GUESS_U_LIKE_PRODUCT_VIEW_TYPE keeps these holders apart from the first grid's.
            productLayoutHelper.setMargin(10, 0, 10, 0);
            productLayoutHelper.setPadding(0, 0, 0, 0);
            productLayoutHelper.setVGap(0);
            productLayoutHelper.setHGap(0);
            productLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            productLayoutHelper.setAutoExpand(false);

            // The item count is this page's list size, so each bound position indexes one good in
            // this page's bean. The adapter captures that bean rather than the goodRecommendBean
            // field.
            BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, productLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    // The corner radius is 10 dp turned into pixels by dip2px; for example, it is
                    // 30 px at density 3.0.
                    RoundCornersTransformation transformationProudct = new RoundCornersTransformation(ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                    Glide.with(ProductDetailGwcActivity.this).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(transformationProudct).into((ImageView) holder.getView(R.id.iv_pro_detail));
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen starts only when ClickUtils.isFastClick() returns
                            // true, and it receives the good's id as its only extra.
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(ProductDetailGwcActivity.this, ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }

                        }
                    });
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));

                    ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                    // Badge rules: self == 1 shows the goods_icon_zi badge. Otherwise, star == 0
                    // shows no badge and the plain name, and any other star value shows the
                    // merchant badge. Whenever a badge is visible, a prefix before the name is
                    // painted transparent, so the visible name starts after a blank gap.
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        // The span 0..3 covers exactly the three-character prefix, so only that
                        // prefix turns transparent and the name keeps its normal colour.
                        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span 0..4 covers the four-character prefix, which gives a wider
                            // blank gap than the self-badge case.
                            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                        }
                    }

                    // The sales label is the fixed prefix followed by the raw salesVolume value;
                    // the city goes to its own view.
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(productAdapter);
        }


        // setAdapters receives the whole list again, so the delegate recomputes its layout ranges
        // and the appended grid shows at the end.
        delegateAdapter.setAdapters(mAdapters);
    }


    /**
     * Called from onResume. It registers the listeners, forces normal mode with the checkout bar,
     * and starts the request chain. hideDelete at the end also hides the delete bar, which the
     * lines above leave as they are.
     */
    private void initData(int page, int limit) {
        initListener();
        tvShopcartEdit.setTag(ACTION_EDIT);
        tvShopcartEdit.setText("编辑");
        llCheckAll.setVisibility(View.VISIBLE);
        showData(page, limit);
        hideDelete();
    }

    /**
     * First step of the reload chain that runs after every successful cart change. It fetches
     * recommendation page one into goodRecommendBean and then calls getData. Both select-all boxes
     * are ticked here, and initAdapter unticks them if any cart item is unselected.
     */
    private void showData(int page, int limit) {
        // Storing the page here makes later load-more requests count on from the page just shown;
        // every caller passes 1.
        this.page = page;
        checkboxAll.setChecked(true);
        cbAll.setChecked(true);
        if (SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").equals("")) {

            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            HttpUtil.get("https://admin.shop.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        // The response is stored in the field rather than a local, because the
                        // list builders reached through getData read it later.
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // getData runs whether data is null or not; the builders then leave
                            // out the grid when data is null.
                            if (goodRecommendBean.getData() != null) {

                                getData();

                            } else {
                                getData();

                            }
                        } else {
                            // When the recommendation request returns a non-zero code, getData is
                            // not called, so the cart is not refreshed in that case.
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                }
            });
        } else {
            // The token goes into the shared params before the logged-in endpoint is called; the
            // order of the puts does not matter.
            requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            HttpUtil.get("https://admin.shop.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                getData();
                            } else {
                                getData();
                            }
                        } else {
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
    }

    /**
     * 购物车数据
     */
    private void getData() {
        // Reaching this point without a token starts the login screen; the current list stays on
        // screen and no cart request is made.
        totalMoney = 0;
        if (SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").equals("")) {
            startActivity(new Intent(ProductDetailGwcActivity.this, LoginYZMActivity.class));
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
            // The shared params still hold the page and limit from showData, and they go out with
            // this cart request too.
            HttpUtil.get("https://admin.shop.example/mall-api/cart/myCart", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        shopCarBean = gson.fromJson(content, ShopCarBean.class);
                        if (shopCarBean != null && shopCarBean.getCode() == 0) {
                            tvShopcartEdit.setVisibility(View.VISIBLE);
                            // The cart counts as empty only when there are no shop groups and the
                            // invalid-goods group is missing or has no items. For example, zero
                            // groups with two invalid items still builds the full list.
                            if (shopCarBean.getData().size() == 0 && (shopCarBean.getLose() == null || shopCarBean.getLose().getCartModelList().size() == 0)) {
                                // The total request runs alongside the list building, and its
                                // result only touches tvShopcartTotal, so swapping these calls
                                // does not change the outcome.
                                initEmptyData();
                                initTotalAmount();
                            } else {
                                initTotalAmount();
                                initAdapter(shopCarBean);

                            }

                        } else {
                            // On a non-zero code, the server's message is shown and the edit
                            // toggle is hidden, so delete mode cannot be entered until a later
                            // load succeeds.
                            Toast.makeText(ProductDetailGwcActivity.this, shopCarBean.getMsg(), Toast.LENGTH_SHORT).show();
                            tvShopcartEdit.setVisibility(View.GONE);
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
     * Fetches the total of the selected items as computed by the server and shows it after a
     * currency sign. Checkout later reads the same bean.
     */
    private void initTotalAmount() {
        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());

        HttpUtil.get("https://admin.shop.example/mall-api/cart/getCartTotalAmount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {

                    totalAmountBean = gson.fromJson(content, TotalAmountBean.class);
                    if (totalAmountBean != null && totalAmountBean.getCode() == 0) {
                        tvShopcartTotal.setText("");
                        tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                    } else {

                        Toast.makeText(ProductDetailGwcActivity.this, totalAmountBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 空数据
     */
    private void initEmptyData() {
        // With no items there is nothing to edit, so the edit toggle is hidden even though getData
        // had just shown it.
        tvShopcartEdit.setVisibility(View.GONE);
        // A fresh list, layout manager, pool and DelegateAdapter replace whatever the previous
        // load attached, so no sub-adapters from the old list remain.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        // Recycling children on detach lets the layout manager release its rows when the
        // RecyclerView is detached.
        virtualLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the pool for view type 0, the value of SHOP_CART_VIEW_TYPE, at 3 holders; no row
        // added below uses that type.
        viewPool.setMaxRecycledViews(0, 3);
        // Passing true makes sub-adapters with equal view-type ids share holders, which is why
        // each BaseDelegateAdapter here gets a distinct id.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Screen order follows list order: the empty-cart placeholder, the guess header, and then
        // the recommendation grid if page one loaded.
        BaseDelegateAdapter cartEmptyAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.item_shop_cart_empty, 1, SHOP_CART_VIEW_TYPE_EMPTY) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(cartEmptyAdapter);

        BaseDelegateAdapter guessAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_guess, 1, GUESS_VIEW_TYPE_SHOP) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // The guess header image gets a click listener whose body does nothing.
                holder.getView(R.id.iv_guess).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };
        mAdapters.add(guessAdapter);
        // The grid is added only when the last showData response had code 0 and non-null data;
        // otherwise the empty screen ends at the guess header.
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            GridLayoutHelper productLayoutHelper = new GridLayoutHelper(2);
            // The first-page grid has no side margins and uses PRODUCT_VIEW_TYPE_SHOP, so its
            // holders are kept apart from the load-more grids.
            productLayoutHelper.setMargin(0, 0, 0, 0);
            productLayoutHelper.setPadding(0, 0, 0, 0);
            productLayoutHelper.setVGap(0);
            productLayoutHelper.setHGap(0);
            productLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            productLayoutHelper.setAutoExpand(false);

            BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, productLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);

                    // Only the top corners are rounded here, while load-more pages round all four.
                    RoundCornersTransformation transformationProudct = new RoundCornersTransformation(
                            ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);

                    Glide.with(ProductDetailGwcActivity.this).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(transformationProudct).into((ImageView) holder.getView(R.id.iv_pro_detail));
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(ProductDetailGwcActivity.this, ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));

                    ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                    // Binding uses the same badge and transparent-prefix rules as
                    // loadMoreRecommand, but it reads the goodRecommendBean field at bind time. A
                    // later showData that replaces the field therefore changes what rebound rows
                    // show.
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                        }
                    }
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(productAdapter);
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Builds the non-empty cart list in screen order. Each shop contributes a header and then one
     * row per cart item. If there are invalid goods, their header, rows and clear footer follow.
     * The guess header and the first recommendation grid come last. Every row is its own one-item
     * sub-adapter, so each bound position is 0, and a row finds its data through the captured
     * indexes.
     */
    private void initAdapter(final ShopCarBean shopCarBean) {

        mAdapters = new LinkedList<>();
        mAdapters.clear();

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Allows up to 5 holders of type 0, the cart-row type shared by every item row, to be kept
        // for reuse.
        viewPool.setMaxRecycledViews(0, 5);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        totalMoney = 0;

        // For example, two shops holding 2 items and 1 item produce a header, row, row, header,
        // row: five sub-adapters before the invalid section.
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
            final int finalI1 = i;
            BaseDelegateAdapter shopHeaderAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                    R.layout.vlayout_mycart_all, 1, MY_CART_ALL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                    holder.setText(R.id.tv_mycart_shopname, shopCarBean.getData().get(finalI1).getAdmartName());

                }
            };
            mAdapters.add(shopHeaderAdapter);

            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {
                // Any item with checkStatus 0 unticks both select-all boxes that showData ticked.
                // The boxes therefore stay ticked only when every item in every shop has a
                // non-zero status; for statuses 1, 1, 0, the third item unticks them.
                if (shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus() == 0) {
                    isLlChecked = true;
                    checkboxAll.setChecked(false);
                    cbAll.setChecked(false);
                }

                // Copies of the loop indexes are needed because the anonymous adapter's callbacks
                // run later and may capture only effectively final locals.
                final int finalJ = j;
                final int finalI = i;

                BaseDelegateAdapter shopAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.item_shop_cart, 1, SHOP_CART_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        holder.getView(R.id.ll_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(ProductDetailGwcActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });
                        RoundCornersTransformation transformation = new RoundCornersTransformation(
                                ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodImg() != null) {
                            if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodImg().contains("http://") || shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodImg().contains("https://")) {
                                Glide.with(ProductDetailGwcActivity.this).load(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_gov));

                            } else {
                                Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov));
                            }
                        } else {
                            Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov));
                        }
                        // The mode is read at bind time, so rows bound after the edit toggle
                        // changes follow the new mode.
                        int tag = (int) tvShopcartEdit.getTag();
                        // In normal mode, an item with goodStock 0 shows the no-stock mark, grey
                        // name and spec, a pale price, grey count and the checkbox_selectors
                        // drawable. An item in stock gets the regular colours and the
                        // checkbox_selector drawable.
                        if (tag == ACTION_EDIT) {
                            if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() == 0) {

                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                                checkBox.setEnabled(true);
                                checkBox.setButtonDrawable(R.drawable.checkbox_selectors);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                                checkBox.setEnabled(true);
                                checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));

                            }
                        } else if (tag == ACTION_COMPLETE) {
                            if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                                checkBox.setEnabled(true);
                                checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                                checkBox.setEnabled(true);
                                checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);
                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));

                            }
                        }

                        // The price shown is the unit price formatted by DoubleUtils.D2String
                        // after a currency sign; no per-row subtotal is computed.
                        holder.setText(R.id.tv_desc_gov,
                                shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodName());
                        holder.setText(R.id.tv_price_gov,
                                "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodUnitPrice()));
                        // The spec values of the item are collected in order and serialized to one
                        // string through JsonUtil.
                        List<String> stringList = new ArrayList<>();
                        for (int a = 0; a < shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodSpec().size(); a++) {
                            stringList.add(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodSpec().get(a).getSpecValue());
                        }
                        String s = JsonUtil.list2JsonSerial(stringList);
                        // The spec text keeps the characters from index 1 up to two before the end
                        // of the serialized string, removes every double quote and turns each
                        // comma into two spaces.
                        holder.setText(R.id.guige, s.substring(1, s.length() - 2).replace("\"", "").replace(",", "  "));
                        holder.setText(R.id.et_good_num_shopcart,
                                shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodCount() + "");
                        // The shortage notice appears only when the count exceeds the stock and
                        // the stock is non-zero. For example, count 5 and stock 3 show a notice
                        // naming 3, while stock 0 is left to the no-stock styling above.
                        if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodCount() > shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() &&
                                shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() != 0) {
                            holder.getView(R.id.tv_kc_notice).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_kc_notice,
                                    "库存不足,仅剩" + shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() + "件");
                        } else {
                            holder.getView(R.id.tv_kc_notice).setVisibility(View.GONE);
                        }
                        holder.getView(R.id.iv_sub_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A count of 1 is the floor: the minus button then only shows a
                                // toast and sends no request.
                                if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodCount() == 1) {
                                    Toast.makeText(ProductDetailGwcActivity.this, "不能再减啦", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The new count is sent to the server, and the row changes
                                    // only after modifyShopCart's success triggers the reload.
                                    modifyShopCart(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getCartId(),
                                            shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodCount() - 1);
                                }
                            }
                        });
                        holder.getView(R.id.iv_add_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No upper limit is checked here; if the server rejects the new
                                // count, modifyShopCart shows its message and restores the old
                                // total.
                                modifyShopCart(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getCartId(), shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodCount() + 1);
                            }
                        });
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                        // The checkbox mirrors the server's checkStatus: 1 ticks it and any other
                        // value clears it.
                        if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getCheckStatus() == 1) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In delete mode, a tap ticks the box locally and sends
                                // setCheckStatus whatever the stock. In normal mode, out-of-stock
                                // items only show a toast, and other items send setCheckStatus. In
                                // either case, a successful reply reloads the list, which redraws
                                // the box from the status the server returns.
                                if ((int) tvShopcartEdit.getTag() == ACTION_COMPLETE) {
                                    CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_gov);
                                    checkBox.setEnabled(true);
                                    checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                                    checkBox.setChecked(true);
                                    setCheckStatus(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getCartId());
                                } else {
                                    if (shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                        Toast.makeText(ProductDetailGwcActivity.this, "您选择的商品该规格没有库存了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The tap uses the row's cart id captured at build time,
                                        // not the adapter position, because every row adapter
                                        // holds a single item at position 0.
                                        totalMoney = 0;
                                        setCheckStatus(shopCarBean.getData().get(finalI).getCartModelList().get(finalJ).getCartId());
                                    }
                                }
                            }
                        });
                    }
                };
                mAdapters.add(shopAdapter);

            }
        }

        // The invalid-goods section is built only when the lose group exists and has items, the
        // same test getData uses when deciding between the empty and full lists.
        if (shopCarBean.getLose() != null && shopCarBean.getLose().getCartModelList().size() != 0) {
            BaseDelegateAdapter shopHeaderAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                    R.layout.vlayout_mycart_lose_1, 1, MY_CART_LOSE_1_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);


                }
            };
            mAdapters.add(shopHeaderAdapter);
            for (int i = 0; i < shopCarBean.getLose().getCartModelList().size(); i++) {

                final int finalI = i;
                // Invalid rows show image, name, unit price, spec text and count, and they have no
                // click, quantity or checkbox handlers.
                BaseDelegateAdapter shopAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                        R.layout.vlayout_mycart_lose, 1, MY_CART_LOSE_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        RoundCornersTransformation transformation = new RoundCornersTransformation(
                                ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg() != null) {
                            if (shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg().contains("http://")) {
                                Glide.with(ProductDetailGwcActivity.this).load(shopCarBean.getLose().getCartModelList().get(finalI).getGoodImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_gov_lose));

                            } else {
                                Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov_lose));
                            }
                        } else {
                            Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov_lose));
                        }

                        holder.setText(R.id.tv_desc_gov_lose,
                                shopCarBean.getLose().getCartModelList().get(finalI).getGoodName());
                        holder.setText(R.id.tv_price_gov_lose,
                                "￥ " + DoubleUtils.D2String(shopCarBean.getLose().getCartModelList().get(finalI).getGoodUnitPrice()));
                        List<String> stringList = new ArrayList<>();
                        for (int a = 0; a < shopCarBean.getLose().getCartModelList().get(finalI).getGoodSpec().size(); a++) {
                            stringList.add(shopCarBean.getLose().getCartModelList().get(finalI).getGoodSpec().get(a).getSpecValue());
                        }
                        String s = JsonUtil.list2JsonSerial(stringList);
                        // The spec text uses the same trimming, quote removal and comma
                        // replacement as the regular cart rows.
                        holder.setText(R.id.guige_lose, s.substring(1, s.length() - 2).replace("\"", "").replace(",", "  "));
                        holder.setText(R.id.et_good_num_shopcart_lose,
                                shopCarBean.getLose().getCartModelList().get(finalI).getGoodCount() + "");
                    }
                };
                mAdapters.add(shopAdapter);

            }
            // This footer follows the invalid rows, and its rl_clear view calls
            // deleteUnusedShopCart to remove all of those items with one request.
            BaseDelegateAdapter shopHeaderAdapter_2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                    R.layout.vlayout_mycart_lose_2, 1, MY_CART_LOSE_2_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                    holder.getView(R.id.rl_clear).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteUnusedShopCart();
                        }
                    });
                }
            };
            mAdapters.add(shopHeaderAdapter_2);
        }

        // After the cart sections, the same guess header as in the empty layout is added, again
        // with a click listener whose body does nothing.
        BaseDelegateAdapter guessAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_guess, 1, GUESS_VIEW_TYPE_SHOP) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getView(R.id.iv_guess).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        mAdapters.add(guessAdapter);

        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            GridLayoutHelper productLayoutHelper = new GridLayoutHelper(2);
            productLayoutHelper.setMargin(0, 0, 0, 0);
            productLayoutHelper.setPadding(0, 0, 0, 0);
            productLayoutHelper.setVGap(0);
            productLayoutHelper.setHGap(0);
            productLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            productLayoutHelper.setAutoExpand(false);

            BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(this, productLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);

                    RoundCornersTransformation transformationProudct = new RoundCornersTransformation(
                            ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.TOP);

                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {
                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://")) {
                            Glide.with(ProductDetailGwcActivity.this).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(transformationProudct).into((ImageView) holder.getView(R.id.iv_pro_detail));

                        } else {
                            Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                    } else {
                        Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));
                    }
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(ProductDetailGwcActivity.this, ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));

                    ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, spannableStringBuilder);
                        }
                    }
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(productAdapter);
        }

        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * 清除失效商品
     */
    private void deleteUnusedShopCart() {

        // Collects the id of every invalid item and sends them as one ids value.
        // ArrayList.toString gives "[3, 7, 9]", and dropping the first and last characters gives
        // "3, 7, 9". This path starts only from the footer, which exists only while the lose group
        // has items.
        lists = new ArrayList<>();
        for (int m = 0; m < shopCarBean.getLose().getCartModelList().size(); m++) {
            lists.add(shopCarBean.getLose().getCartModelList().get(m).getCartId());
        }
        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
        requestParams.put("ids", lists.toString().substring(1, lists.toString().length() - 1));

        HttpUtil.post("https://admin.shop.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        // On success, the message is shown, normal mode is restored and the cart
                        // is refetched through getData, which keeps the recommendations already
                        // loaded.
                        Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        hideDelete();
                        getData();
                    } else {
                        // A non-zero code only shows the server's message; the list stays as it
                        // was.
                        Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 修改购物车数量
     */
    private void modifyShopCart(int cartId, int buyNumber) {

        // The total is blanked while the change is pending. Success reloads everything from page
        // 1, and a rejection writes back the last known total from totalAmountBean.
        totalMoney = 0;
        tvShopcartTotal.setText("");
        // cartId and buyNumber go into the shared params, and the token is the one an earlier call
        // left there.
        requestParams.put("cartId", cartId + "");
        requestParams.put("buyNumber", buyNumber + "");
        HttpUtil.post("https://admin.shop.example/mall-api/cart/modify", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    loginBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginBean != null && loginBean.getCode() == 0) {
                        showData(1, limit);
                    } else {
                        // Restoring from totalAmountBean shows the total from the last successful
                        // getCartTotalAmount, because the rejected change did not alter the cart.
                        tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                        Toast.makeText(ProductDetailGwcActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 切换单个商品的选中状态
     */
    private void setCheckStatus(int cartId) {
        // Only the cart id is sent, with no target state; the item's new state is read back
        // through the reload that follows success.
        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
        requestParams.put("cartId", cartId + "");
        HttpUtil.post("https://admin.shop.example/mall-api/cart/setCheckStatus", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {

                    LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {

                        // The reload starts from recommendation page 1, resets the page counter,
                        // and then rebuilds the cart so the checkbox, select-all boxes and total
                        // match the server.
                        showData(1, limit);

                    } else {

                        Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * cb_all is not registered here. showDelete registers it when delete mode opens, so its case
     * in onClick can run only after that.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initListener() {
        btnCheckOut.setOnClickListener(this);
        tvShopcartEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_out:

                if (ClickUtils.isFastClick()) {
                    // Checkout needs a loaded, non-zero total. The cart bean goes along serialized
                    // as JSON, the total as a formatted string, and shopCart is set to 1.
                    if (totalAmountBean != null && totalAmountBean.getData() != 0) {
                        Intent intent = new Intent(this, InputBillActivity.class);
                        intent.putExtra("shopCart", 1);
                        intent.putExtra("showBean", JsonUtil.Object2Json(shopCarBean));
                        intent.putExtra("moneybill", DoubleUtils.D2String(totalAmountBean.getData()));
                        startActivity(intent);
                    } else {
                        // A missing or zero total shows the prompt to choose goods instead of
                        // opening the bill screen.
                        Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_shopcart_edit:
                // The tag decides the direction of the toggle. Leaving delete mode blanks the
                // total, restores normal mode and reloads from page 1, so the rows are bound again
                // with normal-mode styling.
                if ((int) tvShopcartEdit.getTag() == ACTION_EDIT) {

                    showDelete();
                } else {
                    totalMoney = 0;
                    tvShopcartTotal.setText("");
                    hideDelete();
                    showData(1, limit);
                }
                break;
            case R.id.btn_delete:
                deleteShopCart();
                break;
            case R.id.cb_all:
                // isChecked already reflects the tap, so a newly ticked box selects every item and
                // an unticked box clears every item, both through a server request.
                if (cbAll.isChecked()) {
                    requestCheck("/cart/setAllCheckStatus");
                } else {
                    requestCheck("/cart/cancelAllCheckStatus");
                }
                break;

            case R.id.checkbox_all:
                // The select-all request is sent only when ClickUtils.isFastClick() returns true;
                // otherwise a toast asks the user to slow down and nothing is sent.
                if (ClickUtils.isFastClick()) {

                    if (checkboxAll.isChecked()) {
                        requestCheck("/cart/setAllCheckStatus");
                    } else {
                        requestCheck("/cart/cancelAllCheckStatus");
                    }
                } else {
                    Toast.makeText(this, "您的操作太频繁了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * The given path is appended to the API base, so check must start with a slash, as in
     * /cart/setAllCheckStatus. The waiting overlay is dismissed in both the success and the
     * failure callback.
     */
    private void requestCheck(String check) {
        WaitingLayerUtils.waitingShow(ProductDetailGwcActivity.this);
        requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
        HttpUtil.post("https://admin.shop.example/mall-api" + check, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                WaitingLayerUtils.waitingDissmiss();
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        tvShopcartTotal.setText("");
                        // Success blanks the total and reloads from page 1, so the checkboxes and
                        // the total come back from the server.
                        showData(1, limit);
                    } else {
                        Toast.makeText(ProductDetailGwcActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
            }
        });
    }

    /**
     * Gathers the ids of every selected item (checkStatus 1) across all shops; invalid goods are
     * not included. When nothing is selected, a toast asks for a selection and no request is sent.
     */
    private void deleteShopCart() {

        list = new ArrayList<>();
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {

                if (shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus() == 1) {
                    list.add(shopCarBean.getData().get(i).getCartModelList().get(j).getCartId());
                }
            }
        }
        if (list.size() != 0) {


            requestParams.put("token", SharedPreferencesUtils.getParam(ProductDetailGwcActivity.this, "token", "").toString());
            // The ids are joined the same way as in deleteUnusedShopCart: ArrayList.toString with
            // its brackets removed, for example "4, 12".
            requestParams.put("ids", list.toString().substring(1, list.toString().length() - 1));

            HttpUtil.post("https://admin.shop.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        LoginYZMBean bean = gson.fromJson(content, LoginYZMBean.class);
                        if (bean != null && bean.getCode() == 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            // A successful delete returns to normal mode before refetching the
                            // cart, so the new rows are bound with normal styling.
                            hideDelete();
                            getData();
                        } else {
                            Toast.makeText(ProductDetailGwcActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                }
            });
        } else {
            Toast.makeText(ProductDetailGwcActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enters delete mode. The edit toggle shows its done label and holds ACTION_COMPLETE, cbAll
     * takes over the select-all state from checkboxAll, and the delete bar replaces the checkout
     * bar.
     */
    private void showDelete() {
        tvShopcartEdit.setText("完成");
        tvShopcartEdit.setTag(ACTION_COMPLETE);
        if (checkboxAll.isChecked()) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
        // Registering here is what makes cbAll clicks reach onClick; before the first showDelete
        // call they are not handled.
        cbAll.setOnClickListener(this);
        // checkboxAll is unticked while hidden; the next showData ticks it again before
        // initAdapter evaluates the items.
        checkboxAll.setChecked(false);
        llDelete.setVisibility(View.VISIBLE);
        llCheckAll.setVisibility(View.GONE);
    }

    /**
     * Switches only the toggle and the bottom bars back to normal mode; callers that need the rows
     * restyled reload the data themselves.
     */
    private void hideDelete() {
        tvShopcartEdit.setText("编辑");
        tvShopcartEdit.setTag(ACTION_EDIT);
        llDelete.setVisibility(View.GONE);
        llCheckAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything on each resume, so coming back from a detail, checkout or login
        // screen shows the current cart and recommendations. The page is set to 1 so that
        // load-more continues from the first page.
        initData(1, limit);
        page = 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // totalMoney is reset on pause, as it is before each reload.
        totalMoney = 0;
    }

    /**
     * Converts dp to px with the system display density, adding 0.5 before truncating to round to
     * the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
