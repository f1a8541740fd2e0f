/*
 * Shows a fixed web page in a full-screen web view, with a transparent status bar and a back
 * button that closes the screen. onCreate inflates the layout, binds the views and only then calls
 * init, because init uses the bound web view and back button.
 */
package com.quaritix.gph.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.NewWebView;
import com.quaritix.gph.utils.StatusBarUtil;

public class SelfHelpVideoActivity extends AppCompatActivity {


    @BindView(R.id.webview_self_video)
    NewWebView mWebView;
    @BindView(R.id.iv_back_self_video)
    ImageView ivBack;
    @BindView(R.id.rl_title_self_video)
    RelativeLayout rlTitle;
    private int totalDy = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_help_video);
        // This must follow setContentView, since binding looks up views in the inflated content;
        // the annotated fields are null until it runs.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);//设置状态栏透明
        init();
    }

    private void init() {
        // Setting a plain WebViewClient makes links on the page load inside this web view rather
        // than in an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.loadUrl("http://app.store.example/specialItem/selfVidea.html");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
