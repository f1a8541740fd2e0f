/*
 * Hosts four bill fragments in a swipeable ViewPager, with a row of four tabs and a sliding
 * underline. onCreate binds the views, wires the back button and the tab clicks, and reads the
 * starting page from the intent. It then builds the adapter and sizes the underline. A tab click
 * moves the pager, and the pager's page-change listener in turn slides the underline while
 * scrolling and recolors the tab labels on selection. The fragment list order, the tab indices and
 * the switch cases must therefore stay aligned at 0 to 3.
 */
package com.quaritix.gph.bill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.bill.fragment.FragmentAdapter;
import com.quaritix.gph.bill.fragment.MainTab01;
import com.quaritix.gph.bill.fragment.MainTab02;
import com.quaritix.gph.bill.fragment.MainTab03;
import com.quaritix.gph.bill.fragment.MainTab04;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends AppCompatActivity implements View.OnClickListener {

   @BindView(R.id.id_viewpager)//viewPager管理fragment
    ViewPager mViewPager;
    @BindView(R.id.id_tab_line)
    ImageView mTabLine;
    @BindView(R.id.id_tab04_info)
    TextView id_tab04_info;
    @BindView(R.id.id_tab03_info)
    TextView id_tab03_info;
    @BindView(R.id.id_tab02_info)
    TextView id_tab02_info;
    @BindView(R.id.id_tab01_info)
    TextView id_tab01_info;
    @BindView(R.id.iv_mybill_back)//返回上一页
    RelativeLayout ivBack;

    @BindView(R.id.id_tab04)
    LinearLayout mTab04;
    @BindView(R.id.id_tab03)
    LinearLayout mTab03;
    @BindView(R.id.id_tab02)
    LinearLayout mTab02;
    @BindView(R.id.id_tab01)
    LinearLayout mTab01;

    private FragmentAdapter mAdapter;//viewPager适配器
    /**
     * Stays 0 until initTabLine runs, and onPageScrolled multiplies by it to place the line.
     */
    private int screenWidth;//屏幕宽度，线条宽度为其1/4
    /**
     * Read from the "billPosition" extra; Bundle.getInt gives 0 when the key is absent, so the
     * first tab opens.
     */
    private int billPosition;//跳到哪个fragment
    private MainTab01 mainTab01;
    private MainTab02 mainTab02;
    private MainTab03 mainTab03;
    private MainTab04 mainTab04;
    /**
     * A fragment's index in this list is the page index used by the tab listeners and by
     * onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bill);
        // Binding must follow setContentView and precede initListener, which dereferences the
        // bound fields.
        ButterKnife.bind(this);
        //沉浸式状态栏
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        // Must run before init, which passes billPosition to setCurrentItem.
        getBunbleExtra();
        init();
    }

    private void getBunbleExtra() {
        Intent intent = getIntent();
        Bundle bunble = intent.getExtras();
        billPosition = bunble.getInt("billPosition");
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        mTab01.setOnClickListener(new TabOnClickListener(0));
        mTab02.setOnClickListener(new TabOnClickListener(1));
        mTab03.setOnClickListener(new TabOnClickListener(2));
        mTab04.setOnClickListener(new TabOnClickListener(3));
    }


    private void init(){
        fragments.add(new MainTab01());
        fragments.add(new MainTab02());
        fragments.add(new MainTab03());
        fragments.add(new MainTab04());

        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // The listener is registered before setCurrentItem, so the jump to billPosition can reach
        // its callbacks.
        mViewPager.addOnPageChangeListener(new TabOnPageChangeListener());
        mViewPager.setCurrentItem(billPosition);
        initTabLine();
    }
    /**
     * 设置滑动条的宽度为屏幕的1/4(根据Tab的个数而定)
     */
    private void initTabLine() {
        mTabLine = (ImageView) findViewById(R.id.id_tab_line);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives a 270-pixel line, one tab's width; the cast
        // above requires the line's parent to be a LinearLayout.
        lp.width = screenWidth / 4;
        mTabLine.setLayoutParams(lp);
    }
    //返回监听上一页
    @Override
    public void onClick(View view) {
        // Only the back button is routed here; the four tabs use their own TabOnClickListener
        // instances.
        switch (view.getId()) {
            case R.id.iv_mybill_back:
                finish();
                break;
        }
    }
    /**
     * Puts all four labels back to the unselected color so onPageSelected can then highlight just
     * one.
     */
    private void resetTextView() {
        id_tab01_info.setTextColor(Color.parseColor("#454545"));
        id_tab02_info.setTextColor(Color.parseColor("#454545"));
        id_tab03_info.setTextColor(Color.parseColor("#454545"));
        id_tab04_info.setTextColor(Color.parseColor("#454545"));
    }
    /**
     * 头标点击监听
     */
    public class TabOnClickListener implements View.OnClickListener {
        /**
         * Page index this tab selects, fixed at construction from the values 0 to 3 passed in
         * initListener.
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
     * 页卡切换监听
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                    .getLayoutParams();
            // Offset is (page + fraction) times a quarter width; with screenWidth 1080, page 1 and
            // half scrolled, (1.5 × 1080) / 4 = 405 pixels, halfway between the second and third
            // tabs.
            lp.leftMargin = (int) ((arg0 + arg1) * screenWidth / 4);
            mTabLine.setLayoutParams(lp);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int i) {
            resetTextView();
            // i matches the fragment's position in fragments; a value outside 0 to 3 would leave
            // every label in the unselected color.
            switch (i) {
                case 0:
                    id_tab01_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                case 1:
                    id_tab02_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                case 2:
                    id_tab03_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
                case 3:
                    id_tab04_info.setTextColor(Color.parseColor("#ed5242"));
                    break;
            }
        }

    }
}
