/*
 * Connects nine views in a SearchProductListActivity layout to the activity's fields by id, and
 * disconnects them later. The one-argument constructor searches the window's decor view. The
 * two-argument constructor searches under the view it is given. It casts each match to the field's
 * type and fails with the quoted field name if an id is missing. unbind hands back every reference
 * and may run only once per binding.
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

public class SearchProductListActivity_ViewBinding implements Unbinder {
  private SearchProductListActivity target;

  /**
   * Uses the whole window as the search root, so setContentView must already have run or the
   * required lookups fail.
   */
  public SearchProductListActivity_ViewBinding(SearchProductListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchProductListActivity_ViewBinding(SearchProductListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search, "field 'mRecyclerView'", RecyclerView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check, "field 'ivChoice'", ImageView.class);
    // The field is named like an image but holds the rl_back RelativeLayout, so it must stay typed
    // as RelativeLayout to match the layout.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'ivBack'", RelativeLayout.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchProductListActivity target = this.target;
    // A second unbind on the same binding throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call is caught by the check above.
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
