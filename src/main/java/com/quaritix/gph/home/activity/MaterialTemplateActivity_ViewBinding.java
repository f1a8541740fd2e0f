/*
 * Binds MaterialTemplateActivity's web view, back image and title container to the views found
 * under their ids, and nulls the same fields on unbind. The one-argument constructor looks them up
 * from the window's decor view, so setContentView must already have run. A second unbind throws
 * IllegalStateException.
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

public class MaterialTemplateActivity_ViewBinding implements Unbinder {
  private MaterialTemplateActivity target;

  @UiThread
  public MaterialTemplateActivity_ViewBinding(MaterialTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialTemplateActivity_ViewBinding(MaterialTemplateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class; the
    // quoted field name appears in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_material_template, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_material_template, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_material_template, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
  }
}
