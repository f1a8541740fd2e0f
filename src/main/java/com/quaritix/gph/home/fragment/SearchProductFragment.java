/*
 * Shows the results of a product search: it reads the search criteria from the hosting activity's
 * intent, requests matching goods from a remote endpoint and draws them in a vlayout
 * DelegateAdapter as a single-column list or a two-column grid. onActivityCreated drives the setup
 * in a fixed order: price icon, intent extras, first request, click listeners, refresh handlers.
 * Each successful response is parsed into SearchProductBean and passed to initView, which builds a
 * new layout manager, pool and adapter, then calls init to add one adapter. The sort tabs send a
 * new request with different orderBy/ascOrDesc values. The layout toggle re-renders the stored
 * bean without a new request. viewMode and searchProductBean are the state that the click handler
 * and the rendering code share.
 */
package com.quaritix.gph.home.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * One onClick handles the layout toggle and the three sort tabs, dispatching on the clicked view's
 * id.
 */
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

    /**
     * Neutral price-sort icon loaded in onActivityCreated; the average and sold tabs put it back
     * on tv_money to clear an up or down arrow.
     */
    private Drawable drawable;
    /**
     * View-type ids passed to BaseDelegateAdapter: 0 for grid items, 1 for list rows, 2 for the
     * empty-result placeholder; initView caps the recycled pool for type 0 at 10 views.
     */
    private int PRODUCT_VIEW_TYPE = 0;
    private int CATE_HOT_VIEW_TYPE = 1;
    private int PRODUCT_NULL_VIEW_TYPE = 2;
    private View view;
    private int page = 1;
    private int limit = 10;
    /**
     * searchType picks the request filter (1 sends categoryId, 2 sends the search text); all four
     * values come from intent extras in getBundle.
     */
    private int searchType,categoryId;
    private String search,categoryName;
    private RequestParams requestParams;
    /**
     * Last parsed response. onClick re-renders from it, so before the first successful response it
     * is null and init returns at once.
     */
    private SearchProductBean searchProductBean;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private Gson gson = new Gson();
    /**
     * 0 (the default) renders the list and 1 the grid, so the first response is shown as a list.
     */
    private int viewMode;
    /**
     * Written by dip2px on each call; nothing in this class reads it.
     */
    private float density;

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view itself; binding here makes the view fields usable from onActivityCreated on.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchpro, container, false);
        ButterKnife.bind(this,view);
        requestParams = new RequestParams();
        // Fresco is initialized again each time the fragment's view is created.
        Fresco.initialize(getActivity());
        return view;
    }

    /**
     * The resources and the intent are only reachable once the fragment is attached, so the icon
     * setup and getBundle run here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        // A compound drawable is drawn only with bounds set; using its minimum size draws the icon
        // at its intrinsic size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_money.setCompoundDrawables(null, null, drawable, null);
        // getBundle must run before initData, because the request reads searchType, categoryId and
        // search.
        getBundle();
        // First load: empty sort field, page 1, up to 100 goods, "asc" order.
        initData("",1,100,"asc");
        initListener();
        initRefreshLayout();
    }

    /**
     * Pull-to-refresh does nothing, and load-more only closes the loading indicator. No further
     * page is requested, so the list holds only what a single request returned.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    mRefreshLayout.finishLoadMore();
            }

        });
    }

    /**
     * If the activity was started without extras, extras is null and the first getInt throws a
     * NullPointerException. A missing key yields 0 for getInt and null for getString.
     */
    private void getBundle() {
        Bundle extras = getActivity().getIntent().getExtras();
        searchType = extras.getInt("searchType");
        search = extras.getString("search");
        categoryId = extras.getInt("categoryId");
        categoryName = extras.getString("categoryName");

    }

    /**
     * Sends one search request. sortingField goes to orderBy and type to ascOrDesc. For example,
     * initData("price",1,100,"desc") sends page=1, limit=100, orderBy=price, ascOrDesc=desc. The
     * limit parameter shadows the field of the same name.
     */
    private void initData(String sortingField,int pageNum,int limit,String type) {
        requestParams = new RequestParams();
        requestParams.remove("categoryId");
        requestParams.remove("search");
        requestParams.remove("channelId");
        requestParams.remove("superFree");

        // Any searchType other than 1 or 2 sends neither a category nor a search text, only paging
        // and sort values.
        if(searchType == 1){
            requestParams.put("categoryId", categoryId+"");
        }else if(searchType == 2){
            requestParams.remove("categoryId");
            requestParams.put("search",search);
        }
        requestParams.put("page",pageNum+"");
        requestParams.put("limit",limit+"");
        requestParams.put("orderBy",sortingField);
        requestParams.put("ascOrDesc",type);


        // The request is asynchronous. AsyncHttpResponseHandler delivers callbacks on the thread
        // that created it, here the UI thread, which is what lets onSuccess touch views. If
        // several tabs are tapped quickly, every response that arrives rebuilds the list, so the
        // last one to arrive is what stays on screen.
        HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                Log.e("GETGOODSEARCH", response);
                // An empty body is ignored. A body that is not valid JSON makes gson throw inside
                // the callback. Code 0 renders the goods; any other code shows the server message
                // as a toast.
                if (!response.isEmpty()) {
                    searchProductBean = gson.fromJson(response, SearchProductBean.class);
                    if (searchProductBean != null && searchProductBean.getCode() == 0) {
                        initView(searchProductBean);
                    }else if (searchProductBean != null){
                        Toast.makeText(getActivity(),searchProductBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // On failure nothing changes on screen; the previous result, if any, stays visible.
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
     * Runs once per successful response. It replaces the layout manager, the view pool, the
     * DelegateAdapter and the mAdapters list, so init always works on the adapter built by the
     * latest response. It assumes getData() and getGood() are non-null.
     */
    private void initView(final SearchProductBean searchProductBean) {
        mAdapters = new LinkedList<>();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps how many type-0 (grid item) views the shared pool keeps for reuse.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        if (searchProductBean.getData().getGood().size()!=0) {
            // viewMode 1 shows the grid, otherwise the list
            if(viewMode == 1){
                init(false,searchProductBean);
            }else{
                init(true,searchProductBean);
            }
        }else{
            // empty result placeholder
            LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
            // Placeholder with a count of 1 and its own view type; it does not call
            // super.onBindViewHolder, so only the message text is bound.
            BaseDelegateAdapter myAdapter = new BaseDelegateAdapter(getActivity(),layoutHelper,R.layout.vlayout_grid_product_null,1,PRODUCT_NULL_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Turns the whole RecyclerView background white while the placeholder is
                    // bound.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null,"\u62b1\u6b49\uff0c\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7684\u5b9d\u8d1d");
                }

            };

            mAdapters.add(myAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * The flag shadows the viewMode field. false builds the grid and true the list. Both paths
     * clear mAdapters and install exactly one adapter. It does nothing until a response has built
     * the adapters; from onClick the bean is the last parsed response.
     */
    private void init(boolean viewMode,final SearchProductBean searchProductBean){
        // Guards the toggle in onClick, which can run before any response has created mAdapters or
        // the bean.
        if (mAdapters == null || searchProductBean == null) return;
        if(!viewMode){
            // Clearing first means each branch ends with exactly one adapter, not one more on each
            // toggle.
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size()==0){
                // empty result placeholder
                LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
                BaseDelegateAdapter myAdapter = new BaseDelegateAdapter(getActivity(),layoutHelper,R.layout.vlayout_grid_product_null,1,PRODUCT_NULL_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"\u62b1\u6b49\uff0c\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7684\u5b9d\u8d1d");
                    }

                };

                mAdapters.add(myAdapter);
                delegateAdapter.setAdapters(mAdapters);

            }else{
                // two-column grid
                com.alibaba.android.vlayout.layout.GridLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.GridLayoutHelper(2);
                layoutHelper.setMargin(10,0,10,0);
                layoutHelper.setPadding(0,0,0,0);
                layoutHelper.setVGap(0);
                layoutHelper.setHGap(0);
                layoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                layoutHelper.setAutoExpand(false);
                BaseDelegateAdapter myAdapter = new BaseDelegateAdapter(getActivity(),layoutHelper,R.layout.vlayout_grid_product,
                        searchProductBean.getData().getGood().size(),PRODUCT_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                        // super.onBindViewHolder runs before the item-specific binding below.
                        super.onBindViewHolder(holder, position);
                        // Rounds only the top corners of the image by dip2px(10) px, e.g. 30 px at
                        // density 3.0.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.TOP);

                        if(searchProductBean.getData().getGood().get(position).getPicImg()!=null){
                            if(searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")){
                                Glide.with(getActivity()).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                            }else{
                                Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                            }
                        }else{
                            Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                        // The listener is set on every bind, replacing the one from the previous
                        // item in a recycled view. The captured position is the position at bind
                        // time.
                        holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(),ProductDetailActivitys.class);
                                // The detail screen receives the good's id under the "goodId" key.
                                i.putExtra("goodId",searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(i);
                            }
                        });
                        // The price is formatted by DoubleUtils.D2String after a currency sign and
                        // a space.
                        holder.setText(R.id.tv_price,"\u00a5 "+ DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        ImageView self = holder.getView(R.id.ziying);

                        // transparent leading characters leave room for the badge icon
                        if(searchProductBean.getData().getGood().get(position).getSelf()==1){
                            self.setVisibility(View.VISIBLE);
                            self.setBackgroundResource(R.mipmap.goods_icon_zi);
                            SpannableStringBuilder builder = new SpannableStringBuilder("\u7f29\u8fdbA"+searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundcolorWhite = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundcolorWhite,0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro,builder);
                        }else if(searchProductBean.getData().getGood().get(position).getStar() ==0){
                            self.setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro,searchProductBean.getData().getGood().get(position).getGoodName());
                        }else{
                            self.setVisibility(View.VISIBLE);
                            self.setBackgroundResource(R.mipmap.icon_merchant_class);
                            // The 4-character prefix matches the span end of 4. If the prefix
                            // length changes, the span end must change with it, or prefix
                            // characters become visible or the name's first letters vanish.
                            SpannableStringBuilder builder = new SpannableStringBuilder("\u7f29\u8fdb\u7f29\u8fdb"+searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundcolorWhite = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundcolorWhite,0,4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro,builder);
                        }
                        // The title's line count at bind time is only logged.
                        TextView tv = holder.getView(R.id.tv_menu_title_pro);
                        Log.e("lineeees",tv.getLineCount()+"");
                        // Sales volume is shown after a fixed label prefix, and the city is shown
                        // as-is.
                        holder.setText(R.id.tv_sellno,"\u9500\u91cf:"+searchProductBean.getData().getGood().get(position).getSalesVolume());
                        holder.setText(R.id.tv_sellcity,searchProductBean.getData().getGood().get(position).getCity());
                    }
                };
                mAdapters.add(myAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }

        }else{
            // List path. Its empty check and placeholder repeat the grid path, so one adapter is
            // installed either way.
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size()==0){
                // empty result placeholder
                LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
                BaseDelegateAdapter myAdapter = new BaseDelegateAdapter(getActivity(),layoutHelper,R.layout.vlayout_grid_product_null,1,PRODUCT_NULL_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"\u62b1\u6b49\uff0c\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7684\u5b9d\u8d1d");
                    }

                };

                mAdapters.add(myAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }else{
                // single-column list
                LinearLayoutHelper cate_hot_layoutHelper = new LinearLayoutHelper();
                BaseDelegateAdapter myAdapter_cate_hot = new BaseDelegateAdapter(getActivity(), cate_hot_layoutHelper,
                        R.layout.vlayout_cate_hot_search,searchProductBean.getData().getGood().size(),CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);

                        if(searchProductBean.getData().getGood().get(position).getPicImg()!=null){
                            if(searchProductBean.getData().getGood().get(position).getPicImg().contains("http://") || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")){
                                Glide.with(getActivity()).load(searchProductBean.getData().getGood().get(position).getPicImg()).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }else{
                                Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                        }else{
                            Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(),ProductDetailActivitys.class);
                                i.putExtra("goodId",searchProductBean.getData().getGood().get(position).getGoodId());
                                startActivity(i);
                            }
                        });
                        holder.setText(R.id.tv_search_money,"\u00a5 "+DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));
                        // In the list row the badge view is imageView5, and the title goes to
                        // tv_cate_hot_detail. The badge rules are the same as in the grid.
                        ImageView self = holder.getView(R.id.imageView5);

                        // transparent leading characters leave room for the badge icon
                        if(searchProductBean.getData().getGood().get(position).getSelf()==1){
                            self.setVisibility(View.VISIBLE);
                            self.setBackgroundResource(R.mipmap.goods_icon_zi);
                            SpannableStringBuilder builder = new SpannableStringBuilder("\u7f29\u8fdbA"+searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundcolorWhite = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundcolorWhite,0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail,builder);
                        }else if(searchProductBean.getData().getGood().get(position).getStar() ==0){
                            self.setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail,searchProductBean.getData().getGood().get(position).getGoodName());
                        }else{
                            self.setVisibility(View.VISIBLE);
                            self.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("\u7f29\u8fdb\u7f29\u8fdb"+searchProductBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundcolorWhite = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundcolorWhite,0,4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail,builder);
                        }

                        holder.setText(R.id.tv_sellcity,searchProductBean.getData().getGood().get(position).getCity());
                        holder.setText(R.id.tv_search_sellno,"\u9500\u91cf:"+searchProductBean.getData().getGood().get(position).getSalesVolume());
                    }
                };
                mAdapters.add(myAdapter_cate_hot);
                delegateAdapter.setAdapters(mAdapters);
            }

        }
    }


    @Override
    public void onClick(View view) {
        // Switches on the clicked view's id; clicks from other views fall through with no effect.
        switch (view.getId()){
            case R.id.iv_search_check:
                // toggle between grid and list layout
                if(viewMode == 0){
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    viewMode = 1;
                    init(false,searchProductBean);
                }else if(viewMode ==1){
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    viewMode = 0;
                    init(true,searchProductBean);
                }else{
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    viewMode = 1;
                    init(false,searchProductBean);
                }
                break;

            // The chosen tab turns #ed5242 and the other two #454545. This tab sends an empty
            // orderBy and an empty ascOrDesc.
            case R.id.tv_average:
                //set TextView text color with checked color touched
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                // reset the price sort icon
                initData("",1,100,"");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                break;

            case R.id.tv_sold:
                //set TextView text color with checked color touched
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                // reset the price sort icon
                initData("sale",1,100,"desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null, null, drawable, null);
                break;

            case R.id.tv_money:
                // The selected flag alternates the price direction. From unselected, a tap
                // requests "asc", shows the up arrow and selects; the next tap requests "desc",
                // shows the down arrow and deselects. The other tabs never reset this flag, so
                // returning to price continues from the last direction.
                if(this.tv_money.isSelected()){
                    this.tv_average.setTextColor(Color.parseColor("#454545"));
                    this.tv_sold.setTextColor(Color.parseColor("#454545"));
                    this.tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price",1,100,"desc");
                    // The local drawable shadows the field, so the field keeps the neutral icon
                    // that the other tabs restore.
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    this.tv_money.setCompoundDrawables(null, null, drawable, null);
                    this.tv_money.setSelected(!this.tv_money.isSelected());
                }else{
                    //set TextView text color with checked color touched
                    this.tv_average.setTextColor(Color.parseColor("#454545"));
                    this.tv_sold.setTextColor(Color.parseColor("#454545"));
                    this.tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price",1,100,"asc");
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    this.tv_money.setCompoundDrawables(null, null, drawable, null);
                    this.tv_money.setSelected(!this.tv_money.isSelected());
                }
                break;
        }
    }





    /**
     Converts dp to px.

     */
    private int dip2px(float dpValue) {
        // Uses the system-wide density from Resources.getSystem(). Adding 0.5 before truncating
        // rounds to the nearest pixel for positive input: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        density =scale;
        return (int) (dpValue * scale + 0.5f);

    }



}
