/*
 * Shows the user's orders with status 3 as a paged, pull-to-refresh list, and lets the user
 * confirm receipt of one. initData sends a GET with the status, page, limit and stored token. A
 * successful reply is parsed into MyBillBean and passed to initview, which builds a header, one
 * row per good and a footer for each matching order, and hands them to a shared DelegateAdapter.
 * The fields page and mAdapters carry state between calls: a null mAdapters makes the next
 * initview rebuild the layout from scratch, while a non-null list gets the new page appended.
 * Refresh, becoming visible and a confirmed receipt reset to page 1; load-more advances page, and
 * a failed request rolls it back if it was the newest page.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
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
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainTab04 extends Fragment {
    /**
     * ButterKnife fills this field and myBillRefreshLayout in initUI, so both stay null until
     * onCreateView has run.
     */
    @BindView(R.id.recycler_mybill_noget)
    RecyclerView billRecycleView;
    @BindView(R.id.refreshLayout_noget)
    SmartRefreshLayout myBillRefreshLayout;
    /**
     * Shared by initData and the confirm-receipt request, so a key put by one (orderStatus, page,
     * limit, token, orderNo) is still present when the other sends, unless it is removed.
     */
    private RequestParams requestParams;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private int BILL_NOGET_VIEW_TYPE = 0;
    /**
     * View type ids passed to each BaseDelegateAdapter so the RecyclerView keeps the layouts
     * apart: 1 is the order header, 2 a good row, 3 the order footer and 4 the empty placeholder.
     */
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private int BILL_ALL_VIEW_TYPE = 3;
    /**
     * Cached across onCreateView calls so the inflated layout and its adapters are reused;
     * onDestroyView detaches it from its parent so it can be returned again.
     */
    private View view;
    private FragmentActivity context;
    private Gson gson = new Gson();
    private int PRODUCT_NULL_VIEW_TYPE = 4;
    private MyBillBean myBillBean;
    /**
     * 1-based index of the last page requested; limit is the page size sent with every list
     * request.
     */
    private int page = 1;
    private int limit = 10;
    private float density;
    private boolean isPrepared;//标志位，标志已经初始化完成

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflating and binding happen only once, so a recreated view keeps the same children;
        // later calls just return the cached view.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.tab_04, container, false);
            initUI();//当界面被打开时自动刷新数据
            isPrepared = true;//标志位，标志已经初始化完成
        }
        return view;
    }

    /**
     * Binds the views, installs the refresh listeners and loads page 1. It runs from onCreateView
     * and again each time the fragment becomes visible, so binding, listener setup and the
     * first-page request repeat on every show.
     */
    private void initUI() {
        ButterKnife.bind(this, view);//绑定视图
        requestParams = new RequestParams();
        initSwipe();
        // Set before the request goes out because the confirm-receipt handlers show their toasts
        // with this activity.
        context = getActivity();
        initData(1, limit);
    }

    /**
     * Load-more asks for the next page and appends it; pull-to-refresh clears mAdapters so the
     * reply rebuilds the list starting at page 1.
     */
    private void initSwipe() {
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData(page, limit);
                // Called as soon as the request is started, without waiting for the response
                // handler, so the load-more indicator stops before the new rows arrive.
                myBillRefreshLayout.finishLoadMore();
            }

            // Left empty; the refresh work is done by the listener set just below.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });

        myBillRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // With mAdapters null, initview creates a new VirtualLayoutManager and
                // DelegateAdapter instead of appending to the old list.
                mAdapters = null;
                initData(1, limit);
                // initData already receives 1 directly, so resetting page after the call does not
                // change what is requested.
                page = 1;
                myBillRefreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Requests one page of orders. PAGE is captured so onFailure can tell whether the failed
     * request is still the newest page.
     */
    private void initData(final int PAGE, int LIMIT) {

        // Status, page, limit and token are rewritten on every call; the token is read from shared
        // preferences each time, so a changed login is picked up.
        requestParams.remove("orderStatus");
        requestParams.put("orderStatus", "3");//待收货传3
        requestParams.put("page", "" + PAGE);
        requestParams.put("limit", "" + LIMIT);
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.orders.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("MYORDERss4", s);
                // An empty body is ignored. A non-empty one is parsed and code 0 counts as
                // success; any other code shows the server's msg.
                if (!s.isEmpty()) {

                    myBillBean = gson.fromJson(s, MyBillBean.class);
                    if (myBillBean != null && myBillBean.getCode() == 0) {

                        initview(myBillBean);
                    } else {
                        Toast.makeText(getActivity(), myBillBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Example: load-more moves page from 2 to 3 and requests 3; if that fails while
                // page is still 3, it goes back to 2 so the next load-more asks for 3 again. A
                // failed page 1 leaves page unchanged.
                if (PAGE > 1 && page == PAGE) {
                    page--;
                }
            }
        });
    }


    /**
     * Turns one reply into adapters, each with an item count of 1. Only orders with status 3 add a
     * header, one row per good and a footer; other orders add nothing. Every binder reads from the
     * myBillBean passed here, using captured order and good indexes, so adapters from earlier
     * pages keep showing their own reply.
     */
    private void initview(final MyBillBean myBillBean) {

        //1.初始化输入数据
        if (mAdapters == null) {
            // The list, layout manager, view pool and DelegateAdapter are created only when
            // mAdapters is null, meaning a fresh first page.
            mAdapters = new LinkedList<>();
            mAdapters.clear();
            //创建VirtualLayoutManager对象，这个对象相当于LayoutManager，但是能够提供真正的布局逻辑
            VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(virtualLayoutManager);
            //设置回收复用池大小，（如一屏幕内相同类型组件特别多的情况下，可以设置增大此值）
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            // Only view type 0 gets a pool cap of 10; types 1 to 4, which this method uses, keep
            // the pool's default size.
            viewPool.setMaxRecycledViews(0, 10);
            delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }
        //2.无数据我的订单
        if (myBillBean.getData().size() == 0) {
            // An empty first page adds the placeholder. An empty later page only shows a toast,
            // and page keeps its advanced value, so the next load-more asks for the page after it.
            if (page == 1) {
                BaseDelegateAdapter noProductDecorationAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        // Binding the placeholder also turns the RecyclerView background white.
                        billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }
                };
                mAdapters.add(noProductDecorationAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            //3.有数据我的订单
            for (int m = 0; m < myBillBean.getData().size(); m++) {
                if (myBillBean.getData().get(m).getOrderStatus() == 3) {
                    final int finalM1 = m;
                    //3.1.订单页头部
                    BaseDelegateAdapter headAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1,
                            1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The shop name comes from the first good, so the order's good list
                            // must not be empty here.
                            holder.setText(R.id.tv_shopname, myBillBean.getData().get(finalM1).getOrderGoodModelList().get(0).getAdmartName());
                            holder.setText(R.id.productbill_more, "等待收货");
                            holder.getView(R.id.tv_shopname).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentStore = new Intent(getActivity(), StoreHomePageActivity.class);
                                    // Tapping the shop name opens that store's page using the
                                    // order's admartId.
                                    intentStore.putExtra("admartId", myBillBean.getData().get(finalM1).getAdmartId());
                                    startActivity(intentStore);
                                }
                            });
                        }
                    };
                    mAdapters.add(headAdapter);
                    //3.2.订单页商品数据
                    for (int i = 0; i < myBillBean.getData().get(m).getOrderGoodModelList().size(); i++) {
                        // Copies of m and i are made final so the anonymous adapter can capture
                        // this order and good.
                        final int finalM = m;
                        final int finalI = i;
                        BaseDelegateAdapter goodAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2,
                                1, BILL_ALL_VIEW_TYPE_2) {
                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                                super.onBindViewHolder(holder, position);
                                holder.getView(R.id.rl_bill).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentOrderDatail = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                        // Tapping any good row opens the detail screen for the
                                        // whole order, keyed by its orderNo.
                                        intentOrderDatail.putExtra("orderNo", myBillBean.getData().get(finalM).getOrderNo());
                                        startActivity(intentOrderDatail);
                                    }
                                });
                                //圆角
                                RoundCornersTransformation transformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                                if (myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodImg() != null) {

                                    if (myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodImg().contains("http://")
                                            || myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodImg().contains("https://")) {
                                        Glide.with(getActivity()).load(myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodImg()).bitmapTransform(transformation)
                                                .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                    } else {
                                        Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation)
                                                .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                    }
                                } else {
                                    Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(transformation)
                                            .into((ImageView) holder.getView(R.id.iv_bill_pro));
                                }

                                holder.setText(R.id.tv_bill_produce_name, myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodName());
                                //规格数据
                                List<String> listname = new ArrayList<>();
                                // Builds one "name:value" entry per spec of this good.
                                for (int i1 = 0; i1 < myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodSpec().size(); i1++) {

                                    listname.add(myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodSpec().get(i1).getSpecName() + ":" + myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodSpec().get(i1).getSpecValue());
                                }
                                String listjson = JsonUtil.list2JsonSerial(listname);
                                // An empty spec list shows an empty string. Otherwise the first
                                // character and the last two are dropped from the serialized text,
                                // double quotes are removed and each comma becomes two spaces.
                                String replace = listname.isEmpty() ? "" : listjson.substring(1, listjson.length() - 2).replace("\"", "").replace(",", "  ");
                                holder.setText(R.id.tv_bill_cate_guige, replace);
                                //商品数量
                                holder.setText(R.id.tv_bill_no, "× " + myBillBean.getData().get(finalM).getOrderGoodModelList().get(finalI).getGoodCount());
                            }
                        };
                        mAdapters.add(goodAdapter);
                    }
                    //底部
                    final int finalM2 = m;
                    BaseDelegateAdapter footGoodAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all,
                            1, BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The footer shows the order's total good count and its realPay,
                            // formatted by DoubleUtils.
                            holder.setText(R.id.tv_bill_pro_count, "共 " + myBillBean.getData().get(finalM2).getGoodCount() + " 件商品");
                            holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(myBillBean.getData().get(finalM2).getRealPay()));
                            //订单状态 3=待收货


                            if (myBillBean.getData().get(finalM2).getOrderStatus() == 3) {
                                holder.setText(R.id.btn_1, "查看物流");
                                holder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                        intent.putExtra("orderNo", myBillBean.getData().get(finalM2).getOrderNo());
                                        startActivity(intent);

                                    }
                                });
                                holder.setText(R.id.btn_2, "确认收货");
                                holder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Nothing is sent here; comfirmOrder asks the user to
                                        // confirm first.
                                        comfirmOrder(myBillBean.getData().get(finalM2).getOrderNo(), true);
                                    }
                                });
                            }


                        }
                    };
                    mAdapters.add(footGoodAdapter);

                }
                //3.9.刷新界面
                delegateAdapter.setAdapters(mAdapters);
            }
        }
    }

    /**
     * Shows a yes/no dialog that can't be dismissed by back or an outside tap. On yes it shows a
     * waiting layer and posts the orderNo with the token. Code 0 clears mAdapters and reloads page
     * 1, so the list is rebuilt from a fresh first page; any other outcome only hides the waiting
     * layer and shows a toast.
     */
    private void comfirmOrder(final String orderNo, final boolean isreturnPay) {
        AlertDialog.Builder mydialog = new AlertDialog.Builder(getActivity());
        mydialog.setTitle("提示").setMessage("是否确认收货").setPositiveButton("确定", new DialogInterface.OnClickListener() {//确认收货
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WaitingLayerUtils.waitingShow(getActivity());
                requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
                // orderNo stays in the shared requestParams afterwards, so later list requests
                // also carry it.
                requestParams.put("orderNo", orderNo);
                HttpUtil.post("https://admin.orders.example/mall-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, String s) {
                        super.onSuccess(i, s);
                        WaitingLayerUtils.waitingDissmiss();
                        Log.e("ORDERCOMFIRMRE", s);
                        if (!s.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                mAdapters = null;
                                page = 1;
                                initData(page, limit);
                            } else {
                                // A non-zero code shows the server's msg and leaves the list as it
                                // is.
                                Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//提示取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setCancelable(false).create().show();
    }

    /**
     * Before onCreateView, view is null and nothing happens. After it, each time the tab becomes
     * visible, page goes back to 1 and initUI rebinds, re-adds the listeners and reloads from
     * scratch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null && isVisibleToUser) {
            //UI的数据加载
            mAdapters = null;
            page = 1;
            initUI();//当界面被打开时自动刷新数据
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE", "remove00000004");
        // Detaching the cached view from its old parent lets the next onCreateView hand it to a
        // new container; adding a view that still has a parent throws IllegalStateException.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Converts dp to pixels with the system display density and rounds to the nearest integer by
     * adding 0.5: 10dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
