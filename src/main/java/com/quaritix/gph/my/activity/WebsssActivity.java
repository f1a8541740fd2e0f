/*
 * Shows the web page passed in the intent extra "weburl" inside a WebView. Substrings of that URL
 * choose the header title and whether the share button is shown. The page can drive the app
 * through the text of alert() and console messages. init() runs once from onCreate, after
 * ButterKnife has bound the views, so every bound field is set before it is used. The share button
 * opens a bottom dialog whose entries call share() with a platform number. share() builds share
 * parameters from the same URL plus the mobile number that init() read from preferences.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

public class WebsssActivity extends AppCompatActivity {

    /**
     * Filled in by WebsssActivity_ViewBinding when ButterKnife.bind runs in onCreate; the
     * binding's unbind() sets it back to null.
     */
    @BindView(R.id.webview_protocol)
    WebView mWebView;
    @BindView(R.id.iv_webs_back)
    ImageView ivBack;
    @BindView(R.id.iv_webs_share)
    ImageView ivShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read once in init() and appended as the shareMobile query parameter of every link built in
     * share().
     */
    private String shareMobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.websss_activity);
        // Must follow setContentView so the views exist when the binding looks them up by id;
        // init() below reads the bound fields.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The URL checks run in order and the first matching substring wins, so a URL containing both
     * "TradeRegi" and "phone" gets the trademark title. If none match, the title and the share
     * button keep their values from the layout. share() repeats the same order when it picks text
     * and links.
     */
    private void init(){

        //根据链接设置标题和分享按钮
        if (getIntent().getStringExtra("weburl").contains("TradeRegi")){
            tvTitle.setText("商标注册");
            ivShare.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")){
            tvTitle.setText("版权登记");
            ivShare.setVisibility(View.VISIBLE);
        }else if (getIntent().getStringExtra("weburl").contains("shopIncome")){
            tvTitle.setText("商家入驻");
            ivShare.setVisibility(View.GONE);
        }else if (getIntent().getStringExtra("weburl").contains("phone")){
            tvTitle.setText("400电话");
            ivShare.setVisibility(View.VISIBLE);
        }
        // getParam returns an Object, so toString() turns it into the string that share() later
        // concatenates into links.
        shareMobile = SharedPreferencesUtils.getParam(this,"mobile","").toString();


        //WebSettings对象
        WebSettings webSettings = mWebView.getSettings();
        //自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        // With the wide viewport on, overview mode zooms the page out so its layout width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);

        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        //设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        //设置允许或禁止WebView使用ContentProvider
        webSettings.setAllowContentAccess(true);

        //设置允许或禁止WebView使用File
        webSettings.setAllowFileAccess(true);
        //设置允许或禁止WebView通过FILE和ContentURL访问跨域资源
        webSettings.setAllowFileAccessFromFileURLs(false);
        //设置允许或禁止WebView通过FILE和ContentURLs访问来自其他任何来源的内容
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //设置是否支持JavaScript，default is false
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Loads the same URL whose substrings set the title above.
        mWebView.loadUrl(getIntent().getStringExtra("weburl"));

        //addJavascriptInterface 第一个参数为调用接口的类对象, 第二个参数为javaScript中映射的对象名
        mWebView.addJavascriptInterface(new WebsssActivity.JsObject(), "console.log");

        // Page scripts signal the app by exact text, either through alert() or through console
        // output. Any other text is only logged.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("websviewsss",view+":"+url+":"+message+":"+result);

                // On the alert path, "shop" opens OperateChoiceActivity with mediaType 0 and
                // "media" opens CompanyIdentificationActivity with mediaType 1.
                if (message.equals("shop")){
                    startActivity(new Intent(WebsssActivity.this,OperateChoiceActivity.class)
                            .putExtra("mediaType",0));
                } else if (message.equals("media")){
                    startActivity(new Intent(WebsssActivity.this,CompanyIdentificationActivity.class)
                            .putExtra("mediaType",1));
                }

                // Returning false leaves the alert to WebView's default handling, so the page
                // still gets its dialog after the screen has been started.
                return false;
            }

            //js调用
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                Log.e("websviewsss1",consoleMessage.message() + ":" + consoleMessage.toString());

                String message = consoleMessage.message();

                // On the console path, "shop" starts the screen with no extra, "media" passes
                // martType rather than mediaType, and "backtoAndro" closes this activity.
                if (message.equals("shop")){
                    startActivity(new Intent(WebsssActivity.this,OperateChoiceActivity.class));
                } else if (message.equals("media")){
                    startActivity(new Intent(WebsssActivity.this,CompanyIdentificationActivity.class)
                            .putExtra("martType",1));
                }else if (message.equals("backtoAndro")){
                    finish();
                }
                // Returning true marks every console message as handled here, including ones that
                // matched no command.
                return true;
            }

        });

        // Closes the activity directly instead of stepping back through the WebView's page
        // history.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog();
            }
        });
    }

    class JsObject{
        @Override
        @JavascriptInterface
        public String toString() {
            return "console.log";
        }

    }

    /**
     * Opens share_layout as a bottom-anchored dialog with the background dimmed to 30%. Each entry
     * passes a number to share(): 1 WeChat friends, 2 Moments, 3 Weibo, 4 QQ, 5 QZone. The cancel
     * entry only dismisses the dialog.
     */
    private void shareDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(new ViewConvertListener() {
                    // dialog is final so that each click listener can hand it to share(), which
                    // dismisses it after the share call.
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

                        holder.setOnClickListener(R.id.wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(1,dialog);
                            }
                        });

                        holder.setOnClickListener(R.id.ll_wxquan, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(2,dialog);
                            }
                        });

                        holder.setOnClickListener(R.id.ll_weibo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(3,dialog);
                            }
                        });

                        holder.setOnClickListener(R.id.ll_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(4,dialog);
                            }
                        });

                        holder.setOnClickListener(R.id.ll_qqzone, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(5,dialog);
                            }
                        });

                        holder.setOnClickListener(R.id.cancel_share, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Builds a Platform.ShareParams from the current weburl. The text and title come from string
     * resources, chosen by the same substring order as init(). The link is weburl +
     * "?shareMobile=" + shareMobile + "&categoryStatus=n&refer=r". Example: for a weburl
     * containing "phone", shared to WeChat friends with a stored mobile M, the link becomes weburl
     * + "?shareMobile=M&categoryStatus=6&refer=1". If no substring matches, only the image URL
     * (and, on the WeChat paths, the share type) is set.
     */
    private void share(int which,BaseNiceDialog dialog){
        switch (which){
            case 1: // 微信好友
                Platform.ShareParams sp = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")){
                    sp.setText(getResources().getString(R.string.share_shangbiao));
                    sp.setTitle(getResources().getString(R.string.shangbiao));
                    sp.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")){
                    sp.setText(getResources().getString(R.string.share_banquan));
                    sp.setTitle(getResources().getString(R.string.banquanx));
                    sp.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=1");
                }else if (getIntent().getStringExtra("weburl").contains("phone")){
                    sp.setText(getResources().getString(R.string.share_phone));
                    sp.setTitle(getResources().getString(R.string.phone));
                    sp.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=1");
                }
                sp.setImageUrl("http://img.shareimages.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                // SHARE_WEBPAGE makes this a link share carrying the url set above.
                sp.setShareType(Platform.SHARE_WEBPAGE);

                // The platform is looked up by name, and share() is called with no result listener
                // attached.
                Platform wxp = ShareSDK.getPlatform(Wechat.NAME);
                wxp.share(sp);
                break;
            case 2: // 朋友圈
                Platform.ShareParams sp2 = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")){
                    sp2.setText(getResources().getString(R.string.share_shangbiao));
                    sp2.setTitle(getResources().getString(R.string.shangbiao));
                    sp2.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=1");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")){
                    sp2.setText(getResources().getString(R.string.share_banquan));
                    sp2.setTitle(getResources().getString(R.string.banquanx));
                    sp2.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=1");
                }else if (getIntent().getStringExtra("weburl").contains("phone")){
                    sp2.setText(getResources().getString(R.string.share_phone));
                    sp2.setTitle(getResources().getString(R.string.phone));
                    sp2.setUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=1");
                }
                sp2.setImageUrl("http://img.shareimages.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                sp2.setShareType(Platform.SHARE_WEBPAGE);

                // Same parameters as case 1, sent to the Moments platform instead of the friends
                // chat.
                Platform curWxp = ShareSDK.getPlatform(WechatMoments.NAME);
                curWxp.share(sp2);
                break;
            case 3: // 微博
                break;
            case 4: // QQ
                Platform.ShareParams sp5 = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")){
                    sp5.setText(getResources().getString(R.string.share_shangbiao));
                    sp5.setTitle(getResources().getString(R.string.shangbiao));
                    sp5.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=0");
                    sp5.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")){
                    sp5.setText(getResources().getString(R.string.share_banquan));
                    sp5.setTitle(getResources().getString(R.string.banquanx));
                    sp5.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=0");
                    sp5.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=0");
                }else if (getIntent().getStringExtra("weburl").contains("phone")){
                    sp5.setText(getResources().getString(R.string.share_phone));
                    sp5.setTitle(getResources().getString(R.string.phone));
                    sp5.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=0");
                    sp5.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=0");
                }
                // No share type is set here, unlike the WeChat cases.
                sp5.setImageUrl("http://img.shareimages.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(sp5);
                break;
            case 5: // QZone
                Platform.ShareParams sp6 = new Platform.ShareParams();
                if (getIntent().getStringExtra("weburl").contains("TradeRegi")){
                    sp6.setText(getResources().getString(R.string.share_shangbiao));
                    sp6.setTitle(getResources().getString(R.string.shangbiao));
                    sp6.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=0");
                    sp6.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=0&refer=0");
                } else if (getIntent().getStringExtra("weburl").contains("copyrightRegi")){
                    sp6.setText(getResources().getString(R.string.share_banquan));
                    sp6.setTitle(getResources().getString(R.string.banquanx));
                    sp6.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=0");
                    sp6.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=5&refer=0");
                }else if (getIntent().getStringExtra("weburl").contains("phone")){
                    sp6.setText(getResources().getString(R.string.share_phone));
                    sp6.setTitle(getResources().getString(R.string.phone));
                    sp6.setSiteUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=0");
                    sp6.setTitleUrl(getIntent().getStringExtra("weburl") + "?shareMobile="+ shareMobile +"&categoryStatus=6&refer=0");
                }
                sp6.setImageUrl("http://img.shareimages.example/20181225/76ed524ca4cd45a68bed5325168f8dd4.png");
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.share(sp6);
                break;
        }
        // Runs after every branch, so the dialog closes whichever entry was tapped.
        dialog.dismiss();
    }


}
