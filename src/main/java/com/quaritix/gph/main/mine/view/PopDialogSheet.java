/*
 * Builds and shows a white bottom sheet in code: a call row, then either a report row or a delete
 * row, then a cancel row. Each row dismisses the dialog before passing its code to the selection
 * callback. The cancel row has no callback, so it only dismisses. The caller gets back the dialog
 * already shown.
 */
package com.quaritix.gph.main.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom action sheet for an information post: call the poster (100), and either report the post
 * (200, someone else's post) or delete it (300, the user's own post).
 */
public class PopDialogSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static final int CALL = 100;
    public static final int REPORT = 200;
    public static final int DELETE = 300;

    /**
     * @param report true shows "report" (a post of someone else), false shows "delete" (own post)
     */
    public static Dialog showSheet(boolean report, Context context, OnActionSheetSelected selected,
                                   DialogInterface.OnCancelListener cancelListener) {
        // A plain dialog with its title removed; all content is built below.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addItem(context, root, dialog, "拨打电话", CALL, selected);
        if (report) {
            addItem(context, root, dialog, "举报", REPORT, selected);
        } else {
            addItem(context, root, dialog, "删除", DELETE, selected);
        }
        // The cancel row carries 0 and a null callback, so tapping it only dismisses. dismiss does
        // not fire the cancel listener, which runs only on a back press or an outside touch.
        addItem(context, root, dialog, "取消", 0, null);
        dialog.setContentView(root);
        // A touch outside cancels the sheet, which reaches the cancel listener if one was given.
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the window to the bottom and stretches it to full width.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }

    private static void addItem(Context context, LinearLayout root, Dialog dialog, String text, int which,
                                OnActionSheetSelected selected) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // The vertical padding is in raw pixels.
        item.setPadding(0, 36, 0, 36);
        item.setOnClickListener(v -> {
            // The sheet is dismissed before the callback runs, so an action started by the
            // callback opens with the sheet already closing.
            dialog.dismiss();
            if (selected != null) {
                selected.onClick(which);
            }
        });
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
