/*
 * Loads whatever URL arrives in the "websUrl" intent extra into a WebView with JavaScript enabled;
 * the back view finishes the activity. getBundles must run before init, because init loads the
 * field that getBundles sets.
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

public class WebsActivity extends AppCompatActivity{
    @BindView(R.id.iv_webs_back)
    RelativeLayout ivBack;
    @BindView(R.id.webview_protocol)
    WebView mWebView;
    /**
     * Set from the intent extras in getBundles and read once by init.
     */
    private String websUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webs_activity);
        ButterKnife.bind(this);
        getBundles();
        init();
    }
    private void getBundles() {
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getString returns null when the key is absent, and that null is then passed to
        // loadUrl.
        websUrl = bundle.getString("websUrl");
    }
    private void init(){
        // Script support is switched on before the load, so scripts run from the first page.
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        // Keeps navigation from links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(websUrl);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
