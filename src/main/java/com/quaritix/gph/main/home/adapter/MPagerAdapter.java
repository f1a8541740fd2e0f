/*
 * Backs a tabbed ViewPager with three fixed fragments, whose titles come from the same array that
 * sets the page count.
 */
package com.quaritix.gph.main.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaritix.gph.main.home.fragment.FirstFragment;
import com.quaritix.gph.main.home.fragment.SecondFragment;
import com.quaritix.gph.main.home.fragment.ThirdFragment;

/**
 * The three information tabs: recommended, recent and all posts.
 */
public class MPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count and each entry is the tab title at that index.
     */
    private final String[] titles = {"推荐", "最新", "全部"};

    public MPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 1 gives ThirdFragment; getCount keeps positions to 0, 1 and 2.
        // FragmentPagerAdapter calls getItem only when no fragment for that position exists yet,
        // so creating a new one here is expected.
        switch (position) {
            case 0:
                return new FirstFragment();
            case 1:
                return new SecondFragment();
            default:
                return new ThirdFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
