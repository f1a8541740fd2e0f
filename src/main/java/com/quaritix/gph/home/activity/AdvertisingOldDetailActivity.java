/*
 * Shows the detail page for one advertising media listing, picked by the int extra adId. onCreate
 * binds the views, reads adId, starts an asynchronous GET for the listing's info and then sets the
 * click handlers. When a reply with code 0 arrives, initViews fills the image banner and the text
 * fields from the parsed bean, which stays in advOldDetailBean. The street view, map and route
 * buttons read coordinates from that bean, so they do nothing until it is set. With no stored
 * token, the contact button opens login. Otherwise it opens a dialog whose choices, once
 * CALL_PHONE is held, call the phone endpoint and then dial.
 */
package com.quaritix.gph.home.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.NetworkImageHolderView;
import com.quaritix.gph.home.bean.AdvOldDetailBean;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.activity.WebsActivity;
import com.quaritix.gph.my.view.PhoneDialog;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Handles its own view clicks: all five clickable views go through onClick, which switches on the
 * view id.
 */
public class AdvertisingOldDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Image carousel with one page per URL in the reply's image list; tv_banner shows the current
     * page over the total.
     */
    @BindView(R.id.vp_item_adv_img)
    ConvenientBanner convenientBanner;
    @BindView(R.id.tv_banner_adv)
    TextView tv_banner;
    @BindView(R.id.tv_mediatype)
    TextView tv_mediatype;
    @BindView(R.id.tv_mediaform)
    TextView tv_mediaform;
    @BindView(R.id.tv_mediatitle)
    TextView tv_mediatitle;
    @BindView(R.id.tv_old_location)
    TextView tv_old_location;
    /**
     * Copy of the reply's image URLs, built in initViews; its size is the total shown in the page
     * counter.
     */
    private ArrayList<String> imgUrls;
    @BindView(R.id.iv_jiejing)
    ImageView iv_jiejing;
    @BindView(R.id.iv_ditu)
    ImageView iv_ditu;
    @BindView(R.id.iv_gothere)
    ImageView iv_gothere;
    @BindView(R.id.iv_adver_old_back)
    RelativeLayout rlBack;
    /**
     * Listing id read from the launching intent; sent as a decimal string under publishTraditionAd
     * in both the info request and the phone request.
     */
    private int adId;
    /**
     * Null until an info reply with code 0 is parsed. The street view, map and route handlers read
     * its data and ignore taps while it is null.
     */
    private AdvOldDetailBean advOldDetailBean;
    @BindView(R.id.iv_mart)
    CustomImageView ivCsMart;
    @BindView(R.id.tv_mart_name)
    TextView tv_mart_name;
    @BindView(R.id.tv_martdetail)
    TextView tv_martdetail;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.mediagg)
    TextView mediagg;
    @BindView(R.id.rll)
    TextView rll;
    @BindView(R.id.cll)
    TextView cll;
    @BindView(R.id.zhaoming)
    TextView zhaoming;
    @BindView(R.id.zhaomingtime)
    TextView zhaomingtime;
    @BindView(R.id.meidatime)
    TextView meidatime;
    @BindView(R.id.shorttime)
    TextView shorttime;
    @BindView(R.id.mediajj)
    TextView mediajj;
    @BindView(R.id.iv_contact)
    ImageView iv_contact;
    /**
     * Replaced with a new object before each request, so the info call and the phone call never
     * share parameters.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private String phoneNo;
    /**
     * Request code passed when the contact dialog asks for CALL_PHONE.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1002;
    /**
     * Request code for the WRITE_SETTINGS request in checkPer, matched again in onActivityResult.
     */
    private int REQUEST_CODE_WRITE_SETTINGS = 1001;

    /**
     * Order matters: the views must be bound before initData's reply can write to them, and
     * getBundles must run before initData so that the request carries the real adId rather than 0.
     * Listeners go on last, because every handler that needs data first checks advOldDetailBean.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adver_old_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        getBundles();
        initData();
        initListeners();
    }

    private void initListeners() {
        iv_jiejing.setOnClickListener(this);    //街景图
        iv_ditu.setOnClickListener(this);       //地图
        iv_gothere.setOnClickListener(this);    //一键到达
        rlBack.setOnClickListener(this);        //返回键
        iv_contact.setOnClickListener(this);    //联系方式按钮
    }

    /**
     * Sends the info request with the listing id and the stored token; a missing token goes as an
     * empty string because the preference default is "". The reply arrives later, so the fields
     * stay at their layout values until then.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("publishTraditionAd", adId + "");
        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingOldDetailActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.adsite.example/app-api/publishtraditionad/info", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DITIONIDINFO", content);
                // An empty body, or one that arrives after the screen is destroyed, is ignored. A
                // reply whose code is not 0 is dropped, and the screen is left unfilled.
                if (!content.isEmpty() && !isDestroyed()) {
                    // Gson maps the whole reply into the bean; the field holds it before the code
                    // check, and the null reset below is what marks a rejected reply.
                    advOldDetailBean = gson.fromJson(content, AdvOldDetailBean.class);
                    if (advOldDetailBean.getCode() == 0) {
                        initViews(advOldDetailBean);
                    } else {
                        advOldDetailBean = null;
                    }
                }

            }
        });
    }

    /**
     * Copies each reply field into its view, reading everything through aod.getData() with no
     * checks, so the data object and its image list must be present.
     */
    private void initViews(final AdvOldDetailBean aod) {
        imgUrls = new ArrayList<>();
        for (int i = 0; i < aod.getData().getImgList().size(); i++) {
            imgUrls.add(aod.getData().getImgList().get(i));
        }
        // The creator gives each page its own NetworkImageHolderView, and the banner takes imgUrls
        // as its data list.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView();
            }
        }, imgUrls);
        // The counter starts on the first page: with three images it reads 1/3.
        tv_banner.setText("1/" + imgUrls.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions count from zero, so selecting the second of three pages (position 1)
                // shows 2/3.
                tv_banner.setText((position + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tv_mediatype.setText(aod.getData().getMediaTypeVal());
        tv_mediaform.setText(aod.getData().getMediaFormVal());
        tv_mediatitle.setText(aod.getData().getMediaTitle());
        // Joins province, city, area and street address, with two spaces between each part.
        tv_old_location.setText(aod.getData().getProvince() + "  " + aod.getData().getCity() + "  " + aod.getData().getArea() + "  " + aod.getData().getAddress());
        // Glide loads the image at the getLog() URL into the mart image, tied to this activity's
        // lifecycle.
        Glide.with(this).load(aod.getData().getLog()).into(ivCsMart);
        tv_mart_name.setText(aod.getData().getMartName());
        // Builds a sentence saying how many media items this media owner has published, with the
        // count taken from getPublishNum().
        tv_martdetail.setText("该媒体主共发布媒体" + aod.getData().getPublishNum() + "条");
        distance.setText(aod.getData().getVisualDistance());
        mediagg.setText(aod.getData().getMediaSpec());
        rll.setText(aod.getData().getPersonFlow());
        cll.setText(aod.getData().getCarFlow());
        // An isLight value of 0 shows the lit label; any other value shows the unlit label.
        zhaoming.setText(aod.getData().getIsLight() == 0 ? "有照明" : "无照明");
        // The time range is written only for lit media, as start--end: a start of 18:00 and an end
        // of 23:00 give 18:00--23:00. Otherwise zhaomingtime keeps its layout text.
        if (aod.getData().getIsLight() == 0) {
            zhaomingtime.setText(aod.getData().getLightStartTime() + "--" + aod.getData().getLightEndTime());
        }
        meidatime.setText(aod.getData().getMediaSchedule());
        shorttime.setText(aod.getData().getLaunchCycle());
        mediajj.setText(aod.getData().getMediaDetail());

        phoneNo = aod.getData().getContactNumber();
    }

    //接收bundle
    private void getBundles() {
        // Reads the int extra adId; if the bundle lacks that key, getInt returns 0.
        adId = getIntent().getExtras().getInt("adId");
    }

    /**
     * The three map cases return early while no detail is loaded. The back case finishes the
     * activity. The contact case branches on whether a token is stored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The page URL takes latitude first, then longitude, joined by a comma. Taps before the
            // detail has loaded are ignored.
            case R.id.iv_jiejing:
                //街景图
                if (advOldDetailBean == null) {
                    return;
                }
                startActivity(new Intent(this, WebsActivity.class).putExtra("websUrl", "http://app.adsite.example/map/map.html?location=" + advOldDetailBean.getData().getLatitude() + "," + advOldDetailBean.getData().getLongitude()));
                break;
            case R.id.iv_ditu:
                //地图
                if (advOldDetailBean == null) {
                    return;
                }
                // Sends coordinates, address and mart name as separate extras to the marker map
                // screen.
                startActivity(new Intent(this, MapMarkerActivity.class).putExtra("longitude", advOldDetailBean.getData().getLongitude()).putExtra("latitude", advOldDetailBean.getData().getLatitude()).putExtra("address", advOldDetailBean.getData().getAddress()).putExtra("martName", advOldDetailBean.getData().getMartName()));
                break;
            case R.id.iv_gothere:
                //一键到达
                if (advOldDetailBean == null) {
                    return;
                }
                // Opens route calculation with the listing's coordinates as the destination.
                startActivity(new Intent(this, CalculateRouteActivity.class).putExtra("endLong", advOldDetailBean.getData().getLongitude()).putExtra("endLat", advOldDetailBean.getData().getLatitude()));
                break;
            case R.id.iv_adver_old_back:
                //返回键
                finish();
                break;
            case R.id.iv_contact:
                //联系方式
                if (SharedPreferencesUtils.getParam(this, "token", "").toString().equals("")) {
                    startActivity(new Intent(this, LoginYZMActivity.class));
                } else {
                    // The dialog shows two number labels and a cancel label; tapping outside it
                    // also closes it.
                    final PhoneDialog phoneDialog = new PhoneDialog(this, "000-00000001","000-00000002","取  消");
                    phoneDialog.show();
                    phoneDialog.setCanceledOnTouchOutside(true);
                    phoneDialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {
                        @Override
                        public void tv1Click() {
                            // Dials only if CALL_PHONE is already granted when tapped. After an
                            // earlier denial Android reports that a rationale is due, so the user
                            // gets a toast and this app's settings page to grant the permission
                            // there. Otherwise the system prompt is shown with request code 1002,
                            // and this tap does not dial.
                            if (ContextCompat.checkSelfPermission(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Toast.makeText(AdvertisingOldDetailActivity.this,"请授权！",
                                            Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package: URI carrying this app's package name makes the
                                    // settings screen open on this app's own detail page.
                                    Uri uri = Uri.fromParts("package", AdvertisingOldDetailActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    AdvertisingOldDetailActivity.this.startActivity(intent);
                                } else {
                                    ActivityCompat.requestPermissions(AdvertisingOldDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                CallPhone("000-00000003");
                            }
                        }

                        @Override
                        public void tv2Click() {
                            // Same permission flow as the first choice; only the dialed number
                            // differs.
                            if (ContextCompat.checkSelfPermission(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Toast.makeText(AdvertisingOldDetailActivity.this,"请授权！",
                                            Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", AdvertisingOldDetailActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    AdvertisingOldDetailActivity.this.startActivity(intent);
                                } else {
                                    ActivityCompat.requestPermissions(AdvertisingOldDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                CallPhone("000-00000004");
                            }
                        }

                        @Override
                        public void doCancel() {
                            phoneDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Calls the phone endpoint for this listing with the stored token, then dials the given number
     * once the request succeeds. The reply body is not read. Only onSuccess is overridden, so a
     * failed request dials nothing.
     */
    private void CallPhone(final String phone) {
        requestParams = new RequestParams();
        requestParams.put("publishTraditionAd", adId + "");
        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingOldDetailActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.adsite.example/app-api/publishtraditionad/phone", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                //用intent启动拨打电话
                Intent intent = new Intent();
                // ACTION_CALL places the call directly, without the dialer's confirmation, which
                // is why CALL_PHONE must be held before this runs.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));//填写这个电话号码
                AdvertisingOldDetailActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * On API 23 and above, opens route calculation only if WRITE_SETTINGS is granted. If not, it
     * shows a toast when a rationale is due, then requests the permission with code 1001. Below
     * API 23 it opens the route screen directly. In every branch that opens the route screen it
     * reads advOldDetailBean, so the detail must be loaded.
     */
    private void checkPer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(AdvertisingOldDetailActivity.this, Manifest.permission.WRITE_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                //如果应用之前请求过此权限但用户拒绝了请求, shouldShowRequestPermissionRationale()返回true
                if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingOldDetailActivity.this, Manifest.permission.WRITE_SETTINGS)) {
                    Toast.makeText(AdvertisingOldDetailActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(AdvertisingOldDetailActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS}, REQUEST_CODE_WRITE_SETTINGS);
            } else {
                startActivity(new Intent(this, CalculateRouteActivity.class).putExtra("endLong", advOldDetailBean.getData().getLongitude()).putExtra("endLat", advOldDetailBean.getData().getLatitude()));
            }
        } else {
            startActivity(new Intent(this, CalculateRouteActivity.class).putExtra("endLong", advOldDetailBean.getData().getLongitude()).putExtra("endLat", advOldDetailBean.getData().getLatitude()));
        }
    }

    /**
     * For request code 1001 on API 23 and above, opens route calculation whatever resultCode came
     * back; other request codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(new Intent(this, CalculateRouteActivity.class).putExtra("endLong", advOldDetailBean.getData().getLongitude()).putExtra("endLat", advOldDetailBean.getData().getLatitude()));
            }
        }
    }
}
