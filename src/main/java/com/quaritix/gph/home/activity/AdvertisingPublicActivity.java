/*
 * Loads a page of ad listings for the stored area code, then a banner set, and shows both in one
 * RecyclerView laid out by VirtualLayout. The rows are a banner, a row with two entry buttons, a
 * fixed row, and then one row per listing, whose layout depends on the listing's type. onCreate
 * binds the views, wires the back and search buttons, and attaches a scroll listener before inits
 * starts the first request. inits chains two GETs, and initView runs only after both responses
 * report code 0. While the list scrolls, the title bar's background fades from transparent to
 * opaque based on the accumulated scroll distance.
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
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.bean.AdvertisingBannerBean;
import com.quaritix.gph.home.bean.AdvertisingPubBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 投放广告
 */
public class AdvertisingPublicActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these four view fields in onCreate, so they are null before bind and must
     * not be touched earlier.
     */
    @BindView(R.id.iv_back_adver_public)
    ImageView ivBack;
    @BindView(R.id.rl_title_adver_public)
    RelativeLayout rlTitle;
    @BindView(R.id.recycler_adver_public)
    RecyclerView mRecyclerView;
    @BindView(R.id.ad_pub_search)
    ImageView ivSearch;
    /**
     * The layout manager and delegate adapter are created anew on each initView call, not in
     * onCreate.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Running sum of every vertical scroll delta since the list was created. It starts at 0, which
     * is the top of the list, and drives the title fade.
     */
    private int totalDy = 0;
    /**
     * Shared by both requests and replaced before each one, so the banner request never carries
     * the listing parameters.
     */
    private RequestParams requestParams;
    /**
     * Holds the image view of whichever listing row was bound most recently; each bind overwrites
     * it.
     */
    private CustomImageView customImageView;
    /**
     * Set in onCreate and used by the tag adapters to inflate tag views. Rows are bound only after
     * the network callbacks, so it is always set by then.
     */
    private LayoutInflater mInflater;
    /**
     * View-type values passed to BaseDelegateAdapter, one value per row kind (0 to 4). All listing
     * rows of the same kind share one value.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    /**
     * Paging query values. Nothing here changes page, so each load asks for page 1 with up to 10
     * listings.
     */
    private int limit = 10;
    private int page = 1;
    /**
     * One Gson instance parses both the listing and the banner responses.
     */
    private Gson gson = new Gson();
    private int FIRST_UP_VIEW_TYPE_2 = 2;
    private int FIRST_UP_VIEW_TYPE_3 = 3;
    private int FIRST_UP_VIEW_TYPE_4 = 4;
    /**
     * Rebuilds the whole list from the two parsed responses. The order in which adapters are added
     * to mAdapters is the top-to-bottom order on screen. Both beans must have a non-null data
     * list.
     */
    private void initView(AdvertisingPubBean advertisingPubBean, AdvertisingBannerBean advertisingBannerBean) {
        /** 创建一个Adapter的数组，每一个Adapter将用在一行上，在把这个作为参数，构建一个新的DelegateAdapter */
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // A fresh pool that keeps up to 10 recycled holders for view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        // Passing true lets each sub-adapter's own item type be used as the RecyclerView view
        // type.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        //轮播
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1,
                BANNER_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The banner is rebuilt from the response on every bind.
                List<String> list = new ArrayList<>();
                // Only the first banner entry is used. With no entries the banner gets no images.
                for (int i = 0; !advertisingBannerBean.getData().isEmpty() && i < advertisingBannerBean.getData().get(0).getPicImgArray().size(); i++) {
                    list.add(advertisingBannerBean.getData().get(0).getPicImgArray().get(i));
                }
                Banner banner = holder.getView(R.id.banner);
                // Settings take effect only when start() is called, so start() must stay last.
                // Images change every 3000 ms with the DepthPage transition and a centred
                // indicator.
                banner.setBannerStyle(1);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(list);
                banner.setBannerAnimation(Transformer.DepthPage);
                banner.isAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();
            }
        };
        mAdapters.add(bannerAdapter);
        // Second row: two images that open the old-media and new-media lists.
        BaseDelegateAdapter adv1Adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_1, 1,
                FIRST_UP_VIEW_TYPE_1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.iv_old_media).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingOldActivity.class));
                    }
                });
                holder.getView(R.id.iv_new_media).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingNewActivity.class));
                    }
                });
            }
        };
        mAdapters.add(adv1Adapter);

        // Third row shows its layout only; nothing is bound into it.
        BaseDelegateAdapter adv2Adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_2, 1,
                FIRST_UP_VIEW_TYPE_2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(adv2Adapter);


        // Adds one row per listing. Type 0 gets layout 4 and every other type gets layout 3. For
        // example, types [0, 2, 0] give rows with layouts 4, 3 and 4 after the three fixed rows.
        for (int i = 0; i < advertisingPubBean.getData().size(); i++) {
            if(advertisingPubBean.getData().get(i).getType() == 0){ //老媒体
                // The anonymous adapter can only capture an effectively final copy of the loop
                // index.
                int finalI = i;
                BaseDelegateAdapter adv4Adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_4, 1,
                        FIRST_UP_VIEW_TYPE_4) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        customImageView = holder.getView(R.id.iv_adpub1);
                        Glide.with(AdvertisingPublicActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                        holder.setText(R.id.tv_title,advertisingPubBean.getData().get(finalI).getTitle());
                        // Joins province, city, area and address with two spaces between each
                        // part.
                        holder.setText(R.id.tv_address,advertisingPubBean.getData().get(finalI).getProvince()+"  "+advertisingPubBean.getData().get(finalI).getCity()+"  "+
                                advertisingPubBean.getData().get(finalI).getArea()+"  "+advertisingPubBean.getData().get(finalI).getAddress());
                        /**标签*/
                        TagFlowLayout tagFlow_sx = (TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                        // The row gets exactly two tags, the media type value and the media form
                        // value. They are copied into an array because TagAdapter is built from
                        // one.
                        List<String> list = new ArrayList<>();
                        list.add(advertisingPubBean.getData().get(finalI).getMediaTypeVal());
                        list.add(advertisingPubBean.getData().get(finalI).getMediaFormVal());
                        String[] strings = new String[list.size()];
                        for (int j = 0; j < list.size(); j++) {
                            strings[j] = list.get(j);
                        }
                        tagFlow_sx.setAdapter(new TagAdapter<String>(strings) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                // Inflated against the flow layout for its layout params but not
                                // attached (false), because TagFlowLayout adds the returned view
                                // itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                        tagFlow_sx, false);
                                tv.setText(s);
                                return tv;
                            }
                        });

                        // Tapping the row opens the old-media detail page and passes the listing's
                        // adId under the key "adId".
                        holder.getView(R.id.rl_adv_pub_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingOldDetailActivity.class).putExtra("adId",advertisingPubBean.getData().get(finalI).getAdId()));
                            }
                        });
                    }
                };
                mAdapters.add(adv4Adapter);

            }else{  //新媒体
                int finalI = i;
                BaseDelegateAdapter adv3Adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_3, 1,
                        FIRST_UP_VIEW_TYPE_3) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        customImageView = holder.getView(R.id.iv_adpub);
                        Glide.with(AdvertisingPublicActivity.this).load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                        holder.setText(R.id.tv_qd,advertisingPubBean.getData().get(finalI).getPromotionChannel());
                        holder.setText(R.id.tv_ms,advertisingPubBean.getData().get(finalI).getChargingMode());
                        // Tags and the click-through to the detail page are set only when the
                        // value list is non-null. Otherwise a reused holder's tags and click from
                        // another row are cleared.
                        if(advertisingPubBean.getData().get(finalI).getNewAdTypeValue()!=null){
                            /**标签*/
                            TagFlowLayout tagFlow_sx = (TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                            List<String> list = new ArrayList<>();
                            // Copies every type value of the listing into its own tag list; the
                            // count of tags equals the size of that list.
                            for (int i = 0; i < advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size(); i++) {
                                list.add(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().get(i));
                            }
                            String[] strings = new String[list.size()];
                            for (int j = 0; j < list.size(); j++) {
                                strings[j] = list.get(j);
                            }
                            // The maximum selection is set to the number of tags, so every tag can
                            // be selected at once.
                            tagFlow_sx.setMaxSelectCount(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size());
                            tagFlow_sx.setAdapter(new TagAdapter<String>(strings) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                            tagFlow_sx, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            });
                            holder.getView(R.id.rl_adv_pub_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the new-media detail page with the listing's adId
                                    // under the key "adId".
                                    startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingNewDetailActivity.class).putExtra("adId",advertisingPubBean.getData().get(finalI).getAdId()));
                                }
                            });
                        } else {
                            ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                            holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                        }

                    }
                };
                mAdapters.add(adv3Adapter);
            }
        }
        // Hands the finished list to the DelegateAdapter, which shows the rows in list order.
        delegateAdapter.setAdapters(mAdapters);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters here. bind must come before initListeners and initData because both
        // use bound views, and mInflater must be set before inits because the rows built from its
        // responses inflate tags with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_public);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        requestParams = new RequestParams();
        mInflater = LayoutInflater.from(this);
        initListeners();
        initData();
        inits();
    }

    /**
     * Requests the listing page. On success it requests the banner set, and only when both succeed
     * does it build the list.
     */
    private void inits() {
        requestParams = new RequestParams();
        requestParams.put("page","" + page);
        requestParams.put("limit","" + limit);
        // The area code is read from shared preferences under "adCode", defaulting to an empty
        // string.
        requestParams.put("adcode",SharedPreferencesUtils.getParam(this,"adCode","").toString());
        HttpUtil.get("https://admin.example/api/publish/list", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, leaving the list empty with no message shown.
                if(!content.isEmpty()){
                    AdvertisingPubBean advertisingPubBean = gson.fromJson(content,AdvertisingPubBean.class);
                    // Code 0 means success. Any other code shows the response's msg as a short
                    // toast, and no banner request is made.
                    if(advertisingPubBean.getCode() == 0){
                        requestParams  = new RequestParams();
                        // The banner request sends only channelId "9".
                        requestParams.put("channelId","9");
                        HttpUtil.get("https://admin.example/api/adverts/infoBannerByChannel", requestParams, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                // Gson returns null for an empty body, hence the null check before
                                // reading the code.
                                AdvertisingBannerBean advertisingBannerBean = gson.fromJson(content,AdvertisingBannerBean.class);
                                if(advertisingBannerBean != null && advertisingBannerBean.getCode() == 0){
                                    // Both parsed beans reach initView together, so a failed
                                    // banner response also leaves the listings unshown.
                                    initView(advertisingPubBean, advertisingBannerBean);
                                }
                            }
                        });
                    }else {
                        Toast.makeText(AdvertisingPublicActivity.this,advertisingPubBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }


            }

        });
    }

    /**
     * Back closes this screen; search opens SearchAdvPubInfoActivity.
     */
    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdvertisingPublicActivity.this,SearchAdvPubInfoActivity.class));
            }
        });
    }

    private void initData() {
        // Fades the title bar background in as the list scrolls down and clears it again at the
        // top.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy += dy;
                // At or above the top the background is fully transparent (alpha 0).
                if (totalDy <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 0x10, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
                    // The alpha is proportional to the distance scrolled. For example, with a
                    // title height of 200 and totalDy 50, scale is 0.25 and alpha 63.75 is
                    // truncated to 63.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 0xE5, 0x08, 0x13));
                } else {
                    // Past the title's height the background stays one fixed opaque colour.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });
    }

}
