/*
 * Shows the signed-in user's orders that are waiting to ship (status 2) as a paged list, which
 * pull-to-refresh restarts and load-more extends. onCreateView inflates and caches one view;
 * initUI binds the views, wires the swipe listeners in initSwipe and asks for page 1. Each
 * successful initData response goes to initView. For every order, initView appends a shop header
 * section, one section per good and a totals section with a remind-shipping button. The fields
 * requestParams, page and mAdapters carry state between these calls, and refresh sets mAdapters to
 * null so the next response builds a fresh list.
 */
package com.quaritix.gph.bill.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.bean.MyBillBean;
import com.quaritix.gph.home.activity.StoreHomePageActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshListener;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*订单*/
public class MainTab03 extends Fragment {

    /**
     * Bound by MainTab03_ViewBinding when initUI calls ButterKnife.bind; null before that.
     */
    @BindView(R.id.refreshLayout_nosend)
    SmartRefreshLayout myBillRefreshLayout;//刷新、加载
    @BindView(R.id.recycler_mybill_nosend)
    RecyclerView billRecycleView;//订单列表

    /**
     * Assigned in initUI after the first request has been set up.
     */
    private FragmentActivity context;//当前Fragment所在Activity
    private View view;//缓存Fragment view
    private boolean isPrepared;
    /**
     * View type ids handed to each BaseDelegateAdapter, one per kind of row: empty placeholder,
     * shop header, good row and totals.
     */
    private int BILL_NOSEND_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE = 5;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private Gson gson = new Gson();
    private int PRODUCT_NULL_VIEW_TYPE = 3;

    /**
     * Page of the most recent list request: load-more raises it, refresh resets it to 1, and a
     * failed later page lowers it again.
     */
    private int page = 1;//默认页
    private int limit = 10;
    /**
     * One parameter set shared by the list and remind requests; each call overwrites its own keys
     * instead of starting empty.
     */
    private RequestParams requestParams;
    private MyBillBean myBillBean;
    /**
     * Sections currently shown; null means initView must build a new layout manager, view pool and
     * DelegateAdapter before adding sections.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    /**
     * Written by dip2px on every call.
     */
    private float density;

