/*
 * Shows the advertising-media listing: it fetches the list of media types and draws them as tabs
 * in a horizontal strip. For the selected type, it fetches up to 100 ads for the saved area code
 * and shows each ad as a card in a vlayout RecyclerView. onCreate binds the views and calls
 * initData. On a successful type response, initData selects tab 0 and requests that type's list. A
 * tab click redraws the tabs with the new selection and requests again. The type response is
 * stored in advertisOldFormBean, which the click listener reads to map a tab index back to a type
 * id.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.quaritix.gph.home.bean.AdvertisOldBean;
import com.quaritix.gph.home.bean.AdvertisOldFormBean;
import com.quaritix.gph.home.view.CenterShowHorizontalScrollView;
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

/*传统广告*/
public class AdvertisingOldActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife in onCreate; tapping it finishes the activity.
     */
    @BindView(R.id.iv_adver_old_back)
    RelativeLayout rlBack;//返回
    /**
     * Tab strip whose inner linear layout initTypeTabs empties and refills on each selection.
     */
    @BindView(R.id.scrollview_qb_2)
    CenterShowHorizontalScrollView scrollViewQb2;
    private LayoutInflater mInflater;   //结构加载类
    /**
     * Holds the "type" key for the dictionary request, then requestAdList replaces it with a new
     * instance, so that key is not sent with the ad-list request.
     */
    private RequestParams requestParams;    //开启网络请求的类
    /**
     * Assigned when the type response arrives and read again on every tab click, so tab index i
     * maps to getData().get(i).
     */
    private AdvertisOldFormBean advertisOldFormBean;    //传统广告form表单bean
    private Gson gson = new Gson();
    /**
     * Tab labels in the same order as getData(), so label i belongs to type entry i.
     */
    private ArrayList<String> content1; //类型数据源
    /**
     * Overwritten on every card bind; it only ever holds the most recently bound image view.
     */
    private CustomImageView customImageView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    @BindView(R.id.recycleview_old)
    RecyclerView mRecyclerView;     //传统广告list
    /**
     * Item view type for ad cards; the shared view pool keeps up to 10 recycled views of type 0.
     */
    private int FIRST_UP_VIEW_TYPE = 0X00;
    /**
     * Item view type for the "nothing found" placeholder card.
     */
    private int PRODUCT_NULL_VIEW_TYPE = 0X01;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_old);
        // Binding must happen before initData, because initData attaches listeners to rlBack and
        // fills scrollViewQb2.
        ButterKnife.bind(this);
        requestParams = new RequestParams();    //网络请求结构化
        StatusBarUtil.setImgTransparent(this);  //状态栏透明
        StatusBarColorUtils.setStatusBarLightMode(getWindow()); //浅色模式
        mInflater = LayoutInflater.from(this);
        initData();
    }

    private void initData() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestParams.put("type","media_type"); //广告形式
        HttpUtil.get("https://admin.adplatform.example/platform-api/sys/dict/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, leaving the screen with no tabs and no list.
                if(!content.isEmpty()){
                    advertisOldFormBean = gson.fromJson(content,AdvertisOldFormBean.class);
                    int code = advertisOldFormBean.getCode();
                    if(code==0){
                        // The first tab is highlighted and the first entry's id is requested, so
                        // the list shown on opening is the one for tab 0.
                        initTypeTabs(0,advertisOldFormBean);
                        int id = advertisOldFormBean.getData().get(0).getId();
                        requestAdList(id);
                    }else{
                        // A non-zero code shows the server's msg instead of building tabs.
                        Toast.makeText(AdvertisingOldActivity.this, advertisOldFormBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*传统广告类型*/
    private void initTypeTabs(int j,AdvertisOldFormBean advertisOldFormBean) {
        // j is the index to highlight; labels are rebuilt from the bean's data each time this
        // runs.
        content1 = new ArrayList<>();
        for (int i = 0; i < advertisOldFormBean.getData().size(); i++) {
            content1.add(advertisOldFormBean.getData().get(i).getValue());
        }
        getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels (30 left and right, 5 top and bottom), applied to every label
        // through one shared params object.
        layoutParams.setMargins(30,5,30,5);

        // Clearing first stops repeated calls from appending a second set of tabs.
        scrollViewQb2.getLinear().removeAllViews();

        for (int i = 0; i < content1.size(); i++) {
            View view = View.inflate( AdvertisingOldActivity.this, R.layout.header_view, null);
            // The click listener casts the view's R.id.item_position tag to int, so each tab view
            // must carry that tag once added here.
            scrollViewQb2.addItemView(view, i);
            TextView textView = view.findViewById(R.id.text_header);
            View view1 = view.findViewById(R.id.view);
            textView.setText( content1.get(i));
            textView.setLayoutParams(layoutParams);
            // For example, j = 2 gives the third tab red text and a visible underline, while every
            // other tab gets grey text and a hidden underline.
            if(j == i){
                textView.setTextColor(Color.parseColor("#ed5242"));
                view1.setVisibility(View.VISIBLE);
            }else{
                textView.setTextColor(Color.parseColor("#454545"));
                view1.setVisibility(View.GONE);
            }
            view.setOnClickListener(headerViewListener);
        }
    }

    /*类型点击*/
    public View.OnClickListener headerViewListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The strip handles the click first, then the tabs are redrawn around the
                    // tapped index and that type's ads are fetched.
                    scrollViewQb2.onClicked(v);
                    int index = (int) v.getTag(R.id.item_position);
                    initTypeTabs(index,advertisOldFormBean);
                    int id = advertisOldFormBean.getData().get(index).getId();
                    requestAdList(id);

                }
            };

    /*传统广告，展示数据*/
    private void requestAdList(int id) {
        // A fresh params object keeps each list request independent of earlier ones.
        requestParams = new RequestParams();
        requestParams.put("page","1");  //默认第一页
        // Only page 1 with a limit of 100 is ever requested, so at most 100 ads are shown per
        // type.
        requestParams.put("limit","100");
        // The area code comes from shared preferences, defaulting to an empty string when none is
        // saved.
        requestParams.put("adcode",SharedPreferencesUtils.getParam(AdvertisingOldActivity.this,"adCode","").toString()); //商圈code
        // The type id is sent as a string, for example id 7 becomes "7".
        requestParams.put("mediaType",""+id);   //广告形式code
        HttpUtil.get("https://admin.adplatform.example/platform-api/publishtraditionad/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if(!content.isEmpty()){
                    AdvertisOldBean oldBean = gson.fromJson(content,AdvertisOldBean.class);
                    int code = oldBean.getCode();
                    if(code==0){
                        showAdList(oldBean);
                    }else{
                        Toast.makeText(AdvertisingOldActivity.this, oldBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /*传统广告，展示数据*/
    private void showAdList(AdvertisOldBean oldBean) {
        // Every response builds a new layout manager, pool, DelegateAdapter and adapter list,
        // replacing whatever the previous tab displayed.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        // Passing true lets sub-adapters with the same item type share recycled views, which the
        // single type-0 pool depends on.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        int size = oldBean.getData().size();
        if (size != 0) {

            for(int i=0;i<size;i++){
                // Each sub-adapter has an item count of 1 and binds only entry finalI, so n ads
                // give n sub-adapters of one card each.
                final int finalI = i;
                BaseDelegateAdapter itemAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_4, 1, FIRST_UP_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        customImageView = holder.getView(R.id.iv_adpub1);       //广告图片
                        Glide.with(AdvertisingOldActivity.this).load(oldBean.getData().get(finalI).getImage()).into(customImageView);
                        holder.setText(R.id.tv_title,oldBean.getData().get(finalI).getMediaTitle());    //标题
                        // The address line joins province, city, area and street with two spaces,
                        // for example "P  C  A  Street".
                        holder.setText(R.id.tv_address,oldBean.getData().get(finalI).getProvince()+"  "+oldBean.getData().get(finalI).getCity()+"  "+oldBean.getData().get(finalI).getArea()+"  "+oldBean.getData().get(finalI).getAddress());
                        //tagcloud
                        TagFlowLayout tagFlow_sx = (TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                        // Each card gets exactly two tags: the media type value and the media form
                        // value.
                        List<String> lists=new ArrayList<>();
                        lists.add(oldBean.getData().get(finalI).getMediaTypeVal());
                        lists.add(oldBean.getData().get(finalI).getMediaFormVal());
                        final String[] strs = new String[lists.size()];
                        for (int i = 0; i < lists.size(); i++) {
                            strs[i] = lists.get(i);
                        }
                        tagFlow_sx.setAdapter(new TagAdapter<String>(strs) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                // Each tag view is inflated against the flow layout for its layout
                                // params but is not attached, because TagFlowLayout adds the
                                // returned view itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx, false);
                                tv.setText(s);
                                return tv;
                            }
                        });
                        holder.getView(R.id.rl_adv_pub_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen receives the ad's publish id under the "adId"
                                // extra.
                                startActivity(new Intent(AdvertisingOldActivity.this, AdvertisingOldDetailActivity.class).putExtra("adId", oldBean.getData().get(finalI).getPublishTraditionAd()));    //adId
                            }
                        });

                    }
                };
                mAdapters.add(itemAdapter);
            }

        }else{    //没有找到相关的内容
            // Used only when the response has zero ads; binding it also turns the list background
            // white.
            BaseDelegateAdapter productNullAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_product_null, 1, PRODUCT_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.setText(R.id.tv_menu_search_null,"抱歉，没有找到相关的内容");
                }
            };
            mAdapters.add(productNullAdapter);
        }
        // Handing over the full adapter list at the end replaces all earlier sections in one step.
        delegateAdapter.setAdapters(mAdapters);
    }
}
