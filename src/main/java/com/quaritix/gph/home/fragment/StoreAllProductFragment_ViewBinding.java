/*
 * Looks up eight views of a StoreAllProductFragment layout by resource id and stores them in that
 * fragment's fields, then clears the same fields on unbind. The constructor fills every field at
 * once. unbind may run only once per binding, because it nulls the target reference and a second
 * call throws.
 */
package com.quaritix.gph.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class StoreAllProductFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the binding as already cleared.
   */
  private StoreAllProductFragment target;

  @UiThread
  public StoreAllProductFragment_ViewBinding(StoreAllProductFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from source or the view has
    // another type, so the layout must contain all eight ids.
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money_store, "field 'tv_money'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_store, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check_store, "field 'ivChoice'", ImageView.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average_store, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold_store, "field 'tv_sold'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search_store, "field 'mRecyclerView'", RecyclerView.class);
    target.ivFab1 = Utils.findRequiredViewAsType(source, R.id.fab1_allproduct, "field 'ivFab1'", ImageView.class);
    target.ivFab2 = Utils.findRequiredViewAsType(source, R.id.fab2_allproduct, "field 'ivFab2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is nulled, so the fragment's view fields
    // can still be cleared below.
    StoreAllProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money = null;
    target.mRefreshLayout = null;
    target.ivChoice = null;
    target.tv_average = null;
    target.tv_sold = null;
    target.mRecyclerView = null;
    target.ivFab1 = null;
    target.ivFab2 = null;
  }
}
