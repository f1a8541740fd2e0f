/*
 * ButterKnife binding for HomeFragment. The constructor fills seven view fields from the inflated
 * root by id, and unbind sets the same seven fields to null. Each lookup is required, so a layout
 * lacking any of these ids fails when binding rather than later.
 */
package com.quaritix.gph.home.fragment;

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

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search_home, "field 'rlSearch'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // Field names do not follow the ids here: tvAddChoice binds R.id.textView and ivMessage binds
    // R.id.imageView6. Renaming either id in the layout requires changing this lookup too.
    target.tvAddChoice = Utils.findRequiredViewAsType(source, R.id.textView, "field 'tvAddChoice'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.imageView6, "field 'ivMessage'", ImageView.class);
    target.tvMessageUnread = Utils.findRequiredViewAsType(source, R.id.tv_message_unread, "field 'tvMessageUnread'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of nulling the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.rlTitle = null;
    target.rlSearch = null;
    target.mRefreshLayout = null;
    target.tvAddChoice = null;
    target.ivMessage = null;
    target.tvMessageUnread = null;
  }
}
