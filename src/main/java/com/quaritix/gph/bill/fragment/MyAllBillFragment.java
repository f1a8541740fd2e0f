/*
 * Shows the signed-in user's orders as one vertical list built from many small vlayout
 * sub-adapters, with three per order: a status header, one row per good and a footer with totals
 * and action buttons. onCreateView binds the views and makes the shared RequestParams,
 * onActivityCreated sets the refresh listener, and every onResume fetches page 1 through initData,
 * which rebuilds the whole adapter chain from the parsed model. The footer buttons depend on the
 * order status: cancel, delete and confirm-receipt post to the server after a confirmation dialog,
 * then reload page 1 on success, while remind posts without reloading. Every sub-adapter reads the
 * shared mineBillModel field by index when it binds, not a copy of the values.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MineBillModel;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the bound widgets, the adapter chain and the last parsed order model. Every request method
 * fills the one requestParams object, so onCreateView must run before any of them.
 */
@Deprecated
public class MyAllBillFragment extends Fragment {
    /**
     * Comes from the one-argument constructor, or from onAttach when the no-argument constructor
     * was used; toasts in the response handlers use it.
     */
    private Context context;
    /**
     * Null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.recycler_mybill)
    RecyclerView billRecycleView;
    @BindView(R.id.my_bill_refresh_layout)
    SmartRefreshLayout myBillRefreshLayout;
    /**
     * Both are replaced on every initView call, so a reload drops all earlier sub-adapters.
     */
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Passed to BaseDelegateAdapter as the type of the footer (0), the order header (1) and each
     * goods row (2).
     */
    private int BILL_ALL_VIEW_TYPE = 0, BILL_ALL_VIEW_TYPE_1 = 1, BILL_ALL_VIEW_TYPE_2 = 2;
    /**
     * Made once in onCreateView and reused by every request, so keys from earlier requests stay in
     * it unless they are put again.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Set by initData only when the response code is 0; bound adapters look orders up in it by
     * index, so replacing it changes what they show on the next bind.
     */
    private MineBillModel mineBillModel;
    /**
     * The page counter starts at 1. It is advanced by load-more; reloads after cancel, delete
     * or confirm start again from page 1.
     */
    private int page = 1;
    /**
     * Page size sent with each list request; 100 orders per page.
     */
    private int limit = 100;

    /**
     * Keeps the given context so toasts work even before the fragment is attached.
     */
    public MyAllBillFragment(Context context) {
        this.context = context;
    }

