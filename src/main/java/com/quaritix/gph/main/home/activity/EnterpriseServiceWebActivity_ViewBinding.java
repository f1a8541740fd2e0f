/*
 * Connects EnterpriseServiceWebActivity's web view, back icon and title bar fields to their views,
 * and clears them again. The one-argument constructor searches the activity's decor view. The
 * two-argument constructor resolves each id in the given view and checks it against the field's
 * type.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.NewWebView;

public class EnterpriseServiceWebActivity_ViewBinding implements Unbinder {
  private EnterpriseServiceWebActivity target;

  public EnterpriseServiceWebActivity_ViewBinding(EnterpriseServiceWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnterpriseServiceWebActivity_ViewBinding(EnterpriseServiceWebActivity target, View source) {
    this.target = target;

    // NewWebView is checked as its own type, so a layout holding a plain WebView under this id
    // would throw here.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_enter_ser_web, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_enter_ser_web, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_enter_ser_web, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EnterpriseServiceWebActivity target = this.target;
    // Only the first unbind clears the fields; a repeat call throws because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
  }
}
