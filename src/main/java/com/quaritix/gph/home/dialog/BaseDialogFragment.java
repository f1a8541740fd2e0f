/*
 * Base dialog fragment that shows without a title on a translucent theme. Once its activity
 * exists, it fills View fields declared in subclasses by matching each field name to a view id
 * resource of the same name, and registers this fragment as the click listener of each matched
 * view. It also offers a helper that shows a Toast repeatedly on a timer for a caller-chosen
 * number of milliseconds.
 */
package com.quaritix.gph.home.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * 自定义样式，没有标题，半透明主题
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //参数1 代表的是 样式
        //参数2 代表的是 你自定义的样式
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection runs here rather than in onCreate because getView() returns the root only
        // after onCreateView, and findViewById needs that root.
        smartInject(getView());
    }

    /**
     * 按字段名查找同名的 View id，注入字段并设置点击监听
     */
    protected void smartInject(View v) {
        try {
            Class<?> current = getClass();
            // Walks from the runtime class up to, but not including, BaseDialogFragment. Fields
            // declared at every subclass level are injected, while this class's own fields are
            // skipped.
            while (current != BaseDialogFragment.class) {
                Field[] fields = current.getDeclaredFields();
                Resources res = getResources();
                // Resources and the package name need the fragment to be attached to an activity.
                // Any exception at this level is caught by the outer handler and printed.
                String pkgName = getActivity().getPackageName();
                for (Field field : fields) {
                    if (!View.class.isAssignableFrom(field.getType())) {
                        continue;
                    }

                    int id = res.getIdentifier(field.getName(), "id", pkgName);
                    // getIdentifier returns 0 when no id has this field's name, and such fields
                    // are left untouched.
                    if (id != 0) {
                        field.setAccessible(true);
                        try {
                            View view = v.findViewById(id);
                            field.set(this, view);
                            Class<?> type = field.getType();
                            Method method = type.getMethod("setOnClickListener", View.OnClickListener.class);
                            // Passing this as the listener works only when the subclass implements
                            // View.OnClickListener. Otherwise invoke throws, the empty catch
                            // ignores it, and the field keeps its view without a listener.
                            method.invoke(view, this);
                        } catch (Throwable e) {
                        } finally {
                            field.setAccessible(false);
                        }
                    }
                }
                current = current.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示自定义时长的Toast，每3秒重复显示，到时后取消
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        // Shows the toast at once and then every 3000 ms, on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // A second timer cancels both the toast and the repeating timer after cnt milliseconds.
        // For cnt = 7000, the toast is shown at 0, 3000 and 6000 ms and cancelled at 7000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }
}
