/*
 * Shows a list of newly published ads for the stored area code, one row per ad. A row opens the
 * ad's detail screen when the ad has a tag list. onCreate sets up the layout, binds the views and
 * the status bar, then calls initData, which asks the server for the first page of up to 100 ads.
 * A reply with code 0 goes to initViews, which builds one single-row sub-adapter per ad and hands
 * them all to a DelegateAdapter; any other code shows the server message. The inflater field must
 * be set before rows bind, because tag views are inflated from it.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.AdvertisingNewBean;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertisingNewActivity extends BaseActivity {

    @BindView(R.id.iv_ad_new_back)
    RelativeLayout rlBack ;
    @BindView(R.id.recycler_view_new)
    RecyclerView mRecyclerView;

    private RequestParams requestParams;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private LayoutInflater mInflater;
    /**
     * Holds only the image view of the most recently bound row, since it is reassigned on every
     * bind.
     */
    private CustomImageView customImageView;
    private Gson gson = new Gson();
    /**
     * Every row reports this view type, so all rows draw from the same slot of the recycle pool.
     */
    private int FIRST_UP_VIEW_TYPE_0 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_new);
        // Binding has to follow setContentView, because the annotated views are looked up in that
        // layout.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());

        // Set before initData so it is ready when rows create their tag views.
        mInflater = LayoutInflater.from(this);

        initData();
    }

    private void initData() {

        rlBack.setOnClickListener(v -> finish());

        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        // Falls back to an empty area code when none was saved.
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this,"adCode","").toString());
        HttpUtil.get("https://admin.example/api/publishnew/getAll", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored without any message, and so is a body that parses to
                // null.
                if (! content.isEmpty()){
                    final AdvertisingNewBean advertisingNewBean = gson.fromJson(content,AdvertisingNewBean.class);
                    // Code 0 counts as success; any other code shows the server's msg text as a
                    // short toast.
                    if (advertisingNewBean != null && advertisingNewBean.getCode() == 0) {
                        initViews(advertisingNewBean);
                    }else if (advertisingNewBean != null){
                        Toast.makeText(AdvertisingNewActivity.this,advertisingNewBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * 初始化界面数据
     * @param advertisingNewBean
     */
    private void initViews(final AdvertisingNewBean advertisingNewBean) {
        mAdapters = new LinkedList<>();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置回收复用池大小，（如果一屏内相同类型的 item 个数比较多，需要设置一个合理的大小，防止来回滚动时重新创建 ViewHolder）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(FIRST_UP_VIEW_TYPE_0, 10);
        // Passing true keeps each sub-adapter's own view type, so rows built for different ads can
        // reuse each other's holders.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Each ad gets its own adapter with a count of 1, so three ads give three adapters. Row k
        // shows ad k through the captured finalI rather than through the position argument.
        for (int i = 0; i < advertisingNewBean.getData().size(); i++) {
            final int finalI = i;
            BaseDelegateAdapter upAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_new, 1, FIRST_UP_VIEW_TYPE_0) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    customImageView = holder.getView(R.id.iv_adpub);
                    Glide.with(AdvertisingNewActivity.this).load(advertisingNewBean.getData().get(finalI).getImg()).into(customImageView);
                    holder.getView(R.id.iv_label).setVisibility(View.GONE);
                    holder.setText(R.id.tv_qd,advertisingNewBean.getData().get(finalI).getPromotionChannel());
                    holder.setText(R.id.tv_ms,advertisingNewBean.getData().get(finalI).getChargingMode());
                    // Ads whose tag list is null get neither tags nor the click listener below, and
                    // a reused row's are cleared.
                    if (advertisingNewBean.getData().get(finalI).getNewAdTypeValue() != null){
                        TagFlowLayout tagFlow_sx = holder.getView(R.id.tagFlow_sx);
                        // The tag list is copied, then moved into an array of the same length for
                        // the TagAdapter.
                        final List<String> listVisual_sx = new ArrayList<>(advertisingNewBean.getData().get(finalI).getNewAdTypeValue());
                        String[]  stringsSx= new String[listVisual_sx.size()];
                        for(int i = 0; i < listVisual_sx.size(); i++) {
                            stringsSx[i] = listVisual_sx.get(i);
                        }
                        // Setting the selection limit equal to the tag count lets every tag be
                        // selected at once.
                        tagFlow_sx.setMaxSelectCount(advertisingNewBean.getData().get(finalI).getNewAdTypeValue().size());
                        tagFlow_sx.setAdapter(new TagAdapter<String>(stringsSx) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                // Inflated without attaching, so the tag layout adds the view
                                // itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx, false);
                                tv.setText(s);
                                return tv;
                            }
                        });

                        // The ad's id travels as the adId extra to the detail screen.
                        holder.getView(R.id.rl_adv_pub_2).setOnClickListener( v -> {
                            startActivity(new Intent(AdvertisingNewActivity.this, AdvertisingNewDetailActivity.class)
                             .putExtra("adId", advertisingNewBean.getData().get(finalI).getPublishNewId()));
                        });
                    } else {
                        ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                        holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                    }


                }
            };
            mAdapters.add(upAdapter);
        }
        // All adapters are set in one call after the loop, so the list is filled once.
        delegateAdapter.setAdapters(mAdapters);

    }
}
