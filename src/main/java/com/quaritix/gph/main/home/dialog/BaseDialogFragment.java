/*
 * Shows a full-screen, translucent dialog with no title bar, and fills a subclass's View-typed
 * fields from its layout by matching each field name to a view id. The same step makes this
 * fragment the click listener of each matched view. smartInject runs from onActivityCreated, after
 * the layout has been inflated, so getView() already returns its root. showMyToast repeats a toast
 * every three seconds until a given number of milliseconds has passed.
 */
package com.quaritix.gph.main.home.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要做findViewById、setOnClickListener、showMyToast
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run in onCreate, before the dialog is built, or the no-title translucent
        // theme is not applied.
        super.onCreate(savedInstanceState);
        //只设置全屏的样式
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smartInject(getView());
    }

    protected void smartInject(View view) {
        try {
            Class clazz = getClass();
            // Walks from the runtime subclass up through its superclasses and stops before
            // BaseDialogFragment, so only subclass fields are injected; getDeclaredFields also
            // returns private fields.
            while (clazz != BaseDialogFragment.class) {
                Field[] fields = clazz.getDeclaredFields();
                Resources res = getResources();
                String packageName = getActivity().getPackageName();
                for (Field field : fields) {
                    if (View.class.isAssignableFrom(field.getType())) {
                        // A field named tv_title is matched to R.id.tv_title; getIdentifier
                        // returns 0 when no such id exists, and the field is left as it was.
                        int resId = res.getIdentifier(field.getName(), "id", packageName);
                        if (resId != 0) {
                            field.setAccessible(true);
                            // A failure for one field, such as a null root view or a fragment that
                            // is not a View.OnClickListener, is caught here so the loop still
                            // reaches the remaining fields.
                            try {
                                View v = view.findViewById(resId);
                                field.set(this, v);
                                // 设置点击监听为当前 Fragment
                                field.getType().getMethod("setOnClickListener", View.OnClickListener.class).invoke(v, this);
                            } catch (Throwable e) {

                            }
                            field.setAccessible(false);
                        }
                    }
                }
                // 父类
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示吐司,每3秒显示一次,show 时间
     */
    public void showMyToast(final Toast toast, final int duration) {
        // With duration 7000 the toast shows at 0, 3000 and 6000 ms, then the stop timer cancels
        // the toast and both timers at 7000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, duration);
    }
}
