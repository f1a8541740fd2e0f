/*
 * A search result screen with two tabs, products and stores, shown as fragments in a ViewPager.
 * The intent supplies a search term, or a category name when no term is given, and this value
 * fills the search box. The fragments are added in initListener before init builds the
 * FragmentAdapter, so the pager gets both pages. Tab clicks move the pager. Page changes restyle
 * the two tab headers through changeStore. Tapping the search box or the clear icon returns to
 * SearchProductActivity and closes this screen.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.fragment.FragmentAdapter;
import com.quaritix.gph.main.home.fragment.SearchProductFragment;
import com.quaritix.gph.main.home.fragment.SearchStoreFragment;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;//清除搜索信息
    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;//当前搜索内容

    @BindView(R.id.vp_pager)
    ViewPager mViewPager;//数据分页

    @BindView(R.id.id_tab1)
    LinearLayout llTab1;//商品信息分类
    @BindView(R.id.id_tab2)
    LinearLayout llTab2;//店铺分类

    @BindView(R.id.view_id_1)
    View viewLine1;
    @BindView(R.id.view_id_2)
    View viewLine2;

    @BindView(R.id.id_tab1_info)
    TextView id_tab1_info;//当前选择图标
    @BindView(R.id.id_tab2_info)
    TextView id_tab2_info;//当前选择图标

    /**
     * List order is the page index: 0 is products and 1 is stores. This matches the
     * TabOnClickListener indices and the cases in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter mAdapter;//选项卡适配器

    private String search = null;//搜索内容
    private String categoryName;//分类名称
    private int categoryId;
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);//搜索列表
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // initListener must run before init, because it fills fragments, which the FragmentAdapter
        // reads.
        initListener();
        getBundleExtra();
        init();
    }

    private void init() {
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new TabOnPageChangeListener());
        //设置初始fragment
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);

        llTab1.setOnClickListener(new TabOnClickListener(0));
        llTab2.setOnClickListener(new TabOnClickListener(1));

        fragments.add(new SearchProductFragment());
        fragments.add(new SearchStoreFragment());
    }

    //商品信息分类和店铺点击事件
    public class TabOnClickListener implements View.OnClickListener {

        /**
         * Page index this tab header switches the pager to.
         */
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Reads the term and category extras. An empty term keeps the term but hides the clear icon. A
     * missing term shows the category name instead and also hides the clear icon.
     */
    private void getBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        searchType = bundle.getInt("searchType");
        search = bundle.getString("search");
        categoryId = bundle.getInt("categoryId");
        categoryName = bundle.getString("categoryName");
        if (search != null) {
            etSearchReady.setText(search);
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }
        //设置默认指示线
        viewLine1.setVisibility(View.VISIBLE);
        viewLine2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The clear icon goes back to product search with an empty term.
            case R.id.iv_delete_search:
                Intent intent1 = new Intent(this, SearchProductActivity.class);
                intent1.putExtra("search", "");
                startActivity(intent1);
                finish();
                break;
            case R.id.edit_search_ready:
                Intent i1 = new Intent(this, SearchProductActivity.class);
                // Passes the current box text back to SearchProductActivity for editing.
                i1.putExtra("search", etSearchReady.getText());
                startActivity(i1);
                finish();
                break;
        }
    }

    /*
    选项卡页面切换监听
    */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Both tab texts are first reset to grey, then changeStore recolors them. Page 0 makes
            // the first tab red with its selected icon and underline. Page 1 does the same for the
            // second tab.
            resetTextView();
            switch (arg0) {
                case 0:
                    changeStore("#ed5242", R.mipmap.icon_list_commodity_pre, View.VISIBLE, View.GONE, "#454545", R.mipmap.icon_list_shop);
                    break;
                case 1:
                    changeStore("#454545", R.mipmap.icon_list_commodity, View.GONE, View.VISIBLE, "#ed5242", R.mipmap.icon_list_shop_pre);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设定修改样式
     */
    private void changeStore(String color1, int selected1, int visibility1, int visibility2, String color2, int selected2) {
        id_tab1_info.setTextColor(Color.parseColor(color1));
        Drawable drawable = getResources().getDrawable(selected1);
        id_tab1_info.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        id_tab1_info.setCompoundDrawablePadding(15);

        viewLine1.setVisibility(visibility1);
        viewLine2.setVisibility(visibility2);

        id_tab2_info.setTextColor(Color.parseColor(color2));
        Drawable drawable2 = getResources().getDrawable(selected2);
        id_tab2_info.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        id_tab2_info.setCompoundDrawablePadding(15);
    }

    private void resetTextView() {
        id_tab1_info.setTextColor(Color.parseColor("#454545"));
        id_tab2_info.setTextColor(Color.parseColor("#454545"));
    }

}
