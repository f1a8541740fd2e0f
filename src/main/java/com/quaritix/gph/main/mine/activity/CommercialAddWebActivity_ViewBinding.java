/*
 * Binds CommercialAddWebActivity's back-button layout and web view by id, throwing an exception
 * that names the field if either view is missing or of the wrong type, and clears both fields
 * again on unbind.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CommercialAddWebActivity_ViewBinding implements Unbinder {
  private CommercialAddWebActivity target;

  /**
   * Looks views up under the window's decor view, so the activity's content view must already be
   * set.
   */
  public CommercialAddWebActivity_ViewBinding(CommercialAddWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommercialAddWebActivity_ViewBinding(CommercialAddWebActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_shangjia_back, "field 'ivBack'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_com, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    CommercialAddWebActivity target = this.target;
    // unbind works once; a second call throws because the first nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mWebView = null;
  }
}
