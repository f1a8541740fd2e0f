/*
 * Binds three required views of AdvertisingOldActivity to its fields, looking them up under the
 * given source view (the window's decor view by default). unbind nulls those fields and drops the
 * target reference, so a second unbind throws IllegalStateException.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.CenterShowHorizontalScrollView;

public class AdvertisingOldActivity_ViewBinding implements Unbinder {
  private AdvertisingOldActivity target;

  public AdvertisingOldActivity_ViewBinding(AdvertisingOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisingOldActivity_ViewBinding(AdvertisingOldActivity target, View source) {
    this.target = target;

    // A view that is missing or has the wrong type fails here, naming the field in the error.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_ad_old_back, "field 'rlBack'", RelativeLayout.class);
    target.scrollViewQb2 = Utils.findRequiredViewAsType(source, R.id.scrollview_qb_2, "field 'scrollViewQb2'", CenterShowHorizontalScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview_old, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AdvertisingOldActivity target = this.target;
    // target is cleared on the first unbind, so this guard catches repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.scrollViewQb2 = null;
    target.mRecyclerView = null;
  }
}
