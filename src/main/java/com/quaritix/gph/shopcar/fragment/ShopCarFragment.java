/*
 * Shows the shopping cart screen. It fetches a page of recommended goods, then the cart, and
 * builds a vlayout list from them: a header per shop, one row per cart item, a block of expired
 * items, a "guess" header and a two-column recommendation grid. Most user actions (quantity
 * change, item check, select all, leaving edit mode) post to the server and then call showData(1,
 * limit), which refetches recommendations and cart and rebuilds every adapter from scratch. A
 * single RequestParams object carries every request and is replaced only in initData, so keys such
 * as token, page, cartId or buyNumber stay in it until overwritten. The edit button's tag tells
 * row binders whether the cart is in normal or edit mode, and a local "refresh" broadcast or the
 * fragment becoming visible restarts the whole flow through initData.
 */
package com.quaritix.gph.shopcar.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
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
import com.quaritix.gph.home.activity.ProductDetailActivitys;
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
 * Also serves as the click listener for the checkout, edit, delete and both select-all views;
 * onClick dispatches on the view id.
 */
public class ShopCarFragment extends Fragment implements View.OnClickListener {

    /**
     * Only tvShopcartEdit's tag ever holds these values; showDelete switches it to ACTION_COMPLETE
     * and hideDelete and initData set it back to ACTION_EDIT.
     */
    private static final int ACTION_COMPLETE = 1;
    private static final int ACTION_EDIT = 0;

