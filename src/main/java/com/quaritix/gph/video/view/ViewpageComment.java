/*
 * Wires a ViewPager of fragments to a MagicIndicator tab strip. The constructor only stores the
 * pager, its fragment adapter, the title list and the indicator, and one of the two setup methods
 * must then be called to install the adapter and build the tabs. Both setups build a
 * CommonNavigator with one color-transition title per entry in the title list, where a click on a
 * title jumps the pager to that page. They then bind indicator and pager so swipes and tab
 * selection follow each other. They differ only in the underline: an accent line of LineWidth, or
 * a white line of zero width.
 */
package com.quaritix.gph.video.view;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.adapter.FrgmPagerAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ViewpageComment {


    private boolean AdjustMode = true;

    private ViewPager vpData;
    private MagicIndicator magicIndicator;     //首页底部导航栏图标
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private FrgmPagerAdapter fsFragmentAdapter;
    private List<String> mTitleDataList;
    private Context context;
    /**
     * Read only when the navigator asks vpSetHomeBottomData's adapter for its indicator, so set it
     * before calling that method; the other setup ignores it.
     */
    public int LineWidth =65;

    public ViewpageComment(Context context, FrgmPagerAdapter fsFragmentAdapter, List<String> mTitleDataList, MagicIndicator magicIndicator, ViewPager vpData) {
        this.context = context;
        this.fsFragmentAdapter = fsFragmentAdapter;
        this.mTitleDataList = mTitleDataList;
        this.magicIndicator = magicIndicator;
        this.vpData = vpData;
    }

    /**
     * Builds the tabs with an accent-colored, rounded underline of fixed width LineWidth under the
     * selected title.
     */
    public void vpSetHomeBottomData() {
        vpData.setAdapter(fsFragmentAdapter);
        // Keeps every fragment alive: with 3 pages the limit is 3, so swiping never destroys a
        // page.
        vpData.setOffscreenPageLimit(fsFragmentAdapter.getCount());
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setSkimOver(false);
        // Spreads the titles evenly across the strip's width instead of making it scrollable.
        commonNavigator.setAdjustMode(true);

        // The created adapter is also kept in the field; each setup call replaces the previous
        // one.
        commonNavigator.setAdapter(commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields zero tabs rather than an exception.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_353535));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_account));//选中
                // Title i labels pager page i, so the title list must be in the same order as the
                // fragment adapter's pages.
                simplePagerTitleView.setText(mTitleDataList.get(i));
                // i is captured per title, so each click selects exactly its own page.
                simplePagerTitleView.setOnClickListener((View view)->{
                        vpData.setCurrentItem(i);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line exactly LineWidth wide, whatever the title's text
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(context.getResources().getColor(R.color.color_account));
                indicator.setRoundRadius(3);
                indicator.setLineWidth(LineWidth);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Bound after setNavigator so pager scroll and selection events reach the navigator,
        // driving the color transition and the line's movement.
        ViewPagerHelper.bind(magicIndicator, vpData);

    }


    /**
     * Same tabs as vpSetHomeBottomData, but the underline is a white line of zero width, so no
     * line shows.
     */
    public void vpSetHomeBottomDataWithoutLine() {
        vpData.setAdapter(fsFragmentAdapter);
        vpData.setOffscreenPageLimit(fsFragmentAdapter.getCount());
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setSkimOver(false);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_353535));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_account));//选中
                simplePagerTitleView.setText(mTitleDataList.get(i));
                simplePagerTitleView.setOnClickListener((View view)->{
                        vpData.setCurrentItem(i);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(context.getResources().getColor(R.color.white));
                indicator.setRoundRadius(3);
                indicator.setLineWidth(0);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vpData);
    }


}
