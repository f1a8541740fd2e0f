/*
 * Binds the views of SearchListActivity's layout into the activity's fields and releases them
 * again. The one-argument constructor searches from the window's decor view, so the content view
 * must already be set. The two-argument form looks up each id under the given view. unbind() nulls
 * every field that was set, and it can run only once.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * 搜索产品列表
 */

public class SearchListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); null afterwards marks the bindings as cleared.
   */
  private SearchListActivity target;

  public SearchListActivity_ViewBinding(SearchListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchListActivity_ViewBinding(SearchListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or its view is not of the requested
    // class; the quoted name appears in that error message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mViewPager'", ViewPager.class);
    target.llTab1 = Utils.findRequiredViewAsType(source, R.id.id_tab1, "field 'llTab1'", LinearLayout.class);
    target.llTab2 = Utils.findRequiredViewAsType(source, R.id.id_tab2, "field 'llTab2'", LinearLayout.class);
    // The two line views are stored as plain View, so no type check is made for them.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_id_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_id_2, "field 'viewLine2'");

    target.id_tab1_info = Utils.findRequiredViewAsType(source, R.id.id_tab1_info, "field 'id_tab1_info'", TextView.class);
    target.id_tab2_info = Utils.findRequiredViewAsType(source, R.id.id_tab2_info, "field 'id_tab2_info'", TextView.class);

    target.etSearchReady = Utils.findRequiredViewAsType(source, R.id.edit_search_ready, "field 'etSearchReady'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListActivity target = this.target;
    // A second unbind() fails here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.mViewPager = null;

    target.llTab1 = null;
    target.llTab2 = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    target.id_tab1_info = null;
    target.id_tab2_info = null;

    target.etSearchReady = null;
    target.ivDelete = null;
  }
}
