/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list and lets the user act on each
 * order according to its status. initData fetches one page with the stored token. initView builds
 * the VirtualLayoutManager and DelegateAdapter whenever mAdapters is null. initBillViews then
 * appends a header, one row per good and a footer sub-adapter for each order. The page counter,
 * the mAdapters list and a single RequestParams instance are shared by the load, refresh and
 * order-action paths. Footer buttons either cancel, delete or confirm an order by POST and then
 * reload from page 1, or open payment, logistics, store or detail screens.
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
import android.widget.Button;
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

/**
 * 全部订单
 */
public class MainTab01 extends Fragment {

    /**
     * Root view, inflated once and reused on every later onCreateView call. It is also the
     * non-null signal that initUI has already run.
     */
    private View view;
    /**
     * Host activity, captured in initUI. The toasts in the cancel, delete and confirm callbacks
     * use it instead of calling getActivity() again.
     */
    private FragmentActivity context;
    //适配数据
    private DelegateAdapter delegateAdapter;
    /**
     * Sub-adapters in display order, handed whole to delegateAdapter.setAdapters after each page.
     * Setting it to null makes the next initView build a fresh layout manager, view pool and
     * DelegateAdapter, so the list starts empty.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    //订单及其商品
    private int BILL_ALL_VIEW_TYPE = 0;
    /**
     * View type for the order header row, which shows the shop name and status text.
     */
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    /**
     * View type for each goods row inside an order.
     */
    private int BILL_ALL_VIEW_TYPE_2 = 2;

    /**
     * View type for the single placeholder row shown when the first page has no orders.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 3;

    /**
     * One parameter set reused by every request in this fragment. Each call overwrites token,
     * page, limit or orderNo, so keys put by an earlier call stay in it until replaced or removed.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();

    /**
     * 1-based page index. Load-more increments it, and refresh, becoming visible and every
     * successful order action reset it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int limit = 10;

    private boolean isPrepared;

    /**
     * Cached system display density, refreshed on every dip2px call.
     */
    private float density;

    /**
     * Last parsed list response. The success branch reads getMsg from it when the code is not 0.
     */
    private MyBillBean myBillBean;


    /**
     * Returns the cached root on repeat calls, so the bound views, listeners and adapters survive
     * while the fragment's view is torn down and recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("onCreateView1","onCreateView1");
        // Only the first call inflates and initialises. Later calls skip initUI and just return
        // the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_01, container, false);
            // initUI needs the inflated view because ButterKnife binds the recycler and refresh
            // layout from it.
            initUI();
            isPrepared = true;
        }
        return view;
    }


    /**
     * Bound by ButterKnife in initUI. It stays null until then, so nothing may touch it before the
     * view is inflated.
     */
    @BindView(R.id.recycler_mybill)
    RecyclerView billRecycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout myBillRefreshLayout;


    /**
     * Binds views, replaces requestParams with an empty set, wires the refresh listeners and loads
     * page 1. Because a new RequestParams is created here, each call also drops any orderNo or
     * token left from earlier actions.
     */
    private void initUI() {
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        // The listeners are registered before the first load, so pulling during that load already
        // goes through the same paging rules.
        initSwipe();
        // context is assigned only after initSwipe, but the listeners read it only later, from
        // network callbacks.
        context = getActivity();
        initData(1, limit);
    }

