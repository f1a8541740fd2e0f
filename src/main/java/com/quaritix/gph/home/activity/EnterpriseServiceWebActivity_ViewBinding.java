/*
 * Binds the web view, back button and title bar of EnterpriseServiceWebActivity by id from a root
 * view. By default that root is the activity's decor view, so the layout must already be inflated.
 * unbind releases the references by nulling all three fields, and a second call throws
 * IllegalStateException because the stored target is already cleared.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.NewWebView;

public class EnterpriseServiceWebActivity_ViewBinding implements Unbinder {
  private EnterpriseServiceWebActivity target;

  @UiThread
  public EnterpriseServiceWebActivity_ViewBinding(EnterpriseServiceWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterpriseServiceWebActivity_ViewBinding(EnterpriseServiceWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the class, so the layout must hold a NewWebView at this
    // id and not a plain WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_enter_ser_web, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_enter_ser_web, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_enter_ser_web, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterpriseServiceWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
  }
}
