/*
 * Shows a paged list of orders fetched with order status 0. initData sends a GET with the shared
 * requestParams and passes a successful parsed bean to initView, which appends a header row, one
 * row per good and a footer row for every status-0 order, each as its own delegate adapter. The
 * page field and mAdapters are the shared state: refresh, becoming visible and a successful cancel
 * set mAdapters to null and page to 1 before reloading, while load-more increments page and a
 * failed later page rolls it back. The footer's cancel button runs showDialog, then cancelOrder,
 * which reloads page 1 on success.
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
import com.quaritix.gph.bill.activity.BillJSActivity;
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

public class MainTab02 extends Fragment {

    /**
     * Root view is inflated once and kept when the fragment's view is recreated, so later
     * onCreateView calls return it instead of inflating again.
     */
    private View view;
    /**
     * Activity captured in initUI, used as the Toast context in cancelOrder's callbacks.
     */
    private FragmentActivity context;

    @BindView(R.id.recycler_mybill_nopay)
    RecyclerView billRecycleView;

    private DelegateAdapter delegateAdapter;
    /**
     * Delegate adapters for every row shown so far; null means the next initView builds a fresh
     * layout manager and DelegateAdapter, which is how a reset discards old rows.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    /**
     * Each row layout gets its own view type number, passed to BaseDelegateAdapter together with
     * the matching layout.
     */
    private int BILL_NOPAY_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private int BILL_ALL_VIEW_TYPE = 3;

    private boolean isPrepared;
    private Gson gson = new Gson();
    /**
     * One RequestParams object is reused by every request; put replaces a key's value, so the list
     * and cancel calls keep overwriting the same entries.
     */
    private RequestParams requestParams;
    private MyBillBean myBillBean;

    private int PRODUCT_NULL_VIEW_TYPE = 4;
    @BindView(R.id.refreshLayout_nopay)
    SmartRefreshLayout myBillRefreshLayout;
    /**
     * Page currently shown, starting at 1; limit is the page size sent with every list request.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and the first load happen only on the first call; later calls reuse
        // the cached view together with its loaded rows.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_02, container, false);
            initUI();
            isPrepared = true;
        }
        return view;
    }

    private void initUI() {
        // Binding must come first because initSwipe and initView use the bound refresh layout and
        // list; calling initUI again from setUserVisibleHint rebinds, replaces requestParams and
        // re-registers both listeners.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();

        context = getActivity();

        initSwipe();

        // The first load always requests page 1, whatever the page field holds.
        initData(1, limit);

    }

    private void initSwipe() {
        //上拉加载
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.quaritix.gph.home.interfaces.RefreshLayout refreshLayout) {
                // page advances before the request; if the request fails, the handler in initData
                // sets it back.
                page++;
                initData(page, limit);
                // The request finishes later in its handler, so the load-more indicator is stopped
                // straight away rather than when data arrives.
                myBillRefreshLayout.finishLoadMore();
            }

            // This callback does nothing; the pull-down reload is in the OnRefreshListener set
            // next.
            @Override
            public void onRefresh(@NonNull com.quaritix.gph.home.interfaces.RefreshLayout refreshLayout) {

            }
        });
        //下拉刷新
        myBillRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing mAdapters makes initView rebuild the adapter, so page 1 replaces the
                // rows instead of being appended after them.
                mAdapters = null;
                page = 1;
                initData(page, limit);
                myBillRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * page is final because the failure handler reads it to undo a failed load-more; the limite
     * argument, not the field, is what gets sent.
     */
    private void initData(final int page, int limite) {
        // orderStatus 0 and the current token are written into the shared params on every call,
        // overwriting values left by earlier requests.
        requestParams.remove("orderStatus");
        requestParams.put("orderStatus", "0");
        requestParams.put("page", page + "");
        requestParams.put("limit", limite + "");
        // The token is read from shared preferences on each call, with an empty default.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.shop.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss2", content);
                // An empty body is ignored: no rows change and no message appears.
                if (!content.isEmpty()) {
                    myBillBean = gson.fromJson(content, MyBillBean.class);
                    // Only code 0 counts as success; any other code shows the server's msg as a
                    // Toast.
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
                // Only a failed later page is undone: if page 3 fails, the field returns to 2, so
                // the next load-more asks for 3 again; a failed page 1 leaves page as it is and
                // shows nothing.
                if (page > 1) {
                    MainTab02.this.page = page - 1;
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameter myBillBean shadows the field, and each anonymous adapter below captures this
     * parameter, so rows from earlier pages keep reading their own response after the field is
     * replaced.
     */
    private void initView(MyBillBean myBillBean) {
        // A null list means a reset or first load: a new VirtualLayoutManager, view pool and
        // DelegateAdapter replace the old ones on the RecyclerView; otherwise new rows are
        // appended to the existing list.
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            // Keeps up to 10 recycled views of view type 0.
            viewPool.setMaxRecycledViews(0, 10);
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }
        // An empty page 1 shows one placeholder row; an empty later page only shows a "no more
        // data" Toast and adds no rows.
        if (myBillBean.getData().size() == 0) {
            if (page == 1) {
                BaseDelegateAdapter billnopay = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                        // Binding the placeholder also turns the whole list's background white.
                        billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }
                };
                mAdapters.add(billnopay);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Each order in the page is checked; only orders with status 0 get rows, and each one
            // adds a header, one row per good and a footer, in that order.
            for (int i = 0; i < myBillBean.getData().size(); i++) {
                if (myBillBean.getData().get(i).getOrderStatus() == 0) {
                    // Loop indexes are copied into finals because the anonymous adapters read them
                    // later, at bind time.
                    final int finalI = i;
                    BaseDelegateAdapter billHeaderAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                            super.onBindViewHolder(holder, position);
                            // The shop name is read from the order's first good.
                            holder.setText(R.id.tv_shopname, myBillBean.getData().get(finalI).getOrderGoodModelList().get(0).getAdmartName());

                            // Only status-0 orders reach this adapter, so the first branch is the
                            // one that applies here; the others map statuses 1 to 4.
                            if (myBillBean.getData().get(finalI).getOrderStatus() == 0) {
                                holder.setText(R.id.productbill_more, "等待买家付款");
                            } else if (myBillBean.getData().get(finalI).getOrderStatus() == 1) {
                                holder.setText(R.id.productbill_more, "已关闭");
                            } else if (myBillBean.getData().get(finalI).getOrderStatus() == 2) {
                                holder.setText(R.id.productbill_more, "等待卖家发货");
                            } else if (myBillBean.getData().get(finalI).getOrderStatus() == 3) {
                                holder.setText(R.id.productbill_more, "待收货");
                            } else if (myBillBean.getData().get(finalI).getOrderStatus() == 4) {
                                holder.setText(R.id.productbill_more, "已完成");
                            }
                            // Tapping the shop name opens the store page with this order's
                            // admartId.
                            holder.getView(R.id.tv_shopname).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                                    intent.putExtra("admartId", myBillBean.getData().get(finalI).getAdmartId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };

                    mAdapters.add(billHeaderAdapter);

                    // One single-item adapter per good; billPos and finalJ pin the order and the
                    // good each row reads.
                    for (int j = 0; j < myBillBean.getData().get(i).getOrderGoodModelList().size(); j++) {
                        final int billPos = i;
                        final int finalJ = j;
                        BaseDelegateAdapter billGoodAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                            @Override
                            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                                super.onBindViewHolder(holder, position);

                                // Tapping a good opens the unpaid-order detail for the whole
                                // order, identified by orderNo.
                                holder.getView(R.id.rl_bill).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                        intent.putExtra("orderNo", myBillBean.getData().get(billPos).getOrderNo());
                                        startActivity(intent);
                                    }
                                });

                                // Corners are rounded by 10 dp converted with dip2px; the same
                                // transformation is applied to real images and to the placeholder.
                                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                                 if(myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodImg()!=null) {
                                    if (myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodImg().contains("http://") || myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodImg().contains("https://")) {
                                        Glide.with(getActivity()).load(myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodImg()).bitmapTransform(roundCornersTransformation).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                    } else {
                                        Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                    }
                                }else{
                                    Glide.with(getActivity()).load(R.mipmap.img_placeholder).bitmapTransform(roundCornersTransformation).into(((ImageView) holder.getView(R.id.iv_bill_pro)));
                                }
                                holder.setText(R.id.tv_bill_produce_name, myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodName());
                                // Builds one "name:value" entry per spec of the good; for example,
                                // specName Color and specValue Red give Color:Red.
                                List<String> list = new ArrayList<>();
                                for (int k = 0; k < myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodSpec().size(); k++) {
                                    list.add(myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodSpec().get(k).getSpecName() + ":" + myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodSpec().get(k).getSpecValue());
                                }
                                String s = JsonUtil.list2JsonSerial(list);
                                // Strings longer than two characters lose their first character
                                // and their last two: a 12-character string keeps indexes 1 to 9,
                                // and shorter ones become empty.
                                String trimStart = s.length() > 2 ? s.substring(1, s.length() - 2) : "";
                                // Every double quote is then removed and each comma becomes two
                                // spaces, so the entries appear space-separated.
                                holder.setText(R.id.tv_bill_cate_guige, trimStart.replace("\"", "").replace(",", "  "));
                                holder.setText(R.id.tv_bill_no, "× " + myBillBean.getData().get(billPos).getOrderGoodModelList().get(finalJ).getGoodCount());

                            }
                        };
                        mAdapters.add(billGoodAdapter);
                    }

                    // Footer row for the order, shown after its header and goods because the
                    // adapters are added in that order.
                    final int billAll = i;
                    BaseDelegateAdapter billFooterAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                            super.onBindViewHolder(holder, position);
                            // Shows the order's own goodCount, and its realPay formatted by
                            // DoubleUtils.D2String.
                            holder.setText(R.id.tv_bill_pro_count, "共 " + myBillBean.getData().get(billAll).getGoodCount() + " 件商品");
                            holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(myBillBean.getData().get(billAll).getRealPay()));

                            // Buttons are labelled and wired only for status 0, which covers every
                            // order that reaches here: btn_1 asks to cancel and btn_2 starts
                            // payment.
                            if (myBillBean.getData().get(billAll).getOrderStatus() == 0) {
                                holder.setText(R.id.btn_1, "取消订单");
                                holder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showDialog(myBillBean.getData().get(billAll).getOrderNo());
                                    }
                                });

                                holder.setText(R.id.btn_2, "立即付款");
                                holder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The payment screen receives orderNo under the key
                                        // orderId and the formatted realPay string under money.
                                        Intent intent = new Intent(getActivity(), BillJSActivity.class);
                                        intent.putExtra("orderId", myBillBean.getData().get(billAll).getOrderNo());
                                        intent.putExtra("money", DoubleUtils.D2String(myBillBean.getData().get(billAll).getRealPay()));
                                        startActivity(intent);
                                    }
                                });
                            }

                        }
                    };
                    mAdapters.add(billFooterAdapter);
                }

                // Runs once per order in the page, each time resetting the DelegateAdapter to the
                // whole accumulated list, so the last call holds every row loaded so far.
                delegateAdapter.setAdapters(mAdapters);
            }
        }

    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch; only the confirm button goes
     * on to cancelOrder with the given order number.
     */
    private void showDialog(final String orderNo) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确定取消订单")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelOrder(orderNo);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL",orderNo);
        // The waiting layer shown here is dismissed in both the success and the failure handler.
        WaitingLayerUtils.waitingShow(getActivity());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // orderNo is put into the shared requestParams, the same object the list requests use.
        requestParams.put("orderNo", orderNo);

        HttpUtil.post("https://admin.shop.example/mall-api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL",content);
                WaitingLayerUtils.waitingDissmiss();
                LoginYZMBean loginBean = gson.fromJson(content, LoginYZMBean.class);
                // On code 0 the list is reset and page 1 reloaded so the cancelled order drops
                // out; otherwise only the server message is shown.
                if (loginBean != null && loginBean.getCode() == 0) {
                    Toast.makeText(context, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mAdapters = null;
                    page = 1;
                    initData(page, limit);
                } else {
                    Toast.makeText(context, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, view is null and nothing happens; after that, each time the
        // tab becomes visible it resets mAdapters and page and reruns initUI, which reloads page
        // 1.
        if (view != null) {
            if (isVisibleToUser) {
                mAdapters = null;
                page = 1;
                initUI();
            }
        }
    }

    //添加fragment移除逻辑
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE", "remove00000002");
        // Detaching the cached root from its old parent lets onCreateView return it again to a new
        // container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Last screen density read by dip2px; it is set again on each call.
     */
    private float density;

    /**
     * Rounds to the nearest pixel using the system display density: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

}