    /**
     * Lives inside llDelete, so it is visible only in edit mode; a click collects the ids of
     * checked items and deletes them on the server.
     */
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_collection)
    Button btnCollection;
    /**
     * Lives inside llCheckAll, so it is visible only in normal mode; it opens the bill screen only
     * when the server-computed total is non-zero.
     */
    @BindView(R.id.btn_check_out)
    Button btnCheckOut;
    /**
     * Gets a new VirtualLayoutManager, view pool and DelegateAdapter on every full rebuild in
     * initEmptyData and initAdapter.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    // 全选
    @BindView(R.id.checkbox_all)
    CheckBox checkboxAll;
    //        编辑按钮
    @BindView(R.id.tv_shopcart_edit)
    TextView tvShopcartEdit;
    //  计算总价格
    @BindView(R.id.tv_shopcart_total)
    TextView tvShopcartTotal;
    /**
     * Edit-mode select-all box. Its click listener is attached only in showDelete, while
     * checkboxAll serves the same role in normal mode.
     */
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    //    编辑布局
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    //    全选布局
    @BindView(R.id.ll_check_all)
    LinearLayout llCheckAll;
    //    刷新控件
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView through broadcastManager;
     * it reloads the cart when it receives an intent whose data extra is "refresh".
     */
    private BroadcastReceiver mItemViewListClickReceiver;
    private LocalBroadcastManager broadcastManager;

    //    购物车bean类
    private ShopCarBean shopCarBean;
    //    计算总价格的bean类
    private TotalAmountBean totalAmountBean;
    /**
     * First-page recommendations from the latest showData response. initEmptyData and initAdapter
     * build the grid from this field, while pages fetched by load-more live only in their own
     * adapters.
     */
    private GoodRecommendBean goodRecommendBean;
    //    gson解析
    private Gson gson = new Gson();
    //    http请求参数
    private RequestParams requestParams;
    //    所有item的统一类指定
    private DelegateAdapter delegateAdapter;
    /**
     * Ordered sub-adapters handed to delegateAdapter. Each full rebuild replaces the list with a
     * new one, and loadMoreRecommand appends to it.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private SPUtil spUtil = new SPUtil();

    //    vlayout视图
    private int SHOP_CART_VIEW_TYPE = 0;
    /**
     * View type ids given to each BaseDelegateAdapter. The first-page grids in both the cart and
     * empty builds use PRODUCT_VIEW_TYPE_SHOP, while load-more grids use
     * GUESS_U_LIKE_PRODUCT_VIEW_TYPE even though they share the vlayout_grid_product layout.
     */
    private int SHOP_CART_VIEW_TYPE_EMPTY = 2;
    private int PRODUCT_VIEW_TYPE_SHOP = 3;
    private int GUESS_VIEW_TYPE_SHOP = 4;
    private int GUESS_U_LIKE_PRODUCT_VIEW_TYPE = 5;
    private int MY_CART_ALL_VIEW_TYPE = 6;
    private int MY_CART_LOSE_VIEW_TYPE = 7;
    private int MY_CART_LOSE_1_VIEW_TYPE = 8;
    private int MY_CART_LOSE_2_VIEW_TYPE = 9;

    // 分页 当前页面
    private int page = 1;
    /**
     * Page size sent with every recommendation request, both on first load and on load-more.
     */
    private int limit = 10;
    private boolean DELETESTATUS = false;
    /**
     * Root view, inflated once and kept across view recreation; onDestroyView detaches it from its
     * parent so onCreateView can return it into a new container.
     */
    private View view;
    private float density;
    private LoginYZMBean loginBean;
    /**
     * Cart ids of the checked items, filled by deleteShopCart just before a delete request.
     */
    private ArrayList<Integer> list;
    /**
     * Cart ids of every expired item, filled by deleteUnusedShopCart just before a delete request.
     */
    private ArrayList<Integer> lists;
    private double totalMoney = 0;
    private boolean isLlChecked = false;


    /**
     * Inflates and starts loading only on the first call. Later calls return the cached view
     * without refetching, so later reloads come from setUserVisibleHint or the refresh broadcast.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
            // view must already be assigned here, because initData binds the ButterKnife fields
            // against it before showData starts the asynchronous fetch chain.
            initData(1, limit);
            page = 1;
        }

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the in-process LocalBroadcastManager, so only broadcasts sent through the same
        // manager in this app reach the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter mItemViewListClickIntentFilter = new IntentFilter();
        mItemViewListClickIntentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String key = intent.getStringExtra("data");
                // Any other value of the data extra, or a missing one, is ignored; calling equals
                // on the constant avoids a null check on the extra.
                if ("refresh".equals(key)) {
                    refresh();
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, mItemViewListClickIntentFilter);
    }

    /**
     * Performs the same reload as the first view creation. Because initAdapter and initEmptyData
     * build a new adapter list, any grids added by load-more disappear and paging restarts at 1.
     */
    private void refresh() {
        initData(1, limit);
        page = 1;
    }

    private void initSwipe() {
        // Only load-more does anything here; the pull-to-refresh callback is empty, so a full
        // reload comes from the broadcast, visibility changes or user actions instead.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page counter advances before the request is sent. showData sets it back
                // to the page it rebuilds from.
                page++;
                // For example, after the initial load page is 1, so the first load-more requests
                // page 2 with limit 10, the next page 3, and each successful response appends its
                // own grid adapter below the earlier ones.
                initsRecommend(page, limit);
            }
        });
    }

    /**
     * 推荐商品接口
     *
     * @param page
     * @param limit
     */
    private void initsRecommend(int page, int limit) {
        // An empty token preference means the user is not logged in, so the guest recommendation
        // endpoint is used; otherwise the login variant is called with the token added. Both send
        // page, limit and the stored adCode on the shared params.
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        GoodRecommendBean bean = gson.fromJson(s, GoodRecommendBean.class);
                        if (bean != null && bean.getCode() == 0) {
                            // finishLoadMore runs on success, on a server error code and on
                            // network failure alike, so the load-more indicator is stopped in each
                            // of these outcomes.
                            mRefreshLayout.finishLoadMore();
                            if (bean.getData() != null) {
                                // A null data list on the guest path skips loadMoreRecommand, so
                                // the adapter list is left exactly as it was.
                                loadMoreRecommand(bean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    mRefreshLayout.finishLoadMore();
                }
            });
        } else {
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        GoodRecommendBean bean = gson.fromJson(s, GoodRecommendBean.class);
                        if (bean != null && bean.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();
                            // On the logged-in path loadMoreRecommand is called even when data is
                            // null; it checks the data itself and then just reapplies the current
                            // adapter list.
                            if (bean.getData() != null) {
                                loadMoreRecommand(bean);
                            } else {
                                loadMoreRecommand(bean);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    mRefreshLayout.finishLoadMore();
                }
            });
        }
    }

    /**
     * 接口有值的时候适配器
     *
     * @param goodRecommendBean
     */
    private void loadMoreRecommand(final GoodRecommendBean goodRecommendBean) {
        // Appends one grid adapter holding only this page's goods after whatever is already in
        // mAdapters, then hands the whole list back to delegateAdapter, so earlier pages stay
        // above the new one.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
//           商品推荐vlayout
            GridLayoutHelper guessUlikeProductLayoutHelper = new GridLayoutHelper(2);
            // Left and right margins of 10 are set only on these appended grids; the first-page
            // grids built in initEmptyData and initAdapter use zero margins.
            guessUlikeProductLayoutHelper.setMargin(10, 0, 10, 0);
            guessUlikeProductLayoutHelper.setPadding(0, 0, 0, 0);
            guessUlikeProductLayoutHelper.setVGap(0);
            guessUlikeProductLayoutHelper.setHGap(0);
            guessUlikeProductLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            guessUlikeProductLayoutHelper.setAutoExpand(false);
            // The item count is this page's size, so binding positions run from 0 to size − 1 and
            // index into the captured bean parameter, never into the goodRecommendBean field that
            // holds page 1.
            BaseDelegateAdapter guessUlikeProductLayoutHelperAdapter = new BaseDelegateAdapter(getActivity(), guessUlikeProductLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    // dip2px(10) turns a 10 dp corner radius into pixels. Only the top corners of
                    // the card image are rounded.
                    RoundCornersTransformation roundCornersTransformation1 = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.TOP);
                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {
                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                            Glide.with(getContext()).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        } else {
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        }
                    } else {
                        Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                    }
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen opens only when ClickUtils.isFastClick returns
                            // true, and it receives the good's id under the goodId extra.
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });


                    // Uses the lowest price of the good, formatted by DoubleUtils.D2String after a
                    // "¥ " prefix.
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                    ImageView image_lable = holder.getView(R.id.ziying);
                    // A self value of 1 selects the goods_icon_zi badge. Otherwise a non-zero star
                    // value selects the merchant badge. With neither, the badge view is hidden and
                    // the plain name is shown.
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        image_lable.setBackgroundResource(R.mipmap.goods_icon_zi);
                        // The three-character prefix is painted transparent by a span over [0, 3),
                        // so it takes up blank room at the start of the title while the badge
                        // image is made visible. The merchant branch below does the same with a
                        // four-character prefix and a span over [0, 4).
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(redSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, builder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            image_lable.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(redSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        }
                    }
                    // Sales volume is shown after the 销量: label, and the city is shown as the
                    // server sends it.
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume() + "");
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(guessUlikeProductLayoutHelperAdapter);
        }
        // Runs even when this page brought no data, in which case it just reapplies the unchanged
        // list.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * 购物车数据解析
     */
    private void initData(int page, int limit) {
        // A fresh RequestParams drops every key left by earlier requests, such as cartId,
        // buyNumber, ids or token, before the new fetch chain starts.
        requestParams = new RequestParams();

        // Rebinds the same cached root on every reload. It must run before any bound field is used
        // below, including the first call from onCreateView.
        ButterKnife.bind(this, view);
        StatusBarUtil.setImgTransparent(getActivity());
        // Both listener setups run again on each reload; each setter replaces the previous
        // listener on the same view rather than adding another.
        initSwipe();
        initListener();
        // Tag ACTION_EDIT means normal mode and ACTION_COMPLETE means edit mode. Item binders and
        // click handlers read this tag instead of DELETESTATUS.
        tvShopcartEdit.setTag(ACTION_EDIT);
        tvShopcartEdit.setText("编辑");
        llCheckAll.setVisibility(View.VISIBLE);
        // The requests are asynchronous, so hideDelete below finishes before any response arrives,
        // and rows built later are bound in normal mode.
        showData(page, limit);
        hideDelete();

    }

    /**
     * 有数据的购物车页面
     *
     * @param page
     * @param limit
     */
    private void showData(int page, int limit) {
        // Resets the paging counter to the page being rebuilt so a later load-more continues from
        // there. Every caller passes 1, so a rebuild always restarts paging.
        this.page = page;
//            加载页面时默认全选
        checkboxAll.setChecked(true);
        cbAll.setChecked(true);
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            // Recommendations load first and the cart second: getData runs from inside this
            // callback, so goodRecommendBean is up to date when initAdapter or initEmptyData
            // builds the grid. A failed request here ends the chain and the cart is not fetched.
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        goodRecommendBean = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            // Both branches continue to the cart; a null data list only means the
                            // rebuilt list has no recommendation grid.
                            if (goodRecommendBean.getData() != null) {
                                getData();
                            } else {
                                getData();
                            }
                        } else {
                            Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        } else {
            requestParams.put("page", page + "");
            requestParams.put("limit", limit + "");
            requestParams.remove("channelId");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            // The logged-in variant installs no failure handler, so after a network error the
            // chain stops here and the screen keeps its previous contents.
            HttpUtil.get("https://admin.shop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        goodRecommendBean = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {
                            if (goodRecommendBean.getData() != null) {
                                getData();
                            } else {
                                getData();
                            }
                        } else {
                            Toast.makeText(getActivity(), goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }


    }


    private void getData() {
        // Without a token, the login screen opens instead of a cart request, and the fromTo
        // preference is stored as "100".
        totalMoney = 0;
        if (SharedPreferencesUtils.getParam(getActivity(), "token", "").equals("")) {
            Intent intent = new Intent(getActivity(), LoginYZMActivity.class);
            startActivity(intent);
            SharedPreferencesUtils.setParam(getActivity(), "fromTo", "100");
        } else {
            // The cart request reuses the shared params, so page, limit and adcode from the
            // recommendation call are sent along with the token.
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            HttpUtil.get("https://admin.shop.example/shop-api/cart/myCart", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        shopCarBean = gson.fromJson(s, ShopCarBean.class);
                        if (shopCarBean != null && shopCarBean.getCode() == 0) {
                            tvShopcartEdit.setVisibility(View.VISIBLE);
                            // The cart counts as empty only when there are no shop groups and the
                            // expired list is absent or empty. For example, zero shops with two
                            // expired items still goes to initAdapter, so the expired block and
                            // its clear button are shown.
                            if (shopCarBean.getData().size() == 0 && (shopCarBean.getLose() == null || shopCarBean.getLose().getCartModelList().size() == 0)) {
                                initEmptyData();
                                // The server total is refreshed in both branches, so the bottom
                                // bar shows the server's figure even for an empty cart.
                                initTotalAmount();
                            } else {
                                initTotalAmount();
                                initAdapter(shopCarBean);
                            }
                        } else {
                            Toast.makeText(getActivity(), shopCarBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // On a server error code the edit button is hidden, so edit mode
                            // cannot be entered until a later load succeeds.
                            tvShopcartEdit.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        }

    }

    /**
     * 计算总价格---条件变化时调用
     */
    private void initTotalAmount() {
        // The total is computed by the server, not summed from the rows. It depends on the check
        // states the server holds, so every change of check status or quantity refetches it
        // through showData.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/cart/getCartTotalAmount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                Log.e("GETCARTTOTALAMOUNT", s);
                if (!s.isEmpty()) {
                    totalAmountBean = gson.fromJson(s, TotalAmountBean.class);
                    if (totalAmountBean != null && totalAmountBean.getCode() == 0) {
                        tvShopcartTotal.setText("");
                        // The text is first cleared and then set to "￥ " plus the server amount
                        // formatted by DoubleUtils.D2String.
                        tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                    } else {
                        Toast.makeText(getActivity(), totalAmountBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });

    }

    /**
     * 购物车无数据的时候页面
     */
    private void initEmptyData() {
        // Rebuilds the list from scratch for an empty cart: an empty-state row, the guess header
        // and, when the last recommendation response succeeded with data, the first-page grid.
        checkboxAll.setChecked(false);
        tvShopcartEdit.setVisibility(View.GONE);
        // A new list, layout manager, view pool and DelegateAdapter replace the old ones, so grids
        // added earlier by load-more are dropped.
        mAdapters = new LinkedList<DelegateAdapter.Adapter>();
        mAdapters.clear();
//        设置布局管理器
        VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the pooled views of type 0, the cart item type, at 20.
        viewPool.setMaxRecycledViews(0, 20);
        // With the second argument true, vlayout uses the view types reported by the sub-adapters
        // directly, so adapters with the same type id share pooled views; this is why each layout
        // file has its own constant.
        delegateAdapter = new DelegateAdapter(manager, true);

        mRecyclerView.setAdapter(delegateAdapter);
//        空布局
        BaseDelegateAdapter shopCarEmptyLayoutHelperAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.item_shop_cart_empty, 1, SHOP_CART_VIEW_TYPE_EMPTY) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(shopCarEmptyLayoutHelperAdapter);


        // The guess header is a single row built from vlayout_guess. Its image gets a click
        // listener whose body is empty.
        BaseDelegateAdapter guessLikeLayoutHelper = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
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
        mAdapters.add(guessLikeLayoutHelper);
//           商品推荐vlayout
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            // Built from the first-page bean. For example, 7 goods in two columns make 4 rows, and
            // the last row is half filled because auto-expand is off.
            GridLayoutHelper guessUlikeProductLayoutHelper = new GridLayoutHelper(2);
            guessUlikeProductLayoutHelper.setMargin(0, 0, 0, 0);
            guessUlikeProductLayoutHelper.setPadding(0, 0, 0, 0);
            guessUlikeProductLayoutHelper.setVGap(0);
            guessUlikeProductLayoutHelper.setHGap(0);
            guessUlikeProductLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            guessUlikeProductLayoutHelper.setAutoExpand(false);
            BaseDelegateAdapter guessUlikeProductLayoutHelperAdapter = new BaseDelegateAdapter(getActivity(), guessUlikeProductLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    RoundCornersTransformation roundCornersTransformation1 = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.TOP);
                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {
                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                            Glide.with(getContext()).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        } else {
                            // Placeholders in this grid load without the rounded-corner transform,
                            // unlike the grid built by loadMoreRecommand.
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        }
                    } else {
                        Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                    }

                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });


                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                    ImageView image_lable = holder.getView(R.id.ziying);
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        image_lable.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(redSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, builder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            image_lable.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(redSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        }
                    }
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume() + "");
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(guessUlikeProductLayoutHelperAdapter);
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * 主购物车
     *
     * @param shopCarBean
     */
    private void initAdapter(final ShopCarBean shopCarBean) {
        // Rebuilds the whole list for a non-empty cart, in this order: for each shop a header
        // followed by one single-row adapter per item, then the expired header, rows and footer
        // when any items expired, then the guess header and the recommendation grid. For example,
        // two shops with 2 and 1 items, one expired item and a grid give 5 + 3 + 1 + 1 = 10
        // adapters.
        mAdapters = new LinkedList<DelegateAdapter.Adapter>();
        mAdapters.clear();
//        设置布局管理器
        VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the pooled views of type 0, the type of every cart item row, at 5.
        viewPool.setMaxRecycledViews(0, 5);
        delegateAdapter = new DelegateAdapter(manager, true);
        mRecyclerView.setAdapter(delegateAdapter);

//        购物车vlayout数据解析
        totalMoney = (double) 0;
//        循环遍历商家的循环数
        for (int k = 0; k < shopCarBean.getData().size(); k++) {
            // Copies the loop index into a final local so that each header's binder reads its own
            // shop. Binding happens after the loop has finished, when k itself no longer matches
            // that shop.
            final int i = k;
            BaseDelegateAdapter shopCarAllHelperAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                    R.layout.vlayout_mycart_all, 1, MY_CART_ALL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);

                    // The header shows the shop's admartName and nothing else.
                    holder.setText(R.id.tv_mycart_shopname, shopCarBean.getData().get(i).getAdmartName());
                }
            };
            mAdapters.add(shopCarAllHelperAdapter);
