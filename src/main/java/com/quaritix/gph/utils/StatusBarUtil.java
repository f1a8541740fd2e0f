/*
 * Makes an activity's status bar transparent and lays its content out beneath the bar, so the top
 * of the page shows through.
 */
package com.quaritix.gph.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Lets the activity's content (e.g. a top image) reach under a transparent status bar.
     */
    public static void setImgTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be off and the bar-background flag on, or the transparent
        // color set below is not applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // ORed onto the current flags, so earlier settings such as light status bar icons are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
