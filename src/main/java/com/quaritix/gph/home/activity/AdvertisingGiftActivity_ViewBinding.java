/*
 * Fills AdvertisingGiftActivity's refresh layout, back icon, list and title bar fields from the
 * layout, using ids suffixed for the gift screen, and clears them on unbind. Construction must
 * come first; unbind then works once and throws on any later call.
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

public class AdvertisingGiftActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private AdvertisingGiftActivity target;

  @UiThread
  public AdvertisingGiftActivity_ViewBinding(AdvertisingGiftActivity target) {
    // Uses the decor view as root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingGiftActivity_ViewBinding(AdvertisingGiftActivity target,
      View source) {
    this.target = target;

    // A missing id or wrong view class makes this throw, naming the field given in quotes.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout_adver_gift, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_adver_gift, "field 'ivBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_gift, "field 'mRecyclerView'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adver_gift, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingGiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind is rejected by the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.ivBack = null;
    target.mRecyclerView = null;
    target.rlTitle = null;
  }
}
