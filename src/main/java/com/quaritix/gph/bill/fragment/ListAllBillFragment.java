/*
 * Shows the signed-in user's orders of every status as a paged, pull-to-refresh list and lets the
 * user act on each order. onCreateView inflates the layout once, and initUI sends the first
 * request. The response goes to initView, which builds the VirtualLayoutManager and
 * DelegateAdapter only while mAdapters is null, and then to initBillViews, which appends a header
 * adapter, one adapter per goods item and a footer adapter for each order. Load-more keeps
 * mAdapters and appends the next page. Refresh, becoming visible again and every successful
 * cancel, delete or confirm set mAdapters to null and page to 1, then ask for page 1 again. All
 * requests share one RequestParams object, so keys put by one call stay for the next.
 */
package com.quaritix.gph.bill.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * Fragment holding a vlayout RecyclerView inside a SmartRefreshLayout. Both views are bound by
 * ButterKnife in initUI, so they are null until that has run.
 */
@Deprecated
public class ListAllBillFragment extends Fragment {
    @BindView(R.id.recycler_mybill)
    RecyclerView recycler_mybill;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Created in initView together with the layout manager; each later page replaces its
     * sub-adapter list through setAdapters.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Sub-adapters in display order. Null means the list must be rebuilt from scratch, and
     * initView then makes a new layout manager, pool and DelegateAdapter. Refresh and successful
     * order actions null it; load-more keeps it so new rows are appended.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View types: 0 for an order's footer, 1 for its header, 2 for each goods row and 3
     * (PRODUCT_NULL_VIEW_TYPE) for the empty-list placeholder. Type 0 is the one given a larger
     * recycle pool in initView.
     */
    private int BILL_ALL_VIEW_TYPE = 0;
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    private Gson gson = new Gson();
    /**
     * Last parsed order-list response, overwritten on each successful list request.
     */
    private MineBillModel mineBillModel;
    /**
     * Shared by every request in this fragment. Keys stay until removed or until initUI builds a
     * new instance. For example, an orderNo put by a cancel stays in later list requests, and
     * remindSendingPros relies on the token left here by initData.
     */
    private RequestParams requestParams;
    private View view;
    /**
     * Activity captured in initUI; the network callbacks of the order actions use it for their
     * toasts.
     */
    private FragmentActivity context;
    /**
     * Page last requested by load-more. It is reset to 1 by refresh, by becoming visible and by
     * successful actions. initBillViews reads it to choose between the empty placeholder (page 1)
     * and a no-more-data toast.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int limit = 10;
    private int PRODUCT_NULL_VIEW_TYPE = 3;
    private boolean isPrepared;
    /**
     * Display density, stored by each dip2px call.
     */
    private float density;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("onCreateView1", "onCreateView1");
        // The inflated view is cached in the field, so a recreated view returns the same instance
        // without reloading; onDestroyView detaches it from its parent so it can be attached
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_all_bill, container, false);
            // initUI must run after inflation because ButterKnife binds against the cached view
            // and the first request needs requestParams.
            initUI();
            isPrepared = true;
        }

        return view;
    }


    private void initUI() {
        // Binding comes first because initSwipe and the later initView use the bound refreshLayout
        // and recycler.
        ButterKnife.bind(this, view);
        // A fresh RequestParams drops keys left over from earlier requests. This also happens each
        // time setUserVisibleHint calls initUI again.
        requestParams = new RequestParams();
        initSwipe();
        // Must be set before any order action's callback toasts with it.
        context = getActivity();
        int static_page = 1;
        // Always asks for page 1 here but does not reset the page field; callers that need the two
        // to match reset page themselves.
        initData(static_page, limit);
    }

    private void initSwipe() {
        // Load-more asks for the next page and appends its rows, because mAdapters is left as it
        // is.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData(page, limit);
                // finishLoadMore is called right after the asynchronous request is issued, so the
                // footer spinner stops before the response arrives.
                refreshLayout.finishLoadMore();
            }

            // Left empty; refresh work is done by the listener registered just below.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clearing mAdapters makes initView build a new DelegateAdapter, so page 1 replaces
            // the list rather than being appended to it.
            mAdapters = null;
            page = 1;
            int static_page = 1;
            initData(static_page, limit);
            refreshLayout.finishRefresh();
        });
    }

    /**
     * Fetches one page of all orders and hands a code-0 response to initView. A non-zero code
     * shows the server message, while an empty body or a failed request changes nothing.
     */
    private void initData(int mpage, int limit) {
        // Removes any status filter so orders of every status come back.
        requestParams.remove("orderStatus");
        // The token is read fresh from preferences on each call; a missing one is sent as the
        // empty default.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // Page and limit go out as strings; for example, page 2 with limit 10 asks for the second
        // block of ten orders.
        requestParams.put("page", "" + mpage);
        requestParams.put("limit", "" + limit);
        HttpUtil.get("https://shop.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss1", content);
                if (!content.isEmpty()) {
                    mineBillModel = gson.fromJson(content, MineBillModel.class);
                    if (mineBillModel != null && mineBillModel.getCode() == 0) {
                        initView(mineBillModel);
                    } else if (mineBillModel != null) {
                        // A non-zero code shows the server's message and leaves the list as it
                        // was.
                        Toast.makeText(getActivity(), mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Sets up the recycler on the first call after mAdapters was cleared, then adds the rows; when
     * mAdapters is non-null it only appends.
     */
    private void initView(MineBillModel mineBillModel) {
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            //设置布局管理器
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            recycler_mybill.setLayoutManager(layoutManager);
            //设置回收复用池大小，（如果一屏内相同类型的 View 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 View）
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            recycler_mybill.setRecycledViewPool(viewPool);
            // Only view type 0, the order footer, gets room for 20 recycled views.
            viewPool.setMaxRecycledViews(0, 20);
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            recycler_mybill.setAdapter(delegateAdapter);
        }
        initBillViews(mineBillModel);
    }

    /**
     * Turns one response page into sub-adapters of one item each. An order with n goods adds n
     * plus two adapters: header, n goods rows and footer. Two orders with 3 and 1 goods give 5
     * plus 3, so 8 adapters. Each page's adapters are appended to mAdapters, and the whole list is
     * passed to setAdapters.
     */
    private void initBillViews(MineBillModel mineBillModel) {
        // An empty page means either no orders at all (page 1, placeholder row) or the end of the
        // list (later pages, toast only, list unchanged).
        if (mineBillModel.getData().size() == 0) {
            if (page == 1) {
                BaseDelegateAdapter productSearchNullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, int position) {
                        holder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }
                };
                mAdapters.add(productSearchNullAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            for (int i = 0; i < mineBillModel.getData().size(); i++) {

                // The bind callbacks below capture this order object and read it each time their
                // row is bound.
                MineBillModel.Data data = mineBillModel.getData().get(i);
                BaseDelegateAdapter myBillShopnameAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // The shop name comes from the first goods entry, so this row needs a
                        // non-empty goods list.
                        holder.setText(R.id.tv_shopname, data.getOrderGoodModelList().get(0).getAdmartName());
                        // Status text: status 0 defers to the white-bar status (0, 1, 2, or any
                        // other value for plain unpaid). Statuses 1, 2, 3, and 4 or 8 have their
                        // own text. Any other status sets no text here.
                        if (data.getOrderStatus() == 0) {
                            switch (data.getWhiteBarOrderStatus()) {
                                case 1:
                                    holder.setText(R.id.productbill_more, "白条申请成功");
                                    break;
                                case 2:
                                    holder.setText(R.id.productbill_more, "白条申请失败");
                                    break;
                                case 0:
                                    holder.setText(R.id.productbill_more, "白条申请审核中");
                                    break;
                                default:
                                    holder.setText(R.id.productbill_more, "等待买家付款");
                            }
                        } else if (data.getOrderStatus() == 1) {
                            holder.setText(R.id.productbill_more, "已关闭");
                        } else if (data.getOrderStatus() == 2) {
                            holder.setText(R.id.productbill_more, "等待卖家发货");
                        } else if (data.getOrderStatus() == 3) {
                            holder.setText(R.id.productbill_more, "待收货");
                        } else if (data.getOrderStatus() == 8 || data.getOrderStatus() == 4) {
                            holder.setText(R.id.productbill_more, "已完成");
                        }
                        // Tapping the shop name stores storePosition 0 in preferences, then opens
                        // the store page for this order's admartId.
                        holder.getView(R.id.tv_shopname).setOnClickListener(v -> {
                            Intent intent_shop_detail = new Intent(getActivity(), StoreHomePageActivity.class);
                            String admart_id = data.getAdmartId();
                            intent_shop_detail.putExtra("admartId", admart_id);
                            SharedPreferencesUtils.setParam(getActivity(), "storePosition", "0");
                            startActivity(intent_shop_detail);
                        });
                    }
                };
                mAdapters.add(myBillShopnameAdapter);
                // One goods-row adapter per entry in this order's goods list.
                for (int j = 0; j < mineBillModel.getData().get(i).getOrderGoodModelList().size(); j++) {
                    // finalJ captures the loop index so each row's callback reads its own goods
                    // entry.
                    int finalJ = j;
                    BaseDelegateAdapter myBillAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                        @Override
                        public void onBindViewHolder(final BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            // Tapping any goods row opens the detail screen for the whole order,
                            // keyed by orderNo.
                            holder.getView(R.id.rl_bill).setOnClickListener(v -> {
                                Intent intent_billdetail = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                intent_billdetail.putExtra("orderNo", data.getOrderNo());
                                startActivity(intent_billdetail);
                            });
                            // The corner radius is 10 dp converted through dip2px, for example 28
                            // px at density 2.75.
                            RoundCornersTransformation transformation = new RoundCornersTransformation(ListAllBillFragment.this.getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            if (data.getOrderGoodModelList().get(finalJ).getGoodImg() != null) {
                                if (data.getOrderGoodModelList().get(finalJ).getGoodImg().contains("http://") || data.getOrderGoodModelList().get(finalJ).getGoodImg().contains("https://")) {
                                    GlideHelper.INSTANCE.glide(getContext(), (ImageView) holder.getView(R.id.iv_bill_pro), data.getOrderGoodModelList().get(finalJ).getGoodImg(), transformation);
                                } else {
                                    GlideHelper.INSTANCE.glide(getContext(), (ImageView) holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                                }
                            } else {
                                GlideHelper.INSTANCE.glide(getContext(), (ImageView) holder.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                            }
                            holder.setText(R.id.tv_bill_produce_name, data.getOrderGoodModelList().get(finalJ).getGoodName());
                            // Each spec becomes name:value, for example color:red, before the list
                            // is serialised.
                            List<String> spec = new ArrayList<>();

                            for (int i = 0; i < data.getOrderGoodModelList().get(finalJ).getGoodSpec().size(); i++) {
                                spec.add(data.getOrderGoodModelList().get(finalJ).getGoodSpec().get(i).getSpecName() + ":" + data.getOrderGoodModelList().get(finalJ).getGoodSpec().get(i).getSpecValue());
                            }
                            String re = JsonUtil.list2JsonSerial(spec);
                            // Keeps characters from index 1 up to length minus 2, so the string
                            // needs at least three characters, else nothing is shown. Quotes are then
                            // stripped, and every comma, including one inside a spec value,
                            // becomes two spaces. If the serial form is ["a:1","b:2"], the result
                            // is a:1  b:2.
                            re = re.length() < 3 ? "" : re.substring(1, re.length() - 2).replace("\"", "").replace(",", "  ");
                            holder.setText(R.id.tv_bill_cate_guige, re);
                            // The quantity is shown after a multiplication sign, for example × 2.
                            holder.setText(R.id.tv_bill_no, "× " + data.getOrderGoodModelList().get(finalJ).getGoodCount());
                        }
                    };
                    mAdapters.add(myBillAdapter);
                }
                // Footer row: goods count, price, and up to two action buttons chosen by order
                // status.
                BaseDelegateAdapter myBillCommitAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_bill_pro_count, "共 " + data.getGoodCount() + " 件商品");
                        // Views are recycled, so every bind first puts the buttons back to a base
                        // state.
                        Button btn2 = (Button) holder.getView(R.id.btn_2);
                        // The button's original text colours are saved in its own tag on the first
                        // bind. Status 1 turns the text grey, and restoring from the tag keeps
                        // that grey from carrying over to a reused view.
                        if (btn2.getTag(R.id.btn_2) == null) {
                            btn2.setTag(R.id.btn_2, btn2.getTextColors());
                        }
                        btn2.setTextColor((ColorStateList) btn2.getTag(R.id.btn_2));
                        btn2.setVisibility(View.VISIBLE);
                        // Listeners are cleared so a reused view cannot fire the previous order's
                        // action.
                        btn2.setOnClickListener(null);
                        holder.getView(R.id.btn_1).setOnClickListener(null);
                        // Flag 0 shows the real pay amount formatted by DoubleUtils.D2String; any
                        // other flag shows the total integration value instead.
                        if (data.getFlag() == 0) {
                            holder.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(data.getRealPay()));
                        } else {
                            holder.setText(R.id.tv_mybill_price, data.getTotalIntegration() + " 积分");
                        }
                        // Status 0: button 1 cancels through a confirm dialog. Button 2 is hidden
                        // while the white-bar status is 0 and otherwise opens the cashier.
                        if (data.getOrderStatus() == 0) {
                            holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                            holder.setText(R.id.btn_1, "取消订单");
                            holder.getView(R.id.btn_1).setOnClickListener(v -> showDialog(data.getOrderNo()));
                            if (data.getWhiteBarOrderStatus() == 0) {
                                holder.getView(R.id.btn_2).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.btn_2).setVisibility(View.VISIBLE);
                                holder.setText(R.id.btn_2, "立即付款");
                                holder.getView(R.id.btn_2).setOnClickListener(v -> {
                                    Intent intent_primary_order = new Intent(ListAllBillFragment.this.getActivity(), CashierActivity.class);
                                    // attach 0 is added only when the white-bar status is 2; other
                                    // statuses start the cashier without it.
                                    if (data.getWhiteBarOrderStatus() == 2) {
                                        intent_primary_order.putExtra("attach", 0);
                                    }
                                    // Both amounts are sent as formatted strings along with the
                                    // order number.
                                    intent_primary_order.putExtra("orderId", data.getOrderNo());
                                    intent_primary_order.putExtra("whiteBarOrderRealPay", DoubleUtils.D2String(data.getWhiteBarOrderRealPay()));
                                    intent_primary_order.putExtra("money", DoubleUtils.D2String(data.getRealPay()));
                                    startActivity(intent_primary_order);
                                });
                            }
                        } else {
                            // One delete listener is shared by the branches that offer deletion:
                            // status 1, and statuses 4 or 8.
                            View.OnClickListener deleteListener = v -> showDialogDelete(data.getOrderNo());
                            // Status 1 shows delete on button 2 in grey; the next bind restores
                            // the colour from the saved tag.
                            if (data.getOrderStatus() == 1) {
                                holder.getView(R.id.btn_1).setVisibility(View.GONE);
                                holder.setText(R.id.btn_2, "删除订单");
                                ((Button) holder.getView(R.id.btn_2)).setTextColor(Color.parseColor("#454545"));
                                holder.getView(R.id.btn_2).setOnClickListener(deleteListener);
                            } else if (data.getOrderStatus() == 2) {
                                holder.getView(R.id.btn_1).setVisibility(View.GONE);
                                holder.setText(R.id.btn_2, "提醒发货");
                                holder.getView(R.id.btn_2).setOnClickListener(v -> {
                                    remindSendingPros(data.getOrderNo());
                                });
                            } else if (data.getOrderStatus() == 3) {
                                holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                                holder.setText(R.id.btn_1, "查看物流");
                                holder.getView(R.id.btn_1).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    startActivity(intent);
                                });
                                holder.setText(R.id.btn_2, "确认收货");
                                holder.getView(R.id.btn_2).setOnClickListener(v -> comfirmOrder(data.getOrderNo()));
                            } else if (data.getOrderStatus() == 8 || data.getOrderStatus() == 4) {
                                holder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                                holder.setText(R.id.btn_1, "删除订单");
                                holder.getView(R.id.btn_1).setOnClickListener(deleteListener);
                                holder.setText(R.id.btn_2, "查看物流");
                                holder.getView(R.id.btn_2).setOnClickListener(v -> {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    startActivity(intent);
                                });
                            }
                        }
                    }
                };
                mAdapters.add(myBillCommitAdapter);
            }

            // All adapters, old and new, are handed over in one call; appended rows show only
            // after this.
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * Non-cancelable confirmation. Only the positive button calls deleteOrder, passing the order
     * number through.
     */
    private void showDialogDelete(String orderno) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确定删除订单")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    deleteOrder(orderno);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false).create().show();
    }

    /**
     * Asks for confirmation, then posts the order number with the current token. On code 0 the
     * list is rebuilt from page 1; any other code or a failed request only shows a toast.
     */
    private void comfirmOrder(String orderno) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确认收货")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The waiting layer is dismissed in both the success and failure
                        // callbacks.
                        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
                        String token = SharedPreferencesUtils.getParam(getActivity(), "token", "").toString();
                        requestParams.put("token", token);
                        requestParams.put("orderNo", orderno);
                        HttpUtil.post("https://shop.example/mall-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                                Log.e("ORDERCOMFIRMRE", content);
                                // An empty body leaves the waiting layer dismissed and shows
                                // nothing.
                                if (!content.isEmpty()) {
                                    LoginYZMBean deleteOrderBean = gson.fromJson(content, LoginYZMBean.class);
                                    if (deleteOrderBean != null && deleteOrderBean.getCode() == 0) {
                                        Toast.makeText(context, deleteOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        // Clearing the adapters and page before asking again makes
                                        // page 1 replace the list, so the order's new state shows.
                                        mAdapters = null;
                                        page = 1;
                                        initData(1, limit);
                                    } else if (deleteOrderBean != null) {
                                        Toast.makeText(context, deleteOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false).create().show();
    }

    /**
     * Posts the delete for one order with the current token, then rebuilds the list from page 1 on
     * code 0.
     */
    private void deleteOrder(String orderno) {
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
        String token = SharedPreferencesUtils.getParam(getActivity(), "token", "").toString();
        requestParams.put("token", token);
        requestParams.put("orderNo", orderno);
        HttpUtil.post("https://shop.example/mall-api/order/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDELETE", content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                // There is no empty check here; Gson returns null for an empty body, and the null
                // checks below cover that.
                LoginYZMBean deleteOrderBean = gson.fromJson(content, LoginYZMBean.class);
                if (deleteOrderBean != null && deleteOrderBean.getCode() == 0) {
                    Toast.makeText(context, deleteOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mAdapters = null;
                    page = 1;
                    initData(1, limit);
                } else if (deleteOrderBean != null) {
                    Toast.makeText(context, deleteOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Non-cancelable confirmation for cancelling. Only the positive button calls cancelOrder.
     */
    private void showDialog(String ordernos) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确定取消订单")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    cancelOrder(ordernos);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false).create().show();
    }

    /**
     * Same request and reload flow as deleteOrder, posted to the cancel endpoint.
     */
    private void cancelOrder(String ordernos) {
        Log.e("ORDERCANCEL", ordernos);
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
        String token = SharedPreferencesUtils.getParam(getActivity(), "token", "").toString();
        requestParams.put("token", token);
        requestParams.put("orderNo", ordernos);
        HttpUtil.post("https://shop.example/mall-api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL", content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                LoginYZMBean cancelOrderBean = gson.fromJson(content, LoginYZMBean.class);
                if (cancelOrderBean != null && cancelOrderBean.getCode() == 0) {
                    Toast.makeText(context, cancelOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mAdapters = null;
                    page = 1;
                    initData(1, limit);
                } else if (cancelOrderBean != null) {
                    Toast.makeText(context, cancelOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each time the fragment becomes visible after its view exists, the list is rebuilt: adapters
     * cleared, page reset and initUI rerun. Rerunning initUI also rebinds the views, makes a new
     * RequestParams and re-registers the listeners. Before the view exists this does nothing, and
     * onCreateView makes the first request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (view != null) {
            if (isVisibleToUser) {
                mAdapters = null;
                page = 1;
                initUI();
            }
        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE11", "remove000000011");
        // Detaches the cached view from its parent so the next onCreateView can return it again.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("111222", "111222");
    }


    /**
     * Rounds dp to pixels with the system density; 10 dp at density 1.5 gives 15.0 plus 0.5, which
     * the cast truncates to 15.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Posts a ship reminder. The token is not added here, so the request carries the one an
     * earlier initData put in requestParams.
     */
    private void remindSendingPros(String ordernos) {
        requestParams.put("orderNo", ordernos);
        HttpUtil.post("https://shop.example/mall-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Both outcomes show the server message; an empty body or a failed request shows
                // nothing.
                if (!content.isEmpty()) {
                    LoginYZMBean remindOrderBean = gson.fromJson(content, LoginYZMBean.class);
                    if (remindOrderBean != null && remindOrderBean.getCode() == 0) {
                        Toast.makeText(getActivity(), remindOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (remindOrderBean != null) {
                        Toast.makeText(getActivity(), remindOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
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
