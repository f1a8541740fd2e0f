/*
 * A LinearLayoutManager whose vertical scrolling a caller can turn off and back on.
 */
package com.quaritix.gph.main.home.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag can only turn scrolling off; when true, the base class's answer stands.
        return isScrollEnabled && super.canScrollVertically();
    }
}
