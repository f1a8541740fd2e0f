/*
 * Shows a fixed introduction page in an in-app web view below a title bar with a back button.
 * onCreate inflates the layout, binds views, makes the status bar transparent and then calls init,
 * which installs a plain WebViewClient, loads the page and makes the back button finish the
 * activity.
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

public class EnterpriseServiceWebActivity extends AppCompatActivity {   // 增值服务页面

    @BindView(R.id.webview_enter_ser_web)
    NewWebView mWebView;
    @BindView(R.id.iv_back_enter_ser_web)
    ImageView ivBack;
    @BindView(R.id.rl_title_enter_ser_web)
    RelativeLayout rlTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_service_web);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);

        init();
    }

    private void init() {

        // Setting a WebViewClient keeps links tapped in the page loading inside this web view
        // instead of handing them to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://h5.vendor.example/app/intro/Enterprise_service.html");

        // 设置返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
