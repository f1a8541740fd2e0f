/*
 * Finds each view PayCheckActivity needs by its id and stores it in the activity's fields, then
 * sets those fields back to null in unbind. The one-argument constructor searches the window's
 * decor view; the other searches the view it is given.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class PayCheckActivity_ViewBinding implements Unbinder {
  private PayCheckActivity target;

  public PayCheckActivity_ViewBinding(PayCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayCheckActivity_ViewBinding(PayCheckActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name goes into that error message.
    target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_paycheck_status, "field 'tvPayStatus'", TextView.class);
    target.tvPayOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_paycheck_orderno, "field 'tvPayOrderNo'", TextView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_paycheck_way, "field 'tvPayWay'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_paycheck_money, "field 'tvPayMoney'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn_11, "field 'btn1'", Button.class);
    // The id btn_12 is looked up as a TextView to match the field's declared type, so a Button in
    // the layout also fits.
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_12, "field 'btn2'", TextView.class);
    target.mPayCheck = Utils.findRequiredViewAsType(source, R.id.iv_paycheck, "field 'mPayCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    PayCheckActivity target = this.target;
    // A second unbind fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call is caught by the check above.
    this.target = null;

    target.tvPayStatus = null;
    target.tvPayOrderNo = null;
    target.tvPayWay = null;
    target.tvPayMoney = null;
    target.btn1 = null;
    target.btn2 = null;
    target.mPayCheck = null;
  }
}
