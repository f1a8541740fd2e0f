/*
 * Assigns five view fields of a MyBillDetailNoPayActivity from views found by id, and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument one searches the given root.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * ButterKnife's binding of MyBillDetailNoPayActivity's @BindView fields (the build does not run its annotation processor).
 */
public class MyBillDetailNoPayActivity_ViewBinding implements Unbinder {
  private MyBillDetailNoPayActivity target;

  public MyBillDetailNoPayActivity_ViewBinding(MyBillDetailNoPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyBillDetailNoPayActivity_ViewBinding(MyBillDetailNoPayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when an id is missing or its view has
    // another class. Layout changes must keep these ids and view types.
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn_1_billdetail, "field 'btn1'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_billdetail, "field 'mRecyclerView'", RecyclerView.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.call_product, "field 'tvCallPhone'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_2_billdetail, "field 'btn2'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_mybill_detail_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyBillDetailNoPayActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn1 = null;
    target.mRecyclerView = null;
    target.tvCallPhone = null;
    target.btn2 = null;
    target.ivBack = null;
  }
}
