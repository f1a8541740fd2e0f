/*
 * Shows every product of one store in a RecyclerView built on vlayout's DelegateAdapter, with sort
 * tabs, a grid/list switch, a back-to-top button and a customer-service call dialog. initUI binds
 * the views, reads the store id and phone number, and sends the first search request. Each
 * successful response is stored in searchProductBean and passed to initView, which rebuilds the
 * layout manager and DelegateAdapter and lets init fill mAdapters with a two-column grid adapter,
 * a single-column list adapter or an empty-result adapter. Sort taps send initData again with new
 * orderBy and ascOrDesc values, while the layout toggle reuses the stored response through init
 * without a new request. init does nothing until a response has arrived, because searchProductBean
 * and mAdapters are both null before then.
 */
package com.quaritix.gph.home.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.bean.SearchProductBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the single click listener for the layout toggle, the three sort tabs and both floating
 * buttons; onClick dispatches on the view id.
 */
public class StoreAllProductFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.recycle_search_store)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_store)
    SmartRefreshLayout mRefreshLayout; //智能刷新布局
    @BindView(R.id.iv_search_check_store)
    ImageView ivChoice;
    @BindView(R.id.tv_money_store)
    TextView tv_money;
    @BindView(R.id.tv_average_store)
    TextView tv_average;
    @BindView(R.id.tv_sold_store)
    TextView tv_sold;
    private View view;
    /**
     * Neutral price-sort icon; the average and sold tabs put it back on tv_money, while the price
     * tab uses its own local arrow drawables so this field keeps the neutral one.
     */
    private Drawable drawable;
    /**
     * Store id read from the hosting activity's intent and sent as martId with every search
     * request.
     */
    private String martId;
    /**
     * Customer-service number from shared preferences; it is shown in the call dialog and dialled
     * by CallPhone. It defaults to an empty string when nothing is stored.
     */
    private String phoneNo;
    /**
     * 1 selects the two-column grid; any other value, including the initial 0, selects the list
     * layout in initView.
     */
    private int layoutMode;//布局模式
    /**
     * Last successful search response; the layout toggle rebuilds from it without going back to
     * the network.
     */
    private SearchProductBean searchProductBean;
    private RequestParams requestParams;
    /**
     * Records the active sort: 1 comprehensive, 2 sales descending, 3 price descending, 4 price
     * ascending.
     */
    private int sortType;//排序方式
    private float density; //像素密度
    /**
     * Child adapters handed to delegateAdapter; init clears it before adding exactly one adapter,
     * so only one section is ever shown.
     */
    private List<DelegateAdapter.Adapter> mAdapters; //adapter集合

    private Gson gson = new Gson();
    /**
     * View types passed to BaseDelegateAdapter so the empty, grid and list items do not share
     * recycled holders.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 0x00000000;
    private int PRODUCT_VIEW_TYPE = 0x00000001;
    private int CATE_HOT_VIEW_TYPE = 0x00000002;

    private DelegateAdapter delegateAdapter; //支持对子列表的装载
    /**
     * Request code that ties the CALL_PHONE request in phoneDialogShow to the check in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 198; // 打电话权限申请

    @BindView(R.id.fab1_allproduct)
    ImageView ivFab1;
    @BindView(R.id.fab2_allproduct)
    ImageView ivFab2;

    private int page =1;
    private int limit =10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated the same view is
        // returned and initUI, with its request, runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.store_allproduct, container,false);
            initUI();
        }
        return view;
    }

    //初始化UI
    private void initUI() {

        // Must come before anything below, because every @BindView field is null until ButterKnife
        // binds it to the inflated view.
        ButterKnife.bind(this, view);

        // Compound drawables need bounds before setCompoundDrawables, so the icon is sized to its
        // intrinsic minimum size.
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null, null, drawable, null);

        // getBundle must run before initData, because the request reads martId.
        getBundle();
        // First load uses the default sort: empty orderBy and ascOrDesc, page 1 and up to 100
        // items.
        initData("",1,100,"");
        initListener();
        initRefreshLayout();
    }

    //初始化刷新布局
    private void initRefreshLayout() {
        // 上拉加载
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more ends at once without a request, so the list only ever holds what one
                // initData call returned; onRefresh does nothing.
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    //接收bundle
    private void getBundle() {
        // Reads the store id from the hosting activity's intent extras under "admartId".
        martId = getActivity().getIntent().getExtras().getString("admartId");
        // The stored value is converted with toString, so the fallback "" yields an empty phone
        // number.
        phoneNo = SharedPreferencesUtils.getParam(getActivity(), "phoneNo", "").toString();
    }

    //初始化数据
    private void initData(String orderBy, int page, int limit, String ascOrDesc) {
        // A fresh RequestParams is built on each call, so parameters from an earlier sort never
        // carry over.
        requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        // String concatenation turns a null martId into the text "null" instead of leaving the
        // parameter out.
        requestParams.put("martId", "" + martId);
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc", ascOrDesc);
        HttpUtil.get("https://api.mall.example/api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, so the current list stays on screen unchanged.
                if (!content.isEmpty()) {
                    SearchProductBean bean = gson.fromJson(content, SearchProductBean.class);
                    // A missing bean or a non-zero code shows the server message, if any, and
                    // keeps the previous results.
                    if (bean == null || bean.getCode() != 0) {
                        if (bean != null) {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // Only a response with code 0 replaces the stored data, and only then is the
                    // whole list rebuilt.
                    searchProductBean = bean;
                    initView(searchProductBean);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    //初始化监听
    private void initListener() {
        ivChoice.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        ivFab1.setOnClickListener(this);
        ivFab2.setOnClickListener(this);
    }

    //初始化商品
    private void initView(final SearchProductBean searchProductBean) {
        // A new adapter list, layout manager and DelegateAdapter are made for every response, so
        // results from an earlier sort are thrown away instead of merged.
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        //设置回收池大小
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Caps the recycled pool for view type 0, the empty-result type, at 10 holders.
        recycledViewPool.setMaxRecycledViews(0, 10);
        // The second argument lets child adapters that report the same view type share holders in
        // the pool.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // With products, layoutMode 1 builds the grid (init false) and any other value builds the
        // list (init true); with none, a single empty-result row is shown.
        if (searchProductBean.getData().getGood().size() != 0) {
            if (layoutMode == 1) {
                init(false, searchProductBean);
            } else {
                init(true, searchProductBean);
            }
        } else {
            // Reports exactly one item, so the layout shows one "nothing found" row.
            BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // The background is set to white while the empty row is bound, which replaces
                    // the grey grid background.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(nullAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    //指定布局模式
    private void init(boolean isAcross, final SearchProductBean searchProductBean) {
        // Guards calls from the layout toggle made before the first successful response, when both
        // fields are still null.
        if (searchProductBean == null || mAdapters == null) {
            return;
        }
        // isAcross false builds the two-column grid and true builds the single-column list; each
        // branch also handles an empty product list.
        if (!isAcross) {//网格模式
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0) {
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                //设置2列
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                // Left and right margins of 10 px keep the two columns away from the screen edges;
                // the gaps are 0 so cards touch.
                gridLayoutHelper.setMargin(10, 0, 10, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                // With auto-expand off, an odd last item keeps half the width instead of
                // stretching across the row.
                gridLayoutHelper.setAutoExpand(false);
                // One item per product; each bind below reads the product at the same position
                // from the captured response.
                BaseDelegateAdapter myAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_product, searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);

                        // Rounds only the top corners by 10 dp, converted to pixels through
                        // dip2px.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.TOP);

                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://")) {
                                Glide.with(StoreAllProductFragment.this.getActivity()).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                            } else {
                                Glide.with(StoreAllProductFragment.this.getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                            }
                        } else {
                            Glide.with(StoreAllProductFragment.this.getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }


                        // position is final and captured, so a tap opens the detail screen for the
                        // product bound at that moment, passing its goodId.
                        holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(intent);
                            }
                        });

                        // The price is formatted by DoubleUtils.D2String and prefixed with the
                        // yuan sign.
                        holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));

                        ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                        //自营商品
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // Self-operated products get a badge image over the start of the
                            // title; a three-character prefix reserves that room.
                            SpannableStringBuilder builder1 = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.TRANSPARENT);
                            // A transparent span over characters 0 to 3 hides the prefix text
                            // while it still takes up width, so the visible name starts after the
                            // badge.
                            builder1.setSpan(colorSpan1, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder1);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            // Other products show the merchant badge, which takes a four-character
                            // prefix; the span below hides characters 0 to 4.
                            SpannableStringBuilder builder1 = new SpannableStringBuilder("缩进缩进" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder1.setSpan(colorSpan1, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder1);
                        }

                        TextView textView = (TextView) holder.getView(R.id.tv_menu_title_pro);
                        holder.setText(R.id.tv_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                    }
                };
                mAdapters.add(myAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        } else { //列表模式
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0) {
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(baseDelegateAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // List mode draws one full-width row per product with the same data as the grid
                // but the vlayout_cate_hot_search layout and its view ids.
                BaseDelegateAdapter carAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_hot_search, searchProductBean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);

                        // Unlike the grid, all four corners of the image are rounded.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);

                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://")) {
                                Glide.with(StoreAllProductFragment.this.getActivity()).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(StoreAllProductFragment.this.getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        } else {
                            Glide.with(StoreAllProductFragment.this.getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(intent);
                            }
                        });

                        holder.setText(R.id.tv_search_money, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));

                        ImageView star = (ImageView) holder.getView(R.id.imageView5);
                        //自营商品
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            star.setBackgroundResource(R.mipmap.goods_icon_zi);
                            SpannableStringBuilder builder1 = new SpannableStringBuilder("缩进A" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder1.setSpan(colorSpan1, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder1);
                        } else if (searchProductBean.getData().getGood().get(position).getStar() == 0) {
                            star.setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, searchProductBean.getData().getGood().get(position).getGoodName());
                        } else {
                            star.setVisibility(View.VISIBLE);
                            star.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder1 = new SpannableStringBuilder("缩进缩进" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder1.setSpan(colorSpan1, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder1);
                        }

                        // City and sales volume are shown as returned, with sales prefixed by its
                        // label.
                        holder.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                        holder.setText(R.id.tv_search_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                    }
                };
                mAdapters.add(carAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case below changes only the view and request state; the list itself is rebuilt
        // later, in initData's callback or through init.
        switch (v.getId()) {
            case R.id.iv_search_check_store://切换网格/列表排列模式
                // Starting from 0, taps alternate between grid (layoutMode 1, init false) and list
                // (layoutMode 0, init true), and the icon is swapped to match each mode.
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
            case R.id.tv_average_store://综合（默认）
                sortType = 1;
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#999999"));
                tv_money.setTextColor(Color.parseColor("#999999"));
                // Picking this tab puts the neutral price icon back without clearing tv_money's
                // selected state, so the next price tap still follows the ascending/descending
                // toggle.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                // Asks again with the same empty sort as the first load.
                initData("",1,100,"");
                break;
            case R.id.tv_sold_store://销量（高到低）
                sortType = 2;
                tv_average.setTextColor(Color.parseColor("#999999"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#999999"));
                // Sorts by "sale" in descending order and resets the price icon to neutral.
                initData("sale",1,100,"desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.tv_money_store://价格（高到低，低到高切换）
                // The selected state is the toggle: starting unselected, the first tap sorts
                // ascending and selects, the next sorts descending and unselects, and so on.
                if (tv_money.isSelected()) {
                    sortType = 3;
                    tv_average.setTextColor(Color.parseColor("#999999"));
                    tv_sold.setTextColor(Color.parseColor("#999999"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price",1,100,"desc");
                    // A local drawable is used, so the neutral icon in the field stays intact for
                    // the other tabs.
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawable, null);
                    tv_money.setSelected(false);
                } else {
                    sortType = 4;
                    tv_average.setTextColor(Color.parseColor("#999999"));
                    tv_sold.setTextColor(Color.parseColor("#999999"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    // Ascending price request; the up-arrow icon and selected state set below make
                    // the next tap go descending.
                    initData("price",1,100,"asc");
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawable, null);
                    tv_money.setSelected(true);
                }
                break;
            case R.id.fab1_allproduct://回到顶部
                // Jumps straight to the first adapter position without smooth scrolling.
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.fab2_allproduct:
                phoneDialogShow(); //出现客服电话
                break;
            default:
                break;
        }
    }


    // 根据手机的分辨率从 dp 的单位 转成为 px
    private int dip2px(float dpValue) {
        // The system display density is read on each call and also stored in the field.
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.0 gives 20.5, which becomes 20, and at 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * density + 0.5f);//px

    }

    //显示客服电话弹框
    private void phoneDialogShow() {
        // The dialog can only be closed with its buttons; "call" runs the permission check below
        // and "cancel" just dismisses it.
        new AlertDialog.Builder(getActivity()).setTitle("客服电话").setMessage(phoneNo).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断是否有权限
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //判断是否需要向用户解释为什么需要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                        // When Android says a rationale should be shown, the user is sent to this
                        // app's system settings page instead of being asked again.
                        Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                        //跳转到系统设置权限页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings screen at this app's own details
                        // page.
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    } else {
                        //请求权限方法
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    // The permission is already held, so the number is dialled at once.
                    CallPhone();//拨号方法
                }
            }
        }).setNegativeButton("取消", null).setCancelable(false).create().show();
    }

    //电话权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // grantResults can be empty when the request is interrupted, so length is checked
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallPhone();//拨号方法
            } else {
                Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    //拨号方法
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials right away rather than opening the dialer, so the CALL_PHONE
        // permission must already be granted.
        intent.setData(Uri.parse("tel:" + phoneNo));//设置电话数据
        //直接拨打电话
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; writing is skipped until the view exists.
        if (view != null) {
            if (isVisibleToUser) {
                // Marks this tab, stored as "1", as the visible store page in shared preferences
                // whenever it becomes visible.
                SharedPreferencesUtils.setParam(getActivity(), "storePosition", "1");
            }
        }
    }
}
