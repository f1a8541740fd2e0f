/*
 * Connects the search results activity to its views: it finds each view by id inside a source
 * view, stores it in the matching activity field, and unbind sets those fields back to null.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchStoreProductListActivity_ViewBinding implements Unbinder {
  private SearchStoreProductListActivity target;

  /**
   * Without an explicit source, the window's decor view is searched, so the content view must
   * already be set.
   */
  public SearchStoreProductListActivity_ViewBinding(SearchStoreProductListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchStoreProductListActivity_ViewBinding(SearchStoreProductListActivity target,
      View source) {
    // Each lookup fails with an exception if the id is missing or the view is not of the stated
    // type; the quoted field name goes into that exception's message.
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search, "field 'mRecyclerView'", RecyclerView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check, "field 'ivChoice'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.rl_back_search, "field 'ivBack'", RelativeLayout.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_search, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchStoreProductListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
