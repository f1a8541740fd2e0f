package com.quaritix.gph.category.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.category.adapter.TypeLeftAdapter;
import com.quaritix.gph.category.bean.CategoryLeftBean;
import com.quaritix.gph.category.bean.CategoryRightBean;
import com.quaritix.gph.home.activity.AddressChoiceActivity;
import com.quaritix.gph.home.activity.MessageActivity;
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.activity.SearchListActivity;
import com.quaritix.gph.home.activity.SearchProductActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.MessageBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class CategoryFragment extends Fragment implements
        AMapLocationListener {
    @BindView(R.id.top_lv)
    ListView lv_left;
    @BindView(R.id.top_lv_detail)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.imageView6)
    ImageView ivMessage;
    @BindView(R.id.rl_search_cate)
    RelativeLayout rlSearch;
    @BindView(R.id.textView)
    TextView tvAddCate;
    @BindView(R.id.search)
    TextView tvSearch;
    @BindView(R.id.tv_message_unread)
    TextView tvMessageUnread;
    //推荐商品列表
    private GoodRecommendBean goodRecommendBean;
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private CategoryLeftBean categoryLeftBean;
    private CategoryRightBean categoryRightBean;
    private TypeLeftAdapter leftAdapter;

    private BaseDelegateAdapter girdsAdapter;

    private int CATE_AD_VIEW_TYPE = 0;
    private int CATE_1_VIEW_TYPE = 1;
    private int CATE_MENU_VIEW_TYPE = 2;
    private int CATE_GRID_VIEW_TYPE = 3;
    private int CATE_HOT_VIEW_TYPE = 4;


    private Gson gson = new Gson();
    private float density;
    private RequestParams requestParams;
    String[] CATE_NAMES = {
            "热门分类"
    };
    String[] CATE_ITEM_NAMES = {
            "广告器材", "素材/模板", "我的设计",
            "求助需求","广告商学院", "广告金融",
            "广告资源", "分类", "软件平台",
            "招聘"
    };
    int[] CATE_ITEM_IMG_URL = {
            R.mipmap.home_icon_peindre, R.mipmap.home_icon_faire, R.mipmap.home_icon_show,
            R.mipmap.home_icon_parallam, R.mipmap.home_icon_photovolta, R.mipmap.home_icon_machine
    };

    String[] CATE_HOT_PRODUCT_NAMES = {
            "热门商品",
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);
        requestParams=new RequestParams();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipe();
        if(getUserVisibleHint()){
            inits(1,limit);
            page = 1;
        }

    }
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initsRecommend(page,limit);
            }
        });

    }

    private int page = 1;
    private int limit = 10;

    private void initsRecommend(int pages, int limits) {
        if(SharedPreferencesUtils.getParam(getActivity(),"token","").equals("")){
            //不带token
            requestParams.put("page",""+pages);
            requestParams.put("limit",""+limits);
            //频道id
            requestParams.remove("channelId");
            requestParams.put("adcode",SharedPreferencesUtils.getParam(getActivity(),"adCode","").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if(!responseString.isEmpty()){
                        GoodRecommendBean goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if(goodRecommendBean != null){
                            if(goodRecommendBean.getCode() == 0){
                                mRefreshLayout.finishLoadMore();
                                if(goodRecommendBean.getData() != null){
                                    loadMoreRecommand(goodRecommendBean);
                                }else{
                                    loadMoreRecommand(goodRecommendBean);
                                }
                            }else {
                                Toast.makeText(getActivity(),goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                }
            });


        }else {
            //带token
            requestParams.put("page",""+pages);
            requestParams.put("limit",""+limits);
            //频道id
            requestParams.remove("channelId");
            requestParams.put("adcode",SharedPreferencesUtils.getParam(getActivity(),"adCode","").toString());
            requestParams.put("token",SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if(!responseString.isEmpty()){
                        GoodRecommendBean goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if(goodRecommendBean != null){
                            if(goodRecommendBean.getCode() == 0){
                                mRefreshLayout.finishLoadMore();
                                if(goodRecommendBean.getData() != null){
                                    loadMoreRecommand(goodRecommendBean);
                                }else{
                                    loadMoreRecommand(goodRecommendBean);
                                }
                            }else {
                                Toast.makeText(getActivity(),goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }


            });
        }

    }

    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if(goodRecommendBean.getData() != null){
            if(goodRecommendBean.getCode() == 0){
                for(int i = 0; i < goodRecommendBean.getData().size(); i++){
                    final int finalI = i;
                    BaseDelegateAdapter hotbase = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_hot, 1, CATE_HOT_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            if(goodRecommendBean.getData().get(finalI).getPicImg() != null){
                                if(goodRecommendBean.getData().get(finalI).getPicImg().contains("http://")){
                                    Glide.with(getContext()).load(goodRecommendBean.getData().get(finalI).getPicImg()).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                                }else{
                                    Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                                }
                            }else{
                                Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                            holder.setText(R.id.tv_search_money,"￥ "+ DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                            ImageView imageView5 = (ImageView) holder.getView(R.id.imageView5);
                            if(goodRecommendBean.getData().get(finalI).getSelf() == 1){
                                //是否自营
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView5.setBackgroundResource(R.mipmap.goods_icon_zi);
                                String str = "缩进A"+goodRecommendBean.getData().get(finalI).getGoodName();
                                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                                ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail,ssb);
                            }else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {//是否品牌
                                //否
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail,goodRecommendBean.getData().get(finalI).getGoodName());
                            }else {
                                //是
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView5.setBackgroundResource(R.mipmap.icon_merchant_class);
                                String str = "缩进缩进a"+goodRecommendBean.getData().get(finalI).getGoodName();
                                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                                ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 5, Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail,ssb);
                            }
                            holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(ClickUtils.isFastClick()){
                                        Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                                        intent.putExtra("goodId",goodRecommendBean.getData().get(finalI).getGoodId());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    };
                    mAdapters.add(hotbase);
                }
            }
        }
        delegateAdapter.setAdapters(mAdapters);
    }


    private void inits(int page,int limit) {
        if(SharedPreferencesUtils.getParam(getActivity(),"token","").equals("")){
            //不带token
            requestParams.put("page",""+page);
            requestParams.put("limit",""+limit);
            //频道id
            requestParams.remove("channelId");
            requestParams.put("adcode",SharedPreferencesUtils.getParam(getActivity(),"adCode","").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if(!responseString.isEmpty()){
                        goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if(goodRecommendBean != null){
                            if(goodRecommendBean.getCode() == 0){
                                if(goodRecommendBean.getData() != null){
                                    initData();
                                }else{
                                    initData();
                                }
                            }else {
                                Toast.makeText(getActivity(),goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }


            });


        }else {
            //带token
            requestParams.put("token",SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
            requestParams.put("page",""+page);
            requestParams.put("limit",""+limit);
            //频道id
            requestParams.remove("channelId");
            requestParams.put("adcode",SharedPreferencesUtils.getParam(getActivity(),"adCode","").toString());
            HttpUtil.get("https://admin.mall.example/mall-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if(!responseString.isEmpty()){
                        goodRecommendBean = gson.fromJson(responseString, GoodRecommendBean.class);
                        if(goodRecommendBean != null){
                            if(goodRecommendBean.getCode() == 0){
                                if(goodRecommendBean.getData() != null){
                                    initData();
                                }else{
                                    initData();
                                }
                            }else {
                                Toast.makeText(getActivity(),goodRecommendBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }


    }
    private boolean isGetSecondCategory = true;

    private void initData() {
        HttpUtil.get("https://admin.mall.example/mall-api/channel/list",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                if(!responseString.isEmpty()){
                    categoryLeftBean = gson.fromJson(responseString, CategoryLeftBean.class);
                    if(categoryLeftBean != null){
                        if(categoryLeftBean.getCode() == 0){
                            init(categoryLeftBean.getData());
                        }else {
                            Toast.makeText(getActivity(),categoryLeftBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });

    }

    private void init(List<CategoryLeftBean.ResponseBean> responseBean) {
        leftAdapter = new TypeLeftAdapter(getContext(), responseBean);
        lv_left.setAdapter(leftAdapter);
        lv_left.smoothScrollToPosition(5);
        initRightData(responseBean.get(0).getChannelId());
        initListener(leftAdapter, responseBean);
    }

    private void categoryRightAdapter(CategoryRightBean categoryRightBean) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);

        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        BaseDelegateAdapter cateAdGroup = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_ad, 1, CATE_AD_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(cateAdGroup);
        for(int i = 0; i < categoryRightBean.getData().size(); i++){
            if(categoryRightBean.getData().get(i).getSecondCategory() != null && categoryRightBean.getType() == 0){
                //有二级分类
                final int finalI = i;
                BaseDelegateAdapter cateTittleAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_1, 1, CATE_1_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_cate_1, categoryRightBean.getData().get(finalI).getFirstCategory().getCategoryName());
                    }
                };
                mAdapters.add(cateTittleAdapter);
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
                gridLayoutHelper.setMargin(20, 20, 20, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setGap(0);
                gridLayoutHelper.setVGap(0); //垂直间距
                gridLayoutHelper.setHGap(0); //水平间距
                gridLayoutHelper.setBgColor(0xffffffff);
                gridLayoutHelper.setAutoExpand(false);
                girdsAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_cate, categoryRightBean.getData().get(i).getSecondCategory().size(), CATE_GRID_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_menu_title_ca, categoryRightBean.getData().get(finalI).getSecondCategory().get(position).getCategoryName());
                        holder.getView(R.id.tv_menu_title_ca).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                                intent.putExtra("searchType",1);
                                intent.putExtra("categoryId",categoryRightBean.getData().get(finalI).getSecondCategory().get(position).getCategoryId());
                                intent.putExtra("categoryName",categoryRightBean.getData().get(finalI).getSecondCategory().get(position).getCategoryName());
                                intent.putExtra("search",categoryRightBean.getData().get(finalI).getSecondCategory().get(position).getCategoryName());
                                startActivity(intent);
                            }
                        });
                    }
                };
                mAdapters.add(girdsAdapter);
            }else if(categoryRightBean.getType() == 1 && categoryRightBean.getData().get(i).getSecondCategory() != null){
                //type为1时只显示一级分类
                if(i == categoryRightBean.getData().size() - 1){
                    //最后一组
                    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
                    gridLayoutHelper.setMargin(20, 20, 20, 0);
                    gridLayoutHelper.setPadding(0, 0, 0, 0);
                    gridLayoutHelper.setVGap(0);
                    gridLayoutHelper.setHGap(0);
                    gridLayoutHelper.setBgColor(0xffffffff);
                    gridLayoutHelper.setAutoExpand(false);
                    girdsAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.vlayout_grid_cate, categoryRightBean.getData().size(), CATE_GRID_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            holder.setText(R.id.tv_menu_title_ca, categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                            holder.getView(R.id.tv_menu_title_ca).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                                    intent.putExtra("searchType",1);
                                    intent.putExtra("categoryId",categoryRightBean.getData().get(position).getFirstCategory().getCategoryId());
                                    intent.putExtra("categoryName",categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                                    intent.putExtra("search",categoryRightBean.getData().get(position).getFirstCategory().getCategoryName());
                                    startActivity(intent);
                                }
                            });
                        }
                    };

                    mAdapters.add(girdsAdapter);
                }

            }
        }

        //热门商品
        BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_1, 1, CATE_1_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_cate_1, CATE_HOT_PRODUCT_NAMES[0]);
            }
        };
        mAdapters.add(cateHotAdapter);
        if(goodRecommendBean.getData() != null){
            if(goodRecommendBean.getCode() == 0){
                for(int i = 0; i < goodRecommendBean.getData().size(); i++){
                    final int finalI = i;
                    BaseDelegateAdapter hotbase = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_cate_hot, 1, CATE_HOT_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            if(goodRecommendBean.getData().get(finalI).getPicImg() != null){
                                if(goodRecommendBean.getData().get(finalI).getPicImg().contains("http://")){
                                    Glide.with(getContext()).load(goodRecommendBean.getData().get(finalI).getPicImg()).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                                }else{
                                    Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                                }
                            }else{
                                Glide.with(getContext()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_cate_hot));
                            }
                            holder.setText(R.id.tv_search_money,"￥ "+ DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                            ImageView imageView5 = (ImageView) holder.getView(R.id.imageView5);
                            if(goodRecommendBean.getData().get(finalI).getSelf() == 1){
                                //是否自营
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView5.setBackgroundResource(R.mipmap.goods_icon_zi);
                                String str = "缩进A"+goodRecommendBean.getData().get(finalI).getGoodName();
                                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                                ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail,ssb);
                            }else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {//是否品牌
                                //否
                                holder.getView(R.id.imageView5).setVisibility(View.GONE);
                                holder.setText(R.id.tv_cate_hot_detail,goodRecommendBean.getData().get(finalI).getGoodName());
                            }else {
                                //是
                                holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                                imageView5.setBackgroundResource(R.mipmap.icon_merchant_class);
                                String str = "缩进缩进a"+goodRecommendBean.getData().get(finalI).getGoodName();
                                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                                ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 5, Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.setText(R.id.tv_cate_hot_detail,ssb);
                            }
                            holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(ClickUtils.isFastClick()){
                                        Intent intent1 = new Intent(getActivity(), ProductDetailActivitys.class);
                                        intent1.putExtra("goodId",goodRecommendBean.getData().get(finalI).getGoodId());
                                        startActivity(intent1);
                                    }
                                }
                            });
                            holder.setText(R.id.tv_sell_no,"销量:"+goodRecommendBean.getData().get(finalI).getSalesVolume());
                        }
                    };
                    mAdapters.add(hotbase);
                }
            }
        }
        delegateAdapter.setAdapters(mAdapters);

    }

    private void initListener(TypeLeftAdapter leftAdapter, final List<CategoryLeftBean.ResponseBean> responseBean) {
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                leftAdapter.changeSelected(positions);
                CategoryFragment.this.leftAdapter.notifyDataSetChanged();
                initRightData(responseBean.get(positions).getChannelId());
            }
        });
        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leftAdapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //搜索框
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchProductActivity.class);
                intent.putExtra("search","");
                startActivity(intent);
            }
        });
        tvAddCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddressChoiceActivity.class));
            }
        });
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedPreferencesUtils.getParam(getActivity(),"token","").toString().equals("")){
                    startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
            }
        });
    }
    private void initRightData(int ids) {
        requestParams.put("channelId",""+ids);
        requestParams.put("showInNav","");
        requestParams.put("showInTop","");
        requestParams.put("showInHot","");
        HttpUtil.get("https://admin.mall.example/mall-api/category/list",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                if(!responseString.isEmpty()){
                    categoryRightBean = gson.fromJson(responseString, CategoryRightBean.class);
                    if(categoryRightBean.getData().size() != 0 && categoryRightBean.getCode()==0){
                        categoryRightAdapter(categoryRightBean);
                    }else{
                        Toast.makeText(getActivity(),categoryRightBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initCityPick();
    }

    private void initCityPick() {
        if(SharedPreferencesUtils.getParam(getActivity(),"location","").equals("")){
            tvAddCate.setText("合肥");
        }else{
            tvAddCate.setText(SharedPreferencesUtils.getParam(getActivity(),"location","").toString());
        }
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

        getUnreadNum();

    }
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mlocationClient;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            aMapLocation.getErrorCode();
        }
    }

    private void getUnreadNum() {

        requestParams = new RequestParams();

        if(SharedPreferencesUtils.getParam(getActivity(),"token","").toString().equals("")){
            tvMessageUnread.setVisibility(View.GONE);
        }else {
            requestParams.put("token",SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
            //站内信未读列表
            HttpUtil.get("https://admin.mall.example/mall-api/message/getMessageTypeList",requestParams,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    if(!responseString.isEmpty()){
                        MessageBean messageBean = gson.fromJson(responseString, MessageBean.class);
                        if(messageBean != null){
                            if(messageBean.getCode() == 0){
                                if(messageBean.getUnReadNumTotal() == 0){
                                    tvMessageUnread.setVisibility(View.GONE);
                                }else if(messageBean.getUnReadNumTotal() > 0 && messageBean.getUnReadNumTotal() <= 99){
                                    tvMessageUnread.setVisibility(View.VISIBLE);
                                    tvMessageUnread.setText(""+messageBean.getUnReadNumTotal());
                                }else{
                                    tvMessageUnread.setVisibility(View.VISIBLE);
                                    tvMessageUnread.setText("99");
                                }
                            }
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
}
