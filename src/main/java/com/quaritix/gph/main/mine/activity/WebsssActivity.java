/*
 * Hosts the web page given by the "weburl" intent extra, picks the title and share-icon visibility
 * from keywords in that URL, and lets page scripts drive native screens. Scripts reach Java two
 * ways: alert() text is read in onJsAlert, and console output is read in onConsoleMessage. Those
 * callbacks map fixed strings to opening other activities, to the store page for the martId taken
 * from the "title" extra, or to closing. The share icon opens a bottom dialog whose rows call
 * share with a channel code. share builds ShareSDK parameters whose link is weburl plus the stored
 * mobile number and a category code.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

public class WebsssActivity extends BaseActivity {

    @BindView(R.id.web)
    WebView mWebView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.quaritix.reslib.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    /**
     * Read once in init from SharedPreferences and appended as the shareMobile query value of the
     * links built in share.
     */
    private String shareMobile;
    /**
     * Starts empty and is set only in init's store-poster branch; the "banner" console message
     * opens the store page only when it is non-empty.
     */
    private String martId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.websss_activity);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        init();
    }

    @Override
    protected void onResume() {
        // Forwarding onResume and onPause to the WebView lets the page suspend extra work such as
        // animations while hidden and resume it on return.
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();


    }

    /**
     * Only defers to super, so the back key closes the activity instead of stepping back through
     * the page history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The keyword checks run in the order shown, so the first match wins: a weburl containing both
     * "TradeRegi" and "phone" gets the first branch. The "title" extra is read only when none of
     * the four keywords match. If nothing matches, the title text and share icon keep their layout
     * defaults.
     */
    private void init() {
        if (getIntent().getStringExtra("weburl").contains("TradeRegi")) {
            //商标注册
            tvTitle.setText("商标注册");
            ivShare.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")) {
            //版权登记
            tvTitle.setText("版权登记");
            ivShare.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("weburl").contains("shopIncome")) {
            //商家入驻
            tvTitle.setText("商家入驻");
            ivShare.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("weburl").contains("phone")) {
            //400电话
            tvTitle.setText("400电话");
            ivShare.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("title") != null && !getIntent().getStringExtra("title").isEmpty()) {
            martId = getIntent().getStringExtra("title");
            tvTitle.setText("店铺海报");
            ivShare.setVisibility(View.VISIBLE);
        }
        // getParam returns an Object, so toString turns it into the text put into share links; ""
        // is passed as the default for when no number is stored.
        shareMobile = SharedPreferencesUtils.getParam(this, "mobile", "").toString();

        // Wide viewport plus overview mode make the page honour its viewport meta tag and open
        // zoomed out to the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setAllowContentAccess(true);
        // File URLs may load, but the next two settings stop scripts in a file page from reading
        // other file URLs or other origins.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Media may start playing without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);  //支持缩放
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载需要显示的网页
        mWebView.loadUrl(getIntent().getStringExtra("weburl"));
        // Exposes a JsObject instance to page scripts under the name "console.log"; its only
        // annotated, script-callable method is toString.
        mWebView.addJavascriptInterface(new JsObject(), "console.log");

// 设置浏览器，需要自己重写，主要方法为：onJsAlert，
// 建立交互通道，主要方法为：onConsoleMessage,
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("websviewsss", view + ":" + url + ":" + message + ":" + result);

                // Each alert string launches its screen with a "mediaType" extra, 0 for "shop" and
                // 1 for "media".
                if (message.equals("shop")) {
                    // 商家入驻
                    startActivity(new Intent(WebsssActivity.this, OperateChoiceActivity.class).putExtra("mediaType", 0));
                } else if (message.equals("media")) {
                    // 企业入驻
                    startActivity(new Intent(WebsssActivity.this, CompanyIdentificationActivity.class).putExtra("mediaType", 1));
                }
                // Returning false leaves the alert to WebView's default handling, so the page's
                // alert dialog still appears after the screen is launched.
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("websviewsss1", consoleMessage.message() + ":" + consoleMessage.toString());
                // The first switch turns the message into a code, with -1 for anything
                // unrecognised, and the second switch acts on that code. For example, "banner"
                // gives 2, which saves storePosition "0" and opens the store page when martId is
                // set.
                int jsNum = 0;
                //jsNum 0商家入驻   1企业入驻   2店铺海报   3返回
                switch (consoleMessage.message()) {
                    case "shop":
                        jsNum = 0;
                        break;
                    case "media":
                        jsNum = 1;
                        break;
                    case "banner":
                        jsNum = 2;
                        break;
                    case "backtoAndro":
                        jsNum = 3;
                        break;
                    default:
                        jsNum = -1;
                        break;
                }
                switch (jsNum) {
                    case 0:
                        // 商家入驻
                        startActivity(new Intent(WebsssActivity.this, OperateChoiceActivity.class));

                        break;
                    case 1:
                        // 企业入驻
                        startActivity(new Intent(WebsssActivity.this, CompanyIdentificationActivity.class).putExtra("martType", 1));
                        break;
                    case 2:
                        //店铺海报
                        SharedPreferencesUtils.setParam(WebsssActivity.this, "storePosition", "0");
                        if (!martId.isEmpty()) {
                            startActivity(new Intent(WebsssActivity.this, StoreHomePageActivity.class)
                                    .putExtra("admartId", martId));
                        }

                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        break;

                }
                // Returning true marks every console message as handled, unrecognised ones
                // included, so none reach WebView's default console handling.
                return true;
            }

        });


        ivBack.setOnClickListener(v -> {
            finish();
        });
        ivShare.setOnClickListener(view -> {
            shareDialog();
        });
    }

    /**
     * Each channel row calls share with its own code: 1 for wechat, 2 for ll_wxquan, 3 for
     * ll_weibo, 4 for ll_qq and 5 for ll_qqzone. The dialog is passed along so share can dismiss
     * it; cancel only dismisses it.
     */
    private void shareDialog() {
        //分享Dialog
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        //进行相关View操作的回调
                        holder.setOnClickListener(R.id.wechat, v -> {
                            share(1, dialog);
                        });
                        holder.setOnClickListener(R.id.ll_wxquan, v -> {
                            share(2, dialog);
                        });
                        holder.setOnClickListener(R.id.ll_weibo, v -> {
                            share(3, dialog);
                        });
                        holder.setOnClickListener(R.id.ll_qq, v -> {
                            share(4, dialog);
                        });
                        holder.setOnClickListener(R.id.ll_qqzone, v -> {
                            share(5, dialog);
                        });
                        holder.setOnClickListener(R.id.cancel_share, v -> {
                            dialog.dismiss();
                        });

                    }
                })
                .setDimAmount(0.3f)      //调节灰色背景透明度[0-1]
                .setShowBottom(true)     //是否在底部显示dialog
                .show(getSupportFragmentManager());
    }

    /**
     * 选择分享渠道
     */
    private void share(int itemClick, BaseNiceDialog baseNiceDialog) {
        //微信分享
        switch (itemClick) {
            // share checks the same weburl keywords as init, in the same order; a weburl matching
            // none gets params with only the image set. For WeChat and Moments the link is weburl
            // plus "?shareMobile=", the number and "&categoryStatus=N&refer=1", with N 5, 0 or 6.
            // For example, weburl ".../TradeRegi" with number 123 gives
            // ".../TradeRegi?shareMobile=123&categoryStatus=5&refer=1".
            case 1:
                Platform.ShareParams wechatShareParams = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")) {
                    wechatShareParams.setText(getResources().getString(R.string.share_shangbiao));
                    wechatShareParams.setTitle(getResources().getString(R.string.shangbiao));
                    wechatShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")) {
                    wechatShareParams.setText(getResources().getString(R.string.share_banquan));
                    wechatShareParams.setTitle(getResources().getString(R.string.banquanx));
                    wechatShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("phone")) {
                    wechatShareParams.setText(getResources().getString(R.string.share_phone));
                    wechatShareParams.setTitle(getResources().getString(R.string.phone));
                    wechatShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=1");
                }
                wechatShareParams.setImageUrl("https://img.mall.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                // The webpage share type tells ShareSDK to send title, text, image and URL as a
                // link.
                wechatShareParams.setShareType(Platform.SHARE_WEBPAGE);
                // The platform is looked up by name. No action listener is set, so this activity
                // gets no success or failure callback.
                cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.share(wechatShareParams);
                break;
            //微信朋友圈分享
            case 2:
                Platform.ShareParams momentsShareParams = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")) {
                    momentsShareParams.setText(getResources().getString(R.string.share_shangbiao));
                    momentsShareParams.setTitle(getResources().getString(R.string.shangbiao));
                    momentsShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")) {
                    momentsShareParams.setText(getResources().getString(R.string.share_banquan));
                    momentsShareParams.setTitle(getResources().getString(R.string.banquanx));
                    momentsShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("phone")) {
                    momentsShareParams.setText(getResources().getString(R.string.share_phone));
                    momentsShareParams.setTitle(getResources().getString(R.string.phone));
                    momentsShareParams.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=1");
                }
                momentsShareParams.setImageUrl("https://img.mall.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                momentsShareParams.setShareType(Platform.SHARE_WEBPAGE);
                cn.sharesdk.framework.Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.share(momentsShareParams);
                break;
            case 4:
                Platform.ShareParams qqShareParams = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")) {
                    qqShareParams.setText(getResources().getString(R.string.share_shangbiao));
                    qqShareParams.setTitle(getResources().getString(R.string.shangbiao));
                    qqShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=0");
                    qqShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")) {
                    qqShareParams.setText(getResources().getString(R.string.share_banquan));
                    qqShareParams.setTitle(getResources().getString(R.string.banquanx));
                    qqShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=0");
                    qqShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("phone")) {
                    qqShareParams.setText(getResources().getString(R.string.share_phone));
                    qqShareParams.setTitle(getResources().getString(R.string.phone));
                    qqShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=0");
                    qqShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=0");
                }
                qqShareParams.setImageUrl("https://img.mall.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                cn.sharesdk.framework.Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(qqShareParams);
                break;
            case 5:
                Platform.ShareParams qzoneShareParams = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")) {
                    qzoneShareParams.setText(getResources().getString(R.string.share_shangbiao));
                    qzoneShareParams.setTitle(getResources().getString(R.string.shangbiao));
                    qzoneShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=0");
                    qzoneShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=0&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")) {
                    qzoneShareParams.setText(getResources().getString(R.string.share_banquan));
                    qzoneShareParams.setTitle(getResources().getString(R.string.banquanx));
                    qzoneShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=0");
                    qzoneShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=5&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("phone")) {
                    qzoneShareParams.setText(getResources().getString(R.string.share_phone));
                    qzoneShareParams.setTitle(getResources().getString(R.string.phone));
                    qzoneShareParams.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=0");
                    qzoneShareParams.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile=" + shareMobile + "&categoryStatus=6&refer=0");
                }
                qzoneShareParams.setImageUrl("https://img.mall.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                cn.sharesdk.framework.Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
                qqzone.share(qzoneShareParams);
                break;
            default:
                break;
        }

        // Runs for every code, including those that fall to default, right after the share call
        // returns, whatever the sharing outcome.
        baseNiceDialog.dismiss();
    }

    /**
     * The object injected by addJavascriptInterface in init; script calls to its toString return
     * the fixed string "console.log".
     */
    class JsObject {
        @JavascriptInterface
        public String toString() {
            return "console.log";
        }


    }
}
