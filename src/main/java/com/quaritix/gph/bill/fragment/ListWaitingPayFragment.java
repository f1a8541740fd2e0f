/*
 * Shows the user's orders that await payment in a paged, pull-to-load list, and lets the user
 * cancel an order or open the cashier to pay it. onCreateView inflates the layout once and calls
 * initUI, which binds the views, creates the shared RequestParams, registers the swipe listeners
 * and loads page 1. initData sends the paged request, and its success callback passes the parsed
 * model to initView, which appends vlayout sub adapters to mAdapters and hands the whole list to
 * the DelegateAdapter. The fields page, mAdapters and requestParams are shared by all of these
 * steps. Setting mAdapters to null and page to 1 before a load makes initView rebuild the list
 * from scratch instead of appending to it.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.CashierActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MineBillModel;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 待付款
 */
@Deprecated
public class ListWaitingPayFragment extends Fragment {
    private View view;
    private FragmentActivity context;
    private boolean isPrepared;
    /**
     * Holds the system display density, read again on each dip2px call.
     */
    private float density;

    @BindView(R.id.refreshLayout_nopay)
    SmartRefreshLayout myBillRefreshLayout;
    @BindView(R.id.recycler_mybill_nopay)
    RecyclerView billRecycleView;
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    /**
     * The view type ids are passed to BaseDelegateAdapter: 1 is an order header, 2 is a goods row,
     * 3 is an order footer and 4 is the empty-list placeholder.
     */
    private int BILL_NOPAY_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private int BILL_ALL_VIEW_TYPE = 3;
    private Gson gson;
    private MineBillModel mineBillModel;
    private RequestParams requestParams;
    private int PRODUCT_NULL_VIEW_TYPE = 4;
    /**
     * The last page requested. Load-more raises it, while refresh, cancel and becoming visible
     * reset it to 1. A failed load of the newest page lowers it back.
     */
    private int page = 1;
    private int limit = 10;

