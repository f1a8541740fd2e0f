/*
 * Loads one traditional ad by the id passed in the launching Intent, fills a banner and the detail
 * fields from the reply, and drives collect, cart, purchase, phone and map actions from clicks.
 * onCreate binds the views, reads adId and calls initData, whose code-0 reply is kept in
 * advOldDetailBean and rendered by initViews; the collect requests call initData again so the like
 * icon follows the server. Buy and add-to-cart both fetch the stocked SKU list and open a bottom
 * spec dialog, where the picks kept in map start a price lookup whose reply fills sum, price,
 * priceId and the other bill fields. One RequestParams object is shared, so keys put by an earlier
 * request stay in later ones unless removed or replaced.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.InputBillActivity;
import com.quaritix.gph.main.home.adapter.ChooseGoodsAdapter;
import com.quaritix.gph.main.home.adapter.NetworkFixImageHolderView;
import com.quaritix.gph.main.home.view.CustomLinearLayoutManager;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.WebsActivity;
import com.quaritix.gph.main.mine.view.PhoneDialog;
import com.quaritix.gph.model.AdvOldDetailBean;
import com.quaritix.gph.model.GetGoodByPriceBean;
import com.quaritix.gph.model.GoodSkuModel;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.ProductDetailBean;
import com.quaritix.gph.utils.BigDecimalUtils;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.JsonUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SystemHelper;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.quaritix.reslib.widget.HintDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Detail screen for one traditional ad, loaded by the adId extra. It shows the banner and ad
 * fields and handles collect, cart, buy, phone and map actions. Most actions need
 * advOldDetailBean, which is set only once the info request returns code 0, so they check it for
 * null first.
 */
