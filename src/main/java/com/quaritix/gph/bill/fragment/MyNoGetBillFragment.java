/*
 * Shows the user's orders whose status is 3 as rows of header, product lines and footer, and lets
 * the user open an order's details, view its logistics or confirm receipt. Each onResume fetches
 * the orders with the saved token, and a reply with code 0 is parsed and handed to initview, which
 * rebuilds the list's layout manager, view pool and delegate adapter. Confirming receipt first
 * asks in a dialog, then posts the order number and, on a code-0 reply, fetches and rebuilds the
 * list again. Both requests put their values into the one RequestParams made in onCreateView, so
 * that must run before either request.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class MyNoGetBillFragment extends Fragment {
    /**
     * Assigned by ButterKnife.bind in onCreateView; null before then.
     */
    @BindView(R.id.recycler_mybill_noget)
    RecyclerView billRecycleView;
    @BindView(R.id.refreshLayout_noget)
    SmartRefreshLayout myBillRefreshLayout;
    /**
     * Holds the last parsed reply and is replaced on every successful fetch; the row adapters read
     * it when binding.
     */
    private MineBillModel mineBillModel;
    /**
     * Created in onCreateView and shared by initData and comfirmOrder; put replaces a key's value,
     * so each request overwrites the keys it sets.
     */
    private RequestParams requestParams;
    /**
     * Comes from the one-argument constructor or, if that was not used, from onAttach; the receipt
     * toasts use it.
     */
    private Context context;

    public MyNoGetBillFragment(Context context) {
        this.context = context;
    }

    /**
     * The no-argument constructor leaves context null until onAttach fills it.
     */
    public MyNoGetBillFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor is kept rather than replaced by the attaching one.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * View type ids passed to each row adapter, one per row layout.
     */
    private int BILL_NOGET_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private int BILL_ALL_VIEW_TYPE = 3;
    /**
     * One Gson instance parses both the order list and the receipt replies.
     */
    private Gson gson = new Gson();
    private int PRODUCT_NULL_VIEW_TYPE = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment returns it for the framework to
        // attach.
        View view = inflater.inflate(R.layout.my_noget, container, false);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        initSwipe();
    }


    /**
     * Builds a new VirtualLayoutManager, view pool and DelegateAdapter on every call, then adds
     * one single-item adapter per row. For example, a status-3 order with two goods adds a header,
     * two product rows and a footer, four adapters in all, while orders with any other status add
     * none.
     */
    private void initview(MineBillModel mineBillModel) {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.clear();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        billRecycleView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        billRecycleView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in the new pool.
        viewPool.setMaxRecycledViews(0, 10);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        billRecycleView.setAdapter(delegateAdapter);

        // An empty data list yields a single placeholder row instead of order rows.
        if (mineBillModel.getData().size() == 0) {
            adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {

                    // The placeholder also turns the whole list background white.
                    billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                }
            });
            delegateAdapter.setAdapters(adapters);
        } else {
            for (int i = 0; i < mineBillModel.getData().size(); i++) {
                // Only orders with status 3 get rows.
                if (mineBillModel.getData().get(i).getOrderStatus() == 3) {
                    adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {

                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The header row gets a fixed status label.
                            holder.setText(R.id.productbill_more, "等待收货");
                        }
                    });
                    for (int j = 0; j < mineBillModel.getData().get(i).getOrderGoodModelList().size(); j++) {
                        // Copies of i and j are made so the anonymous adapter can capture them;
                        // binding later reads that goods entry from the same model.
                        int finalI = i;
                        int finalJ = j;
                        adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {

                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                // Tapping a product row opens the detail screen with that row's
                                // order number.
                                holder.getView(R.id.rl_bill).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                    intent.putExtra("orderNo", mineBillModel.getData().get(finalI).getOrderNo());
                                    startActivity(intent);
                                });
                                // Local placeholder image, loaded when the goods entry has no
                                // image.
                                Integer integer = R.mipmap.img_placeholder;
                                if (mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg() != null) {
                                    if (mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg().contains("")) {
                                        Glide.with(getContext()).load(mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodImg()).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                    } else {
                                        Glide.with(getContext()).load(integer).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                    }
                                } else {
                                    Glide.with(getContext()).load(integer).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                }

                                holder.setText(R.id.tv_bill_produce_name, mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodName());
                                // Only the first spec entry is shown, as "name: value", so
                                // goodSpec needs at least one entry; a spec named Color with value
                                // Red gives "Color: Red".
                                holder.setText(R.id.tv_bill_cate_guige, mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(0).getSpecName() + ": " + mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodSpec().get(0).getSpecValue());
                                // A goods count of 2 is shown as "× 2".
                                holder.setText(R.id.tv_bill_no, "× " + mineBillModel.getData().get(finalI).getOrderGoodModelList().get(finalJ).getGoodCount());

                            }
                        });
                    }
                    // A fresh copy of i for the footer, since the copies inside the goods loop are
                    // scoped to it.
                    int finalI = i;
                    adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {

                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The footer shows the order's goods count and its total amount,
                            // formatted by DoubleUtils.D2String after "¥ ".
                            holder.setText(R.id.tv_bill_pro_count, "共 " + mineBillModel.getData().get(finalI).getGoodCount() + " 件商品");
                            holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(mineBillModel.getData().get(finalI).getTotalAmount()));
                            // Button texts and listeners are set only for status 3, which every
                            // order reaching this row has.
                            if (mineBillModel.getData().get(finalI).getOrderStatus() == 3) {
                                holder.setText(R.id.btn_1, "查看物流");
                                // The first button opens WuliuInfoThirdActivity for this order
                                // number.
                                holder.getView(R.id.btn_1).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo", mineBillModel.getData().get(finalI).getOrderNo());
                                    startActivity(intent);
                                });
                                holder.setText(R.id.btn_2, "确认收货");
                                // The second button goes through the confirmation dialog before
                                // any request is sent.
                                holder.getView(R.id.btn_2).setOnClickListener(v -> {
                                    comfirmOrder(mineBillModel.getData().get(finalI).getOrderNo());
                                });
                            }
                        }
                    });
                }
                // Hands the rows built so far to the DelegateAdapter; after the last order the
                // list holds every row.
                delegateAdapter.setAdapters(adapters);
            }
        }
    }

    /**
     * Only the positive button sends the request; the dialog cannot be cancelled, so it closes
     * only through one of its two buttons.
     */
    private void comfirmOrder(String orderNo) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确认收货")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The waiting layer is dismissed in both onSuccess and onFailure.
                        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
                        // The token is read from shared preferences, falling back to the default
                        // when absent.
                        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
                        requestParams.put("orderNo", orderNo);
                        HttpUtil.post("https://backend.example/mall-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                                Log.e("ORDERCOMFIRMRE", content);
                                // An empty body is ignored; code 0 shows the server message and
                                // reloads the list, any other code only shows the message.
                                if (!content.isEmpty()) {
                                    LoginYZMBean confirReceBean = gson.fromJson(content, LoginYZMBean.class);
                                    if (confirReceBean != null && confirReceBean.getCode() == 0) {
                                        Toast.makeText(context, confirReceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        // Fetches the orders again, which rebuilds the whole list
                                        // through initview.
                                        initData();
                                    } else if (confirReceBean != null) {
                                        Toast.makeText(context, confirReceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Requests orders with status 3 using the saved token; a code-0 reply rebuilds the list,
     * another code shows the server message, and an empty body changes nothing.
     */
    private void initData() {
        requestParams.put("orderStatus", "3");
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://backend.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss", content);
                if (!content.isEmpty()) {
                    mineBillModel = gson.fromJson(content, MineBillModel.class);
                    if (mineBillModel != null && mineBillModel.getCode() == 0) {
                        initview(mineBillModel);
                    } else if (mineBillModel != null) {
                        Toast.makeText(getActivity(), mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed fetch leaves the current list as it is and shows no message.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void initSwipe() {
    }

    /**
     * Fetching here reloads the list every time the fragment resumes, including when returning
     * from the details or logistics screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
