/*
 * Connects MyPublishInfoActivity's back-button layout and RecyclerView fields to views found by
 * id, and clears them again on unbind. Each lookup requires the view to exist with the stated
 * type, and the quoted field name is used in the error if it does not.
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

public class MyPublishInfoActivity_ViewBinding implements Unbinder {
  private MyPublishInfoActivity target;

  @UiThread
  public MyPublishInfoActivity_ViewBinding(MyPublishInfoActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPublishInfoActivity_ViewBinding(MyPublishInfoActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_ip_back, "field 'rlBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_mypub, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPublishInfoActivity target = this.target;
    // Unbinding works only once: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.mRecyclerView = null;
  }
}
