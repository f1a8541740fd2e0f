/*
 * Binds four views of AdvertisingProductionActivity, found by id under the given root view: a
 * refresh layout, a back image, a list and a title bar. The one-argument constructor searches the
 * activity's decor view. Each lookup throws if the id is missing or the view has another type.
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

public class AdvertisingProductionActivity_ViewBinding implements Unbinder {
  private AdvertisingProductionActivity target;

  @UiThread
  public AdvertisingProductionActivity_ViewBinding(AdvertisingProductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingProductionActivity_ViewBinding(AdvertisingProductionActivity target,
      View source) {
    this.target = target;

    // The refresh layout must be the app's own SmartRefreshLayout class from its home.view
    // package, or the typed lookup fails.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_adver_product, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_adver_product, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_product, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adver_product, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingProductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
  }
}
