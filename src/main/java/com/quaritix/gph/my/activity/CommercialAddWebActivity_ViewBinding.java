/*
 * Binds CommercialAddWebActivity's back layout and WebView for ButterKnife by id, and clears them
 * in unbind.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CommercialAddWebActivity_ViewBinding implements Unbinder {
  private CommercialAddWebActivity target;

  @UiThread
  public CommercialAddWebActivity_ViewBinding(CommercialAddWebActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommercialAddWebActivity_ViewBinding(CommercialAddWebActivity target, View source) {
    this.target = target;

    // Lookup fails if the id is missing or has another type. The quoted text names the field in
    // the error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_shangjia_back, "field 'ivBack'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_com, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommercialAddWebActivity target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mWebView = null;
  }
}
