package com.quaritix.gph.utils;

import android.content.res.Resources;

public class DensityUtils {
    /** dp to whole pixels, with the screen's density. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
