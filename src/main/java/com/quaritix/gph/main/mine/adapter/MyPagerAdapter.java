/*
 * Pages a ViewPager through a fixed list of ready-made views. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * pages by identity, and destroyItem removes the view again.
 */
package com.quaritix.gph.main.mine.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public MyPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }


    /**
     * 真正实例化页卡
     *
     * @param container ViewPager
     * @param position  页卡的位置
     * @return Object 一般都是返回页卡本身
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    /**
     * 销毁一个页卡
     *
     * @param container ViewPager
     * @param position  页卡的位置
     * @param object    页卡本身
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
