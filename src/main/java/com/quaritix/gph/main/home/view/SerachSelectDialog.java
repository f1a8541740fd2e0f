/*
 * Builder gathers a category list, a title and a listener, and show() builds a title-less dialog
 * in code: a title line over a ListView of each entry's first-category name. A tap passes the name
 * and that entry's category id to the listener, then dismisses. setDialogWindowAttr sizes a
 * dialog's window separately.
 */
package com.quaritix.gph.main.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritix.gph.model.CategoryRightBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the first-level categories of a category list; tapping one reports its name
 * and category id to the listener and closes the dialog.
 */
public class SerachSelectDialog extends Dialog {

    public SerachSelectDialog(Context context) {
        super(context);
    }

    /**
     * Sizes the dialog window to the given fractions of the screen width and height.
     */
    public void setDialogWindowAttr(double widthRate, double heightRate, Activity activity) {
        // No window means nothing to size.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fractions of the screen in pixels, truncated: width 1080 at 0.8 gives 864.
        lp.width = (int) (dm.widthPixels * widthRate);
        lp.height = (int) (dm.heightPixels * heightRate);
        window.setAttributes(lp);
    }

    public static class Builder {

        public interface OnSelectedListener {
            /**
             * The second value is a category id, not a list position; see show().
             */
            void onSelected(String name, int position);
        }

        private final Context context;
        /**
         * An empty list until set, so show() with no data lists nothing.
         */
        private List<CategoryRightBean.Data> listData = new ArrayList<>();
        /**
         * An empty title until set.
         */
        private String title = "";
        private OnSelectedListener selectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListData(List<CategoryRightBean.Data> listData) {
            // Kept as given, not copied; a null list makes show() throw.
            this.listData = listData;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectedListener(OnSelectedListener selectedListener) {
            this.selectedListener = selectedListener;
            return this;
        }

        public SerachSelectDialog show() {
            // Each call builds and shows a new dialog.
            final SerachSelectDialog dialog = new SerachSelectDialog(context);
            // Window features must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setGravity(Gravity.CENTER);
            // Padding is in raw pixels.
            tvTitle.setPadding(20, 30, 20, 30);
            root.addView(tvTitle);
            // Names follow listData's order, so a ListView position indexes both lists alike.
            final List<String> names = new ArrayList<>();
            for (CategoryRightBean.Data data : listData) {
                // Each entry needs a non-null first category here and again on tap.
                names.add(data.getFirstCategory().getCategoryName());
            }
            ListView listView = new ListView(context);
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (selectedListener != null) {
                    selectedListener.onSelected(names.get(position),
                            listData.get(position).getFirstCategory().getCategoryId());
                }
                // Dismisses even with no listener set.
                dialog.dismiss();
            });
            root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }
    }
}
