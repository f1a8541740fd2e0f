/*
 * Shows a fixed web page inside a NewWebView, under a title bar whose text comes from the
 * launching intent's "title" extra. Tapping the back icon finishes the activity.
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

public class MaterialTemplateActivity extends BaseActivity {
    @BindView(R.id.webview_material_template)
    NewWebView mWebView;
    @BindView(R.id.iv_back_material_template)
    ImageView ivBack;
    @BindView(R.id.rl_title_material_template)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title_ma_tem)
    TextView tv_title_ma_tem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_template);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        init();
        // Runs after ButterKnife.bind, since the title view is null until binding fills it.
        tv_title_ma_tem.setText(getIntent().getStringExtra("title"));

    }

    private void init() {
        // A plain WebViewClient keeps pages the site navigates to inside this WebView rather than
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://app.shopdemo.example/specialItem/source.html");
        ivBack.setOnClickListener(v -> finish());
    }


}
