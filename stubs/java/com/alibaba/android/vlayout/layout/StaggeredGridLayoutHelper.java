// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: items in lanes (here placed row by row, like a grid).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {

    private final int mLanes;

    public StaggeredGridLayoutHelper(int lanes, int gap) {
        mLanes = Math.max(1, lanes);
        mHGap = gap;
        mVGap = gap;
    }

    @Override
    protected int getLanes() {
        return mLanes;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }
}
