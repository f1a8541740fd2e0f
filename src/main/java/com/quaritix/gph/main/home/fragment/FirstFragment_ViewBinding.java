/*
 * Attaches FirstFragment's refresh layout and recycler to the views with the matching ids in the
 * given root, and detaches them again on unbind.
 */
package com.quaritix.gph.main.home.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FirstFragment_ViewBinding implements Unbinder {
  private FirstFragment target;

  @UiThread
  public FirstFragment_ViewBinding(FirstFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from the source view, or the view is of
    // another type, binding throws instead of leaving the field null.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_first, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_first, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FirstFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
