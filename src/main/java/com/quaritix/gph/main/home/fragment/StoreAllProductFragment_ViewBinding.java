/*
 * Connects StoreAllProductFragment's @BindView fields to its layout. The constructor finds each
 * view by id in the source view and casts it to the field's type; findRequiredViewAsType throws
 * when a view is missing or has another type. unbind sets the same fields back to null and throws
 * if it is called a second time.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreAllProductFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; its null state marks the bindings as cleared.
   */
  private StoreAllProductFragment target;

  @UiThread
  public StoreAllProductFragment_ViewBinding(StoreAllProductFragment target, View source) {
    this.target = target;

    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money_store, "field 'tv_money'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_store, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check_store, "field 'ivChoice'", ImageView.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average_store, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold_store, "field 'tv_sold'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search_store, "field 'mRecyclerView'", RecyclerView.class);
    target.ivFab1 = Utils.findRequiredViewAsType(source, R.id.fab1_allproduct, "field 'ivFab1'", ImageView.class);
    target.ivFab2 = Utils.findRequiredViewAsType(source, R.id.fab2_allproduct, "field 'ivFab2'", ImageView.class);
    target.fab1_home_pay = Utils.findRequiredViewAsType(source, R.id.fab1_home_pay, "field 'fab1_home_pay'", ImageView.class);
    target.fab2_phone = Utils.findRequiredViewAsType(source, R.id.fab2_phone, "field 'fab2_phone'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreAllProductFragment target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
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
    target.fab1_home_pay = null;
    target.fab2_phone = null;
  }
}
