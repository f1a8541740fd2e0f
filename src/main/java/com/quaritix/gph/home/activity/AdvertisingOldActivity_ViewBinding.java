/*
 * ButterKnife view binding for AdvertisingOldActivity. The constructor finds the back button, tab
 * strip and RecyclerView by id and assigns them to the activity's fields, failing if any is
 * missing. unbind nulls those fields and throws if it is called a second time.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.CenterShowHorizontalScrollView;

public class AdvertisingOldActivity_ViewBinding implements Unbinder {
  private AdvertisingOldActivity target;

  @UiThread
  public AdvertisingOldActivity_ViewBinding(AdvertisingOldActivity target) {
    // With no source view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingOldActivity_ViewBinding(AdvertisingOldActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_adver_old_back, "field 'rlBack'", RelativeLayout.class);
    target.scrollViewQb2 = Utils.findRequiredViewAsType(source, R.id.scrollview_qb_2, "field 'scrollViewQb2'", CenterShowHorizontalScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview_old, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingOldActivity target = this.target;
    // target is cleared after the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.scrollViewQb2 = null;
    target.mRecyclerView = null;
  }
}
