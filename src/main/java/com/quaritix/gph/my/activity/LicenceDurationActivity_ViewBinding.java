/*
 * Connects LicenceDurationActivity's four annotated fields, including the SwitchButton, to the
 * views in its layout, and clears them on unbind. The single-argument constructor starts the
 * lookup at the window decor view. Each lookup requires the id to exist with the matching type.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SwitchButton;

/**
 * 营业执照期限界面
 */
public class LicenceDurationActivity_ViewBinding implements Unbinder {
  private LicenceDurationActivity target;

  @UiThread
  public LicenceDurationActivity_ViewBinding(LicenceDurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LicenceDurationActivity_ViewBinding(LicenceDurationActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_person_back, "field 'rlBack'", RelativeLayout.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'switchButton'", SwitchButton.class);
    target.tvInputIdtime = Utils.findRequiredViewAsType(source, R.id.et_input_id_time, "field 'tvInputIdtime'", TextView.class);
    target.rlYouxiao = Utils.findRequiredViewAsType(source, R.id.rl_youxiaoqi, "field 'rlYouxiao'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicenceDurationActivity target = this.target;
    // Guards against a second unbind, because the first one sets target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views once unbinding is
    // done.
    target.rlBack = null;
    target.switchButton = null;
    target.tvInputIdtime = null;
    target.rlYouxiao = null;
  }
}
