/*
 * Shows a scrolling list of discounted goods fetched from a shop API, with one row per item
 * returned. onCreate binds the views and starts the request. When the response parses with code 0,
 * initViews builds one single-row sub-adapter for each data entry and installs them all in a
 * DelegateAdapter on the RecyclerView. Each row shows the item's image, name, remaining stock,
 * current price and struck-through original price, plus a progress bar built from the surplus
 * fraction. Tapping a row opens ProductDetailNewActivity with that item's id.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.TodayIndulCateBean;
import com.quaritix.gph.model.TodayIndulListBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class TodayIndulgenceActivity extends BaseActivity {

    @BindView(R.id.iv_back_home_today)
    ImageView ivBack;
    @BindView(R.id.ry_home_today)
    RecyclerView mRecyclerView;
    @BindView(R.id.tablayout_today)
    TabLayout tabLayout;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Every row uses this same view type, so all rows share the recycled-view pool limit set in
     * initViews.
     */
    private int HOME_TODAY_VIEW_TYPE = 0;
    private Gson gson = new Gson();
    private TodayIndulCateBean todayIndulCateBean;
    private RequestParams requestParams;
    private ArrayList<String> content1;
    /**
     * Set by dip2px on every call, not cached.
     */
    private float density;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_indulgence);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        // The list fills in only later, when the request's callback calls initViews; until then
        // the RecyclerView has no adapter.
        initData();
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }


    private void initData() {
        requestParams = new RequestParams();
        // Query parameters sent with the GET: the first page, a limit of 100 entries and a
        // category id.
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        requestParams.put("categoryId", "");

        HttpUtil.get("https://admin.shop.example/shop-api/activity/getCategorys", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Logs the raw response body before it is parsed.
                Log.e("GETACTIVITYCATEGORYS",content);
                // Rows are built only when the body parses to a bean with code 0; otherwise the list
                // stays empty.
                TodayIndulListBean todayIndulListBean = gson.fromJson(content, TodayIndulListBean.class);
                if (todayIndulListBean != null && todayIndulListBean.getCode()==0){
                    initViews(todayIndulListBean);
                }
            }
        });
    }

    private void initViews(TodayIndulListBean todayIndulListBean) {
        // A new list and a new layout manager, pool and adapter are made on each call, so a
        // repeated call replaces the rows instead of appending to them.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // At most 10 detached holders of view type 0 are kept in the new pool for reuse.
        viewPool.setMaxRecycledViews(HOME_TODAY_VIEW_TYPE, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // One sub-adapter with an item count of 1 is made per data entry, so row i always shows
        // entry i; with an empty data list no rows are added.
        for (int i = 0; i < todayIndulListBean.getData().size(); i++) {
            // A final copy of the loop index is captured, so each row's bind code and click
            // handler read its own entry.
            final int finalI = i;
            BaseDelegateAdapter payAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                    R.layout.vlayout_home_today, 1, HOME_TODAY_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    ZzHorizontalProgressBar zzHorizontalProgressBar = holder.getView(R.id.pb_home_today);
                    // The surplus fraction is scaled to a percentage and truncated: 0.357 gives
                    // 35.7, which becomes 35 on the bar whose maximum is 100.
                    zzHorizontalProgressBar.setProgress(new Double(todayIndulListBean.getData().get(finalI).getSurplusGood() * 100.0).intValue());//设置进度
                    zzHorizontalProgressBar.setPadding(0);//设置内边距
                    zzHorizontalProgressBar.setMax(100);//设置最大值
                    holder.setText(R.id.tv_home_remain,"仅剩 "+todayIndulListBean.getData().get(finalI).getStocks()+" 件");
                    holder.setText(R.id.tv_home_name, todayIndulListBean.getData().get(finalI).getGoodName());
                    // The 10 dp corner radius is converted to pixels through dip2px before the
                    // image is loaded with rounded corners.
                    RoundCornersTransformation transformation = new RoundCornersTransformation(TodayIndulgenceActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                    GlideHelper.INSTANCE.glide(getApplicationContext(), (ImageView) holder.getView(R.id.iv_home_today), todayIndulListBean.getData().get(finalI).getPicImg(),transformation);
                    // The current price is shown as formatted by DoubleUtils; the original price
                    // below adds a currency sign and a strike-through.
                    holder.setText(R.id.tv_home_price,DoubleUtils.D2String(todayIndulListBean.getData().get(finalI).getRealPrice()));
                    TextView oldPrice = holder.getView(R.id.tv_home_oldprice);
                    oldPrice.setText("¥"+DoubleUtils.D2String(todayIndulListBean.getData().get(finalI).getMinPrice()));
                    // OR-ing the strike-through flag into the existing paint flags keeps the flags
                    // already set.
                    oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(TodayIndulgenceActivity.this, ProductDetailNewActivity.class);
                        // The good id is concatenated with an empty string so the extra is passed
                        // as a String.
                        intent.putExtra("goodId",""+ todayIndulListBean.getData().get(finalI).getGoodId());
                        startActivity(intent);
                    });
                }
            };
            mAdapters.add(payAdapter);
        }
        // All row adapters are installed together, once the loop has built them.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * 根据手机的分辨率从 dp的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }
}
