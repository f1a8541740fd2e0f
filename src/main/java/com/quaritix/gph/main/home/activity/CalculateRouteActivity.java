/*
 * Puts a marker on the destination passed in the extras, centres the camera on it, and forwards
 * each activity lifecycle call to the MapView so the map view follows the activity's lifecycle.
 */
package com.quaritix.gph.main.home.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;

/**
 * "Go here" from an ad's location: shows the destination (extras endLat / endLong) on the map
 * with a marker. Turn-by-turn routing belongs to AMap's navigation SDK, which the build does not
 * have.
 */
public class CalculateRouteActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_marker);
        // Missing extras default to 0, so without them the marker sits at latitude 0, longitude 0.
        double endLat = getIntent().getDoubleExtra("endLat", 0);
        double endLong = getIntent().getDoubleExtra("endLong", 0);
        ((TextView) findViewById(R.id.map_title)).setText("路线规划");
        ((RelativeLayout) findViewById(R.id.iv_map_back)).setOnClickListener(v -> finish());
        mMapView = findViewById(R.id.mapview);
        // The MapView gets the saved state here, before getMap(), so it can restore itself after
        // recreation.
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();
        LatLng end = new LatLng(endLat, endLong);
        aMap.addMarker(new MarkerOptions().position(end).title("终点"));
        // Zoom level 16 frames the marker at street scale; moveCamera jumps there without
        // animating.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