//        每个商家循环遍历商品个数
            for (int j = 0; j < shopCarBean.getData().get(k).getCartModelList().size(); j++) {
//                商品是否选中
                if (shopCarBean.getData().get(k).getCartModelList().get(j).getCheckStatus() == 0) {
//                    取消选中
                    isLlChecked = true;
                    // A single unchecked item is enough to clear both select-all boxes that
                    // showData checked before the cart arrived.
                    checkboxAll.setChecked(false);
                    cbAll.setChecked(false);
                }

                final int finalK = k;
                final int finalJ = j;
                // Each cart item gets its own one-row adapter, so the binding position is always
                // 0. finalK and finalJ alone select which shop and which item the row shows.
                BaseDelegateAdapter shopCarAllHelperAdapter1 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.item_shop_cart, 1, SHOP_CART_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, final int positions) {

                        super.onBindViewHolder(holder, positions);
                        holder.getView(R.id.ll_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the detail screen for the item's goodId only when
                                // ClickUtils.isFastClick returns true.
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                    intent.putExtra("goodId", shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });
                        // Cart item images are rounded on all corners by dip2px(10) pixels;
                        // placeholders are drawn without the transform.
                        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodImg() != null) {
                            if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodImg().contains("http://") || shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodImg().contains("https://")) {
                                Glide.with(getContext()).load(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodImg()).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_gov));  //设置图片

                            } else {
                                Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov));  //设置图片

                            }
                        } else {
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov));  //设置图片

                        }
                        // The mode is read from the tag at bind time, so a row shows whichever
                        // mode was set when it was last bound. The two branches differ only for
                        // out-of-stock items: normal mode gives their checkbox checkbox_selectors,
                        // while edit mode gives them the same checkbox_selector as in-stock rows.
                        int tag = (int) tvShopcartEdit.getTag();
                        if (tag == ACTION_EDIT) {
//                            商品有无库存设置不同的样式
                            if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);

                                CheckBox cb_gov = holder.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selectors);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);

                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox cb_gov = holder.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);

                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
