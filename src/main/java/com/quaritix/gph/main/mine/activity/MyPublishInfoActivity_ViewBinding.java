/*
 * Connects MyPublishInfoActivity's three view fields to views in a root view and detaches them
 * again. The one-argument constructor uses the activity window's decor view as that root. The
 * two-argument constructor does the lookups with findRequiredViewAsType, which requires each id to
 * exist with the stated type. unbind nulls the fields and the stored target.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class MyPublishInfoActivity_ViewBinding implements Unbinder {
  private MyPublishInfoActivity target;

  @UiThread
  public MyPublishInfoActivity_ViewBinding(MyPublishInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPublishInfoActivity_ViewBinding(MyPublishInfoActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_ip_back, "field 'rlBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_mypub, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_my_publish_info_empty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPublishInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the null check above and
    // throws.
    this.target = null;

    target.rlBack = null;
    target.mRecyclerView = null;
    target.mTvEmpty = null;
  }
}
