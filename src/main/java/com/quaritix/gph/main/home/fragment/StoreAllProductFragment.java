/*
 * Shows one store's products, fetched from a product-search endpoint, with sort labels, a
 * list/grid toggle and floating buttons. onCreateView inflates the layout once, and initUI then
 * binds the views, reads the store id and phone number, and requests the default ordering. A
 * successful response is kept in searchProductBean, and initView builds a fresh RecyclerView setup
 * around a DelegateAdapter from it. Sort clicks call initData again with other orderBy/ascOrDesc
 * values. The toggle only flips layoutMode and calls init, which rebuilds the adapters from the
 * stored response without a new request.
 */
package com.quaritix.gph.main.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.main.home.activity.ShopPayActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.SearchProductBean;
import com.quaritix.gph.utils.GPHDataBindHelper;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

public class StoreAllProductFragment extends Fragment implements View.OnClickListener {
    //根据关键字搜索商品
    private Gson gson=new Gson();
    /**
     * Last response whose code was 0; stays null until the first one arrives, and the layout
     * toggle redraws from it instead of fetching again.
     */
    private SearchProductBean searchProductBean;
    private DelegateAdapter delegateAdapter;
    /**
     * Created only in initView, so it is null until a successful response; onClick relies on that
     * to ignore the toggle before data exists.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Distinct view-type ids handed to each BaseDelegateAdapter so the shared RecyclerView never
     * recycles a holder of one layout into another.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 0;
    private int PRODUCT_VIEW_TYPE = 1;
    private int CATE_HOT_VIEW_TYPE = 2;
    /**
     * Only written by the sort clicks; initData builds its parameters from literals, not from this
     * field.
     */
    private int sortMode; //1 综合，2销量 ,3价格（降序） 4价格（升序）

    /**
     * initData takes its own page and limit arguments, which shadow these fields, so the request
     * sends the values passed in (1 and 100 at every call site).
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Replaced by a new instance on every initData call.
     */
    private RequestParams requestParams;

