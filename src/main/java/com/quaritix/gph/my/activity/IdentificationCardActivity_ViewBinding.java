/*
 * Connects IdentificationCardActivity's four annotated view fields to the views in its layout, and
 * clears them again on unbind. The one-argument constructor searches from the activity's window
 * decor view, while the two-argument form accepts any root view. Each id is looked up and cast,
 * and the lookup fails if a view is missing or has the wrong type.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * 身份证界面
 */
public class IdentificationCardActivity_ViewBinding implements Unbinder {
  private IdentificationCardActivity target;

  @UiThread
  public IdentificationCardActivity_ViewBinding(IdentificationCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentificationCardActivity_ViewBinding(IdentificationCardActivity target, View source) {
    this.target = target;

    target.ivFront = Utils.findRequiredViewAsType(source, R.id.iv_id_front, "field 'ivFront'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_id_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_person_back, "field 'rlBack'", RelativeLayout.class);
    target.ivBaoc = Utils.findRequiredViewAsType(source, R.id.iv_baoc, "field 'ivBaoc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentificationCardActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFront = null;
    target.ivBack = null;
    target.rlBack = null;
    target.ivBaoc = null;
  }
}
