/*
 * Shows the user's orders that are waiting for receipt as a paged list, and lets the user open the
 * logistics screen or confirm receipt. onCreateView inflates the view once and calls initUI, which
 * binds the views, wires the refresh and load-more gestures and requests page 1. initData fetches
 * a page and passes the parsed model to initview, which adds vlayout sub-adapters to the shared
 * mAdapters list. Setting mAdapters to null before a request makes initview rebuild the list from
 * scratch. One RequestParams object serves every request, so a key put by one call is still sent
 * by later calls unless it is overwritten.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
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
 * 废弃
 * */
@Deprecated
public class
ListWaitingReceiveFragment extends Fragment {


    /**
     * ButterKnife fills this field in initUI. Both gestures are attached to it in initSwipe.
     */
    @BindView(R.id.refreshLayout_noget)
    SmartRefreshLayout myBillRefreshLayout;

    @BindView(R.id.recycler_mybill_noget)
    RecyclerView billRecycleView;

    private View view;

    private int BILL_NOGET_VIEW_TYPE = 0;
    /**
     * View types for the three row kinds of each order: the shop header (1), one goods line (2)
     * and the totals-and-buttons footer (3).
     */
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private int BILL_ALL_VIEW_TYPE = 3;


    private boolean isPrepared;
    /**
     * Assigned in initUI and used for the toasts shown in the receipt-confirmation callbacks.
     */
    private FragmentActivity context;
    private float density;

    /**
     * A null value tells initview to create a new layout manager and DelegateAdapter, which drops
     * all rows. A non-null value makes the next page append to the rows already shown.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private MineBillModel mineBillModel;

    private RequestParams requestParams;
    private Gson gson = new Gson();

    /**
     * View type of the single placeholder row shown when the first page comes back empty.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 4;

    /**
     * The current 1-based page number. limit is the page size sent as "limit".
     */
    private int page = 1;
    private int limit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return the same view without running initUI
        // again. onDestroyView detaches it from its parent so that it can be reattached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_waiting_receive, container, false);
            initUI();
            isPrepared=true;
        }
        return view;
    }

    private void initUI() {
        // Binding has to come first, because initSwipe and initview use the bound fields.
        ButterKnife.bind(this,view);

        requestParams = new RequestParams();
        initSwipe();
        context = getActivity();
        // Always asks for page 1. The page field is either still at its initial 1 or has been
        // reset to 1 by setUserVisibleHint.
        initData(1,limit);
    }

    private void initSwipe() {
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is advanced before the request is sent, and onFailure rolls it
                // back. For example, 2 becomes 3, the request fails, and the field returns to 2.
                page = page + 1;
                initData(page,limit);
                // Called right after the request starts, so the load-more indicator stops before
                // the response arrives.
                myBillRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }
        });

        // Registered after the combined listener, so this lambda is the one that handles
        // pull-to-refresh.
        myBillRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // Clearing the list forces a rebuild, so rows from earlier pages disappear when page 1
            // arrives.
            mAdapters = null;
            initData(1,limit);
            // Reset after the request is issued. The request still carries page 1, because
            // initData receives the value as a parameter.
            page = 1;
            myBillRefreshLayout.finishRefresh();
        });
    }

    /**
     * The parameters shadow the fields. The callbacks compare the requested page with the field
     * through ListWaitingReceiveFragment.this.page.
     */
    private void initData(int page, int limit) {
        requestParams.remove("orderStatus");
        // Status 3 is the same status that initview keeps when it builds rows.
        requestParams.put("orderStatus","3");
        requestParams.put("page",page+"");
        requestParams.put("limit",limit+"");
        // The token is read from SharedPreferences on each call and defaults to an empty string.
        requestParams.put("token",SharedPreferencesUtils.getParam(getActivity(),"token","").toString());

        HttpUtil.get("https://admin.shop.example/api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);


                Log.e("MYORDERss4",content);
                // An empty body changes nothing and shows no message.
                if (!content.isEmpty()){
                    mineBillModel = gson.fromJson(content,MineBillModel.class);
                    // Code 0 means success. Any other code shows the server's msg as a toast.
                    if (mineBillModel != null && mineBillModel.getCode() == 0){
                        initview(mineBillModel);
                    }else if (mineBillModel != null){
                        Toast.makeText(getActivity(),mineBillModel.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The rollback applies only to load-more requests (page > 1) and only while the
                // field still equals the failed page. For example, if page 3 fails but a refresh
                // has already set the field to 1, the field is left alone.
                if (page > 1 && ListWaitingReceiveFragment.this.page == page){
                    ListWaitingReceiveFragment.this.page = page - 1;
                }
                Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initview(MineBillModel mineBillModel) {
        if (mAdapters == null){
            mAdapters = new LinkedList<>();
            mAdapters.clear();
            //记得重新创建 管理器
            VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(virtualLayoutManager);
            //设置缓存池
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            viewPool.setMaxRecycledViews(0, 10);
            //设置适配器
            delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);

            billRecycleView.setAdapter(delegateAdapter);
        }


        // An empty first page shows the placeholder row. An empty later page only shows a "no more
        // data" toast.
        if (mineBillModel.getData().size() == 0){
            if (page == 1){
                BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        holder.setText(R.id.tv_menu_search_null,"还没有相关订单呢");
                    }
                };
                mAdapters.add(productAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }else{
                Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
            }

        }else{
            // Each order with status 3 adds a header, one row per good and a footer. For example,
            // orders with 1 and 3 goods add 3 + 5 = 8 sub-adapters.
            for (int i = 0; i < mineBillModel.getData().size(); i++) {
                if (mineBillModel.getData().get(i).getOrderStatus() == 3){
                    // Captured in a local variable so the anonymous adapters and click lambdas can
                    // read it.
                    MineBillModel.Data data = mineBillModel.getData().get(i);
                    BaseDelegateAdapter billADAPater_1 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The shop name comes from the first good, so every order is expected
                            // to have at least one good.
                            holder.setText(R.id.tv_shopname,data.getOrderGoodModelList().get(0).getAdmartName());
                            holder.setText(R.id.productbill_more,"等待收货");
                            holder.getView(R.id.tv_shopname).setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(),StoreHomePageActivity.class);
                                intent.putExtra("admartId",data.getAdmartId());
                                startActivity(intent);
                            });
                        }
                    };
                    mAdapters.add(billADAPater_1);

                    for (int k = 0; k < mineBillModel.getData().get(i).getOrderGoodModelList().size(); k++) {
                        // An effectively final copy of k, because the binding code runs later,
                        // after the loop has finished.
                        int j = k;
                        BaseDelegateAdapter billADAPater_2 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                            @Override
                            public void onBindViewHolder(BaseViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                holder.getView(R.id.rl_bill).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                    intent.putExtra("orderNo",data.getOrderNo());
                                    startActivity(intent);
                                });
                                // A radius of 10 dp becomes 30 px at density 3.0.
                                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                                if (data.getOrderGoodModelList().get(j).getGoodImg() != null){
                                    if (data.getOrderGoodModelList().get(j).getGoodImg().contains("http://") || data.getOrderGoodModelList().get(j).getGoodImg().contains("https://")){
                                        GlideHelper.INSTANCE.glide(getContext(),(ImageView) holder.getView(R.id.iv_bill_pro),data.getOrderGoodModelList().get(j).getGoodImg(),roundCornersTransformation);
                                    }else{
                                        GlideHelper.INSTANCE.glide(getContext(),(ImageView) holder.getView(R.id.iv_bill_pro),R.mipmap.img_placeholder,roundCornersTransformation);
                                    }
                                }else{
                                    GlideHelper.INSTANCE.glide(getContext(),(ImageView) holder.getView(R.id.iv_bill_pro),R.mipmap.img_placeholder,roundCornersTransformation);
                                }
                                holder.setText(R.id.tv_bill_produce_name,data.getOrderGoodModelList().get(j).getGoodName());
                                List<String> list = new ArrayList<>();
                                // Each spec becomes "name:value", and the list is then serialized
                                // into cate.
                                for (int i1 = 0; i1 < data.getOrderGoodModelList().get(j).getGoodSpec().size(); i1++) {
                                    list.add(data.getOrderGoodModelList().get(j).getGoodSpec().get(i1).getSpecName() + ":" + data.getOrderGoodModelList().get(j).getGoodSpec().get(i1).getSpecValue());
                                }
                                String cate = JsonUtil.list2JsonSerial(list);
                                // Drops the first character and the last two, removes quotes and
                                // turns commas into two spaces; a cate shorter than 3 characters
                                // shows as empty text.
                                holder.setText(R.id.tv_bill_cate_guige,cate.length() > 2 ? cate.substring(1,cate.length()-2).replace("\"","").replace(",","  ") : "");
                                // Shows the quantity prefixed with "× ", for example "× 2".
                                holder.setText(R.id.tv_bill_no,"× "+data.getOrderGoodModelList().get(j).getGoodCount());

                            }
                        };
                        mAdapters.add(billADAPater_2);
                    }


                    BaseDelegateAdapter billADAPater = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // The footer shows the order's total item count, which is separate
                            // from the number of goods lines.
                            holder.setText(R.id.tv_bill_pro_count,"共 "+data.getGoodCount()+" 件商品");


                            // Flag 0 shows the real payment formatted by DoubleUtils. Any other
                            // flag shows the points total instead.
                            if (data.getFlag() == 0){
                                holder.setText(R.id.tv_mybill_price,"¥ "+ DoubleUtils.D2String(data.getRealPay()));
                            }else{
                                holder.setText(R.id.tv_mybill_price,data.getTotalIntegration()+" 积分");
                            }
                            // Every order reaching this point passed the status-3 filter, so both
                            // buttons are set whenever a footer is bound.
                            if (data.getOrderStatus() == 3){
                                holder.setText(R.id.btn_1,"查看物流");
                                holder.getView(R.id.btn_1).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo",data.getOrderNo());
                                    startActivity(intent);
                                });
                                holder.setText(R.id.btn_2,"确认收货");
                                holder.getView(R.id.btn_2).setOnClickListener(v -> {
                                    comfirmOrder(data.getOrderNo(),true);
                                });
                            }
                        }
                    };
                    mAdapters.add(billADAPater);
                }
                // This runs once per order inside the loop, each time passing the whole list built
                // so far.
                delegateAdapter.setAdapters(mAdapters);
            }
        }


    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. On OK it
     * posts the order number with the token. A code-0 reply reloads page 1 from scratch, so the
     * confirmed order leaves the list.
     */
    private void comfirmOrder(String orderNo,boolean isHasPay) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示").setMessage("是否确认收货").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The waiting layer is dismissed in both the success and the failure callback.
                WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
                requestParams.put("token",SharedPreferencesUtils.getParam(getActivity(),"token","").toString());
                // Because the shared RequestParams is reused, this orderNo key is also sent with
                // later list requests.
                requestParams.put("orderNo",orderNo);
                HttpUtil.post("https://admin.shop.example/api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Log.e("ORDERCOMFIRMRE",content);
                        if (!content.isEmpty()){
                            // Only the code and msg fields of the parsed reply are used.
                            LoginYZMBean loginYZMBean = gson.fromJson(content,LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                                Toast.makeText(context,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                                // Forces initview to rebuild, so the list shows only the fresh
                                // page 1.
                                mAdapters = null;
                                page = 1;
                                initData(page,limit);
                            }else if (loginYZMBean != null){
                                Toast.makeText(context,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(context,"确认收货失败",Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).setCancelable(false).create().show();
    }

    /**
     * When the fragment becomes visible and its view already exists, initUI runs again. This
     * rebinds the views, re-registers the listeners, replaces RequestParams and reloads page 1
     * into a rebuilt list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(view != null && isVisibleToUser){
            mAdapters = null;
            page = 1;
            initUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE","remove00000004");
        // A view that still has a parent cannot be added to another container. Detaching it lets
        // onCreateView return the cached view again.
        if(view!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Converts dp to pixels and rounds to the nearest integer. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    private int dip2px(float dpValue) {
        // Uses the system display metrics rather than the fragment's context, and stores the
        // density in the field on every call.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
