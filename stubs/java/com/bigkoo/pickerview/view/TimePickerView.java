// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): a dialog of number wheels that returns the chosen Date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar initial;
    private final Calendar start;
    private final Calendar end;
    private final boolean isDialog;
    private Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate, boolean isDialog) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = startDate != null ? (Calendar) startDate.clone() : yearStart(1900);
        this.end = endDate != null ? (Calendar) endDate.clone() : yearEnd(2100);
        Calendar c = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        this.initial = c;
        this.isDialog = isDialog;
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return c;
    }

    private static Calendar yearEnd(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        return c;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The wheels are the platform's NumberPicker widgets with no unit labels. The library draws
     * its own wheel views, with a label such as 年 or 月 beside each column.
     */
    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            NumberPicker p = new NumberPicker(context);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = p;
            final int idx = i;
            p.setOnValueChangedListener((picker, oldVal, newVal) -> refreshBounds(idx + 1));
            if (type == null || i >= type.length || !type[i]) {
                p.setVisibility(View.GONE);
            }
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        pickers[0].setMinValue(start.get(Calendar.YEAR));
        pickers[0].setMaxValue(end.get(Calendar.YEAR));
        pickers[0].setValue(initial.get(Calendar.YEAR));
        for (int i = 1; i < 6; i++) {
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(59);
            pickers[i].setValue(valueOf(initial, i));
        }
        refreshBounds(1);
        root.addView(wheels);

        cancel.setOnClickListener(v -> d.dismiss());
        confirm.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) {
                listener.onTimeSelect(selected().getTime(), null);
            }
        });

        d.setContentView(root);
        Window w = d.getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        return d;
    }

    /** Month is shown 1-12; the other fields as Calendar holds them. */
    private static int valueOf(Calendar c, int i) {
        int v = c.get(FIELDS[i]);
        return i == 1 ? v + 1 : v;
    }

    /** Keeps fields from index `from` on inside the range and inside the month's length. */
    private void refreshBounds(int from) {
        for (int i = Math.max(from, 1); i < 6; i++) {
            Calendar lo = (Calendar) start.clone();
            Calendar hi = (Calendar) end.clone();
            boolean atLo = true;
            boolean atHi = true;
            for (int j = 0; j < i; j++) {
                atLo &= pickers[j].getValue() == valueOf(lo, j);
                atHi &= pickers[j].getValue() == valueOf(hi, j);
            }
            int min;
            int max;
            switch (i) {
                case 1: min = 1; max = 12; break;
                case 2: {
                    Calendar m = Calendar.getInstance();
                    m.clear();
                    m.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
                    min = 1;
                    max = m.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                }
                case 3: min = 0; max = 23; break;
                default: min = 0; max = 59; break;
            }
            if (atLo) min = Math.max(min, valueOf(lo, i));
            if (atHi) max = Math.min(max, valueOf(hi, i));
            int value = Math.min(Math.max(pickers[i].getValue(), min), max);
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(max);
            pickers[i].setValue(value);
        }
    }

    /**
     * Here a hidden hour, minute or second column gives 0. In the library a hidden wheel keeps the
     * opening date's value, and that value goes into the result.
     */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                type.length > 3 && type[3] ? pickers[3].getValue() : 0,
                type.length > 4 && type[4] ? pickers[4].getValue() : 0,
                type.length > 5 && type[5] ? pickers[5].getValue() : 0);
        return c;
    }
}
