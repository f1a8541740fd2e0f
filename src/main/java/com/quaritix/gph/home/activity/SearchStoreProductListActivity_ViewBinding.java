/*
 * Finds the nine views of the store product search screen under a root view and stores them in the
 * activity's fields, then nulls those fields again in unbind. The one-argument constructor uses
 * the window's decor view as the root and passes it to the two-argument constructor, which does
 * every lookup. The target reference doubles as the bound state, so unbind can run only once per
 * binding object.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class SearchStoreProductListActivity_ViewBinding implements Unbinder {
  private SearchStoreProductListActivity target;

  @UiThread
  public SearchStoreProductListActivity_ViewBinding(SearchStoreProductListActivity target) {
    // The decor view holds the hierarchy inflated by setContentView, so this constructor only
    // finds the views if the layout is already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchStoreProductListActivity_ViewBinding(SearchStoreProductListActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted field name appears in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search, "field 'mRecyclerView'", RecyclerView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check, "field 'ivChoice'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchStoreProductListActivity target = this.target;
    // A null target means this binding was already released, so a second unbind call fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they are no longer
    // reachable through the activity.
    target.mRecyclerView = null;
    target.ivChoice = null;
    target.ivBack = null;
    target.tv_average = null;
    target.tv_sold = null;
    target.tv_money = null;
    target.etSearchReady = null;
    target.mRefreshLayout = null;
    target.ivDelete = null;
  }
}
