/*
 * Finds eight views in the fragment's layout by id and stores them in the fragment's fields, then
 * sets the same fields back to null on unbind. Each lookup uses findRequiredViewAsType, which
 * throws an error naming the field if the id is missing or the view has another type. So the
 * constructor must run on the UI thread before the fragment reads these fields, and unbind may be
 * called only once per binding.
 */
package com.quaritix.gph.category.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class CategoryFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind knows which fragment to clear; unbind sets it to null.
   */
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // The third argument is only a description used in the error message if this lookup fails.
    target.lv_left = Utils.findRequiredViewAsType(source, R.id.top_lv, "field 'lv_left'", ListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_lv_detail, "field 'mRecyclerView'", RecyclerView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'tvSearch'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search_cate, "field 'rlSearch'", RelativeLayout.class);
    target.tvAddCate = Utils.findRequiredViewAsType(source, R.id.textView, "field 'tvAddCate'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.imageView6, "field 'ivMessage'", ImageView.class);
    target.tvMessageUnread = Utils.findRequiredViewAsType(source, R.id.tv_message_unread, "field 'tvMessageUnread'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting this to null before clearing the fields is what makes the check above catch a
    // repeated call.
    this.target = null;

    // Nulling each field drops the fragment's references to these views, so nothing reaches them
    // through the fragment after unbind.
    target.lv_left = null;
    target.mRecyclerView = null;
    target.tvSearch = null;
    target.rlSearch = null;
    target.tvAddCate = null;
    target.mRefreshLayout = null;
    target.ivMessage = null;
    target.tvMessageUnread = null;
  }
}
