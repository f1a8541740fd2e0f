/*
 * Shows the user's unpaid orders (status 0) in a pull-to-refresh list and lets the user cancel or
 * pay each one. Loading starts from onActivityCreated or setUserVisibleHint. Both call initData,
 * which fetches orders with the stored token and passes a successful response to initView.
 * initView rebuilds the RecyclerView as a chain of one-row delegate adapters: a header, one row
 * per good and a footer for each order. Cancelling goes through showDialog and cancelOrder, which
 * reloads through initData on success. Both requests share one RequestParams object, so keys put
 * by one request stay in it for the next.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MineBillModel;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.DynamicTimeFormat;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@Deprecated
public class MyNopayBillFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.refreshLayout_nopay)
    SmartRefreshLayout myBillRefreshLayout;

    @BindView(R.id.recycler_mybill_nopay)
    RecyclerView billRecycleView;

    /**
     * Created in onCreateView. setUserVisibleHint reads its null state to tell whether the view
     * exists yet.
     */
    private RequestParams requestParams;

    /**
     * Set by the one-argument constructor or, when that left it null, by the host activity in
     * onCreateView. The network callbacks use it for their toasts.
     */
    private Context context;
    private MineBillModel mineBillModel;

    /**
     * View-type ids passed to BaseDelegateAdapter, a separate id for each row layout kind.
     */
    private int BILL_NOPAY_VIEW_TYPE = 0;     //待付款
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;     //商品列表
    private int BILL_ALL_VIEW_TYPE = 3;     //总价
    private Gson gson = new Gson();
    private int PRODUCT_NULL_VIEW_TYPE = 4;

    /**
     * Keeps the given context. The no-argument constructor leaves it null, and onCreateView fills
     * it in.
     */
    public MyNopayBillFragment(Context context) {
        this.context = context;
    }

    public MyNopayBillFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMyBillView = inflater.inflate(R.layout.my_nopay, container, false);
        ButterKnife.bind(this, mMyBillView);

        requestParams = new RequestParams();
        // This fallback runs only when no context came through the constructor.
        if (context == null) {
            context = getActivity();
        }

        return mMyBillView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipe();
        // Loads at once only if the fragment is already visible. Otherwise setUserVisibleHint
        // loads it when it becomes visible.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    /**
     * Rebuilds the whole list on each load: a fresh layout manager, view pool and DelegateAdapter
     * replace the old ones. Each row is its own single-item adapter. At bind time it reads the
     * model through captured indices instead of holding copied values.
     */
    private void initView(MineBillModel mineBillModel) {

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        billRecycleView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        billRecycleView.setRecycledViewPool(viewPool);
        // Lets the new pool keep up to 10 recycled holders of view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        billRecycleView.setAdapter(delegateAdapter);

        // An empty order list shows one placeholder row instead of orders.
        if (mineBillModel.getData().size() == 0) {

            DelegateAdapter.Adapter productNullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Binding the placeholder also turns the whole RecyclerView background white.
                    billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                }
            };


            adapters.add(productNullAdapter);
            delegateAdapter.setAdapters(adapters);
        } else {
            for (int i = 0; i < mineBillModel.getData().size(); i++) {

                // Only orders with status 0 produce rows. If no order has that status, the adapter
                // list stays empty and the screen shows no rows, not even the placeholder.
                if (mineBillModel.getData().get(i).getOrderStatus() == 0) {

                    // Copied into a final local so the anonymous adapter can capture the index.
                    final int finali = i;
                    DelegateAdapter.Adapter headerAdapter = new BaseDelegateAdapter(getActivity(),
                            new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);

                            // Maps status codes 0 to 4 to label text. Any other code leaves the
                            // label as the layout defines it.
                            if (mineBillModel.getData().get(finali).getOrderStatus() == 0) {
                                holder.setText(R.id.productbill_more, "等待买家付款");
                            } else if (mineBillModel.getData().get(finali).getOrderStatus() == 1) {
                                holder.setText(R.id.productbill_more, "已关闭");
                            }else if (mineBillModel.getData().get(finali).getOrderStatus() == 2) {
                                holder.setText(R.id.productbill_more, "等待卖家发货");
                            }else if (mineBillModel.getData().get(finali).getOrderStatus() == 3) {
                                holder.setText(R.id.productbill_more, "待收货");
                            }else if (mineBillModel.getData().get(finali).getOrderStatus() == 4) {
                                holder.setText(R.id.productbill_more, "已完成");
                            }

                        }
                    };
                    adapters.add(headerAdapter);


                    // One row per good, in the order's list order.
                    for (int j = 0; j < mineBillModel.getData().get(i).getOrderGoodModelList().size(); j++) {

                        final int ii = i;
                        final int jj = j;
                        //商品列表
                        DelegateAdapter.Adapter adapter = new BaseDelegateAdapter(getActivity(),
                                new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {

                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);

                                // Tapping a good opens the order detail screen, passing the order
                                // number under "orderNo".
                                holder.getView(R.id.rl_bill).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent in = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                        in.putExtra("orderNo", mineBillModel.getData().get(ii).getOrderNo());
                                        startActivity(in);
                                    }
                                });

                                Glide.with(getContext()).load(mineBillModel.getData().get(ii)
                                        .getOrderGoodModelList().get(jj).getGoodImg())
                                        .into((ImageView) holder.getView(R.id.iv_bill_pro));

                                holder.setText(R.id.tv_bill_produce_name, mineBillModel.getData().get(ii)
                                        .getOrderGoodModelList().get(jj).getGoodName());

                                // Shows only the first spec, as "name: value", so each good must
                                // carry at least one spec or get(0) throws.
                                holder.setText(R.id.tv_bill_cate_guige,
                                        mineBillModel.getData().get(ii)
                                                .getOrderGoodModelList().get(jj).getGoodSpec().get(0).getSpecName()
                                                + ": "
                                                + mineBillModel.getData().get(ii)
                                                .getOrderGoodModelList().get(jj).getGoodSpec().get(0).getSpecValue()
                                );

                                // A count of 3, for example, shows as "× 3".
                                holder.setText(R.id.tv_bill_no, "× " + mineBillModel.getData().get(ii)
                                        .getOrderGoodModelList().get(jj).getGoodCount());
                            }
                        };

                        adapters.add(adapter);
                    }

                    final int finali1 = i;
                    DelegateAdapter.Adapter footerAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {

                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);

                            // The totals come from order-level fields, not from summing the good
                            // rows. With goodCount 2, for example, the text reads "共 2 件商品".
                            holder.setText(R.id.tv_bill_pro_count, "共 " + mineBillModel.getData().get(finali1).getGoodCount() + " 件商品");
                            holder.setText(R.id.tv_mybill_price,
                                    "¥ " + DoubleUtils.D2String(mineBillModel.getData().get(finali1).getTotalAmount())
                            );


                            // The buttons are labelled and wired only for status 0. Other statuses
                            // keep whatever the layout defines.
                            if (mineBillModel.getData().get(finali1).getOrderStatus() == 0){
                                holder.setText(R.id.btn_1, "取消订单");
                                holder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling always goes through the confirmation dialog
                                        // first.
                                        showDialog(mineBillModel.getData().get(finali1).getOrderNo());
                                    }
                                });

                                holder.setText(R.id.btn_2, "立即付款");
                                holder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the cashier with the order number and both pay
                                        // amounts formatted by DoubleUtils. It adds "attach" = 0
                                        // only when the white-bar status is 2; otherwise that
                                        // extra is absent.
                                        Intent intent = new Intent(getActivity(), CashierActivity.class);
                                        if (mineBillModel.getData().get(finali1).getWhiteBarOrderStatus() == 2){
                                            intent.putExtra("attach", 0);
                                        }

                                        intent.putExtra("orderId", mineBillModel.getData().get(finali1).getOrderNo());
                                        intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(mineBillModel.getData().get(finali1).getWhiteBarOrderRealPay()));
                                        intent.putExtra("money", DoubleUtils.D2String(mineBillModel.getData().get(finali1).getRealPay()));
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    };

                    adapters.add(footerAdapter);
                }

                // Runs after every order in the loop, each time with the same growing list, so the
                // last call holds the full set of rows.
                delegateAdapter.setAdapters(adapters);
            }
        }
    }

    /**
     * 提示是否取消订单
     */
    private void showDialog(String orderNo) {
        // The dialog cannot be cancelled by back or outside taps. Only the two buttons close it,
        // and only the positive one calls cancelOrder.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否确定取消订单").
                setPositiveButton("确定", (dialog1, which) -> {
                    dialog1.dismiss();
                    cancelOrder(orderNo);
                }).setNegativeButton("取消", ((dialog12, which) -> dialog12.dismiss())).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Posts the order number with the stored token, or an empty string when no token is saved.
     * Code 0 shows the server message and reloads through initData. Any other code only shows the
     * message.
     */
    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL", orderNo);
        // Writes into the shared requestParams, so "orderNo" also stays set for later initData
        // requests.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("orderNo", orderNo);

        HttpUtil.post("https://admin.shop.example/shop-api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL", content);
                // If Gson returns null, for example for empty content, nothing is shown.
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    initData();
                } else if (loginYZMBean != null) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shown on network or HTTP failure. The list is left unchanged.
                Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests orders with status filter "0". A response with code 0 rebuilds the list through
     * initView. Any other code shows the server message.
     */
    private void initData() {
        requestParams.put("orderStatus", "0");
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());

        HttpUtil.get("https://admin.shop.example/shop-api/order/myOrder", requestParams,  new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                Log.e("MYORDER" , content);

                // Empty content skips parsing, so the current list stays as it is.
                if (!content.isEmpty() ) {

                    // Stored in the field, replacing the previous response.
                    mineBillModel = gson.fromJson(content, MineBillModel.class);
                    if(mineBillModel != null && mineBillModel.getCode() == 0){

                        initView(mineBillModel);

                    } else if (mineBillModel != null) {
                        Toast.makeText(context, mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(context, "加载订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initSwipe() {
        // Sets the header's last-update time to a random moment up to seven days ago.
        // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, and nextInt returns 0 to
        // 604,799,999.
        int delta = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        ClassicsHeader classicsHeader = ((ClassicsHeader)myBillRefreshLayout.getRefreshHeader());
        classicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delta));
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the format set on the line above, so only this one takes effect.
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("qweqweqweqwe111" , "222");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // requestParams is null until onCreateView runs, so visibility changes before the view
        // exists start no load. If this and onActivityCreated both fire while visible, two loads
        // can start.
        if (isVisibleToUser && requestParams != null){

            initData();
        }
    }
}
