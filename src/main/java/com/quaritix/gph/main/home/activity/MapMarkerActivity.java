/*
 * Shows one marker on an AMap map at a position passed in the launching intent. onCreate binds the
 * views, reads the extras into fields, sets the title, forwards onCreate to the MapView, then
 * places the marker and the camera. Later lifecycle overrides pass each callback on to the
 * MapView. Tapping the back area finishes the activity.
 */
package com.quaritix.gph.main.home.activity;

import android.os.Bundle;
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
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

public class MapMarkerActivity extends BaseActivity implements View.OnClickListener {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_marker);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Must run before inits, which builds the marker position from the latitude and longitude
        // read here.
        getBundles();
        mMapView.onCreate(savedInstanceState);
        inits();


    }

    /**
     * A key missing from the extras leaves its field at 0.0 or null. A position of 0.0, 0.0 puts
     * the marker at latitude 0, longitude 0.
     */
    private void getBundles() {
        Bundle bundle = this.getIntent().getExtras();
        longitude = bundle.getDouble("longitude");
        latitude = bundle.getDouble("latitude");
        address = bundle.getString("address");
        martName = bundle.getString("martName");
        tvMapTitle.setText(address);
        rlBack.setOnClickListener(this);
    }


    /**
     * 初始化AMap对象
     */
    private void inits() {
        LatLng commentPoint = new LatLng(latitude, longitude);
        // The map is fetched from the view only once and then reused.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.addMarker(new MarkerOptions().position(commentPoint).title(martName));
        // Zoom level 18 centres the camera tightly on the marker.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(commentPoint, 18));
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
    public void onClick(View view) {
        // Only the back area is registered with this listener, so any other id falls through
        // unhandled.
        switch (view.getId()){
            case R.id.iv_map_back:
                finish();
                break;
        }
    }
}
