/*
 * Shows one fixed agreement web page in a WebView, with a back view that finishes the activity.
 */
package com.quaritix.gph.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;

/**
 * Takes no intent input; the page address is fixed in init.
 */
public class WebActivity extends AppCompatActivity{
    @BindView(R.id.iv_person_back)
    RelativeLayout ivBack;
    @BindView(R.id.webview_protocol)
    WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ButterKnife.bind(this);
        init();
    }
    private void init(){
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // handing off to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // JavaScript is not switched on here, so the page runs with the WebView's default
        // settings.
        mWebView.loadUrl("http://app.example/agreement/merchant.html");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
