/*
 * Connects WebsActivity's two view fields to views found by id under a root view, which defaults
 * to the window's decor view; a lookup fails if its view is missing or of the wrong type. unbind
 * nulls both fields and the stored target, so a second call throws IllegalStateException.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class WebsActivity_ViewBinding implements Unbinder {
  private WebsActivity target;

  public WebsActivity_ViewBinding(WebsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebsActivity_ViewBinding(WebsActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
  }
}
