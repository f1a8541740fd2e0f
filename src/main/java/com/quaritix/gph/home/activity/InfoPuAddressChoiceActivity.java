/*
 * Lets the user pick a city and saves the choice to shared preferences under "IPlocation" and
 * "IPadCode", then finishes. On create it fetches the top-level area list into the left ListView
 * and loads the children of the first entry into the right RecyclerView, which uses one vlayout
 * sub-adapter per row. At the same time it starts a one-shot AMap location request once location
 * permission allows it. Typing in the search box swaps the two panes for search results, and
 * clearing the box reloads the whole view. A choice is saved from a right-pane row, a search row,
 * or the located-city row after a successful fix.
 */
package com.quaritix.gph.home.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.category.adapter.AddressLeftAdapter;
import com.quaritix.gph.category.bean.AddressRightBean;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.bean.AddressChoiceBean;
import com.quaritix.reslib.data.model.AddressLeftBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own click listener for the back and location rows, and as the AMap listener that
 * mlocationClient reports to.
 */
public class InfoPuAddressChoiceActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {

    @BindView(R.id.iv_back_city) RelativeLayout ivBack;
    @BindView(R.id.top_lv_add) ListView lv_left;
    @BindView(R.id.top_rv_addrig) RecyclerView mRecyclerView;
    @BindView(R.id.tv_location) TextView tvLocation;
    @BindView(R.id.rl_location) RelativeLayout rlLocation;
    @BindView(R.id.tv_location_name) TextView tvLocationName;
    @BindView(R.id.iv_location) ImageView ivLocation;
    @BindView(R.id.rl_location_gd) RelativeLayout rlLocation1;
    @BindView(R.id.ll_city) LinearLayout llLocation2;
    @BindView(R.id.edit_search_city) EditText etSearchCity;
    private AddressLeftAdapter leftAdapter;
    private Gson gson = new Gson();
    private AddressLeftBean addressLeftBean;
    private AddressRightBean addressRightBean;
    private AddressChoiceBean addressChoiceBean;
    private RequestParams requestParams;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Only has to match the check in onRequestPermissionsResult, which routes the permission
     * answer back to initLocation.
     */
    private int REQUEST_PERMISSION_LOCATION = 4097;                         //定位权限请求码
    /**
     * Set true only by a successful fix in onLocationChanged. onClick reads it to choose between
     * retrying location and saving the located city.
     */
    private boolean LOCATIONSTATE = false; //记录是否定位成功
    /**
     * The adcode from the last successful fix. onClick saves it only while LOCATIONSTATE is true,
     * so this initial empty value is never saved by that path.
     */
    private String adcode = "";
    private String cityCode;
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    /**
     * View-type ids passed to BaseDelegateAdapter, one per row kind: search result, empty search,
     * and child city.
     */
    private int SEARCH_CITY_TYPE = 1;
    private int SEARCH_EMPTY_CITY_TYPE = 2;
    private int ADD_RIGHT_TYPE = 3;
    /**
     * Kept so initViews can detach the previous watcher before attaching a new one. initViews runs
     * on every successful list load, including the reload after the search box is cleared. Without
     * the removal, watchers would pile up and one edit would send several search requests.
     */
    private TextWatcher searchWatcher;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_choice);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        //设置状态栏字体颜色
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Both the list request and the location flow answer asynchronously, so the list and the
        // located city can appear in either order.
        initData();
        requestPermis(); //获取权限
        // Only these two rows go through onClick. List and result rows get their own listeners
        // when they are built.
        ivBack.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client so it stops reporting to this activity after it
        // is destroyed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Can run more than once, from onCreate, from the permission answer, or from a location-row
     * tap. Any earlier client is therefore stopped and destroyed before a new one is made. The
     * client asks for a single high-accuracy fix with address details and delivers it to
     * onLocationChanged.
     */
    private void initLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位是否需要详细地址
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式；例如：AMapLocationMode.Hight_Accuracy高精度模式，AMapLocationMode.Battery_Saving低功耗模式，AMapLocationMode.Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        mlocationClient.startLocation();
    }

    /**
     * On API 23 and above, checks fine location. If it is missing, shows a hint toast when the
     * system advises a rationale, then asks for coarse and fine location;
     * onRequestPermissionsResult then starts location. Below API 23 it starts location directly.
     */
    private void requestPermis() {
        //1. 先检查当前Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_LOCATION);
            } else {
                //有定位权限
                initLocation();
            }
        } else {
            //Android版本小于23（android 6.0）
            initLocation();
        }
    }

    /**
     * Loads the top-level areas ("arealevel" = "1"). On response code 0 it builds the two-pane
     * view through initViews; any other code shows the server message, and a network failure shows
     * a toast. The search watcher also calls this when the box becomes empty, which rebuilds
     * everything.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("arealevel","1");
        HttpUtil.get("https://admin.shop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETCITYLIST",content);
                // An empty body leaves the views as they were.
                if (!content.isEmpty()) {
                    addressLeftBean = gson.fromJson(content, AddressLeftBean.class);
                    if (addressLeftBean != null && addressLeftBean.getCode() == 0) {
                      initViews(addressLeftBean);
                    } else {
                        Toast.makeText(InfoPuAddressChoiceActivity.this,addressLeftBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(InfoPuAddressChoiceActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Makes the left list and location row visible again, which undoes the hiding done by a
     * search. Fills the left list and loads the first entry's children into the right pane, so
     * getData() must hold at least one entry. It then resets the location label and the search
     * watcher.
     */
    private void initViews(AddressLeftBean addressLeftBean) {
        rlLocation1.setVisibility(View.VISIBLE);
        lv_left.setVisibility(View.VISIBLE);
        leftAdapter = new AddressLeftAdapter(this, addressLeftBean.getData());
        lv_left.setAdapter(leftAdapter);
        lv_left.smoothScrollToPosition(5);
        initRightData(addressLeftBean.getData().get(0).getAdcode());
        initListener(leftAdapter,addressLeftBean.getData());
        // Shows the saved "location" preference, or the default label when nothing is stored under
        // that key.
        if (!SharedPreferencesUtils.getParam(this, "location", "").toString().equals("")) {
            tvLocation.setText(SharedPreferencesUtils.getParam(this, "location", "").toString());
        } else {
            tvLocation.setText("全国");
        }
        // Closes the soft keyboard if it is open, for example after the reload that follows
        // clearing the search box.
        if (KeyboardUtil.isSoftInputShow(this)) {
            KeyboardUtil.closeKeybord(etSearchCity, this);
        }
        etSearchCity.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("editable",""+editable.toString().length());
                if (editable.toString().length()!=0){
                    goToSearchCity(editable.toString());
                } else {
                    initData();
                }
            }
        };
        etSearchCity.addTextChangedListener(searchWatcher);
    }

    /**
     * Sends one search request per edit. Each response is checked against the current box text
     * before anything is drawn.
     */
    private void goToSearchCity(final String editToString) {
        requestParams = new RequestParams();
        requestParams.put("cityName",editToString);
        HttpUtil.get("https://admin.shop.example/shop-api/gaodeaddresscode/getCitySearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Drops responses for text the user has since changed. For example, typing "A"
                // then "AB" sends two requests. The "A" response compares "A" with "AB" and
                // returns, so only the "AB" results render, whatever order the responses arrive
                // in.
                if (!editToString.equals(etSearchCity.getText().toString())) {
                    return;
                }
                Log.e("GETCITYSEARCH",content);
                // A non-empty body hides the left list and location row so the results fill the
                // screen. An empty body shows both again.
                if (!content.isEmpty()) {
                    rlLocation1.setVisibility(View.GONE);
                    lv_left.setVisibility(View.GONE);
                    addressChoiceBean = gson.fromJson(content, AddressChoiceBean.class);
                    initSearchViews(addressChoiceBean);

                } else {
                    rlLocation1.setVisibility(View.VISIBLE);
                    lv_left.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Rebuilds the right RecyclerView from scratch with a new layout manager, view pool and local
     * DelegateAdapter. It adds one single-item sub-adapter per result, or one "no results" row
     * when the data is null or empty. The delegateAdapter field is not touched here, so a later
     * initRightAdapter still sets up its own.
     */
    private void initSearchViews(AddressChoiceBean addressChoiceBean) {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(InfoPuAddressChoiceActivity.this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager,true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (addressChoiceBean.getData() != null && addressChoiceBean.getData().size()!=0){
            for(int i=0;i<addressChoiceBean.getData().size();i++){
                // Each sub-adapter holds one item, so its position is always 0 and the captured
                // index picks the row. For example, three results give three adapters bound to
                // indexes 0, 1 and 2.
                final int finalI = i;
                BaseDelegateAdapter searchRightAdapter = new BaseDelegateAdapter(InfoPuAddressChoiceActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_add_right, 1, SEARCH_CITY_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_cityname,addressChoiceBean.getData().get(finalI).getName());
                        holder.getView(R.id.tv_cityname).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(InfoPuAddressChoiceActivity.this,"已选择"+addressChoiceBean.getData().get(finalI).getName(),Toast.LENGTH_SHORT).show();
                                // Saves the search result's name and adcode unchanged, then closes
                                // the screen.
                                SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", addressChoiceBean.getData().get(finalI).getName());
                                SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", addressChoiceBean.getData().get(finalI).getAdcode());
                                finish();
                            }
                        });

                    }
                };
                adapters.add(searchRightAdapter);
            }
        } else {
            BaseDelegateAdapter searchRightAdapter = new BaseDelegateAdapter(InfoPuAddressChoiceActivity.this, new LinearLayoutHelper(),
                    R.layout.vlayout_search_cityempty, 1, SEARCH_EMPTY_CITY_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.tv_cityempty,"暂无搜索结果");
                }
            };
            adapters.add(searchRightAdapter);
        }
        delegateAdapter.setAdapters(adapters);
    }
    /**
     * A tap marks the row as selected, redraws the list and loads that entry's children into the
     * right pane. A selection change, such as from keyboard focus, only moves the highlight and
     * does not load anything.
     */
    private void initListener(final AddressLeftAdapter adapter,final List<AddressLeftBean.AddressLeftData> responseBeans) {
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter is the same instance as leftAdapter, because initViews passes that field
                // in.
                adapter.changeSelected(position);
                leftAdapter.notifyDataSetChanged();
                initRightData(responseBeans.get(position).getAdcode());
            }
        });
        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Uses the same endpoint as initData, but queries by a parent adcode to get its children. A
     * response with code 0 replaces the right pane through initRightAdapter.
     */
    private void initRightData(String adcode) {
        requestParams = new RequestParams();
        requestParams.put("adcode",adcode);
        HttpUtil.get("https://admin.shop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETCITYLISTRight",content);
                if (!content.isEmpty()) {
                    addressRightBean = gson.fromJson(content, AddressRightBean.class);
                    if (addressRightBean != null && addressRightBean.getCode() == 0) {
                        initRightAdapter(addressRightBean);
                    } else {
                        Toast.makeText(InfoPuAddressChoiceActivity.this,addressRightBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Replaces the right pane entirely on each call, storing the new DelegateAdapter and
     * sub-adapter list in fields. Each child gets a single-item adapter built the same way as in
     * initSearchViews.
     */
    private void initRightAdapter(AddressRightBean addressRightBean) {
        mAdapters = new LinkedList<>();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(InfoPuAddressChoiceActivity.this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager,true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        // getData() must not be null. An empty list skips the loop, so setAdapters gets an empty
        // list and the pane clears.
        if (addressRightBean.getData().size()!=0){
            for(int i=0;i<addressRightBean.getData().size();i++){
                final int finalI = i;
                BaseDelegateAdapter leftAdapter = new BaseDelegateAdapter(InfoPuAddressChoiceActivity.this, new LinearLayoutHelper(),
                        R.layout.vlayout_add_right, 1, ADD_RIGHT_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_cityname,addressRightBean.getData().get(finalI).getName());
                        holder.getView(R.id.tv_cityname).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(InfoPuAddressChoiceActivity.this, "已选择"+addressRightBean.getData().get(finalI).getName(), Toast.LENGTH_SHORT).show();
                                // The toast shows the full name, but the saved name drops its last
                                // character. For example, a four-character name is stored as its
                                // first three characters. The adcode is stored unchanged.
                                SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", addressRightBean.getData().get(finalI).getName().substring(0,addressRightBean.getData().get(finalI).getName().length()-1));
                                SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", addressRightBean.getData().get(finalI).getAdcode());
                                finish();
                            }
                        });

                    }
                };
                mAdapters.add(leftAdapter);
            }
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    //异步获取定位结果
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("onLocationChanged111","onLocationChanged111");
        // Null results are ignored, so the label keeps whatever it showed before.
        if (amapLocation != null) {
            // Error code 0 marks success. The label shows the city without its last character, and
            // an empty city stays empty. The fix's adcode is kept for onClick to save.
            if (amapLocation.getErrorCode() == 0) {
                LOCATIONSTATE = true;
                ivLocation.setVisibility(View.VISIBLE);
                tvLocationName.setText(amapLocation.getCity().isEmpty() ? "" : amapLocation.getCity().substring(0, amapLocation.getCity().length()-1));
                tvLocationName.setTextColor(Color.parseColor("#454545"));
                adcode = amapLocation.getAdCode();
                cityCode = amapLocation.getCityCode();
            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // Clears the success flag and shows the failure text, so the next tap on the
                // location row calls requestPermis again.
                LOCATIONSTATE = false;
                ivLocation.setVisibility(View.GONE);
                tvLocationName.setText(getResources().getString(R.string.dingwei_fail));
                tvLocationName.setTextColor(Color.parseColor("#ed5242"));
            }
        }
    }

    //权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location for this request code without reading grantResults.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {

            initLocation();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_city:
                finish();
                break;
            case R.id.rl_location:
                // Before a successful fix, a tap retries the permission and location flow. After
                // one, it saves the shown label with the fix's adcode, also updates tvLocation,
                // and then finishes.
                if (!LOCATIONSTATE) {
                    requestPermis();
                } else {
                    Toast.makeText(InfoPuAddressChoiceActivity.this,"已选择"+tvLocationName.getText().toString(),Toast.LENGTH_SHORT).show();
                    tvLocation.setText(tvLocationName.getText().toString());
                    SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", tvLocationName.getText().toString());
                    SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", adcode);
                    finish();
                }
                break;
        }
    }
}
