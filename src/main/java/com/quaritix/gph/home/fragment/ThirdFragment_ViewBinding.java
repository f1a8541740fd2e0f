/*
 * Puts the refresh layout and recycler view from the inflated view into a ThirdFragment and nulls
 * them on unbind. Binding must run on the UI thread after inflation; unbind clears its own target
 * first, so it works once and throws if repeated.
 */
package com.quaritix.gph.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class ThirdFragment_ViewBinding implements Unbinder {
  private ThirdFragment target;

  @UiThread
  public ThirdFragment_ViewBinding(ThirdFragment target, View source) {
    this.target = target;

    // Both ids are required; a missing view or a wrong type fails at bind time, before
    // onActivityCreated uses the views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_third, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_third, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
