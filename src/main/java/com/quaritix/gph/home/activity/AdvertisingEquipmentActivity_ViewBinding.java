/*
 * Binds the views of AdvertisingEquipmentActivity's layout into that activity's fields under
 * ButterKnife's Unbinder contract. The constructor looks up four required views by id and assigns
 * them, and unbind later nulls the same four fields; a binding can be unbound only once.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class AdvertisingEquipmentActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private AdvertisingEquipmentActivity target;

  @UiThread
  public AdvertisingEquipmentActivity_ViewBinding(AdvertisingEquipmentActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingEquipmentActivity_ViewBinding(AdvertisingEquipmentActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_adver_eqip, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_eqip, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingEquipmentActivity target = this.target;
    // A repeated unbind fails here instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
  }
}
