/*
 * Hosts a web page in a WebView with JavaScript enabled, plus a back button that finishes the
 * screen. initView sets up the settings, loads the page and installs a chrome client that answers
 * JavaScript alerts itself.
 */
package com.quaritix.gph.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

public class CommercialAddWebActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.webview_com)
    WebView mWebView;
    @BindView(R.id.iv_shangjia_back)
    RelativeLayout ivBack;
    private WebSettings webSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commercial_add_web);
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initView();
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled, and the second setting lets scripts open new windows without a
        // user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.loadUrl("app.mall.example/shopIncome/shopIncome.html");
        // The chrome client is installed after loadUrl in the same synchronous call, before any
        // page script has run.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming and returning true marks the alert as handled. No dialog is shown,
                // and the page's alert call returns at once.
                result.confirm();
                return true;
            }
        });
    }

    private class ComWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The only click handled is the back button, which closes the screen.
        switch (v.getId()) {
            case R.id.iv_shangjia_back:
                finish();
                break;
        }
    }
}
