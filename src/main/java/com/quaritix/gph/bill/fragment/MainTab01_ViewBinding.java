/*
 * Connects MainTab01's refresh layout and bill list fields to the views with IDs refreshLayout and
 * recycler_mybill inside the given root, and fails if either view is missing or has another type;
 * unbind() later sets both fields to null and drops the target reference.
 */
package com.quaritix.gph.bill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class MainTab01_ViewBinding implements Unbinder {
    private MainTab01 target;

    @UiThread
    public MainTab01_ViewBinding(MainTab01 target, View source) {
        this.target = target;

        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill, "field 'billRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainTab01 target = this.target;
        // A second unbind() finds target already null and throws here, so each binding is cleared
        // at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}
