/*
 * Connects AdvertisingOldDetailActivity's annotated view fields to the views in its layout and
 * later releases them. ButterKnife.bind(activity) constructs this class, which looks up each view
 * id under the root view and assigns the cast view to the matching field. unbind nulls the same
 * fields and its own target reference, so it works only once per binding.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.CustomImageView;

/**
 * Holds the activity between binding and unbind; a null value marks the binding as cleared.
 */
public class AdvertisingOldDetailActivity_ViewBinding implements Unbinder {
  private AdvertisingOldDetailActivity target;

  /**
   * Searches from the window's decor view, so the content view must already be set, as onCreate
   * does before binding.
   */
  @UiThread
  public AdvertisingOldDetailActivity_ViewBinding(AdvertisingOldDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingOldDetailActivity_ViewBinding(AdvertisingOldDetailActivity target, View source) {
    this.target = target;

    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.vp_item_adv_img, "field 'convenientBanner'", ConvenientBanner.class);
    target.tv_banner = Utils.findRequiredViewAsType(source, R.id.tv_banner_adv, "field 'tv_banner'", TextView.class);
    target.tv_mediatype = Utils.findRequiredViewAsType(source, R.id.tv_mediatype, "field 'tv_mediatype'", TextView.class);
    target.tv_mediaform = Utils.findRequiredViewAsType(source, R.id.tv_mediaform, "field 'tv_mediaform'", TextView.class);
    target.tv_mediatitle = Utils.findRequiredViewAsType(source, R.id.tv_mediatitle, "field 'tv_mediatitle'", TextView.class);
    target.tv_old_location = Utils.findRequiredViewAsType(source, R.id.tv_old_location, "field 'tv_old_location'", TextView.class);
    target.iv_jiejing = Utils.findRequiredViewAsType(source, R.id.iv_jiejing, "field 'iv_jiejing'", ImageView.class);
    target.iv_ditu = Utils.findRequiredViewAsType(source, R.id.iv_ditu, "field 'iv_ditu'", ImageView.class);
    target.iv_gothere = Utils.findRequiredViewAsType(source, R.id.iv_gothere, "field 'iv_gothere'", ImageView.class);
    // The back control is looked up as a RelativeLayout, so the layout view with this id must be
    // one.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_adver_old_back, "field 'rlBack'", RelativeLayout.class);
    // The mart image must be the app's CustomImageView class, not a plain ImageView, or the typed
    // lookup fails.
    target.ivCsMart = Utils.findRequiredViewAsType(source, R.id.iv_mart, "field 'ivCsMart'", CustomImageView.class);
    target.tv_mart_name = Utils.findRequiredViewAsType(source, R.id.tv_mart_name, "field 'tv_mart_name'", TextView.class);
    target.tv_martdetail = Utils.findRequiredViewAsType(source, R.id.tv_martdetail, "field 'tv_martdetail'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.mediagg = Utils.findRequiredViewAsType(source, R.id.mediagg, "field 'mediagg'", TextView.class);
    target.rll = Utils.findRequiredViewAsType(source, R.id.rll, "field 'rll'", TextView.class);
    target.cll = Utils.findRequiredViewAsType(source, R.id.cll, "field 'cll'", TextView.class);
    target.zhaoming = Utils.findRequiredViewAsType(source, R.id.zhaoming, "field 'zhaoming'", TextView.class);
    target.zhaomingtime = Utils.findRequiredViewAsType(source, R.id.zhaomingtime, "field 'zhaomingtime'", TextView.class);
    target.meidatime = Utils.findRequiredViewAsType(source, R.id.meidatime, "field 'meidatime'", TextView.class);
    target.shorttime = Utils.findRequiredViewAsType(source, R.id.shorttime, "field 'shorttime'", TextView.class);
    target.mediajj = Utils.findRequiredViewAsType(source, R.id.mediajj, "field 'mediajj'", TextView.class);
    target.iv_contact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingOldDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.convenientBanner = null;
    target.tv_banner = null;
    target.tv_mediatype = null;
    target.tv_mediaform = null;
    target.tv_mediatitle = null;
    target.tv_old_location = null;
    target.iv_jiejing = null;
    target.iv_ditu = null;
    target.iv_gothere = null;
    target.rlBack = null;
    target.ivCsMart = null;
    target.tv_mart_name = null;
    target.tv_martdetail = null;
    target.distance = null;
    target.mediagg = null;
    target.rll = null;
    target.cll = null;
    target.zhaoming = null;
    target.zhaomingtime = null;
    target.meidatime = null;
    target.shorttime = null;
    target.mediajj = null;
    target.iv_contact = null;
  }
}
