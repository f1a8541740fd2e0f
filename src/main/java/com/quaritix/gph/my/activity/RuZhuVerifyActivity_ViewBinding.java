/*
 * Assigns the five view fields of RuZhuVerifyActivity by looking up their ids under a root view,
 * and sets them back to null on unbind. The one-argument constructor uses the activity's window
 * decor view as the root. Each lookup is required, so the layout must hold every id with a
 * matching view type. unbind can run once; a second call throws.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * Holds the bound activity until unbind, when the null reference marks the bindings as cleared.
 */
public class RuZhuVerifyActivity_ViewBinding implements Unbinder {
  private RuZhuVerifyActivity target;

  @UiThread
  public RuZhuVerifyActivity_ViewBinding(RuZhuVerifyActivity target) {
    // The decor view is the top of the window's view tree, so every view from setContentView can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuZhuVerifyActivity_ViewBinding(RuZhuVerifyActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the exception thrown when the id is missing or the view has
    // another type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_shenhe_back, "field 'ivBack'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_shenhe_status, "field 'tvStatus'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_shenhe_info, "field 'tvInfo'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.ivReCommit = Utils.findRequiredViewAsType(source, R.id.iv_recommit, "field 'ivReCommit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuZhuVerifyActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views after teardown.
    target.ivBack = null;
    target.tvStatus = null;
    target.tvInfo = null;
    target.ivStatus = null;
    target.ivReCommit = null;
  }
}
