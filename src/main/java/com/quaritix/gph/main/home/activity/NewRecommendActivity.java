/*
 * Loads a list of new goods and shows each one as a card in a vlayout RecyclerView. onCreate binds
 * the views and calls initData, which sends a GET with page 1, limit 100 and an empty categoryId.
 * A reply with code 0 is passed to initViews. initViews builds the layout manager, a recycled-view
 * pool and a DelegateAdapter, then adds one single-item sub-adapter per good. Each card binds that
 * good's name, image, price and city, and opens ProductDetailNewActivity when tapped.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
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
import com.quaritix.gph.model.NewRecommendBean;
import com.quaritix.gph.model.TodayIndulCateBean;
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

public class NewRecommendActivity extends BaseActivity {
    @BindView(R.id.iv_back_new)
    ImageView ivBack;
    @BindView(R.id.tablayout_new)
    TabLayout tabLayout;
    @BindView(R.id.ry_home_new)
    RecyclerView mRecyclerView;
    /**
     * Every sub-adapter reports this view type, so all cards share one pool slot.
     */
    private int HOME_NEW_VIEW_TYPE = 0;
    private DelegateAdapter delegateAdapter;
    private ArrayList<String> content1;
    private VirtualLayoutManager layoutManager;
    private List<DelegateAdapter.Adapter> mAdapters;
    private float density;
    private TodayIndulCateBean todayIndulCateBean;
    private Gson gson = new Gson();
    private RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_recommend);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        initData();
        ivBack.setOnClickListener(view -> {
            finish();
        });
    }

    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        requestParams.put("categoryId", "");
        HttpUtil.get("https://admin.shopdemo.example/shopdemo-api/newDiscovery/activityimage/getNewGoods", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Log.e("GETACTIVITYNEWGOODS", responseString);
                // A null parse result, such as Gson returns for an empty body, fails the check
                // below and leaves the list unbuilt.
                NewRecommendBean newRecommendBean = gson.fromJson(responseString, NewRecommendBean.class);
                if (newRecommendBean != null && newRecommendBean.getCode() == 0) {
                    initViews(newRecommendBean);
                }
            }
        });
    }

    private void initViews(NewRecommendBean newRecommendBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();

        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置回收复用池大小，（如果一屏内相同类型的 View 个数比较多，需要设置一个较大的值，
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Up to 10 spare card holders are kept for type 0, the only type the sub-adapters use.
        recycledViewPool.setMaxRecycledViews(HOME_NEW_VIEW_TYPE, 10);
        // The true flag tells DelegateAdapter that sub-adapters keep consistent item types, so
        // cards from different sub-adapters can reuse one another's holders.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);


        if (newRecommendBean.getGoods() != null && newRecommendBean.getGoods().size() != 0) {
            for (int i = 0; i < newRecommendBean.getGoods().size(); i++) {
                // A final copy of the index is needed because the anonymous adapter and its click
                // lambda capture it.
                int finalI = i;
                // Each sub-adapter has a count of 1, so position inside onBindViewHolder is always
                // 0 and the good is picked by finalI instead. For example, 3 goods give 3
                // sub-adapters bound to goods 0, 1 and 2.
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(NewRecommendActivity.this, new LinearLayoutHelper(), R.layout.vlayout_home_new, 1, HOME_NEW_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_home_name, newRecommendBean.getGoods().get(finalI).getGoodName());
                        // A new 10 dp rounded-corner transform is built on every bind and applied
                        // to all four corners of the image.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(NewRecommendActivity.this, dip2px(10), RoundCornersTransformation.CornerType.ALL);
                        GlideHelper.INSTANCE.glide(getApplicationContext(), holder.getView(R.id.iv_home_new), newRecommendBean.getGoods().get(finalI).getPicImg(), transformation);
                        holder.setText(R.id.tv_home_price, "¥" + DoubleUtils.D2String(newRecommendBean.getGoods().get(finalI).getMinPrice()));
                        ((TextView) holder.getView(R.id.tv_home_city)).setText(newRecommendBean.getGoods().get(finalI).getCity());
                        holder.getView(R.id.iv_home_new_detail).setOnClickListener(view -> {
                            Intent intent = new Intent(NewRecommendActivity.this, ProductDetailNewActivity.class);
                            // Appending "" turns the id into the string extra named goodId.
                            intent.putExtra("goodId", newRecommendBean.getGoods().get(finalI).getGoodId() + "");
                            startActivity(intent);
                        });
                    }
                };
                mAdapters.add(baseDelegateAdapter);
            }

        }
        // With no goods, the adapter list stays empty and the RecyclerView shows nothing.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Converts dp to pixels with the system display density, rounding to the nearest pixel by
     * adding 0.5 before truncating. At density 3.0, 10 dp gives 30.5, cast to 30. At 2.625 it
     * gives 26.75, cast to 26.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
