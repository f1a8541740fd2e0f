/*
 * Uses the same lookup and clear steps for WuliuInfoActivity: it fills the back area (a
 * RelativeLayout, iv_back) and the call text (tv_12) by id, and sets them to null in unbind.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class WuliuInfoActivity_ViewBinding implements Unbinder {
  private WuliuInfoActivity target;

  public WuliuInfoActivity_ViewBinding(WuliuInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WuliuInfoActivity_ViewBinding(WuliuInfoActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    // This throws if tv_12 is missing or is not a TextView, naming tvCall in the message.
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_12, "field 'tvCall'", TextView.class);
  }

  @Override
  public void unbind() {
    WuliuInfoActivity target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvCall = null;
  }
}
