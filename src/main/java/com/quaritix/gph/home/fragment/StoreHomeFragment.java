/*
 * Shows one store's home page: a banner of store images above a two-column grid of its goods,
 * fetched page by page from one shop endpoint, plus two floating buttons that scroll to the top or
 * offer to call a customer-service number. onCreateView inflates once and runs initUI, which binds
 * views, reads the store id and phone number, wires pull-up loading and requests page 1. A good
 * page-1 response makes initView build the recycler's adapters. Each later pull goes through
 * initsRecommend and loadMoreRecommand, which append one more grid adapter to the same list. The
 * request parameters, page counter and adapter list are shared by these calls.
 */
package com.quaritix.gph.home.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.quaritix.gph.home.adapter.GlideImageCircleLoader;
import com.quaritix.gph.home.bean.StoreHomePageBean;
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
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StoreHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated root is kept across onCreateView calls, so the layout is inflated and initUI
     * runs only once per fragment instance.
     */
    private View view;
    private FragmentActivity context;
    @BindView(R.id.recycler_storehome)
    RecyclerView mRecyclerView;
    /**
     * Stays null until page 1 has been shown; onLoadMore uses this to choose between retrying page
     * 1 and paging on.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Sub-adapters in display order: the banner if there are images, then one grid per loaded page
     * of goods.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private String martId;
    @BindView(R.id.refreshLayout_storehome)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Last page asked for by load more; it is raised before each request and lowered again if that
     * request fails.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * One params object is reused by both requests; each put replaces the earlier value for the
     * same key.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * View type 0, which is also the type whose recycled-view pool initView caps.
     */
    private int STORE_HOME_BANNER_VIEW_TYPE = 0;
    private int PRODUCT_VIEW_TYPE = 1;
    @BindView(R.id.fab1_home)
    ImageView ivFab1;
    @BindView(R.id.fab2_home)
    ImageView ivFab2;
    /**
     * Overwritten with the system display density on every dip2px call.
     */
    private float density;
    private String phoneNo;
    /**
     * Request code that onRequestPermissionsResult matches to know the answer is for the call
     * permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1999;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.store_home, container, false);
            initUI();
        }
        return view;
    }

    private void initUI() {
        // Binding must come first, because initSwipe and initListeners use bound views; getBundles
        // must come before initData, because the request sends martId.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        getBundles();
        initSwipe();
        context = getActivity();
        initData(1, limit);
        initListeners();
    }

    private void initListeners() {
        ivFab1.setOnClickListener(this);
        ivFab2.setOnClickListener(this);
    }

    private void getBundles() {
        // Needs the host activity's intent to carry extras containing "admartId"; the phone number
        // falls back to "" when none is stored.
        martId = getActivity().getIntent().getExtras().getString("admartId");
        phoneNo = SharedPreferencesUtils.getParam(getActivity(), "phoneNo", "").toString();
    }

    private void initSwipe() {
        /**
         * 刷新
         */

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no adapter yet, page 1 never reached the screen, so the footer is closed
                // and page 1 is requested again instead of paging on.
                if (delegateAdapter == null) {
                    smartRefreshLayout.finishLoadMore();
                    initData(1, limit);
                    return;
                }
                // The counter moves before the request, so after the first page the first pull
                // asks for page 2, the next for page 3.
                page++;
                initsRecommend(page, limit);

            }
        });
    }

    /**
     * Sends the same request as initData, but for a later page; its parameters hide the fields of
     * the same names.
     */
    private void initsRecommend(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("martId", martId + "");
        HttpUtil.get("https://shop.example/api/martdata/getMartDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    StoreHomePageBean storeHomePageBean = gson.fromJson(content, StoreHomePageBean.class);
                    if (storeHomePageBean != null && storeHomePageBean.getCode() == 0) {
                        // The footer is closed before the new grid is appended, whether or not the
                        // page holds goods.
                        smartRefreshLayout.finishLoadMore();
                        loadMoreRecommand(storeHomePageBean);
                    } else {
                        smartRefreshLayout.finishLoadMore();
                        Toast.makeText(getActivity(), storeHomePageBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }


                }


            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Stepping back makes the next pull ask for the same page again: if page 3 fails,
                // page becomes 2 and the next pull asks for 3.
                StoreHomeFragment.this.page--;
                smartRefreshLayout.finishLoadMore();

            }
        });

    }

    /**
     * Appends a new grid section holding this page's goods after the sections already present,
     * then hands the whole list to delegateAdapter again. Pages therefore pile up as separate
     * grids, each with as many cells as that page has goods.
     */
    private void loadMoreRecommand(StoreHomePageBean storeHomePageBean) {

        if (storeHomePageBean.getData().getGood() != null &&
                storeHomePageBean.getCode() == 0) {
            // Two columns with side margins of 10, no padding and no gaps between cells, on a
            // light grey background.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(10, 0, 10, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            //宫格不自动填充空格
            gridLayoutHelper.setAutoExpand(false);


            //初始化adapter
            BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(getActivity(),
                    gridLayoutHelper, R.layout.vlayout_grid_product, storeHomePageBean.getData().getGood().size(),
                    PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    // Rounds only the top corners of the picture, with a radius of 10 dip
                    // converted through dip2px.
                    RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                            getActivity(), dip2px(10), RoundCornersTransformation.CornerType.TOP
                    );
                    if (storeHomePageBean.getData().getGood().get(position).getPicImg() != null) {
                        if (storeHomePageBean.getData().getGood().get(position).getPicImg().contains("http://")) {
                            Glide.with(getActivity()).load(storeHomePageBean.getData().getGood().get(position).getPicImg()).
                                    bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        } else {
                            Glide.with(getActivity()).load(R.mipmap.img_placeholder).
                                    bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                    } else {
                        Glide.with(getActivity()).load(R.mipmap.img_placeholder).
                                bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));

                    }

                    /**
                     * 点击商品，跳转到该商品详情
                     */
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                            // position is final so this listener opens the detail page of the good
                            // bound at this position, passing its id as "goodId".
                            intent.putExtra("goodId", storeHomePageBean.getData().getGood().get(position).getGoodId());
                            startActivity(intent);
                        }
                    });

                    // The price shown is the good's minimum price, formatted by
                    // DoubleUtils.D2String after a yuan sign.
                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(storeHomePageBean.getData().getGood().get(position).getMinPrice()));


                    /**
                     * 1代表自营，其他代表入驻商家
                     */
                    ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                    // Every branch below sets the badge's visibility itself, so a recycled cell
                    // never keeps the badge state of the good it showed before.
                    if (storeHomePageBean.getData().getGood().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                        // Self-run goods (self == 1) get the goods_icon_zi badge, and the name is
                        // prefixed with three characters drawn transparent, so the visible name
                        // starts after a blank gap.
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + storeHomePageBean.getData().getGood().get(position).getGoodName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        // The span runs from 0 to 3, exactly the length of the three-character
                        // prefix; a longer end would hide the start of the name.
                        builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, builder);
                    } else {
                        // For other sellers, star == 0 hides the badge and shows the plain name;
                        // any other star value shows the merchant badge with a four-character
                        // transparent prefix.
                        if (storeHomePageBean.getData().getGood().get(position).getStar() == 0) {
                            imageView.setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, storeHomePageBean.getData().getGood().get(position).getGoodName());
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + storeHomePageBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // The span runs from 0 to 4, exactly the length of the four-character
                            // prefix.
                            builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        }

                    }


                    // Sales count after a text label, then the good's city in its own view.
                    holder.setText(R.id.tv_sellno, "销量:" + storeHomePageBean.getData().getGood().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, storeHomePageBean.getData().getGood().get(position).getCity());
                }
            };

            mAdapters.add(gridAdapter);

        }

        // The full list is passed again, so the delegate adapter holds the earlier sections plus
        // the new one.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Requests a page and, on a good response, rebuilds the whole list through initView. A failure
     * changes nothing, so the list stays empty until a pull sees the null adapter and retries.
     */
    private void initData(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("martId", martId + "");
        HttpUtil.get("https://shop.example/api/martdata/getMartDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Logs the raw response body at error level under the tag GETADMARTDETAIL.
                Log.e("GETADMARTDETAIL", content);
                if (!content.isEmpty()) {
                    StoreHomePageBean storeHomePageBean = gson.fromJson(content, StoreHomePageBean.class);
                    // A non-zero code shows the server's message as a toast and leaves the screen
                    // as it is.
                    if (storeHomePageBean != null && storeHomePageBean.getCode() == 0) {
                        initView(storeHomePageBean);
                    } else {
                        Toast.makeText(getActivity(), storeHomePageBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Builds the recycler from scratch with a new layout manager, view pool, delegate adapter and
     * adapter list, so a second call would drop every page appended since.
     */
    private void initView(StoreHomePageBean storeHomePageBean) {

        mAdapters = new LinkedList<>();

        //setup
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 10 recycled views of type 0, the banner type.
        viewPool.setMaxRecycledViews(0, 10);

        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        /**
         * 判断图片是否为空
         */

        if (storeHomePageBean.getData().getImage() != null &&
                storeHomePageBean.getData().getImage().size() != 0) {
            /**
             * banner
             */
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            BaseDelegateAdapter storeHomeBannerBaseDelegateAdapter = new BaseDelegateAdapter(getActivity(),
                    linearLayoutHelper, R.layout.vlayout_store_home_banner, 1, STORE_HOME_BANNER_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // The URL list is rebuilt from the response each time the row is bound, one
                    // picture URL per store image in response order.
                    List<String> imageList = new ArrayList<>();
                    for (int i = 0; i < storeHomePageBean.getData().getImage().size(); i++) {
                        imageList.add(storeHomePageBean.getData().getImage().get(i).getPicImg());
                    }

                    Banner storeHomeBanner = holder.getView(R.id.banner_store_home);
                    //设置banner样式
                    storeHomeBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    //设置图片加载器
                    storeHomeBanner.setImageLoader(new GlideImageCircleLoader());
                    //设置图片集合
                    storeHomeBanner.setImages(imageList);
                    //设置banner动画效果
                    storeHomeBanner.setBannerAnimation(Transformer.DepthPage);
                    //设置自动轮播
                    storeHomeBanner.isAutoPlay(true);
                    //设置轮播时间
                    storeHomeBanner.setDelayTime(3000);
                    //设置指示器位置（当banner模式中有指示器时）
                    storeHomeBanner.setIndicatorGravity(BannerConfig.CENTER);
                    // start is called after all settings, so the banner begins with this style,
                    // loader, images and timing.
                    storeHomeBanner.start();


                }
            };
            mAdapters.add(storeHomeBannerBaseDelegateAdapter);
        }


        // The first grid uses the same cell binding as loadMoreRecommand and is added only when
        // page 1 holds at least one good.
        if (storeHomePageBean.getData().getGood() != null &&
                storeHomePageBean.getData().getGood().size() != 0) {
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            gridLayoutHelper.setMargin(10, 0, 10, 0);
            gridLayoutHelper.setPadding(0, 0, 0, 0);
            gridLayoutHelper.setVGap(0);
            gridLayoutHelper.setHGap(0);
            gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
            //宫格不自动填充空格
            gridLayoutHelper.setAutoExpand(false);


            //初始化adapter
            BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(getActivity(),
                    gridLayoutHelper, R.layout.vlayout_grid_product, storeHomePageBean.getData().getGood().size(),
                    PRODUCT_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                            getActivity(), dip2px(10), RoundCornersTransformation.CornerType.TOP
                    );
                    if (storeHomePageBean.getData().getGood().get(position).getPicImg() != null) {
                        if (storeHomePageBean.getData().getGood().get(position).getPicImg().contains("http://")) {
                            Glide.with(getActivity()).load(storeHomePageBean.getData().getGood().get(position).getPicImg()).
                                    bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        } else {
                            Glide.with(getActivity()).load(R.mipmap.img_placeholder).
                                    bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));
                        }
                    } else {
                        Glide.with(getActivity()).load(R.mipmap.img_placeholder).
                                bitmapTransform(roundCornersTransformation).into((ImageView) holder.getView(R.id.iv_pro_detail));

                    }

                    /**
                     * 点击商品，跳转到该商品详情
                     */
                    holder.getView(R.id.ll_menu_home_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ProductDetailActivitys.class);
                            intent.putExtra("goodId", storeHomePageBean.getData().getGood().get(position).getGoodId());
                            startActivity(intent);
                        }
                    });

                    holder.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(storeHomePageBean.getData().getGood().get(position).getMinPrice()));


                    /**
                     * 1代表自营，其他代表入驻商家
                     */
                    ImageView imageView = (ImageView) holder.getView(R.id.ziying);
                    if (storeHomePageBean.getData().getGood().get(position).getSelf() == 1) {
                        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.mipmap.goods_icon_zi);
                        SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + storeHomePageBean.getData().getGood().get(position).getGoodName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                        builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_menu_title_pro, builder);
                    } else {
                        if (storeHomePageBean.getData().getGood().get(position).getStar() == 0) {
                            imageView.setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, storeHomePageBean.getData().getGood().get(position).getGoodName());
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + storeHomePageBean.getData().getGood().get(position).getGoodName());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_menu_title_pro, builder);
                        }

                    }


                    holder.setText(R.id.tv_sellno, "销量:" + storeHomePageBean.getData().getGood().get(position).getSalesVolume());
                    holder.setText(R.id.tv_sellcity, storeHomePageBean.getData().getGood().get(position).getCity());
                }
            };

            mAdapters.add(gridAdapter);

        }

        // Banner first, then the grid, as added above.
        delegateAdapter.setAdapters(mAdapters);


    }

    /**
     * Converts dip to pixels with the system display density and rounds to nearest by adding 0.5
     * before truncation: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    private int dip2px(float dipValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The first floating button scrolls the list back to its first item; the second opens the
        // call dialog.
        switch (v.getId()) {
            case R.id.fab1_home:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.fab2_home:
                phoneDialogShow();
                break;
            default:
                break;
        }
    }

    private void phoneDialogShow() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so it closes only
        // through its buttons; the cancel button has no listener and just closes it.
        AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity())
                .setTitle("客服电话")
                .setMessage(phoneNo)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the call permission, one of two paths runs; with it, the number
                        // is dialled at once.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                android.Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, the user has
                            // already refused once, so a toast asks for permission and the app's
                            // own settings page is opened for this package.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(getActivity(),
                                        "请授权！", Toast.LENGTH_LONG).show();
                                //进入到软件设置页面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                //获取当前的包URI地址
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                //申请授权
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }

                        } else {
                            CallPhone();
                        }

                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();
        alertDialog2.show();
    }

    /**
     * ACTION_CALL places the call directly with the stored number, so it is reached only after the
     * permission check passes or the permission is granted.
     */
    private void CallPhone() {
        // 用intent启动拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array, as when the request is interrupted, counts as a refusal and
            // shows the failure toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许权限，调用拨号程序
                CallPhone();
            } else {// 拒绝权限
                Toast.makeText(getActivity(),
                        "授权失败！", Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first onCreateView the hint is ignored; after it, each time the page becomes
        // visible, "storePosition" is stored as "0" in shared preferences.
        if (view != null) {

            if (isVisibleToUser) {
                SharedPreferencesUtils.setParam(getActivity(), "storePosition", "0");

            }

        }

    }
}
