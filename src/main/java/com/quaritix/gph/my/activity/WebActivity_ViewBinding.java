/*
 * Binds WebActivity's WebView and back view by id from a root view and clears both on unbind. The
 * one-argument constructor roots the lookups at the decor view. Both views are required; a missing
 * or wrongly typed view throws. unbind may run once.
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

/**
 * Holds the target until unbind sets it to null.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // The decor view root reaches every view inflated by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Throws, naming mWebView, if the layout lacks this id or holds another view type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_protocol, "field 'mWebView'", WebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_person_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Rejects a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references.
    target.mWebView = null;
    target.ivBack = null;
  }
}
