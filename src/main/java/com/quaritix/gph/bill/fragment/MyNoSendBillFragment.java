/*
 * Shows the user's orders in status 2, the ones awaiting shipment, as a stacked list and lets the
 * user ask for shipment. Each onResume calls initData. initData sends a GET with orderStatus 2 and
 * the saved token, parses the reply into MineBillModel and, on code 0, passes it to initView.
 * initView rebuilds the RecyclerView's vlayout DelegateAdapter from that model, one sub-adapter
 * per visual row, and each footer's button calls remindSendingPros. Both requests share the
 * RequestParams built in onCreateView, so onCreateView must run before either request.
 */
package com.quaritix.gph.bill.fragment;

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
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MineBillModel;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * description: 待发货订单
 */
@Deprecated
public class MyNoSendBillFragment extends Fragment {

    @BindView(R.id.refreshLayout_nosend)
    SmartRefreshLayout myBillRefreshLayout;
    @BindView(R.id.recycler_mybill_nosend)
    RecyclerView billRecycleView;

    /**
     * Created in onCreateView and reused for every request. Keys put by one request stay in it for
     * the next, so the remind post also carries the token and orderStatus put by initData.
     */
    private RequestParams requestParams;
    /**
     * Holds the last parsed order list. initView reads its own parameter, which is this same
     * object when called from initData.
     */
    private MineBillModel mineBillModel;

    /**
     * Set only by the one-argument constructor. The methods here read getActivity() and
     * getContext() instead.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * View type ids handed to the sub-adapters: header rows use 1, goods rows 2, footer rows 5 and
     * the empty-state row 3.
     */
    private int BILL_NOSEND_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1; //订单编号根布局
    private int BILL_ALL_VIEW_TYPE = 5;   //全部订单根布局
    private int BILL_ALL_VIEW_TYPE_2 = 2; //全部订单子布局
    private Gson gson = new Gson();
    private int PRODUCT_NULL_VIEW_TYPE = 3;

    public MyNoSendBillFragment() {
    }

