/*
 * Converts dp to whole pixels by adding 0.5 to ViewHelper's float result before truncating, which
 * rounds to the nearest pixel.
 */
package com.quaritix.gph.utils;

import android.content.Context;

public class DensityUtil {
    /** dp to whole pixels. */
    public static int dip2px(Context context, float dp) {
        return (int) (ViewHelper.dip2px(context, dp) + 0.5f);
    }
}
