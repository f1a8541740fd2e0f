/*
 * Binds the five views of BillJSActivity's layout to its fields and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches a
 * given source view. Each id is looked up and cast to the declared widget type, so a missing or
 * mistyped view fails at bind time rather than later. unbind may run at most once: a second call
 * throws because target is already null.
 */
package com.quaritix.gph.bill.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class BillJSActivity_ViewBinding implements Unbinder {
  private BillJSActivity target;

  @UiThread
  public BillJSActivity_ViewBinding(BillJSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillJSActivity_ViewBinding(BillJSActivity target, View source) {
    this.target = target;

    target.rdWx = Utils.findRequiredViewAsType(source, R.id.rd_wx, "field 'rdWx'", CheckBox.class);
    target.rdZfb = Utils.findRequiredViewAsType(source, R.id.rd_zfb, "field 'rdZfb'", CheckBox.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_billjs_back, "field 'ivBack'", RelativeLayout.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_bill_next, "field 'btnPay'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.billjs_jine, "field 'tvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillJSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the guard above catch any repeated call.
    this.target = null;

    target.rdWx = null;
    target.rdZfb = null;
    target.ivBack = null;
    target.btnPay = null;
    target.tvMoney = null;
  }
}