public class AdvertisingOldDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Banner pager fed with imgUrls in initViews; its page listener keeps tvBanner showing the
     * current page out of the total.
     */
    @BindView(R.id.vp_item_adv_img)ConvenientBanner convenientBanner;
    @BindView(R.id.tv_banner_adv) TextView tvBanner;
    @BindView(R.id.tv_media_type) TextView tvMediaType;
    @BindView(R.id.tv_media_form) TextView tvMediaForm;
    @BindView(R.id.tv_media_title) TextView tvMediaTitle;
    /**
     * Shows the good's minimum price from getGoodV0, prefixed with a yuan sign, once the info
     * reply arrives.
     */
    @BindView(R.id.tv_last_price) TextView lastPrice;

    @BindView(R.id.tv_old_location) TextView tvOldLocation;
    @BindView(R.id.tv_old_media_location) TextView tvOldMediaLocation;
    @BindView(R.id.tv_old_media_type) TextView tvOldMediaType;
    @BindView(R.id.tv_old_media_form) TextView tvOldMediaForm;
    @BindView(R.id.media_spec) TextView mediaSpec;
    @BindView(R.id.distance) TextView distance;
    /**
     * rll shows the reply's person flow and cll its car flow.
     */
    @BindView(R.id.rll) TextView rll;
    @BindView(R.id.cll) TextView cll;

    /**
     * Lighting text and lighting hours; the hours are written only when isLight is 0.
     */
    @BindView(R.id.lighting)TextView tvLighting;
    @BindView(R.id.lighting_time)TextView tvLightingTime;
    @BindView(R.id.tv_put_time)TextView tvPutTime;
    /**
     * Its top compound drawable is swapped by changedCollectStatus after every info reply; a click
     * with this id reaches followGoods through onClick.
     */
    @BindView(R.id.goods_btn_like) TextView goods_btn_like;
    /**
     * Ad id read from the launch extras; sent as publishTraditionAd by initData and callPhone.
     */
    private int adId;
    private ArrayList<String> imgUrls;
    private String phoneNo;
    /**
     * One parameter object shared by every request in this class. initData and callPhone replace
     * it with a fresh one; all other methods only put or remove keys, so keys from earlier
     * requests go along with later ones.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Set only from a code-0 info reply and null until then, which is why the click handlers check
     * it before use.
     */
    private AdvOldDetailBean advOldDetailBean;
    /**
     * Spec row index mapped to the picked spec value id, at most one entry per row; created fresh
     * by each showShopDialog call.
     */
    private HashMap<Integer, String> map;
    /**
     * Spec labels of the form specName:specValue built by searchIdName and passed to the bill
     * screen as billGuige.
     */
    private String mListStr;
    /**
     * Holds the SKU string last compared in the matching loop of the spec dialog.
     */
    private String idString;
    /**
     * Picked value ids joined with commas and the trailing comma removed, e.g. "1,3"; sent with
     * the price lookup and later turned into labels for the bill.
     */
    private String specStr;
    /**
     * Stock cap for the quantity controls: the whole good's stock when the dialog opens, the
     * matched spec's stock after a price reply, and 0 when the picks match no stocked SKU.
     */
    private int sum=0;
    /**
     * Request code shared by checkPer and onActivityResult.
     */
    private int REQUEST_CODE_WRITE_SETTINGS = 1001;
    /**
     * CALL_PHONE request code used by both number rows of the phone dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1002;
    /**
     * Last price lookup reply. Each effective spec tap clears it, so the cart and buy buttons stop
     * at a toast until the reply for the new picks arrives.
     */
    private GetGoodByPriceBean getGoodPriceBean; //规格
    /**
     * price through goodFreePrice are copied from a code-0 price reply and handed to
     * InputBillActivity by gotoBill; only the branch where the picks match a stocked SKU writes
     * them.
     */
    private double price;
    /**
     * Kept between 1 and sum by the plus button, the minus button and the typed-input watcher;
     * closeDialog puts it back to 1.
     */
    private int countNum = 1;//商品数量
    private String priceId;
    private int isFree;
    private int isNew;
    private double goodFreePrice;
    /**
     * Request code for the map permission set built in requestPermissions.
     */
    public static int REQUEST_PERMISSIONS = 0x103;
    /**
     * Id of the map button that asked for permissions; onRequestPermissionsGranted switches on it
     * to pick the screen, and the initial 0 matches no case.
     */
    private int mClickId = 0x00;



    /**
     * Order matters: the layout must be set before ButterKnife binds its views, and getBundles
     * must fill adId before initData sends it; the reply handler then writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adver_old_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        getBundles();
        initData();
    }

    /**
     * Sends the info request with a fresh parameter object, dropping keys left by cart, collect or
     * price requests. An empty body is ignored. Code 0 stores the bean and renders it; a non-zero
     * code without a message toasts that the product does not exist and closes the screen, while a
     * non-zero code with a message only shows it and keeps the screen open.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("publishTraditionAd",""+adId);
        // getParam is given "" as its default, so a logged-out user sends an empty token;
        // requireNonNull throws only if getParam itself returns null.
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/api/publishtraditionad/info", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Log.e("DITIONIDINFO",responseString);
                if (!responseString.isEmpty()){
                    AdvOldDetailBean bean = gson.fromJson(responseString, AdvOldDetailBean.class);
                    // Only a reply with code 0 replaces advOldDetailBean; a failed reload after a
                    // collect keeps the previous bean and its collect status.
                    if (bean != null && bean.getCode() == 0) {
                        advOldDetailBean = bean;
                        initViews(advOldDetailBean);
                    } else if (bean != null) {
                        if (bean.getMsg() == null) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "商品不存在！", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }

    /**
     * Fills the banner and every field from one reply and needs bean.getData() and
     * bean.getGoodV0() to be non-null. It runs again on each initData success, including the
     * reloads after collect and uncollect, so each run overwrites what was shown.
     */
    private void initViews(AdvOldDetailBean bean) {
        // A new list on each call, so a reload replaces the banner pages instead of adding to the
        // old ones.
        imgUrls = new ArrayList<>();
        imgUrls.addAll(bean.getData().getImgList());
        convenientBanner.setPages(NetworkFixImageHolderView::new, imgUrls);
        // The counter starts on the first page: three images read "1/3", and an empty list reads
        // "1/0".
        tvBanner.setText("1/"+imgUrls.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page shows "3/N".
                tvBanner.setText(position+1+"/"+imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvMediaType.setText(bean.getData().getMediaTypeVal());
        tvMediaForm.setText(bean.getData().getMediaFormVal());
        tvMediaTitle.setText(bean.getData().getMediaTitle());

        // Joined with ">", so province A, city B and area C give "A>B>C".
        tvOldLocation.setText(bean.getData().getProvince()+">"+bean.getData().getCity()+">"+bean.getData().getArea());
        tvOldMediaLocation.setText(bean.getData().getAddress());
        tvOldMediaType.setText(bean.getData().getMediaTypeVal());
        tvOldMediaForm.setText(bean.getData().getMediaFormVal());
        distance.setText(bean.getData().getVisualDistance());
        mediaSpec.setText(bean.getData().getMediaSpec());
        rll.setText(bean.getData().getPersonFlow());
        cll.setText(bean.getData().getCarFlow());

        // isLight 0 shows the lit text; any other value shows the unlit text and leaves the hours
        // view as it was.
        tvLighting.setText(bean.getData().getIsLight()==0?"有照明":"无照明");
        if (bean.getData().getIsLight()==0){
            tvLightingTime.setText(bean.getData().getLightStartTime()+"--"+bean.getData().getLightEndTime());
        }
        tvPutTime.setText(bean.getData().getLaunchCycle());


        // D2String formats the minimum price; the spec dialog shows its own range or per-spec
        // price and does not read this view.
        lastPrice.setText("¥ "+DoubleUtils.D2String(bean.getGoodV0().getMinPrice()));


        phoneNo = bean.getData().getContactNumber();

        // The icon follows collect_status from the same reply, so saving or cancelling a collect
        // shows only after initData comes back.
        changedCollectStatus(bean);

    }

    /**
     * 改变收藏按钮状态
     */
    private void changedCollectStatus(AdvOldDetailBean bean) {
        /*
         * 0:没有收藏
         * 1:已收藏
         */
        int mCollectStatus = bean.getCollect_status();
        // Only status 1 shows the goods_btn_like_pre icon; 0 and any other value show
        // goods_btn_like.
        if (mCollectStatus == 0) {
            //未收藏
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
            // setCompoundDrawables draws with the drawable's current bounds, so without setBounds
            // the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        } else if (mCollectStatus == 1) {
            //已收藏
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        } else {
            //未收藏
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Needs the launching Intent to carry extras, since getExtras is dereferenced directly; a
     * bundle without adId yields 0.
     */
    private void getBundles() {
        Bundle bundle = getIntent().getExtras();
        adId = bundle.getInt("adId");
    }

    /**
     * Asks through BaseActivity for storage, location and phone-state permissions under
     * REQUEST_PERMISSIONS. The outcome returns to onRequestPermissionsGranted,
     * onRequestPermissionsDenied or onRequestPermissionsReject, so mClickId must already name the
     * button that started it.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
        };
        requestGPHPermissions(permissions, REQUEST_PERMISSIONS);
    }

    /**
     * The right button calls requestPermissions again so the user can retry; the left button only
     * closes the dialog and no map screen opens.
     */
    @Override
    public void onRequestPermissionsDenied(final int requestCode, final List<String> permissions) {
        new HintDialog.Builder(AdvertisingOldDetailActivity.this, ContextCompat.getColor(this, R.color.colorPrimary))
                .addTitle("提示") //设置提示框标题
                .addContent("APP需要权限才能正常打开地图，否则无法使用地图功能，是否开启权限？")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭", dialog -> {
                    //不做任何处理
                    return null;
                })
                .addRightButton("开启", dialog -> {
                    //去请求权限
                    requestPermissions();
                    return null;
                })
                .show();
    }

    @Override
    public void onRequestPermissionsGranted(final int requestCode) {
        // Keyed on mClickId rather than requestCode, so a grant opens the screen of the map button
        // clicked last. advOldDetailBean is non-null here because each of those buttons returns
        // early without it.
        switch (mClickId) {
            // Route planning gets the ad's longitude as endLong and latitude as endLat.
            case R.id.iv_go_here:
                //进行路线规划
                startActivity(new Intent(AdvertisingOldDetailActivity.this, CalculateRouteActivity.class)
                        .putExtra("endLong", advOldDetailBean.getData().getLongitude())
                        .putExtra("endLat", advOldDetailBean.getData().getLatitude()));
                break;
            // The marker screen gets the coordinates plus the address and mart name to label the
            // point.
            case R.id.iv_map:
                //查看地图
                startActivity(new Intent(AdvertisingOldDetailActivity.this, MapMarkerActivity.class)
                        .putExtra("longitude", advOldDetailBean.getData().getLongitude())
                        .putExtra("latitude", advOldDetailBean.getData().getLatitude())
                        .putExtra("address", advOldDetailBean.getData().getAddress())
                        .putExtra("martName", advOldDetailBean.getData().getMartName()));

                break;
            // Street view opens a web page whose location parameter lists latitude first, then
            // longitude, separated by a comma.
            case R.id.iv_street_scape:
                //查看街景
                startActivity(new Intent(AdvertisingOldDetailActivity.this, WebsActivity.class)
                        .putExtra("websUrl", "http://app.shop.example/map/map.html?location=" + advOldDetailBean.getData().getLatitude() + "," + advOldDetailBean.getData().getLongitude()));
                break;
            default:
                break;
        }

    }

    /**
     * Unlike the denied case, the right button sends the user to the system permission settings
     * through SystemHelper; nothing is re-requested on return, so the map button has to be tapped
     * again.
     */
    @Override
    public void onRequestPermissionsReject(final int requestCode, final List<String> permissions) {
        new HintDialog.Builder(AdvertisingOldDetailActivity.this, ContextCompat.getColor(this, R.color.colorPrimary))
                .addTitle("提示") //设置提示框标题
                .addContent("APP需要权限才能正常打开地图，否则无法使用地图功能，是否开启权限？")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭", dialog -> {
                    //不做任何处理
                    return null;
                })
                .addRightButton("开启", dialog -> {
                    //去设置页开启权限
                    SystemHelper.INSTANCE.gotoPermissionSettings(AdvertisingOldDetailActivity.this);
                    return null;
                })
                .show();
    }

    /**
     * Buy and add-to-cart lead to the same spec request and dialog; the choice between cart and
     * purchase is made by the dialog's own buttons. The three map buttons only record mClickId and
     * request permissions, and their screens open in onRequestPermissionsGranted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_gm:
                buyGood();
                break;
            case R.id.btn_gwc:
                addShoppingCart();
                break;
            case R.id.lncarshop: //购物车
                openShoppingCart();
                break;
            case R.id.goods_btn_like: //收藏
                followGoods();
                break;
            case R.id.iv_ad_old_back:
                finish();
                break;
            case R.id.iv_go_here:
                //进行路线规划
                if (advOldDetailBean == null) {
                    return;
                }
                // Set before requestPermissions because the grant callback reads it to choose the
                // screen.
                mClickId = R.id.iv_go_here;
                requestPermissions();

                break;
            case R.id.iv_map:
                //查看地图
                if (advOldDetailBean == null) {
                    return;
                }
                mClickId = R.id.iv_map;
                requestPermissions();


                break;
            case R.id.iv_street_scape:
                if (advOldDetailBean == null) {
                    return;
                }
                mClickId = R.id.iv_street_scape;
                requestPermissions();

                break;

            // Opens the phone dialog through callService; callPhone dials the number passed to it
            // by the dialog rows.
            case R.id.tv_go_phone:
                callService();
                break;
        }
    }
    //拨打电话(直接拨打，要提示用户同意)
    private void callService() {
        // Same empty-default token read as initData; an empty token means logged out and leads to
        // the login screen instead of the dialog.
        String mToken = Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString();
        if (mToken.equals("")) {
            //去登入
            startActivity(new Intent(AdvertisingOldDetailActivity.this, LoginYZMActivity.class));
        } else {
            // Two number rows plus a cancel label; tv1Click and tv2Click handle the rows and
            // doCancel dismisses the dialog.
            PhoneDialog phoneDialog = new PhoneDialog(AdvertisingOldDetailActivity.this, "000-00000000-000", "000-00000000-000", "取  消");
            phoneDialog.show();
            phoneDialog.setCanceledOnTouchOutside(true);
            phoneDialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {
                @Override
                public void tv1Click() {
                    // Three outcomes: permission held calls callPhone; not held with a rationale
                    // expected toasts and opens this package's app details settings; not held
                    // otherwise starts the system request under MY_PERMISSIONS_REQUEST_CALL_PHONE.
                    if (ContextCompat.checkSelfPermission(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingOldDetailActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", AdvertisingOldDetailActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            AdvertisingOldDetailActivity.this.startActivity(intent);
                        } else {
                            //申请授权
                            ActivityCompat.requestPermissions(AdvertisingOldDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //拨打电话
                        callPhone("000-00000000-000");
                    }
                }

                @Override
                public void tv2Click() {
                    // Same permission flow as tv1Click, for the second row.
                    if (ContextCompat.checkSelfPermission(AdvertisingOldDetailActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingOldDetailActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", AdvertisingOldDetailActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            AdvertisingOldDetailActivity.this.startActivity(intent);
                        } else {
                            //申请授权
                            ActivityCompat.requestPermissions(AdvertisingOldDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //拨打电话
                        callPhone("000-00000000-000");
                    }
                }

                @Override
                public void doCancel() {
                    phoneDialog.dismiss();
                }
            });
        }
    }


    //收藏
    private void followGoods() {
        //获取收藏状态
        if (advOldDetailBean == null) {
            return;
        }
        // Runs only when ClickUtils.isFastClick returns true. Collect status 0 saves, 1 cancels,
        // and any other value opens the login screen.
        if (ClickUtils.isFastClick()) {
            /*
             * 0:没有收藏
             * 1:已收藏
             */
            int mCollectStatus = advOldDetailBean.getCollect_status();
            if (mCollectStatus == 0) {
                //去收藏
                saveProduct();
            } else if (mCollectStatus == 1) {
                //取消收藏
                cancelProduct();
            } else {
                //去登入
                startActivity(new Intent(AdvertisingOldDetailActivity.this, LoginYZMActivity.class));
            }
        }
    }


    //收藏
    private void saveProduct() {
        // Adds token, goodId and isCollect 1 to the shared params, on top of keys left there such
        // as publishTraditionAd from initData. The server message is toasted for both success and
        // error codes.
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("goodId", ""+advOldDetailBean.getGoodV0().getGoodId());
        requestParams.put("isCollect", "1");
        HttpUtil.post("https://admin.shop.example/api/gooduser/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Log.e("GOODUSERSAVE", responseString);
                // The reload starts before the body is parsed, so the icon is refreshed whether
                // the save worked or not; it also rebuilds requestParams for later requests.
                initData();
                if (!responseString.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(responseString, LoginYZMBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else if (bean != null) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //取消收藏
    private void cancelProduct() {
        // Mirror of saveProduct with isCollect 0; a network failure only reaches the empty
        // onFailure and leaves the icon as it was.
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("goodId", ""+advOldDetailBean.getGoodV0().getGoodId());
        requestParams.put("isCollect", "0");
        HttpUtil.post("https://admin.shop.example/api/gooduser/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Log.e("GOODUSERCANCEL", responseString);
                initData();
                if (!responseString.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(responseString, LoginYZMBean.class);

                    if (bean != null && bean.getCode() == 0) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else if (bean != null) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }

    //购物车
    private void openShoppingCart() {
        // Waits for the info reply, then sends a user whose token equals "" to login and anyone
        // else to ShopCarActivity.
        if (advOldDetailBean == null) {
            return;
        }
        if (Objects.equals(SharedPreferencesUtils.getParam(AdvertisingOldDetailActivity.this, "token", ""), "")) {
            //去登入
            startActivity(new Intent(AdvertisingOldDetailActivity.this, LoginYZMActivity.class));
        } else {
            //进入购物车
            startActivity(new Intent(AdvertisingOldDetailActivity.this, ShopCarActivity.class));
        }
    }

    //立即购买
    private void buyGood() {
        // Same steps as addShoppingCart: both wait for the bean, pass the ClickUtils gate and open
        // the same spec dialog.
        if (advOldDetailBean == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            getListHasStocks();
        }
    }

    //加入购物车
    private void addShoppingCart() {
        if (advOldDetailBean == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            getListHasStocks();
        }
    }

    //获取规格
    private void getListHasStocks() {
        // goodId goes into the shared requestParams. The waiting layer is dismissed when the reply
        // or a failure arrives; a reply that arrives after the screen is destroyed is dropped.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        // Keys already in the shared params, such as token and publishTraditionAd from initData,
        // go along with the stock request too.
        requestParams.put("goodId", ""+advOldDetailBean.getGoodV0().getGoodId());
        HttpUtil.get("https://admin.shop.example/api/goodspecprice/listHasStocks", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Log.e("GOODLISTHASSTOCKS", responseString);
                if (!responseString.isEmpty() && !isDestroyed()) {
                    GoodSkuModel good = gson.fromJson(responseString, GoodSkuModel.class);
                    // Code 0 hands the SKU list and the loaded bean to showShopDialog; any other
                    // code only toasts the server message.
                    if (good != null && good.getCode() == 0) {
                        //显示数据
                        showShopDialog(good, advOldDetailBean);
                    } else if (good != null) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, good.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(AdvertisingOldDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        });
    }


    //显示dialog
    private void showShopDialog(GoodSkuModel goodSkuModel, AdvOldDetailBean bean) {
        // Builds the full-screen bottom dialog for picking a spec and quantity. It shows the
        // image, unit, price range and stock, then marks each spec value selectable or greyed from
        // the stocked SKU strings, each of which is split on commas and compared with value ids.
        // Tag taps update map, start a price lookup once every row has a pick, and recompute which
        // values stay selectable; the cart and buy buttons act only on a full pick with stock.
        ProductDetailBean.Data.Good good = bean.getGoodV0();
        List<ProductDetailBean.Data.Goodspec> goodSpec = bean.getGoodSpec();
        // New map per dialog, so picks never carry over; the values' select flags live on the
        // bean's spec objects and are cleared by closeDialog.
        map = new HashMap<>();//最终存放id的队列
        Dialog dialog = new Dialog(this,
                R.style.DialogWindowStyle_Shop_bg);
        View shopDialogRoot = LayoutInflater.from(this)
                .inflate(R.layout.shop_dialog, (ViewGroup) findViewById(android.R.id.content),
                        false);
        dialog.setContentView(shopDialogRoot);
        //设置全屏尺寸
        Window dialogWindow = dialog.getWindow();
        // Full-width, full-height window anchored at the bottom with a transparent background, so
        // the layout draws its own panel and rl_empty covers the rest of the screen.
        dialogWindow.setWindowAnimations(R.style.DialogWindowStyle);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int[] widthHeight = {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
        layoutParams.width = widthHeight[0];
        layoutParams.height = widthHeight[1];
        dialogWindow.setAttributes(layoutParams);
        dialog.show();

        ImageView goods_imag = shopDialogRoot.findViewById(R.id.iv_shop);
        TextView goods_money = shopDialogRoot.findViewById(R.id.tv_shop_money);
        TextView goods_number_h = shopDialogRoot.findViewById(R.id.tv_leave_number);
        LinearLayout ll_close = shopDialogRoot.findViewById(R.id.ll_close);

        TextView tv_danwei = shopDialogRoot.findViewById(R.id.tv_danwei);
        // With units "pcs" the label reads "(单位:pcs)".
        tv_danwei.setText("(单位:" + good.getUnits() + ")"); //单位

        RecyclerView recyclerView = shopDialogRoot.findViewById(R.id.recycler_view);
        ImageView iv_sub = shopDialogRoot.findViewById(R.id.iv_sub);
        EditText et_buy_num = shopDialogRoot.findViewById(R.id.et_content);
        ImageView iv_add = shopDialogRoot.findViewById(R.id.iv_add);
        TextView inputgwc = shopDialogRoot.findViewById(R.id.inputgwc);
        TextView lijibuy = shopDialogRoot.findViewById(R.id.lijibuy);

        RelativeLayout rl_empty = shopDialogRoot.findViewById(R.id.rl_empty);
        RelativeLayout rl_yishixiao = shopDialogRoot.findViewById(R.id.rl_yishixiao);
        LinearLayout ll_zhengchang = shopDialogRoot.findViewById(R.id.ll_zhengchang);

        // Either flag at 0 marks the good as no longer valid, and the rl_yishixiao notice replaces
        // the normal controls.
        if (good.getActivate() == 0 || good.getShowInShelve() == 0) {
            rl_yishixiao.setVisibility(View.VISIBLE);
            ll_zhengchang.setVisibility(View.GONE);
        } else {
            rl_yishixiao.setVisibility(View.GONE);
            ll_zhengchang.setVisibility(View.VISIBLE);
        }

        // Tapping outside the panel dismisses without closeDialog, so countNum and the values'
        // select flags are not reset on this path.
        rl_empty.setOnClickListener(view -> dialog.dismiss());

        if (good.getPicImg() != null) {
            // Only a value containing an http or https scheme is loaded; any other string, and
            // null, show the placeholder.
            if (good.getPicImg().contains("http://") || good.getPicImg().contains("https://")) {
                Glide.with(this).load(good.getPicImg()).into(goods_imag);
            } else {
                Glide.with(this).load(R.mipmap.img_placeholder).into(goods_imag);
            }
        } else {
            Glide.with(this).load(R.mipmap.img_placeholder).into(goods_imag);
        }
        // Until a spec price reply arrives, the plus button is capped by the whole good's stock.
        sum = good.getStocks();
        //设置价格
        if (good.getIsFree() == 1){
            if (good.getProceedStatus()==1){
                goods_money.setText("¥ "+BigDecimalUtils.toDecimal(good.getFreeMinPrice(), 2)+"~"+BigDecimalUtils.toDecimal(good.getFreeMaxPrice(), 2));
            }else {
                goods_money.setText("¥ "+BigDecimalUtils.toDecimal(good.getMinPrice(), 2)+"~"+BigDecimalUtils.toDecimal(good.getMaxPrice(), 2));
            }
        }else {
            goods_money.setText("¥ "+BigDecimalUtils.toDecimal(good.getMinPrice(), 2)+"~"+BigDecimalUtils.toDecimal(good.getMaxPrice(), 2));
        }
        goods_number_h.setText("库存:" + good.getStocks() + "件");
        //显示规格适配器
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        ChooseGoodsAdapter chooseGoodsAdapter = new ChooseGoodsAdapter();
        recyclerView.setAdapter(chooseGoodsAdapter);
        chooseGoodsAdapter.addData(goodSpec);
        // Start with all values selectable; the block below greys out the ones found in no stocked
        // SKU.
        for (int i = 0; i < goodSpec.size(); i++) {
            for (int i1 = 0; i1 < goodSpec.get(i).getMapList().size(); i1++) {
                goodSpec.get(i).getMapList().get(i1).setCanSelect(true);
            }
        }
        List<String> suoyou = new ArrayList<>();
        List<String> haveskuda = new ArrayList<>();
        List<String> shengxiale = new ArrayList<>();

        // suoyou gets every value id once per SKU and haveskuda gets a SKU once per id it
        // contains; removeAll then drops every copy of ids found in those SKUs. Example: colour
        // {1,2}, size {3,4}, SKUs ["1,3"]: ids 2 and 4 remain and become unselectable.
        if (goodSkuModel.getData().size()!=0){
            //处理数据
            for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                for (int j = 0; j < goodSpec.size(); j++) {
                    for (int n = 0; n < goodSpec.get(j).getMapList().size(); n++) {
                        suoyou.add(goodSpec.get(j).getMapList().get(n).getGoodSpecValueId());
                        if (Arrays.asList(goodSkuModel.getData().get(i).split(",")).contains(goodSpec.get(j).getMapList().get(n).getGoodSpecValueId())) {
                            haveskuda.add(goodSkuModel.getData().get(i));
                        }
                    }
                }
            }
            for (int j=0;j<haveskuda.size();j++){
                shengxiale.addAll(Arrays.asList(haveskuda.get(j).split(",")));
            }

            suoyou.removeAll(shengxiale);
            for (int z = 0; z < suoyou.size(); z++) {
                for (int i = 0; i < goodSpec.size(); i++) {
                    for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                        if (suoyou.get(z).equals(goodSpec.get(i).getMapList().get(j).getGoodSpecValueId())){
                            goodSpec.get(i).getMapList().get(j).setCanSelect(false);
                        }
                    }
                }

            }
        }else {
            // With no stocked SKU at all, every value is unselectable, so no row can be picked and
            // the buttons only prompt.
            for (int i = 0; i < goodSpec.size(); i++) {
                for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                    goodSpec.get(i).getMapList().get(j).setCanSelect(false);
                }
            }
        }

        // Taps on greyed values change no state but still refresh the adapter and log.
        chooseGoodsAdapter.setTagItemOnClickListener(new ChooseGoodsAdapter.TagItemOnClick() {
            @Override
            public void onItemClick(View view, int position, int parentPosition) {
                if (goodSpec.get(parentPosition).getMapList().get(position).isCanSelect()) {
                    getGoodPriceBean = null;
                    // Tapping the picked value unpicks it and removes its row from map; tapping
                    // another value clears the row, picks it and stores its id under the row
                    // index, so each row keeps one pick.
                    if (goodSpec.get(parentPosition).getMapList().get(position).isSelect()) {
                        map.remove(parentPosition);
                        goodSpec.get(parentPosition).getMapList().get(position).setSelect(false);
                    } else {
                        map.put(parentPosition, goodSpec.get(parentPosition).getMapList().get(position).getGoodSpecValueId());
                        for (int i = 0; i < goodSpec.get(parentPosition).getMapList().size(); i++) {
                            goodSpec.get(parentPosition).getMapList().get(i).setSelect(false);
                        }
                        goodSpec.get(parentPosition).getMapList().get(position).setSelect(true);
                    }
                    // The match runs only when map holds as many rows as the adapter has items,
                    // i.e. once every row has a pick.
                    if (map.size() == chooseGoodsAdapter.getItemCount()) {
                        //匹配id
                        Log.v("规格", "开始匹配");
                        // l joins the picks in row order and reversedPicks joins them in reverse, each with
                        // a trailing comma. Example: map {0:"1", 1:"3"} gives l "1,3," and reversedPicks
                        // "3,1,". split(",") drops the trailing empty entry.
                        String l = "";
                        // Reads keys 0 to size-1; here the keys are the row indexes, so the ids
                        // come out in row order.
                        for (int i = 0; i < map.size(); i++) {
                            l += map.get(i) + ",";
                        }
                        String reversedPicks = "";
                        if (map.size() >= 1) {
                            for (int i = map.size() - 1; i >= 0; i--) {
                                reversedPicks += map.get(i) + ",";
                            }
                        }
                        boolean isget = false;
                        // Each stocked SKU is compared as a sorted id list, so the order inside
                        // the SKU string does not matter: picks "1,3," match SKU "3,1". Every
                        // matching SKU fires its own price lookup with the same specStr.
                        for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                            idString = goodSkuModel.getData().get(i);
                            List< String > list_one = Arrays.asList(l.split(","));
                            List< String > list_one_one = Arrays.asList(reversedPicks.split(","));
                            List< String > list_two  = Arrays.asList(idString.split(","));
                            Collections.sort(list_one);
                            Collections.sort(list_one_one);
                            Collections.sort(list_two);
                            String one_string = StringHelper.INSTANCE.list2String(list_one,",");
                            String one_one_string = StringHelper.INSTANCE.list2String(list_one_one,",");
                            String two_string = StringHelper.INSTANCE.list2String(list_two,",");
                            Log.e("lissssssss",list_one.toString()+":"+list_one_one.toString());
                            // containsAll is true when every id of the SKU is among the picks.
                            if (list_one.containsAll(list_two)||list_one_one.containsAll(list_two)) {
                                Log.v("规格", "匹配到了:" + l);
                                // Drops the trailing comma, so "1,3," becomes "1,3".
                                specStr  = l.substring(0,l.length()-1);
                                requestParams.put("goodId", ""+good.getGoodId());
                                requestParams.put("specStr", specStr);
                                Log.v("规格1map.sizes",specStr);
                                // On code 0 the price text shows the free price when isFree is 1,
                                // else the normal price, and sum, price, priceId, isFree, isNew,
                                // goodFreePrice and the stock label take the spec's values. A
                                // non-zero code toasts the server message.
                                HttpUtil.get("https://admin.shop.example/api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String responseString) {
                                        super.onSuccess(statusCode, responseString);
                                        Log.e("GETGOODPRICE",responseString);
                                        if (!responseString.isEmpty()) {
                                            getGoodPriceBean = gson.fromJson(responseString, GetGoodByPriceBean.class);
                                            if (getGoodPriceBean!=null && getGoodPriceBean.getCode()==0){
                                                if (getGoodPriceBean.getData().getIsFree() == 1) {
                                                    goods_money.setText("¥"+DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                                } else {
                                                    goods_money.setText("¥"+DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                                }
                                                sum  = getGoodPriceBean.getData().getStocks();
                                                price = getGoodPriceBean.getData().getPrice();
                                                goods_number_h.setText("库存:" +getGoodPriceBean.getData().getStocks() + "件");
                                                priceId = getGoodPriceBean.getData().getGoodSpecPriceId();
                                                isFree = getGoodPriceBean.getData().getIsFree();
                                                isNew = getGoodPriceBean.getData().getIsNew();
                                                goodFreePrice = getGoodPriceBean.getData().getGoodFreePrice();

                                            }else if (getGoodPriceBean != null) {
                                                Toast.makeText(AdvertisingOldDetailActivity.this, getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);
                                    }
                                });
                                isget = true;
                            }
                        }

                        // No stocked SKU matched the picks: the price is still fetched and shown,
                        // but the stock label reads 0, sum becomes 0 and an out-of-stock toast
                        // appears. price, priceId and the other bill fields keep their earlier
                        // values, while sum 0 keeps both buttons from going on.
                        if (!isget) {
                            specStr  = l.substring(0,l.length()-1);
                            requestParams.put("goodId", ""+good.getGoodId());
                            requestParams.put("specStr", specStr);
                            Log.v("规格2map.sizes",specStr);
                            HttpUtil.get("https://admin.shop.example/api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String responseString) {
                                    super.onSuccess(statusCode, responseString);
                                    Log.e("GETGOODPRICE2",responseString);
                                    if (!responseString.isEmpty()) {
                                        getGoodPriceBean = gson.fromJson(responseString, GetGoodByPriceBean.class);
                                        if (getGoodPriceBean!=null && getGoodPriceBean.getCode()==0){
                                            if (getGoodPriceBean.getData().getIsFree() == 1) {
                                                goods_money.setText("¥"+DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                            } else {
                                                goods_money.setText("¥"+DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                            }

                                            goods_number_h.setText("库存0件");
                                            sum  = 0;
                                            Toast.makeText(AdvertisingOldDetailActivity.this,"该规格没库存了", Toast.LENGTH_SHORT).show();
                                        }else if (getGoodPriceBean != null) {
                                            Toast.makeText(AdvertisingOldDetailActivity.this,getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }



                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                }
                            });

                        }
                    }

                    // Availability is recomputed from scratch after each tap: every value becomes
                    // selectable, then some are greyed again.
                    for (int i=0;i< goodSpec.size();i++){
                        for (int a=0;a< goodSpec.get(i).getMapList().size();a++){
                            goodSpec.get(i).getMapList().get(a).setCanSelect(true);
                        }
                    }
                    List<String> matchedSkus = new ArrayList<>();

                    List<String> quchong = new ArrayList<>();
                    List<String> suoyou = new ArrayList<>();
                    // Product of the row sizes, the number of possible combinations; 2 colours and
                    // 3 sizes give 6.
                    int suoyousum = 1;
                    for (int i=0;i< goodSpec.size();i++){
                        suoyousum = suoyousum* goodSpec.get(i).getMapList().size();
                    }

                    boolean isyoukucun;
                    // True when the count of stocked SKU strings differs from the number of
                    // combinations; the check after the loop forces it false when nothing is
                    // picked.
                    isyoukucun=suoyousum != goodSkuModel.getData().size();
                    for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                        // matchedSkus collects every stocked SKU that contains any selected value. A SKU
                        // holding two selected values is added twice, which only repeats ids in
                        // quchong.
                        for (Map.Entry<Integer, String> entry : map.entrySet()) {
                            if (Arrays.asList(goodSkuModel.getData().get(i).split(",")).contains(entry.getValue())) {
                                matchedSkus.add(goodSkuModel.getData().get(i));
                            }
                        }
                    }
                    if (map.size()==0)isyoukucun=false;
                    // Greys every id that appears in no stocked SKU sharing a picked value.
                    // Example: pick {0:"1"}, SKUs ["1,3","2,4"]: matchedSkus is ["1,3"], so ids 2
                    // and 4 are greyed. Value 2 sits in the picked row, so switching that row
                    // first needs the pick removed.
                    if (isyoukucun) {
                        for (int i = 0; i < goodSpec.size(); i++) {
                            for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                                suoyou.add(goodSpec.get(i).getMapList().get(j).getGoodSpecValueId());
                            }
                        }
                        for (int j=0;j<matchedSkus.size();j++){
                            quchong.addAll(Arrays.asList(matchedSkus.get(j).split(",")));
                        }
                        suoyou.removeAll(quchong);
                        for (int z = 0; z < suoyou.size(); z++) {
                            for (int i = 0; i < goodSpec.size(); i++) {
                                for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                                    if (suoyou.get(z).equals(goodSpec.get(i).getMapList().get(j).getGoodSpecValueId())){
                                        goodSpec.get(i).getMapList().get(j).setCanSelect(false);
                                    }
                                }
                            }

                        }
                        //打印
                        for (int i = 0; i < goodSpec.size(); i++) {
                            for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                                Log.v("规格打印", goodSpec.get(i).getMapList().get(j).getGoodSpecValueId()+":"+goodSpec.get(i).getMapList().get(j).isCanSelect());
                            }
                        }

                    } else {
                        for (int i = 0; i < goodSpec.size(); i++) {
                            for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                                goodSpec.get(i).getMapList().get(j).setCanSelect(true);
                            }
                        }
                        List<String> matchedSkus_l = new ArrayList<>();
                        List<String> quchong_l = new ArrayList<>();
                        List<String> suoyou_l = new ArrayList<>();
                        for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                            for (int k = 0; k < goodSpec.size(); k++) {
                                for (int j = 0; j < goodSpec.get(k).getMapList().size(); j++) {
                                    suoyou_l.add(goodSpec.get(k).getMapList().get(j).getGoodSpecValueId());
                                    if (Arrays.asList(goodSkuModel.getData().get(i).split(",")).contains(goodSpec.get(k).getMapList().get(j).getGoodSpecValueId())) {
                                        matchedSkus_l.add(goodSkuModel.getData().get(i));
                                    }
                                }
                            }
                        }
                        for (int j=0;j<matchedSkus_l.size();j++){
                            quchong_l.addAll(Arrays.asList(matchedSkus_l.get(j).split(",")));
                        }
                        suoyou_l.removeAll(quchong_l);
                        for (int z = 0; z < suoyou_l.size(); z++) {
                            for (int i = 0; i < goodSpec.size(); i++) {
                                for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                                    if (suoyou_l.get(z).equals(goodSpec.get(i).getMapList().get(j).getGoodSpecValueId())){
                                        goodSpec.get(i).getMapList().get(j).setCanSelect(false);
                                    }
                                }
                            }

                        }
                    }
                }

                //通知刷新适配器
                chooseGoodsAdapter.notifyDataSetChanged();
                Log.v("规格", goodSpec.get(parentPosition).getMapList().get(position).isSelect() + "");
                Log.v("规格", parentPosition + "," + map.get(parentPosition));
            }
        });


        // Each setText below re-enters onTextChanged with the new text.
        et_buy_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A leading zero followed by anything other than "." is cut to "0": typing "05"
                // gives "0", which the re-entered call treats as below 1 and resets to "1" with a
                // toast.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1 && !charSequence.toString().substring(1, 2).equals(".")) {
                    et_buy_num.setText(charSequence.subSequence(0, 1));
                    et_buy_num.setSelection(1);
                    return;
                }
                // Empty text leaves countNum unchanged. A value above sum (above 1 when sum is 0)
                // or below 1 is reset to 1, not clamped: with sum 3, typing "7" gives "1".
                if (charSequence.length()>0){
                    if (Integer.parseInt(charSequence.toString().trim())>Math.max(sum,1)){
                        countNum = 1;
                        et_buy_num.setText("1");
                        //数量显示
                        Toast.makeText(AdvertisingOldDetailActivity.this,"不能再加啦!", Toast.LENGTH_SHORT).show();
                    }else if (Integer.parseInt(charSequence.toString().trim())<1){
                        countNum = 1;
                        et_buy_num.setText("1");
                        //数量显示

                        Toast.makeText(AdvertisingOldDetailActivity.this,"不能再减啦!", Toast.LENGTH_SHORT).show();
                    }else {
                        //数量设置
                        countNum = Integer.parseInt(charSequence.toString().trim());


                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // closeDialog clears the selections, dismisses and resets countNum.
        ll_close.setOnClickListener(view -> {
            closeDialog(goodSpec, dialog);
        });

        //添加最大限制
        iv_add.setOnClickListener(v -> {
            // The plus button stops at sum; with sum 0 it only toasts.
            if (countNum < sum) {
                countNum++;
                //数量显示
                et_buy_num.setText("" + countNum);
            } else {
                Toast.makeText(AdvertisingOldDetailActivity.this,"不能再加啦!", Toast.LENGTH_SHORT).show();
            }
        });
        iv_sub.setOnClickListener(v -> {
            // The minus button stops at 1.
            if (countNum > 1) {
                countNum--;
                //数量显示
                et_buy_num.setText("" + countNum);
            } else {
                Toast.makeText(AdvertisingOldDetailActivity.this,"不能再减啦!", Toast.LENGTH_SHORT).show();
            }
        });
        inputgwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes on only when every row has a pick and sum is not 0; otherwise the else
                // branch tells the user which condition failed.
                if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                    //去加入库存
                    if (SharedPreferencesUtils.getParam(AdvertisingOldDetailActivity.this, "token", "").equals("")) {
                        //去登入
                        startActivity(new Intent(AdvertisingOldDetailActivity.this, LoginYZMActivity.class));
                    } else {
                        // goodId and specStr from the stock and price requests are dropped; other
                        // keys still in the shared params, such as publishTraditionAd, go with the
                        // cart request.
                        requestParams.remove("goodId");
                        requestParams.remove("specStr");
                        //加入购物车
                        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingOldDetailActivity.this, "token", "").toString());
                        // The quantity is sent as the edit text's string, which the watcher keeps
                        // equal to countNum for non-empty text.
                        requestParams.put("buyNumber", et_buy_num.getText().toString());
                        // getGoodPriceBean is set only by a getPriceBySpec response for the
                        // current selection; before it arrives the tap only shows a toast.
                        if (getGoodPriceBean == null || getGoodPriceBean.getCode() != 0) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "价格获取中，请稍候", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        requestParams.put("goodSpecPriceId", getGoodPriceBean.getData().getGoodSpecPriceId());
                        // Code 0 toasts the message and closes the dialog through closeDialog;
                        // another code toasts and leaves the dialog open.
                        HttpUtil.post("https://admin.shop.example/api/cart/add", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String responseString) {
                                super.onSuccess(statusCode, responseString);
                                Log.e("ADDCART", responseString);
                                if (!responseString.isEmpty()) {
                                    LoginYZMBean bean = gson.fromJson(responseString, LoginYZMBean.class);
                                    if (bean != null && bean.getCode() == 0) {
                                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        closeDialog(goodSpec, dialog);
                                    } else if (bean != null) {
                                        Toast.makeText(AdvertisingOldDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);

                            }
                        });
                    }
                } else {
                    // Every row is picked but sum is 0, so only the out-of-stock toast is shown.
                    if (map.size() == chooseGoodsAdapter.getItemCount()) {
                        if (sum==0) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no pick at all, the prompt names the first row. Otherwise the
                        // prompt names the first row with no pick. With rows colour and size and
                        // only colour picked, the toast names size.
                        if (map.size() == 0) {
                            Toast.makeText(AdvertisingOldDetailActivity.this, "请选择商品" + goodSpec.get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                        } else {
                            List<String> strings = new ArrayList<>();
                            for (int j = 0; j < goodSpec.size(); j++) {
                                strings.clear();
                                for (int n = 0; n < goodSpec.get(j).getMapList().size(); n++) {
                                    strings.add(goodSpec.get(j).getMapList().get(n).getGoodSpecValueId());
                                }
                                if (!strings.contains(map.get(j))) {
                                    Toast.makeText(AdvertisingOldDetailActivity.this, "请选择商品" + goodSpec.get(j).getSpecName(), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                        Log.v("规格", "请选择商品规格");

                    }
                }
            }
        });
        //立即购买
        lijibuy.setOnClickListener(v -> {
            // Same gate as the cart button: all rows picked and sum not 0.
            if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                //去加入库存
                if (SharedPreferencesUtils.getParam(this, "token", "").equals("")) {
                    //去登入
                    startActivity(new Intent(AdvertisingOldDetailActivity.this, LoginYZMActivity.class));
                } else {
                    // Before the price lookup for the current selection has answered, the tap only
                    // shows a toast, as for the cart button.
                    if (getGoodPriceBean == null || getGoodPriceBean.getCode() != 0) {
                        Toast.makeText(this, "价格获取中，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // closeDialog resets countNum, so the quantity is read from the edit text,
                    // which dismissing leaves unchanged. specStr is the spec string of the last price
                    // lookup.
                    closeDialog(goodSpec, dialog);
                    // Hands specStr and the typed quantity to idStringToIdName, which ends in
                    // gotoBill.
                    idStringToIdName(specStr,et_buy_num.getText().toString());

                }
            } else {
                if (map.size() == chooseGoodsAdapter.getItemCount()) {
                    if (sum==0) {
                        Toast.makeText(AdvertisingOldDetailActivity.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (map.size() == 0) {
                        Toast.makeText(this, "请选择商品" + goodSpec.get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> strings = new ArrayList<>();
                        for (int j = 0; j < goodSpec.size(); j++) {
                            strings.clear();
                            for (int n = 0; n < goodSpec.get(j).getMapList().size(); n++) {
                                strings.add(goodSpec.get(j).getMapList().get(n).getGoodSpecValueId());
                            }
                            if (!strings.contains(map.get(j))) {
                                Toast.makeText(this, "请选择商品" + goodSpec.get(j).getSpecName(), Toast.LENGTH_SHORT).show();
                                break;
                            }

                        }
                    }
                    Log.v("规格", "请选择商品规格");

                }
            }
        });

    }

    //关闭dialog
    private void closeDialog(List<ProductDetailBean.Data.Goodspec> goodSpec, Dialog dialog) {
        // Clears select and restores canSelect on every value. These flags live on the bean's spec
        // objects, which the next dialog takes again from the same bean, so the reset keeps a new
        // dialog from starting with old picks; map itself is replaced by the next showShopDialog.
        for (int i = 0; i < goodSpec.size(); i++) {
            for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                goodSpec.get(i).getMapList().get(j).setSelect(false);
                goodSpec.get(i).getMapList().get(j).setCanSelect(true);
            }
        }
        dialog.dismiss();
        countNum = 1;
    }

    private List<String> list;//规格名称
    /**
     * Turns picked ids into specName:specValue labels and opens the bill screen; list is recreated
     * here and filled by searchIdName.
     */
    private void idStringToIdName(String specStr,String number) {
        // "1,3" gives the ids "1" and "3".
        String[] split = specStr.split(",");
        list = new ArrayList<String>();
        list.clear();
        for (String itemid : split) {
            // mListStr is rebuilt after every id, so after the loop it holds all names in the
            // order of the ids in specStr.
            searchIdName(itemid);

        }
        // With ids "1,3" naming colour red and size L, mListStr ends as "colour:red" and "size:L"
        // passed to list2String with ",".
        gotoBill(advOldDetailBean,mListStr,number);
    }

    /**
     * Scans every row and value of the loaded bean; each value whose id equals itemid adds
     * specName:specValue to list, and an id found in no row adds nothing. Needs advOldDetailBean
     * non-null, which the buy path guarantees.
     */
    private void searchIdName(String itemid) {
        for (int i = 0; i < advOldDetailBean.getGoodSpec().size(); i++) {
            for (int j = 0; j < advOldDetailBean.getGoodSpec().get(i).getMapList().size(); j++) {

                if (itemid.equals(advOldDetailBean.getGoodSpec().get(i).getMapList().get(j).getGoodSpecValueId())) {
                    //设置数据
                    list.add(advOldDetailBean.getGoodSpec().get(i).getSpecName() + ":" + advOldDetailBean.getGoodSpec().get(i).getMapList().get(j).getSpecValue());
                }
            }
        }

        Log.e("lissss",list.toString());
        // Rebuilt on every call, so the value after the last id is the one gotoBill reads.
        mListStr = StringHelper.INSTANCE.list2String(list,",");
        Log.e("lisssst",mListStr);
    }

    //跳转账单
    private void gotoBill(final AdvOldDetailBean bean, final String guige, String number) {
        // Extras for the bill screen: type 1 and shopCart 0, the bean serialized by
        // JsonUtil.Object2Json, the spec labels and quantity string, and price, priceId, isFree,
        // isNew and goodFreePrice from the last matched price reply.
        Intent intent = new Intent(AdvertisingOldDetailActivity.this, InputBillActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("billProduct", JsonUtil.Object2Json(bean));
        intent.putExtra("billGuige", guige);
        intent.putExtra("billCount", number);
        intent.putExtra("billPrice", price);
        intent.putExtra("shopCart", 0);
        intent.putExtra("billPriceId", priceId);
        intent.putExtra("isFree", isFree);
        intent.putExtra("isNew", isNew);
        intent.putExtra("goodFreePrice", goodFreePrice);
        startActivity(intent);
    }


    /**
     * Replaces the shared params with a fresh set holding the ad id and token, sends the phone
     * request, and on a success reply dials the given number with ACTION_CALL; the reply body is
     * not read and a failure does nothing. ACTION_CALL needs CALL_PHONE, which both dialog rows
     * check before calling here.
     */
    private  void callPhone(final String phoneNo){
        requestParams = new RequestParams();
        requestParams.put("publishTraditionAd",""+adId);
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/api/publishtraditionad/phone", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phoneNo));
                startActivity(intent);
            }
        });
    }

    //6.0权限适配
    private void checkPer() {
        // On API 23 and up, a missing WRITE_SETTINGS grant shows an optional rationale toast and
        // requests it under REQUEST_CODE_WRITE_SETTINGS; a grant, or an older API, opens
        // CalculateRouteActivity right away. Needs advOldDetailBean loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_SETTINGS)) {
                    Toast.makeText(AdvertisingOldDetailActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_SETTINGS},
                        REQUEST_CODE_WRITE_SETTINGS);
            } else {
                //进行路线规划
                startActivity(new Intent(AdvertisingOldDetailActivity.this, CalculateRouteActivity.class)
                        .putExtra("endLong", advOldDetailBean.getData().getLongitude())
                        .putExtra("endLat", advOldDetailBean.getData().getLatitude()));
            }
        } else {
            //进行路线规划
            startActivity(new Intent(AdvertisingOldDetailActivity.this, CalculateRouteActivity.class)
                    .putExtra("endLong", advOldDetailBean.getData().getLongitude())
                    .putExtra("endLat", advOldDetailBean.getData().getLatitude()));
        }
    }

    /**
     * Any result for REQUEST_CODE_WRITE_SETTINGS on API 23 and up opens route planning, whatever
     * resultCode says; advOldDetailBean must be loaded by then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //进行路线规划
                startActivity(new Intent(AdvertisingOldDetailActivity.this, CalculateRouteActivity.class)
                        .putExtra("endLong", advOldDetailBean.getData().getLongitude())
                        .putExtra("endLat", advOldDetailBean.getData().getLatitude()));
            }
        }
    }

}
