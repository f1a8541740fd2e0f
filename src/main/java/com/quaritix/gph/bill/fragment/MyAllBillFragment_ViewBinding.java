/*
 * Binds MyAllBillFragment's refresh layout and bill list fields to views found by id under a given
 * root view, and clears them again on unbind.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyAllBillFragment_ViewBinding implements Unbinder {
  private MyAllBillFragment target;

  /**
   * Each lookup throws if its id is missing or the view has another type, so the bound layout must
   * contain both views.
   */
  public MyAllBillFragment_ViewBinding(MyAllBillFragment target, View source) {
    this.target = target;

    target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill, "field 'billRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyAllBillFragment target = this.target;
    // A binding can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBillRefreshLayout = null;
    target.billRecycleView = null;
  }
}
