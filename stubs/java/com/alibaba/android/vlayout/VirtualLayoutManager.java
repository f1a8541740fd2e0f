// Stand-in for vlayout (com.alibaba.android.vlayout) on androidx: a vertical grid layout manager that places each DelegateAdapter section by its LayoutHelper.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Columns are spans of a grid whose span count is a common multiple of every column count in use,
 * so a 2-column and a 3-column section sit in one list. Each section starts on a new row. Margins,
 * padding, gaps and the background colour come from an item decoration.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    private RecyclerView mRecyclerView;
    private final HelperDecoration mDecoration = new HelperDecoration();

    public VirtualLayoutManager(Context context) {
        super(context, 1, RecyclerView.VERTICAL, false);
        SpanSizeLookup lookup = new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeAt(position);
            }
        };
        lookup.setSpanIndexCacheEnabled(true);
        setSpanSizeLookup(lookup);
    }

    // Adding or removing items changes the rows of their section, so the gaps of items that are not
    // rebound must be measured again: done right after the current layout.
    private final Runnable mInvalidateDecorations = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                mRecyclerView.invalidateItemDecorations();
            }
        }
    };

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        recyclerView.removeCallbacks(mInvalidateDecorations);
        recyclerView.post(mInvalidateDecorations);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        recyclerView.removeCallbacks(mInvalidateDecorations);
        recyclerView.post(mInvalidateDecorations);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.removeItemDecoration(mDecoration);
        view.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeCallbacks(mInvalidateDecorations);
        view.removeItemDecoration(mDecoration);
        mRecyclerView = null;
    }

    /** Makes the span count a multiple of every column count (and of every shorter row) in use. */
    void updateSpanCount(int maxLanes) {
        int total = 1;
        for (int i = 2; i <= maxLanes; i++) total = lcm(total, i);
        if (total != getSpanCount()) setSpanCount(total);
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    private DelegateAdapter.Place placeAt(int position) {
        if (mRecyclerView == null) return null;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof DelegateAdapter)) return null;
        return ((DelegateAdapter) adapter).findPlace(position);
    }

    private int spanSizeAt(int position) {
        int total = getSpanCount();
        DelegateAdapter.Place place = placeAt(position);
        if (place == null) return total;
        int lanes = place.helper.getLanes();
        if (lanes <= 1 || total % lanes != 0) return total;
        int rem = place.count % lanes;
        if (rem != 0 && place.local >= place.count - rem) {
            if (place.helper.mAutoExpand) return total / rem;
            // the last item takes the rest of the row, so the next section starts on a new row
            if (place.local == place.count - 1) return total - (rem - 1) * (total / lanes);
        }
        return total / lanes;
    }

    private class HelperDecoration extends RecyclerView.ItemDecoration {

        private final Paint mPaint = new Paint();
        private final Rect mBounds = new Rect();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            DelegateAdapter.Place place = placeAt(position);
            if (place == null) return;
            LayoutHelper h = place.helper;
            int lanes = Math.max(1, h.getLanes());
            int row = place.local / lanes;
            int rows = (place.count + lanes - 1) / lanes;
            int col = place.local % lanes;
            int rem = place.count % lanes;
            boolean lastRow = row == rows - 1;
            int n = (h.mAutoExpand && lastRow && rem != 0) ? rem : lanes;

            float outer = h.mMarginLeft + h.mPaddingLeft;
            float share = (outer + h.mMarginRight + h.mPaddingRight + (n - 1) * h.mHGap) / n;
            float left = outer + col * (h.mHGap - share);
            int right = Math.round(share - left);
            if (!h.mAutoExpand && lastRow && rem != 0 && place.local == place.count - 1 && lanes > 1) {
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                right += width * (lanes - rem) / lanes;
            }
            outRect.left = Math.round(left);
            outRect.right = right;
            outRect.top = row == 0 ? h.mMarginTop + h.mPaddingTop : h.mVGap;
            outRect.bottom = lastRow ? h.mMarginBottom + h.mPaddingBottom : 0;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Paints the section colour behind each item on the canvas, whereas vlayout's own
            // layout manager places one background view behind the whole section.
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm == null) return;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) continue;
                DelegateAdapter.Place place = placeAt(position);
                if (place == null || place.helper.mBgColor == 0) continue;
                LayoutHelper h = place.helper;
                int lanes = Math.max(1, h.getLanes());
                int row = place.local / lanes;
                int rows = (place.count + lanes - 1) / lanes;
                lm.getDecoratedBoundsWithMargins(child, mBounds);
                if (row == 0) mBounds.top += h.mMarginTop;
                if (row == rows - 1) mBounds.bottom -= h.mMarginBottom;
                if (place.local % lanes == 0) mBounds.left += h.mMarginLeft;
                if (place.local % lanes == lanes - 1 || place.local == place.count - 1) mBounds.right -= h.mMarginRight;
                mPaint.setColor(h.mBgColor);
                c.drawRect(mBounds, mPaint);
            }
        }
    }
}