//                            删除
                        } else if (tag == ACTION_COMPLETE) {
                            if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);

                                CheckBox cb_gov = holder.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(false);
                                holder.getView(R.id.iv_add_shopcart).setClickable(false);

                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                holder.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                holder.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                holder.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                holder.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                holder.getView(R.id.cb_gov).setBackgroundResource(0);

                                CheckBox cb_gov = holder.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                holder.getView(R.id.iv_sub_shopcart).setClickable(true);
                                holder.getView(R.id.iv_add_shopcart).setClickable(true);

                                holder.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
                        }


                        // The name and unit price come from the cart entry; the price is formatted
                        // by DoubleUtils.D2String with a "￥ " prefix.
                        holder.setText(R.id.tv_desc_gov, shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodName());
                        holder.setText(R.id.tv_price_gov, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodUnitPrice()));

                        // Collects the specValue of each spec of this item, in server order, for
                        // the spec line.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodSpec().size(); i++) {
                            list.add(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodSpec().get(i).getSpecValue());
                        }
                        String s = JsonUtil.list2JsonSerial(list);
                        // Trims the JSON text of the spec values for display: it drops the first
                        // character and the last two, removes double quotes and turns each comma
                        // into two spaces. If the text is ["red","XL"], the cut leaves "red","XL
                        // and the result shown is red  XL.
                        String str = s.substring(1, s.length() - 2).replace("\"", "").replace(",", "  ");
                        holder.setText(R.id.guige, str);
                        holder.setText(R.id.et_good_num_shopcart, shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodCount() + "");
                        // The shortage notice appears only when the count exceeds a non-zero
                        // stock. For example, count 5 with stock 2 shows 库存不足,仅剩2件, while stock 0
                        // hides the notice because the no-stock mark is shown instead.
                        if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodCount() > shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock()) {
                            if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock() != 0) {
                                holder.getView(R.id.tv_kc_notice).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_kc_notice, "库存不足,仅剩" + shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock() + "件");
                            }else {
                                holder.getView(R.id.tv_kc_notice).setVisibility(View.GONE);
                            }
                        } else {
                            holder.getView(R.id.tv_kc_notice).setVisibility(View.GONE);
                        }
