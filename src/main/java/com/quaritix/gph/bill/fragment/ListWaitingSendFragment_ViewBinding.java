/*
 * Binds the fragment's refresh layout and RecyclerView fields from the inflated view, and nulls
 * them again on unbind.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ListWaitingSendFragment_ViewBinding implements Unbinder {
  private ListWaitingSendFragment target;

  public ListWaitingSendFragment_ViewBinding(ListWaitingSendFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is of another type.
    target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nosend, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nosend, "field 'billRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListWaitingSendFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBillRefreshLayout = null;
    target.billRecycleView = null;
  }
}
