/*
 * Bottom-anchored, full-width dialog with three text rows whose texts come from the constructor:
 * two phone entries and a cancel label. A tap on each row goes to the matching
 * ClickListenerInterface method. None of these taps dismisses the dialog here, so the listener
 * must close it. Each tap reads the current listener field, so the listener may be set before or
 * after the dialog is shown.
 */
package com.quaritix.gph.main.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaritix.gph.R;

/**
 * Bottom dialog offering two phone numbers and a cancel button; the caller decides what each
 * choice does.
 */
public class PhoneDialog extends Dialog {

    public interface ClickListenerInterface {
        void tv1Click();

        void tv2Click();

        void doCancel();
    }

    private final String phone1;
    private final String phone2;
    private final String cancel;
    private ClickListenerInterface clickListenerInterface;

    public PhoneDialog(Context context, String phone1, String phone2, String cancel) {
        super(context);
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.cancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone);
        Window window = getWindow();
        // Anchors the window to the bottom and stretches it to full width, with a height that
        // wraps the content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView tv1 = findViewById(R.id.tv_phone_1);
        TextView tv2 = findViewById(R.id.tv_phone_2);
        TextView tvCancel = findViewById(R.id.tv_phone_cancel);
        // Texts are applied in onCreate, so they come from the constructor values fixed when the
        // dialog was built.
        tv1.setText(phone1);
        tv2.setText(phone2);
        tvCancel.setText(cancel);
        // Each handler checks for a listener at tap time, so a tap with no listener set does
        // nothing.
        tv1.setOnClickListener(v -> {
            if (clickListenerInterface != null) clickListenerInterface.tv1Click();
        });
        tv2.setOnClickListener(v -> {
            if (clickListenerInterface != null) clickListenerInterface.tv2Click();
        });
        tvCancel.setOnClickListener(v -> {
            if (clickListenerInterface != null) clickListenerInterface.doCancel();
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
