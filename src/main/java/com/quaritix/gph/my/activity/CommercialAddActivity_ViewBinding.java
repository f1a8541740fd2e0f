/*
 * Binds CommercialAddActivity's RecyclerView, back layout and add button for ButterKnife by id,
 * and sets them to null in unbind.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class CommercialAddActivity_ViewBinding implements Unbinder {
  private CommercialAddActivity target;

  @UiThread
  public CommercialAddActivity_ViewBinding(CommercialAddActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommercialAddActivity_ViewBinding(CommercialAddActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this lookup fail. The quoted text names the
    // field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView_shangjia, "field 'mRecyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_shangjia_back, "field 'ivBack'", RelativeLayout.class);
    target.ivButton = Utils.findRequiredViewAsType(source, R.id.iv_immi_add, "field 'ivButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommercialAddActivity target = this.target;
    // Calling unbind again after bindings are cleared throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivBack = null;
    target.ivButton = null;
  }
}
