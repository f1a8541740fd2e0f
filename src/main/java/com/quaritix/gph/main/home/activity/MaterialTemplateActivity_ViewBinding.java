/*
 * Fills MaterialTemplateActivity's four view fields from views found by id under a root view. Each
 * view must exist and is cast to its field's type. unbind drops the activity reference and sets
 * all four fields back to null.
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

public class MaterialTemplateActivity_ViewBinding implements Unbinder {
  private MaterialTemplateActivity target;

  public MaterialTemplateActivity_ViewBinding(MaterialTemplateActivity target) {
    // The one-argument form searches the whole window, using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public MaterialTemplateActivity_ViewBinding(MaterialTemplateActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_material_template, "field 'mWebView'", NewWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_material_template, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_material_template, "field 'rlTitle'", RelativeLayout.class);
    target.tv_title_ma_tem = Utils.findRequiredViewAsType(source, R.id.tv_title_ma_tem, "field 'tv_title_ma_tem'", TextView.class);
  }

  @Override
  public void unbind() {
    MaterialTemplateActivity target = this.target;
    // The target is read into a local so that this.target can be cleared before the fields are
    // nulled. A repeated call then fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivBack = null;
    target.rlTitle = null;
    target.tv_title_ma_tem = null;
  }
}