    /**
     * Default price icon with bounds set; the ascending and descending icons use locals in
     * onClick, so this one stays available to restore.
     */
    private Drawable drawable;
    private float density;
    /**
     * Set in onAttach by casting the host context; used to place the phone call.
     */
    private StoreHomePageActivity storeHomePageActivity;
    private String martId;
    private String phoneNo;
    /**
     * Kept after the first inflate so later onCreateView calls return the same view and initUI,
     * with its request, runs only once.
     */
    private View view;
    @BindView(R.id.fab1_allproduct)
    ImageView ivFab1;
    @BindView(R.id.fab2_allproduct)
    ImageView ivFab2;
    @BindView(R.id.fab1_home_pay)
    ImageView fab1_home_pay;
    @BindView(R.id.fab2_phone)
    ImageView fab2_phone;
    //商品的展示方式，0：列表展示，1：网格展示
    private int layoutMode;
    @BindView(R.id.iv_search_check_store)
    ImageView ivChoice;
    @BindView(R.id.tv_average_store)
    TextView tv_average;
    @BindView(R.id.tv_sold_store)
    TextView tv_sold;
    @BindView(R.id.tv_money_store)
    TextView tv_money;
    @BindView(R.id.recycle_search_store)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_store)
    SmartRefreshLayout mRefreshLayout;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view = inflater.inflate(R.layout.store_allproduct, container, false);
            initUI();
        }
        return view;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a StoreHomePageActivity; any other context makes this cast throw
        // ClassCastException.
        storeHomePageActivity = (StoreHomePageActivity) context;

    }
        /**
         * ButterKnife must bind first because every step after it touches bound views. getBundle
         * must run before initData because the request carries martId.
         */
        private void initUI() {
        ButterKnife.bind(this,view);
        drawable = getResources().getDrawable(R.mipmap.list_btn_price);
        // setCompoundDrawables draws using the drawable's own bounds, so without this the icon
        // would have zero size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()); //设置边界
        tv_money.setCompoundDrawables(null,null,drawable,null);//分别设置左上右下
        getBundle();
        // Empty orderBy and ascOrDesc with page 1 and limit 100 give the same request as a later
        // click on the combined-sort label.
        initData("", 1, 100, "");//综合
        initListener();
            initRefreshLayout();
    }

    /**
     * Load-more ends its indicator at once and requests no further page, since the first request
     * already asks for up to 100 items.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }
        });
    }

private void getBundle() {
       // Requires the host activity's intent to carry extras; a missing "admartId" leaves martId
       // null, which initData then concatenates as the text "null".
       martId = getActivity().getIntent().getExtras().getString("admartId");
    // The "" default keeps toString from failing when no number has been stored.
    phoneNo= SharedPreferencesUtils.getParam(getActivity(),"phoneNo","").toString();
}
    /**
     * Sends a GET with paging, store id and sort parameters. A body that parses to code 0 replaces
     * searchProductBean and rebuilds the whole list. Any other code shows the server's msg as a
     * toast. An empty body, unparsable JSON or a failed request leaves the current list untouched.
     */
    private void initData(final String orderBy, final int page,int limit,String ascOrDesc) {
            requestParams=new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("martId", ""+martId);
        requestParams.put("orderBy", orderBy);
        requestParams.put("ascOrDesc",ascOrDesc);
        HttpUtil.get("https://admin.shop.example/api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The response can arrive after the fragment has detached; getActivity is then
                // null, and the views and toasts below need it.
                if (getActivity() == null) {
                    return;
                }
                if (!content.isEmpty()){
                    SearchProductBean bean;
                    try {
                        // A malformed body becomes null here instead of throwing inside the
                        // callback, so nothing is shown.
                        bean=gson.fromJson(content,SearchProductBean.class);
                    } catch (JsonParseException e) {
                        bean=null;
                    }
                    if (bean!=null&&bean.getCode()==0){
                        searchProductBean=bean;
                        initView(searchProductBean);
                    }else if (bean!=null){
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

    private void initListener() {
        ivChoice.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        ivFab1.setOnClickListener(this);
        ivFab2.setOnClickListener(this);
        fab1_home_pay.setOnClickListener(this);
        fab2_phone.setOnClickListener(this);
    }

    /**
     * Each call creates a new layout manager, view pool and DelegateAdapter, dropping whatever the
     * previous response showed. The true flag makes DelegateAdapter use the sub-adapters' own view
     * types, which is why each one gets its own type constant. The goods list must be non-null,
     * because its size is read directly.
     */
    private void initView(SearchProductBean searchProductBean) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(PRODUCT_NULL_VIEW_TYPE, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        if (searchProductBean.getData().getGood().size()!=0){
            // layoutMode 1 selects the two-column grid (init with false); any other value selects
            // the large one-per-row list.
            if (layoutMode==1){
                init(false,searchProductBean);
            }else{
                init(true,searchProductBean);
            }
        }else{
            // No goods: a single-item linear adapter whose binding paints the RecyclerView white
            // and sets the not-found message.
            BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                    R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                }
            };
            mAdapters.add(nullAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }


    /**
     * false builds a two-column grid and true builds a one-per-row list of large items. Both clear
     * mAdapters and call setAdapters on the existing DelegateAdapter, so a toggle swaps content
     * without a new manager. Each branch checks for an empty result again because onClick calls
     * this directly with the stored response.
     */
    private void init(boolean ifShowImage, final SearchProductBean searchProductBean) {
        if (!ifShowImage) {
            mAdapters.clear();
            //数据为空
            if (searchProductBean.getData().getGood().size() == 0) {
                BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(nullAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // Two columns with 10 px side margins, no gaps and a grey background. With
                // auto-expand off, an odd last item keeps a single cell's width; 5 goods give 3
                // rows with the last one half filled.
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMargin(10, 0, 10, 0);
                gridLayoutHelper.setPadding(0, 0, 0, 0);
                gridLayoutHelper.setVGap(0);
                gridLayoutHelper.setHGap(0);
                gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
                gridLayoutHelper.setAutoExpand(false);

                // The item count equals the number of goods, and this is the only adapter, so
                // position indexes the goods list directly.
                BaseDelegateAdapter gridAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper,
                        R.layout.vlayout_grid_product, searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Reads from the response passed into init, captured as final, not from
                        // the field.
                        SearchProductBean.Data.Good good = searchProductBean.getData().getGood().get(position);

                        GPHDataBindHelper.INSTANCE.bindGridSearchItem(getActivity(), good, holder);
                    }
                };
                mAdapters.add(gridAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        } else {
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size() == 0) {
                BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(nullAdapter);
                delegateAdapter.setAdapters(mAdapters);
            } else {
                // Linear helper: each good gets its own full-width row.
                BaseDelegateAdapter hotAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot_search, searchProductBean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        SearchProductBean.Data.Good good = searchProductBean.getData().getGood().get(position);

                        GPHDataBindHelper.INSTANCE.bindNormalItemLarge(getActivity(), good, holder);

                    }
                };
                mAdapters.add(hotAdapter);
                delegateAdapter.setAdapters(mAdapters);
            }
        }

    }

    /**
     * Routes every click registered in initListener by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_check_store:
                // Nothing to lay out again before a response has built the list.
                if (mAdapters == null) {
                    break;
                }
                //切换商品显示模式
                if (layoutMode==0){
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false,searchProductBean);

                }else if (layoutMode==1){
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    layoutMode = 0;
                    init(true,searchProductBean);
                }else{
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false,searchProductBean);
                }

                break;
            case R.id.fab1_allproduct:
                // Back-to-top button; it only scrolls, with no reload.
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.fab1_home_pay:
                // An empty stored token shows a log-in-first toast and returns before anything
                // opens; otherwise the pay screen opens with this store's id.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                    return ;
                }
                startActivity(new Intent(getContext(), ShopPayActivity.class)
                        .putExtra("martId",martId));
                break;
            case R.id.fab2_allproduct:
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                    return ;
                }
                // Same token check as the pay button, then opens chat with the store id as
                // "martId".
                startActivity(new Intent(getActivity(), IMChatActivity.class)
                        .putExtra("martId",martId));
                break;
            case R.id.fab2_phone:
                if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    ToastUtil.toastShortMessage("请先登录");
                    return ;
                }
                // The call itself is left to the host activity.
                storeHomePageActivity.callPhone();
                break;
            case R.id.tv_average_store:
                //综合排序
                sortMode=1;
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#999999"));
                tv_money.setTextColor(Color.parseColor("#999999"));
                //背景图修改为原始
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);//分别设置左上右下
                initData("", 1, 100, "");//综合
                break;
            case R.id.tv_sold_store:
                //销量排序
                sortMode=2;
                tv_average.setTextColor(Color.parseColor("#999999"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#999999"));
                // The request is asynchronous, so resetting the icon after sending it changes
                // nothing on screen.
                initData("sale",1,100,"desc");//销量
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);//分别设置左上右下
                break;
            case R.id.tv_money_store:
                //价格排序，升降序切换
                 if (tv_money.isSelected()==true){
                     sortMode=3;
                     tv_average.setTextColor(Color.parseColor("#999999"));
                     tv_sold.setTextColor(Color.parseColor("#999999"));
                     tv_money.setTextColor(Color.parseColor("#ed5242"));
                     initData("price",1,100,"desc");//价格降序
                     Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_descending);
                     drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                     tv_money.setCompoundDrawables(null, null, drawable, null);
                     tv_money.setSelected(false);
                 }else{
                     sortMode=4;
                     tv_average.setTextColor(Color.parseColor("#999999"));
                     tv_sold.setTextColor(Color.parseColor("#999999"));
                     tv_money.setTextColor(Color.parseColor("#ed5242"));
                     initData("price",1,100,"asc");//价格升序
                     Drawable drawable = getResources().getDrawable(R.mipmap.list_btn_price_up);
                     drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                     tv_money.setCompoundDrawables(null, null, drawable, null);
                     tv_money.setSelected(true);
                 }

                break;

        }

    }
    /**
     * Converts dp to pixels with the system display density, rounding by adding 0.5 before
     * truncating: 10 dp at density 3 gives 30.5, stored as 30. It also caches the density in the
     * field.
     */
    private int dip2px(float dpValue) {
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        return (int) (dpValue * density + 0.5f);
    }


    //拨打电话
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 198;

    /**
     * ACTION_CALL dials at once, so it only succeeds once the CALL_PHONE permission is granted;
     * phoneNo comes from preferences and may be empty.
     */
    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNo);
        intent.setData(data);
        startActivity(intent);
    }



    //处理权限回调方法
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults, as when the request is interrupted, falls into the denial toast
        // just like a refusal.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//                用户同意，拨打电话
                CallPhone();
            } else {
//                用户拒绝，提示授权失败
                Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // view is null before the first onCreateView, so only a visible, already created fragment
        // writes "1" under "storePosition".
        if (view!=null){
            if (isVisibleToUser){
                SharedPreferencesUtils.setParam(getActivity(), "storePosition","1");

            }
        }

    }


}
