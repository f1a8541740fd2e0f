/*
 * Shows one AMap marker at a location passed in through the launching Intent, with the address as
 * the screen title. onCreate binds the views, styles the status bar, reads the extras into fields,
 * forwards onCreate to the MapView and then calls inits to place the marker and camera. getBundles
 * must run before inits, because inits builds the position from the fields that getBundles fills.
 * Each lifecycle callback is passed on to the MapView, and tapping the back container finishes the
 * activity.
 */
package com.quaritix.gph.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

/**
 * 地图Mark显示
 */
public class MapMarkerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by ButterKnife.bind in onCreate and null until then.
     */
    @BindView(R.id.mapview)
    MapView mMapView;
    private AMap aMap;
    private double longitude;
    private double latitude;
    private String address;
    private String martName;
    @BindView(R.id.iv_map_back)
    RelativeLayout rlBack;
    @BindView(R.id.map_title)
    TextView tvMapTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_marker);
        ButterKnife.bind(this);
        //修改导航栏颜色
        StatusBarUtil.setImgTransparent(this);
        //修改导航栏字体为白色还是黑色兼容版
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // getBundles writes to tvMapTitle and rlBack, so it must come after ButterKnife.bind.
        getBundles();
        // The MapView must receive its own onCreate, with the saved state, before inits calls
        // getMap.
        mMapView.onCreate(savedInstanceState);
        inits();
    }

    /**
     * 获得intent里面的值
     */
    private void getBundles() {
        Bundle bundle = getIntent().getExtras();
        // A missing key reads as 0.0 for the doubles and null for the strings, which are Bundle's
        // defaults.
        longitude = bundle.getDouble("longitude");
        latitude = bundle.getDouble("latitude");
        address = bundle.getString("address");
        martName = bundle.getString("martName");
        tvMapTitle.setText(address);
        rlBack.setOnClickListener(this);
    }

    private void inits() {
        // LatLng takes latitude first and longitude second.
        LatLng latLng = new LatLng(latitude, longitude);
        // The map object is fetched once and then reused.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.addMarker(new MarkerOptions().position(latLng).title(martName));
        // Centres on the marker at zoom level 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back container is registered with this listener, so its id is the only
            // case.
            case R.id.iv_map_back:
                finish();
                break;
        }
    }
}
