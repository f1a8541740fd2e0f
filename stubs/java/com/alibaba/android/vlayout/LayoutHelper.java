// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: how one sub-adapter's items are placed (columns, gaps, margins, background).
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    protected int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
    protected int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    protected int mHGap, mVGap;
    protected int mBgColor;
    /** Whether the items of a last, partly filled row share that row's whole width. */
    protected boolean mAutoExpand;

    /** Number of columns the items are laid out in. */
    protected int getLanes() {
        return 1;
    }
}
