/*
 * Builds a grid of up to nine images from a URL list. Each group of three gets a new horizontal
 * row, and Glide loads each URL into a fixed 100 dp square. Every call rebuilds all views, and an
 * empty or null list hides the layout.
 */
package com.quaritix.gph.main.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine images of a post in rows of three.
 */
public class NineGridTestLayout extends LinearLayout {

    private static final int MAX = 9;
    private static final int COLUMNS = 3;
    private List<String> urlList = new ArrayList<>();

    public NineGridTestLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUrlList(List<String> urlList) {
        // A null list becomes an empty one, so size and get still work.
        this.urlList = urlList == null ? new ArrayList<>() : urlList;
        removeAllViews();
        // URLs past the ninth are ignored.
        int count = Math.min(this.urlList.size(), MAX);
        setVisibility(count == 0 ? GONE : VISIBLE);
        // 100 dp in pixels; at density 3.0 that is 300 px.
        int size = (int) (getResources().getDisplayMetrics().density * 100);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at indices 0, 3 and 6, so row is already set when the first image
            // is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            // The margins are raw pixels, not dp.
            lp.setMargins(4, 4, 4, 4);
            row.addView(imageView, lp);
            Glide.with(getContext()).load(this.urlList.get(i)).into(imageView);
        }
    }
}
