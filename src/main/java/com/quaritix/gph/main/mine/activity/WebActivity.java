/*
 * Shows a page in a WebView under a title bar, taking both from intent extras stored under
 * AGREEMENT_URL and AGREEMENT_TITLE. init reads the extras, sets the title, enables JavaScript and
 * screen fitting, then loads the url; the back container finishes the activity.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;

public class WebActivity extends BaseActivity {
    /**
     * Extra keys that callers must use when building the intent for this screen.
     */
    public static String AGREEMENT_URL = "com.quaritix.gph.main.mine.activity.WebActivity.agreement_url";
    public static String AGREEMENT_TITLE = "com.quaritix.gph.main.mine.activity.WebActivity.agreement_title";
    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.iv_persondata_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_web_title)
    TextView tvTitle;
    String url;
    String title = "入驻协议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the url and title of a newly delivered intent in the fields.
        getIntentData(intent);
    }

    private void getIntentData(Intent intent) {
        url = intent.getStringExtra(AGREEMENT_URL);
        title = intent.getStringExtra(AGREEMENT_TITLE);
        // An empty url calls finish, and a missing or empty title falls back to the default.
        if (url.isEmpty()) {
            finish();
        }
        if (title == null || title.isEmpty()) {
            title = "入驻协议";
        }
    }

    private void init() {
        getIntentData(getIntent());
        tvTitle.setText(title);
        WebSettings webSettings= mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否表示一个屏幕布局
        webSettings.setUseWideViewPort(true);

        // With the wide viewport, the page is laid out at its own width and then zoomed out to fit
        // the screen.
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
        ivBack.setOnClickListener((View.OnClickListener) view -> {
            finish();
        });
    }
}
