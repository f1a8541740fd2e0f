/*
 * Finds the four views that AdvertisingPublicActivity annotates with BindView inside a root view
 * and assigns them to its fields; unbind clears those fields again.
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

public class AdvertisingPublicActivity_ViewBinding implements Unbinder {
  private AdvertisingPublicActivity target;

  @UiThread
  public AdvertisingPublicActivity_ViewBinding(AdvertisingPublicActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingPublicActivity_ViewBinding(AdvertisingPublicActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_adver_public, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adver_public, "field 'rlTitle'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_public, "field 'mRecyclerView'", RecyclerView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ad_pub_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingPublicActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlTitle = null;
    target.mRecyclerView = null;
    target.ivSearch = null;
  }
}
