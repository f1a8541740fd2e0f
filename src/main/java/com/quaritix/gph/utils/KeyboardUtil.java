/*
 * Detects, shows and hides the soft keyboard. Detection compares the visible window frame with the
 * root view's height. Showing and hiding go through InputMethodManager, and showing needs the
 * EditText to hold focus.
 */
package com.quaritix.gph.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * True when the soft keyboard covers part of the activity's window.
     */
    public static boolean isSoftInputShow(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        android.graphics.Rect rect = new android.graphics.Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        // A keyboard is assumed when more than a quarter of the root height lies below the visible
        // frame. Example: root 2000 px and visible bottom 1200 px gives 800 > 500, so true. A 100
        // px navigation bar alone gives false.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void openKeybord(EditText editText, Context context) {
        // showSoftInput works on the focused view, so focus is requested first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
