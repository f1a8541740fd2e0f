/*
 * Connects WebsssActivity's web view, back and share icons and title text to views found by id
 * under a root view, which defaults to the window's decor view. A lookup fails if its view is
 * missing or of the wrong type. unbind nulls all four fields and the stored target, so a second
 * call throws IllegalStateException.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.reslib.R;

public class WebsssActivity_ViewBinding implements Unbinder {
  private WebsssActivity target;

  public WebsssActivity_ViewBinding(WebsssActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebsssActivity_ViewBinding(WebsssActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, com.quaritix.gph.R.id.web, "field 'mWebView'", WebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.quaritix.gph.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, com.quaritix.gph.R.id.iv_share, "field 'ivShare'", ImageView.class);
    // The title id comes from the imported reslib R, while the three ids above are qualified with
    // the app's own R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WebsssActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.ivShare = null;
    target.tvTitle = null;
  }
}
