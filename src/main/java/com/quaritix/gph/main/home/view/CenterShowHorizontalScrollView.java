/*
 * Holds tab views in one horizontal LinearLayout and, when told a tab was clicked, smoothly
 * scrolls so that tab's centre sits at the row's centre. addItemView appends a view and tags it
 * with its index; callers wire their own click handling to onClicked.
 */
package com.quaritix.gph.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quaritix.gph.R;

/**
 * A horizontal row of tab views; a clicked tab is scrolled to the middle of the row. Each added
 * view carries its position as the tag R.id.item_position.
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout linear;

    public CenterShowHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single child, so every tab goes into this row.
        addView(linear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getLinear() {
        return linear;
    }

    public void addItemView(View view, int position) {
        // Callers can read the index back from the view, for example in a click handler.
        view.setTag(R.id.item_position, position);
        linear.addView(view);
    }

    public void onClicked(View view) {
        // Scroll offset that puts the tab's centre at the view's centre: a tab at left 600, width
        // 100, in a 400px wide view gives 600 + 50 - 200 = 450. Tabs near the start go negative
        // and are clamped to 0; HorizontalScrollView clamps the far end itself.
        int target = view.getLeft() + view.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(target, 0), 0);
    }
}
