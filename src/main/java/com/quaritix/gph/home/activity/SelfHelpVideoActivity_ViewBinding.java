/*
 * Binds the web view, back button and title bar of the self-help video screen into the activity's
 * fields and nulls them in unbind. The one-argument constructor roots the lookups at the window's
 * decor view. unbind may be called only once per binding.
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

public class SelfHelpVideoActivity_ViewBinding implements Unbinder {
  private SelfHelpVideoActivity target;

  @UiThread
  public SelfHelpVideoActivity_ViewBinding(SelfHelpVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfHelpVideoActivity_ViewBinding(SelfHelpVideoActivity target, View source) {
    this.target = target;

    // If an id is missing under source, or the view has another class, the lookup throws and names
    // the quoted field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_self_video, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_self_video, "field 'ivBack'",ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_self_video, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    SelfHelpVideoActivity target = this.target;
    // After the first unbind the target is null, so a repeated call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
  }
}