    public ListWaitingPayFragment() {
        // A single Gson instance parses both the order list and the cancel response.
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so inflation and initUI run only on the first call. Later calls
        // return the same view, which onDestroyView has detached from its old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_waiting_pay, container, false);
            initUI();
            isPrepared = true;
        }
        return view;
    }

    private void initUI() {
        // Binding must come before initSwipe and initView, which use the bound refresh layout and
        // recycler view.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        context = getActivity();
        initSwipe();
        initData(1, limit);
    }

    private void initSwipe() {
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request is sent. finishLoadMore runs at
                // once and does not wait for the response.
                page += 1;
                initData(page, limit);
                myBillRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });

        // Refresh is handled by this listener, not by the empty onRefresh above. Clearing
        // mAdapters makes page 1 replace the shown rows instead of being appended after them.
        myBillRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mAdapters = null;
            page = 1;
            initData(1, limit);
            myBillRefreshLayout.finishRefresh();
        });
    }

    /**
     * Builds the list query on the shared requestParams, passing page and limit as strings and the
     * token saved in shared preferences (an empty string if none is saved). The response then
     * drives initView or a toast.
     */
    private void initData(int pages, int limits) {
        //传递的参数
        requestParams.remove("orderStatus");
        // The status filter "0" matches the orderStatus value 0, the only value initView renders.
        requestParams.put("orderStatus", "0");
        requestParams.put("page", "" + pages);
        requestParams.put("limit", "" + limits);
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
        HttpUtil.get("https://admin.mall.example/api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure lowers page only if this request was for the page still current. For
                // example, if load-more raises page to 3 and that request fails, page goes back to
                // 2. If a refresh has reset page to 1 in the meantime, 3 ≠ 1 and page is left
                // alone.
                if (pages > 1 && pages == page) {
                    page = pages - 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss2", content);
                // An empty body is ignored. A body with code 0 is rendered, and any other code
                // shows the server's msg.
                if (!content.isEmpty()) {
                    mineBillModel = gson.fromJson(content, MineBillModel.class);
                    if (mineBillModel != null && mineBillModel.getCode() == 0) {
                        initView(mineBillModel);

                    } else {
                        Toast.makeText(getActivity(), mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Appends rows for one response page. For page 1 after a reset, it first builds a new layout
     * manager, view pool and DelegateAdapter.
     */
    private void initView(MineBillModel mineBillModel) {
        // mAdapters is null on the first load and after every reset, which is when the recycler
        // view gets a fresh adapter chain.
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(virtualLayoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            // Keeps at most 10 recycled holders of view type 0 in the new pool.
            viewPool.setMaxRecycledViews(0, 10);
            delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }

        // An empty page 1 shows the "no related orders yet" placeholder. An empty later page only
        // toasts "no more data" and keeps the rows already shown.
        if (mineBillModel.getData().size() == 0) {
            if (page == 1) {
                BaseDelegateAdapter billNullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }
                };
                mAdapters.add(billNullAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }


        } else {
            // Only orders whose orderStatus is 0 get rows. Each one adds a header, one row per
            // goods item and a footer, so an order with 2 goods adds 4 sub adapters.
            for (int i = 0; i < mineBillModel.getData().size(); i++) {
                if (mineBillModel.getData().get(i).getOrderStatus() == 0) {
                    MineBillModel.Data data = mineBillModel.getData().get(i);
                    BaseDelegateAdapter billdelegateAdapter_1 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The header shows the shop name of the order's first goods item.
                            holder.setText(R.id.tv_shopname, data.getOrderGoodModelList().get(0).getAdmartName());
                            switch (data.getOrderStatus()) {
                                case 0:
                                    // For an unpaid order, whiteBarOrderStatus chooses the label:
                                    // 0 means the whiteBar application is under review, 1 means it
                                    // succeeded and 2 means it failed. Any other value shows
                                    // "waiting for buyer payment".
                                    switch (data.getWhiteBarOrderStatus()) {
                                        case 0:
                                            holder.setText(R.id.productbill_more, "白条申请审核中");
                                            break;
                                        case 1:
                                            holder.setText(R.id.productbill_more, "白条申请成功");
                                            break;
                                        case 2:
                                            holder.setText(R.id.productbill_more, "白条申请失败");
                                            break;
                                        default:
                                            holder.setText(R.id.productbill_more, "等待买家付款");
                                            break;
                                    }
                                    break;
                                case 2:
                                    holder.setText(R.id.productbill_more, "等待卖家发货");
                                    break;
                                case 3:
                                    holder.setText(R.id.productbill_more, "待收货");
                                    break;
                                case 1:
                                    holder.setText(R.id.productbill_more, "已关闭");
                                    break;
                                case 4:
                                    holder.setText(R.id.productbill_more, "已完成");
                                    break;
                            }

                            // Tapping the shop name opens that shop's home page by admartId.
                            holder.getView(R.id.tv_shopname).setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                                intent.putExtra("admartId", data.getAdmartId());
                                startActivity(intent);
                            });
                        }
                    };
                    mAdapters.add(billdelegateAdapter_1);
                    for (int j = 0; j < mineBillModel.getData().get(i).getOrderGoodModelList().size(); j++) {
                        // A per-iteration copy, so that each goods-row adapter binds its own item
                        // and not the final loop index.
                        int finalJ = j;
                        BaseDelegateAdapter billdelegateAdapter_2 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                // Tapping anywhere on the goods row opens the unpaid-order detail
                                // screen for this orderNo.
                                holder.getView(R.id.rl_bill).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    startActivity(intent);
                                });

                                // Images get rounded corners with a 10 dp radius, converted to
                                // pixels by dip2px.
                                RoundCornersTransformation rct = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                                MineBillModel.Data.Ordergoodmodellist ordergoodmodellist = data.getOrderGoodModelList().get(finalJ);
                                if (ordergoodmodellist.getGoodImg() != null) {
                                    if (ordergoodmodellist.getGoodImg().contains("http://") || ordergoodmodellist.getGoodImg().contains("https://")) {
                                        GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_bill_pro), ordergoodmodellist.getGoodImg(), rct);
                                    } else {
                                        GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, rct);
                                    }
                                } else {
                                    GlideHelper.INSTANCE.glide(getContext(), holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, rct);
                                }
                                holder.setText(R.id.tv_bill_produce_name, ordergoodmodellist.getGoodName());
                                // Collects each spec as "name:value" before serializing the list.
                                List list = new ArrayList();
                                for (int k = 0; k < ordergoodmodellist.getGoodSpec().size(); k++) {
                                    list.add(ordergoodmodellist.getGoodSpec().get(k).getSpecName() + ":" + ordergoodmodellist.getGoodSpec().get(k).getSpecValue());
                                }
                                String guige = JsonUtil.list2JsonSerial(list);
                                // Drops the first character and the last two characters of the
                                // serialized specs, removes quotes and turns commas into two
                                // spaces. Math.max keeps the end index at least 1, so a
                                // 2-character result becomes an empty string. A 10-character
                                // result keeps indices 1 to 7.
                                holder.setText(R.id.tv_bill_cate_guige, guige.substring(1, Math.max(1, guige.length() - 2)).replace("\"", "").replace(",", "  "));
                                holder.setText(R.id.tv_bill_no, "× " + ordergoodmodellist.getGoodCount());

                            }
                        };
                        mAdapters.add(billdelegateAdapter_2);
                    }
                    // The footer shows the goods count, the amount due and, for unpaid orders, the
                    // cancel and pay buttons.
                    BaseDelegateAdapter billdelegateAdapter_3 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            holder.setText(R.id.tv_bill_pro_count, "共 " + data.getGoodCount() + " 件商品");
                            // flag 0 shows the real paid amount in yuan. Any other flag shows the
                            // order's total in points.
                            if (data.getFlag() == 0) {
                                holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(data.getRealPay()));
                            } else {
                                holder.setText(R.id.tv_mybill_price, data.getTotalIntegration() + " 积分");
                            }
                            switch (data.getOrderStatus()) {
                                case 0:
                                    holder.setText(R.id.btn_1, "取消订单");
                                    holder.getView(R.id.btn_1).setOnClickListener(view -> {
                                        showDialog(data.getOrderNo());
                                    });
                                    // The pay button is hidden while the whiteBar application is
                                    // under review (status 0) and shown for every other status.
                                    if (data.getWhiteBarOrderStatus() == 0) {
                                        holder.getView(R.id.btn_2).setVisibility(View.GONE);
                                    } else {
                                        holder.getView(R.id.btn_2).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.btn_2, "立即付款");
                                        holder.getView(R.id.btn_2).setOnClickListener(view -> {
                                            Intent intent= new Intent(getActivity(), CashierActivity.class);
                                            // Only a failed whiteBar application (status 2) adds
                                            // attach=0. Every pay intent carries the order number
                                            // as orderId together with both amounts as formatted
                                            // strings.
                                            if(data.getWhiteBarOrderStatus() == 2){
                                                intent.putExtra("attach",0);
                                            }
                                            intent.putExtra("orderId", data.getOrderNo());
                                            intent.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(data.getWhiteBarOrderRealPay()));
                                            intent.putExtra("money", DoubleUtils.D2String(data.getRealPay()));
                                            startActivity(intent);
                                        });
                                    }
                                    break;
                            }
                        }
                    };
                    mAdapters.add(billdelegateAdapter_3);

                }
                // Runs after each order, each time handing over the full list built so far.
                delegateAdapter.setAdapters(mAdapters);
            }
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by back or an outside tap. Only
     * the confirm button calls cancelOrder.
     */
    private void showDialog(String adminOrderNo) {
        AlertDialog.Builder builder0 = new AlertDialog.Builder(getActivity());
        builder0.setTitle("提示")
                .setMessage("是否确定取消订单")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    cancelOrder(adminOrderNo);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * Posts the cancel request while a waiting layer is shown, and dismisses the layer in both
     * callbacks. On code 0 it reloads page 1 from scratch. On another code it shows the server's
     * msg, and a null parse result shows nothing.
     */
    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL", orderNo);
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
        // orderNo is put on the shared requestParams, so it stays in that object for later list
        // requests until initUI creates a new one.
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.mall.example/api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL", content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mAdapters = null;
                    page = 1;
                    initData(1, limit);
                } else if (loginYZMBean != null) {
                    Toast.makeText(context, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null && isVisibleToUser) {
            mAdapters = null;
            page = 1;
            initUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE", "remove00000002");
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //float转int
    private int dip2px(float configParams) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (configParams * density + 0.5f);
    }

}
