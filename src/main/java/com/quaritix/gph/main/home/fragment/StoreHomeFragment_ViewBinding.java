/*
 * Fills and clears the six view fields of StoreHomeFragment. The constructor looks up each id in
 * the given root view and assigns it to the target, and unbind sets them back to null.
 * ButterKnife.bind in the fragment's initUI creates this binding. unbind works once, and any later
 * call throws.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreHomeFragment_ViewBinding implements Unbinder {
  private StoreHomeFragment target;

  public StoreHomeFragment_ViewBinding(StoreHomeFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the view or the view has another type. The quoted field
    // name is used in that error message.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_storehome, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_storehome, "field 'mRecyclerView'", RecyclerView.class);
    target.ivFab1 = Utils.findRequiredViewAsType(source, R.id.fab1_home, "field 'ivFab1'", ImageView.class);
    target.ivFab2 = Utils.findRequiredViewAsType(source, R.id.fab2_home, "field 'ivFab2'", ImageView.class);
    target.fab1_home_pay = Utils.findRequiredViewAsType(source, R.id.fab1_home_pay, "field 'fab1_home_pay'", ImageView.class);
    target.fab2_phone = Utils.findRequiredViewAsType(source, R.id.fab2_phone, "field 'fab2_phone'", ImageView.class);
  }

  @Override
  public void unbind() {
    StoreHomeFragment target = this.target;
    // target is cleared first, so a second unbind fails at once instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.mRecyclerView = null;
    target.ivFab1 = null;
    target.ivFab2 = null;
    target.fab1_home_pay = null;
    target.fab2_phone = null;
  }
}
