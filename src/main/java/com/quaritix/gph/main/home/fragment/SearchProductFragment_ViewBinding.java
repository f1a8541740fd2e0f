/*
 * Fills and releases the six view fields of SearchProductFragment annotated with @BindView. The
 * constructor looks up each id in the inflated root view and casts it to the field's type. unbind
 * nulls the fields again so the fragment no longer holds its views.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchProductFragment_ViewBinding implements Unbinder {
  private SearchProductFragment target;

  /**
   * findRequiredViewAsType throws when an id is missing from the layout or has the wrong view
   * type, and the quoted field name is used in that error message.
   */
  public SearchProductFragment_ViewBinding(SearchProductFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search, "field 'mRecyclerView'", RecyclerView.class);
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.iv_search_check, "field 'ivChoice'", ImageView.class);
    target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tv_average'", TextView.class);
    target.tv_sold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tv_sold'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchProductFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivChoice = null;
    target.tv_average = null;
    target.tv_sold = null;
    target.tv_money = null;
    target.mRefreshLayout = null;
  }
}
