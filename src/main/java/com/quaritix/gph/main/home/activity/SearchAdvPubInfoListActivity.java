/*
 * Shows the results of an advertising-publication search. The term comes from the launching
 * intent's "search" extra and is shown in the read-only search box. Every onResume sends a GET
 * request with page 1, limit 100, the term as title and the stored adCode. A response with code 0
 * is parsed with Gson and passed to initViews, which rebuilds a vlayout DelegateAdapter: one
 * sub-adapter per result, with the card layout chosen by the item's type, or a single empty-state
 * row when there are no results. Tapping the search box or the clear icon opens
 * SearchAdvPubInfoActivity and finishes this screen.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.quaritix.gph.main.mine.adapter.NineGridTest2Adapter;
import com.quaritix.gph.model.AdvertisingPubBean;
import com.quaritix.gph.model.MyPubInfoBean;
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

public class SearchAdvPubInfoListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;//搜索框
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;

    /**
     * Shared by the network callback to turn the response body into an AdvertisingPubBean.
     */
    private Gson gson = new Gson();
    /**
     * Search term from the intent; stays null when the extra is absent, and is sent as the title
     * parameter on every load.
     */
    private String search = null;
    private String categoryName;
    private int categoryId;
    private int postions;
    private int searchType;

    /**
     * Set in onCreate and used by the tag adapters to inflate each tag TextView, so it must exist
     * before any card is bound.
     */
    private LayoutInflater mInflater;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private NineGridTest2Adapter mAdapter;

    private MyPubInfoBean myPubInfoBean;
    private RequestParams requestParams;
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1005;//电话请求码     判断是否有打电话的权限
    private LinearLayoutManager mLayoutManager;
    private CustomImageView customImageView;
    /**
     * View types passed to the sub-adapters: 0 for traditional cards, 1 for innovative cards, 2
     * for the empty row. Distinct values keep the shared view pool from giving one layout's holder
     * to another layout.
     */
    private int FIRST_UP_VIEW_TYPE = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    private int PRODUCT_NULL_VIEW_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_pubinfo_list);
        // Must run after setContentView so the views exist, and before initListener and
        // getBunbleExtra, which use the bound fields.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        mInflater = LayoutInflater.from(this);
        initListener();
        getBunbleExtra();
    }


    private void initListener() {
        rlBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);//搜索框
    }

    /**
     * A non-empty term is shown with the clear icon left visible. An empty term is shown but hides
     * the clear icon. With no term at all, the category name is shown and the clear icon is
     * hidden.
     */
    private void getBunbleExtra() {
        Bundle bundle = getIntent().getExtras();
        search = bundle.getString("search");
        if (search != null) {
            etSearchReady.setText(search);
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The clear icon restarts the search entry screen with an empty term and closes this
            // list, so Back does not return to the stale results.
            case R.id.iv_delete_search:
                Intent intent1 = new Intent(this, SearchAdvPubInfoActivity.class);
                intent1.putExtra("search", "");
                startActivity(intent1);
                finish();
                break;
            case R.id.edit_search_ready:
                Intent i1 = new Intent(this, SearchAdvPubInfoActivity.class);
                // The extra is the CharSequence from getText, so the search screen gets the
                // current text to edit.
                i1.putExtra("search", etSearchReady.getText());
                startActivity(i1);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means that returning from a detail screen refetches
        // and fully rebuilds the list.
        super.onResume();
        initData();
    }

    private void initData() {
        // A fresh RequestParams on each load keeps earlier values from carrying over.
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("limit", "100");
        requestParams.put("title", search);
        // adCode comes from SharedPreferences, with "" as the default when none is stored.
        requestParams.put("adcode", SharedPreferencesUtils.getParam(SearchAdvPubInfoListActivity.this, "adCode", "").toString());
        HttpUtil.get("https://admin.adshop.example/shop-api/publish/getInformationSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored. A parsed bean with code 0 builds the list. Any other
                // code shows the server's msg as a toast and leaves the current list as it is.
                if (!content.isEmpty()) {
                    AdvertisingPubBean advertisingPubBean = gson.fromJson(content, AdvertisingPubBean.class);
                    if (advertisingPubBean != null && advertisingPubBean.getCode() == 0) {
                        initViews(advertisingPubBean);
                    } else if (advertisingPubBean != null) {
                        Toast.makeText(SearchAdvPubInfoListActivity.this, advertisingPubBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Everything is rebuilt from scratch on each call: a new layout manager, view pool, adapter
     * list and DelegateAdapter. Results therefore replace the earlier list rather than being
     * appended to it.
     */
    private void initViews(final AdvertisingPubBean advertisingPubBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The activity's own pool keeps up to 10 recycled holders of type 0, the traditional card.
        // Other types keep the pool's default limit.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(FIRST_UP_VIEW_TYPE, 10);
        // With true, vlayout keeps each sub-adapter's own view type, so all cards of one kind
        // share a type and their holders recycle across the per-item adapters.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        if (advertisingPubBean.getData().size() != 0) {
            for (int i = 0; i < advertisingPubBean.getData().size(); i++) {
                // Type 0 is the traditional card (vlayout_adv_pub_4). Every other type value gets
                // the innovative card (vlayout_adv_pub_3).
                if (advertisingPubBean.getData().get(i).getType() == 0) {//传统
                    // The anonymous adapter binds the data entry at finalI, not at position, so
                    // each sub-adapter stays tied to the one result it was created for.
                    final int finalI = i;
                    BaseDelegateAdapter mAdapteradv = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                            R.layout.vlayout_adv_pub_4, 1, FIRST_UP_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            customImageView = holder.getView(R.id.iv_adpub1);
                            Glide.with(SearchAdvPubInfoListActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                            holder.setText(com.quaritix.reslib.R.id.tv_title, advertisingPubBean.getData().get(finalI).getTitle());
                            // The address parts are joined with two spaces each, e.g. province A,
                            // city B, area C and address D give "A  B  C  D".
                            holder.setText(R.id.tv_address, advertisingPubBean.getData().get(finalI).getProvince() + "  " + advertisingPubBean.getData().get(finalI).getCity() + "  " + advertisingPubBean.getData().get(finalI).getArea() + "  " + advertisingPubBean.getData().get(finalI).getAddress());
                            final TagFlowLayout tagFlow_sx = holder.getView(R.id.tagFlow_sx);
                            // There are always exactly two tags, media type then media form. They
                            // are copied into an array for the TagAdapter constructor.
                            List<String> query = new ArrayList<>();
                            query.add(advertisingPubBean.getData().get(finalI).getMediaTypeVal());//媒体类型
                            query.add(advertisingPubBean.getData().get(finalI).getMediaFormVal());//媒体形式
                            String[] strings = new String[query.size()];
                            for (int i = 0; i < query.size(); i++) {
                                strings[i] = query.get(i);
                            }
                            tagFlow_sx.setAdapter(new TagAdapter<String>(strings) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // The view is inflated with attachToRoot false because the
                                    // flow layout adds the returned view itself.
                                    TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            });
                            // Tapping the card opens the traditional-ad detail screen for this
                            // item's adId.
                            holder.getView(R.id.rl_adv_pub_1).setOnClickListener(view -> {
                                startActivity(new Intent(SearchAdvPubInfoListActivity.this, AdvertisingOldDetailActivity.class).putExtra("adId", advertisingPubBean.getData().get(finalI).getAdId()));
                            });
                        }
                    };
                    mAdapters.add(mAdapteradv);
                } else {//创新
                    final int finalI = i;
                    BaseDelegateAdapter mAdapteradv1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                            R.layout.vlayout_adv_pub_3, 1, FIRST_UP_VIEW_TYPE_1) {

                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            customImageView = holder.getView(R.id.iv_adpub);
                            Glide.with(SearchAdvPubInfoListActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                            holder.setText(R.id.tv_qd, advertisingPubBean.getData().get(finalI).getPromotionChannel());
                            holder.setText(R.id.tv_ms, advertisingPubBean.getData().get(finalI).getChargingMode());
                            // When newAdTypeValue is present, each entry becomes one tag. When it
                            // is null, the tags and click listener are cleared, because a recycled
                            // holder may still carry the previous item's tags and listener.
                            if (advertisingPubBean.getData().get(finalI).getNewAdTypeValue() != null) {
                                final TagFlowLayout tagFlow_sx = holder.getView(R.id.tagFlow_sx);
                                List<String> query = new ArrayList<>();
                                for (int j = 0; j < advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size(); j++) {
                                    query.add(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().get(j));
                                }
                                String[] strings = new String[query.size()];
                                for (int i = 0; i < query.size(); i++) {
                                    strings[i] = query.get(i);
                                }
                                // The selection limit equals the tag count, e.g. three tags allow
                                // up to three to be selected.
                                tagFlow_sx.setMaxSelectCount(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size());
                                tagFlow_sx.setAdapter(new TagAdapter<String>(strings) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String s) {
                                        TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx, false);
                                        tv.setText(s);
                                        return tv;
                                    }
                                });

                                holder.getView(R.id.rl_adv_pub_2).setOnClickListener(view -> {
                                    // Tapping opens the innovative-ad detail screen with this
                                    // item's adId.
                                    startActivity(new Intent(SearchAdvPubInfoListActivity.this, AdvertisingNewDetailActivity.class).putExtra("adId", advertisingPubBean.getData().get(finalI).getAdId()));
                                });
                            } else {
                                ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                                holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                            }
                        }
                    };
                    mAdapters.add(mAdapteradv1);
                }
            }
        } else {
            // An empty data list produces one row that shows a fixed no-results message in place
            // of any cards.
            BaseDelegateAdapter mGridAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                    R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的内容");
                }
            };
            mAdapters.add(mGridAdapter);
        }

        // The order of mAdapters is the order of the rows on screen, which matches the order of
        // the response data.
        delegateAdapter.setAdapters(mAdapters);
    }
}
