/*
 * Shows the user's orders awaiting shipment as a paged list in a RecyclerView driven by a VLayout
 * DelegateAdapter. initUI binds the views, wires pull-to-refresh and load-more, and fetches page
 * 1. initData requests a page using the shared RequestParams and passes a successful parse to
 * initView. For each order, initView appends a shop block, one block per goods item and a totals
 * block, so pages accumulate until a refresh nulls mAdapters and the layout is rebuilt. The totals
 * block's button calls remindSendingPros, which posts through the same RequestParams object.
 */
package com.quaritix.gph.bill.fragment;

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
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyBillDetailNoPayActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MineBillModel;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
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
 * 待发货订单列表，用VLayout按订单拼接店铺、商品和合计各块布局。
 */
@Deprecated
public class ListWaitingSendFragment extends Fragment {

    /**
     * Inflated once and reused each time the fragment's view is recreated.
     */
    private View view;
    //回收池限制所用的视图类型。
    private int BILL_NOSEND_VIEW_TYPE = 0;
    //VLayout用来区分各块布局的视图类型。
    private int BILL_ALL_VIEW_TYPE_1 = 1;
    /**
     * View type of the per-order totals block.
     */
    private int BILL_ALL_VIEW_TYPE = 5;
    /**
     * View type of each goods row block.
     */
    private int BILL_ALL_VIEW_TYPE_2 = 2;
    /**
     * Shared by the list and remind requests; a key put earlier stays until it is overwritten or
     * removed.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Latest parsed list response, replaced on each successful request.
     */
    private MineBillModel mineBillModel;
    //订单页用的recyclerView。
    @BindView(R.id.recycler_mybill_nosend)
    RecyclerView billRecycleView;
    //订单页刷新外部布局。
    @BindView(R.id.refreshLayout_nosend)
    SmartRefreshLayout myBillRefreshLayout;
    private FragmentActivity context;
    /**
     * Set once the view has been inflated and initialised the first time.
     */
    private boolean isPrepared;
    //VLayout的总适配器，承载各子适配器。
    private DelegateAdapter delegateAdapter;
    //各块子适配器，刷新时置空重建。
    private List<DelegateAdapter.Adapter> mAdapters;
    //无订单时的视图类型。
    private int PRODUCT_NULL_VIEW_TYPE = 3;
    //当前页码。
    private int page = 1;
    //每页条数。
    private int limit = 10;
    /**
     * Screen density, reread on each dip2px call.
     */
    private float density;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls return the cached view, which
        // onDestroyView has detached from its old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_waiting_send, container, false);
            initUI();
            isPrepared = true;
        }
        return view;
    }

    private void initUI() {
        ButterKnife.bind(this, view);
        //用于http传值对象。
        requestParams = new RequestParams();
        // Listeners are wired before the first request is sent.
        initSwipe();
        context = getActivity();
        initData(1, limit);
    }

    //初始化刷新动作：下拉刷新就是从第一页，往下划页数逐渐增加。商品数为10；
    private void initSwipe() {
        //上拉加载更多：页数加一后请求。
        myBillRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number advances before the request; if the request fails, the failure
                // handler steps it back.
                page++;
                //网络请求重来，传参页在增加。
                initData(page, limit);
                // Load-more is finished at once, not when the response arrives.
                myBillRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        // Set after the combined listener, so pull-to-refresh runs this lambda. Nulling mAdapters
        // makes initView build a fresh layout manager and DelegateAdapter instead of appending to
        // the old list.
        myBillRefreshLayout.setOnRefreshListener((refreshlayout) -> {
            //置空子适配器，重新建立列表。
            mAdapters = null;
            page = 1;
            //重新从第一页加载。
            initData(1, limit);
            myBillRefreshLayout.finishRefresh();
        });
    }

    //请求待发货订单。
    private void initData(int page, int limit) {
        requestParams.remove("orderStatus");
        //待发货的订单状态为2。
        requestParams.put("orderStatus", "2");
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        // The token is read from SharedPreferences, falling back to an empty string if it was
        // never saved.
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/order/myOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String text) {
                super.onSuccess(statusCode, text);
                Log.e("MYORDERss3", text);
                // An empty body is ignored, a non-zero code shows the server message, and a null
                // parse does nothing.
                if (!text.isEmpty()) {
                    //数据封装。
                    mineBillModel = gson.fromJson(text, MineBillModel.class);
                    if (mineBillModel != null && mineBillModel.getCode() == 0) {
                        initView(mineBillModel);
                    } else if (mineBillModel != null) {
                        Toast.makeText(getActivity(), mineBillModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                //加载更多失败时回退页码，下次重新请求该页。
                if (page > 1 && ListWaitingSendFragment.this.page == page) {
                    // Example: the field is 3 and the request for page 3 fails, so the field
                    // becomes 2 and the next load-more asks for page 3 again; a late failure for
                    // an older page leaves the field alone.
                    ListWaitingSendFragment.this.page = page - 1;
                }
            }
        });
    }

    /**
     * Builds block adapters for one response page, then hands the whole accumulated list to
     * delegateAdapter.
     */
    private void initView(MineBillModel model) {
        //首次加载时建立布局和总适配器。
        if (mAdapters == null) {
            mAdapters = new LinkedList<>();
            mAdapters.clear();
            //VLayout的布局管理器。
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            //为recyclerview设定layout格式。
            billRecycleView.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            billRecycleView.setRecycledViewPool(viewPool);
            viewPool.setMaxRecycledViews(BILL_NOSEND_VIEW_TYPE, 10);
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            billRecycleView.setAdapter(delegateAdapter);
        }
        //没有订单。
        if (model.getData().size() == 0) {
            //第一页为空时显示空布局。
            if (page == 1) {
                // The field page is read here, so an empty first page shows the placeholder block,
                // while an empty later page only shows a toast.
                BaseDelegateAdapter testAdapter = new BaseDelegateAdapter(getActivity(),
                        new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null,
                        1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        helper.setText(R.id.tv_menu_search_null, "还没有相关订单呢");
                    }
                };
                mAdapters.add(testAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                //加载更多时已无数据。
                Toast.makeText(getActivity(),"没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            //逐个订单拼接店铺、商品和合计三类布局。
            for (int j = 0; j < model.getData().size(); j++) {
                //只显示待发货订单。
                if (model.getData().get(j).getOrderStatus() != 2) {
                    continue;
                }
                // Captured as final so each block's bind reads its own order. An order with 3
                // goods adds 5 adapters: the shop block, 3 goods rows and the totals block.
                final MineBillModel.Data data = model.getData().get(j);
                //店铺名片。
                BaseDelegateAdapter shopAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_1, 1, BILL_ALL_VIEW_TYPE_1) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        // The shop name comes from the order's first goods entry.
                        helper.setText(R.id.tv_shopname, data.getOrderGoodModelList().get(0).getAdmartName());
                        helper.setText(R.id.productbill_more, "等待卖家发货");


                        //点击店铺名进入店铺首页。
                        helper.getView(R.id.tv_shopname).setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), StoreHomePageActivity.class);
                            // storePosition is saved as "0" before the store page opens.
                            SharedPreferencesUtils.setParam(getActivity(), "storePosition","0");
                            intent.putExtra("admartId",data.getAdmartId());
                            startActivity(intent);
                        });
                    }
                };
                mAdapters.add(shopAdapter);

                //订单下的每件商品。
                for (int i = 0; i < model.getData().get(j).getOrderGoodModelList().size(); i++) {
                    // A fixed copy of the index, so each row's bind reads its own goods item after
                    // the loop has moved on.
                    final int si = i;
                    BaseDelegateAdapter productbill = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all_2, 1, BILL_ALL_VIEW_TYPE_2) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder helper, int position) {
                            super.onBindViewHolder(helper, position);
                            //点击商品进入订单详情。
                            helper.getView(R.id.rl_bill).setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), MyBillDetailNoPayActivity.class);
                                intent.putExtra("orderNo",data.getOrderNo());
                                startActivity(intent);
                            });

                            //圆角10dp。
                            RoundCornersTransformation transformation = new RoundCornersTransformation(getContext(), dip2px(10), RoundCornersTransformation.CornerType.ALL);
                            //仅http地址加载网络图，否则用占位图。
                            if (data.getOrderGoodModelList().get(si).getGoodImg() != null) {
                                if (data.getOrderGoodModelList().get(si).getGoodImg().contains("http://") || data.getOrderGoodModelList().get(si).getGoodImg().contains("https://")) {
                                    GlideHelper.INSTANCE.glide(getContext(), (ImageView) helper.getView(R.id.iv_bill_pro), data.getOrderGoodModelList().get(si).getGoodImg(), transformation);
                                } else {
                                    GlideHelper.INSTANCE.glide(getContext(), (ImageView) helper.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                                }
                            } else {
                                GlideHelper.INSTANCE.glide(getContext(), (ImageView) helper.getView(R.id.iv_bill_pro), R.mipmap.img_placeholder, transformation);
                            }
                            //产品名字确立
                            helper.setText(R.id.tv_bill_produce_name, data.getOrderGoodModelList().get(si).getGoodName());
                            // Each spec becomes "name:value", for example colour red and size L
                            // give "colour:red" and "size:L".
                            List<String> specList = new ArrayList<>();
                            //规格名:规格值
                            for (int k = 0; k < data.getOrderGoodModelList().get(si).getGoodSpec().size(); k++) {
                                specList.add(data.getOrderGoodModelList().get(si).getGoodSpec().get(k).getSpecName() + ":" + data.getOrderGoodModelList().get(si).getGoodSpec().get(k).getSpecValue());
                            }
                            String jsonSerial = JsonUtil.list2JsonSerial(specList);
                            //去掉括号和引号，逗号换成空格。
                            helper.setText(R.id.tv_bill_cate_guige, specList.isEmpty() ? "" : jsonSerial.substring(1, jsonSerial.length() - 2).replace("\"", "").replace(",", "  "));
                            //购买数量。
                            helper.setText(R.id.tv_bill_no, "× " + data.getOrderGoodModelList().get(si).getGoodCount());
                        }
                    };
                    mAdapters.add(productbill);
                }
                //订单合计与操作按钮。
                BaseDelegateAdapter recommendAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_mybill_all, 1, BILL_ALL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        //显示多少商品
                        helper.setText(R.id.tv_bill_pro_count, "共 " + data.getGoodCount() + " 件商品");
                        //flag为0显示金额，否则显示积分。
                        if (data.getFlag() == 0) {
                            // RealPay is formatted by DoubleUtils.D2String after the currency
                            // sign.
                            helper.setText(R.id.tv_mybill_price, "¥ " + DoubleUtils.D2String(data.getRealPay()));
                        }else{
                            helper.setText(R.id.tv_mybill_price, data.getTotalIntegration()+" 积分");
                        }
                        // Every order that reaches this point has status 2, because the others
                        // were skipped above; the first button is hidden and the second sends the
                        // reminder.
                        if (data.getOrderStatus() == 2) {
                            helper.getView(R.id.btn_1).setVisibility(View.GONE);
                            helper.setText(R.id.btn_2, "提醒发货");
                            //提醒卖家发货。
                            helper.getView(R.id.btn_2).setOnClickListener(view->{
                                remindSendingPros(data.getOrderNo());
                            });
                        }
                    }
                };
                mAdapters.add(recommendAdapter);
            }
            // The full list, including blocks from earlier pages, is handed over again, which is
            // how load-more grows the list.
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the cached view while the fragment is not visible to the user.
        if (view != null) {
            view.setVisibility(isVisibleToUser?View.VISIBLE:View.GONE);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("REMOVEEEE","remove00000003");
        //从父布局移除缓存的视图，以便下次重新添加。
        if (view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }
    //提醒卖家发货。
    private void remindSendingPros(String orderNo) {
        //传参
        requestParams.put("orderNo", orderNo);
        HttpUtil.post("https://admin.shop.example/shop-api/order/remindOrderNo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String text) {
                super.onSuccess(statusCode, text);
                // Success and error codes both show the server message in a toast.
                if (!text.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(text, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }else if (loginYZMBean != null) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                // A network failure shows a fixed retry message instead of a server message.
                Toast.makeText(getActivity(), "提醒发货失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
