/*
 * Connects MapMarkerActivity's three view fields to views found by id under a root view. Each view
 * must be present and is cast to its field's type. unbind clears those fields and drops the
 * activity reference.
 */
package com.quaritix.gph.main.home.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.quaritix.gph.R;

public class MapMarkerActivity_ViewBinding implements Unbinder {
  private MapMarkerActivity target;

  public MapMarkerActivity_ViewBinding(MapMarkerActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MapMarkerActivity_ViewBinding(MapMarkerActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mMapView'", MapView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.iv_map_back, "field 'rlBack'", RelativeLayout.class);
    target.tvMapTitle = Utils.findRequiredViewAsType(source, R.id.map_title, "field 'tvMapTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MapMarkerActivity target = this.target;
    // A second unbind call throws instead of silently succeeding, because the first call sets
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.rlBack = null;
    target.tvMapTitle = null;
  }
}
