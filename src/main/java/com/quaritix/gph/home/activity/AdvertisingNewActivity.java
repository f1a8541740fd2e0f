/*
 * Lists newly published ads. onCreate sets the layout, binds views, styles the status bar and
 * calls initData, which wires the back button and requests the first page of up to 100 entries for
 * the stored area code. A response whose parsed code is 0 goes to initViews, which builds a
 * VirtualLayoutManager-backed RecyclerView with one single-row sub-adapter per entry, all using
 * view type 0 and one shared recycled-view pool. Each row shows the entry's image, channel,
 * charging mode and ad-type tags, and can open AdvertisingNewDetailActivity with the entry's id.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.bean.AdvertisingNewBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertisingNewActivity extends AppCompatActivity {
    private Gson gson = new Gson();
    /**
     * View type given to every per-entry adapter; it matches the pool slot sized in initViews.
     */
    private int FIRST_UP_VIEW_TYPE_0 = 0;

    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private VirtualLayoutManager layoutManager;
    @BindView(R.id.recycler_view_new)
    RecyclerView mRecyclerView;
    private LayoutInflater mInflater;
    private CustomImageView customImageView;
    @BindView(R.id.iv_adver_new_back)
    RelativeLayout rlBack;
    private RequestParams requestParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_new);
        // Must precede initData, which uses rlBack and, after the response, mRecyclerView.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Kept as a field so the tag adapters built inside row binders can inflate their tag
        // views.
        mInflater = LayoutInflater.from(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        // The area code is read from shared preferences under the key "adCode".
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
        String url = "https://admin.adshop.example/ad-api/publishnew/getAll";
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body skips all handling, leaving the list without an adapter.
                if (!content.isEmpty()) {
                    AdvertisingNewBean advertisingNewBean = gson.fromJson(content, AdvertisingNewBean.class);
                    // Only code 0 builds the list; any other code shows the server's message as a
                    // toast.
                    if (advertisingNewBean.getCode() == 0) {
                        initViews(advertisingNewBean);
                    } else {
                        Toast.makeText(AdvertisingNewActivity.this, advertisingNewBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initViews(AdvertisingNewBean advertisingNewBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 spare holders of view type 0, the only type the rows use.
        viewPool.setMaxRecycledViews(0, 10);
        // With true, sub-adapters reporting the same view type share holders, so a row may receive
        // a holder last bound for another entry.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // One adapter per entry, each with item count 1 and its own LinearLayoutHelper; for 3
        // entries the list gets 3 adapters and 3 rows.
        for (int i = 0; i < advertisingNewBean.getData().size(); i++) {
            // Copied into a final local so each anonymous adapter reads its own entry when
            // binding.
            final int finalI = i;
            BaseDelegateAdapter baseAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper()
                    , R.layout.vlayout_adv_pub_new, 1, FIRST_UP_VIEW_TYPE_0) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    //商品图片
                    customImageView = holder.getView(R.id.iv_adpub);
                    // Glide loads the entry's image URL asynchronously into the row's image view.
                    Glide.with(AdvertisingNewActivity.this).load(advertisingNewBean.getData().get(finalI).getImg()).into(customImageView);
                    // The label icon is hidden for every row.
                    holder.getView(R.id.iv_label).setVisibility(View.GONE);
                    //渠道
                    holder.setText(R.id.tv_qd, advertisingNewBean.getData().get(finalI).getPromotionChannel());
                    //模式
                    holder.setText(R.id.tv_ms, advertisingNewBean.getData().get(finalI).getChargingMode());

                    //广告形式
                    if (advertisingNewBean.getData().get(finalI).getNewAdTypeValue() != null) {
                        final TagFlowLayout tagFlow_sx = holder.getView(R.id.tagFlow_sx);
                        List<String> lsSx = new ArrayList<>();
                        for (int n = 0; n < advertisingNewBean.getData().get(finalI).getNewAdTypeValue().size(); n++) {
                            lsSx.add(advertisingNewBean.getData().get(finalI).getNewAdTypeValue().get(n));
                        }
                        // The tag list is turned into an array for the TagAdapter constructor.
                        String[] sx = new String[lsSx.size()];
                        for (int n = 0; n < lsSx.size(); n++) {
                            sx[n] = lsSx.get(n);
                        }
                        // Lets every tag be selectable; with 3 ad types, up to 3 may be selected.
                        tagFlow_sx.setMaxSelectCount(advertisingNewBean.getData().get(finalI).getNewAdTypeValue().size());
                        tagFlow_sx.setAdapter(new TagAdapter<String>(sx) {
                            @Override
                            public View getView(FlowLayout parent, int position, String o) {
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                        tagFlow_sx, false);
                                tv.setText(o);
                                return tv;
                            }
                        });
                        // The detail screen receives the entry's publishNewId under the extra
                        // "adId".
                        holder.getView(R.id.rl_adv_pub_2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(AdvertisingNewActivity.this, AdvertisingNewDetailActivity.class)
                                                .putExtra("adId", advertisingNewBean.getData().get(finalI).getPublishNewId())
                                );

                            }
                        });
                    } else {
                        ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                        // Because holders are shared between rows, tags and the click listener are
                        // cleared so a reused holder keeps none from a previous entry.
                        holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                    }

                }
            };
            mAdapters.add(baseAdapter1);
        }
        // Handed over after the loop, so the list is laid out from the full set of adapters at
        // once.
        delegateAdapter.setAdapters(mAdapters);
    }
}
