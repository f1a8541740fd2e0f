/*
 * Shows a screen with a collapsible header, a tab pager of fragments and a paged grid of
 * categories fetched from a server. onCreate sets the layout, binds views with ButterKnife, wires
 * the three clickable icons, sets up the tab pager and the header fade, and then starts the
 * category request. The request callback parses the JSON into categoryRightBean and, when data is
 * present, initCategory splits it into grid pages of six cells. The title text comes from the
 * launching intent's "title" extra.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.MPagerAdapter;
import com.quaritix.gph.main.home.adapter.ProInfoVPGAdapter;
import com.quaritix.gph.model.CategoryRightBean;
import com.quaritix.gph.model.ImageIconBeanB;
import com.quaritix.reslib.data.HttpUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * aad专业信息界面
 */
public class ProfessionalInformationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_pi)
    ImageView ivBack;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.vp_pro_info_cate)
    ViewPager viewPager;

    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    @BindView(R.id.rl_title_pi)
    RelativeLayout rlTitle;

    @BindView(R.id.iv_publish)
    ImageView ivPublish;

    @BindView(R.id.pub_info_search)
    ImageView ivSearch;

    @BindView(R.id.tv_title_profess)
    TextView tv_title_profess;
    @BindView(R.id.v_pro_info_title_bg)
    View v_pro_info_title_bg;
    /**
     * Absolute collapse distance of the app bar in pixels. It is rewritten on every offset change
     * and read only inside that listener.
     */
    private int totalDy = 0;


    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Filled by the network callback and read by initCategory, which may only run once this holds
     * a parsed response with non-null data.
     */
    private CategoryRightBean categoryRightBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.professional_info);
        // Binding must follow setContentView and come before the init calls below, since those
        // calls dereference the bound fields.
        ButterKnife.bind(this);

        initListeners();
        initData();

        // Starts an asynchronous request, so the category pager is filled later from its callback
        // rather than before onCreate returns.
        initCate();
        tv_title_profess.setText(getIntent().getStringExtra("title"));
    }

    private void initCate() {
        requestParams = new RequestParams();
        // The same channel id and three empty flag parameters are sent with every request.
        requestParams.put("channelId", "17");
        requestParams.put("showInNav", "");
        requestParams.put("showInTop", "");
        requestParams.put("showInHot", "");

        HttpUtil.get("https://admin.shop.example/mall-api/category/list", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);

                Log.e("CATEGORYLISTzzz", responseString);

                // An empty body skips parsing, and a list without data is not laid out, so in both
                // cases the category pager stays without pages.
                if (!responseString.isEmpty()) {
                    categoryRightBean = gson.fromJson(responseString, CategoryRightBean.class);
                    if (categoryRightBean != null && categoryRightBean.getData() != null) {
                        initCategory();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request only shows a toast; the category pager is never given an
                // adapter.
                Toast.makeText(ProfessionalInformationActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * 分类栏
     */
    private void initCategory() {
        // Each server entry contributes its first category's icon, name and id, so the grid has
        // one cell per entry, in the same order.
        final List<ImageIconBeanB.Data2> dataList = new ArrayList<>();
        for (int i = 0; i < categoryRightBean.getData().size(); i++) {
            ImageIconBeanB.Data2 data = new ImageIconBeanB.Data2(categoryRightBean.getData().get(i).getFirstCategory().getIcon(),
                    categoryRightBean.getData().get(i).getFirstCategory().getCategoryName(),
                    categoryRightBean.getData().get(i).getFirstCategory().getCategoryId());
            dataList.add(data);
        }


        // Splits the cells into pages of six. For example, 13 categories give ceil(13 / 6.0) = 3
        // pages and 12 give exactly 2. An empty list gives 0 pages and an empty pager.
        int totalpage = (int) Math.ceil(dataList.size() * 1.0 / 6);
        Log.e("totalpagee", totalpage + "");
        List<View> viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalpage; i++) {
            // Every page gets its own inflated GridView with a transparent selector, so tapping a
            // cell shows no highlight. The adapter receives the whole list plus the page index and
            // the page size 6, and picks its own cells.
            final GridView gridView = (GridView) View.inflate(this, R.layout.item_vp_grid_adproduct, null);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            //传递数据
            gridView.setAdapter(new ProInfoVPGAdapter(this, dataList, i, 6));
            //加入viewPagerList
            viewPagerList.add(gridView);
        }

        viewPager.setAdapter(new BaseViewPagerRollAdapter(viewPagerList));
    }


    private void initData() {

        // Keeps up to two fragment pages on each side of the current one alive, so switching
        // between nearby tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        //设置数据
        mViewPager.setAdapter(new MPagerAdapter(getSupportFragmentManager()));
        //多设置一步操作，那就是将 ViewPager 挂载到 TabLayout 上。
        tabLayout.setupWithViewPager(mViewPager);

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            totalDy = Math.abs(verticalOffset);
            Log.e("totalDyyyy", totalDy + "");
            // verticalOffset is zero when the bar is fully expanded and negative as it collapses.
            // The background fades in over the title bar's height: with a 120 px title and 60 px
            // collapsed, alpha is 60 / 120 = 0.5, and past 120 it stays 1. A title height of 0
            // never reaches the division, because any positive distance then falls to the last
            // branch.
            if (totalDy <= 0) {
                v_pro_info_title_bg.setAlpha(0);
            } else if (totalDy <= rlTitle.getHeight()) {
                float rate = (float) totalDy / rlTitle.getHeight();
                v_pro_info_title_bg.setAlpha(rate);
            } else {
                v_pro_info_title_bg.setAlpha(1f);
            }
        });
    }

    private void initListeners() {
        // All three icons share this activity as their listener, and onClick tells them apart by
        // view id.
        ivBack.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view outside these three ids are ignored.
        switch (v.getId()) {
            case R.id.iv_back_pi:
                finish();
                break;
            case R.id.iv_publish:
                startActivity(new Intent(this, InformationPublishActivity.class));
                break;
            case R.id.pub_info_search:
                startActivity(new Intent(this, SearchPubInfoActivity.class));
                break;

        }
    }
}