    /**
     * Inflates only on the first call and returns the cached view afterwards, so initUI and the
     * first load run once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*避免重复创建view*/
        if (view == null) {
            view = inflater.inflate(R.layout.tab_03, container, false);
            initUI();
            isPrepared = true;
        }
        return view;

    }

    private void initUI() {

        // Binding must come first because initSwipe uses the bound refresh layout.
        ButterKnife.bind(this, view);
        // Created before initData, which fills it.
        requestParams = new RequestParams();

        initSwipe();

        context = this.getActivity();

        // The first load always asks for page 1 with the default limit of 10.
        initData(1, limit);

    }

    private void initSwipe() {

        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before sending; onFailure steps it back if that same page
                // fails.
                MainTab03.this.page++;
                initData(MainTab03.this.page, MainTab03.this.limit);
                // Runs right after the asynchronous request is sent, not when its answer arrives.
                myBillRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });

        myBillRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Dropping the adapter list makes initView rebuild the adapter, so sections from
                // earlier pages disappear instead of piling up.
                mAdapters = null;
                page = 1;
                initData(1, limit);
                myBillRefreshLayout.finishRefresh();
            }
        });
    }

    /*后台获取订单数据*/
    private void initData(int page, int limit) {

        // Then status 2 is put, so each list request asks for orders waiting to ship.
        requestParams.remove("orderStatus");//移除之前的key
        requestParams.put("orderStatus", "2");
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        // Token saved in shared preferences, or an empty string when none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(MainTab03.this.getActivity(),
                "token", "").toString());

        HttpUtil.get("https://admin.mall.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss3", content);

                // An empty body is ignored without any message.
                if (!content.isEmpty()) {
                    myBillBean = gson.fromJson(content, MyBillBean.class);
                    // Code 0 means success; any other code shows the server's msg as a toast.
                    if (myBillBean != null && myBillBean.getCode() == 0) {
                        initView(myBillBean);
                    } else {
                        Toast.makeText(getActivity(), myBillBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The page parameter shadows the field. The field only rolls back when this failed
                // request was for the current page above 1: field 3 and request 3 drop the field
                // to 2, so the next load-more retries page 3.
                if (page > 1 && page == MainTab03.this.page) {
                    MainTab03.this.page--;
                }
                Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Appends sections for one response to mAdapters and passes the whole list to delegateAdapter,
     * so load-more pages appear below earlier ones.
     */
    private void initView(MyBillBean myBillBean) {

        // True on the first response after the fragment starts and after each refresh.
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            mAdapters.clear();

            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(layoutManager);

            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);

            // Allows up to 10 recycled views of type 0 in the new pool.
            viewPool.setMaxRecycledViews(0, 10);

            delegateAdapter = new DelegateAdapter(layoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }


        // Reads the page field. An empty first page shows a single placeholder row; an empty later
        // page only shows a no-more-data toast.
        if (myBillBean.getData().size() == 0) {
            if (page == 1) {
                BaseDelegateAdapter emptyAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {

                        // Turns the list background white when the placeholder row is bound.
                        billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");

                    }
                };
                mAdapters.add(emptyAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }

        } else {

            // Each status 2 order adds a header, one row per good and a totals row; orders with
            // any other status add nothing.
            for (int i = 0; i < myBillBean.getData().size(); i++) {

                if (myBillBean.getData().get(i).getOrderStatus() == 2) {//待发货

                    // The anonymous adapters capture this index and the myBillBean parameter, not
                    // the field, so sections from earlier pages keep reading their own response at
                    // bind time.
                    int finalI = i;

                    /*添加店铺名称*/
                    BaseDelegateAdapter orderProTitle = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {

                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);

                            /*店铺名称*/
                            holder.setText(R.id.tv_shopname, myBillBean.getData().get(finalI).getOrderGoodModelList().get(0).getAdmartName());
                            //待发货
                            holder.setText(R.id.productbill_more, "等待卖家发货");

                            // The shop name comes from the order's first good. Tapping it stores
                            // storePosition "0" in preferences and opens the store page with the
                            // order's admartId.
                            holder.getView(R.id.tv_shopname).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MainTab03.this.getActivity(), StoreHomePageActivity.class);
                                    SharedPreferencesUtils.setParam(MainTab03.this.getActivity(), "storePosition", "0");
                                    intent.putExtra("admartId", myBillBean.getData().get(finalI).getAdmartId());
                                    startActivity(intent);
                                }
                            });

                        }
                    };
                    mAdapters.add(orderProTitle);


                    /*订单商品内容*/
                    for (int j = 0; j < myBillBean.getData().get(i).getOrderGoodModelList().size(); j++) {

                        // Copy of j that the good-row adapter can capture.
                        int finalJ = j;

                        BaseDelegateAdapter orderProAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {

                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);

                                // Tapping a good row opens the order detail screen for the order's
                                // orderNo.
                                holder.getView(R.id.rl_bill).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                        intent.putExtra("orderNo", myBillBean.getData().get(finalI).getOrderNo());
                                        startActivity(intent);
                                    }
                                });


                                // Corner radius of 10 dp in pixels, e.g. 20 at density 2.0.
                                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getActivity(),
                                        dip2px(10), RoundCornersTransformation.CornerType.ALL);

                                /*无网络图片地址时加载本地占位图*/
                                if (myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg() != null) {
                                    if (myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg().contains("http://")
                                            || myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg().contains("https://")) {
                                        Glide.with(getActivity())
                                                .load(myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg())
                                                .bitmapTransform(roundCornersTransformation)
                                                .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                    } else {
                                        Glide.with(getActivity())
                                                .load(R.mipmap.img_placeholder)
                                                .bitmapTransform(roundCornersTransformation)
                                                .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                    }
                                } else {
                                    Glide.with(getActivity())
                                            .load(R.mipmap.img_placeholder)
                                            .bitmapTransform(roundCornersTransformation)
                                            .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                }

                                /*商品名称*/
                                holder.setText(R.id.tv_bill_produce_name, myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodName());

                                /*商品规格，将规格Specification转换成Json数组*/
                                List<String> specificationList = new ArrayList<>();

                                // Builds one "specName:specValue" string per spec of this good.
                                for (int m = 0; m < myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().size(); m++) {
                                    specificationList.add(myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(m).getSpecName() + ":"
                                            + myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(m).getSpecValue());
                                }

                                String jsonlist = JsonUtil.list2JsonSerial(specificationList);

                                // A serialized string longer than 2 characters loses its first
                                // character and its last two, then its double quotes are removed
                                // and each comma becomes two spaces; a string of 2 characters or
                                // fewer shows as empty.
                                jsonlist = jsonlist.length() > 2 ? jsonlist.substring(1, jsonlist.length() - 2).replace("\"", "").replace(",", "  ") : "";
                                holder.setText(R.id.tv_bill_cate_guige, jsonlist);

                                /*商品数量*/
                                holder.setText(R.id.tv_bill_no, "× " + myBillBean.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodCount());

                            }
                        };
                        mAdapters.add(orderProAdapter);

                    }

                    /*合计总价*/
                    BaseDelegateAdapter allProAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                        // Fills the good count and real payment of the order, the payment
                        // formatted by DoubleUtils.D2String.
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            /*总数量*/
                            holder.setText(R.id.tv_bill_pro_count, "共 " + myBillBean.getData().get(finalI).getGoodCount() + " 件商品");
                            /*总价格*/
                            holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(myBillBean.getData().get(finalI).getRealPay()));
                            /*待发货：隐藏按钮1，按钮2改为提醒发货*/
                            if (myBillBean.getData().get(finalI).getOrderStatus() == 2) {
                                // Each order reaching this adapter passed the status 2 check, so
                                // here the first button is hidden and the second becomes the
                                // remind-shipping button.
                                holder.getView(R.id.btn_1).setVisibility(View.GONE);

                                holder.setText(R.id.btn_2, "提醒发货");

                                holder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Sends the reminder for this section's order.
                                        remindSendingPros(myBillBean.getData().get(finalI).getOrderNo());//提醒商家发货

                                    }
                                });

                            }


                        }
                    };
                    mAdapters.add(allProAdapter);

                }
                // Runs once per order in the loop, each time with the whole list built so far.
                delegateAdapter.setAdapters(mAdapters);
            }

        }
    }

    /**
     * Hides the cached view while the tab is not visible to the user and shows it again when it
     * is; nothing happens before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null) {
            view.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /*Fragment销毁移除缓存*/
        Log.e("REMOVEEEE", "remove00000003");
        // Detaches the cached view from its old parent, so that onCreateView can later hand it to
        // a new container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts dp to pixels with the system display density, rounding to nearest: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        Resources resources = Resources.getSystem();
        density = resources.getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /*提醒发货*/
    private void remindSendingPros(String orderNo) {
        // The shared parameters still carry the list keys from the last initData call and are
        // posted along with orderNo.
        requestParams.put("orderNo", orderNo);

        HttpUtil.post("https://admin.mall.example/mall-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    // Both branches show the server's msg, whatever the code.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed reminder shows nothing to the user.
                super.onFailure(error, content);
            }
        });
    }

}
