/*
 * Assigns AdvertisingNewActivity's back container and RecyclerView from the layout and nulls them
 * again on unbind. The constructor must run before unbind, which succeeds once and throws on
 * repeat.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class AdvertisingNewActivity_ViewBinding implements Unbinder {
  private AdvertisingNewActivity target;

  @UiThread
  public AdvertisingNewActivity_ViewBinding(AdvertisingNewActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingNewActivity_ViewBinding(AdvertisingNewActivity target, View source) {
    this.target = target;

    // Throws if either id is absent or not of the stated class, naming the field in the message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_adver_new_back, "field 'rlBack'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_new, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding cleared so a second unbind hits the check above.
    this.target = null;

    target.rlBack = null;
    target.mRecyclerView = null;
  }
}