    private void initSwipe() {
        // The load-more callback advances the page and requests it. Its onRefresh body is empty
        // because the separate OnRefreshListener set below handles pull-to-refresh.
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Example: after page 1 has loaded, page becomes 2 and the request asks for rows
                // 11 to 20 with limit 10. If that request fails, initData's failure handler puts
                // page back to 1.
                page = page + 1;
                initData(page, limit);

                // The load-more indicator is closed as soon as the request is sent, before any
                // response arrives. New rows are appended later from the success callback.
                myBillRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        myBillRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing mAdapters makes initView rebuild the adapter chain, so the reloaded
                // first page replaces the list instead of being appended to it.
                mAdapters = null;
                page = 1;
                initData(1, limit);
                // As with load-more, the refresh indicator is closed right after the request is
                // sent, not when data arrives.
                myBillRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 获取数据
     */
    private void initData(final int page, int limit) {
        // Removes orderStatus so the query asks for every status. The token is read from
        // SharedPreferences on each call and falls back to an empty string when it is absent.
        requestParams.remove("orderStatus");
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // The parameter named page shadows the field. The request uses the value passed in, while
        // the failure handler below compares it with the field.
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        // The GET is asynchronous. The handler runs later, so the field page or mAdapters may have
        // changed by the time it fires.
        HttpUtil.get("https://api.mall.example/mall-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYORDERss1", content);
                // An empty body is ignored silently: no rows are added and no message is shown.
                if (!content.isEmpty()) {
                    myBillBean = gson.fromJson(content, MyBillBean.class);
                    // Only code 0 renders data. Any other code shows the server's message as a
                    // toast.
                    if(myBillBean!=null&&myBillBean.getCode()==0){
                        // initView either appends to the current adapter list or, when mAdapters
                        // is null, starts a fresh one.
                        initView(myBillBean);
                    }else {
                        Toast.makeText(getActivity(),myBillBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page number back, so the next load-more asks for it again.
                if (page > 1 && MainTab01.this.page == page) {
                    // Example: load-more requested page 3 and failed while the field still equals
                    // 3, so the field goes back to 2. A failure on page 1, or one arriving after a
                    // refresh has already reset the field, leaves page unchanged.
                    MainTab01.this.page = page - 1;
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void initView(MyBillBean bean) {

        // A null mAdapters means this is the first page after creation, refresh, becoming visible
        // or an order action. The whole RecyclerView setup is rebuilt so stale rows and view
        // holders are discarded.
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            billRecycleView.setLayoutManager(layoutManager);
            // A new pool is created with each rebuild, so recycled views from the previous adapter
            // chain are not reused.
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            // Raises the cache to 20 views, but only for view type 0, the order footer. The other
            // view types keep the pool's default limit.
            viewPool.setMaxRecycledViews(0, 20);
            // The second argument asks DelegateAdapter to keep view types apart per sub-adapter
            // layout, so the header, goods and footer rows never share holders with each other.
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }

        // Shared by every page load. New sub-adapters are appended to mAdapters, and setAdapters
        // receives the complete list.
        initBillViews(bean);
    }


    /**
     * 订单
     */
    private void initBillViews(MyBillBean billBean) {
        //订单为空
        if (billBean.getData().size() == 0) {
            //为第一页
            if (page == 1) {
                // 空数据展示
                BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                    // Placeholder row, added only when page 1 returns no orders. It also sets the
                    // list background to white when bound.
                    @Override
                    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                        billRecycleView.setBackgroundColor(Color.parseColor("#ffffff"));
                        baseViewHolder.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }

                };
                //把自定义的模板设置进去
                mAdapters.add(nullAdapter);
                // mAdapters is still empty at this point, because the first page rebuilt it. The
                // placeholder therefore becomes the only row.
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // An empty later page only shows a toast. The field page stays at the incremented
                // value, so the next load-more asks for the page after it.
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            //添加模板
            for (int bills = 0; bills < billBean.getData().size(); bills++) {
                //订单头部
                final int finalBills = bills;
                // Each order contributes one header, one row per good and one footer, each a
                // one-item sub-adapter. Example: orders with 3 goods and 1 good add 1+3+1 plus
                // 1+1+1, which is 8 sub-adapters in that order.
                BaseDelegateAdapter marketZeo = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                    // Each sub-adapter captures billBean and its own indices, so rows from earlier
                    // pages keep reading their own response objects.
                    @Override
                    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                        super.onBindViewHolder(baseViewHolder, i);

                        //店铺名称
                        baseViewHolder.setText(R.id.tv_shopname, billBean.getData().get(finalBills).getOrderGoodModelList().get(0).getAdmartName());

                        //订单状态
                        //0  等待买家付款
                        if (billBean.getData().get(finalBills).getOrderStatus() == 0) {
                            // Status codes 4 and 8 both mean finished. Any code outside 0 to 4 and
                            // 8 sets no status text at all.
                            baseViewHolder.setText(R.id.productbill_more, "等待买家付款");
                        }
                        //1   已关闭
                        else if (billBean.getData().get(finalBills).getOrderStatus() == 1) {
                            baseViewHolder.setText(R.id.productbill_more, "已关闭");
                        }
                        //2  等待卖家发货
                        else if (billBean.getData().get(finalBills).getOrderStatus() == 2) {
                            baseViewHolder.setText(R.id.productbill_more, "等待卖家发货");
                        }
                        //3   	待收货
                        else if (billBean.getData().get(finalBills).getOrderStatus() == 3) {
                            baseViewHolder.setText(R.id.productbill_more, "待收货");
                        }
                        //4、8   	已完成
                        else if (billBean.getData().get(finalBills).getOrderStatus() == 8 || billBean.getData().get(finalBills).getOrderStatus() == 4) {
                            baseViewHolder.setText(R.id.productbill_more, "已完成");
                        }
                        // The store page is opened with the order's admartId. storePosition is
                        // reset to "0" in shared preferences first, so that page starts at its
                        // first position.
                        baseViewHolder.getView(R.id.tv_shopname).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                                intent.putExtra("admartId", billBean.getData().get(finalBills).getAdmartId());
                                SharedPreferencesUtils.setParam(getActivity(), "storePosition", "0");
                                startActivity(intent);
                            }
                        });
                    }

                };
                mAdapters.add(marketZeo);
                //订单里面的商品数据 初始化
                for (int goodInfo = 0; goodInfo < billBean.getData()
                        .get(bills).getOrderGoodModelList().size(); goodInfo++) {
                    // Copies of the loop indices are captured by the anonymous adapter. Each goods
                    // row reads its own order and good on every bind.
                    final int finalBills1 = bills;
                    final int finalGoodInfo = goodInfo;
                    BaseDelegateAdapter marketZeo_2 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                            R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                            super.onBindViewHolder(baseViewHolder, i);
                            // Tapping any goods row opens the order detail for the whole order,
                            // keyed by orderNo.
                            baseViewHolder.getView(R.id.rl_bill).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                    intent.putExtra("orderNo", billBean.getData().get(finalBills1).getOrderNo());
                                    startActivity(intent);
                                }
                            });
                            // The corner radius is 10dp converted to pixels. For example, at
                            // density 3.0 dip2px gives 30.
                            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(getActivity(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            if (billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodImg() != null) {
                                //商品图片
                                if (billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodImg().contains("http://")
                                        || billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodImg().contains("https://")) {
                                    Glide.with(getActivity()).load(billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodImg())
                                            .bitmapTransform(roundCornersTransformation).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                                } else {
                                    Glide.with(getActivity()).load(R.mipmap.img_placeholder)
                                            .bitmapTransform(roundCornersTransformation).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                                }
                            } else {
                                Glide.with(getActivity()).load(R.mipmap.img_placeholder)
                                        .bitmapTransform(roundCornersTransformation).into((ImageView) baseViewHolder.getView(R.id.iv_bill_pro));
                            }
                            //名称
                            baseViewHolder.setText(R.id.tv_bill_produce_name, billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodName());

                            //规格
                            List<String> spec = new ArrayList<>();

                            // Builds one "name:value" string for each spec entry of this good. An
                            // empty spec list yields an empty list.
                            for (int speclength = 0; speclength < billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodSpec().size(); speclength++) {
                                spec.add(billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodSpec().get(speclength).getSpecName() + ":" + billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodSpec().get(speclength).getSpecValue());
                            }
                            String json = JsonUtil.list2JsonSerial(spec);
                            // The first character and the last two are trimmed, quotes are removed
                            // and commas become two spaces. If the text is ["a:1","b:2"], the trim
                            // leaves "a:1","b:2 and the result reads a:1  b:2. Text of length 2 or
                            // less, such as [], shows nothing.
                            baseViewHolder.setText(R.id.tv_bill_cate_guige, json.length() > 2 ? json.substring(1, json.length() - 2).replace("\"", "").replace(",", "  ") : "");

                            //数量
                            baseViewHolder.setText(R.id.tv_bill_no, "× " + billBean.getData().get(finalBills1).getOrderGoodModelList().get(finalGoodInfo).getGoodCount());
                        }
                    };
                    mAdapters.add(marketZeo_2);
                }


                //订单尾部
                final int finalBills2 = bills;
                // The footer shows the order's total goods count, its paid amount and up to two
                // action buttons chosen by status.
                BaseDelegateAdapter marketZeo_3 = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                        super.onBindViewHolder(baseViewHolder, i);
                        //一共多少商品
                        baseViewHolder.setText(R.id.tv_bill_pro_count, "共 " + billBean.getData().get(finalBills2).getGoodCount() + " 件商品");
                        //价格
                        baseViewHolder.setText(R.id.tv_mybill_price, new StringBuilder().append("¥ ").append(DoubleUtils.D2String(billBean.getData().get(finalBills2).getRealPay())).toString());


                        //0  等待买家付款   取消  立即付款
                        if (billBean.getData().get(finalBills2).getOrderStatus() == 0) {
                            //取消  立即付款
                            baseViewHolder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                            // Status 0, awaiting payment: btn_1 cancels after a confirmation
                            // dialog, and btn_2 opens payment with the order number passed as
                            // "orderId".
                            baseViewHolder.setText(R.id.btn_1, "取消订单");
                            //点击取消订单
                            baseViewHolder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialog(billBean.getData().get(finalBills2).getOrderNo());
                                }
                            });

                            baseViewHolder.setText(R.id.btn_2, "立即付款");
                            baseViewHolder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BillJSActivity.class);
                                    intent.putExtra("orderId", billBean.getData().get(finalBills2).getOrderNo());
                                    intent.putExtra("money", DoubleUtils.D2String(billBean.getData().get(finalBills2).getRealPay()));
                                    startActivity(intent);
                                }
                            });
                        }
                        //1   已关闭   删除订单
                        else if (billBean.getData().get(finalBills2).getOrderStatus() == 1) {
                            // Status 1, closed: only btn_2 stays visible, and it deletes the order
                            // after confirmation with a dark gray label.
                            baseViewHolder.getView(R.id.btn_1).setVisibility(View.GONE);
                            baseViewHolder.setText(R.id.btn_2, "删除订单");
                            ((Button) baseViewHolder.getView(R.id.btn_2)).setTextColor(Color.parseColor("#454545"));
                            baseViewHolder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialogDelete(billBean.getData().get(finalBills2).getOrderNo());
                                }
                            });
                        }
                        //2    等待卖家发货     无  提醒发货
                        else if (billBean.getData().get(finalBills2).getOrderStatus() == 2) {
                            // Status 2, awaiting shipment: btn_2 sends a remind-to-ship request
                            // straight away, without a dialog.
                            baseViewHolder.getView(R.id.btn_1).setVisibility(View.GONE);
                            baseViewHolder.setText(R.id.btn_2, "提醒发货");
                            baseViewHolder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    remindSendingPros(billBean.getData().get(finalBills2).getOrderNo());
                                }
                            });
                        }
                        //3   	待收货  查看物流  确认收货
                        else if (billBean.getData().get(finalBills2).getOrderStatus() == 3) {
                            // Status 3, awaiting receipt: btn_1 opens logistics, and btn_2 asks
                            // for confirmation before posting confirmReceipt.
                            baseViewHolder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.btn_1, "查看物流");
                            baseViewHolder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo", billBean.getData().get(finalBills2).getOrderNo());
                                    startActivity(intent);
                                }
                            });
                            baseViewHolder.setText(R.id.btn_2, "确认收货");
                            baseViewHolder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comfirmOrder(billBean.getData().get(finalBills2).getOrderNo());
                                }
                            });
                        }
                        //4、8   	已完成    删除   查看物流
                        else if (billBean.getData().get(finalBills2).getOrderStatus() == 8 || billBean.getData().get(finalBills2).getOrderStatus() == 4) {
                            // Statuses 4 and 8, finished: btn_1 deletes after confirmation and
                            // btn_2 opens logistics. Here the button roles are swapped compared
                            // with status 3.
                            baseViewHolder.getView(R.id.btn_1).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.btn_1, "删除订单");
                            baseViewHolder.getView(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialogDelete(billBean.getData().get(finalBills2).getOrderNo());
                                }
                            });
                            baseViewHolder.setText(R.id.btn_2, "查看物流");
                            baseViewHolder.getView(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WuliuInfoThirdActivity.class);
                                    intent.putExtra("orderNo", billBean.getData().get(finalBills2).getOrderNo());
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                };
                // The footer is appended after the goods rows, which keeps the header, goods and
                // footer of each order together in the list.
                mAdapters.add(marketZeo_3);
            }

            // Every existing and new sub-adapter is passed, so after load-more the earlier pages
            // stay in place and the new orders follow them.
            delegateAdapter.setAdapters(mAdapters);
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside or pressing back. Only "确定" reaches
     * deleteOrder, and "取消" just closes it.
     */
    private void showDialogDelete(final String orderNo) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确定删除订单")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteOrder(orderNo);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();           //创建AlertDialog对象
        dialog.show();
    }

    private void comfirmOrder(final String orderNo) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确认收货")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the request starts, so a second tap cannot
                        // send another confirmReceipt from the same dialog.
                        dialog.dismiss();
                        // The waiting layer is shown before the request and dismissed when the
                        // request finishes.
                        WaitingLayerUtils.waitingShow(getActivity());
                        // This writes into the shared requestParams, so its page and limit keys
                        // from the last list load are sent along with the request.
                        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
                        requestParams.put("orderNo", orderNo);
                        HttpUtil.post("https://api.mall.example/mall-api/order/confirmReceipt", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                WaitingLayerUtils.waitingDissmiss();
                                Log.e("ORDERCOMFIRMRE", content);
                                // With an empty body the waiting layer is still dismissed, but
                                // nothing is shown and the list is not reloaded.
                                if (!content.isEmpty()) {
                                    LoginYZMBean bean = gson.fromJson(
                                            content, LoginYZMBean.class);
                                    // On code 0 the list reloads from page 1 with a rebuilt
                                    // adapter chain, so the order shows its new status. Any other
                                    // code only shows the server's message.
                                    if (bean != null && bean.getCode() == 0) {
                                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        mAdapters = null;
                                        page = 1;
                                        initData(1,limit);
                                    } else {
                                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // A failed request dismisses the waiting layer and shows a generic
                                // network error. The list is left unchanged.
                                WaitingLayerUtils.waitingDissmiss();
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();           //创建AlertDialog对象
        dialog.show();
    }


    /**
     * Shows the waiting layer, posts the delete with the stored token and the order number, then
     * reloads page 1 on code 0.
     */
    private void deleteOrder(String orderNo) {
        WaitingLayerUtils.waitingShow(getActivity());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.mall.example/mall-api/order/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERDELETE", content);
                WaitingLayerUtils.waitingDissmiss();
                // A body that parses to null only dismisses the waiting layer, because neither
                // branch below runs.
                LoginYZMBean bean = gson.fromJson(
                        content, LoginYZMBean.class);
                if (bean != null && bean.getCode() == 0) {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    // Resetting mAdapters and page makes initData rebuild the list, so the deleted
                    // order's rows disappear instead of a new page being appended.
                    mAdapters=null;
                    page=1;
                    initData(1,limit);
                } else if (bean != null) {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹出确认取消
     */

    private void showDialog(final String orderNo) {
        // Confirmation before cancelling an unpaid order. As with the other dialogs, it can only
        // be left through its two buttons.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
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
                .create();           //创建AlertDialog对象
        dialog.show();
    }


    /**
     * Same flow as deleteOrder but posting to the cancel endpoint. On success the reload shows the
     * order under its new status.
     */
    private void cancelOrder(String orderNo) {
        Log.e("ORDERCANCEL", orderNo);
        WaitingLayerUtils.waitingShow(getActivity());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.mall.example/mall-api/order/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ORDERCANCEL", content);
                WaitingLayerUtils.waitingDissmiss();
                LoginYZMBean bean = gson.fromJson(
                        content, LoginYZMBean.class);
                if (bean != null && bean.getCode() == 0) {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    // The full reload from page 1 is needed because each row captured its order's
                    // status when it was built.
                    mAdapters = null;
                    page=1;
                    initData(1,limit);
                } else if (bean != null) {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each time the fragment is reported visible after its view exists, the list is rebuilt from
     * page 1 and the latest orders are fetched.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first onCreateView the view is still null, so this does nothing. The initial
        // load then happens in onCreateView instead.
        if (view != null) {
            if (isVisibleToUser) {
                mAdapters = null;
                page = 1;
                // initUI rebinds views, replaces requestParams, re-registers the refresh listeners
                // and requests page 1. Because mAdapters was cleared first, the layout is rebuilt.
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
        // The cached root is detached from its parent so that a later onCreateView can return the
        // same instance and attach it to a new container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("111222", "111222");
    }

    //将dp转为px
    private int dip2px(float dip) {
        // Density comes from the system resources, not from the activity, so it reflects the
        // device's default display metrics.
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 10dp at density 1.5 is 15.5, which becomes 15, and at 2.75 it is 28.0, which
        // becomes 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Posts the remind-to-ship request and shows the server's message whatever the code. No
     * waiting layer is shown and the list is not reloaded.
     */
    private void remindSendingPros(String orderNo) {
        // Only orderNo is set here. The token sent is whatever the shared requestParams already
        // holds from earlier list loads.
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://api.mall.example/mall-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, and a network failure is ignored as well, so the user
                // sees no feedback in those cases.
                if (!content.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(
                            content, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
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
