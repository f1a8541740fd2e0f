/*
 * Shows one web page whose address comes from the launching intent's extras under "websUrl", with
 * JavaScript on and a back control that closes the screen. onCreate binds the views, then
 * getBundles fills websUrl, then init loads it, and init depends on both earlier steps.
 */
package com.quaritix.gph.main.mine.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;

public class WebsActivity extends BaseActivity {

    @BindView(R.id.web)
    WebView mWebView;
    private String websUrl;
    @BindView(R.id.iv_back)
    RelativeLayout ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webs_activity);
        ButterKnife.bind(this);
        getBundles();
        init();
    }

    private void getBundles() {
        Bundle extras = getIntent().getExtras();
        websUrl = extras.getString("websUrl");
    }

    private void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(websUrl);
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

}