    public MyNoSendBillFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_nosend, container,false);

        // Binds the @BindView fields through MyNoSendBillFragment_ViewBinding. The returned
        // Unbinder is kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);

        // Fresh params for each view creation. initData, run later from onResume, depends on this
        // being non-null.
        requestParams = new RequestParams();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Nulls the bound views so the fragment stops holding the destroyed view hierarchy.
            // unbinder is then nulled because a second unbind throws.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initSwipe();
    }

    private void initSwipe() {

    }

    /**
     * Builds the whole list from scratch on each call: a new layout manager, view pool and
     * DelegateAdapter, then one sub-adapter per visual row. An empty data list yields a single
     * empty-state row. Otherwise each order with status 2 yields a header, one row per good and a
     * footer, so an order with 3 goods adds 5 sub-adapters. Orders with other statuses add
     * nothing, so a non-empty list with none in status 2 shows no rows rather than the empty-state
     * row.
     */
    private void initView(MineBillModel mineBillModel){
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        billRecycleView.setLayoutManager(layoutManager);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        billRecycleView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // Passing true keeps each sub-adapter's item type as given, so rows of equal view type
        // share recycled holders.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        billRecycleView.setAdapter(delegateAdapter);

        if (mineBillModel.getData().size() == 0){

            adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder baseViewHolder,  int position) {

                    // Turns the list background white while the empty-state row is bound.
                    billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                    baseViewHolder.setText(R.id.tv_menu_search_null,"还没有相关订单呢");

                }
            });

            delegateAdapter.setAdapters(adapters);

        }else {
            for (int i = 0; i < mineBillModel.getData().size(); i++) {
                if (mineBillModel.getData().get(i).getOrderStatus() == 2) {

                    adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                            super.onBindViewHolder(baseViewHolder, position);

                            baseViewHolder.setText(R.id.productbill_more, "等待卖家发货");

                        }
                    });

                    // Adds one goods row per entry of this order's goods list. finalI and finalJ
                    // pin the indices, so the bind code and the click lambda, which run later,
                    // read this order and this good.
                    for (int j = 0; j < mineBillModel.getData().get(i).getOrderGoodModelList().size(); j++) {
                        int finalI = i;
                        int finalJ = j;
                        adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                            @Override
                            public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                                super.onBindViewHolder(baseViewHolder, position);

                                //点击查看详情
                                baseViewHolder.getView(R.id.rl_bill).setOnClickListener(view -> {
                                    // Tapping a goods row opens the order detail screen, keyed by
                                    // the order's number rather than the good's.
                                    Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                    intent.putExtra("orderNo",mineBillModel.getData().get(finalI).getOrderNo());
                                    startActivity(intent);
                                });

                                //产品图片
                                if (mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg() != null){
                                    if (mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg().contains("http://") || mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg().contains("https://")){
                                        Glide.with(getContext()).load(mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg()).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                                    }else {
                                        Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                                    }
                                }else {
                                    Glide.with(getContext()).load(R.mipmap.img_placeholder).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                                }
                                //产品名称
                                baseViewHolder.setText(R.id.tv_bill_produce_name,mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodName());
                                //产品规格
                                if (!mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().isEmpty()) {
                                    // Only the first spec is shown, as "name: value". An empty
                                    // spec list clears the text so that a recycled holder does not
                                    // keep another good's spec.
                                    baseViewHolder.setText(R.id.tv_bill_cate_guige,mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(0).getSpecName() + ": " + mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(0).getSpecValue());
                                } else {
                                    baseViewHolder.setText(R.id.tv_bill_cate_guige, "");
                                }
                                //产品数量
                                baseViewHolder.setText(R.id.tv_bill_no,"× " + mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodCount());

                            }
                        });
                    }

                    // Re-captures i for the footer row, because the anonymous class cannot use the
                    // changing loop variable.
                    int finalI = i;
                    adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
                            super.onBindViewHolder(baseViewHolder, position);

                            //产品数量
                            baseViewHolder.setText(R.id.tv_bill_pro_count,"共 " + mineBillModel.getData().get(finalI).getGoodCount() + " 件商品");
                            //产品价格
                            baseViewHolder.setText(R.id.tv_mybill_price,"¥ " + DoubleUtils.D2String(mineBillModel.getData().get(finalI).getTotalAmount()));

                            // Only status-2 orders get this footer, so this branch runs for each
                            // of them. It hides the first button and turns the second into the
                            // remind action for this order.
                            if (mineBillModel.getData().get(finalI).getOrderStatus() == 2){ //已付款
                                baseViewHolder.getView(R.id.btn_1).setVisibility(View.GONE);
                                baseViewHolder.setText(R.id.btn_2,"提醒发货");
                                baseViewHolder.getView(R.id.btn_2).setOnClickListener(view -> {
                                    remindSendingPros(mineBillModel.getData().get(finalI).getOrderNo());
                                });
                            }
                        }
                    });

                }

                // Runs once per order, whatever its status. Each call replaces the adapter list
                // with everything collected so far, so the last pass shows all rows.
                delegateAdapter.setAdapters(adapters);

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from the detail screen rebuilds the list from
        // fresh data.
        initData();
        Log.e("qweqweqweqwe","333");
    }

    private void initData() {

        // Status 2 selects the orders awaiting shipment, and the token comes from shared
        // preferences.
        requestParams.put("orderStatus","2");
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDER",content);
                // The reply can arrive after the fragment is detached or its view is destroyed.
                // initView touches billRecycleView, so the handler returns early in that case.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // An empty body is ignored. Code 0 marks success, and any other code shows the
                // server's msg.
                if (!content.isEmpty()){
                    mineBillModel = gson.fromJson(content, MineBillModel.class);
                    if(mineBillModel!=null&&mineBillModel.getCode()==0){
                        initView(mineBillModel);
                    }else {
                        Toast.makeText(getActivity(),mineBillModel.getMsg(),Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures go only to the superclass handler, so the list keeps whatever it showed
                // before.
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 提醒发货按钮
     */
    private void remindSendingPros(String orderNo) {
        // Puts orderNo into the shared params, so each tap overwrites the previous number. The
        // post reuses the token put by initData.
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.mall.example/mall-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Both branches toast the server's msg, so success and refusal look the same to
                // the user.
                if (!content.isEmpty()) {
                    LoginYZMBean model = gson.fromJson(content, LoginYZMBean.class);
                    if (model != null && model.getCode() == 0) {
                        Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
