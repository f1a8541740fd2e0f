/*
 * Shows a category screen: a title taken from the launching intent's "categoryName" extra, a tab
 * strip, and a swipeable pager whose pages come from MPagerAdapter. onCreate inflates the layout,
 * binds the views with ButterKnife, makes the status bar transparent with light-mode icons, wires
 * the click handlers and then attaches the pager. One click handler serves two views: the back
 * area closes the screen and the publish icon opens InformationPublishActivity.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.MPagerAdapter;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.loopj.android.http.RequestParams;

public class CategoryInfoActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_location_back)
    RelativeLayout rlBack;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_publish)
    ImageView ivPublish;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private RequestParams requestParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_info);
        // Must run right after setContentView and before initListener and initData, because both
        // use the bound view fields, which stay null until bind fills them.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        initData();
        // If the intent carries no "categoryName" extra, getStringExtra returns null and the title
        // shows as empty.
        tvTitle.setText(getIntent().getStringExtra("categoryName"));
    }

    private void initData() {
        // Keeps two pages on each side of the current one alive, so swiping between nearby tabs
        // does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MPagerAdapter(getSupportFragmentManager()));
        // Must follow setAdapter, since the tabs are built from the adapter's pages and then kept
        // in step with swipes.
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so these cases must match the ids of the two views given this
        // listener in initListener.
        switch (v.getId()) {
            case R.id.iv_location_back:
                finish();
                break;
            case R.id.iv_publish:
                //跳转到发布页面
                startActivity(new Intent(this, InformationPublishActivity.class));
                break;
            default:
                break;
        }
    }

}
