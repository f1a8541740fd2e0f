/*
 * Copies the refresh layout and order list views from the inflated view into MainTab03's fields,
 * and unbind sets them back to null.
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

public class MainTab03_ViewBinding implements Unbinder {
  private MainTab03 target;

  @UiThread
  public MainTab03_ViewBinding(MainTab03 target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has the wrong type.
    target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nosend, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nosend, "field 'billRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTab03 target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBillRefreshLayout = null;
    target.billRecycleView = null;
  }
}
