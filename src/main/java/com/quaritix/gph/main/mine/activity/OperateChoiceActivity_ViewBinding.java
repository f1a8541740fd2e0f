/*
 * Finds the activity's back button and list by view id, stores them in its fields, and clears them
 * again on unbind.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class OperateChoiceActivity_ViewBinding implements Unbinder {
  private OperateChoiceActivity target;

  public OperateChoiceActivity_ViewBinding(OperateChoiceActivity target) {
    // With no source view given, the window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OperateChoiceActivity_ViewBinding(OperateChoiceActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_jingying_back, "field 'ivBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView_shangjia_choice, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OperateChoiceActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mRecyclerView = null;
  }
}
