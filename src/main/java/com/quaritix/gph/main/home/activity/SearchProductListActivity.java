/*
 * Shows the results of a product search, run either by category or by keyword, and lets the user
 * re-sort them and switch between a list and a two-column grid. onCreate reads the launching
 * intent's extras into fields, fills the search bar and sends the first request. initData builds a
 * GET from the search type, paging and sort options, and on a success code hands the parsed
 * response to initView. initView rebuilds the RecyclerView around a DelegateAdapter, and init
 * fills mAdapters with a single delegate chosen by layoutMode and by whether any goods came back.
 * onClick ties the sort tabs back to initData and the layout toggle back to init, both reading the
 * shared searchProductBean field.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.SearchProductBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索商品列表  分类 + 关键字
 */
public class SearchProductListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Layout toggle button; onClick swaps its icon each time layoutMode changes.
     */
    @BindView(R.id.iv_search_check)
    ImageView ivChoice;

    /**
     * Price sort tab, bound by numeric resource ID. It carries an arrow drawable on its right, and
     * its selected state records the last price direction requested: unselected means the next tap
     * asks for ascending, selected means the next tap asks for descending.
     */
    @BindView(2131298880)
    TextView tv_money;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;
    @BindView(2131296997)
    RelativeLayout ivBack;

    /**
     * Read by initView on every fresh response, so the chosen list or grid mode survives a
     * re-sort; 0 gives init(true), 1 gives init(false).
     */
    private int layoutMode;//0为列表，1为网格
    @BindView(R.id.tv_sold)
    TextView tv_sold;
    @BindView(R.id.tv_average)
    TextView tv_average;
    @BindView(2131297753)
    SmartRefreshLayout mRefreshLayout;


    // 视图
    @BindView(R.id.recycle_search)
    RecyclerView mRecyclerView;

    // 适配器
    private DelegateAdapter delegateAdapter;
    /**
     * Stays null until the first successful response reaches initView; onClick relies on that null
     * to ignore the layout toggle before any data exists.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    /**
     * View type ids handed to BaseDelegateAdapter; only PRODUCT_VIEW_TYPE gets a cap in the
     * recycled-view pool.
     */
    private int PRODUCT_VIEW_TYPE = 0;
    private int CATE_HOT_VIEW_TYPE = 1;
    private int page = 1;
    private int limit = 10;

    //数据源
    private SearchProductBean searchProductBean;
    /**
     * One Gson instance is reused to parse every response body.
     */
    private Gson gson = new Gson();
    /**
     * Replaced with a new object on every initData call.
     */
    private RequestParams requestParams;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    /**
     * Set from the intent extras: 1 sends categoryId, 2 sends the search bar text, and any other
     * value sends neither.
     */
    private int searchType ;
    private String search;
    private int categoryId;
    private String categoryName;
    /**
     * Neutral price icon kept so the sales and overall tabs can put it back on tv_money after a
     * price sort swapped in an arrow.
     */
    private Drawable drawable;
    /**
     * Overwritten on each dip2px call with the system display density.
     */
    private float density;
    /**
     * View type of the single row shown when a search returns no goods.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_list);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before anything below, since getBundle, the drawable setup and initListener all
        // touch bound views.
        ButterKnife.bind(this);
        // Kept in the drawable field so later tab clicks can restore it.
        Drawable drawable =getResources().getDrawable(R.mipmap.list_btn_price);
         this.drawable=drawable;
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the icon to the right of the price text; setCompoundDrawables uses bounds already
        // set rather than the intrinsic size.
        tv_money.setCompoundDrawables(null,null,drawable,null);
        // Must run before initData, which reads searchType, categoryId and the search bar text
        // that getBundle and searchKeyOrCategory fill in.
        getBundle();
        // First load: no orderBy, page 1, up to 100 goods, ascending.
        initData("" ,1,100,"asc");
        initListener();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initRefreshLayout();
    }

    /**
     * Load-more is acknowledged at once without fetching, and refresh has an empty callback, so
     * everything shown comes from one request of up to 100 goods.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }


    /**
     * 页面传参 来的不同类型数据
     */
    private void getBundle() {
        // The activity must be started with extras; getExtras returns null otherwise and the next
        // line would throw.
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, a value that matches neither branch in initData.
        searchType=extras.getInt("searchType");
        search=extras.getString("search");
        categoryId=extras.getInt("categoryId");
        categoryName=extras.getString("categoryName");
        searchKeyOrCategory();
    }

    /**
     * A non-null keyword is shown as is, and the delete icon is hidden only when it is empty. With
     * no keyword, the category name is shown and the delete icon is always hidden; that text is
     * never sent, because a category search sends categoryId instead.
     */
    private void searchKeyOrCategory(){
      if (search!=null){
          etSearchReady.setText(search);
          if (search.equals("")){
              ivDelete.setVisibility(View.GONE);
          }
      }else {
          etSearchReady.setText(categoryName);
          ivDelete.setVisibility(View.GONE);
      }
    }
    /**
     * @param page 页数   每次搜索从第一页开始
     */
    private void initData(String orderBy , int page,int limit,String ascOrDesc) {
        // Each call starts from a fresh RequestParams, so no key from an earlier sort or search
        // carries over into this request.
        requestParams=new RequestParams();
        requestParams.remove("categoryId" );
        requestParams.remove("search" );
        requestParams.remove("channelId" );
        requestParams.remove("superFree");
        // For a keyword search the value sent is whatever the search bar shows, which
        // searchKeyOrCategory set from the extras.
        if (searchType==1){
            requestParams.put("categoryId" ,categoryId+"" );
        }else if (searchType==2){
            requestParams.remove("categoryId" );
            requestParams.put("search" ,"" +etSearchReady.getText().toString());
        }
        // All values go out as strings; for example initData("price", 1, 100, "desc") sends
        // page=1, limit=100, orderBy=price, ascOrDesc=desc.
        requestParams.put("page" , ""+page);
        requestParams.put("limit" , ""+limit);
        requestParams.put("orderBy" , orderBy);
        requestParams.put("ascOrDesc" , ascOrDesc);
        HttpUtil.get("https://admin.shop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETGOODSEARCH",content);
                // An empty body is ignored silently: no toast and no change to the list.
                if (!content.isEmpty()) {
                    searchProductBean = gson.fromJson(content, SearchProductBean.class);
                    // Code 0 counts as success; any other code shows the server's msg text and
                    // leaves the current list in place.
                    if (searchProductBean != null && searchProductBean.getCode() == 0) {
                        initView(searchProductBean);
                    } else {
                        Toast.makeText(SearchProductListActivity.this , searchProductBean.getMsg() ,Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On a network failure the list also stays as it was and only a toast appears.
                Toast.makeText(SearchProductListActivity.this , "网络异常，请稍后重试" ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * All seven views share the one onClick switch.
     */
    private void initListener() {
        ivChoice.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tv_average.setOnClickListener(this);
        tv_sold.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    /**
     * Runs for every successful response and rebuilds the layout manager, view pool,
     * DelegateAdapter and a new mAdapters list, so the previous adapter is discarded rather than
     * updated.
     */
    private void initView(SearchProductBean searchProductBean) {
        // 页面对象初始化
        mAdapters = new LinkedList<>();
        // 创建VirtualLayoutManager对象
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);

        // A pool private to this RecyclerView; grid product rows may keep up to 10 spare holders.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // 绑定视图池到控件View中
        mRecyclerView.setRecycledViewPool(viewPool);
        // 设置缓存数
        viewPool.setMaxRecycledViews(PRODUCT_VIEW_TYPE, 10);
        // 设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Non-empty results go through init in the current layoutMode (1 gives the grid, anything
        // else the list); an empty result adds the "nothing found" row directly.
        if (searchProductBean.getData().getGood().size()!=0){
            if (layoutMode == 1) {
                init(false,searchProductBean);
            } else {
                init(true,searchProductBean);
            }
        }else {
            // One-row delegate for empty results; binding it also turns the RecyclerView
            // background white.
            BaseDelegateAdapter productNullAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(),
                    R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    helper.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                }
            };

            mAdapters.add(productNullAdapter);
            // 设置适配器
            delegateAdapter.setAdapters(mAdapters);
        }

    }

    /**
     * Builds the one delegate for the current results: a two-column grid when isLinear is false, a
     * single-column list when true. Each branch clears mAdapters first, so exactly one delegate is
     * present before setAdapters. It checks for empty goods itself because onClick can call it
     * directly with an earlier response.
     */
    private void init(boolean isLinear,SearchProductBean searchProductBean) {

        if (!isLinear) {
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size()==0){
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        helper.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(cateHotAdapter);
                // 设置适配器
                delegateAdapter.setAdapters(mAdapters);
            }else {
                // 商品
                GridLayoutHelper productHelper = new GridLayoutHelper(2);
                productHelper.setMargin(10, 0, 10, 0);
                productHelper.setPadding(0, 0, 0, 0);
                productHelper.setVGap(0); // 控制子元素之间的垂直间距
                productHelper.setHGap(0); // 控制子元素之间的水平间距
                productHelper.setBgColor(Color.parseColor("#f4f4f4"));
                productHelper.setAutoExpand(false);

                // The item count equals the number of goods, so position indexes straight into the
                // goods list.
                BaseDelegateAdapter productAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, productHelper,
                        R.layout.vlayout_grid_product, searchProductBean.getData().getGood().size(), PRODUCT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        // Rounds only the top corners by 10 dp; on a density of 3.0 dip2px(10)
                        // gives (int)(30 + 0.5) = 30 px.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getBaseContext(),
                                dip2px(10), RoundCornersTransformation.CornerType.TOP);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://")
                                    || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                GlideHelper.INSTANCE.glide(getBaseContext(),
                                        (ImageView) helper.getView(R.id.iv_pro_detail),
                                        searchProductBean.getData().getGood().get(position).getPicImg(), transformation);
                            } else {
                                GlideHelper.INSTANCE.glide(getBaseContext(), (ImageView) helper.getView(R.id.iv_pro_detail),
                                        R.mipmap.img_placeholder, transformation);
                            }
                        } else {
                            GlideHelper.INSTANCE.glide(getBaseContext(), (ImageView) helper.getView(R.id.iv_pro_detail),
                                    R.mipmap.img_placeholder, transformation);
                        }
                        // The listener is reset on each bind so a recycled holder opens the
                        // product at its current position, passing that good's id to the detail
                        // screen.
                        helper.getView(R.id.ll_menu_home_product).setOnClickListener(v->{
                            Intent intent = new Intent(SearchProductListActivity.this, ProductDetailNewActivity.class);
                            intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                            startActivity(intent);
                        });
                        // The minimum price is formatted by DoubleUtils.D2String and prefixed with
                        // a currency sign.
                        helper.setText(R.id.tv_price, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));

                        // Both branches set visibility so a recycled holder never keeps the
                        // previous item's badge; only the value 1 shows it.
                        if (searchProductBean.getData().getGood().get(position).getIsFree() == 1) {
                            helper.getView(R.id.iv_product_isfree).setVisibility(View.VISIBLE);

                        } else {
                            helper.getView(R.id.iv_product_isfree).setVisibility(View.GONE);

                        }

                        if (searchProductBean.getData().getGood().get(position).getIsNew() == 1) {
                            helper.getView(R.id.iv_product_isnew).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.iv_product_isnew).setVisibility(View.GONE);
                        }
                        // 自营商品显示标识
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            helper.getView(R.id.ziying).setVisibility(View.VISIBLE);
                            // A three-character prefix is put before the name and coloured
                            // transparent over indices 0 to 3. It takes up space in the title but
                            // stays invisible, while the ziying view is made visible.
                            SpannableStringBuilder ssb2 = new SpannableStringBuilder("\u7f29\u8fdbA" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ssb2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 0 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_menu_title_pro, ssb2);
                        } else {
                            helper.getView(R.id.ziying).setVisibility(View.GONE);
                            helper.setText(R.id.tv_menu_title_pro, searchProductBean.getData().getGood().get(position).getGoodName());
                        }
                        Log.e("lineeees",((TextView) helper.getView(R.id.tv_menu_title_pro)).getLineCount()+"");

                        // Sales volume is shown after a fixed label; the city is set as returned.
                        helper.setText(R.id.tv_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                        helper.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());

                    }
                };
                mAdapters.add(productAdapter);

                // 设置适配器
                delegateAdapter.setAdapters(mAdapters);
            }

        } else {

            // List mode; like the grid branch, it clears mAdapters and handles the empty case
            // itself.
            mAdapters.clear();
            if (searchProductBean.getData().getGood().size()==0){
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
                        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                        helper.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的宝贝");
                    }
                };
                mAdapters.add(cateHotAdapter);
                // 设置适配器
                delegateAdapter.setAdapters(mAdapters);
            }else {
                // List rows use their own layout and CATE_HOT_VIEW_TYPE, round all four corners,
                // and load images with the application context rather than the base context.
                BaseDelegateAdapter cateHotAdapter = new BaseDelegateAdapter(SearchProductListActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_cate_hot_search, searchProductBean.getData().getGood().size(), CATE_HOT_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
                        super.onBindViewHolder(helper, position);
                        RoundCornersTransformation transformation = new RoundCornersTransformation(getApplicationContext(),
                                dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        if (searchProductBean.getData().getGood().get(position).getPicImg() != null) {
                            if (searchProductBean.getData().getGood().get(position).getPicImg().contains("http://")
                                    || searchProductBean.getData().getGood().get(position).getPicImg().contains("https://")) {
                                GlideHelper.INSTANCE.glide(getApplicationContext(),
                                        (ImageView) helper.getView(R.id.iv_cate_hot),
                                        searchProductBean.getData().getGood().get(position).getPicImg(), transformation);
                            } else {
                                GlideHelper.INSTANCE.glide(getApplicationContext(),
                                        (ImageView) helper.getView(R.id.iv_cate_hot),
                                        R.mipmap.img_placeholder, transformation);
                            }
                        } else {
                            GlideHelper.INSTANCE.glide(getApplicationContext(),
                                    (ImageView) helper.getView(R.id.iv_cate_hot),
                                    R.mipmap.img_placeholder, transformation);
                        }
                        // Re-set on every bind for the same reason as in the grid: the captured
                        // position must match the good now shown.
                        helper.getView(R.id.rl_cate_hot_pro).setOnClickListener(v->{
                            Intent intent = new Intent(SearchProductListActivity.this, ProductDetailNewActivity.class);
                            intent.putExtra("goodId", searchProductBean.getData().getGood().get(position).getGoodId());
                            startActivity(intent);
                        });

                        helper.setText(R.id.tv_search_money, "¥ " + DoubleUtils.D2String(searchProductBean.getData().getGood().get(position).getMinPrice()));

                        if (searchProductBean.getData().getGood().get(position).getIsFree() == 1) {
                            helper.getView(R.id.iv_product_isfree).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.iv_product_isfree).setVisibility(View.GONE);
                        }

                        if (searchProductBean.getData().getGood().get(position).getIsNew() == 1) {
                            helper.getView(R.id.iv_product_isnew).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.iv_product_isnew).setVisibility(View.GONE);
                        }
                        // 自营商品显示标识
                        if (searchProductBean.getData().getGood().get(position).getSelf() == 1) {
                            // This view, looked up by numeric resource ID, is shown for self-run
                            // goods and hidden otherwise, together with the same transparent
                            // three-character title prefix used in the grid.
                            helper.getView(2131296927).setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb2 = new SpannableStringBuilder("\u7f29\u8fdbA" + searchProductBean.getData().getGood().get(position).getGoodName());
                            ssb2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 0 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.tv_cate_hot_detail, ssb2);
                        } else {
                            helper.getView(2131296927).setVisibility(View.GONE);
                            helper.setText(R.id.tv_cate_hot_detail, searchProductBean.getData().getGood().get(position).getGoodName());
                        }

                        helper.setText(R.id.tv_sellcity, searchProductBean.getData().getGood().get(position).getCity());
                        // Both text fields are set on every bind so recycled rows never show stale
                        // values.
                        helper.setText(R.id.tv_search_sellno, "销量:" + searchProductBean.getData().getGood().get(position).getSalesVolume());
                    }
                };
                mAdapters.add(cateHotAdapter);
                // 设置适配器
                delegateAdapter.setAdapters(mAdapters);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; the layout toggle and sort tabs reuse the
        // shared searchProductBean or issue a new request.
        switch (v.getId()) {
            //关键字   分类
            case R.id.iv_back:
                finish();
                break;
            // Clearing goes back to the search entry screen with an empty keyword and closes this
            // one.
            case R.id.iv_delete_search:
                Intent intent = new Intent(SearchProductListActivity.this, SearchProductActivity.class);
                intent.putExtra("search" , "");
                startActivity(intent);
                finish();
                break;
            case R.id.edit_search_ready:
                // The current search bar text is sent back so the user can edit it; this screen
                // then closes.
                Intent intent1 = new Intent(SearchProductListActivity.this, SearchProductActivity.class);
                intent1.putExtra("search" , etSearchReady.getText());
                startActivity(intent1);
                finish();
                break;
            //切换行列
            case R.id.iv_search_check:
                // The toggle does nothing before the first successful response, or when the last
                // parsed response had a non-zero code.
                if (mAdapters == null || searchProductBean == null || searchProductBean.getCode() != 0) {
                    break;
                }
                // Cycles 0 to grid and 1 to list, and any other value falls back to grid; only the
                // existing response is re-rendered, with no new request.
                if (layoutMode == 0) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false,searchProductBean);
                } else if (layoutMode == 1) {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_across);
                    layoutMode = 0;
                    init(true,searchProductBean);
                } else {
                    ivChoice.setImageResource(R.mipmap.nav_btn_table_vertical);
                    layoutMode = 1;
                    init(false,searchProductBean);
                }
                break;
            //综合
            case R.id.tv_average:
                // Overall tab: it is highlighted, the others are greyed, the neutral price icon is
                // restored, and goods are reloaded with no order field and no direction.
                // tv_money's selected state is left as is, so the next price tap continues from
                // the last direction.
                tv_average.setTextColor(Color.parseColor("#ed5242"));
                tv_sold.setTextColor(Color.parseColor("#454545"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);
                initData("" ,1,100,"");
                break;
            //价格
            case R.id.tv_money:
                // Selected means ascending was requested last, so this tap asks for descending and
                // clears the flag. The else branch asks for ascending and sets it, which makes the
                // first price tap ascending.
                if (tv_money.isSelected()) {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    initData("price" ,1,100,"desc");
                    // A local drawable that shadows the field, so the stored neutral icon is left
                    // untouched.
                    Drawable drawable =getResources().getDrawable(R.mipmap.list_btn_price_descending);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_money.setCompoundDrawables(null,null,drawable,null);
                    tv_money.setSelected(false);
                } else {
                    tv_average.setTextColor(Color.parseColor("#454545"));
                    tv_sold.setTextColor(Color.parseColor("#454545"));
                    tv_money.setTextColor(Color.parseColor("#ed5242"));
                    // The request goes out before the icon changes; the arrow appears immediately,
                    // while the list updates only when the response arrives.
                    initData("price" ,1,100,"asc");
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.list_btn_price_up);
                    // 这一步必须要做,否则不会显示.
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_money.setCompoundDrawables(null, null, drawable1, null);
                    tv_money.setSelected(true);
                }
                break;
            //销量
            case R.id.tv_sold:
                // Sales tab: it is highlighted, the price tab's neutral icon is restored, and
                // goods are reloaded by "sale", descending.
                tv_average.setTextColor(Color.parseColor("#454545"));
                tv_sold.setTextColor(Color.parseColor("#ed5242"));
                tv_money.setTextColor(Color.parseColor("#454545"));
                initData("sale" ,1,100,"desc");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_money.setCompoundDrawables(null,null,drawable,null);
                break;
        }
    }

    /**
     * 像素集换算
     */
    private int dip2px(float dpValue) {
        // Uses the system display metrics, not this activity's resources. Adding 0.5 before the
        // int cast rounds to the nearest pixel instead of truncating, for example 2.7 dp at
        // density 1.0 gives 3.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 友盟Activity生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired analytics calls so the library sees this screen's start and end; each must follow
        // the matching super call.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
