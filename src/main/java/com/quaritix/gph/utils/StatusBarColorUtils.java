package com.quaritix.gph.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarColorUtils {
    /**
     * Dark status bar icons for a light page. Returns false where the system cannot (below API 23).
     */
    public static boolean setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
