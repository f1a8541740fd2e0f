// Stand-in for ActionSheet (com.guoqi.actionsheet): a bottom dialog offering camera / album / cancel.
package com.guoqi.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet {
    /** Index passed to onClick for "从相册选择". */
    private static final int CHOOSE_PICTURE = 100;
    /** Index passed to onClick for "拍照". */
    private static final int TAKE_PICTURE = 200;
    /** Index passed to onClick for "取消". */
    private static final int CANCEL = 300;

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    private ActionSheet() {
    }

    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        String[] labels = {"拍照", "从相册选择", "取消"};
        int[] indices = {TAKE_PICTURE, CHOOSE_PICTURE, CANCEL};
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            final int index = indices[i];
            item.setOnClickListener(v -> {
                if (actionSheetSelected != null) {
                    actionSheetSelected.onClick(index);
                }
                dialog.dismiss();
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        return dialog;
    }
}
