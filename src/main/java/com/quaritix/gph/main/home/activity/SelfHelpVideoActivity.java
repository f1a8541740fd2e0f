/*
 * Shows a fixed help page in the screen's web view under a title taken from the "title" intent
 * extra, with a back icon that closes the screen. onCreate binds the views, makes the status bar
 * transparent, loads the page in init, then sets the title.
 */
package com.quaritix.gph.main.home.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.NewWebView;
import com.quaritix.gph.utils.StatusBarUtil;

public class SelfHelpVideoActivity extends BaseActivity {

    @BindView(R.id.webview_self_video)
    NewWebView mWebView;

    @BindView(R.id.iv_back_self_video)
    ImageView ivBack;

    @BindView(R.id.rl_title_self_video)
    RelativeLayout rlTitle;

    private int totalDy = 0;
    @BindView(R.id.tv_title_self_he)
    TextView tv_title_self_he;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_help_video);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        init();
        // An absent extra gives null, which TextView shows as empty text.
        String type = getIntent().getStringExtra("title");
        tv_title_self_he.setText(type);
    }

    private void init() {
        mWebView.setWebViewClient(new WebViewClient());//不跳转系统浏览器

        // Loads one fixed page; nothing from the intent changes which page is shown.
        mWebView.loadUrl("http://app.shop.example/specialItem/selfVidea.html");
        ivBack.setOnClickListener(view -> finish());
    }

}
