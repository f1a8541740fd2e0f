/*
 * Lays child views out left to right and starts a new row when the next one would pass the right
 * edge, with the same gap between tags and between rows. onMeasure and onLayout apply the same
 * wrap rule, so the positions match the measured height. setTags rebuilds all children from a word
 * list and routes each tap to one shared listener.
 */
package com.quaritix.gph.main.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows words (e.g. past search keywords) as tags that wrap onto new rows like text. Each tag is a
 * TextView holding its word; a tap hands that TextView to the OnTagItemClickListener.
 */
public class DynamicTagFlowLayout extends ViewGroup {

    public interface OnTagItemClickListener {
        void OnItemClick(View view);
    }

    private OnTagItemClickListener mListener;
    /**
     * Pixel gap between neighbouring tags on a row and between rows.
     */
    private final int mGap;

    public DynamicTagFlowLayout(Context context) {
        this(context, null);
    }

    public DynamicTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = dp(8);
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the shown tags by one tag per word, in list order. */
    public void setTags(List<String> tags) {
        // Old tags go first, so a call replaces rather than appends; an empty list leaves the
        // layout empty, and a null list throws.
        removeAllViews();
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(Color.parseColor("#454545"));
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#f4f4f4"));
            bg.setCornerRadius(dp(14));
            tv.setBackground(bg);
            // The listener is looked up at tap time, so setting it after setTags still works; the
            // tapped TextView is passed, and its text is the word.
            tv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnItemClick(v);
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space and no gap.
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Wraps only when the row already holds a tag, so a tag wider than maxWidth sits alone
            // on its own row. With maxWidth 300, gap 8 and widths 100, 120, 90: row widths go 108,
            // then 108 + 120 = 228 fits (236 with gap), then 236 + 90 = 326 > 300 wraps.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight + mGap;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth carries a trailing gap, so lineWidth + w above is the new tag's right
            // edge.
            lineWidth += w + mGap;
            lineHeight = Math.max(lineHeight, h);
            // Drops the trailing gap; in the example the widest row is 228.
            usedWidth = Math.max(usedWidth, lineWidth - mGap);
        }
        // The last row's height is added here; with no visible children the height is just the
        // padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise the widest row plus padding is taken,
        // unclamped. Height alone goes through resolveSize.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit relative to this view's own left edge.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x above the left padding means the row already has a tag, matching the lineWidth > 0
            // test in onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Converts dp to pixels with this view's display metrics, truncating: 8dp at density 2.75 is
     * 22px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
