/*
 * Shows the results of an advertising-information search. The query from the launching intent is
 * shown in the header, and each time the screen resumes it sends a GET request for up to 100
 * matching entries, filtered by title and the stored area code. A response with code 0 is parsed
 * with Gson and passed to initViews. initViews rebuilds the whole RecyclerView with one
 * single-item vlayout adapter per entry, picking one of two card layouts by entry type, or shows a
 * single no-results card when the list is empty. Tapping the header or its clear icon returns to
 * SearchAdvPubInfoActivity and closes this screen.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.quaritix.gph.home.bean.AdvertisingPubBean;
import com.quaritix.gph.my.adapter.NineGridTest2Adapter;
import com.quaritix.gph.my.bean.MyPubInfoBean;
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

public class SearchAdvPubInfoListActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    RelativeLayout rlBack;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    /**
     * Overwritten in every card's onBindViewHolder, so it only points at the image view of the
     * card bound most recently.
     */
    private CustomImageView customImageView;

    /**
     * Holds the "search" extra, which may be null, and is sent as the title filter on every
     * request.
     */
    private String search;
    private int searchType, categoryId;
    private String categoryName;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private MyPubInfoBean myPubInfoBean;
    private LinearLayoutManager mLayoutManager;
    private NineGridTest2Adapter mAdapter;
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1005;
    private int postions;

    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private LayoutInflater mInflater;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View type ids handed to BaseDelegateAdapter: 0 for cards of type-0 entries, 1 for cards of
     * every other type, 2 for the no-results card.
     */
    private int FIRST_UP_VIEW_TYPE = 0X00, FIRST_UP_VIEW_TYPE_1 = 0X1, PRODUCT_NULL_VIEW_TYPE = 0X2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_pubinfo_list);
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
        etSearchReady.setOnClickListener(this);
    }

    private void getBunbleExtra() {
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, but the "search" key inside them may be absent,
        // which the branch below handles.
        search = extras.getString("search");

        // A present query is shown as is, and the clear icon is hidden only when the query is
        // empty; without a query the header falls back to categoryName and the clear icon is
        // always hidden.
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
            case R.id.iv_back:
                finish();
                break;

            case R.id.edit_search_ready:
                Intent intent = new Intent(SearchAdvPubInfoListActivity.this, SearchAdvPubInfoActivity.class);
                // Passes the current header text so the search screen opens pre-filled; finish()
                // then removes this list, so going back from the search screen skips these
                // results.
                intent.putExtra("search", etSearchReady.getText());
                startActivity(intent);
                finish();
                break;
            case R.id.iv_delete_search:
                Intent intent2 = new Intent(SearchAdvPubInfoListActivity.this, SearchAdvPubInfoActivity.class);
                // An empty extra makes the search screen open with a blank query.
                intent2.putExtra("search", "");
                startActivity(intent2);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs in onResume, the list is requested again whenever the user comes
        // back, for example from a detail screen, and initViews rebuilds it from scratch.
        initData();
    }

    private void initData() {
        // A new params object per call keeps values from an earlier request out of this one.
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        // Page "1" with limit "100" means at most 100 results are shown and no later page is ever
        // requested.
        requestParams.put("limit", "100");
        requestParams.put("title", search);
        // The area code is read from the preference key "adCode", with "" passed as the default.
        requestParams.put("adcode", SharedPreferencesUtils.getParam(SearchAdvPubInfoListActivity.this, "adCode", "").toString());
        HttpUtil.get("https://admin.adplatform.example/platform-api/publish/getInformationSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                // An empty body is ignored without any message, leaving whatever list was shown
                // before.
                if (!responseString.isEmpty()) {
                    AdvertisingPubBean data = gson.fromJson(responseString, AdvertisingPubBean.class);
                    // Only code 0 renders results; any other code shows the server's msg as a
                    // toast and keeps the previous list.
                    if (data.getCode() == 0) {
                        initViews(data);
                    } else {
                        Toast.makeText(SearchAdvPubInfoListActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Each call creates a new VirtualLayoutManager, recycled-view pool and DelegateAdapter, then
     * appends one child adapter per entry in response order, so card j shows entry j. Every child
     * adapter is given a count argument of 1 and reads its entry through the captured index finalI
     * rather than through the bind position.
     */
    private void initViews(final AdvertisingPubBean advertisingPubBean) {
        //   设置布局管理器
        mAdapters = new LinkedList<>();
        mAdapters.clear();

        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //   设置回收复用池大小，（如果一屏内相同类型的 view 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 view）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // View type 0 is FIRST_UP_VIEW_TYPE, so only the type-0 cards get a pool of 10; the other
        // view types keep the pool's default size.
        viewPool.setMaxRecycledViews(0, 10);
        //  设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        //   创建其他子 adapter
        if(advertisingPubBean.getData().size() != 0){
            for (int j = 0; j < advertisingPubBean.getData().size(); j++) {

                // Entries of type 0 use vlayout_adv_pub_4 and open AdvertisingOldDetailActivity;
                // every other type uses vlayout_adv_pub_3 and opens AdvertisingNewDetailActivity.
                if (advertisingPubBean.getData().get(j).getType() == 0) {
                    // Copies the loop counter into a local that the anonymous adapter can capture,
                    // fixing it to this iteration's entry.
                    int finalI = j;
                    BaseDelegateAdapter mAdapter = new BaseDelegateAdapter(this,
                            new LinearLayoutHelper(), R.layout.vlayout_adv_pub_4, 1, FIRST_UP_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            customImageView = holder.getView(R.id.iv_adpub1);
                            Glide.with(SearchAdvPubInfoListActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                            holder.setText(R.id.tv_title, advertisingPubBean.getData().get(finalI).getTitle());
                            // Province, city, area and address are joined with two spaces each;
                            // string concatenation prints a null part as "null".
                            holder.setText(R.id.tv_address, advertisingPubBean.getData().get(finalI).getProvince() + "  " + advertisingPubBean.getData().get(finalI).getCity() + "  " + advertisingPubBean.getData().get(finalI).getArea() + "  " + advertisingPubBean.getData().get(finalI).getAddress());

                            final TagFlowLayout tagFlow_sx = (TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                            // Type-0 cards always get exactly two tags, media type value then
                            // media form value, copied into a two-element array for TagAdapter.
                            List<String> list = new ArrayList<>();
                            list.add(advertisingPubBean.getData().get(finalI).getMediaTypeVal());
                            list.add(advertisingPubBean.getData().get(finalI).getMediaFormVal());
                            final String[] shaixuan = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                shaixuan[i] = list.get(i);
                            }
                            tagFlow_sx.setAdapter(new TagAdapter<String>(shaixuan) {
                                @Override
                                public View getView(FlowLayout parent, int position, String position_sx) {
                                    // The tag view is inflated against the flow layout but not
                                    // attached (false), because TagFlowLayout adds the returned
                                    // view itself.
                                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                            tagFlow_sx, false);
                                    tv.setText(position_sx);
                                    return tv;
                                }
                            });

                            // The click listener is set again on every bind, so a recycled card
                            // view always opens the adId of the entry it currently shows.
                            holder.getView(R.id.rl_adv_pub_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(SearchAdvPubInfoListActivity.this, AdvertisingOldDetailActivity.class)
                                            .putExtra("adId", advertisingPubBean.getData().get(finalI).getAdId()));
                                }
                            });
                        }
                    };
                    mAdapters.add(mAdapter);
                } else {
                    int finalI = j;
                    BaseDelegateAdapter mAdapter = new BaseDelegateAdapter(this,
                            new LinearLayoutHelper(), R.layout.vlayout_adv_pub_3, 1, FIRST_UP_VIEW_TYPE_1) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder holder, int position) {
                            super.onBindViewHolder(holder, position);
                            customImageView = holder.getView(R.id.iv_adpub);
                            Glide.with(SearchAdvPubInfoListActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                            holder.setText(R.id.tv_qd, advertisingPubBean.getData().get(finalI).getPromotionChannel());
                            holder.setText(R.id.tv_ms, advertisingPubBean.getData().get(finalI).getChargingMode());

                            // Only entries with a non-null newAdTypeValue list get tags and a
                            // click target.
                            if (advertisingPubBean.getData().get(finalI).getNewAdTypeValue() != null) {
                                final TagFlowLayout tagFlow_sx = (TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size(); i++) {
                                    list.add(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().get(i));
                                }
                                String[] shaixuan = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    shaixuan[i] = list.get(i);
                                }

                                // The selectable count equals the tag count; for example, three
                                // type values allow all three tags to be selected.
                                tagFlow_sx.setMaxSelectCount(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size());

                                tagFlow_sx.setAdapter(new TagAdapter<String>(shaixuan) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String position_sx) {
                                        TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                                tagFlow_sx, false);
                                        tv.setText(position_sx);
                                        return tv;
                                    }
                                });
                                holder.getView(R.id.rl_adv_pub_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(SearchAdvPubInfoListActivity.this, AdvertisingNewDetailActivity.class)
                                                .putExtra("adId", advertisingPubBean.getData().get(finalI).getAdId()));
                                    }
                                });
                            } else {
                                ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                                // Card views are recycled, so this branch clears tags and the
                                // click listener that an earlier entry may have left on this view;
                                // such a card then does nothing when tapped.
                                holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                            }
                        }
                    };
                    mAdapters.add(mAdapter);
                }
            }
        }else{
            // With no entries, one view-type-2 card shows a no-results message; its bind does not
            // call super.onBindViewHolder.
            BaseDelegateAdapter mAdapter = new BaseDelegateAdapter(this,
                    new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    holder.setText(R.id.tv_menu_search_null, "抱歉，没有找到相关的内容");
                }
            };
            mAdapters.add(mAdapter);
        }
        // All child adapters are installed in one call, which is when the rebuilt list replaces
        // what was shown.
        delegateAdapter.setAdapters(mAdapters);
    }
}
