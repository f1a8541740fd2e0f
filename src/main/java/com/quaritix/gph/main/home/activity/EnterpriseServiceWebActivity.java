/*
 * Shows one fixed web page under a transparent status bar. onCreate inflates the layout and binds
 * the views, then init gives the NewWebView a WebViewClient, loads the page and makes the back
 * icon finish the activity.
 */
package com.quaritix.gph.main.home.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.NewWebView;
import com.quaritix.gph.utils.StatusBarUtil;

/**
 * ‘企业服务’的网页页面
 */

public class EnterpriseServiceWebActivity extends BaseActivity {

    @BindView(R.id.rl_title_enter_ser_web)
    RelativeLayout rlTitle;

    @BindView(R.id.webview_enter_ser_web)
    NewWebView mWebView;

    @BindView(R.id.iv_back_enter_ser_web)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_service_web);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        init();
    }

    private void init() {
        // A WebViewClient is set so that links tapped inside the page load in this WebView instead
        // of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://h5.market.example/app/intro/Enterprise_service.html");
        ivBack.setOnClickListener(v -> finish());
    }
}
