/*
 * Shows a horizontal strip of media-type tabs loaded from a dictionary request, with a vlayout
 * list of ad cards for the selected tab below it. onCreate binds the views and calls initData,
 * which fetches the dictionary; on success it draws the tabs with index 0 selected and calls
 * requestAdList with the first entry's id. Each list response goes to showAdList, which builds a
 * new layout manager, view pool and DelegateAdapter every time, so a new response replaces the old
 * list. Tapping a tab redraws the strip with that tab selected and reloads the list. The tap
 * handler relies on advertisOldFormBean, the last dictionary response, which initData stores.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.quaritix.gph.main.home.view.CenterShowHorizontalScrollView;
import com.quaritix.gph.model.AdvertisOldBean;
import com.quaritix.gph.model.AdvertisOldFormBean;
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

public class AdvertisingOldActivity extends BaseActivity {


    /**
     * Tapping this back area finishes the activity; the listener is set in initData.
     */
    @BindView(R.id.iv_ad_old_back)
    RelativeLayout rlBack;

    /**
     * The tab strip; initTypeTabs refills its inner linear container on every tab change.
     */
    @BindView(R.id.scrollview_qb_2) CenterShowHorizontalScrollView scrollViewQb2;
    /**
     * Overwritten on every card bind, so it only ever holds the image view bound last.
     */
    private CustomImageView customImageView;
    private AdvertisOldFormBean advertisOldFormBean;
    /**
     * Created in onCreate for the dictionary request; requestAdList replaces it with a fresh
     * instance, so the "type" key does not carry over into list requests.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Tab labels in dictionary order, so label i always belongs to getData().get(i), which the tap
     * handler uses to find the id.
     */
    private ArrayList<String> content1;
    /**
     * Used by the tag adapters in showAdList to inflate one R.layout.tv label per tag.
     */
    private LayoutInflater mInflater;

    /**
     * These three are replaced on every showAdList call, never reused between responses.
     */
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private List<DelegateAdapter.Adapter> mAdapters;
    @BindView(R.id.recycleview_old)  RecyclerView mRecyclerView;
    /**
     * View types passed to BaseDelegateAdapter. Entry cards use 0, which is the type capped in the
     * shared pool in showAdList. The empty-list placeholder uses 1.
     */
    private int FIRST_UP_VIEW_TYPE = 0;
    private int PRODUCT_NULL_VIEW_TYPE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks the fields up in
        // the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_old);
        ButterKnife.bind(this);

        // Must exist before initData, which puts the "type" parameter into it.
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        //inflater
        mInflater = LayoutInflater.from(this);

        // Runs last because it uses rlBack and requestParams, both set above.
        initData();
    }

    private void initData() {
        //点击返回按钮
        rlBack.setOnClickListener(v -> finish());

        //请求列表数据
        requestParams.put("type", "media_type");
        HttpUtil.get("https://admin.adshop.example/shop-api/sys/dict/list",requestParams , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                Log.e("GETDICTLIST", response);
                // An empty body is skipped; otherwise code 0 means success and any other code
                // shows the server's msg as a toast.
                if(!response.isEmpty()){
                    // Kept in a field because headerViewListener reads it again to map a tapped
                    // tab back to its id.
                    advertisOldFormBean = gson.fromJson(response, AdvertisOldFormBean.class);
                    if(advertisOldFormBean != null && advertisOldFormBean.getCode()==0){
                        // Tab 0 is highlighted and the first entry's id drives the first list
                        // request, so the tabs and the list start in step.
                        initTypeTabs(0, advertisOldFormBean);
                        requestAdList(advertisOldFormBean.getData().get(0).getId());
                    }else if (advertisOldFormBean != null) {
                        Toast.makeText(AdvertisingOldActivity.this, advertisOldFormBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

    }

    /**
     * Rebuilds the whole strip: one header_view per dictionary entry, labelled with its value. The
     * tab at position gets the highlight colour and a visible indicator view; every other tab gets
     * the plain colour and its indicator is GONE. For example, with three entries and position 1,
     * only the middle tab is highlighted.
     */
    private void initTypeTabs(int position, AdvertisOldFormBean advertisOldFormBean) {
        content1 = new ArrayList<>();

        for (int i = 0; i < advertisOldFormBean.getData().size(); i++) {
            content1.add( advertisOldFormBean.getData().get(i).getValue());
        }

        getWindowManager().getDefaultDisplay().getWidth();

        // One LayoutParams instance is shared by every tab label; setMargins works in pixels,
        // giving 30 left and right and 5 top and bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(30,5,30,5);

        // Without this clear, each tap would add another full set of tabs after the old ones.
        scrollViewQb2.getLinear().removeAllViews();

        for (int i = 0; i < content1.size(); i++) {
            View view = View.inflate(this, R.layout.header_view, null);
            scrollViewQb2.addItemView(view,i);
            TextView textView1 = view.findViewById(R.id.text_header);
            String text = content1.get(i);
            View view1_1 = view.findViewById(R.id.view);
            textView1.setText(text);
            textView1.setLayoutParams(params);
            if (position==i){
                textView1.setTextColor(Color.parseColor("#ed5242"));
                view1_1.setVisibility(View.VISIBLE);
            }else {
                textView1.setTextColor(Color.parseColor("#454545"));
                view1_1.setVisibility(View.GONE);
            }
            // Every tab shares one listener, which tells tabs apart by the item_position tag on
            // the tapped view; initTypeTabs does not set that tag itself.
            view.setOnClickListener(headerViewListener);
        }

    }


    /**
     * Sends a new parameter set each time: page "1" and limit "100", so at most the first 100 ads;
     * adcode read from shared preferences under "adCode" with "" as default; and mediaType as the
     * id in string form, so id 7 becomes "7".
     */
    private void requestAdList( int id) {
        requestParams = new RequestParams();
        requestParams.put("page","1");
        requestParams.put("limit", "100");
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this,"adCode", "") .toString() );
        requestParams.put("mediaType", ""+id );
        HttpUtil.get("https://admin.adshop.example/shop-api/publishtraditionad/list",requestParams , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                //获取列表数据
                if(!response.isEmpty()) {
                    AdvertisOldBean advertisOldBean = gson.fromJson(response, AdvertisOldBean.class);
                    // Code 0 renders the list; any other code shows msg as a toast and leaves the
                    // current list in place.
                    if(advertisOldBean != null && advertisOldBean.getCode()==0) {
                        showAdList(advertisOldBean);
                    }else if (advertisOldBean != null) {
                        Toast.makeText(AdvertisingOldActivity.this, advertisOldBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    //绘制列表数据
    private void showAdList(AdvertisOldBean advertisOldBean) {
        // Everything below is built new on each call, so switching tabs throws away the previous
        // adapters instead of appending to them.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        /*复用 RecycledViewPool（在相同 type 的组件中也可以也减少 createViewHolder 的次数）*/
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(FIRST_UP_VIEW_TYPE, 10);
        /*创建 adapter*/
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // A non-empty result gives one sub-adapter per ad; an empty one gives a single placeholder
        // sub-adapter instead.
        if(advertisOldBean.getData().size() != 0) {
            //绑定数据
            for (int i = 0; i < advertisOldBean.getData().size(); i++) {
                // The loop variable i can't be captured by the anonymous class, so each
                // sub-adapter keeps its own copy. Each one has an item count of 1 and always binds
                // the ad at finalI, whatever the position.
                int finalI = i;
                BaseDelegateAdapter AdvertsPublishSetting1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_4, 1, FIRST_UP_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {

                        super.onBindViewHolder(holder, position);

                        customImageView = (CustomImageView) holder.getView(R.id.iv_adpub1);
                        Glide.with(AdvertisingOldActivity.this).load(advertisOldBean.getData().get(finalI).getImage()).into(customImageView);
                        holder.setText(com.quaritix.reslib.R.id.tv_title,advertisOldBean.getData().get(finalI).getMediaTitle());
                        // The location parts are joined with two spaces; province "A", city "B",
                        // area "C" and address "D" show as "A  B  C  D".
                        holder.setText(R.id.tv_address,advertisOldBean.getData().get(finalI).getProvince()+"  " +
                                advertisOldBean.getData().get(finalI).getCity()+"  " +
                                advertisOldBean.getData().get(finalI).getArea()+"  "+
                                advertisOldBean.getData().get(finalI).getAddress());

                        TagFlowLayout tagFlow_sx = holder.getView(R.id.tagFlow_sx);
                        List<String> stringList = new ArrayList<>();
                        // Each card always gets exactly two tags, the media type value and the
                        // media form value, in that order.
                        stringList.add(advertisOldBean.getData().get(finalI).getMediaTypeVal());
                        stringList.add(advertisOldBean.getData().get(finalI).getMediaFormVal());
                        final String[] myGpSx = new String[stringList.size()];
                        for (int i = 0; i < stringList.size(); i++) {
                            myGpSx[i] = stringList.get(i);
                        }
                        tagFlow_sx.setAdapter(new TagAdapter<String>(myGpSx) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                // Inflating against tagFlow_sx with attachToRoot false gives the
                                // label its layout params from the parent, while TagFlowLayout
                                // adds the view itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx,
                                        false);
                                tv.setText(s);
                                return tv;
                            }
                        });
                        // Opens the detail screen, passing the ad's getPublishTraditionAd value as
                        // the "adId" extra.
                        holder.getView(R.id.rl_adv_pub_1).setOnClickListener(view -> startActivity(new Intent(AdvertisingOldActivity.this, AdvertisingOldDetailActivity.class).putExtra("adId",advertisOldBean.getData().get(finalI).getPublishTraditionAd())));
                    }
                };
                mAdapters.add(AdvertsPublishSetting1);
            }
        }else {//如果没有数据
            BaseDelegateAdapter nullAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    // Turns the list background white whenever the placeholder is bound.
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的内容");
                }
            };
            mAdapters.add(nullAdapter);
        }
        delegateAdapter.setAdapters(mAdapters);

    }

    //传递先择的顶部id
    public View.OnClickListener headerViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The strip is told about the tap first, then the tabs are redrawn and the list is
            // requested for the tapped entry's id.
            scrollViewQb2.onClicked(view);
            //获取当前点击标题所对应的id和条目的位置
            int position1 = (int) view.getTag(R.id.item_position);
            // Reads the stored dictionary response, so position1 must index into the same data the
            // tabs were drawn from.
            initTypeTabs(position1, advertisOldFormBean);
            requestAdList(advertisOldFormBean.getData().get(position1).getId());

        }
    };

}
