/*
 * Attaches eight of HomeFragment's fields to views in the given root by id and casts them to their
 * declared types, and unbind sets those fields back to null. The constructor needs all of these
 * ids in the layout. Clearing the fields lets the view hierarchy be released while the fragment
 * itself lives on.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // mTvLoadFailed is bound with findRequiredView, which does no type cast, to the view with id
    // ll_load_failed.
    target.mTvLoadFailed = Utils.findRequiredView(source, R.id.ll_load_failed, "field 'mTvLoadFailed'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    // rlSearch takes the id rl_search_home, and ivMessage below takes iv_message_home, so the
    // field names do not match the ids one to one.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search_home, "field 'rlSearch'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvAddChoice = Utils.findRequiredViewAsType(source, R.id.tv_add_choice, "field 'tvAddChoice'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message_home, "field 'ivMessage'", ImageView.class);
    target.tvMessageUnread = Utils.findRequiredViewAsType(source, R.id.tv_message_unread, "field 'tvMessageUnread'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added there also needs a
    // matching line here.
    target.mTvLoadFailed = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
    target.rlSearch = null;
    target.mRefreshLayout = null;
    target.tvAddChoice = null;
    target.ivMessage = null;
    target.tvMessageUnread = null;
  }
}
