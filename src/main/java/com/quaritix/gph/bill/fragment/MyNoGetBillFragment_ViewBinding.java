/*
 * Binds MyNoGetBillFragment's refresh layout and order list fields to the views with its _noget
 * ids under a given root view, and clears them on unbind.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyNoGetBillFragment_ViewBinding implements Unbinder {
  private MyNoGetBillFragment target;

  /**
   * Each lookup throws if its id is absent or the view has another type, so the inflated layout
   * must contain both.
   */
  public MyNoGetBillFragment_ViewBinding(MyNoGetBillFragment target, View source) {
    this.target = target;

    target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_noget, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_noget, "field 'billRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyNoGetBillFragment target = this.target;
    // Bindings can be cleared only once; calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBillRefreshLayout = null;
    target.billRecycleView = null;
  }
}
