/*
 * Connects MyNoSendBillFragment's two @BindView fields to views found in the inflated layout, and
 * sets them back to null on unbind.
 */
package com.quaritix.gph.bill.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyNoSendBillFragment_ViewBinding implements Unbinder {
  private MyNoSendBillFragment target;

  public MyNoSendBillFragment_ViewBinding(MyNoSendBillFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is absent from source or
    // the view has another type.
    target.myBillRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_nosend, "field 'myBillRefreshLayout'", SmartRefreshLayout.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_mybill_nosend, "field 'billRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyNoSendBillFragment target = this.target;
    // The first unbind nulls target, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBillRefreshLayout = null;
    target.billRecycleView = null;
  }
}
