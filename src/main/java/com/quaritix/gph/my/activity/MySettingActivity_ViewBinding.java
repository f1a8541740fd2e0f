/*
 * Connects MySettingActivity's six fields (the edit-password, help and about-us rows, the
 * SwitchButton, the logout button and the back layout) to views found by id, and clears them on
 * unbind. Each lookup demands both the id and the exact type, and the quoted field name goes into
 * the failure message.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.SwitchButton;

public class MySettingActivity_ViewBinding implements Unbinder {
  private MySettingActivity target;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    // Searches from the window's decor view, so the activity must call setContentView before
    // binding, as MySettingActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target, View source) {
    this.target = target;

    target.rlEditPwd = Utils.findRequiredViewAsType(source, R.id.rl_edit_pwd, "field 'rlEditPwd'", RelativeLayout.class);
    // Requires the view with id iv_switch to be a SwitchButton; any other widget type makes this
    // lookup fail.
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'switchButton'", SwitchButton.class);
    target.rlHelp = Utils.findRequiredViewAsType(source, R.id.helprequ, "field 'rlHelp'", RelativeLayout.class);
    target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    target.btnQuite = Utils.findRequiredViewAsType(source, R.id.btn_mysetting_quite, "field 'btnQuite'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_mysetting_edit_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingActivity target = this.target;
    // A repeated unbind throws, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlEditPwd = null;
    target.switchButton = null;
    target.rlHelp = null;
    target.rlAboutUs = null;
    target.btnQuite = null;
    target.ivBack = null;
  }
}
