/*
 * Loads a paged list of published ads and then a channel banner, and only when both responses
 * report code 0 builds a vlayout list. The list's sections are a banner, an entry row linking to
 * the old- and new-media pages, a title row and one row per ad. The two requests are chained: the
 * banner request is sent from inside the list callback. initView, which gives the RecyclerView its
 * layout manager and adapter, runs from the banner callback with both parsed beans. onCreate binds
 * views before anything touches them, and a scroll listener fades the title background in as the
 * list moves up.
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
import com.quaritix.gph.main.home.adapter.GlideImageLoader;
import com.quaritix.gph.model.AdvertisingBannerBean;
import com.quaritix.gph.model.AdvertisingPubBean;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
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
 *   广告发布列表
 */
public class AdvertisingPublicActivity extends BaseActivity {
    @BindView(R.id.recycler_adver_public)
    RecyclerView mRecyclerView;//使用vlayout框架代替RecyclerView的LayoutManager
    @BindView(R.id.iv_back_adver_public)
    ImageView ivBack;
    @BindView(R.id.ad_pub_search)
    ImageView ivSearch;
    /**
     * Running vertical scroll offset, summed from every onScrolled delta since the listener was
     * added; it drives the title background alpha.
     */
    private int totalDy = 0;
    @BindView(R.id.rl_title_adver_public)
    RelativeLayout rlTitle;
    private DelegateAdapter delegateAdapter;
    /**
     * Sections of the list; once handed to delegateAdapter, their order here is the top-to-bottom
     * order on screen.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private LayoutInflater mInflater;
    @BindView(R.id.tv_title_ad_pub)
    TextView tv_title_ad_pub;
    private VirtualLayoutManager layoutManager;//使用vlayout框架代替recyclerview的layoutmanager
    @BindView(R.id.v_adv_public_title_bg)
    View v_adv_public_title_bg;
    /**
     * Each value is passed as the last constructor argument of a section's BaseDelegateAdapter,
     * alongside that section's layout; ad rows of the same kind reuse the same value.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    private int FIRST_UP_VIEW_TYPE_1 = 1;//普通广告服务
    private int FIRST_UP_VIEW_TYPE_2 = 2;//title
    private int FIRST_UP_VIEW_TYPE_3 = 3;//图文广告详情
    private int FIRST_UP_VIEW_TYPE_4 = 4;//线下广告详情
    /**
     * Sent as strings with the list request, so the first call asks for page 1 with 10 items.
     */
    private int limit = 10;
    private int page=1;
    /**
     * Rebuilt before each request, so the banner call carries only its own parameter.
     */
    private RequestParams requestParams;
    private Gson gson =new Gson();
    /**
     * Reassigned on every bind of an ad row, so it holds whichever row's image view was bound
     * last.
     */
    private CustomImageView customImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_public);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        requestParams = new RequestParams();
        mInflater = LayoutInflater.from(this);
        initListeners();
        initData();
        inits();
        // The title comes from the launching intent's "title" extra.
        tv_title_ad_pub.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Rebuilds the whole list on each call: a fresh section list, layout manager, view pool and
     * DelegateAdapter. Both beans need non-null data lists, since the loop and the banner bind
     * read them directly.
     */
    private void initView(AdvertisingPubBean advertisingPubBean,AdvertisingBannerBean advertisingBannerBean) {
        mAdapters = new LinkedList<>();
        mAdapters.clear();

        layoutManager = new VirtualLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        // A dedicated pool keeps up to 10 recycled banner views instead of RecyclerView's default
        // of five per type.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(BANNER_VIEW_TYPE_1, 10);

        delegateAdapter = new DelegateAdapter(layoutManager,true);
        mRecyclerView.setAdapter(delegateAdapter);

        // One-item banner section; its images are read at bind time from the banner bean captured
        // here.
        BaseDelegateAdapter banner1  = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reads only the first banner entry; with no entries the banner gets no images. The
                // copy lets the banner hold its own list.
                List<String> list = new ArrayList<>();
                if (!advertisingBannerBean.getData().isEmpty()) list.addAll(advertisingBannerBean.getData().get(0).getPicImgArray());
                Banner banner = holder.getView(R.id.banner);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);//设置指示器样式
                banner.setImageLoader(new GlideImageLoader());//设置图片加载器
                banner.setImages(list);//设置图片地址
                banner.setBannerAnimation(Transformer.DepthPage);//设置切换动画
                banner.isAutoPlay(true);//设置是否自动轮播
                // Interval in milliseconds, so slides change every three seconds.
                banner.setDelayTime(3000);//设置轮播间隔
                banner.setIndicatorGravity(BannerConfig.CENTER);//设置位置
                // Called after all the settings above, so the banner starts with them applied.
                banner.start();
            }
        };
        mAdapters.add(banner1);


        // One-item entry row whose two images open the old-media and new-media list pages with no
        // extras.
        BaseDelegateAdapter first_up  = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_1, 1, FIRST_UP_VIEW_TYPE_1) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.iv_old_media).setOnClickListener(v -> {

                    startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingOldActivity.class));
                });
                holder.getView(R.id.iv_new_media).setOnClickListener(v -> {

                   startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingNewActivity.class));
                });


            }
        };
        mAdapters.add(first_up);

        // One-item title row with a static layout; nothing is bound.
        BaseDelegateAdapter first_up1  = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_2, 1, FIRST_UP_VIEW_TYPE_2) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

            }
        };
        mAdapters.add(first_up1);


        // Adds one section per ad, in response order: type 0 gets the offline layout and any other
        // type the image-text layout. For types [0, 2, 0] the list ends with offline, image-text
        // and offline rows, making six sections with the three fixed ones.
        for (int i =0;i<advertisingPubBean.getData().size();i++){
            if (advertisingPubBean.getData().get(i).getType()==0){
                // Index copied to a final local so the anonymous adapter can still use it after
                // the loop moves on.
                final int finalI = i;
                BaseDelegateAdapter first_up3  = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_4, 1, FIRST_UP_VIEW_TYPE_4) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        customImageView = (CustomImageView) holder.getView(R.id.iv_adpub1);
                        Glide.with(AdvertisingPublicActivity.this)
                                .load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                        holder.setText(com.quaritix.reslib.R.id.tv_title,advertisingPubBean.getData().get(finalI).getTitle());
                        // Joins province, city, area and address with two spaces between each,
                        // e.g. "P  C  A  Street".
                        holder.setText(R.id.tv_address,advertisingPubBean.getData().get(finalI).getProvince()+"  "+advertisingPubBean.getData().get(finalI).getCity()+"  " +
                                ""+advertisingPubBean.getData().get(finalI).getArea()+"  "+advertisingPubBean.getData().get(finalI).getAddress());

                        TagFlowLayout tagFlow_sx =(TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                        // Exactly two tags, media type then media form, copied into an array
                        // because the TagAdapter takes its items as an array.
                        List<String> list = new ArrayList<>();
                        list.add(advertisingPubBean.getData().get(finalI).getMediaTypeVal());
                        list.add(advertisingPubBean.getData().get(finalI).getMediaFormVal());
                        String[] mVals = new String[list.size()];
                        for (int j=0;j<list.size();j++){
                            mVals[j]=list.get(j);
                        }
                        tagFlow_sx.setAdapter(new TagAdapter<String>(mVals) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                // Inflated without attaching, since the TagFlowLayout adds each
                                // returned view itself.
                                TextView  tv= (TextView) mInflater.inflate(R.layout.tv,tagFlow_sx,false);
                                tv.setText(s);
                                return tv;
                            }
                        });

                        // Opens the offline detail page, passing this ad's adId.
                        holder.getView(R.id.rl_adv_pub_1).setOnClickListener(v -> {

                            startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingOldDetailActivity.class).putExtra("adId",advertisingPubBean.getData().get(finalI).getAdId()));
                        });
                    }
                };
                mAdapters.add(first_up3);
            }else {
                final int finalI = i;
                BaseDelegateAdapter first_up3  = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adv_pub_3, 1, FIRST_UP_VIEW_TYPE_3) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        customImageView = (CustomImageView) holder.getView(R.id.iv_adpub);
                        Glide.with(AdvertisingPublicActivity.this)
                                .load(advertisingPubBean.getData().get(finalI).getImg()).into(customImageView);
                        // Promotion channel and charging mode are shown as plain text.
                        holder.setText(R.id.tv_qd,advertisingPubBean.getData().get(finalI).getPromotionChannel());
                        holder.setText(R.id.tv_ms,advertisingPubBean.getData().get(finalI).getChargingMode());
                        // Tags and the click through to the new-media detail page are set only
                        // when the tag list is non-null. Otherwise a reused row's are cleared.
                        if (advertisingPubBean.getData().get(finalI).getNewAdTypeValue()!=null){
                            TagFlowLayout tagFlow_sx =(TagFlowLayout) holder.getView(R.id.tagFlow_sx);
                            List<String> list = new ArrayList<>();
                            // Copies every tag of this ad; an empty list gives an empty tag row
                            // but still sets the click.
                            for (int i=0;i<advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size();i++){
                                list.add(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().get(i));
                            }
                            String[] mVals = new String[list.size()];
                            for (int j=0;j<list.size();j++){
                                mVals[j]=list.get(j);
                            }
                            // Lets all of this ad's tags be selected at once, e.g. 3 tags allow 3
                            // selections.
                            tagFlow_sx.setMaxSelectCount(advertisingPubBean.getData().get(finalI).getNewAdTypeValue().size());

                            tagFlow_sx.setAdapter(new TagAdapter<String>(mVals) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView  tv= (TextView) mInflater.inflate(R.layout.tv,tagFlow_sx,false);
                                    tv.setText(s);
                                    return tv;
                                }
                            });

                            holder.getView(R.id.rl_adv_pub_2).setOnClickListener(v -> {

                                // Opens the new-media detail page with this ad's adId.
                                startActivity(new Intent(AdvertisingPublicActivity.this,AdvertisingNewDetailActivity.class).putExtra("adId",advertisingPubBean.getData().get(finalI).getAdId()));
                            });
                        } else {
                            ((TagFlowLayout) holder.getView(R.id.tagFlow_sx)).removeAllViews();
                            holder.getView(R.id.rl_adv_pub_2).setOnClickListener(null);
                        }


                    }
                };
                mAdapters.add(first_up3);
            }
        }




        // Handed over only after every section is built, so the list appears in one step.
        delegateAdapter.setAdapters(mAdapters);

    }
    /**
     * Sends the list request with page, limit and the area code stored under "adCode" in shared
     * preferences, or an empty string if none is stored.
     */
    private void inits() {
        requestParams = new RequestParams();
        requestParams.put("page", page+"");
        requestParams.put("limit", limit+"");
        requestParams.put("adcode",  SharedPreferencesUtils.getParam(this,"adCode","").toString());

        HttpUtil.get("https://admin.adplatform.example/api/publish/list",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored: no parse and no message.
                if (!content.isEmpty()){
                    AdvertisingPubBean advertisingPubBean = gson.fromJson(content,AdvertisingPubBean.class);
                    // Code 0 marks success; any other code shows the server's msg as a toast and
                    // stops the chain.
                    if (advertisingPubBean != null && advertisingPubBean.getCode()==0){
                        requestParams = new RequestParams();
                        // The banner channel id is fixed at 9.
                        requestParams.put("channelId", "9");
                        HttpUtil.get("https://admin.adplatform.example/api/adverts/infoBannerByChannel",requestParams,new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                // The banner response is parsed without an emptiness check. An
                                // empty body or a non-zero code leaves the page unbuilt and shows
                                // nothing.
                                AdvertisingBannerBean advertisingBannerBean = gson.fromJson(content,AdvertisingBannerBean.class);
                                if (advertisingBannerBean != null && advertisingBannerBean.getCode()==0){
                                    // Receives the list bean captured from the outer callback
                                    // together with the banner bean.
                                    initView(advertisingPubBean,advertisingBannerBean);
                                }
                            }
                        });
                    }else if (advertisingPubBean != null) {
                        Toast.makeText(AdvertisingPublicActivity.this,advertisingPubBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }

    /**
     * Back closes this activity; search opens the ad search page without extras.
     */
    private void initListeners() {
        ivBack.setOnClickListener(v -> {

            finish();
        });

        ivSearch.setOnClickListener(v -> {

         startActivity(new Intent(this,SearchAdvPubInfoActivity.class));
        });
    }

    private void initData() {


        // The listener is added in onCreate before any adapter exists, so it also covers the list
        // once initView fills it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {



            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // dy is positive when content moves up, so the sum is the distance from the top,
                // assuming the list starts there.
                totalDy += dy;
                // 标题栏背景随滑动距离渐变
                if (totalDy <= 0) {//初始状态
                    v_adv_public_title_bg.setAlpha(0.0f);
                }  else if (totalDy <= rlTitle.getHeight()) {//滑动过程
                    // Reached only with 0 < totalDy <= height, so the height is at least 1 and the
                    // division never hits zero. For example, a 200 px title with totalDy 50 gives
                    // alpha 0.25.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    //只是layout背景透明
                    v_adv_public_title_bg.setAlpha(scale);
                } else {//消失状态
                    // Past the title's height the background stays fully opaque.
                    v_adv_public_title_bg.setAlpha(1.0f);//alpha范围为0-1
                }
            }



        });

    }


}
