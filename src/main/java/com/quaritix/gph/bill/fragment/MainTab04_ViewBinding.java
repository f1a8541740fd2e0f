/*
 * Connects MainTab04's two annotated view fields to views found by id under the given root, and
 * clears them again. The constructor looks up the refresh layout and the recycler view, requiring
 * each to exist with the expected type. unbind sets both fields to null; because target is cleared
 * first, a second unbind throws IllegalStateException.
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

public class MainTab04_ViewBinding implements Unbinder {
    private MainTab04 target;

    @UiThread
    public MainTab04_ViewBinding(MainTab04 target, View source) {
        this.target = target;

        target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_noget, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
        target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_noget, "field 'billRecycleView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainTab04 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myBillRefreshLayout = null;
        target.billRecycleView = null;
    }
}