//                        商品数量减
                        holder.getView(R.id.iv_sub_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A count of 1 is the floor: the minus button then shows a toast
                                // instead of sending a request. For example, a count of 3 sends
                                // buyNumber 2.
                                if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodCount() == 1) {
                                    Toast.makeText(getActivity(), "不能再减啦", Toast.LENGTH_SHORT).show();
                                } else {
                                    modifyShopCart(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getCartId(), shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodCount() - 1);
                                }
                            }
                        });
//                        商品数量加
                        holder.getView(R.id.iv_add_shopcart).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No upper limit is checked here; the server decides whether count
                                // + 1 is accepted, and on refusal modifyShopCart puts back the
                                // previous total and shows the server's message.
                                modifyShopCart(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getCartId(), shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodCount() + 1);
                            }
                        });
//                判断商品是否选中
                        CheckBox cb_gov = holder.getView(R.id.cb_gov);
                        // The box mirrors the server's checkStatus, where 1 means checked and any
                        // other value unchecked. Clicks do not keep a local selection; they post
                        // to the server and the list is rebuilt from its answer.
                        if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getCheckStatus() == 1) {
                            cb_gov.setChecked(true);
                        } else {
                            cb_gov.setChecked(false);
                        }
//                        设置选中监听
                        cb_gov.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In edit mode a click shows the box as checked and posts the cart
                                // id to the check-status endpoint, whatever the stock.
                                if ((int) tvShopcartEdit.getTag() == ACTION_COMPLETE) {
                                    CheckBox cb_gov = holder.getView(R.id.cb_gov);
                                    cb_gov.setEnabled(true);
                                    cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                    cb_gov.setChecked(true);
                                    setCheckStatus(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getCartId());
                                } else {
                                    // In normal mode an out-of-stock item only shows a toast and
                                    // no request is sent; an in-stock item posts its cart id and
                                    // rebuilds via showData.
                                    if (shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getGoodStock() == 0) {
                                        Toast.makeText(getActivity(), "您选择的商品该规格没有库存了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        totalMoney = (double) 0;
                                        setCheckStatus(shopCarBean.getData().get(finalK).getCartModelList().get(finalJ).getCartId());
                                    }
                                }
                            }
                        });
                    }
                };
                mAdapters.add(shopCarAllHelperAdapter1);
            }
        }
        // The expired block is added only when the lose object exists and its list is non-empty: a
        // header, one row per expired item, and a footer holding the clear button.
        if (shopCarBean.getLose() != null) {
            if (shopCarBean.getLose().getCartModelList().size() != 0) {
                BaseDelegateAdapter shopCarLoseHelperAdapterFirst = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_mycart_lose_1, 1, MY_CART_LOSE_1_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                    }
                };
                mAdapters.add(shopCarLoseHelperAdapterFirst);
                // Each expired item gets its own single-row adapter; finalJ picks the item because
                // the binding position is always 0.
                for (int j = 0; j < shopCarBean.getLose().getCartModelList().size(); j++) {
                    final int finalJ = j;
                    BaseDelegateAdapter shopCarLoseHelperAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                            R.layout.vlayout_mycart_lose, 1, MY_CART_LOSE_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            if (shopCarBean.getLose().getCartModelList().get(finalJ).getGoodImg() != null) {
                                if (shopCarBean.getLose().getCartModelList().get(finalJ).getGoodImg().contains("http://") || shopCarBean.getLose().getCartModelList().get(finalJ).getGoodImg().contains("https://")) {
                                    Glide.with(getContext()).load(shopCarBean.getLose().getCartModelList().get(finalJ).getGoodImg()).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_gov_lose));  //设置图片
                                } else {
                                    Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov_lose));  //设置图片
                                }
                            } else {
                                Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_gov_lose));  //设置图片

                            }
                            holder.setText(R.id.tv_desc_gov_lose, shopCarBean.getLose().getCartModelList().get(finalJ).getGoodName());
                            // Expired rows show name, unit price, spec line and count, but never a
                            // checkbox state or stock notice.
                            holder.setText(R.id.tv_price_gov_lose, "￥ " + DoubleUtils.D2String(shopCarBean.getLose().getCartModelList().get(finalJ).getGoodUnitPrice()));

                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < shopCarBean.getLose().getCartModelList().get(finalJ).getGoodSpec().size(); i++) {
                                list.add(shopCarBean.getLose().getCartModelList().get(finalJ).getGoodSpec().get(i).getSpecValue());
                            }
                            String s = JsonUtil.list2JsonSerial(list);
                            // Uses the same spec-line trim as the cart item rows.
                            String str = s.substring(1, s.length() - 2).replace("\"", "").replace(",", "  ");
                            holder.setText(R.id.guige_lose, str);
                            // The minus and plus buttons are hidden, so an expired item's quantity
                            // cannot be changed.
                            holder.getView(R.id.iv_sub_shopcart_lose).setVisibility(View.GONE);
                            holder.getView(R.id.iv_add_shopcart_lose).setVisibility(View.GONE);
                            holder.setText(R.id.et_good_num_shopcart_lose, shopCarBean.getLose().getCartModelList().get(finalJ).getGoodCount()+"");
                        }

                    };
                    mAdapters.add(shopCarLoseHelperAdapter);
                }

                BaseDelegateAdapter shopCarLoseHelperAdapterSecond = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_mycart_lose_2, 1, MY_CART_LOSE_2_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.getView(R.id.rl_clear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deletes every expired item in one request, not only the visible
                                // or selected ones.
                                deleteUnusedShopCart();
                            }
                        });
                    }
                };
                mAdapters.add(shopCarLoseHelperAdapterSecond);
            }
        }