    /**
     * Used when the framework recreates the fragment; the context is then taken in onAttach.
     */
    public MyAllBillFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context passed to the constructor instead of replacing it with the attach
        // context.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_allbill, container, false);
        // Must run before initSwipe and initView, which use the bound RecyclerView and refresh
        // layout.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because myBillRefreshLayout is only bound once onCreateView has returned.
        initSwipe();
    }

    //初始化设置Adapter
    private void initView(MineBillModel mineBillModel) {
        // A new list is made on each reload, so the clear call acts on an empty list.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        // A fresh layout manager and view pool are attached on every rebuild, so no recycled views
        // carry over from the previous list.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        billRecycleView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        billRecycleView.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views of view type 0, the same value as BILL_ALL_VIEW_TYPE used
        // by the order footers.
        viewPool.setMaxRecycledViews(0, 20);
        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        billRecycleView.setAdapter(delegateAdapter);

        // initBillViews reads the mineBillModel field, which initData assigns before calling
        // initView.
        initBillViews();
    }

    private void initBillViews() {

        // With zero orders only a toast is shown and setAdapters is never called, so the new
        // DelegateAdapter stays empty and the list is blank.
        if (mineBillModel.getData().size() == 0) {
            Toast.makeText(context, "暂无更多订单了", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each order adds 1 header, one row per good and 1 footer, each a sub-adapter of count 1.
        // Two orders with 3 and 1 goods give 5 + 3 = 8 sub-adapters.
        for (int i = 0; i < mineBillModel.getData().size(); i++) {
            //订单编号
            int finalI = i;
            BaseDelegateAdapter productBillNoAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    // Status 0, 1, 2 and 3 each get their own text, and 4 and 8 share the
                    // completed text. Any other status sets no text, so the view keeps what it
                    // last showed.
                    if (mineBillModel.getData().get(finalI).getOrderStatus() == 0) {
                        //待支付
                        holder.setText(R.id.productbill_more, "等待买家付款");
                    } else if (mineBillModel.getData().get(finalI).getOrderStatus() == 1) {
                        //已关闭
                        holder.setText(R.id.productbill_more, "已关闭");
                    } else if (mineBillModel.getData().get(finalI).getOrderStatus() == 2) {
                        //待发货
                        holder.setText(R.id.productbill_more, "等待卖家发货");
                    } else if (mineBillModel.getData().get(finalI).getOrderStatus() == 3) {
                        //待收货
                        holder.setText(R.id.productbill_more, "待收货");
                    } else if (mineBillModel.getData().get(finalI).getOrderStatus() == 8 || mineBillModel.getData().get(finalI).getOrderStatus() == 4) {
                        //已完成
                        holder.setText(R.id.productbill_more, "已完成");
                    }
                }
            };
            mAdapters.add(productBillNoAdapter);
            //单个订单
            for (int i1 = 0; i1 < mineBillModel.getData().get(i).getOrderGoodModelList().size(); i1++) {
                // finalI1 and finalI2 both hold the order index, and finalI3 and finalI4 both hold
                // the good's index within that order.
                int finalI1 = i;
                int finalI2 = finalI1;
                int finalI3 = i1;
                int finalI4 = i1;
                BaseDelegateAdapter productBillAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Tapping a goods row opens the detail screen for the whole order, keyed
                        // by its order number.
                        holder.getView(R.id.rl_bill).setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                            intent.putExtra("orderNo", mineBillModel.getData().get(finalI2).getOrderNo());
                            startActivity(intent);
                        });
                        Glide.with(MyAllBillFragment.this.getContext())
                                .load(mineBillModel.getData().get(finalI1).getOrderGoodModelList().get(finalI3).getGoodImg())
                                .into((ImageView) holder.getView(R.id.iv_bill_pro));
                        holder.setText(R.id.tv_bill_produce_name, mineBillModel.getData().get(finalI1).getOrderGoodModelList().get(finalI3).getGoodName());
                        // Shows "name: value" from the first spec entry only, so each good needs
                        // at least one spec for this bind to succeed.
                        holder.setText(R.id.tv_bill_cate_guige, mineBillModel.getData().get(finalI1).getOrderGoodModelList().get(finalI3).getGoodSpec().get(0).getSpecName() + ": " + mineBillModel.getData().get(finalI1).getOrderGoodModelList().get(finalI4).getGoodSpec().get(0).getSpecValue());
                        // Shows the quantity after a multiplication sign, for example "× 2".
                        holder.setText(R.id.tv_bill_no, "× " + mineBillModel.getData().get(finalI1).getOrderGoodModelList().get(finalI4).getGoodCount());
                    }
                };
                mAdapters.add(productBillAdapter);
            }
            // Order index captured for the footer's bind code and its click handlers.
            int finalI5 = i;
            //订单底部
            BaseDelegateAdapter billBottomAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    // The total goods count and the amount formatted by DoubleUtils.D2String come
                    // from the order itself, not from the rows above.
                    holder.setText(R.id.tv_bill_pro_count, "共 " + mineBillModel.getData().get(finalI5).getGoodCount() + " 件商品");
                    holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(mineBillModel.getData().get(finalI5).getTotalAmount()));
                    // Only statuses 0 and 3 and the completed statuses 4/8 make btn_1 visible;
                    // statuses 1 and 2 hide it. btn_2 gets a new label and handler in every listed
                    // status.
                    if (mineBillModel.getData().get(finalI5).getOrderStatus() == 0) {
                        //待支付
                        holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.btn_1, "取消订单");
                        holder.getView(R.id.btn_1).setOnClickListener(view -> {
                            // Cancelling goes through a confirmation dialog before any request is
                            // sent.
                            showDialog(mineBillModel.getData().get(finalI5).getOrderNo());
                        });
                        holder.setText(R.id.btn_2, "立即付款");
                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), CashierActivity.class);
                            // The cashier screen receives the order number under the key
                            // "orderId", together with two amounts formatted as strings.
                            intent.putExtra("orderId", mineBillModel.getData().get(finalI5).getOrderNo());
                            intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(mineBillModel.getData().get(finalI5).getWhiteBarOrderRealPay()));
                            intent.putExtra("money", DoubleUtils.D2String(mineBillModel.getData().get(finalI5).getTotalAmount()));
                            startActivity(intent);
                        });
                    } else if (mineBillModel.getData().get(finalI5).getOrderStatus() == 1) {
                        //已关闭
                        holder.getView(R.id.btn_1).setVisibility(View.GONE);
                        holder.setText(R.id.btn_2, "删除订单");
                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                            //删除订单
                            showDialogDelete(mineBillModel.getData().get(finalI5).getOrderNo());
                        });
                    } else if (mineBillModel.getData().get(finalI5).getOrderStatus() == 2) {
                        //待发货
                        holder.getView(R.id.btn_1).setVisibility(View.GONE);
                        holder.setText(R.id.btn_2, "提醒发货");
                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                            //提醒发货
                            remindSendingPros(mineBillModel.getData().get(finalI5).getOrderNo());
                        });
                    } else if (mineBillModel.getData().get(finalI5).getOrderStatus() == 3) {
                        //待收货
                        holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.btn_1, "查看物流");
                        holder.getView(R.id.btn_1).setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                            // Status 3 and the completed statuses both open the logistics screen
                            // with the order number, from btn_1 and btn_2 respectively.
                            intent.putExtra("orderNo", mineBillModel.getData().get(finalI5).getOrderNo());
                            startActivity(intent);
                        });
                        holder.setText(R.id.btn_2, "确认收货");
                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                            // Confirming receipt first asks in a dialog and then posts the confirm
                            // request.
                            comfirmOrder(mineBillModel.getData().get(finalI5).getOrderNo());
                        });
                    } else if (mineBillModel.getData().get(finalI5).getOrderStatus() == 8 || mineBillModel.getData().get(finalI5).getOrderStatus() == 4) {
                        //已完成
                        holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.btn_1, "删除订单");
                        holder.getView(R.id.btn_1).setOnClickListener(view -> {
                            showDialogDelete(mineBillModel.getData().get(finalI5).getOrderNo());
                        });
                        holder.setText(R.id.btn_2, "查看物流");
                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                            intent.putExtra("orderNo", mineBillModel.getData().get(finalI5).getOrderNo());
                            startActivity(intent);
                        });
                    }
                }
            };
            mAdapters.add(billBottomAdapter);
        }
        // The sub-adapters are handed over in one call after the loop, so the list shows every
        // order in response order.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Builds a dialog that can't be dismissed by tapping outside; only the positive button calls
     * deleteOrder, after closing the dialog.
     */
    private void showDialogDelete(String orderNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否确定删除订单");
        // The dialog is dismissed before the request starts, so a second tap can't reach the same
        // dialog.
        builder.setPositiveButton("确定", (di, i) -> {
            di.dismiss();
            deleteOrder(orderNo);
        });
        builder.setNegativeButton("取消", (di, i) -> {
            di.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //确认收货
    private void comfirmOrder(String orderNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否确认收货");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
                // The token comes from shared preferences with "" as default, so a missing token
                // still sends the key with an empty value.
                requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
                requestParams.put("orderNo", orderNo);
                // The waiting layer shown above is dismissed in onSuccess and onFailure.
                HttpUtil.post("https://api.shop.example/api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, String s) {
                        super.onSuccess(i, s);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Log.e("ORDERCOMFIRMRE", s);
                        // An empty body leaves the screen unchanged; the waiting layer is already
                        // gone.
                        if (!s.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                            // A code of 0 means success. The server's message is shown and the
                            // list is reloaded from page 1 with the current limit.
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                initData(1, limit);
                                return;
                            } else {
                                Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", (di, i) -> {
            di.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the token and order number. Code 0 shows the message and reloads page 1, another code
     * only shows the message, and a null parse or a network failure shows nothing.
     */
    private void deleteOrder(String orderNo) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.shop.example/api/order/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("ORDERDELETE", s);
                LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    initData(1, limit);
                } else if (loginYZMBean != null) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Cancel confirmation: it has the same shape as the delete dialog, but the positive button
     * calls cancelOrder.
     */
    private void showDialog(String orderNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否确定取消订单");
        builder.setPositiveButton("确定", (di, i) -> {
            di.dismiss();
            cancelOrder(orderNo);
        });
        builder.setNegativeButton("取消", (di, i) -> {
            di.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the token and order number to cancel. Its response handling matches deleteOrder:
     * reload page 1 on code 0, otherwise just show the server message.
     */
    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL", orderNo);
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.shop.example/api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("ORDERCANCEL", s);
                LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    initData(1, limit);
                } else if (loginYZMBean != null) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * The page and limit parameters shadow the fields of the same names; callers pass 1 and the
     * limit field, so the page field is not used here.
     */
    private void initData(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        HttpUtil.get("https://api.shop.example/api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                // Logs the requested page and limit together with the raw body.
                Log.e("MYORDER111", "page:" + page + " limit:" + limit + s);
                // An empty body is ignored, which keeps the current list on screen.
                if (!s.isEmpty()) {
                    // Only a successful model replaces the field that every bound adapter reads
                    // through; initView then rebuilds the adapters from it.
                    MineBillModel model = gson.fromJson(s, MineBillModel.class);
                    if (model != null && model.getCode() == 0) {
                        mineBillModel = model;
                        initView(mineBillModel);
                    } else {
                        Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Load-more only increments page and ends the loading indicator at once, without sending a
     * request. The next reload from onResume still asks for page 1.
     */
    private void initSwipe() {
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                myBillRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fetches a given page but stores the parsed model before checking its code. It then calls
     * initBillViews without initView, so new sub-adapters are appended to the existing mAdapters
     * and the whole list is set again. This needs initView to have run first.
     */
    private void initDatas(int page, int limit) {
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        HttpUtil.get("https://api.shop.example/api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("MYORDER111", "page:" + page + " limit:" + limit + s);
                if (!s.isEmpty()) {
                    mineBillModel = gson.fromJson(s, MineBillModel.class);
                    if (mineBillModel != null && mineBillModel.getCode() == 0) {
                        // Ends the load-more indicator before the new rows are added.
                        myBillRefreshLayout.finishLoadMore();
                        initBillViews();
                    } else {
                        Toast.makeText(getActivity(), mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Reloads page 1 every time the fragment resumes, for example after coming back from the
     * cashier, detail or logistics screens, so the list shows any status changes made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("qweqweqweqwe", "111");
        initData(1, limit);
    }

    /**
     * Posts the order number to ask for shipping. Whether the code is 0 or not, only the server
     * message is shown and the list is not reloaded.
     */
    private void remindSendingPros(String orderNo) {
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.shop.example/api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                if (!s.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(s, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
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
