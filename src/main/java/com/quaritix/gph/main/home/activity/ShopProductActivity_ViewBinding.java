/*
 * Assigns ShopProductActivity's five bound view fields from a view tree and later clears them.
 * Each lookup requires the id to exist and the view to be of the named class. unbind nulls the
 * fields once; a second call throws IllegalStateException.
 */
package com.quaritix.gph.main.home.activity;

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

public class ShopProductActivity_ViewBinding implements Unbinder {
  private ShopProductActivity target;

  @UiThread
  public ShopProductActivity_ViewBinding(ShopProductActivity target) {
    // Without an explicit source, the activity window's decor view is searched, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopProductActivity_ViewBinding(ShopProductActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_search_sto, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_tool_bar_back = Utils.findRequiredViewAsType(source, R.id.iv_tool_bar_back, "field 'iv_tool_bar_back'", ImageView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.tv_tool_bar_title = Utils.findRequiredViewAsType(source, R.id.tv_tool_bar_title, "field 'tv_tool_bar_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopProductActivity target = this.target;
    // target being null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.iv_tool_bar_back = null;
    target.iv_bg = null;
    target.tv_tool_bar_title = null;
  }
}
