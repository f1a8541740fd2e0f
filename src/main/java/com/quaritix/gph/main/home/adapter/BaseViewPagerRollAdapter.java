/*
 * Serves a fixed list of ready-made views as ViewPager pages. instantiateItem attaches the view
 * for a position and returns that same view as the page key, isViewFromObject matches by identity,
 * and destroyItem detaches it, so views are reused rather than rebuilt.
 */
package com.quaritix.gph.main.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * PagerAdapter over a fixed list of ready-made page views (one page per view).
 */
public class BaseViewPagerRollAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public BaseViewPagerRollAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and addView throws if it still has one, for example a
        // view left in another container.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
