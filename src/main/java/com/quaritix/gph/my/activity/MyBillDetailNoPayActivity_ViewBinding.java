/*
 * Binds five views of MyBillDetailNoPayActivity by id into its fields (a RecyclerView, a
 * RelativeLayout, a TextView and two Buttons) and sets them back to null on unbind. Each
 * findRequiredViewAsType call throws when its id is missing or the view has another type.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MyBillDetailNoPayActivity_ViewBinding implements Unbinder {
  private MyBillDetailNoPayActivity target;

  @UiThread
  public MyBillDetailNoPayActivity_ViewBinding(MyBillDetailNoPayActivity target) {
    // Looks views up from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBillDetailNoPayActivity_ViewBinding(MyBillDetailNoPayActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_billdetail, "field 'mRecyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_mybill_detail_back, "field 'ivBack'", RelativeLayout.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.call_product, "field 'tvCallPhone'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn_1_billdetail, "field 'btn1'", Button.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_2_billdetail, "field 'btn2'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBillDetailNoPayActivity target = this.target;
    // Reached on a second unbind, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivBack = null;
    target.tvCallPhone = null;
    target.btn1 = null;
    target.btn2 = null;
  }
}
