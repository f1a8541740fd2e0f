/*
 * Looks up the back button and the followed-store list by id for the activity's fields and nulls
 * them again on unbind.
 */
package com.quaritix.gph.main.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class PayAttentionStoreActivity_ViewBinding implements Unbinder {
  private PayAttentionStoreActivity target;

  public PayAttentionStoreActivity_ViewBinding(PayAttentionStoreActivity target) {
    // Uses the decor view as the search root, so the content view must be set first, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public PayAttentionStoreActivity_ViewBinding(PayAttentionStoreActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_payatten_back, "field 'ivBack'", RelativeLayout.class);
    target.payattenRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleview_payatten, "field 'payattenRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayAttentionStoreActivity target = this.target;
    // target is cleared on the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.payattenRecycleView = null;
  }
}
