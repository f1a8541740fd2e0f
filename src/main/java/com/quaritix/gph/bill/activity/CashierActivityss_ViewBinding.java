/*
 * Binds the five views of CashierActivityss into its fields by resource id and clears them again
 * on unbind; the one-argument constructor searches the activity's window decor view, the other any
 * given root view.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CashierActivityss_ViewBinding implements Unbinder {
  private CashierActivityss target;

  public CashierActivityss_ViewBinding(CashierActivityss target) {
    this(target, target.getWindow().getDecorView());
  }

  public CashierActivityss_ViewBinding(CashierActivityss target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each id under source and casts it to the given type; the
    // description string names the field in its error.
    target.rdWx = Utils.findRequiredViewAsType(source, R.id.rd_wx, "field 'rdWx'", CheckBox.class);
    target.rdZfb = Utils.findRequiredViewAsType(source, R.id.rd_zfb, "field 'rdZfb'", CheckBox.class
        );
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_billjs_back, "field 'ivBack'", RelativeLayout.class
        );
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_bill_next, "field 'btnPay'", ImageView.class
        );
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.billjs_jine, "field 'tvMoney'", TextView.class
        );
  }

  @Override
  public void unbind() {
    CashierActivityss target = this.target;
    // A second unbind throws because target is cleared on the first call; nulling the fields drops
    // the activity's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rdWx = null;
    target.rdZfb = null;
    target.ivBack = null;
    target.btnPay = null;
    target.tvMoney = null;
  }
}
