/*
 * Shows search results split into a product page and a store page in a ViewPager. The header shows
 * the query, or the category name when there is no query, and tapping it or its clear icon opens
 * SearchProductActivity and closes this screen. onCreate runs initListener before init because
 * initListener fills the fragment list that init hands to FragmentAdapter. Clicking a tab row
 * switches pages, and the page-change listener restyles both tabs so the selected one is red, with
 * its pressed icon and underline.
 */
package com.quaritix.gph.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.bill.fragment.FragmentAdapter;
import com.quaritix.gph.home.fragment.SearchProductFragment;
import com.quaritix.gph.home.fragment.SearchStoreFragment;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    RelativeLayout rlBack;
    @BindView(R.id.id_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.id_tab1)
    LinearLayout llTab1;
    @BindView(R.id.id_tab2)
    LinearLayout llTab2;
    @BindView(R.id.view_id_1)
    View viewLine1 ;
    @BindView(R.id.view_id_2)
    View viewLine2 ;
    @BindView(R.id.id_tab1_info)
    TextView id_tab1_info ;
    @BindView(R.id.id_tab2_info)
    TextView id_tab2_info ;
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    private FragmentAdapter mAdapter;
    /**
     * Page order is index 0 SearchProductFragment and index 1 SearchStoreFragment, matching
     * TabOnClickListener's indexes and the cases in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private String search;
    private int searchType, categoryId;
    private String categoryName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(SearchListActivity.this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        initListener();
        getBunbleExtra();
        // Must follow initListener, so both fragments are already in the list when the adapter is
        // created.
        init();
    }

    private void init() {
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        //设置ViewPager滑动监听
        mViewPager.addOnPageChangeListener(new TabOnPageChangeListener());
        //强制初始化第一次加载的Fragment
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);

        //设置(商品，门店)按钮点击监听
        llTab1.setOnClickListener(new TabOnClickListener(0));
        llTab2.setOnClickListener(new TabOnClickListener(1));

        //添加要切换的视图
        fragments.add(new SearchProductFragment());
        fragments.add(new SearchStoreFragment());
    }

    private void getBunbleExtra() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so searchType and categoryId read 0 when not
        // supplied.
        searchType = extras.getInt("searchType");
        search = extras.getString("search");
        categoryId = extras.getInt("categoryId");
        categoryName = extras.getString("categoryName");

        if (search != null) {
            etSearchReady.setText(search);
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }

        // Showing only the first underline matches page 0, which init selects at start.
        viewLine1.setVisibility(View.VISIBLE);
        viewLine2.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.edit_search_ready:
                Intent intent = new Intent(SearchListActivity.this, SearchProductActivity.class);
                // Passes the current text so the product search screen opens pre-filled, then
                // finishes this screen; the clear icon below passes "" instead.
                intent.putExtra("search", etSearchReady.getText());
                startActivity(intent);
                finish();
                break;
            case R.id.iv_delete_search:
                Intent intent2 = new Intent(SearchListActivity.this, SearchProductActivity.class);
                intent2.putExtra("search", "");
                startActivity(intent2);
                finish();
                break;
        }

    }

    /**
     * ViewPager切换监听方法
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //重置选项卡
            resetTextView();
            // Only positions 0 and 1 exist, one per fragment.
            switch (position) {
                case 0:
                    // For example, page 0 gives tab 1 the color #ed5242, icon_list_commodity_pre
                    // and its underline, and gives tab 2 #454545 and icon_list_shop with no
                    // underline; page 1 is the mirror image.
                    changeStore("#ed5242", R.mipmap.icon_list_commodity_pre, View.VISIBLE,View.GONE,"#454545",R.mipmap.icon_list_shop);
                    break;
                case 1:
                    changeStore("#454545", R.mipmap.icon_list_commodity, View.GONE,View.VISIBLE,"#ed5242",R.mipmap.icon_list_shop_pre);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 导航界面展示
     *
     * @param textColor      (商品)文字颜色
     * @param drawableTop    (商品)这个TextView的左侧图标资源id
     * @param visibilityOne  (商品)下划线的可见性
     * @param visibilityTwo  (门店)下划线的可见性
     * @param textColorTwo   (门店)文字颜色
     * @param drawableTopTwo (门店)这个TextView的左侧图标资源id
     */
    private void changeStore(String textColor, int drawableTop,int visibilityOne,int visibilityTwo, String textColorTwo,int drawableTopTwo) {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so callers pass
        // "#rrggbb" literals.
        id_tab1_info.setTextColor(Color.parseColor(textColor));
        Drawable drawableone = getResources().getDrawable(drawableTop);
        // The icon is drawn left of the text at its intrinsic size, and the padding of 15 is in
        // pixels.
        id_tab1_info.setCompoundDrawablesWithIntrinsicBounds(drawableone, null, null, null);
        id_tab1_info.setCompoundDrawablePadding(15);

        viewLine1.setVisibility(visibilityOne);
        viewLine2.setVisibility(visibilityTwo);

        id_tab2_info.setTextColor(Color.parseColor(textColorTwo));
        Drawable drawabletwo = getResources().getDrawable(drawableTopTwo);
        id_tab2_info.setCompoundDrawablesWithIntrinsicBounds(drawabletwo, null, null, null);
        id_tab2_info.setCompoundDrawablePadding(15);
    }

    /**
     * 重置选项卡样式
     */
    private void resetTextView() {
        id_tab1_info.setTextColor(Color.parseColor("#454545"));
        id_tab2_info.setTextColor(Color.parseColor("#454545"));
    }

    /**
     * Fragment切换监听类
     */
    public class TabOnClickListener implements View.OnClickListener {
        /**
         * Fixed at construction: 0 for llTab1 and 1 for llTab2, as wired in initListener.
         */
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            //调用ViewPager的setCurrentItem()方法设置当前页为index
            mViewPager.setCurrentItem(index);
        }
    }

}
