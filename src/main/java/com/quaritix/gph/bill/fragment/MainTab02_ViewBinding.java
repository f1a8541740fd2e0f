/*
 * Connects MainTab02's refresh layout and order list fields to the views with IDs
 * refreshLayout_nopay and recycler_mybill_nopay in the given root, and fails when either view is
 * absent or has another type; unbind() clears both fields and the stored target.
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

public class MainTab02_ViewBinding implements Unbinder {
    private MainTab02 target;

    @UiThread
    public MainTab02_ViewBinding(MainTab02 target, View source) {
        this.target = target;

        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nopay, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nopay, "field 'billRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainTab02 target = this.target;
        // Because target is cleared first, any later unbind() throws here, so the fields are
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}
