/*
 * Finds WuliuInfoThirdActivity's list and back-button views inside a source view, assigns them to
 * the activity's fields, and nulls them again on unbind. The one-argument constructor searches the
 * activity's whole window.
 */
package com.quaritix.gph.bill.activity;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

/**
 * ButterKnife's binding of WuliuInfoThirdActivity's @BindView fields (the build does not run its annotation processor).
 */
public class WuliuInfoThirdActivity_ViewBinding implements Unbinder {
  private WuliuInfoThirdActivity target;

  public WuliuInfoThirdActivity_ViewBinding(WuliuInfoThirdActivity target) {
    // The decor view is used as the root, so the content view must already be set when binding.
    this(target, target.getWindow().getDecorView());
  }

  public WuliuInfoThirdActivity_ViewBinding(WuliuInfoThirdActivity target, View source) {
    this.target = target;

    // If the id is missing or has another view type, the lookup fails with the quoted field name
    // in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WuliuInfoThirdActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivBack = null;
  }
}
