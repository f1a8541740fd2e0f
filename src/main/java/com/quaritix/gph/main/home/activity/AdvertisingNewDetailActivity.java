/*
 * Shows the detail page for one published ad item and lets the user follow it, call customer
 * service, add it to the cart or buy it. onCreate reads the ad id from the launching intent and
 * requests the detail. The parsed detail fills the image banner, the tag flow, an embedded web
 * page and the follow icon. The buy and add-to-cart clicks both fetch the spec combinations that
 * have stock, then open a bottom dialog. In that dialog the user picks one value per spec group
 * and a quantity, which triggers a price lookup; the dialog then posts to the cart or hands
 * everything to the bill screen. One RequestParams object is shared across most requests, and the
 * dialog's click handlers share state through fields (selection map, stock cap, quantity, last
 * price response).
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.quaritix.gph.main.mine.view.PhoneDialog;
import com.quaritix.gph.model.AdvNewDetailBean;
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
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.StringHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdvertisingNewDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by most requests. initData and CallPhone replace it with a fresh instance. The
     * follow, stock, price and cart calls only add or remove keys, so keys put by an earlier call
     * (token, publishNewId, goodId, specStr, isCollect) are still sent by later requests until the
     * object is replaced.
     */
    private RequestParams requestParams;
    private int adId;
    /**
     * Last successful detail response. The click handlers check it for null, so they do nothing
     * before the first load succeeds.
     */
    private AdvNewDetailBean advNewDetailBean;
    private WebSettings settings;
    private String websUrl;
    private String specStr;
    private String phoneNo;
    private LayoutInflater mInflater;
    private Gson gson = new Gson();
    /**
     * Stock cap for the quantity input. It starts as the good's total stock and is replaced by the
     * chosen spec's stock, or set to 0 when the chosen combination has no stock entry.
     */
    private int sum = 0;
    /**
     * Chosen quantity, kept between 1 and the stock cap by the plus/minus buttons and the text
     * watcher; closeDialog resets it to 1.
     */
    private int countNum = 1;
    /**
     * priceId, isFree, isNew, price and goodFreePrice are copied from the last successful matched
     * price response and forwarded by gotoBill.
     */
    private String priceId;
    private int isFree;
    private int isNew;
    private double goodFreePrice;
    private ArrayList<String> imgUrls;
    /**
     * Per-dialog selection: key is the spec group's row index (parentPosition), value is the
     * selected spec value id of that group. A group is missing from the map when nothing in it is
     * selected.
     */
    private HashMap<Integer, String> map;
    /**
     * Readable "group:value" list built by searchIdName and passed to the bill screen.
     */
    private String mListStr;
    private List<String> list;
    private double price;
    private String idString;
    /**
     * Last price response for the current selection. It is set to null on every selectable tag
     * click, so the cart button waits until a new response arrives.
     */
    private GetGoodByPriceBean getGoodPriceBean;
    /**
     * Request code used to match the CALL_PHONE permission result in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1002;
    @BindView(R.id.vp_item_adv_img)
    ConvenientBanner convenientBanner;
    @BindView(R.id.tv_banner_adv)
    TextView tv_banner;
    @BindView(R.id.tv_adv_title)
    TextView tv_title;
    @BindView(R.id.tv_adv_way)
    TextView tv_way;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.tagFlow_sx)
    TagFlowLayout tagFlow_sx;
    @BindView(R.id.btn_like)
    TextView goods_btn_like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adver_new_detail);
        // Views must be bound before initData, since its response callback writes to the banner,
        // text views and WebView.
        ButterKnife.bind(this);

        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        mInflater = LayoutInflater.from(this);
        // adId has to be read before initData, because the request sends it as publishNewId.
        getBundles();
        initData();
    }

    /**
     * Creates a new shared params object, sends the ad id and the stored token (empty string when
     * none is saved), and on a response with code 0 rebuilds the views. saveProduct and
     * cancelProduct call it again so the follow icon reflects the new collect status.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("publishNewId", adId + "");
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.mall.example/mall-api/publishnew/infos", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("HNEWINFOS", content + "----adId=" + adId);
                if (!content.isEmpty()) {
                    advNewDetailBean = gson.fromJson(content, AdvNewDetailBean.class);
                    // A non-zero code or an unparsable body leaves the screen as it is, and
                    // advNewDetailBean still holds the parsed object, so the click guards then
                    // pass.
                    if (advNewDetailBean != null && advNewDetailBean.getCode() == 0) {
                        initViews(advNewDetailBean);
                    }
                }
            }
        });
    }

    /**
     * Sends a request to the phone endpoint for this ad and, once any success response arrives,
     * dials the number passed in; the response body is not read. ACTION_CALL dials directly, which
     * is why callers make sure CALL_PHONE is granted first.
     */
    private void CallPhone(final String phone) {
        requestParams = new RequestParams();
        requestParams.put("publishNewId", adId + "");
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.mall.example/mall-api/publishnew/phone", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call-phone request code with a first result of GRANTED starts the call. A
        // denial or an empty result array (the request was interrupted) does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone("0000-00000000-000");
        }
    }

    /**
     * Fills the page from a code-0 detail response. The banner counter starts at "1/N". With an
     * empty image list it reads "1/0" and no page change updates it.
     */
    private void initViews(AdvNewDetailBean data) {
        imgUrls = new ArrayList<>();
        imgUrls.addAll(data.getData().getImgList());

        convenientBanner.setPages(NetworkFixImageHolderView::new, imgUrls);
        tv_banner.setText(1 + "/" + imgUrls.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, so the counter adds 1; position 2 of 5
                // images shows "3/5".
                tv_banner.setText((position + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tv_title.setText(data.getData().getPromotionChannel());
        tv_way.setText(data.getData().getChargingMode());
        // Copies the ad type values into an array because TagAdapter takes an array; the max
        // select count equals the number of tags, so every tag can be selected at once.
        List<String> list1 = new ArrayList<>(data.getData().getNewAdTypeValue());
        String[] arr = new String[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            arr[i] = list1.get(i);
        }
        tagFlow_sx.setMaxSelectCount(data.getData().getNewAdTypeValue().size());
        tagFlow_sx.setAdapter(new TagAdapter<String>(arr) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) mInflater.inflate(R.layout.tv, tagFlow_sx, false);
                view.setText(s);
                return view;
            }
        });

        initWebView(data);

        // changedCollectStatus runs last, after the rest of the page is filled, and takes the same
        // response as the rest of the page.
        phoneNo = data.getData().getContactNumber();
        changedCollectStatus(data);
    }

    /**
     * Loads the detail page for this publishNewId into the WebView with JavaScript and DOM storage
     * on. A progress dialog is shown while that first page loads and shows the percentage from the
     * chrome client.
     */
    private void initWebView(AdvNewDetailBean data) {
        websUrl = "http://app.mall.example/media/mediaImgDetail.html?publishNewId=" + data.getData().getPublishNewId();
        settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setAllowFileAccess(true);    // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //支持缩放

        // This plain chrome client is later replaced by the progress-reporting one set below.
        mWebView.setWebChromeClient(new WebChromeClient());

        final ProgressDialog progressDialog = new ProgressDialog(AdvertisingNewDetailActivity.this);
        progressDialog.setTitle("页面加载中，请稍候...");
        progressDialog.setMessage("Loading...");

        mWebView.getSettings().setBlockNetworkImage(false);
        // Mixed content modes exist only from API 21, hence the version check; this setting lets
        // an https page load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // After the first page finishes, a plain WebViewClient takes over. Later
                // navigations then neither show the progress dialog nor pass through the override
                // above, so the WebView's default link handling applies.
                mWebView.setWebViewClient(new WebViewClient());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; at 40 the message reads "Loading...40%".
                progressDialog.setProgress(newProgress);
                progressDialog.setMessage("Loading..." + newProgress + "%");
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.loadUrl(websUrl);
    }

    /**
     * Same WebView setup as initWebView but without the progress dialog and without the content
     * and file access settings; the first finished page likewise swaps in a plain client.
     */
    private void initWebView1(AdvNewDetailBean data) {
        websUrl = "http://app.mall.example/media/mediaImgDetail.html?publishNewId=" + data.getData().getPublishNewId();
        settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //支持缩放
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView.setWebViewClient(new WebViewClient());
            }
        });
        mWebView.loadUrl(websUrl);
    }

    /**
     * Collect status 1 shows the filled like icon. Status 0 and any other value show the outline
     * icon.
     */
    private void changedCollectStatus(AdvNewDetailBean data) {
        if (data.getCollect_status() == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
            // setCompoundDrawables draws with the drawable's own bounds. Without setBounds the
            // bounds stay empty and the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        } else if (data.getCollect_status() == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.goods_btn_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            goods_btn_like.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void getBundles() {
        // getExtras() returns null when the intent has no extras, which makes this throw. getInt
        // returns 0 when "adId" is absent.
        adId = getIntent().getExtras().getInt("adId");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.iv_ad_new_back:
                finish();
                break;
            case R.id.llayout_service:
                callService();
                break;
            case R.id.btn_like:
                followGoods();
                break;
            case R.id.btn_cart:
                openShoppingCart();
                break;
            case R.id.btn_buy:
                buyGood();
                break;
            case R.id.btn_shoppingcart:
                addShoppingCart();
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void callService() {
        // An empty stored token is treated as logged out and sends the user to the login screen
        // instead of showing the phone dialog.
        String token = Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString();
        if (token.equals("")) {
            startActivity(new Intent(this, LoginYZMActivity.class));
        } else {
            final PhoneDialog dialog = new PhoneDialog(this, "0000-00000000-000", "0000-00000000-000", "取  消");
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setClicklistener(new PhoneDialog.ClickListenerInterface() {
                // Without CALL_PHONE, a rationale-worthy state (the user denied before) shows a
                // toast and opens this app's system settings page. Otherwise the permission is
                // requested, and onRequestPermissionsResult finishes the call. With the permission
                // already granted, the call starts at once.
                @Override
                public void tv1Click() {//两个电话中的一个
                    //申请权限
                    if (ContextCompat.checkSelfPermission(AdvertisingNewDetailActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //没授权过
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingNewDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            //用户拒绝过申请权限
                            Toast.makeText(AdvertisingNewDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                            //跳转至应用设置
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package" scheme with this app's package name makes the settings
                            // screen open this app's own details page.
                            intent.setData(Uri.fromParts("package",
                                    getPackageName(), null));
                            startActivity(intent);
                        } else {
                            //用户没拒绝过
                            ActivityCompat.requestPermissions(AdvertisingNewDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //授权过
                        CallPhone("0000-00000000-000");
                    }
                }

                // Runs the same permission and call flow as tv1Click, dialing the same fixed
                // number.
                @Override
                public void tv2Click() {
                    //申请权限
                    if (ContextCompat.checkSelfPermission(AdvertisingNewDetailActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //没授权过
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AdvertisingNewDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            //用户拒绝过申请权限
                            Toast.makeText(AdvertisingNewDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                            //跳转至应用设置
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    getPackageName(), null));
                            startActivity(intent);
                        } else {
                            //用户没拒绝过
                            ActivityCompat.requestPermissions(AdvertisingNewDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //授权过
                        CallPhone("0000-00000000-000");
                    }
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 关注产品
     */
    private void followGoods() {
        if (advNewDetailBean == null) {
            return;
        }
        // Follow and unfollow only run when ClickUtils.isFastClick() returns true; buyGood and
        // addShoppingCart use the same gate.
        if (ClickUtils.isFastClick()) {
            // Collect status 0 follows and 1 unfollows. Any other status is treated as not logged
            // in and opens the login screen.
            if (advNewDetailBean.getCollect_status() == 0) {
                saveProduct();
            } else if (advNewDetailBean.getCollect_status() == 1) {
                cancelProduct();
            } else {
                startActivity(new Intent(this, LoginYZMActivity.class));
            }
        }
    }

    /**
     * Adds token, goodId and isCollect=1 to the shared params and posts them. initData runs on
     * every success response, even an empty or failed one, so the page reloads and the icon
     * follows the server state.
     */
    private void saveProduct() {
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("goodId", advNewDetailBean.getGoodV0().getGoodId() + "");
        requestParams.put("isCollect", 1 + "");
        HttpUtil.post("https://admin.mall.example/mall-api/gooduser/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GOODUSERSAVE", content);
                // initData replaces requestParams, so isCollect and goodId put above do not reach
                // later requests.
                initData();
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    // The server message is shown whether the code is 0 or not. Only an empty body
                    // or an unparsable response shows nothing.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else if (loginYZMBean != null) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Same as saveProduct but with isCollect=0 on the cancel endpoint. It also reloads through
     * initData and shows the server message for any code.
     */
    private void cancelProduct() {
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        requestParams.put("goodId", advNewDetailBean.getGoodV0().getGoodId() + "");
        requestParams.put("isCollect", 0 + "");
        HttpUtil.post("https://admin.mall.example/mall-api/gooduser/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GOODUSERCANCEL", content);
                initData();
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else if (loginYZMBean != null) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * 打开购物车页面
     */
    private void openShoppingCart() {
        if (advNewDetailBean == null) {
            return;
        }
        // The token is compared as an Object, so only a stored empty string counts as logged out.
        Object token = SharedPreferencesUtils.getParam(this, "token", "");
        if (Objects.equals(token, "")) {
            Intent intent = new Intent(this, LoginYZMActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ShopCarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 购买
     */
    private void buyGood() {
        if (advNewDetailBean == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            getListHasStocks();
        }
    }

    /**
     * 添加到购物车
     */
    private void addShoppingCart() {
        if (advNewDetailBean == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            getListHasStocks();
        }
    }

    /**
     * Shows the waiting layer, adds goodId to the shared params and fetches the list of spec
     * combinations that have stock. A code-0 response opens the spec dialog and any other code
     * shows the server message.
     */
    private void getListHasStocks() {
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("goodId", advNewDetailBean.getGoodV0().getGoodId() + "");
        HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/listHasStocks", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The waiting layer is dismissed on both success and failure, so an empty body
                // still clears it without opening the dialog.
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Log.e("GOODLISTHASSTOCKS", content);
                if (!content.isEmpty()) {
                    GoodSkuModel goodSkuModel = gson.fromJson(content, GoodSkuModel.class);
                    if (goodSkuModel != null && goodSkuModel.getCode() == 0) {
                        showShopDialog(goodSkuModel, advNewDetailBean);
                    } else if (goodSkuModel != null) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, goodSkuModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                Toast.makeText(AdvertisingNewDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示商品信息dialog
     */
    private void showShopDialog(final GoodSkuModel goodSkuModel, final AdvNewDetailBean advertisingDetailBean) {
        final ProductDetailBean.Data.Good good = advertisingDetailBean.getGoodV0();
        final List<ProductDetailBean.Data.Goodspec> goodSpec = advertisingDetailBean.getGoodSpec();
        // A new selection map per dialog, so nothing selected in an earlier dialog carries over.
        map = new HashMap<>();
        // 设置样式
        final Dialog mDialog = new Dialog(this, R.style.DialogWindowStyle_Shop_bg);
        View view = LayoutInflater.from(this).inflate(R.layout.shop_dialog, (ViewGroup) findViewById(android.R.id.content),false);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.DialogWindowStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and height both MATCH_PARENT make the dialog cover the screen. With bottom gravity
        // and a transparent background, the empty area above the panel (rl_empty) closes it.
        int[] size = {WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT};
        wl.width = size[0];
        wl.height = size[1];
        window.setAttributes(wl);

        mDialog.show();

        ImageView iv_shop = view.findViewById(R.id.iv_shop);
        TextView tv_money = view.findViewById(R.id.tv_shop_money);
        TextView tv_leave_number = view.findViewById(R.id.tv_leave_number);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        TextView tv_danwei = view.findViewById(R.id.tv_danwei);
        tv_danwei.setText("(单位:" + good.getUnits() + ")");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView iv_sub = view.findViewById(R.id.iv_sub);
        final EditText et_content = view.findViewById(R.id.et_content);
        ImageView iv_add = view.findViewById(R.id.iv_add);

        TextView inputgwc = view.findViewById(R.id.inputgwc);
        TextView lijibuy = view.findViewById(R.id.lijibuy);

        final RelativeLayout rl_empty = view.findViewById(R.id.rl_empty);
        final RelativeLayout rl_yishixiao = view.findViewById(R.id.rl_yishixiao);
        final LinearLayout ll_zhengchang = view.findViewById(R.id.ll_zhengchang);

        // An inactive good (activate 0) or one not on the shelf (showInShelve 0) shows the expired
        // panel instead of the normal buying panel.
        if (good.getActivate() == 0 || good.getShowInShelve() == 0) {
            rl_yishixiao.setVisibility(View.VISIBLE);
            ll_zhengchang.setVisibility(View.GONE);
        } else {
            rl_yishixiao.setVisibility(View.GONE);
            ll_zhengchang.setVisibility(View.VISIBLE);
        }

        // Closing through the empty area only dismisses the dialog. Unlike ll_close it leaves the
        // select flags and countNum as they are.
        rl_empty.setOnClickListener(v -> mDialog.dismiss());

        if (good.getPicImg() != null) {
            // Only strings containing an http or https scheme are loaded; any other value and null
            // show the placeholder.
            if (good.getPicImg().contains("http://") || good.getPicImg().contains("https://")) {
                Glide.with(this).load(good.getPicImg()).into(iv_shop);
            } else {
                Glide.with(this).load(R.mipmap.img_placeholder).into(iv_shop);
            }
        } else {
            Glide.with(this).load(R.mipmap.img_placeholder).into(iv_shop);
        }

        // Before a spec is chosen, the cap is the good's total stock and the price is a min~max
        // range. The free-price range is shown only when isFree is 1 and proceedStatus is 1; for
        // example, free prices 9 and 12 show "¥ 9.00~12.00" when BigDecimalUtils rounds to 2
        // places.
        sum = good.getStocks();
        if (good.getIsFree() == 1) {
            if (good.getProceedStatus() == 1) {
                tv_money.setText("¥ " + BigDecimalUtils.toDecimal(good.getFreeMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(good.getFreeMaxPrice(), 2));
            } else {
                tv_money.setText("¥ " + BigDecimalUtils.toDecimal(good.getMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(good.getMaxPrice(), 2));
            }
        } else {
            tv_money.setText("¥ " + BigDecimalUtils.toDecimal(good.getMinPrice(), 2) + "~" + BigDecimalUtils.toDecimal(good.getMaxPrice(), 2));
        }
        tv_leave_number.setText("库存:" + good.getStocks() + "件");

        // 多规格选择
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        // The adapter receives goodSpec itself, so the select and canSelect flags changed below
        // are what the rows draw after notifyDataSetChanged.
        linearLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        ChooseGoodsAdapter chooseGoodsAdapter = new ChooseGoodsAdapter();
        recyclerView.setAdapter(chooseGoodsAdapter);
        chooseGoodsAdapter.addData(goodSpec);
        //给所有规格设置可选状态
        for (int m = 0; m < goodSpec.size(); m++) {
            // Every value starts selectable before availability is worked out, since flags from an
            // earlier dialog may still be set on these shared objects.
            for (int n = 0; n < goodSpec.get(m).getMapList().size(); n++) {
                goodSpec.get(m).getMapList().get(n).setCanSelect(true);
            }
        }

        // Initial availability: every value id goes into allUnMatch (once per combination), every
        // combination containing a value goes into canMatch, and all ids of those combinations are
        // then removed. Ids left over appear in no stocked combination and are disabled. Example:
        // groups {c1,c2} and {s1,s2}, stocked "c1,s1" and "c2,s1": s2 is the only id left, so only
        // s2 is disabled.
        List<String> canMatch = new ArrayList<>();
        List<String> compareId2 = new ArrayList<>();
        List<String> allUnMatch = new ArrayList<>();
        if (goodSkuModel.getData().size() != 0) {
            for (int a1 = 0; a1 < goodSkuModel.getData().size(); a1++) {
                for (int b = 0; b < goodSpec.size(); b++) {
                    for (int c = 0; c < goodSpec.get(b).getMapList().size(); c++) {
                        allUnMatch.add(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId());
                        if (Arrays.asList(goodSkuModel.getData().get(a1).split(",")).contains(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId())) {
                            canMatch.add(goodSkuModel.getData().get(a1));
                        }
                    }
                }
            }

            for (int i2 = 0; i2 < canMatch.size(); i2++) {
                String[] split2 = canMatch.get(i2).split(",");
                List<String> list2 = Arrays.asList(split2);
                compareId2.addAll(list2);
            }

            allUnMatch.removeAll(compareId2);

            for (int xn = 0; xn < allUnMatch.size(); xn++) {
                for (int b = 0; b < goodSpec.size(); b++) {
                    for (int c = 0; c < goodSpec.get(b).getMapList().size(); c++) {
                        if (allUnMatch.get(xn).equals(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId())) {
                            goodSpec.get(b).getMapList().get(c).setCanSelect(false);
                        }
                    }
                }
            }
        } else {
            // No stocked combination at all disables every value, so no tag click does anything in
            // this dialog.
            for (int m = 0; m < goodSpec.size(); m++) {
                for (int n = 0; n < goodSpec.get(m).getMapList().size(); n++) {
                    goodSpec.get(m).getMapList().get(n).setCanSelect(false);
                }
            }
        }

        chooseGoodsAdapter.setTagItemOnClickListener(new ChooseGoodsAdapter.TagItemOnClick() {
            @Override
            public void onItemClick(View view, int position, int parentPosition) {
                // Clicks on disabled values are ignored entirely. They do not change the selection
                // or the flags; the handler only refreshes the list and logs.
                if (goodSpec.get(parentPosition).getMapList().get(position).isCanSelect()) {
                    getGoodPriceBean = null;
                    // Clicking the selected value again deselects it and drops its group from the
                    // map. Clicking another value makes it the only selected one in its group.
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
                    //现在选择的规格逻辑
                    if (map.size() == chooseGoodsAdapter.getItemCount()) {
                        // Reached only when the map holds as many groups as the adapter has rows,
                        // meaning one value per group.
                        Log.v("规格", "开始匹配");
                        // sb lists the selected ids by group index and sb1 lists them in reverse,
                        // each with a trailing comma. For map {0:"11", 1:"22"}, sb is "11,22," and
                        // sb1 is "22,11,". split drops the trailing empty piece.
                        String sb = "";
                        for (int i = 0; i < map.size(); i++) {
                            sb += map.get(i) + ",";
                        }
                        String sb1 = "";
                        if (map.size() >= 1) {
                            for (int i1 = map.size() - 1; i1 >= 0; i1--) {
                                sb1 += map.get(i1) + ",";
                            }
                        }

                        boolean isMatch = false;

                        for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                            idString = goodSkuModel.getData().get(i);
                            String[] split = sb.split(",");
                            List<String> list = Arrays.asList(split);

                            String[] split1 = sb1.split(",");
                            List<String> list1 = Arrays.asList(split1);

                            String[] split2 = idString.split(",");
                            List<String> list2 = Arrays.asList(split2);

                            // After sorting, list and list1 hold the same ids. A stocked
                            // combination matches when all of its ids are among the selected ones:
                            // with selection 11,22 the string "22,11" matches, but "11,33" does
                            // not.
                            Collections.sort(list);
                            Collections.sort(list1);
                            Collections.sort(list2);

                            String s = StringHelper.INSTANCE.list2String(list, ",");
                            String s1 = StringHelper.INSTANCE.list2String(list1, ",");
                            String s2 = StringHelper.INSTANCE.list2String(list2, ",");

                            Log.e("lissssssss", list.toString() + ":" + list1.toString());
                            // The loop has no break, so each matching combination string sends its
                            // own price request with the same specStr.
                            if (list.containsAll(list2) || list1.containsAll(list2)) {
                                Log.v("规格", "匹配到了:" + sb);
                                isMatch = true;
                                // Removing the trailing comma gives the specStr sent to the
                                // server, for example "11,22".
                                specStr = sb.substring(0, sb.length() - 1);
                                requestParams.put("goodId", good.getGoodId() + "");
                                requestParams.put("specStr", specStr);
                                Log.v("规格1map.sizes", specStr);
                                HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        super.onSuccess(statusCode, content);
                                        Log.e("GETGOODPRICE", content);
                                        if (!content.isEmpty()) {
                                            getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                            if (getGoodPriceBean != null && getGoodPriceBean.getCode() == 0) {
                                                // A response with isFree 1 shows the free price, and
                                                // any other value shows the normal price. Stock,
                                                // price id and the free flags are saved here for the
                                                // stock cap and gotoBill.
                                                if (getGoodPriceBean.getData().getIsFree() == 1) {
                                                    tv_money.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                                } else {
                                                    tv_money.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                                }
                                                sum = getGoodPriceBean.getData().getStocks();
                                                price = getGoodPriceBean.getData().getPrice();
                                                tv_leave_number.setText("库存:" + getGoodPriceBean.getData().getStocks() + "件");
                                                priceId = getGoodPriceBean.getData().getGoodSpecPriceId();
                                                isFree = getGoodPriceBean.getData().getIsFree();
                                                isNew = getGoodPriceBean.getData().getIsNew();
                                                goodFreePrice = getGoodPriceBean.getData().getGoodFreePrice();
                                            } else if (getGoodPriceBean != null) {
                                                Toast.makeText(AdvertisingNewDetailActivity.this, getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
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

                        // With no stocked combination matching, the price is still fetched for
                        // display. Stock is then forced to 0, so both dialog buttons refuse and
                        // report no stock; priceId and the other bill fields are not updated here.
                        if (!isMatch) {
                            specStr = sb.substring(0, sb.length() - 1);
                            requestParams.put("goodId", good.getGoodId() + "");
                            requestParams.put("specStr", specStr);
                            Log.v("规格2map.sizes", specStr);
                            HttpUtil.get("https://admin.mall.example/mall-api/goodspecprice/getPriceBySpec", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    Log.e("GETGOODPRICE2", content);
                                    if (!content.isEmpty()) {
                                        getGoodPriceBean = gson.fromJson(content, GetGoodByPriceBean.class);
                                        if (getGoodPriceBean != null && getGoodPriceBean.getCode() == 0) {
                                            if (getGoodPriceBean.getData().getIsFree() == 1) {
                                                tv_money.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getGoodFreePrice()));
                                            } else {
                                                tv_money.setText("¥" + DoubleUtils.D2String(getGoodPriceBean.getData().getPrice()));
                                            }
                                            tv_leave_number.setText("库存0件");
                                            sum = 0;
                                            Toast.makeText(AdvertisingNewDetailActivity.this, "该规格没库存了", Toast.LENGTH_SHORT).show();
                                        } else if (getGoodPriceBean != null) {
                                            Toast.makeText(AdvertisingNewDetailActivity.this, getGoodPriceBean.getMsg(), Toast.LENGTH_SHORT).show();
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

                    //给所有规格设置可选状态
                    for (int m = 0; m < goodSpec.size(); m++) {
                        // Availability is recomputed from scratch after each selectable click, so
                        // every flag is reset to selectable first.
                        for (int n = 0; n < goodSpec.get(m).getMapList().size(); n++) {
                            goodSpec.get(m).getMapList().get(n).setCanSelect(true);
                        }
                    }
                    //重置我点后的规格
                    List<String> canMatch = new ArrayList<>();
                    List<String> compareId = new ArrayList<>();
                    List<String> unMatch = new ArrayList<>();
                    int countValue = 1;
                    // countValue is the number of possible combinations, the product of the group
                    // sizes; 2 colours and 3 sizes give 6. When all 6 are in the stocked list, no
                    // value needs disabling for a partial selection.
                    for (int i = 0; i < goodSpec.size(); i++) {
                        countValue = countValue * goodSpec.get(i).getMapList().size();
                    }

                    boolean isChuXian = true;
                    if (countValue == goodSkuModel.getData().size()) {
                        isChuXian = false;
                    } else {
                        isChuXian = true;
                    }

                    // canMatch collects each stocked combination containing any selected value,
                    // once per selected value it contains.
                    for (int i = 0; i < goodSkuModel.getData().size(); i++) {
                        for (Map.Entry<Integer, String> entry : map.entrySet()) {
                            if (Arrays.asList(goodSkuModel.getData().get(i).split(",")).contains(entry.getValue())) {
                                canMatch.add(goodSkuModel.getData().get(i));
                            }
                        }
                    }

                    // An empty selection (everything deselected) always uses the global rule below
                    // instead of the selection-based one.
                    if (map.size() == 0) {
                        isChuXian = false;
                    }

                    if (isChuXian) {
                        for (int i = 0; i < goodSpec.size(); i++) {
                            for (int i1 = 0; i1 < goodSpec.get(i).getMapList().size(); i1++) {
                                // Selection-based rule: ids that share no stocked combination with
                                // any selected value are disabled. Example: c1 selected and
                                // stocked "c1,s1", "c2,s2": only "c1,s1" matches, so c2 and s2 are
                                // disabled and c1 and s1 stay selectable.
                                unMatch.add(goodSpec.get(i).getMapList().get(i1).getGoodSpecValueId());
                            }
                        }

                        for (int i2 = 0; i2 < canMatch.size(); i2++) {
                            String[] split2 = canMatch.get(i2).split(",");
                            List<String> list2 = Arrays.asList(split2);
                            compareId.addAll(list2);
                        }

                        unMatch.removeAll(compareId);
                        //设置不可选规则
                        for (int x = 0; x < unMatch.size(); x++) {
                            for (int b = 0; b < goodSpec.size(); b++) {
                                for (int c = 0; c < goodSpec.get(b).getMapList().size(); c++) {
                                    if (unMatch.get(x).equals(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId())) {
                                        goodSpec.get(b).getMapList().get(c).setCanSelect(false);
                                    }
                                }
                            }
                        }

                        for (int i2 = 0; i2 < goodSpec.size(); i2++) {
                            for (int j = 0; j < goodSpec.get(i2).getMapList().size(); j++) {
                                Log.v("规格打印", goodSpec.get(i2).getMapList().get(j).getGoodSpecValueId() + ":" + goodSpec.get(i2).getMapList().get(j).isCanSelect());
                            }
                        }
                    } else {
                        //给所有规格设置可选状态
                        for (int m = 0; m < goodSpec.size(); m++) {
                            // Global rule, the same as when the dialog opens: only ids that appear
                            // in no stocked combination are disabled.
                            for (int n = 0; n < goodSpec.get(m).getMapList().size(); n++) {
                                goodSpec.get(m).getMapList().get(n).setCanSelect(true);
                            }
                        }

                        //设置不可选规则
                        List<String> canMatch1 = new ArrayList<>();
                        List<String> compareId1 = new ArrayList<>();
                        List<String> allUnMatch1 = new ArrayList<>();
                        for (int a1 = 0; a1 < goodSkuModel.getData().size(); a1++) {
                            for (int b = 0; b < goodSpec.size(); b++) {
                                for (int c = 0; c < goodSpec.get(b).getMapList().size(); c++) {
                                    allUnMatch1.add(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId());
                                    if (Arrays.asList(goodSkuModel.getData().get(a1).split(",")).contains(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId())) {
                                        canMatch1.add(goodSkuModel.getData().get(a1));
                                    }
                                }
                            }
                        }

                        for (int i2 = 0; i2 < canMatch1.size(); i2++) {
                            String[] split2 = canMatch1.get(i2).split(",");
                            List<String> list2 = Arrays.asList(split2);
                            compareId1.addAll(list2);
                        }

                        allUnMatch1.removeAll(compareId1);

                        for (int xn = 0; xn < allUnMatch1.size(); xn++) {
                            for (int b = 0; b < goodSpec.size(); b++) {
                                for (int c = 0; c < goodSpec.get(b).getMapList().size(); c++) {
                                    if (allUnMatch1.get(xn).equals(goodSpec.get(b).getMapList().get(c).getGoodSpecValueId())) {
                                        goodSpec.get(b).getMapList().get(c).setCanSelect(false);
                                    }
                                }
                            }
                        }
                    }
                }
                // This runs on every click, ignored ones included, so the rows redraw with the
                // current select and canSelect flags.
                chooseGoodsAdapter.notifyDataSetChanged();
                Log.v("规格", goodSpec.get(parentPosition).getMapList().get(position).isSelect() + "");
                Log.v("规格", parentPosition + "," + map.get(parentPosition));
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero followed by anything other than a dot is cut back to "0". For
                // example "05" becomes "0"; setText re-enters this watcher, and "0" is then reset
                // to 1 with the "can't reduce" toast.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    et_content.setText(s.subSequence(0, 1));
                    et_content.setSelection(1);
                    return;
                }

                if (s.length() > 0) {
                    // Input above max(sum, 1) resets to 1. With sum 3, typing "5" gives "1" and a
                    // toast. Using max keeps 1 allowed when stock is 0. Input below 1 also resets
                    // to 1; anything else becomes countNum. Each setText here fires the watcher
                    // again with the new text.
                    if (Integer.parseInt(s.toString().trim()) > Math.max(sum, 1)) {
                        countNum = 1;
                        et_content.setText("" + countNum);
                        Toast.makeText(AdvertisingNewDetailActivity.this, "不能再加啦!", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(s.toString().trim()) < 1) {
                        countNum = 1;
                        et_content.setText("" + countNum);
                        Toast.makeText(AdvertisingNewDetailActivity.this, "不能再减啦!", Toast.LENGTH_SHORT).show();
                    } else {
                        countNum = Integer.parseInt(s.toString().trim());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The close button resets every flag and the quantity through closeDialog, unlike the
        // empty-area dismiss above.
        ll_close.setOnClickListener(v -> closeDialog(goodSpec, mDialog));

        iv_add.setOnClickListener(v -> {
            // Plus stops at the stock cap. setText runs the watcher, which stores the same value
            // into countNum again.
            if (countNum < sum) {
                et_content.setText((++countNum) + "");
            } else {
                Toast.makeText(AdvertisingNewDetailActivity.this, "不能再加啦!", Toast.LENGTH_SHORT).show();
            }
        });

        iv_sub.setOnClickListener(v -> {
            // Minus stops at 1, the lowest quantity the watcher accepts.
            if (countNum > 1) {
                countNum -= 1;
                et_content.setText(countNum + "");
            } else {
                Toast.makeText(AdvertisingNewDetailActivity.this, "不能再减啦!", Toast.LENGTH_SHORT).show();
            }
        });

        //加入购物车
        inputgwc.setOnClickListener(new View.OnClickListener() {
            // Adding to the cart needs one value per group and non-zero stock. Next it checks
            // login, then that a code-0 price response for the current selection has arrived. Only
            // then are the cart fields posted.
            @Override
            public void onClick(View v) {
                if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                    //加入购物车逻辑
                    String token = SharedPreferencesUtils.getParam(AdvertisingNewDetailActivity.this, "token", "").toString();
                    if (token.equals("")) {
                        Intent intent = new Intent(AdvertisingNewDetailActivity.this, LoginYZMActivity.class);
                        startActivity(intent);
                    } else if (getGoodPriceBean == null || getGoodPriceBean.getCode() != 0) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, "价格获取中，请稍候", Toast.LENGTH_SHORT).show();
                    } else {
                        // goodId and specStr are taken out of the shared params so they are not
                        // sent with the cart request; the token, the typed quantity and the spec
                        // price id are added. Other keys already in the object, such as
                        // publishNewId, are still sent.
                        requestParams.remove("goodId");
                        requestParams.remove("specStr");
                        requestParams.put("token", SharedPreferencesUtils.getParam(AdvertisingNewDetailActivity.this, "token", "").toString());
                        requestParams.put("buyNumber", et_content.getText().toString());
                        requestParams.put("goodSpecPriceId", getGoodPriceBean.getData().getGoodSpecPriceId());
                        HttpUtil.post("https://admin.mall.example/mall-api/cart/add", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("ADDCART", content);
                                if (!content.isEmpty()) {
                                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                                    // Only a code-0 result closes and resets the dialog. Other
                                    // codes keep it open and show the server message.
                                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        closeDialog(goodSpec, mDialog);
                                    } else if (loginYZMBean != null) {
                                        Toast.makeText(AdvertisingNewDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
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
                    // Names the first group missing a value. With nothing selected it is group 0.
                    // Otherwise each group's value ids are compared with map.get(m), which is null
                    // for an unselected group and so never contained. With groups 0 and 1 and only
                    // group 0 chosen, group 1's name is shown.
                    if (map.size() != chooseGoodsAdapter.getItemCount()) {
                        if (map.size() == 0) {
                            Toast.makeText(AdvertisingNewDetailActivity.this, "请选择商品" + goodSpec.get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                        } else {
                            List<String> list = new ArrayList<>();
                            for (int m = 0; m < goodSpec.size(); m++) {
                                list.clear();
                                for (int j = 0; j < goodSpec.get(m).getMapList().size(); j++) {
                                    list.add(goodSpec.get(m).getMapList().get(j).getGoodSpecValueId());
                                }
                                if (!list.contains(map.get(m))) {
                                    Toast.makeText(AdvertisingNewDetailActivity.this, "请选择商品" + goodSpec.get(m).getSpecName(), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                        Log.v("规格", "请选择商品规格");
                    } else {
                        // Reached when every group is selected but sum is 0, for example after a
                        // combination with no stock entry.
                        if (sum == 0) {
                            Toast.makeText(AdvertisingNewDetailActivity.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        //立即购买
        lijibuy.setOnClickListener(v -> {
            // Buying uses the same selection and stock checks as the cart but does not wait for a
            // price response. The bill receives whatever price fields the last successful matched
            // response stored.
            if (map.size() == chooseGoodsAdapter.getItemCount() && sum != 0) {
                String token = SharedPreferencesUtils.getParam(AdvertisingNewDetailActivity.this, "token", "").toString();
                if (token.equals("")) {
                    Intent intent = new Intent(AdvertisingNewDetailActivity.this, LoginYZMActivity.class);
                    startActivity(intent);
                } else {
                    closeDialog(goodSpec, mDialog);
                    // specStr was set synchronously when the last full selection was made, so it
                    // holds that selection's ids, comma-joined.
                    idStringToIdName(specStr, et_content.getText().toString());
                }
            } else {
                if (map.size() != chooseGoodsAdapter.getItemCount()) {
                    if (map.size() == 0) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, "请选择商品" + goodSpec.get(0).getSpecName(), Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> list = new ArrayList<>();
                        for (int m = 0; m < goodSpec.size(); m++) {
                            list.clear();
                            for (int j = 0; j < goodSpec.get(m).getMapList().size(); j++) {
                                list.add(goodSpec.get(m).getMapList().get(j).getGoodSpecValueId());
                            }
                            if (!list.contains(map.get(m))) {
                                Toast.makeText(AdvertisingNewDetailActivity.this, "请选择商品" + goodSpec.get(m).getSpecName(), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                    Log.v("规格", "请选择商品规格");
                } else {
                    if (sum == 0) {
                        Toast.makeText(AdvertisingNewDetailActivity.this, "该商品没有库存了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * 关闭dailog弹框处理的内容
     */
    private void closeDialog(List<ProductDetailBean.Data.Goodspec> goodSpec, Dialog mDialog) {
        // Clears every selection and makes every value selectable again on the shared goodSpec
        // objects, so the next dialog starts clean. The map is not cleared here, but
        // showShopDialog creates a new one. sum is left unchanged.
        for (int i = 0; i < goodSpec.size(); i++) {
            for (int j = 0; j < goodSpec.get(i).getMapList().size(); j++) {
                goodSpec.get(i).getMapList().get(j).setSelect(false);
                goodSpec.get(i).getMapList().get(j).setCanSelect(true);
            }
        }
        mDialog.dismiss();
        countNum = 1;
    }

    /**
     * Turns a comma-joined id string into readable "group:value" text for the bill. Each id
     * appends its pair to list, and mListStr is rebuilt after every id, so after the loop it
     * covers all of them. Example: "11,22" gives "Color:Red,Size:M" when 11 and 22 are those
     * values.
     */
    private void idStringToIdName(String idString, String number) {
        String[] split = idString.split(",");
        list = new ArrayList<>();
        list.clear();

        for (String aSplit : split) {
            searchIdName(aSplit);
        }

        gotoBill(advNewDetailBean, mListStr, number);
    }

    private void searchIdName(String s) {
        // Searches every group for the id, so the id's position in specStr does not need to match
        // its group. An id found nowhere adds nothing.
        for (int i = 0; i < advNewDetailBean.getGoodSpec().size(); i++) {
            for (int j = 0; j < advNewDetailBean.getGoodSpec().get(i).getMapList().size(); j++) {
                if (s.equals(advNewDetailBean.getGoodSpec().get(i).getMapList().get(j).getGoodSpecValueId())) {
                    list.add(advNewDetailBean.getGoodSpec().get(i).getSpecName() + ":" + advNewDetailBean.getGoodSpec().get(i).getMapList().get(j).getSpecValue());
                }
            }
        }
        Log.e("lissss", list.toString());
        mListStr = StringHelper.INSTANCE.list2String(list, ",");
        Log.e("lisssst", mListStr);
    }

    /**
     * Sends the whole detail response as JSON along with the spec text, the quantity string from
     * the input and the price fields saved from the last matched price response.
     */
    private void gotoBill(AdvNewDetailBean data, String s, String number) {
        Intent intent = new Intent(AdvertisingNewDetailActivity.this, InputBillActivity.class);
        intent.putExtra("type", 1);//1是从商品详情里传过去的
        intent.putExtra("billProduct", JsonUtil.Object2Json(data));
        intent.putExtra("billGuige", s);
        intent.putExtra("billCount", number);
        intent.putExtra("billPrice", price);
        intent.putExtra("shopCart", 0);  //0不是从购物车传来的     1是从购物车传来的
        intent.putExtra("billPriceId", priceId);
        intent.putExtra("isFree", isFree);
        intent.putExtra("isNew", isNew);
        intent.putExtra("goodFreePrice", goodFreePrice);
        startActivity(intent);
    }
}
