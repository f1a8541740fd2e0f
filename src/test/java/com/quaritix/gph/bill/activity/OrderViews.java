package com.quaritix.gph.bill.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views of the order screens by the text they show. */
public final class OrderViews {
    private OrderViews() {
    }

    /** The first TextView (or Button) under root whose text equals text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null && found.getVisibility() == View.VISIBLE) return found;
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }
}
