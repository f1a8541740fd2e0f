/*
 * Shows a store's home page: a header with logo, name, badge, follower count and follow button, a
 * three-tab pager, a share sheet and a call dialog. onCreate only sets up the window; every
 * onResume runs init, which binds views, reads the store id and the saved tab, builds the pager
 * and tab line, and requests the store details. The parsed reply is kept in storeHomePageBean,
 * which the header, click handling, sharing, calling and following all read. Following or
 * unfollowing posts a request and, on success, loads the details again so the header refreshes.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.fragment.FragmentAdapter;
import com.quaritix.gph.main.home.fragment.StoreAllGroupFragment;
import com.quaritix.gph.main.home.fragment.StoreAllProductFragment;
import com.quaritix.gph.main.home.fragment.StoreHomeFragment;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.StoreHomePageBean;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.ShareWebPageHelper;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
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
 * Hosts the pager and header and receives clicks for back, search, follow and share; the tab
 * strips use TabOnClickListener instead.
 */
public class StoreHomePageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_store)
    RelativeLayout rlBack;//返回按钮
    @BindView(R.id.store_home_search)
    RelativeLayout rlSearch;//搜索
    @BindView(R.id.rl_search_store)
    RelativeLayout rlSearchStore;//搜索背景布局
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;//商家名
    @BindView(R.id.tv_store_focus_no)
    TextView tvStoreAttNo;//关注的人数
    @BindView(R.id.iv_store)
    ImageView ivStore;//商家头像
    @BindView(R.id.iv_store_zy)
    ImageView ivZy;//自营图片
    @BindView(R.id.iv_share_store)
    ImageView shareStore;//商家分享
    @BindView(R.id.iv_focus)
    ImageView ivFocus;//商家关注

    /**
     * Built fresh by initData and then reused by gotoAttention, so a follow request carries the
     * same token, martId, page and limit keys.
     */
    private RequestParams requestParams;//请求参数

    private Gson gson = new Gson();//gson

    /**
     * Holds the three tab fragments in tab order, so index 0, 1 and 2 match the tab listeners and
     * the colours in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private FragmentAdapter mAdapter;

    @BindView(R.id.id_tab01_store)
    LinearLayout ll_tab01;
    @BindView(R.id.id_tab01_info_store)
    TextView id_tab01_info;

    @BindView(R.id.id_tab02_store)
    LinearLayout ll_tab02;
    @BindView(R.id.id_tab02_info_store)
    TextView id_tab02_info;

    @BindView(R.id.id_tab03_store)
    LinearLayout ll_tab03;
    @BindView(R.id.id_tab03_info_store)
    TextView id_tab03_info;

    @BindView(R.id.id_tab_line_store)
    ImageView mTabLine;

    @BindView(R.id.id_viewpager_store)
    ViewPager mViewPager;

    /**
     * Screen width in pixels, set by initTabLine and used to size and move the tab indicator by
     * thirds.
     */
    private int screenWidth;

    /**
     * Details last loaded for this screen's store.
     */
    private StoreHomePageBean storeHomePageBean;//商家首页信息

    private ShareWebPageHelper mShareHelper;
    /**
     * Set when the share sheet builds its views, so sharePlat and shareWX can close the sheet
     * after sharing.
     */
    private BaseNiceDialog mShareDialog;

    /**
     * Store id from the launching intent's "admartId" extra; it is sent with every request and put
     * into share links and the search intent.
     */
    private String martId;

    /**
     * Tab the pager opens on, taken from the "storePosition" preference.
     */
    private int storePosition;

    /**
     * Overwritten with the system display density on each dip2px call.
     */
    private float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_home_page);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        StatusBarUtil.setImgTransparent(this);
    }

    /**
     * Precondition: the activity must be started with extras, because getExtras() is dereferenced
     * without a null check. A missing or empty "storePosition" preference gives tab 0; a stored
     * "2" gives tab 2, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private void getBundles() {
        Bundle bundles = getIntent().getExtras();
        martId = bundles.getString("admartId");
        if (SharedPreferencesUtils.getParam(this, "storePosition", "").toString().equals("")) {
            storePosition = 0;
        } else {
            storePosition = Integer.valueOf(SharedPreferencesUtils.getParam(this, "storePosition", "").toString());
        }
    }

    /**
     * Runs on every onResume, so views are bound again, new fragments and a new adapter are made,
     * and the details are requested each time the screen returns to the foreground.
     */
    private void init() {
        ButterKnife.bind(this);
        //获取详情的bundle传值
        getBundles();
        // Must run before the adapter is created, because it fills the fragments list that the
        // adapter is given.
        initListeners();
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new TabOnPageChangeListener());
        // Needs the adapter set first; the saved position is only honoured once the pager has
        // pages.
        mViewPager.setCurrentItem(storePosition);
        initTabLine();
        initData();
    }

    /**
     * Creating new RequestParams here drops any isAttention value a follow request added, so the
     * details request sends only token, martId, page 1 and limit 1.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("martId", "" + martId);
        Log.e("martIddd", "" + martId);
        requestParams.put("page", "1");
        requestParams.put("limit", "1");
        HttpUtil.get("https://admin.mall.example/mall-api/admartdata/getAdmartDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETADMARTDETAIL", content);
                // An empty body is ignored; the views keep whatever they showed before.
                if (!content.isEmpty()) {
                    // The field is overwritten before the code check, so a reply with a non-zero
                    // code still replaces the earlier details, and the click guards then treat the
                    // store as loaded.
                    storeHomePageBean = gson.fromJson(content, StoreHomePageBean.class);
                    if (storeHomePageBean != null) {
                        if (storeHomePageBean.getCode() == 0) {
                            // Saves the store contact under "phoneNo" in preferences, alongside
                            // filling the header.
                            SharedPreferencesUtils.setParam(getBaseContext(), "phoneNo", storeHomePageBean.getData().getAdmart().getContact());
                            initViews(storeHomePageBean);
                            // Loads the store background asynchronously and sets it as the search
                            // area's background once the drawable is ready.
                            Glide.with(getBaseContext()).load(storeHomePageBean.getData().getAdmart().getBackground()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    rlSearchStore.setBackgroundDrawable(resource);
                                }
                            });
                        } else {
                            // A non-zero code shows the server's message and leaves the header as
                            // it was.
                            Toast.makeText(getBaseContext(), storeHomePageBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // A failed request leaves the earlier details and views as they were and shows a
            // short message.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(StoreHomePageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 客服电话
     */
    private static String phoneNo;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 199;//拨打电话

    /**
     * Does nothing until details have loaded or when the contact is empty. The number is kept in
     * the static phoneNo so onRequestPermissionsResult can still dial it after the permission
     * prompt returns.
     */
    public void callPhone() {
        if (storeHomePageBean != null) {
            if (!TextUtils.isEmpty(storeHomePageBean.getData().getAdmart().getContact())) {
                phoneNo = storeHomePageBean.getData().getAdmart().getContact();
                //提示弹框
                phoneDialogShow(phoneNo);
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, only by its two buttons.
     * Pressing call dials at once if CALL_PHONE is granted. Otherwise, when Android reports that a
     * rationale should be shown, it shows a toast and opens this app's system settings page; if
     * not, it asks for the permission with request code 199, and the result arrives in
     * onRequestPermissionsResult.
     */
    private void phoneDialogShow(String phoneNo) {
        //动态获取拨打电话权限
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("客服电话")
                .setMessage(phoneNo)
                .setPositiveButton("呼叫", (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //判断权限是否获取
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                            //跳转至应用详情界面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            //申请权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //直接拨打电话
                        CallPhone(phoneNo);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * 直接拨打电话
     */
    private void CallPhone(String phoneNo) {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why the
        // CALL_PHONE permission is checked before this is reached.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        startActivity(intent);
    }

    /**
     * Fills the header from a reply with code 0. The logo gets rounded corners of 6 dp, converted
     * to pixels by dip2px.
     */
    private void initViews(StoreHomePageBean storeHomePageBean) {
        RoundCornersTransformation transformation = new RoundCornersTransformation(getBaseContext(), dip2px(6), RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(getBaseContext(), ivStore, storeHomePageBean.getData().getAdmart().getLog(), transformation);
        tvStoreName.setText(storeHomePageBean.getData().getAdmart().getMartName());

        //自营
        if (storeHomePageBean.getData().getAdmart().getSelf() == 1) {
            ivZy.setVisibility(View.VISIBLE);
            ivZy.setBackgroundResource(R.mipmap.goods_icon_zi);
        } else {
            // Star 0 hides the badge and 1 to 5 show the matching star image. Any other value
            // leaves the badge as it was.
            switch (storeHomePageBean.getData().getAdmart().getStar()) {
                case 0:
                    ivZy.setVisibility(View.GONE);
                    break;
                case 1:
                    setTitleBgRes(R.mipmap.ic_star1);
                    break;
                case 2:
                    setTitleBgRes(R.mipmap.ic_star2);
                    break;
                case 3:
                    setTitleBgRes(R.mipmap.ic_star3);
                    break;
                case 4:
                    setTitleBgRes(R.mipmap.ic_star4);
                    break;
                case 5:
                    setTitleBgRes(R.mipmap.ic_star5);
                    break;
            }
        }
        // Shows the follower count followed by the "people follow" suffix, for example 12 becomes
        // "12人关注".
        tvStoreAttNo.setText(storeHomePageBean.getData().getAdmart().getAttentionNum() + "人关注");

        // Only status 1 shows the followed icon; 0 and any other value show the follow button.
        // gotoAttention treats other values as a login prompt.
        if (storeHomePageBean.getData().getAttention_status() == 0) {
            ivFocus.setImageResource(R.mipmap.btn_increased_attention);
        } else if (storeHomePageBean.getData().getAttention_status() == 1) {
            ivFocus.setImageResource(R.mipmap.merchant_btn_concerned);
        } else {
            ivFocus.setImageResource(R.mipmap.btn_increased_attention);
        }
    }

    /**
     * Used for the star badges so that showing the view and setting its image always happen
     * together.
     */
    private void setTitleBgRes(int resId) {
        ivZy.setVisibility(View.VISIBLE);
        ivZy.setBackgroundResource(resId);
    }

    private void initListeners() {
        rlBack.setOnClickListener(this);
        shareStore.setOnClickListener(this);
        ivFocus.setOnClickListener(this);
        rlSearch.setOnClickListener(this);

        // Tab indexes 0, 1 and 2 match the fragment order added below.
        ll_tab01.setOnClickListener(new TabOnClickListener(0));
        ll_tab02.setOnClickListener(new TabOnClickListener(1));
        ll_tab03.setOnClickListener(new TabOnClickListener(2));

        /**
         * Fragment1：首页
         * Fragment2：全部商品
         * Fragment3：全部商圈
         */
        fragments.clear();
        fragments.add(new StoreHomeFragment());
        fragments.add(new StoreAllProductFragment());
        fragments.add(new StoreAllGroupFragment());
    }

    /**
     * Tab点击事件
     */
    public class TabOnClickListener implements View.OnClickListener {

        private int index = 0;

        /**
         * Keeps the pager index that a click on this tab selects.
         */
        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View view) {
        // Search, follow and share clicks do nothing until the store details have loaded.
        // Back and the tab clicks still work.
        if (storeHomePageBean == null && view.getId() != R.id.iv_back_store) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back_store://返回按钮
                // Writes "0" to the "storePosition" preference so that the next time getBundles
                // reads it, the pager starts on the home tab.
                finish();
                SharedPreferencesUtils.setParam(this, "storePosition", "0");
                break;
            case R.id.store_home_search://搜索
                Intent searchIntent = new Intent(this, SearchStoreProductActivity.class);
                // Passes the store id under the same "admartId" key this screen reads.
                searchIntent.putExtra("admartId", martId);
                startActivity(searchIntent);
                break;
            case R.id.iv_focus://关注
                gotoAttention();
                break;
            case R.id.iv_share_store://分享
                shareDialog();
                break;
        }
    }

    /**
     * 分享弹框
     */
    private void shareDialog() {
        // Returns early before the details or their data section exist, because the share actions
        // read the store name and logo.
        if (storeHomePageBean == null || storeHomePageBean.getData() == null) {
            return;
        }
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // Keeps the dialog so the share actions can dismiss it once they have run.
                        mShareDialog = dialog;
                        //0：微信好友，1：朋友圈
                        holder.setOnClickListener(R.id.wechat, view -> shareWX(0));
                        holder.setOnClickListener(R.id.ll_wxquan, view -> shareWX(1));
                        holder.setOnClickListener(R.id.ll_weibo, view -> sharePlat(SinaWeibo.NAME));
                        holder.setOnClickListener(R.id.ll_qq, view -> sharePlat(QQ.NAME));
                        holder.setOnClickListener(R.id.ll_qqzone, view -> sharePlat(QZone.NAME));
                        // Cancel only closes the sheet; nothing is shared.
                        holder.setOnClickListener(R.id.cancel_share, view -> dialog.dismiss());
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * 分享商家
     */
    private void sharePlat(String plat) {
        // The helper is made on first use and then reused by both share paths.
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.Companion.newInstance(this);
        }
        // The logo URL is switched from http to https. The link carries the store id as the goodId
        // query value, for example martId 15 gives "...shopDetail.html?goodId=15".
        mShareHelper.shareByPlat(
                storeHomePageBean.getData().getAdmart().getLog().replace("http:", "https:"),
                "https://app.mall.example/share/shopDetail.html?goodId=" + martId,
                storeHomePageBean.getData().getAdmart().getMartName(),
                getResources().getString(R.string.share_product),
                plat,
                getString(R.string.mob_path_store));
        // Needs mShareDialog to have been set, which happens when the share sheet builds its views
        // before any of its buttons can be pressed.
        mShareDialog.dismiss();
    }

    /**
     * 分享小程序
     */
    private void shareWX(int i) {
        // Same lazy creation as in sharePlat, so whichever share is used first creates the helper.
        if (mShareHelper == null) {
            mShareHelper = ShareWebPageHelper.Companion.newInstance(this);
        }
        // Registers with WeChat before sharing. The mini-program path is the resource string
        // followed by the store id, and the web link adds "&type=mart" after the id.
        mShareHelper.registerToWX().shareByWXMiniApp(
                storeHomePageBean.getData().getAdmart().getMartName(),
                getResources().getString(R.string.share_product),
                "https://app.mall.example/share/shopDetail.html?goodId=" + martId + "&type=mart",
                getResources().getString(R.string.wx_mini_path_shop) + martId,
                storeHomePageBean.getData().getAdmart().getLog().replace("http:", "https:"));
        mShareDialog.dismiss();
    }

    private void gotoAttention() {
        // Status 0 follows, 1 unfollows, and any other value opens the login screen. The request
        // reuses requestParams from initData, so it also carries page and limit. A successful
        // reply reloads the details to refresh the icon and follower count. Until the details have
        // loaded there is nothing to follow.
        if (storeHomePageBean == null || storeHomePageBean.getData() == null) {
            return;
        }
        if (storeHomePageBean.getData().getAttention_status() == 0) {//0未关注
            // Adds isAttention 1 on top of the token, martId, page and limit already set in
            // initData.
            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            requestParams.put("martId", "" + martId);
            requestParams.put("isAttention", "1");
            HttpUtil.post("https://admin.mall.example/mall-api/admartuser/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("ADMARTUSERSAVE1", content);
                    if (!content.isEmpty()) {
                        LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                        // On code 0 the reply's message is shown after the reload starts; a
                        // non-zero code shows only the message, and an empty or unparsable body
                        // shows nothing.
                        if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                            initData();
                            Toast.makeText(StoreHomePageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else if (loginYZMBean != null) {
                            Toast.makeText(StoreHomePageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(StoreHomePageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (storeHomePageBean.getData().getAttention_status() == 1) {//1已经关注

            requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
            requestParams.put("martId", "" + martId);
            // The cancel request sets isAttention to 0 and is otherwise handled like the follow
            // request.
            requestParams.put("isAttention", "0");
            HttpUtil.post("https://admin.mall.example/mall-api/admartuser/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("ADMARTUSERSAVE2", content);
                    if (!content.isEmpty()) {
                        LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                        if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                            initData();
                            Toast.makeText(StoreHomePageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else if (loginYZMBean != null) {
                            Toast.makeText(StoreHomePageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(StoreHomePageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            startActivity(new Intent(StoreHomePageActivity.this, LoginYZMActivity.class));
        }
    }

    /**
     * 初始化Tab指示线
     */
    private void initTabLine() {
        // The line is looked up again even though ButterKnife already bound it to the same id.
        mTabLine = (ImageView) findViewById(R.id.id_tab_line_store);
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // Makes the indicator one tab wide, for example 1080 / 3 = 360 pixels.
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(final int state) {

        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
            // Moves the line smoothly during a swipe. For example, with position 1, offset 0.5 and
            // width 1080, (1.5 × 1080) / 3 = 540 pixels.
            lp.leftMargin = (int) ((positionOffset + position) * screenWidth / 3);
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Greys all three labels first so that only the selected one ends up red.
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
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 199, sent from phoneDialogShow, is handled. The call uses the static
        // phoneNo set by callPhone; a denied or empty result shows a toast instead.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone(phoneNo);
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 重置TextView
     */
    private void resetTextView() {
        id_tab01_info.setTextColor(Color.parseColor("#454545"));
        id_tab02_info.setTextColor(Color.parseColor("#454545"));
        id_tab03_info.setTextColor(Color.parseColor("#454545"));
    }

    /**
     * @param dipValue dip
     * @return 根据屏幕密度dip转像素
     */
    private int dip2px(float dipValue) {
        // Uses the system display density and adds 0.5 so that truncating to int rounds to the
        // nearest pixel. For example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Doing the setup here rather than in onCreate means the header, pager and follow state
        // are rebuilt from a fresh request each time the screen is shown again.
        init();
    }
}
