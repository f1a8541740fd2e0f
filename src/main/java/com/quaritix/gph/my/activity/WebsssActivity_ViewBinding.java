/*
 * Connects WebsssActivity's four view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. findRequiredViewAsType
 * raises an error if a view is missing or has another type, so every field is set once
 * construction returns.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class WebsssActivity_ViewBinding implements Unbinder {
  private WebsssActivity target;

  @UiThread
  public WebsssActivity_ViewBinding(WebsssActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebsssActivity_ViewBinding(WebsssActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_protocol, "field 'mWebView'", WebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_webs_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_webs_share, "field 'ivShare'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsssActivity target = this.target;
    // Because target is set to null below, a second unbind() call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.ivShare = null;
    target.tvTitle = null;
  }
}
