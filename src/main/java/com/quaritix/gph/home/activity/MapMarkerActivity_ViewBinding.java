/*
 * Binds MapMarkerActivity's map view, back container and title text by looking up their ids under
 * a source view, and nulls them again on unbind. The one-argument constructor uses the window's
 * decor view as the source, so the content view must already be set. unbind can succeed only once.
 */
package com.quaritix.gph.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.quaritix.gph.R;

public class MapMarkerActivity_ViewBinding implements Unbinder {
  private MapMarkerActivity target;

  @UiThread
  public MapMarkerActivity_ViewBinding(MapMarkerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapMarkerActivity_ViewBinding(MapMarkerActivity target, View source) {
    this.target = target;

    // Throws if the id is absent under source or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mMapView'", MapView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_map_back, "field 'rlBack'", RelativeLayout.class);
    target.tvMapTitle = Utils.findRequiredViewAsType(source, R.id.map_title, "field 'tvMapTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapMarkerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above and throws.
    this.target = null;

    target.mMapView = null;
    target.rlBack = null;
    target.tvMapTitle = null;
  }
}
