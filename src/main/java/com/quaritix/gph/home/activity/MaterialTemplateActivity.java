/*
 * Loads a fixed remote page into a NewWebView, with a back image that closes the screen. onCreate
 * sets the layout, binds the views and makes the status bar transparent before init runs. init
 * then wires the web client, the page load and the back button.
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

/**
 * 建材模板
 */
public class MaterialTemplateActivity extends AppCompatActivity {
    @BindView(R.id.webview_material_template)
    NewWebView mWebView;
    @BindView(R.id.iv_back_material_template)
    ImageView ivBack;
    @BindView(R.id.rl_title_material_template)
    RelativeLayout rlTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_template);
        ButterKnife.bind(this);
        //修改导航栏颜色
        StatusBarUtil.setImgTransparent(this);
        init();
    }

    private void init() {
        // With a plain WebViewClient, links that are followed load inside this view rather than
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://app.shop.example/specialItem/source.html");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this is needed because a bare this here is the anonymous listener.
                MaterialTemplateActivity.this.finish();
            }
        });
    }
}
