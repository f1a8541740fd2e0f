/*
 * Shows the signed-in user's shopping cart as a vertical stack of vlayout sections. The user can
 * change quantities, tick items, select all, delete items, clear unavailable items and go to
 * checkout. Each onResume runs a fixed chain: initData switches to normal mode and calls showData,
 * which fetches page 1 of recommended goods and then calls getData; getData loads the cart and its
 * total, then rebuilds the list through initEmptyData or initAdapter. Cart changes are posted to
 * the server and, on success, followed by showData or getData, so rows are redrawn from a fresh
 * reply rather than edited in place. All requests share one RequestParams object, and the mode
 * lives in the tag of tvShopcartEdit.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.ShopCarBean;
import com.quaritix.gph.model.TotalAmountBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ButterKnife binds the annotated views in onCreate. Everything after that is driven by onResume,
 * the refresh layout's load-more callback, and the click listeners set in initListener and inside
 * the item binders.
 */
@Deprecated
public class ProductDetailGwcActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;

    /**
     * Checkout button; onClick starts the bill screen only when the last fetched total exists and
     * is non-zero.
     */
    @BindView(R.id.btn_checkOut)
    Button btnCheckOut;
    /**
     * Parses every server reply in this class into its bean type.
     */
    private Gson gson;
    private SPUtil spUtil;
    /**
     * Last cart reply from getData. The item binders, deleteShopCart, deleteUnusedShopCart and
     * checkout all read it, so it must be set before any of them run.
     */
    private ShopCarBean shopCarBean;
    /**
     * Holds the last reply of modifyShopCart.
     */
    private LoginYZMBean loginBean;
    /**
     * Last total from initTotalAmount. Checkout reads its value, and modifyShopCart restores the
     * total text from it when a change is rejected.
     */
    private TotalAmountBean totalAmountBean;
    @BindView(R.id.btn_collection)
    Button btnCollection;

    @BindView(R.id.btn_delete)
    Button btnDelete;
    /**
     * Select-all box on the normal bottom bar. showData ticks it, and initAdapter clears it again
     * if any item comes back unticked.
     */
    @BindView(R.id.checkbox_all)
    CheckBox checkboxAll;
    /**
     * Shows the currency sign followed by DoubleUtils.D2String of the server total; several
     * actions blank it while a reload is in flight.
     */
    @BindView(R.id.tv_shopcart_total)
    TextView tvShopcartTotal;
    /**
     * One shared parameter set for every request. Keys put by one call stay for the next until
     * overwritten or removed, so modifyShopCart's request carries the token put there by earlier
     * calls.
     */
    private RequestParams requestParams;
    /**
     * Cart ids gathered by deleteShopCart for a selected-item delete.
     */
    private ArrayList<Integer> list;
    /**
     * Cart ids of all unavailable items, gathered by deleteUnusedShopCart.
     */
    private ArrayList<Integer> lists;

    /**
     * Edit toggle. Its tag holds ACTION_EDIT or ACTION_COMPLETE and is read with an int cast, so
     * initData or hideDelete must set it before any cart row is bound or clicked.
     */
    @BindView(R.id.tv_shopcart_edit)
    TextView tvShopcartEdit;
    /**
     * Sections in display order, handed to delegateAdapter. initEmptyData and initAdapter replace
     * the list; loadMoreRecommand appends to it.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View type of each cart item row. Its value 0 is also the type whose pool size initEmptyData
     * and initAdapter cap.
     */
    private int SHOP_CART_VIEW_TYPE = 0;

    /**
     * Normal mode: ticks select items for checkout and quantities can be changed.
     */
    private static final int ACTION_EDIT = 0;
    /**
     * Delete mode entered by showDelete: the delete bar is shown, and ticks set the check status
     * that deleteShopCart reads.
     */
    private static final int ACTION_COMPLETE = 1;
    /**
     * Screen density, refreshed by dip2px on each call.
     */
    private float density;
    /**
     * Reset to 0.0 before reloads, on item checkbox clicks and in onPause.
     */
    private double totalMoney=0.0;
    /**
     * Vlayout adapter that lays out the sections in mAdapters; it is recreated with a new layout
     * manager on every rebuild.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * View type of the single row shown when the cart is empty.
     */
    private int SHOP_CART_VIEW_TYPE_EMPTY=2;
    /**
     * View type of the first recommendation grid built in initEmptyData and initAdapter.
     */
    private int PRODUCT_VIEW_TYPE_SHOP=3;
    /**
     * View type of the header row above the recommendation grid.
     */
    private int GUESS_VIEW_TYPE_SHOP=4;

    /**
     * Hosts the sections; its layout manager, view pool and adapter are replaced on each rebuild.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * First page of recommendations from showData. initEmptyData and initAdapter draw a grid from
     * it only when it is non-null, has code 0 and has data.
     */
    private GoodRecommendBean goodRecommendBean;
    /**
     * Last recommendation page requested by load-more; onResume sets it to 1 because showData has
     * just loaded page 1.
     */
    private int page=1;
    /**
     * Page size sent with every recommendation request.
     */
    private int limit=10;
    /**
     * Pull layout whose load-more gesture fetches the next recommendation page.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * View type of each grid appended by loadMoreRecommand, distinct from the first grid's type.
     */
    private int GUESS_U_LIKE_PRODUCT_VIEW_TYPE=5;
    /**
     * View type of the shop name header that starts each group of items.
     */
    private int MY_CART_ALL_VIEW_TYPE=6;
    /**
     * Bottom bar shown in normal mode and hidden in delete mode.
     */
    @BindView(R.id.ll_check_all)
    LinearLayout llCheckAll;
    /**
     * Bottom bar shown only in delete mode.
     */
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    /**
     * Select-all box used in delete mode. showDelete copies checkboxAll's state into it and only
     * then registers the click listener.
     */
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    /**
     * Set to true by initAdapter when any item comes back with checkStatus 0.
     */
    private boolean isLlChecked=false;
    /**
     * View type of each unavailable-item row.
     */
    private int MY_CART_LOSE_VIEW_TYPE=7;
    /**
     * View type of the header above the unavailable rows.
     */
    private int MY_CART_LOSE_1_VIEW_TYPE=8;
    /**
     * View type of the footer under the unavailable rows; its clear control calls
     * deleteUnusedShopCart.
     */
    private int MY_CART_LOSE_2_VIEW_TYPE=9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_gwc_activity);
        ButterKnife.bind(this);

        gson = new Gson();
        spUtil = new SPUtil();
        StatusBarUtil.setImgTransparent(this);
        // Created once here and reused by every request in this class.
        requestParams = new RequestParams();
        initSwipe();
    }

    /**
     * Only load-more does work here; each load-more fetches the next recommendation page.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request, and onLoadMoreFailed lowers it again so a
                // retry asks for the same page. For example, if page 2 fails, page goes back to 1
                // and the next load-more requests 2 again.
                page++;
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }
        });
    }


    /**
     * Fetches one page of recommendations for load-more. Without a saved token it calls the public
     * recommend endpoint; with one it adds the token and calls the signed-in variant. A reply with
     * a non-zero code shows the server message and goes through onLoadMoreFailed.
     */
    private void initsRecommend(int page, int limit) {
        // An empty stored token is treated as signed out.
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            HttpUtil.get("https://api.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        GoodRecommendBean goodRecommendBeans = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBeans == null || goodRecommendBeans.getCode() != 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBeans.getMsg(), Toast.LENGTH_SHORT).show();
                            onLoadMoreFailed();
                            return;
                        }
                        // A response with code 0 finishes the load-more spinner here.
                        mRefreshLayout.finishLoadMore();
                        if (goodRecommendBeans.getData() != null) {
                            // Only a page that carries data is handed on to become a new grid
                            // section.
                            loadMoreRecommand(goodRecommendBeans);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    onLoadMoreFailed();
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            // The token goes in as a request parameter and stays in the shared params for later
            // calls.
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://api.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        GoodRecommendBean goodRecommendBeans = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBeans == null || goodRecommendBeans.getCode() != 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBeans.getMsg(), Toast.LENGTH_SHORT).show();
                            onLoadMoreFailed();
                            return;
                        }
                        mRefreshLayout.finishLoadMore();
                        // Both branches hand the reply to loadMoreRecommand, which skips a page
                        // whose data is null.
                        if (goodRecommendBeans.getData() == null) {
                            loadMoreRecommand(goodRecommendBeans);
                        } else {
                            loadMoreRecommand(goodRecommendBeans);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    onLoadMoreFailed();
                }
            });
        }
    }

    /**
     * Ends the spinner and undoes the increment from onLoadMore, so page stays equal to the last
     * page that loaded.
     */
    private void onLoadMoreFailed() {
        mRefreshLayout.finishLoadMore();
        page--;
    }

    /**
     * Each page gets its own two-column grid adapter, appended to mAdapters and pushed to the
     * DelegateAdapter again. Earlier pages stay as separate sections. Nothing is added until
     * mAdapters and delegateAdapter exist from initEmptyData or initAdapter.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBeans) {
        if (mAdapters == null || delegateAdapter == null) {
            return;
        }
        if ((goodRecommendBeans.getData() != null && goodRecommendBeans.getCode() == 0)) {
            GridLayoutHelper gridHelper = new GridLayoutHelper(2); //每行显示两列
            // The side margins of 10 differ from the 0 margins of the first grid built in
            // initEmptyData and initAdapter.
            gridHelper.setMargin(10, 0, 10, 0);
            gridHelper.setPadding(0, 0, 0, 0);
            gridHelper.setVGap(0); //控制子元素之间的垂直间距
            gridHelper.setHGap(0);//控制子元素之间的水平间距
            gridHelper.setBgColor(Color.parseColor("#f4f4f4"));
            gridHelper.setAutoExpand(false);//是否自动填充空白区域
            // The item count equals the page's data size. Each cell is bound by position from that
            // page's own list, so every appended grid keeps its own page's data.
            BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(this, gridHelper, R.layout.vlayout_grid_product, goodRecommendBeans.getData().size(), GUESS_U_LIKE_PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder helper, int position) {
                    super.onBindViewHolder(helper, position);
                    GPHDataBindHelper.INSTANCE.bindGridItemData(ProductDetailGwcActivity.this, goodRecommendBeans.getData().get(position), helper);
                }

            };
            mAdapters.add(gridAdapter);
        }
        // Runs even when nothing was added, setting the same list into the adapter again.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Entry point from onResume. It registers click listeners, puts the screen back into normal
     * mode and starts the load chain.
     */
    private void initData(int page, int limit) {
        initListener();
        //默认为编辑状态
        tvShopcartEdit.setTag(ACTION_EDIT);
        tvShopcartEdit.setText("编辑");
        llCheckAll.setVisibility(View.VISIBLE);
        // showData only starts requests, so hideDelete below still takes effect before any reply
        // rebuilds the rows.
        showData(page, limit);
        hideDelete();
    }

        /**
         * First step of every reload. It ticks both select-all boxes, then fetches page 1 of
         * recommendations into goodRecommendBean, signed in or not depending on the stored token.
         * A success with a body, a non-zero code and a network failure all lead to getData, so the
         * cart still loads when recommendations fail; the grid is simply left out.
         */
        private void showData(int page, int limit) {
        checkboxAll.setChecked(true);  // 默认选择
        cbAll.setChecked(true);
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            HttpUtil.get("https://api.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        // Stored in the field, not a local, because initEmptyData and initAdapter
                        // read it once the cart arrives.
                        goodRecommendBean = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            getData();
                            return;
                        }
                        // Both branches call getData; a null data list only keeps the grid from
                        // being built later.
                        if (goodRecommendBean.getData() == null) {
                            getData();
                        } else {
                            getData();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    getData();
                }
            });
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.remove("channelId");
            HttpUtil.get("https://api.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        goodRecommendBean = gson.fromJson(s, GoodRecommendBean.class);
                        if (goodRecommendBean == null || goodRecommendBean.getCode() != 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                            getData();
                            return;
                        }
                        if (goodRecommendBean.getData() == null) {
                            getData();
                        } else {
                            getData();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    getData();
                }
            });
        }
    }
    /**
     * Loads the cart and then picks the layout. With no saved token it opens the sign-in screen
     * and sends nothing. Otherwise it requests the cart: a non-zero code hides the edit toggle,
     * while a good reply shows it, builds either the empty layout or the full cart, and asks for
     * the total.
     */
    private void getData() {
        totalMoney=0.0;
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            Intent intent=new Intent(this,LoginYZMActivity.class);
            startActivity(intent);
        } else {
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
            HttpUtil.get("https://api.mall.example/mall-api/cart/myCart", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        shopCarBean = gson.fromJson(s, ShopCarBean.class);
                        if (shopCarBean == null || shopCarBean.getCode() != 0) {
                            Toast.makeText(ProductDetailGwcActivity.this, shopCarBean.getMsg(), Toast.LENGTH_SHORT).show();
                            tvShopcartEdit.setVisibility(View.GONE);
                            return;
                        }
                        tvShopcartEdit.setVisibility(View.VISIBLE);
                        // The cart counts as empty only when there are no shop groups and the
                        // unavailable list is absent or empty. For example, zero groups with two
                        // unavailable items still goes to initAdapter, so those items can be
                        // cleared.
                        if (shopCarBean.getData().size() == 0&&(shopCarBean.getLose()==null||shopCarBean.getLose().getCartModelList().size()==0)) {
                            // initEmptyData hides the edit toggle that was just shown above.
                            initEmptyData();
                            initTotalAmount();
                        } else {
                            // The total request goes out before the list is rebuilt; the two
                            // replies are handled independently.
                            initTotalAmount();
                            initAdapter(shopCarBean);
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
     * Fetches the cart total from the server and writes it into tvShopcartTotal; no prices are
     * summed on the device.
     */
    private void initTotalAmount() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
        HttpUtil.get("https://api.mall.example/mall-api/cart/getCartTotalAmount", requestParams,  new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                if (!s.isEmpty()) {
                    totalAmountBean = gson.fromJson(s, TotalAmountBean.class);
                    if (totalAmountBean == null || totalAmountBean.getCode() != 0) {
                        Toast.makeText(ProductDetailGwcActivity.this, totalAmountBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tvShopcartTotal.setText("");
                    tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Builds the layout for an empty cart: a placeholder row, the recommendation header, and the
     * first recommendation grid when goodRecommendBean can be used. A new layout manager, view
     * pool and DelegateAdapter are created each time, replacing whatever the RecyclerView held.
     */
    private void initEmptyData() {
        tvShopcartEdit.setVisibility(View.GONE);
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        // Child views go back to the pool when the RecyclerView is detached from its window.
        virtualLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 3 spare views of type 0, the value of SHOP_CART_VIEW_TYPE.
        viewPool.setMaxRecycledViews(0, 3);
        // true tells vlayout that view types mean the same thing across sub-adapters, so rows with
        // equal types can share recycled views.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // 空数据
        BaseDelegateAdapter emptyCartAdapter =
                new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_shop_cart_empty, 1, SHOP_CART_VIEW_TYPE_EMPTY) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                    }
                };
        mAdapters.add(emptyCartAdapter);
        // 猜你喜欢
        LinearLayoutHelper guessLayoutHelper = new LinearLayoutHelper();
        BaseDelegateAdapter guessAdapter = new BaseDelegateAdapter(this, guessLayoutHelper, R.layout.vlayout_guess, 1, GUESS_VIEW_TYPE_SHOP) {
            @Override
            public void onBindViewHolder(BaseViewHolder helper, int position) {
                super.onBindViewHolder(helper, position);
                helper.getView(R.id.iv_guess).setOnClickListener(v -> {

                });
            }
        };
        mAdapters.add(guessAdapter);

        // 商品推荐
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            GridLayoutHelper gridHelpers = new GridLayoutHelper(2); //每行显示两列
            gridHelpers.setMargin(0, 0, 0, 0);
            gridHelpers.setPadding(0, 0, 0, 0);
            gridHelpers.setVGap(0); //控制子元素之间的垂直间距
            gridHelpers.setHGap(0);//控制子元素之间的水平间距
            gridHelpers.setBgColor(Color.parseColor("#f4f4f4"));
            gridHelpers.setAutoExpand(false);//是否自动填充空白区域
            BaseDelegateAdapter gridAdapters = new BaseDelegateAdapter(this, gridHelpers, R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {
                @Override
                public void onBindViewHolder(BaseViewHolder helper, int position) {
                    super.onBindViewHolder(helper, position);
                    GPHDataBindHelper.INSTANCE.bindGridItemData(ProductDetailGwcActivity.this, goodRecommendBean.getData().get(position), helper);
                }

            };
            mAdapters.add(gridAdapters);
        }
        delegateAdapter.setAdapters(mAdapters);
    }



    /**
     * Builds the full cart. For each shop group it adds a header row with the shop name, then one
     * single-row adapter per item. Unavailable items follow, if any, between their own header and
     * clear footer, and the recommendation header and first grid come last. Each item binder
     * captures its group and item indexes and reads the item from shopCarBean at bind time.
     */
    private void initAdapter(ShopCarBean shopCarBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
       final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Allows up to 20 spare views of type 0, the row type of cart items, against 3 on the
        // empty layout.
        viewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        totalMoney = 0.0;
        // Groups and items are added in the order the server sent them, which fixes each row's
        // place in the list.
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
                // A copy of i that the anonymous adapter can capture, because the loop variable
                // keeps changing.
                int finalI = i;
                BaseDelegateAdapter myCartAllAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_all, 1, MY_CART_ALL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        helper.setText(R.id.tv_mycart_shopname, shopCarBean.getData().get(finalI).getAdmartName());
                    }
                };
                mAdapters.add(myCartAllAdapter);
            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {
                // Any unticked item clears both select-all boxes, undoing the ticks showData set.
                // For example, three items with statuses 1, 0, 1 leave both boxes unticked.
                if(shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus()==0){
                    isLlChecked=true;
                    checkboxAll.setChecked(false);
                    cbAll.setChecked(false);
                }
                int finalI2 = i;
                int finalJ1 = j;
                // One adapter per item, so each row binds with its own pair of indexes.
                BaseDelegateAdapter singleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.item_shop_cart, 1, SHOP_CART_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);

                        TextView tv_price_isfree = helper.getView(R.id.tv_price_isfree);
                        ImageView iv_product_isfree = helper.getView(R.id.iv_product_isfree);
                        ImageView iv_product_isnew = helper.getView(R.id.iv_product_isnew);
                        helper.setText(R.id.tv_price_gov, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodUnitPrice()));
                        // When isFree is 1, the main price becomes the free price and the unit
                        // price moves to tv_price_isfree, struck through.
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsFree() == 1) {
                            tv_price_isfree.setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_price_gov, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodFreePrice()));
                            helper.setText(R.id.tv_price_isfree, "￥ " + DoubleUtils.D2String(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodUnitPrice()));
                            tv_price_isfree.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            iv_product_isfree.setVisibility(View.VISIBLE);
                        } else {
                            iv_product_isfree.setVisibility(View.GONE);
                        }
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsNew() == 1) {
                            iv_product_isnew.setVisibility(View.VISIBLE);
                        } else {
                            iv_product_isnew.setVisibility(View.GONE);
                        }
                        // The title gets a transparent prefix that takes up room at its start: 7
                        // characters when both the free and new icons are shown, 4 when only one
                        // is, and none otherwise. The good name follows the prefix.
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsFree() == 1 && shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsNew() == 1) {
                            String testGoodTitles = "缩进缩进缩进A" + shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodName();
                            SpannableStringBuilder builders = new SpannableStringBuilder(testGoodTitles);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span 0 to 7 covers the whole prefix, so only the name stays
                            // visible.
                            builders.setSpan(foregroundColorSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_desc_gov, builders);
                        } else if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsFree() == 0 && shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsNew() == 1) {
                            String testGoodTitles1 = "缩进缩A" + shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodName();
                            SpannableStringBuilder builders1 = new SpannableStringBuilder(testGoodTitles1);
                            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builders1.setSpan(foregroundColorSpan1, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_desc_gov, builders1);
                        } else if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsFree() == 1 && shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getIsNew() == 0) {
                            String testGoodTitles2 = "缩进缩A" + shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodName();
                            SpannableStringBuilder builders2 = new SpannableStringBuilder(testGoodTitles2);
                            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builders2.setSpan(foregroundColorSpan2, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_desc_gov, builders2);
                        } else {
                            // With no icons the span is empty (0 to 0), so the name is shown as
                            // is.
                            String testGoodTitles3 = "" + shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodName();
                            SpannableStringBuilder builders3 = new SpannableStringBuilder(testGoodTitles3);
                            ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builders3.setSpan(foregroundColorSpan3, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_desc_gov, builders3);
                        }

                        // Tapping the row opens a detail screen chosen by the item's ids. If both
                        // publish ids are 0 it opens the product by goodId; if only publishNewId
                        // is 0 it opens the older ad screen with publishId; a non-zero
                        // publishNewId opens the newer ad screen with that id. The tap is ignored
                        // when ClickUtils.isFastClick() returns false.
                        helper.getView(R.id.ll_shopcart).setOnClickListener(v -> {
                            if (ClickUtils.isFastClick()) {
                                if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getPublishId() == 0 && shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getPublishNewId() == 0) {
                                    Intent intent = new Intent(ProductDetailGwcActivity.this, ProductDetailNewActivity.class);
                                    intent.putExtra("goodId", shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodId());
                                    startActivity(intent);
                                } else if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getPublishNewId() == 0) {
                                    Intent intent = new Intent(ProductDetailGwcActivity.this, AdvertisingOldDetailActivity.class);
                                    intent.putExtra("adId", shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getPublishId());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ProductDetailGwcActivity.this, AdvertisingNewDetailActivity.class);
                                    intent.putExtra("adId", shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getPublishNewId());
                                    startActivity(intent);
                                }
                            }
                        });
                        // The corner radius is dip2px(10), for example 30 pixels at density 3.0.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(ProductDetailGwcActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodImg() != null) {
                        // Only a value containing an http or https scheme is loaded from the
                        // network; anything else, or null, shows the placeholder.
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodImg().contains("http://") || shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodImg().contains("https://")) {
                            GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) helper.getView(R.id.iv_gov), shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodImg(), transformation);
                        } else {
                            Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) helper.getView(R.id.iv_gov));
                        }
                    } else {
                        Glide.with(ProductDetailGwcActivity.this).load(R.mipmap.img_placeholder).into((ImageView) helper.getView(R.id.iv_gov));
                    }
                        // The mode is read at bind time, not when the adapter is built.
                        int actions = (int) tvShopcartEdit.getTag();
                        if (actions == ACTION_EDIT) {
                            // An item with zero stock gets grey text, a pale price and the
                            // no-stock mark, and its checkbox stays enabled.
                            if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock() == 0) {
                                helper.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                helper.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                helper.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                helper.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                helper.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox cb_gov = helper.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                // Only normal mode gives zero-stock items the checkbox_selectors
                                // drawable; the delete-mode branch uses checkbox_selector for
                                // every row.
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selectors);
                                helper.getView(R.id.iv_sub_shopcart).setClickable(false);
                                helper.getView(R.id.iv_add_shopcart).setClickable(false);
                                helper.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                helper.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                helper.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                helper.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                helper.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                helper.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox cb_gov = helper.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                helper.getView(R.id.iv_sub_shopcart).setClickable(true);
                                helper.getView(R.id.iv_add_shopcart).setClickable(true);
                                helper.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
                        } else if (actions == ACTION_COMPLETE) {
                            if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock() == 0) {
                                helper.getView(R.id.iv_gov_nokc).setVisibility(View.VISIBLE);
                                helper.setTextColor(R.id.tv_desc_gov, Color.parseColor("#c7c7c7"));
                                helper.setTextColor(R.id.guige, Color.parseColor("#c7c7c7"));
                                helper.setTextColor(R.id.tv_price_gov, Color.parseColor("#facbc6"));
                                helper.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox cb_gov = helper.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                helper.getView(R.id.iv_sub_shopcart).setClickable(false);
                                helper.getView(R.id.iv_add_shopcart).setClickable(false);
                                helper.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#c7c7c7"));
                            } else {
                                helper.getView(R.id.iv_gov_nokc).setVisibility(View.GONE);
                                helper.setTextColor(R.id.tv_desc_gov, Color.parseColor("#454545"));
                                helper.setTextColor(R.id.guige, Color.parseColor("#999999"));
                                helper.setTextColor(R.id.tv_price_gov, Color.parseColor("#ed5242"));
                                helper.getView(R.id.cb_gov).setBackgroundResource(0);
                                CheckBox cb_gov = helper.getView(R.id.cb_gov);
                                cb_gov.setEnabled(true);
                                cb_gov.setButtonDrawable(R.drawable.checkbox_selector);
                                helper.getView(R.id.iv_sub_shopcart).setClickable(true);
                                helper.getView(R.id.iv_add_shopcart).setClickable(true);
                                helper.setTextColor(R.id.et_good_num_shopcart, Color.parseColor("#454545"));
                            }
                        }
                        // Collects every spec value of the item, in order, for the spec line.
                        List<String> goodSpecs = new ArrayList<>();
                        for (int k = 0; k < shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodSpec().size(); k++) {
                            goodSpecs.add(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodSpec().get(k).getSpecValue());
                        }
                        String goodSpecsEnd = JsonUtil.list2JsonSerial(goodSpecs);
                        // The slice drops the first character and the last two, strips double
                        // quotes and turns commas into two spaces. Math.max keeps the end index at
                        // least 1, so output shorter than three characters gives an empty string
                        // instead of a negative range.
                        helper.setText(R.id.guige, goodSpecsEnd.substring(1, Math.max(1, goodSpecsEnd.length() - 2)).replace("\"", "").replace(",", "  "));

                        // The count text is just the number from the reply; edits to it are not
                        // read back anywhere in this class.
                        helper.setText(R.id.et_good_num_shopcart, shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodCount() + "");
                        // The shortfall notice appears only when the count exceeds a non-zero
                        // stock; for example, count 5 with stock 3 shows the notice with 3. Zero
                        // stock is shown by the no-stock mark instead.
                        if ((shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodCount() > shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock())&&(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock()!=0)) {
                            helper.getView(R.id.tv_kc_notice).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_kc_notice, "库存不足,仅剩" + shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock() + "件");
                        } else {
                            helper.getView(R.id.tv_kc_notice).setVisibility(View.GONE);
                        }



                        // Minus stops at 1 with a toast and sends no request; otherwise it posts
                        // the count minus one. The row is not changed here; the new count appears
                        // after the reload that a successful change triggers.
                        helper.getView(R.id.iv_sub_shopcart).setOnClickListener(v -> {
                            if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodCount() == 1) {
                                Toast.makeText(ProductDetailGwcActivity.this, "不能再减啦", Toast.LENGTH_SHORT).show();
                            } else {
                                modifyShopCart(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getCartId(), shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodCount() - 1);
                            }
                        });

                        // Plus posts the count plus one with no stock check on the device.
                        helper.getView(R.id.iv_add_shopcart).setOnClickListener(v -> {
                            modifyShopCart(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getCartId(), shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodCount() + 1);
                        });

                        CheckBox cb_gvo = helper.getView(R.id.cb_gov);
                        // Only checkStatus 1 shows as ticked; any other value shows unticked.
                        if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getCheckStatus() == 1) {
                            cb_gvo.setChecked(true);
                        } else {
                            cb_gvo.setChecked(false);
                        }
                        // In delete mode the tap forces the box ticked at once and then asks the
                        // server to change the item's check status. In normal mode a zero-stock
                        // item is refused with a toast, and other items go straight to
                        // setCheckStatus. Either way, the reload after a good reply replaces the
                        // shown state.
                        cb_gvo.setOnClickListener(v -> {
                            if ((int) tvShopcartEdit.getTag() == ACTION_COMPLETE) {
                                CheckBox cb_gvo1 = helper.getView(R.id.cb_gov);
                                cb_gvo1.setEnabled(true);
                                cb_gvo1.setButtonDrawable(R.drawable.checkbox_selector);
                                cb_gvo1.setChecked(true);
                                setCheckStatus(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getCartId());
                            } else {
                                if (shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getGoodStock() == 0) {
                                    Toast.makeText(ProductDetailGwcActivity.this, "您选择的商品该规格没有库存了", Toast.LENGTH_SHORT).show();
                                } else {
                                    totalMoney = 0.0;
                                    setCheckStatus(shopCarBean.getData().get(finalI2).getCartModelList().get(finalJ1).getCartId());
                                }
                            }
                        });
                    }

                    // Returns the position as the view type instead of the type given to the
                    // constructor; each item adapter has a single row.
                    @Override
                    public int getItemViewType(int position) {
                        return position;
                    }
                };
                mAdapters.add(singleAdapter);
            }
        }
        // The unavailable section is added only when the list is present and non-empty, the same
        // test getData uses.
        if(shopCarBean.getLose()!=null&&shopCarBean.getLose().getCartModelList().size()!=0){
            // 失效订单
            BaseDelegateAdapter singleAdapterLose1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_lose_1, 1, MY_CART_LOSE_1_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder helper, int position) {
                    super.onBindViewHolder(helper, position);

                }

            };
            mAdapters.add(singleAdapterLose1);
            for (int kk = 0; kk < shopCarBean.getLose().getCartModelList().size(); kk++) {
                int finalKk = kk;
                BaseDelegateAdapter singleAdapterLose = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_lose, 1, MY_CART_LOSE_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        // The corner radius is dip2px(10) pixels, as for the live item images.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getBaseContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        Integer intDefImg = R.mipmap.img_placeholder;
                    if (shopCarBean.getLose().getCartModelList().get(finalKk).getGoodImg() != null) {
                        if (shopCarBean.getLose().getCartModelList().get(finalKk).getGoodImg().contains("http://") || shopCarBean.getLose().getCartModelList().get(finalKk).getGoodImg().contains("https://")) {
                            GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) helper.getView(R.id.iv_gov_lose), shopCarBean.getLose().getCartModelList().get(finalKk).getGoodImg(), transformation);
                        } else {
                            Glide.with(ProductDetailGwcActivity.this.getBaseContext()).load(intDefImg).into((ImageView) helper.getView(R.id.iv_gov_lose));
                        }
                    } else {
                        Glide.with(ProductDetailGwcActivity.this.getBaseContext()).load(intDefImg).into((ImageView) helper.getView(R.id.iv_gov_lose));
                    }

                        helper.setText(R.id.tv_desc_gov_lose, shopCarBean.getLose().getCartModelList().get(finalKk).getGoodName());
                        helper.setText(R.id.tv_price_gov_lose, "￥ " + DoubleUtils.D2String(shopCarBean.getLose().getCartModelList().get(finalKk).getGoodUnitPrice()));
                        List<String> goodSpecs = new ArrayList<>();
                        for (int k = 0; k < shopCarBean.getLose().getCartModelList().get(finalKk).getGoodSpec().size(); k++) {
                            goodSpecs.add(shopCarBean.getLose().getCartModelList().get(finalKk).getGoodSpec().get(k).getSpecValue());
                        }
                        String goodSpecsEnd = JsonUtil.list2JsonSerial(goodSpecs);
                        // Same spec formatting as the live rows.
                        helper.setText(R.id.guige_lose, goodSpecsEnd.substring(1, Math.max(1, goodSpecsEnd.length() - 2)).replace("\"", "").replace(",", "  "));
                        helper.setText(R.id.et_good_num_shopcart_lose, shopCarBean.getLose().getCartModelList().get(finalKk).getGoodCount()+"");
                    }

                };
                mAdapters.add(singleAdapterLose);
                }
            // 失效订单
            BaseDelegateAdapter singleAdapterLose2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_mycart_lose_2, 1, MY_CART_LOSE_2_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder helper, int position) {
                    super.onBindViewHolder(helper, position);
                    // The clear control deletes every unavailable item in one request.
                    helper.getView(R.id.rl_clear).setOnClickListener(v -> {
                        deleteUnusedShopCart();
                    });
                }
            };
            mAdapters.add(singleAdapterLose2);
        }

        // 猜你喜欢
        LinearLayoutHelper guessLayoutHelper = new LinearLayoutHelper();
        BaseDelegateAdapter guessAdapter = new BaseDelegateAdapter(this, guessLayoutHelper, R.layout.vlayout_guess, 1, GUESS_VIEW_TYPE_SHOP) {
            @Override
            public void onBindViewHolder(BaseViewHolder helper, int position) {
                super.onBindViewHolder(helper, position);
                helper.getView(R.id.iv_guess).setOnClickListener(v -> {

                });
            }
        };
        mAdapters.add(guessAdapter);

        // 商品推荐
        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0 && goodRecommendBean.getData() != null) {
            GridLayoutHelper gridHelpers = new GridLayoutHelper(2); //每行显示两列
            gridHelpers.setMargin(0, 0, 0, 0);
            gridHelpers.setPadding(0, 0, 0, 0);
            gridHelpers.setVGap(0); //控制子元素之间的垂直间距
            gridHelpers.setHGap(0);//控制子元素之间的水平间距
            gridHelpers.setBgColor(Color.parseColor("#f4f4f4"));
            gridHelpers.setAutoExpand(false);//是否自动填充空白区域
            BaseDelegateAdapter gridAdapters = new BaseDelegateAdapter(this, gridHelpers, R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), PRODUCT_VIEW_TYPE_SHOP) {
                @Override
                public void onBindViewHolder(BaseViewHolder helper, int position) {
                    super.onBindViewHolder(helper, position);
                    GPHDataBindHelper.INSTANCE.bindGridItemData(ProductDetailGwcActivity.this, goodRecommendBean.getData().get(position), helper);
                }

            };
            mAdapters.add(gridAdapters);
        }
        // The whole section list is set in one call, after all sections are in order.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Deletes all unavailable items in one post. The ids are joined from the list's toString with
     * the brackets cut off, so [12, 34] is sent as 12, 34. On a good reply it shows the server
     * message, returns to normal mode and reloads the cart through getData, which skips the
     * recommendation request.
     */
    private void deleteUnusedShopCart() {
        lists = new ArrayList<>();
        for (int l = 0; l < shopCarBean.getLose().getCartModelList().size(); l++) {
            lists.add(shopCarBean.getLose().getCartModelList().get(l).getCartId());
        }
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
        requestParams.put("ids", lists.toString().substring(1, lists.toString().length() - 1));
        HttpUtil.post("https://api.mall.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                if (!s.isEmpty()) {
                    LoginYZMBean deleteBean=gson.fromJson(s,LoginYZMBean.class);
                    if(deleteBean==null||deleteBean.getCode()!=0){
                        Toast.makeText(ProductDetailGwcActivity.this, deleteBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ProductDetailGwcActivity.this, deleteBean.getMsg(), Toast.LENGTH_SHORT).show();
                    // hideDelete runs before getData, so rows rebuilt from the reply bind in
                    // normal mode.
                    hideDelete();
                    getData();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Posts a new quantity for one cart item. The total is blanked while the request runs; a
     * rejected change writes back the previous total from totalAmountBean, and an accepted one
     * reloads everything with showData(1, limit). No token is put here, so the request carries the
     * token earlier calls left in requestParams.
     */
    private void modifyShopCart(int shopCarId, float goodCount) {
        totalMoney=0.0;
        tvShopcartTotal.setText("");
        requestParams.put("cartId", shopCarId + "");
        // The count is a float, so a quantity of 3 is sent as 3.0.
        requestParams.put("buyNumber", goodCount + "");
        HttpUtil.post("https://api.mall.example/mall-api/cart/modify", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                if (!s.isEmpty()) {
                    loginBean = gson.fromJson(s, LoginYZMBean.class);
                    if (loginBean == null || loginBean.getCode() != 0) {
                        tvShopcartTotal.setText("￥ " + DoubleUtils.D2String(totalAmountBean.getData()));
                        Toast.makeText(ProductDetailGwcActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showData(1, limit);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Posts the cart id so the server changes that item's check status. On a good reply it reloads
     * with showData(1, limit), so the ticks, select-all boxes and total all come from the server.
     */
    private void setCheckStatus(int CartId) {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
        requestParams.put("cartId", CartId + "");
        HttpUtil.post("https://api.mall.example/mall-api/cart/setCheckStatus", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                if (!s.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                    if (loginYZMBean == null || loginYZMBean.getCode() != 0) {
                        Toast.makeText(ProductDetailGwcActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showData(1, limit);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });

    }

    /**
     * Registers this activity for the fixed controls; cbAll is registered later, in showDelete.
     */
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
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_checkOut:  // 生成订单
                // Checkout proceeds only when ClickUtils.isFastClick() returns true; otherwise the
                // tap is dropped without a message.
                if (!ClickUtils.isFastClick()) {
                } else {
                    // A missing or zero total blocks checkout with a toast.
                    if (totalAmountBean != null && totalAmountBean.getData() != 0.0) {
                        Intent intent = new Intent(ProductDetailGwcActivity.this, InputBillActivity.class);
                        // The bill screen gets a cart flag of 1, the whole cart reply as JSON and
                        // the formatted total.
                        intent.putExtra("shopCart", 1);
                        intent.putExtra("showBean", JsonUtil.Object2Json(shopCarBean));
                        intent.putExtra("moneybill", DoubleUtils.D2String(totalAmountBean.getData()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_delete:  // 删除购物车
                deleteShopCart();
                break;
            case R.id.tv_shopcart_edit:
                // In normal mode the toggle enters delete mode. In delete mode it returns to
                // normal and reloads from page 1, so rows bind again with the normal styling.
                if ((int) tvShopcartEdit.getTag() == ACTION_EDIT) {
                    showDelete();
                } else {
                    totalMoney=0.0;
                    tvShopcartTotal.setText("");
                    hideDelete();
                    showData( 1, limit);
                }
                break;
            case R.id.checkbox_all:  // 购物车全选
                // Here a false result from ClickUtils.isFastClick() shows a too-frequent toast and
                // sends nothing.
                if (!ClickUtils.isFastClick()) {
                    Toast.makeText(this, "您的操作太频繁了", Toast.LENGTH_SHORT).show();
                } else {
                    // The box has already changed state when the click arrives, so a now-ticked
                    // box asks to tick all and a now-unticked one asks to untick all.
                    if (checkboxAll.isChecked()) {
                        requestCheck("/cart/setAllCheckStatus");
                    } else {
                        requestCheck("/cart/cancelAllCheckStatus");
                    }
                }
                break;
            case R.id.cb_all:
                // cbAll follows the same rule without the click throttle.
                if (cbAll.isChecked()) {
                    requestCheck("/cart/setAllCheckStatus");
                } else {
                    requestCheck("/cart/cancelAllCheckStatus");
                }
            default:
                break;
        }
    }

    /**
     * The argument is an endpoint path appended to the API base, e.g. "/cart/setAllCheckStatus".
     * The waiting layer is dismissed in onSuccess and onFailure.
     */
    private void requestCheck(String isAllChecked) {
        // The waiting layer stays up until either callback runs.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
        HttpUtil.post("https://api.mall.example/mall-api" + isAllChecked, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                if (!s.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                    if (loginYZMBean == null || loginYZMBean.getCode() != 0) {
                        Toast.makeText(ProductDetailGwcActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The total stays blank until the reload writes a fresh one.
                    tvShopcartTotal.setText("");
                    showData(1, limit);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        });
    }

    /**
     * Deletes the items whose checkStatus is 1 across all shop groups; with none ticked it only
     * shows a toast. The ids are joined the same way as in deleteUnusedShopCart, and a good reply
     * returns to normal mode and reloads through getData.
     */
    private void deleteShopCart() {
        list = new ArrayList<>();
        for (int i = 0; i < shopCarBean.getData().size(); i++) {
            for (int j = 0; j < shopCarBean.getData().get(i).getCartModelList().size(); j++) {
                if(shopCarBean.getData().get(i).getCartModelList().get(j).getCheckStatus() == 1) {
                    list.add(shopCarBean.getData().get(i).getCartModelList().get(j).getCartId());
                }
            }
        }
        if (list.size() != 0) {
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
            requestParams.put("ids", list.toString().substring(1, list.toString().length() - 1));
            HttpUtil.post("https://api.mall.example/mall-api/cart/deleteById", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);
                    if (!s.isEmpty()) {
                        LoginYZMBean deleteBean=gson.fromJson(s,LoginYZMBean.class);
                        if(deleteBean==null||deleteBean.getCode()!=0){
                            Toast.makeText(ProductDetailGwcActivity.this, deleteBean.getMsg(), Toast.LENGTH_SHORT).show();
                            return;


                        }
                        Toast.makeText(ProductDetailGwcActivity.this, deleteBean.getMsg(), Toast.LENGTH_SHORT).show();
                        hideDelete();
                        getData();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });
        } else {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enters delete mode: relabels the toggle, stores ACTION_COMPLETE in its tag, carries the
     * normal select-all state over to cbAll and swaps the bottom bars. checkboxAll is unticked
     * only after its state is copied, so the copy must come first.
     */
    private void showDelete() {
        tvShopcartEdit.setText("完成");
        tvShopcartEdit.setTag(ACTION_COMPLETE);
        if (checkboxAll.isChecked()) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
        cbAll.setOnClickListener(this);
        checkboxAll.setChecked(false);
        llDelete.setVisibility(View.VISIBLE);
        llCheckAll.setVisibility(View.GONE);
    }

    /**
     * Returns to normal mode without touching either select-all box; the next reload sets them
     * again.
     */
    private void hideDelete() {
        tvShopcartEdit.setText("编辑");
        tvShopcartEdit.setTag(ACTION_EDIT);
        llDelete.setVisibility(View.GONE);
        llCheckAll.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the whole screen each time the activity comes back to the front, for example after
     * sign-in, checkout or a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData(1, limit);
        // Set after initData so the next load-more asks for page 2, since page 1 comes from
        // showData.
        page = 1;
    }
    @Override
    public void onPause() {
        super.onPause();
        totalMoney=0.0;
    }

    /**
     * Converts dp to whole pixels with the system display density, rounding half up. For example,
     * 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
