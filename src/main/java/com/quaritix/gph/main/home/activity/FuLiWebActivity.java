package com.quaritix.gph.main.home.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.reslib.utils.SharedPreferencesUtils;

/**
 * The welfare page (福利) of the Home "other" block: a web page for the signed-in user, who is
 * named to the page by the login token.
 */
public class FuLiWebActivity extends BaseActivity {
    public static final String FULI_URL = "https://app.mall.example/welfare/welfare.html?token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuli_web);
        findViewById(R.id.iv_fuli_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.wv_fuli);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(FULI_URL + SharedPreferencesUtils.getParam(this, "token", ""));
    }
}
