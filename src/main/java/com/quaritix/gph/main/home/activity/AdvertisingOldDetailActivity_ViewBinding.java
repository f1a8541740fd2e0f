/*
 * Binds eighteen required views of AdvertisingOldDetailActivity to its fields: a ConvenientBanner
 * for the images and seventeen TextViews for the ad's text details. The one-argument constructor
 * looks them up under the activity window's decor view, and the two-argument one under any given
 * view. unbind nulls every bound field and drops the target, so a second unbind throws
 * IllegalStateException. The binding only works after the activity's layout is in place.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quaritix.gph.R;

public class AdvertisingOldDetailActivity_ViewBinding implements Unbinder {
  private AdvertisingOldDetailActivity target;

  public AdvertisingOldDetailActivity_ViewBinding(AdvertisingOldDetailActivity target) {
    // Delegates to the two-argument constructor, so the layout must already be set on the window
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisingOldDetailActivity_ViewBinding(AdvertisingOldDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not the named type; the quoted field
    // name goes into that error.
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.vp_item_adv_img, "field 'convenientBanner'", ConvenientBanner.class);
    target.tvBanner = Utils.findRequiredViewAsType(source, R.id.tv_banner_adv, "field 'tvBanner'", TextView.class);
    target.tvMediaType = Utils.findRequiredViewAsType(source, R.id.tv_media_type, "field 'tvMediaType'", TextView.class);
    target.tvMediaForm = Utils.findRequiredViewAsType(source, R.id.tv_media_form, "field 'tvMediaForm'", TextView.class);
    target.tvMediaTitle = Utils.findRequiredViewAsType(source, R.id.tv_media_title, "field 'tvMediaTitle'", TextView.class);
    target.goods_btn_like = Utils.findRequiredViewAsType(source, R.id.goods_btn_like, "field 'goods_btn_like'", TextView.class);
    target.tvOldLocation = Utils.findRequiredViewAsType(source, R.id.tv_old_location, "field 'tvOldLocation'", TextView.class);
    target.tvOldMediaLocation = Utils.findRequiredViewAsType(source, R.id.tv_old_media_location, "field 'tvOldMediaLocation'", TextView.class);
    target.tvOldMediaType = Utils.findRequiredViewAsType(source, R.id.tv_old_media_type, "field 'tvOldMediaType'", TextView.class);
    target.tvOldMediaForm = Utils.findRequiredViewAsType(source, R.id.tv_old_media_form, "field 'tvOldMediaForm'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.mediaSpec = Utils.findRequiredViewAsType(source, R.id.media_spec, "field 'mediaSpec'", TextView.class);
    // rll and cll are bound to views with the matching ids, both as TextView.
    target.rll = Utils.findRequiredViewAsType(source, R.id.rll, "field 'rll'", TextView.class);
    target.cll = Utils.findRequiredViewAsType(source, R.id.cll, "field 'cll'", TextView.class);
    // Here the field name and the view id differ: tvLighting binds R.id.lighting and
    // tvLightingTime binds R.id.lighting_time.
    target.tvLighting = Utils.findRequiredViewAsType(source, R.id.lighting, "field 'tvLighting'", TextView.class);
    target.tvLightingTime = Utils.findRequiredViewAsType(source, R.id.lighting_time, "field 'tvLightingTime'", TextView.class);
    target.tvPutTime = Utils.findRequiredViewAsType(source, R.id.tv_put_time, "field 'tvPutTime'", TextView.class);
    target.lastPrice = Utils.findRequiredViewAsType(source, R.id.tv_last_price, "field 'lastPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    AdvertisingOldDetailActivity target = this.target;
    // target is cleared on the first call, so this guard catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls mirror the constructor's assignments one for one; a field added there also needs
    // a line here.
    target.convenientBanner = null;
    target.tvBanner = null;
    target.tvMediaType = null;
    target.tvMediaForm = null;
    target.tvMediaTitle = null;
    target.goods_btn_like = null;
    target.tvOldLocation = null;
    target.tvOldMediaLocation = null;
    target.tvOldMediaType = null;
    target.tvOldMediaForm = null;
    target.distance = null;
    target.mediaSpec = null;
    target.rll = null;
    target.cll = null;
    target.tvLighting = null;
    target.tvLightingTime = null;
    target.tvPutTime = null;
    target.lastPrice = null;
  }
}
