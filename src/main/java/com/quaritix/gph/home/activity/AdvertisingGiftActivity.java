/*
 * Shows a gift-channel shopping page as vlayout sub-adapters in one RecyclerView: a one-image
 * banner, a pager of category icons, a three-column grid of featured goods and a growing list of
 * recommended goods. Startup is a chain of callbacks: inits fetches the recommendation list, its
 * success calls initDatas to fetch the featured goods, and that success calls initView, which
 * needs both beans and builds every sub-adapter. Load-more goes through initsRecommend and
 * loadMoreRecommand, which append one row adapter per good to mAdapters and hand the whole list
 * back to delegateAdapter. Every request shares one RequestParams object, so a key put by one call
 * stays for the next unless it is removed. A scroll listener fades in the title bar as the list
 * moves.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.home.adapter.GlideImageLoader;
import com.quaritix.gph.home.adapter.ViewPagerGridAdapters;
import com.quaritix.gph.home.bean.GoodRecommendBean;
import com.quaritix.gph.home.bean.ImageIconBean;
import com.quaritix.gph.home.bean.SuperValueBenefitBean;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertisingGiftActivity extends AppCompatActivity{
    /**
     * Screen density, overwritten by dip2px from the system display metrics on every call.
     */
    private float density;

    @BindView(R.id.recycler_adver_gift)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_title_adver_gift)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_back_adver_gift)
    ImageView ivBack;

    @BindView(R.id.refreshLayout_adver_gift)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Set on each banner bind from the Banner view's height, which Android reports as 0 if the
     * view has not been laid out yet.
     */
    private int imageHeight;//banner的高度
    /**
     * Root adapter of the RecyclerView; created in initView and handed the full mAdapters list
     * again whenever rows are added.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Ordered sub-adapters, one per section, where list order is screen order; created in
     * initView, so loadMoreRecommand cannot run before it.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * First-page recommendation response; the initial recommended rows read from it each time they
     * are bound.
     */
    private GoodRecommendBean goodRecommendBean;
    private VirtualLayoutManager layoutManager;
    /**
     * Featured-goods response from initDatas; the grid's item count and every grid cell read from
     * it.
     */
    private SuperValueBenefitBean superValueBenefitBean;
    /**
     * One params object for every request on this screen; put overwrites a key and remove drops
     * it, so keys such as showInLike and adcode carry over into later requests.
     */
    private RequestParams requestParams;
    /**
     * Recommended goods per page, sent on both the first load and load-more.
     */
    private int limit = 10;
    /**
     * Current recommendation page, starting at 1; onLoadMore raises it and failed load-more paths
     * lower it again.
     */
    private int page = 1;
    /**
     * Running sum of vertical scroll deltas, used as the offset for the title fade; nothing shown
     * here resets it.
     */
    private int totalDy = 0;
    /**
     * One parser shared by all three response types.
     */
    private Gson gson = new Gson();

    /**
     * Binds views first, since every init step touches bound fields, and creates the shared params
     * before inits sends the first request. initSwipe and initData only register listeners; page
     * content appears later, when the request chain ends in initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise_gift);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        initSwipe();
        initListeners();
        initData();
        inits(1, limit);
    }

    /**
     * Picks the anonymous or logged-in recommendation endpoint by whether a token is stored, and
     * the logged-in branch also sends the token. The page sent is the field page (1 at startup),
     * not the argument. Success with code 0 chains into initDatas and a non-zero code shows the
     * server message. Empty content or a failure ends the chain, so no adapters are ever built.
     */
    private void inits(int page, int limit) {
        // The stored token is compared with the empty-string default passed to getParam; equal
        // means the anonymous branch.
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            // Channel 7 and the stored adcode go with every recommendation request.
            requestParams.put("channelId", "7");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.giftshop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        // Kept in the field rather than a local because initView later builds rows
                        // from it.
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {

                            // Both branches call initDatas; a null data list only means no
                            // recommended rows, since initView checks getData before looping.
                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            Toast.makeText(AdvertisingGiftActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            requestParams.put("page", "" + this.page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "7");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            // Only this branch adds the token, and initDatas removes it again before the
            // featured-goods request.
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            // This handler overrides only onSuccess.
            HttpUtil.get("https://admin.giftshop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodRecommendBean != null && goodRecommendBean.getCode() == 0) {

                            if (goodRecommendBean.getData() != null) {
                                initDatas();
                            } else {
                                initDatas();
                            }
                        } else {
                            Toast.makeText(AdvertisingGiftActivity.this, goodRecommendBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches six featured goods for the grid, reusing the shared params: it drops keys that would
     * alter the search, forces page 1 and limit 6, and adds showInLike. It runs only after inits
     * has stored goodRecommendBean, which matters because its success calls initView, and initView
     * reads both beans.
     */
    private void initDatas() {
        // These removals keep earlier keys out of this search, and dropping token makes the
        // request the same whether logged in or not.
        requestParams.remove("superFree");
        requestParams.remove("search");
        requestParams.remove("token");
        requestParams.put("showInLike", "1");
        requestParams.put("channelId", "7");
        // These page and limit values overwrite the recommendation ones; the next load-more puts
        // its own page and limit back, but showInLike stays in the params.
        requestParams.put("page", "1");
        requestParams.put("limit", "6");
        HttpUtil.get("https://admin.giftshop.example/shop-api/good/getGoodSearch", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    superValueBenefitBean = gson.fromJson(content, SuperValueBenefitBean.class);
                    if (superValueBenefitBean != null && superValueBenefitBean.getCode() == 0) {

                        // Either way initView runs. A missing data object or goods list leaves
                        // the grid empty.
                        if (superValueBenefitBean.getData() != null) {
                            initView();
                        } else {
                            initView();
                        }
                    } else {
                        Toast.makeText(AdvertisingGiftActivity.this, superValueBenefitBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    /**
     * View type of the banner row; each section passes its own type to BaseDelegateAdapter.
     */
    private int BANNER_VIEW_TYPE_1 = 0;
    /**
     * View type of the category pager row.
     */
    private int FIRST_UP_VIEW_TYPE_1 = 1;
    /**
     * Builds the page from scratch: a new layout manager, view pool and DelegateAdapter, then the
     * sections in screen order (banner, category pager, heading, featured grid, heading, one row
     * per recommended good). Both beans must be non-null, which holds because it is called only
     * from initDatas's success after inits stored a code-0 recommendation bean.
     */
    private void initView() {
        // A fresh list each call, so running initView again would drop rows added by load-more.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置Item缓存
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Caps pooled holders of view type 0 at five; other types keep the pool's default limit.
        recycledViewPool.setMaxRecycledViews(0,5); //可以重新设置最大缓存值

        // true tells vlayout that item types are consistent across sub-adapters, so sub-adapters
        // with the same type can share recycled holders.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        /**
         * 总布局样式
         * */
        //首个LinearLayout布局(轮播)
        BaseDelegateAdapter adapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_banner1, 1, BANNER_VIEW_TYPE_1) {

            // Runs on every bind of the single banner item, rebuilding the image list and
            // restarting the banner each time; it holds one local image, set to auto-play every
            // 3000 ms with a centred circle indicator.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                final ArrayList<Integer> images = new ArrayList<Integer>();
                images.add(R.mipmap.ad_present_banner_two);
                Banner banners = holder.getView(R.id.banner);
                banners.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                banners.setImageLoader(new GlideImageLoader());
                banners.setImages(images);
                banners.setBannerAnimation(Transformer.DepthPage);
                banners.isAutoPlay(true);
                banners.setDelayTime(3000);
                banners.setIndicatorGravity(BannerConfig.CENTER);
                banners.start();
                imageHeight = banners.getHeight();
            }
        };
        // The order of the add calls is the order the sections appear on screen.
        mAdapters.add(adapter1);

        //首个LinearLayout布局(banner下分类)
        BaseDelegateAdapter firstupAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_first_up_adprodu_2, 1, FIRST_UP_VIEW_TYPE_1) {

            // Rebuilds the category icons from three parallel arrays, which must have the same
            // length because index i is read from each. Each page is a GridView given the whole
            // icon list with its page index and a page size of 10.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBean.Data> mIconList = new ArrayList<ImageIconBean.Data>();
                for (int i=0;i<ITEM_NAMES1.length;i++){
                    mIconList.add(new ImageIconBean.Data(IMG_URLS1[i], ITEM_NAMES1[i], ITEM_IDS[i]));
                }
                // 计算总页数，每页10个
                int pageCount = (int) Math.ceil(mIconList.size() * 1.0 / 10);
                // Worked pageCount from the line above: ten icons give ceil(10 * 1.0 / 10) = 1
                // page, and an eleventh icon would give ceil(1.1) = 2 pages.
                final List<View> mPagerList = new ArrayList<View>();
                for (int i = 0; i < pageCount; i++) {
                    GridView gridView = (GridView) View.inflate(AdvertisingGiftActivity.this, R.layout.item_vp_grid_adgift, null);
                    // A transparent selector removes the grid's default highlight on press.
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setAdapter(new ViewPagerGridAdapters(AdvertisingGiftActivity.this, mIconList, i, 10));
                    mPagerList.add(gridView);
                }
                ViewPager vp_pager = holder.getView(R.id.vp_pager);
                BaseViewPagerRollAdapter vpAdapter = new BaseViewPagerRollAdapter(mPagerList);
                // A new pager adapter is created and set on every bind.
                vp_pager.setAdapter(vpAdapter);

            }
        };
        mAdapters.add(firstupAdapter);
            //为您优选
        BaseDelegateAdapter adapters3 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adgift_selectshop, 1, SHOP_VIEW_TYPE_3) {

            // Heading row above the featured grid; it loads its icon and sets the Chinese title
            // with an English subtitle.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.percent_icon_prefer).into((ImageView) holder.getView(R.id.iv_1));
                holder.setText(R.id.tv_2, "为您优选");
                holder.setText(R.id.tv_3, "PREFERABLY");

            }
        };
        mAdapters.add(adapters3);
        //超值优惠
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        // Three columns, inset by 10 on the left and right, with no gaps between cells.
        gridLayoutHelper.setMargin(10, 0, 10, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);//控制子元素之间的垂直间距
        gridLayoutHelper.setHGap(0);//控制子元素之间的水平间距
        // The grey background fills the grid's area behind the cells.
        gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
        // With auto-expand off, a last row with fewer than three goods keeps normal cell widths
        // instead of stretching.
        gridLayoutHelper.setAutoExpand(false);

        //这里动态设置itemCount
        BaseDelegateAdapter adapter2 = new BaseDelegateAdapter(this, gridLayoutHelper, R.layout.vlayout_grid_adv_gift, (superValueBenefitBean.getData() != null && superValueBenefitBean.getData().getGood() != null) ? superValueBenefitBean.getData().getGood().size() : 0, SELECT_U_LIKE_PRODUCT_VIEW_TYPE) {

            // Binds one featured good by position. Position stays below the goods-list size used
            // as the item count above, so get(position) is in range while the bean is unchanged.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // Rounds only the top corners by 10 dp, which dip2px turns into pixels, for
                // example 30 at density 3.0.
                RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(AdvertisingGiftActivity.this,dip2px(10), RoundCornersTransformation.CornerType.TOP);
                if (superValueBenefitBean.getData().getGood().get(position).getPicImg()!=null){
                    if (superValueBenefitBean.getData().getGood().get(position).getPicImg().contains("http://")){
                        Glide.with(AdvertisingGiftActivity.this)
                                .load(superValueBenefitBean.getData().getGood().get(position).getPicImg())
                                .bitmapTransform(roundCornersTransformation)
                                .into((ImageView) holder.getView(R.id.iv_pro_detail_ad_gift));
                    }else {
                        Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                                .bitmapTransform(roundCornersTransformation)
                                .into((ImageView) holder.getView(R.id.iv_pro_detail_ad_gift));
                    }
                }else{
                    Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                            .bitmapTransform(roundCornersTransformation)
                            .into((ImageView) holder.getView(R.id.iv_pro_detail_ad_gift));
                }

                holder.setText(R.id.tv_menu_title_pro_ad_gift, superValueBenefitBean.getData().getGood().get(position).getGoodName());
                holder.setText(R.id.tv_price_ad_gift,"¥ "+ DoubleUtils.D2String(superValueBenefitBean.getData().getGood().get(position).getMinPrice()));

                // Opens the product detail screen with this good's id, only when
                // ClickUtils.isFastClick() returns true.
                holder.getView(R.id.ll_menu_home_product_ad_gift).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick()) {
                            Intent intent = new Intent(AdvertisingGiftActivity.this, ProductDetailActivitys.class);
                            intent.putExtra("goodId", superValueBenefitBean.getData().getGood().get(position).getGoodId());
                            startActivity(intent);
                        }
                    }
                });

            }
        };
        mAdapters.add(adapter2);
            //为您推荐
        BaseDelegateAdapter adapters1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_adgift_selectshop, 1, SHOP_VIEW_TYPE_4) {

            // Heading row above the recommended list; it uses the same layout as the first heading
            // but sets no icon.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_2, "为您推荐");
                holder.setText(R.id.tv_3, "RECOMMEND");

            }
        };
        mAdapters.add(adapters1);
        // One single-item sub-adapter per recommended good, so each good is its own section, and
        // finalI fixes the index each adapter reads.
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int j = 0; j < goodRecommendBean.getData().size(); j++) {
                final int finalI = j;

                // All initial rows share CATE_HOT_VIEW_TYPE_1, so their holders can be recycled
                // among them.
                BaseDelegateAdapter adapter4 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_1) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);

                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://")) {
                                Glide.with(AdvertisingGiftActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg())
                                        .into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                                        .into((ImageView) holder.getView(R.id.iv_cate_hot));

                            }
                        } else {
                            Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                                    .into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }

                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));

                        ImageView iv_ziy = (ImageView) holder.getView(R.id.imageView5);
                        //1是自营
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            iv_ziy.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // The prefix "缩进 " is three characters and is coloured transparent
                            // over 0..3, so the visible name starts after a blank gap of that
                            // width.
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进 " + goodRecommendBean.getData().get(finalI).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                            // With the badge gone, the name is set as plain text with no blank
                            // prefix.
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            iv_ziy.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            // Hides all four characters of the prefix "缩进缩进", which gives a wider
                            // gap than the self-run case.
                            builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(AdvertisingGiftActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });

                        // Sales count after its label; the city is shown as the getter returns it.
                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());//卖出去个数
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());

                    }
                };
                mAdapters.add(adapter4);
            }
        }

        //设置给适配器
        delegateAdapter.setAdapters(mAdapters);

    }
    // 分类图标
    int IMG_URLS1[] = {R.mipmap.present_btn_appliances, R.mipmap.present_btn_house, R.mipmap.present_btn_numerical, R.mipmap.present_btn_bags,
            R.mipmap.present_btn_car, R.mipmap.present_btn_outdoors, R.mipmap.present_btn_promotion, R.mipmap.present_btn_work, R.mipmap.present_btn_food, R.mipmap.present_btn_mom};
    // 文字消息
    String ITEM_NAMES1[] = {"生活家电", "日用家居", "数码电子", "皮具箱包", "汽车用品", "户外用品",
            "促销定制", "商务办公", "健康食品", "母婴用品",};
    // 分类id
    int ITEM_IDS[] = {162, 163, 164,165, 166,167,168,169,170,171};
    /**
     * Type numbers continue from the two above, so each section kind gets a distinct type.
     */
    private int SHOP_VIEW_TYPE_3 = 2;
    private int CATE_HOT_VIEW_TYPE_1 = 3;
    /**
     * Load-more rows use type 4, separate from the initial rows' type 3, though both inflate the
     * same layout.
     */
    private int CATE_HOT_VIEW_TYPE_2 = 4;
    private int SHOP_VIEW_TYPE_4 = 5;
    private int SELECT_U_LIKE_PRODUCT_VIEW_TYPE = 6;
    /**
     * Registers the scroll listener that fades the title bar in as the list scrolls.
     */
    private void initData() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the change since the last callback, so the sum tracks the offset from the
                // top, and upward scrolls subtract.
                totalDy += dy;
                if (totalDy <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 0x10, 0, 0));
                } else if (totalDy <= rlTitle.getHeight()) {
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 0xe5, 0x8, 0x13));
                } else {
                    // Past the title height the bar is fully opaque in a fixed colour, a different
                    // red from the fading one.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });
    }


    /**
     * The back icon closes this screen.
     */
    private void initListeners() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }); 
    }

    /**
     * Only load-more sends requests; onRefresh has no body.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page advances before the request and steps back if the request does not succeed.
                page = page + 1;
                // The raised field is passed as the page argument, for example 2 on the first
                // load-more.
                initsRecommend(page, limit);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }
        });
    }


    /**
     * Chooses the endpoint the same way as inits, but sends the page argument and ends the
     * load-more animation on each path. Success with code 0 appends rows via loadMoreRecommand.
     * Any other outcome lowers page so the next pull retries: a failed page 3 puts page back to 2,
     * and the next pull asks for 3 again.
     */
    private void initsRecommend(int page, int limit) {
        if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "7");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.get("https://admin.giftshop.example/shop-api/good/recommend", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodsRecommendBean1 = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodsRecommendBean1 != null && goodsRecommendBean1.getCode() == 0) {
                            // finishLoadMore is called on every outcome.
                            mRefreshLayout.finishLoadMore();
                            // Both branches call loadMoreRecommand, which skips a null list but
                            // still hands the adapters back to delegateAdapter.
                            if (goodsRecommendBean1.getData() != null) {
                                loadMoreRecommand(goodsRecommendBean1);
                            } else {
                                loadMoreRecommand(goodsRecommendBean1);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            AdvertisingGiftActivity.this.page--;
                            Toast.makeText(AdvertisingGiftActivity.this, goodsRecommendBean1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mRefreshLayout.finishLoadMore();
                        AdvertisingGiftActivity.this.page--;
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    AdvertisingGiftActivity.this.page--;
                }
            });
        } else {
            requestParams.put("page", "" + page);
            requestParams.put("limit", "" + limit);
            requestParams.put("channelId", "7");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            HttpUtil.get("https://admin.giftshop.example/shop-api/good/recommendLogin", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (!content.isEmpty()) {
                        GoodRecommendBean goodsRecommendBean1 = gson.fromJson(content, GoodRecommendBean.class);
                        if (goodsRecommendBean1 != null && goodsRecommendBean1.getCode() == 0) {
                            mRefreshLayout.finishLoadMore();
                            if (goodsRecommendBean1.getData() != null) {
                                loadMoreRecommand(goodsRecommendBean1);
                            } else {
                                loadMoreRecommand(goodsRecommendBean1);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                            AdvertisingGiftActivity.this.page--;
                            Toast.makeText(AdvertisingGiftActivity.this, goodsRecommendBean1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mRefreshLayout.finishLoadMore();
                        AdvertisingGiftActivity.this.page--;
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mRefreshLayout.finishLoadMore();
                    AdvertisingGiftActivity.this.page--;
                }
            });
        }

    }

    /**
     * Appends one single-item row per good in the new page, then passes the whole list to
     * setAdapters so the root adapter sees the new rows. The parameter shadows the field, so each
     * appended row keeps reading from the page it came with, not the first page's bean. It relies
     * on initView having created mAdapters and delegateAdapter.
     */
    private void loadMoreRecommand(GoodRecommendBean goodRecommendBean) {
        if (goodRecommendBean.getData() != null && goodRecommendBean.getCode() == 0) {
            for (int j = 0; j < goodRecommendBean.getData().size(); j++) {
                final int finalI = j;

                BaseDelegateAdapter adapter4 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_cate_hot1, 1, CATE_HOT_VIEW_TYPE_2) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);

                        if (goodRecommendBean.getData().get(finalI).getPicImg() != null) {
                            if (goodRecommendBean.getData().get(finalI).getPicImg().contains("http://")) {
                                Glide.with(AdvertisingGiftActivity.this).load(goodRecommendBean.getData().get(finalI).getPicImg())
                                        .into((ImageView) holder.getView(R.id.iv_cate_hot));
                            } else {
                                Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                                        .into((ImageView) holder.getView(R.id.iv_cate_hot));

                            }
                        } else {
                            Glide.with(AdvertisingGiftActivity.this).load(R.mipmap.img_placeholder)
                                    .into((ImageView) holder.getView(R.id.iv_cate_hot));
                        }
                        holder.setText(R.id.tv_search_money, "￥ " + DoubleUtils.D2String(goodRecommendBean.getData().get(finalI).getMinPrice()));
                        ImageView iv_ziy = (ImageView) holder.getView(R.id.imageView5);
                        //1是自营
                        if (goodRecommendBean.getData().get(finalI).getSelf() == 1) {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            iv_ziy.setBackgroundResource(R.mipmap.goods_icon_zi);
                            // Three characters are hidden, as in the initial self-run rows, though
                            // the third character here is A rather than a space.
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进A" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        } else if (goodRecommendBean.getData().get(finalI).getStar() == 0) {
                            holder.getView(R.id.imageView5).setVisibility(View.GONE);
                            holder.setText(R.id.tv_cate_hot_detail, goodRecommendBean.getData().get(finalI).getGoodName());
                        } else {
                            holder.getView(R.id.imageView5).setVisibility(View.VISIBLE);
                            iv_ziy.setBackgroundResource(R.mipmap.icon_merchant_class);
                            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进" + goodRecommendBean.getData().get(finalI).getGoodName());
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                            builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_cate_hot_detail, builder);
                        }

                        holder.getView(R.id.rl_cate_hot_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    Intent intent = new Intent(AdvertisingGiftActivity.this, ProductDetailActivitys.class);
                                    intent.putExtra("goodId", goodRecommendBean.getData().get(finalI).getGoodId());
                                    startActivity(intent);
                                }
                            }
                        });

                        holder.setText(R.id.tv_sellno, "销量:" + goodRecommendBean.getData().get(finalI).getSalesVolume());//卖出去个数
                        holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(finalI).getCity());

                    }
                };
                mAdapters.add(adapter4);
            }
        }
        //设置给适配器
        delegateAdapter.setAdapters(mAdapters);

    }

    /**
     * Converts dp to whole pixels with the system density, adding 0.5 before truncating so the
     * result rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, and at 1.5 gives
     * 15.5, cast to 15.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
