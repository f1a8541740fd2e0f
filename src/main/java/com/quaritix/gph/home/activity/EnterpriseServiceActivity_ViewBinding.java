/*
 * Finds the four views that EnterpriseServiceActivity declares with @BindView inside a root view
 * and stores them in its fields. unbind nulls those fields and the stored target. The one-argument
 * constructor uses the activity's decor view, so it works only after the layout has been set. A
 * missing id or a view of another type makes findRequiredViewAsType throw with the field's name.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.home.view.SmartRefreshLayout;

public class EnterpriseServiceActivity_ViewBinding implements Unbinder {
  private EnterpriseServiceActivity target;

  @UiThread
  public EnterpriseServiceActivity_ViewBinding(EnterpriseServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterpriseServiceActivity_ViewBinding(EnterpriseServiceActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_adver_gift, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_adver_gift, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_gift, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adver_gift, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterpriseServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into the exception above instead of a silent
    // repeat.
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
  }
}
