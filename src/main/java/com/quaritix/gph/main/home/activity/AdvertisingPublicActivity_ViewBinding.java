/*
 * Fills the activity's bound fields by looking up six views by id under a root view, and clears
 * them again on unbind. Each lookup is required, so a missing id or wrong type fails at once
 * rather than leaving a field null.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaritix.gph.R;

public class AdvertisingPublicActivity_ViewBinding implements Unbinder {
  private AdvertisingPublicActivity target;

  /**
   * Uses the window's decor view as the root, so ids anywhere in the activity's layout are found.
   */
  public AdvertisingPublicActivity_ViewBinding(AdvertisingPublicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisingPublicActivity_ViewBinding(AdvertisingPublicActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_adver_public, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title_adver_public, "field 'rlTitle'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_adver_public, "field 'mRecyclerView'", RecyclerView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ad_pub_search, "field 'ivSearch'", ImageView.class);
    target.tv_title_ad_pub = Utils.findRequiredViewAsType(source, R.id.tv_title_ad_pub, "field 'tv_title_ad_pub'", TextView.class);
    // Looked up as a plain View with no cast, matching the field's type.
    target.v_adv_public_title_bg = Utils.findRequiredView(source, R.id.v_adv_public_title_bg, "field 'v_adv_public_title_bg'");
  }

  @Override
  public void unbind() {
    AdvertisingPublicActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlTitle = null;
    target.mRecyclerView = null;
    target.ivSearch = null;
    target.tv_title_ad_pub = null;
    target.v_adv_public_title_bg = null;
  }
}
