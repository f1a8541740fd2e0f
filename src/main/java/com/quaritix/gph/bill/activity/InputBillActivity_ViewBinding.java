/*
 * Binds InputBillActivity's four view fields, including its RecyclerView and total-amount text, to
 * views by resource id with type-checked required lookups, and nulls them on unbind.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class InputBillActivity_ViewBinding implements Unbinder {
  private InputBillActivity target;

  public InputBillActivity_ViewBinding(InputBillActivity target) {
    // Uses the window's decor view as the search root, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public InputBillActivity_ViewBinding(InputBillActivity target, View source) {
    this.target = target;

    target.tvGotoJS = Utils.findRequiredViewAsType(source, R.id.tv_goto_js, "field 'tvGotoJS'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvBillAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_bill_all_money, "field 'tvBillAllMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    InputBillActivity target = this.target;
    // Unbinding twice throws. The target is cleared before its fields, so the binder stops
    // referencing the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGotoJS = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.tvBillAllMoney = null;
  }
}
