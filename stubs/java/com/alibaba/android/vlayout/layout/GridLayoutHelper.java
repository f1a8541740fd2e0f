// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: items in a grid of a fixed number of columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    private final int mSpanCount;

    public GridLayoutHelper(int spanCount) {
        // A span count below 1 becomes 1 here, whereas vlayout's GridLayoutHelper throws an
        // IllegalArgumentException for it.
        mSpanCount = Math.max(1, spanCount);
        mAutoExpand = true;
    }

    @Override
    protected int getLanes() {
        return mSpanCount;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public int getVGap() {
        return mVGap;
    }

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    public int getHGap() {
        return mHGap;
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public void setGap(int gap) {
        mVGap = gap;
        mHGap = gap;
    }

    public void setAutoExpand(boolean isAutoExpand) {
        mAutoExpand = isAutoExpand;
    }
}
