/*
 * Puts the store home screen's refresh layout, recycler view and two image views from an inflated
 * view into a StoreHomeFragment, and clears them again through Butter Knife's Unbinder contract.
 * Binding must run on the UI thread after inflation. Unbind works once and leaves the four view
 * fields null.
 */
package com.quaritix.gph.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class StoreHomeFragment_ViewBinding implements Unbinder {
  private StoreHomeFragment target;

  @UiThread
  public StoreHomeFragment_ViewBinding(StoreHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or the view has another type, so the layout
    // must contain all four ids.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_storehome, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_storehome, "field 'mRecyclerView'", RecyclerView.class);
    target.ivFab1 = Utils.findRequiredViewAsType(source, R.id.fab1_home, "field 'ivFab1'", ImageView.class);
    target.ivFab2 = Utils.findRequiredViewAsType(source, R.id.fab2_home, "field 'ivFab2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreHomeFragment target = this.target;
    // The first unbind nulls target, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.ivFab1 = null;
    target.ivFab2 = null;
  }
}
