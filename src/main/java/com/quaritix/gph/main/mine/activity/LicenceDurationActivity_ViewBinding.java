/*
 * Binds LicenceDurationActivity's four views, including the app's SwitchButton, and clears them on
 * unbind(). A lookup throws if its id is missing or if the view has a different class.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SwitchButton;

public class LicenceDurationActivity_ViewBinding implements Unbinder {
  private LicenceDurationActivity target;

  public LicenceDurationActivity_ViewBinding(LicenceDurationActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LicenceDurationActivity_ViewBinding(LicenceDurationActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'switchButton'", SwitchButton.class);
    target.tvInputIdtime = Utils.findRequiredViewAsType(source, R.id.tv_input_idtime, "field 'tvInputIdtime'", TextView.class);
    target.rlYouxiao = Utils.findRequiredViewAsType(source, R.id.rl_youxiaoqi, "field 'rlYouxiao'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LicenceDurationActivity target = this.target;
    // A second unbind() throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.rlBack = null;
    target.switchButton = null;
    target.tvInputIdtime = null;
    target.rlYouxiao = null;
  }
}
