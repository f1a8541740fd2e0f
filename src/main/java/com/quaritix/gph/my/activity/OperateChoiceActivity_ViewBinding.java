/*
 * Fills the merchant-type activity's back button and list fields by id under a root view, and
 * nulls both fields on unbind.
 */
package com.quaritix.gph.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class OperateChoiceActivity_ViewBinding implements Unbinder {
  private OperateChoiceActivity target;

  @UiThread
  public OperateChoiceActivity_ViewBinding(OperateChoiceActivity target) {
    // Searches the whole window, so the views must already be inflated by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperateChoiceActivity_ViewBinding(OperateChoiceActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type raises an error that names the quoted field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_jingying_back, "field 'ivBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView_shangjia_choice, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateChoiceActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mRecyclerView = null;
  }
}