//        你猜vlayout
        BaseDelegateAdapter guessLikeLayoutHelper = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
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
        // The guess header and recommendation grid come after the cart and expired blocks, so they
        // always sit at the bottom of the list.
        mAdapters.add(guessLikeLayoutHelper);
//           商品推荐vlayout
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            // Same first-page grid as in initEmptyData, built from the goodRecommendBean field
            // with zero margins.
            GridLayoutHelper guessUlikeProductLayoutHelper = new GridLayoutHelper(2);
            guessUlikeProductLayoutHelper.setMargin(0, 0, 0, 0);
            guessUlikeProductLayoutHelper.setPadding(0, 0, 0, 0);
            guessUlikeProductLayoutHelper.setVGap(0);
            guessUlikeProductLayoutHelper.setHGap(0);
            guessUlikeProductLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            guessUlikeProductLayoutHelper.setAutoExpand(false);
            BaseDelegateAdapter guessUlikeProductLayoutHelperAdapter = new BaseDelegateAdapter(getActivity(), guessUlikeProductLayoutHelper,
                    R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    RoundCornersTransformation roundCornersTransformation1 = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.TOP);
                    if (goodRecommendBean.getData().get(position).getPicImg() != null) {
                        if (goodRecommendBean.getData().get(position).getPicImg().contains("http://") || goodRecommendBean.getData().get(position).getPicImg().contains("https://")) {
                            Glide.with(getContext()).load(goodRecommendBean.getData().get(position).getPicImg()).bitmapTransform(roundCornersTransformation1).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        } else {
                            Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                        }
                    } else {
                        Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) holder.getView(R.id.iv_pro_detail));  //设置图片

                    }

                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                                startActivity(intent);
                            }
                        }
                    });


                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));
                    ImageView image_lable = holder.getView(R.id.ziying);
                    if (goodRecommendBean.getData().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        image_lable.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(position).getGoodName());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(redSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, builder);
                    } else {
                        if (goodRecommendBean.getData().get(position).getStar() == 0) {
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                        } else {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            image_lable.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(position).getGoodName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(redSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        }
                    }
                    holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(position).getSalesVolume() + "");
                    holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());
                }
            };
            mAdapters.add(guessUlikeProductLayoutHelperAdapter);
        }
        // Installs the new list on the new DelegateAdapter; this is the point where the rebuilt
        // screen replaces the old one.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * 删除失效的购物车
     */
    private void deleteUnusedShopCart() {
        // Reached only from the expired block's footer, which exists only when the expired list is
        // non-empty, so at least one id is always collected.
        lists = new ArrayList<>();
        for (int i = 0; i < shopCarBean.getLose().getCartModelList().size(); i++) {
            lists.add(shopCarBean.getLose().getCartModelList().get(i).getCartId());
        }
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // ArrayList.toString gives text like [12, 15]; cutting the first and last character sends
        // ids as "12, 15".
        requestParams.put("ids", lists.toString().substring(1, lists.toString().length() - 1));
        HttpUtil.post("https://admin.shop.example/shop-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                if (!s.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        // After deletion, edit mode is left and only the cart is refetched through
                        // getData, so the current recommendations are kept rather than reloaded.
                        hideDelete();
                        getData();
                    } else {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }


    /**
     * 改变购物车商品数量
     *
     * @param cartId
     * @param buyNumber
     */
    private void modifyShopCart(int cartId, final int buyNumber) {
        // The total text is cleared while the request is pending; on success the rebuild fetches a
        // new total, and on a server error the previous one is put back.
        totalMoney = (double) 0;
        tvShopcartTotal.setText("");
        // The token is not added here; it is already in the shared params from the cart request
        // that built this row. cartId and buyNumber then stay in the params and are sent with
        // later requests until initData replaces the object.
        requestParams.put("cartId", cartId + "");
        requestParams.put("buyNumber", buyNumber + "");
        HttpUtil.post("https://admin.shop.example/shop-api/cart/modify", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                if (!s.isEmpty()) {
                    loginBean = gson.fromJson(s, LoginYZMBean.class);
                    if (loginBean != null && loginBean.getCode() == 0) {
                        // A successful change triggers a full rebuild, so the new count, stock
                        // notice and total all come from fresh server data.
                        showData(1, limit);
                    } else {
                        // Restores the last known total from totalAmountBean, which was loaded
                        // when the cart was shown.
                        tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                        Toast.makeText(getActivity(), loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * 购物车商品是否选中狀態決定金額計算
     *
     * @param cartId
     */
    private void setCheckStatus(int cartId) {
        // Sends only the cart id, so the server decides the new check state. On success showData
        // redraws the rows and total from that state.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("cartId", cartId + "");
        HttpUtil.post("https://admin.shop.example/shop-api/cart/setCheckStatus", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                if (!s.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        showData(1, limit);
                    } else {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initListener() {
        // cbAll is not registered here; showDelete attaches its listener when edit mode begins.
        btnCheckOut.setOnClickListener(this);
        tvShopcartEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopcart_edit:
//                判断编辑标记
                int tag = (int) tvShopcartEdit.getTag();
                // Entering edit mode is purely local and sends no request. Leaving it clears the
                // total, restores the normal bottom bar and rebuilds from the server, so rows are
                // bound again in normal mode.
                if (tag == ACTION_EDIT) {
                    showDelete();
                } else {
                    totalMoney = (double) 0;
                    tvShopcartTotal.setText("");
                    hideDelete();
                    showData(1, limit);

                }
                break;
            case R.id.cb_all:
                // Reached only after showDelete has attached the listener. isChecked already
                // reflects the click, so checking sends the select-all path and unchecking sends
                // the cancel-all path.
                if (cbAll.isChecked()) {
                    requestCheck("/cart/setAllCheckStatus");
                } else {
                    requestCheck("/cart/cancelAllCheckStatus");
                }
                break;
//          删除
            case R.id.btn_delete:
                deleteShopCart();
                break;
//          全选
            case R.id.checkbox_all:
                // The request is sent only when ClickUtils.isFastClick returns true; otherwise the
                // box keeps its toggled look and a "too frequent" toast is shown.
                if (ClickUtils.isFastClick()) {
                    if (checkboxAll.isChecked()) {
                        requestCheck("/cart/setAllCheckStatus");
                    } else {
                        requestCheck("/cart/cancelAllCheckStatus");
                    }
                } else {
                    Toast.makeText(getActivity(), "您的操作太频繁了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_check_out:
                if (ClickUtils.isFastClick()) {
                    // Checkout needs a loaded server total other than 0. The bill screen receives
                    // shopCart = 1, the whole cart serialized by JsonUtil.Object2Json, and the
                    // formatted total.
                    if (totalAmountBean != null && totalAmountBean.getData() != 0) {
                        Intent intent = new Intent(getActivity(), InputBillActivity.class);
                        intent.putExtra("shopCart", 1);
                        intent.putExtra("showBean", JsonUtil.Object2Json(shopCarBean));
                        intent.putExtra("moneybill", DoubleUtils.D2String(totalAmountBean.getData()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void requestCheck(String url) {
        // The waiting layer is dismissed on both success and failure; url is a path appended to
        // the API base.
        WaitingLayerUtils.waitingShow(getActivity());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.post("https://admin.shop.example/shop-api" + url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                WaitingLayerUtils.waitingDissmiss();
                if (!s.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        // Clears the stale total before the rebuild fetches the new one.
                        tvShopcartTotal.setText("");
                        showData(1, limit);
                    } else {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                WaitingLayerUtils.waitingDissmiss();
            }
        });
    }


    /**
     * 删除购物车已选中的商品
     */
    private void deleteShopCart() {
//        删除的集合
        list = new ArrayList<>();
        // Walks every shop and item and collects the ids whose checkStatus is 1. It relies on the
        // server state last loaded, which matches the screen because each checkbox click goes
        // through setCheckStatus and a rebuild.
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {
                if (shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus() == 1) {
                    list.add(shopCarBean.getData().get(i).getCartModelList().get(j).getCartId());
                }
            }
        }
        // With nothing checked, no request is sent and a toast asks the user to pick goods.
        if (list.size() != 0) {
            requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
            // Ids go out in the same comma-and-space form as in deleteUnusedShopCart; for example
            // [3, 7] becomes "3, 7".
            requestParams.put("ids", list.toString().substring(1, list.toString().length() - 1));
            HttpUtil.post("https://admin.shop.example/shop-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String s) {
                    super.onSuccess(statusCode, s);
                    if (!s.isEmpty()) {
                        LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                        if (bean != null && bean.getCode() == 0) {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            hideDelete();
                            getData();
                        } else {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        } else {
            Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 底部‘show delete,hide 结算’
     */
    private void showDelete() {
        // Carries the normal-mode select-all state over to cbAll, then unchecks checkboxAll. No
        // rebuild is triggered, so rows already on screen keep their current styling until they
        // are bound again.
        DELETESTATUS = true;
        tvShopcartEdit.setText("完成");
        tvShopcartEdit.setTag(ACTION_COMPLETE);
        if (checkboxAll.isChecked()) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
        // Attaches cbAll's listener only now; setting it again on later calls replaces the
        // previous listener.
        cbAll.setOnClickListener(this);
        checkboxAll.setChecked(false);//将全选的图片更换
        llDelete.setVisibility(View.VISIBLE);//显示删除按钮
        llCheckAll.setVisibility(View.GONE);//隐藏结算按钮
    }

    /**
     * 底部‘hide delete show 结算’
     */
    private void hideDelete() {
        // Puts the tag back to ACTION_EDIT so rows bound afterwards use normal-mode styling.
        DELETESTATUS = false;
        // Resets the text and tag first, so any row bound after this call uses normal-mode
        // styling, then swaps the bottom bars back.
        tvShopcartEdit.setText("编辑");
        tvShopcartEdit.setTag(ACTION_EDIT);
        llDelete.setVisibility(View.GONE);//隐藏删除按钮
        llCheckAll.setVisibility(View.VISIBLE);//显示结算按钮
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // totalMoney is only ever reset to 0 in the shown code, here and before rebuilds.
        totalMoney = 0;
    }


    /**
     * Uses the system display density and rounds to the nearest pixel. For example, 10 dp at
     * density 3.0 gives 30.5, which becomes 30; at density 1.5 it gives 15.5, which becomes 15.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, view is null and nothing loads. After that, each time the
        // fragment becomes visible, paging resets to 1 and the whole fetch chain runs again.
        if (view != null && isVisibleToUser) {
            page = 1;
            initData(page, limit);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, using the same manager and receiver.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        // The cached root is detached from its old parent so the next onCreateView can return it
        // into a new container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
