/*
 * Shows one store's page: a header with logo, name, badge, follower count and follow button, plus
 * three tabbed fragments in a ViewPager with a sliding underline. The layout is set in onCreate,
 * but onResume calls init every time, which binds views, reads the store id and saved tab, wires
 * listeners, builds the fragments and then runs initData. initData fetches the store detail over
 * HTTP and, on success, fills storeHomePageBean and the header through initViews.
 * storeHomePageBean is the shared state: shareDialog and gotoAttention return early until it holds
 * data, and a successful follow or unfollow calls initData again to refresh the header from the
 * server.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.fragment.FragmentAdapter;
import com.quaritix.gph.home.bean.StoreHomePageBean;
import com.quaritix.gph.home.fragment.StoreAllGroupFragment;
import com.quaritix.gph.home.fragment.StoreAllProductFragment;
import com.quaritix.gph.home.fragment.StoreHomeFragment;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles header clicks itself; tab clicks and page changes go to the two inner listener classes.
 */
public class StoreHomePageActivity extends AppCompatActivity implements View.OnClickListener{
    @BindView(R.id.iv_back_store)
    RelativeLayout rlBack;
    @BindView(R.id.iv_share_store)
    ImageView shareStore;
    @BindView(R.id.iv_focus)
    ImageView ivFocus;
    @BindView(R.id.id_tab01_store)
    LinearLayout ll_tab01;
    @BindView(R.id.id_tab02_store)
    LinearLayout ll_tab02;
    @BindView(R.id.id_tab03_store)
    LinearLayout ll_tab03;
    @BindView(R.id.id_viewpager_store)
    ViewPager mViewPager;// 内容区域，用于添加Fragment
    @BindView(R.id.id_tab_line_store)
    ImageView mTabLine;// 底部横线，动画效果
    @BindView(R.id.id_tab01_info_store)
    TextView id_tab01_info;
    @BindView(R.id.id_tab02_info_store)
    TextView id_tab02_info;
    @BindView(R.id.id_tab03_info_store)
    TextView id_tab03_info;
    @BindView(R.id.iv_store)
    ImageView ivStore;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.iv_store_zy)
    ImageView ivZy;
    @BindView(R.id.tv_store_focus_no)
    TextView tvStoreAttNo;
    @BindView(R.id.store_home_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_search_store)
    RelativeLayout rlSearchStore;
    /**
     * Filled by initListeners in tab order, so index 0, 1 and 2 match both the TabOnClickListener
     * indices and the pages shown by the ViewPager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter mAdapter;
    /**
     * Width of the display in pixels, set by initTabLine; onPageScrolled divides it by three to
     * place the underline.
     */
    private int screenWidth;
    /**
     * Store id read from the intent extra "admartId"; it is sent as "martId" in every request and
     * handed to the search screen.
     */
    private String martId;
    /**
     * Created fresh by each initData call and then reused by gotoAttention, which overwrites token
     * and martId and adds isAttention. gotoAttention only gets past its guard after an initData
     * response has arrived, so this is never null there.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Null until the first non-empty response is parsed. It is reassigned on every such response,
     * including ones with a non-zero code, so getData() may be null afterwards.
     */
    private StoreHomePageBean storeHomePageBean;
    /**
     * Tab to open, taken from the "storePosition" preference; pressing back stores "0", so the
     * next visit starts on the first tab.
     */
    private int storePosition;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_home_page);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        StatusBarUtil.setImgTransparent(this);
    }

    private void getBundles() {
        // getExtras() must be present, because the extras are dereferenced directly.
        martId = getIntent().getExtras().getString("admartId");
        // The preference is read as a string: empty means it was never set and maps to tab 0.
        // Otherwise it is parsed, so "2" opens the third tab, and a non-numeric value throws
        // NumberFormatException.
        if(SharedPreferencesUtils.getParam(this,"storePosition","").toString().equals("")){
            storePosition = 0;
        }else{
            storePosition = Integer.valueOf(SharedPreferencesUtils.getParam(this,"storePosition","").toString());
        }
    }

    /**
     * The order of steps matters. Binding must come before initListeners touches the views, and
     * initListeners fills fragments before the adapter is built on that list. The adapter must be
     * set before setCurrentItem. Because this runs on every resume, the fragment list and the
     * store data are rebuilt each time the screen returns to the foreground.
     */
    private void init(){
        ButterKnife.bind(this);
        getBundles();
        initListeners();
        mAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new TabOnPageChangeListener());
        // Opens the tab restored by getBundles.
        mViewPager.setCurrentItem(storePosition);//默认Fragment
        initTabLine();
        initData();
    }

    /**
     * Requests a single detail record for martId. The token is read from preferences and becomes
     * an empty string if none is stored.
     */
    private void initData(){
        requestParams = new RequestParams();
        requestParams.put("token",SharedPreferencesUtils.getParam(this,"token","").toString());
        requestParams.put("martId",""+martId);
        Log.e("martIddd",""+martId);
        requestParams.put("page","1");
        requestParams.put("limit","1");
        HttpUtil.get("https://admin.shop.example/shop-api/admartdata/getAdmartDetail",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETADMARTDETAIL", content);
                // An empty body is ignored without parsing, and the header keeps whatever it
                // showed before.
                if(!content.isEmpty()){
                    storeHomePageBean = gson.fromJson(content,StoreHomePageBean.class);
                    // A code of 0 counts as success. The store contact is saved under "phoneNo",
                    // the header views are filled, and the background image is loaded into
                    // rlSearchStore.
                    if(storeHomePageBean != null && storeHomePageBean.getCode() == 0){
                        SharedPreferencesUtils.setParam(StoreHomePageActivity.this,"phoneNo",storeHomePageBean.getData().getAdmart().getContact());
                        initViews(storeHomePageBean);
                        // A SimpleTarget is used because the image becomes the layout's background
                        // rather than an ImageView source.
                        Glide.with(StoreHomePageActivity.this).load(storeHomePageBean.getData().getAdmart().getBackground()).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                rlSearchStore.setBackgroundDrawable(resource);
                            }
                        });
                    }else if(storeHomePageBean != null){
                        Toast.makeText(StoreHomePageActivity.this,storeHomePageBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed request changes nothing beyond the superclass handling.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Fills the header from the parsed bean. The logo gets corners of 6dp converted to pixels; for
     * example, at density 2 the radius is 12px.
     */
    private void initViews(StoreHomePageBean storeHomePageBean) {
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(this, dip2px(6), RoundCornersTransformation.CornerType.ALL);
        Glide.with(this).load(storeHomePageBean.getData().getAdmart().getLog()).bitmapTransform(roundCornersTransformation).into(ivStore);
        tvStoreName.setText(storeHomePageBean.getData().getAdmart().getMartName());
        // Badge choice: self == 1 always shows the goods_icon_zi image. Otherwise star == 0 hides
        // the badge, and any other star value shows the merchant class icon.
        if(storeHomePageBean.getData().getAdmart().getSelf() != 1){
            if(storeHomePageBean.getData().getAdmart().getStar() == 0){
                ivZy.setVisibility(View.GONE);
            }else{
                ivZy.setVisibility(View.VISIBLE);
                ivZy.setBackgroundResource(R.mipmap.icon_merchant_class);
            }
        }else{
            ivZy.setVisibility(View.VISIBLE);
            ivZy.setBackgroundResource(R.mipmap.goods_icon_zi);
        }
        // The follower count is shown with the label "人关注" appended.
        tvStoreAttNo.setText(storeHomePageBean.getData().getAdmart().getAttentionNum()+"人关注");
        // Only attention_status 1 shows the concerned image; 0 and every other value show the
        // add-attention image.
        if(storeHomePageBean.getData().getAttention_status() == 0){
            ivFocus.setImageResource(R.mipmap.btn_increased_attention);
        }else if(storeHomePageBean.getData().getAttention_status() == 1){
            ivFocus.setImageResource(R.mipmap.merchant_btn_concerned);
        }else{
            ivFocus.setImageResource(R.mipmap.btn_increased_attention);
        }
    }

    /**
     * Header views route to this activity's onClick, and each tab layout gets a listener bound to
     * a fixed page index.
     */
    private void initListeners() {
        rlBack.setOnClickListener(this);
        shareStore.setOnClickListener(this);
        ivFocus.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        ll_tab01.setOnClickListener(new TabOnClickListener(0));
        ll_tab02.setOnClickListener(new TabOnClickListener(1));
        ll_tab03.setOnClickListener(new TabOnClickListener(2));
        // Clearing first keeps the list at exactly three fragments when init runs again on a later
        // resume.
        fragments.clear();
        fragments.add(new StoreHomeFragment());
        fragments.add(new StoreAllProductFragment());
        fragments.add(new StoreAllGroupFragment());
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back_store:
                finish();
                // Resets the saved tab so the next visit opens tab 0.
                SharedPreferencesUtils.setParam(StoreHomePageActivity.this,"storePosition","0");
                break;
            case R.id.iv_share_store:
                shareDialog();
                break;
            case R.id.iv_focus:
                gotoAttention();
                break;
            case R.id.store_home_search:
                Intent intent = new Intent(this,SearchStoreProductActivity.class);
                // The search screen receives the store id under the extra "martId".
                intent.putExtra("martId",martId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns until store data has loaded, because share reads the store name and logo from
     * storeHomePageBean.
     */
    private void shareDialog() {
        if(storeHomePageBean == null || storeHomePageBean.getData() == null){
            return;
        }
        // Shows a bottom sheet dimmed by 0.3. Each share item passes a fixed code (1 to 5) to
        // share, and cancel only dismisses the dialog.
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)     // 设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // 设置相关控件的监听
                        holder.setOnClickListener(R.id.wechat, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                share(1,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_wxquan, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                share(2,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_weibo, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                share(3,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_qq, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                share(4,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.ll_qqzone, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                share(5,dialog);
                            }
                        });
                        holder.setOnClickListener(R.id.cancel_share, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)     // 黑暗度
                .setShowBottom(true)     // 显示在底部
                .show(getSupportFragmentManager());
    }

    /**
     * Builds ShareSDK params from the store name, the share_store text and the logo, with a link
     * carrying martId as the goodId query value. Codes 1 to 5 pick Wechat, WechatMoments,
     * SinaWeibo, QQ and QZone in that order.
     */
    private void share(int plat,BaseNiceDialog dialog) {
        switch (plat){
            case 1:
                Platform.ShareParams sp=new Platform.ShareParams();
                sp.setTitle(storeHomePageBean.getData().getAdmart().getMartName());
                sp.setText(getResources().getString(R.string.share_store));
                sp.setImageUrl(storeHomePageBean.getData().getAdmart().getLog());
                sp.setUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                // Codes 1 and 2 set the link with setUrl and share as a web page.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                wechatPlatform.share(sp);
                break;
            case 2:
                Platform.ShareParams sp1=new Platform.ShareParams();
                sp1.setTitle(storeHomePageBean.getData().getAdmart().getMartName());
                sp1.setText(getResources().getString(R.string.share_store));
                sp1.setImageUrl(storeHomePageBean.getData().getAdmart().getLog());
                sp1.setUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                sp1.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechatfriendsPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatfriendsPlatform.share(sp1);
                break;
            case 3:
                Platform.ShareParams sp2=new Platform.ShareParams();
                sp2.setText(getResources().getString(R.string.share_store));
                sp2.setTitle(storeHomePageBean.getData().getAdmart().getMartName());
                sp2.setImageUrl(storeHomePageBean.getData().getAdmart().getLog());
                // SinaWeibo takes the link through setTitleUrl instead of setUrl.
                sp2.setTitleUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                sp2.setShareType(Platform.SHARE_WEBPAGE);
                Platform weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                weiboPlatform.share(sp2);
                break;
            case 4:
                Platform.ShareParams sp3=new Platform.ShareParams();
                sp3.setText(getResources().getString(R.string.share_store));
                sp3.setTitle(storeHomePageBean.getData().getAdmart().getMartName());
                sp3.setImageUrl(storeHomePageBean.getData().getAdmart().getLog());
                sp3.setTitleUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                // QQ sets both a title URL and a site URL and sets no share type.
                sp3.setSiteUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                qqPlatform.share(sp3);
                break;
            case 5:
                Platform.ShareParams sp4=new Platform.ShareParams();
                sp4.setText(getResources().getString(R.string.share_store));
                // QZone also sets a site name, using the same share_store text.
                sp4.setSite(getResources().getString(R.string.share_store));
                sp4.setTitle(storeHomePageBean.getData().getAdmart().getMartName());
                sp4.setImageUrl(storeHomePageBean.getData().getAdmart().getLog());
                sp4.setTitleUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                sp4.setSiteUrl("https://app.shop.example/share/shopDetail.html?goodId="+martId);
                Platform zonePlatform = ShareSDK.getPlatform(QZone.NAME);
                zonePlatform.share(sp4);
                break;
            default:
                break;
        }
        // The dialog closes after every code, including unknown ones that share nothing.
        dialog.dismiss();
    }

    /**
     * Toggles the follow state based on the last loaded attention_status. It returns early before
     * any data has loaded, which also guarantees requestParams exists.
     */
    private void gotoAttention() {
        if(storeHomePageBean == null || storeHomePageBean.getData() == null){
            return;
        }
        // Status 0 posts to save with isAttention "1", status 1 posts to cancel with isAttention
        // "0", and any other value opens the login screen instead.
        if(storeHomePageBean.getData().getAttention_status() == 0){
            requestParams.put("token",SharedPreferencesUtils.getParam(StoreHomePageActivity.this,"token","").toString());
            requestParams.put("martId",""+martId);
            requestParams.put("isAttention","1");
            HttpUtil.post("https://admin.shop.example/shop-api/admartuser/save", requestParams,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("ADMARTUSERSAVE1", content);
                    if(!content.isEmpty()){
                        // The body is parsed only for its code and message. Malformed JSON makes
                        // Gson throw JsonSyntaxException.
                        LoginYZMBean loginFunctionBean = gson.fromJson(content,LoginYZMBean.class);
                        if(loginFunctionBean.getCode() == 0){
                            // On code 0 the state is not toggled locally. initData reloads the
                            // store so the icon and count come from the server.
                            initData();
                            Toast.makeText(StoreHomePageActivity.this,loginFunctionBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(StoreHomePageActivity.this,loginFunctionBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }else if(storeHomePageBean.getData().getAttention_status() == 1){
            requestParams.put("token",SharedPreferencesUtils.getParam(StoreHomePageActivity.this,"token","").toString());
            requestParams.put("martId",""+martId);
            requestParams.put("isAttention","0");
            HttpUtil.post("https://admin.shop.example/shop-api/admartuser/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("ADMARTUSERSAVE2", content);
                    if(!content.isEmpty()){
                        LoginYZMBean exitLoginBean = gson.fromJson(content,LoginYZMBean.class);
                        if(exitLoginBean.getCode() == 0){
                            // Same refresh-from-server path as the follow branch.
                            initData();
                            Toast.makeText(StoreHomePageActivity.this,exitLoginBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(StoreHomePageActivity.this,exitLoginBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }else{
            // Any attention_status other than 0 or 1 sends the user to LoginYZMActivity.
            Intent intent = new Intent(StoreHomePageActivity.this, LoginYZMActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化动画
     */
    private void initTabLine() {
        // Looks up the same view id that binding already assigned to mTabLine.
        mTabLine = (ImageView) findViewById(R.id.id_tab_line_store);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                .getLayoutParams();
        // Three tabs, so the underline is a third of the screen wide; for example, 1080px gives
        // 360px.
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        // Sets all three labels back to the default color so that onPageSelected can then
        // highlight only one.
        id_tab01_info.setTextColor(Color.parseColor("#454545"));
        id_tab02_info.setTextColor(Color.parseColor("#454545"));
        id_tab03_info.setTextColor(Color.parseColor("#454545"));
    }

    /**
     * 得到屏幕的像素密度
     */
    private float density;
    /**
     * The density is read from the system display metrics on each call. Adding 0.5 before the int
     * cast rounds half up; for example, 6dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (0.5f + dpValue * density);
    }
    /**
     * 头标点击监听
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Moves the underline while the user swipes and highlights the selected tab's label.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * state ==1的时候表示正在滑动，state==2的时候表示滑动完毕了，state==0的时候表示什么都没做，就是停在那。
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一直被调用。其中三个参数的含义分别为：
         * position :当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
         */

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                    .getLayoutParams();
            // 横线跟随页面偏移移动
            lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 3);
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 leave all labels in the default color.
            resetTextView();
            switch (position) {
                case 0:
                    id_tab01_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                case 1:
                    id_tab02_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                case 2:
                    id_tab03_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so returning from login or search refetches the store and
        // rebuilds the tabs.
        init();
    }
}
