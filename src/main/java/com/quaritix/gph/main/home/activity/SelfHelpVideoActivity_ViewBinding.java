/*
 * Connects the help video activity to its views: it looks up the web view, back icon, title bar
 * and title text by id, stores them in the activity's fields, and unbind sets them back to null.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.NewWebView;

public class SelfHelpVideoActivity_ViewBinding implements Unbinder {
  private SelfHelpVideoActivity target;

  public SelfHelpVideoActivity_ViewBinding(SelfHelpVideoActivity target) {
    // Without an explicit source, the window's decor view is searched, so the content view must be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelfHelpVideoActivity_ViewBinding(SelfHelpVideoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_self_video, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_self_video, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_self_video, "field 'rlTitle'", RelativeLayout.class);
    target.tv_title_self_he = Utils.findRequiredViewAsType(source, R.id.tv_title_self_he, "field 'tv_title_self_he'", TextView.class);
  }

  @Override
  public void unbind() {
    SelfHelpVideoActivity target = this.target;
    // A second call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
    target.tv_title_self_he = null;
  }
}
