/*
 * Shows a titled screen of swipeable pages with tabs. onCreate inflates the layout, binds the
 * views, makes the status bar transparent with light-mode icons and wires the back and publish
 * buttons. It then attaches an MPagerAdapter to the ViewPager, links the TabLayout to it and takes
 * the title from the "categoryName" intent extra. Back finishes the activity; publish opens
 * InformationPublishActivity.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.MPagerAdapter;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.RequestParams;

/**
 * 行业资讯等首页栏目资讯列表页面
 */

public class CategoryInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_location_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_publish)
    ImageView ivPublish;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    //  标题文字
    @BindView(com.quaritix.reslib.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_info);
        // Binding must come before initListener and initData, which use rlBack, ivPublish,
        // mViewPager and tabLayout; called earlier, those fields would still be null.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        initData();
        //  关联标题栏与跳转页面
        tvTitle.setText(getIntent().getStringExtra("categoryName"));
    }

    private void initData() {
        // Keeps two pages on each side of the current one alive, so moving to a nearby tab does
        // not rebuild its fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MPagerAdapter(getSupportFragmentManager()));
        // The tabs are filled from the adapter's pages and titles, so this runs after setAdapter;
        // from then on, swiping and tab taps stay in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back container and the publish icon share one listener, and the view id tells them
        // apart.
        switch (v.getId()) {
            case R.id.iv_location_back:
                finish();
                break;
            case R.id.iv_publish://  直接跳转到发布信息页面
                startActivity(new Intent(this, InformationPublishActivity.class));
                break;
        }
    }

}
