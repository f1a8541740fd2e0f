/*
 * Binds IdentificationCardActivity's six views from its layout and clears them on unbind(). Each
 * lookup throws if its id is missing or has the wrong view class, so iv_id_hold and tv3 must exist
 * in the layout even when the activity keeps them hidden.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class IdentificationCardActivity_ViewBinding implements Unbinder {
  private IdentificationCardActivity target;

  public IdentificationCardActivity_ViewBinding(IdentificationCardActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public IdentificationCardActivity_ViewBinding(IdentificationCardActivity target, View source) {
    this.target = target;

    target.ivFront = Utils.findRequiredViewAsType(source, R.id.iv_id_front, "field 'ivFront'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_id_back, "field 'ivBack'", ImageView.class);
    target.ivHold = Utils.findRequiredViewAsType(source, R.id.iv_id_hold, "field 'ivHold'", ImageView.class);
    target.tvHold = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tvHold'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.ivBaoc = Utils.findRequiredViewAsType(source, R.id.iv_baoc, "field 'ivBaoc'", ImageView.class);
  }

  @Override
  public void unbind() {
    IdentificationCardActivity target = this.target;
    // A second unbind() throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFront = null;
    target.ivBack = null;
    target.ivHold = null;
    target.tvHold = null;
    target.rlBack = null;
    target.ivBaoc = null;
  }
}
