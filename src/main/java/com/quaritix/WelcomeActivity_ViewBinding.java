/*
 * Binds WelcomeActivity's rl_welcome view and clears it again on unbind; the one-argument
 * constructor searches the window's decor view.
 */
package com.quaritix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Throws if rl_welcome is missing or not a RelativeLayout, so a layout mismatch fails at bind
    // time.
    target.rlStartUp = Utils.findRequiredViewAsType(source, R.id.rl_welcome, "field 'rlStartUp'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // target is cleared before the field, so a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlStartUp = null;
  }
}
