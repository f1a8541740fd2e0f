/*
 * Lets the user pick a city, then saves the pick in shared preferences under IPlocation and
 * IPadCode and closes. On creation it fetches the region list. When that list arrives it fills the
 * left ListView, loads the first region's cities into the right RecyclerView and attaches the
 * search watcher. Tapping a left row reloads the right list for that row's adcode. Typing in the
 * search box replaces both lists with search matches, and clearing it fetches the region list
 * again. Alongside this, a one-shot location fix fills the location row. Tapping that row either
 * retries location or commits the located city.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.category.adapter.AddressLeftAdapter;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.AddressChoiceBean;
import com.quaritix.gph.model.AddressRightBean;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.model.AddressLeftBean;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * The activity is both the click listener for the back and location rows and the AMap location
 * listener, so onClick and onLocationChanged both run here.
 */
public class InfoPuAddressChoiceActivity extends BaseActivity implements View.OnClickListener , AMapLocationListener {
    @BindView(R.id.iv_back_city)
    RelativeLayout ivBack;
    @BindView(R.id.top_lv_add)
    ListView lv_left;//左边的列表
    @BindView(R.id.top_rv_addrig)
    RecyclerView mRecyclerView;//右边的列表
    @BindView(R.id.tv_location)
    TextView tvLocation;//当前选中
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.tv_location_name)
    TextView tvLocationName;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.rl_location_gd)
    RelativeLayout rlLocation1;
    @BindView(R.id.ll_city)
    LinearLayout llLocation2;
    @BindView(R.id.edit_search_city)
    EditText etSearchCity;

    /**
     * One Gson instance is shared by all three response handlers.
     */
    private Gson gson = new Gson();
    /**
     * This field is replaced before every request, so it only holds the parameters of the latest
     * request.
     */
    private RequestParams requestParams;

    private AddressLeftAdapter leftAdapter;    //左边列表的属适配器
    private DelegateAdapter delegateAdapter;//右边的delegate适配器
    /**
     * Holds the right list's section adapters, one per city. A new list is built on each
     * initRightAdapter call.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private AddressLeftBean addressLeftBean;//解析城市接口
    private AddressRightBean addressRightBean;//获取城市列表
    private AddressChoiceBean addressChoiceBean;//搜索数据

    //声明定位对象
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSION_LOCATION = 0x1001;
    /**
     * Set to true only after a fix with error code 0. onClick reads it to choose between
     * committing the located city and asking for location again.
     */
    private boolean LOCATIONSTATE = false;

    /**
     * Empty until a successful fix. It is saved as IPadCode when the location row is tapped.
     */
    private String adcode="";
    /**
     * The three values are passed as the last BaseDelegateAdapter argument, one for each kind of
     * right-list section: search match, empty search and region city.
     */
    private int SEARCH_CITY_TYPE = 1;
    private int SEARCH_EMPTY_CITY_TYPE = 2;
    private int ADD_RIGHT_TYPE = 3;

    private String cityCode;
    /**
     * Kept in a field so initViews can remove the previous watcher before adding a new one.
     * initViews runs again whenever a cleared search box calls initData.
     */
    private TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_choice);
        // Binding has to come after setContentView so the generated binding class can find the
        // @BindView views in the inflated layout.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        // initData only starts an asynchronous request, and the lists are filled later in its
        // callback. requestPermis runs at once and does not wait for that reply.
        initData();
        requestPermis();

        ivBack.setOnClickListener(this);
        rlLocation.setOnClickListener(this);


    }

    /*
     * 初始化高德地图
     * */
    private void initLocation() {
        //初始化client
        if (mlocationClient != null) {
            // Destroys any earlier client first, because initLocation can run again from a
            // permission result or from a tap on the location row before a fix arrives.
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位参数
        mLocationOption.setNeedAddress(true);
        // Results go to onLocationChanged, which updates the location row.
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置只定位一次
        mLocationOption.setOnceLocation(true);
        // 单次定位时取最近的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    /**
     * On API 23 and later without fine location, it asks for both coarse and fine location and
     * leaves initLocation to onRequestPermissionsResult. In every other case it starts location at
     * once. The toast shows only when the system reports that a rationale should be given.
     */
    private void requestPermis() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {// 需要动态请求权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            } else {
                initLocation();
            }
        } else {// 不需要动态请求权限
            initLocation();
        }
    }
    /*
    * 获取城市列表请求
    * */
    private void initData() {
        requestParams = new RequestParams();
        // The same list endpoint is used for the right list, but with adcode instead of arealevel.
        requestParams.put("arealevel", "1");
        HttpUtil.get("https://admin.shop.example/mall-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETCITYLIST", content);
                // An empty body does nothing. A non-zero code shows the server's message. An empty
                // data list returns before initViews, so the lists stay as they were.
                if (!content.isEmpty()) {
                    addressLeftBean = gson.fromJson(content, AddressLeftBean.class);
                    if (addressLeftBean != null && addressLeftBean.getCode() == 0) {
                        if (addressLeftBean.getData().size() < 1) {
                            return;
                        }
                        initViews(addressLeftBean);//初始化界面
                    } else if (addressLeftBean != null) {
                        Toast.makeText(InfoPuAddressChoiceActivity.this, addressLeftBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure only shows a toast. No retry is made, and the lists stay as they were.
                Toast.makeText(InfoPuAddressChoiceActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /*
    * 初始化界面
    * */
    private void initViews(AddressLeftBean addressLeftBean) {
        // Shows the location row and the left list again, because a search result hides them. This
        // makes a cleared search box restore the region view.
        rlLocation1.setVisibility(View.VISIBLE);
        lv_left.setVisibility(View.VISIBLE);
        //添加适配器
        leftAdapter = new AddressLeftAdapter(this, addressLeftBean.getData());
        lv_left.setAdapter(leftAdapter);
        // Scrolls the left list toward row 5. The right list is then loaded with the cities of
        // region index 0, which exists because initData returns when the list is empty.
        lv_left.smoothScrollToPosition(5);
        //右边的列表
        initRightData(addressLeftBean.getData().get(0).getAdcode());


        initListener(leftAdapter,addressLeftBean.getData());
        // The header shows the saved "location" preference, or 全国 when that preference is empty.
        if (!SharedPreferencesUtils.getParam(InfoPuAddressChoiceActivity.this, "location", "").toString().equals("")){
            tvLocation.setText(SharedPreferencesUtils.getParam(InfoPuAddressChoiceActivity.this, "location", "").toString());
        }else {
            tvLocation.setText("全国");
        }
        // Closes the soft keyboard if it is open, for example when this runs after the search box
        // has been cleared.
        if (KeyboardUtil.isSoftInputShow(InfoPuAddressChoiceActivity.this)){
            KeyboardUtil.closeKeybord(etSearchCity,InfoPuAddressChoiceActivity.this);
        }


        // Removing the old watcher before adding a new one keeps exactly one watcher on the box.
        // Without this, each reload would add another watcher, and every keystroke would send
        // several searches.
        etSearchCity.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("editable",""+s.toString().length());
                // Any non-empty text starts a search on every change. Empty text fetches the
                // region list again, which rebuilds both lists through initViews.
                if (s.toString().length() != 0){
                    goToSearchCity(s.toString());
                }else {
                    initData();

                }
            }
        };
        etSearchCity.addTextChangedListener(searchWatcher);


    }
    /*
    * 搜索请求
    * */
    private void goToSearchCity(final String city) {
        // Each keystroke sends its own request, so replies can come back out of order. For
        // example, typing 杭 and then 杭州 sends two requests, and if the 杭 reply lands last, the
        // check below drops it.
        requestParams = new RequestParams();
        requestParams.put("cityName", city);
        HttpUtil.get("https://admin.shop.example/mall-api/gaodeaddresscode/getCitySearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A reply to an older text than the box now holds is dropped.
                if (!city.equals(etSearchCity.getText().toString())) {
                    return;
                }
                Log.e("GETCITYSEARCH", content);
                // Any non-empty body hides the location row and the left list, so only the matches
                // are shown. The response code is not checked here. An empty body shows the region
                // view again.
                if (!content.isEmpty()) {
                    //显示搜索结果
                    rlLocation1.setVisibility(View.GONE);
                    lv_left.setVisibility(View.GONE);

                    addressChoiceBean = gson.fromJson(content, AddressChoiceBean.class);


                    initSearchViews(addressChoiceBean);
                }else {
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
    /*
    * 初始化搜索界面
    * */
    private void initSearchViews(AddressChoiceBean addressChoiceBean) {
        // 1.创建一个集合
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        /**
         * 2.初始化VirtualLayoutManager
         */
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        // Builds a new layout manager, view pool and DelegateAdapter, which replace whatever list
        // was shown. The local delegateAdapter hides the field, so the field still points to the
        // region list's adapter.
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 10 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        //3.初始化DelegateAdapter
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        // Null or empty data produces a single section with a no-results message.
        if (addressChoiceBean.getData()==null||addressChoiceBean.getData().size()==0){
            adapters.add(new BaseDelegateAdapter( this, new LinearLayoutHelper(), R.layout.vlayout_search_cityempty, 1, SEARCH_EMPTY_CITY_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.tv_cityempty,"暂无搜索结果");

                }
            });
        }else {
            // Adds one single-item section per match. Each section captures its own index finalI,
            // so its text and its click both read their own entry.
            for (int i = 0; i < addressChoiceBean.getData().size(); i++) {
                final int finalI = i;
                adapters.add(new BaseDelegateAdapter(InfoPuAddressChoiceActivity.this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, SEARCH_CITY_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // addressChoiceBean here is the method parameter, so each section reads
                        // the response it was built from, not a later search.
                        holder.setText(R.id.tv_cityname, addressChoiceBean.getData().get(finalI).getName());

                        holder.getView(R.id.tv_cityname).setOnClickListener(v -> {

                            Toast.makeText(InfoPuAddressChoiceActivity.this, "已选择" + addressChoiceBean.getData().get(finalI).getName(), Toast.LENGTH_SHORT).show();

                            // A search match is stored with its name as returned. Right-list picks
                            // drop a trailing 市.
                            SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", addressChoiceBean.getData().get(finalI).getName());
                            SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", addressChoiceBean.getData().get(finalI).getAdcode());

                            // Closes the screen once both keys are saved.
                            finish();
                        });

                    }
                });
            }
        }

        delegateAdapter.setAdapters(adapters);
    }
    /*
    * 左边列表的点击监听事件
    * */
    private void initListener(AddressLeftAdapter leftAdapter, List<AddressLeftBean.AddressLeftData> data) {
        // A tap marks the row as selected, redraws the left list and loads the right list for that
        // row's adcode.
        lv_left.setOnItemClickListener((parent, view, position, id) -> {
            leftAdapter.changeSelected(position);//更新选中项
            leftAdapter.notifyDataSetChanged();
            initRightData(data.get(position).getAdcode());
        });

        // A selection change, such as one made by keyboard focus, only moves the marker. It
        // neither redraws the list nor loads cities.
        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                leftAdapter.changeSelected(position);//更新选中项
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /*
    * 初始化右边列表数据
    * */
    private void initRightData(int adcode) {
        requestParams = new RequestParams();
        // The int adcode is sent as its decimal string.
        requestParams.put("adcode", adcode + "");
        HttpUtil.get("https://admin.shop.example/mall-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETCITYLISTRight", content);
                if (!content.isEmpty()) {
                    addressRightBean = gson.fromJson(content, AddressRightBean.class);
                    if (addressRightBean != null && addressRightBean.getCode() == 0) {
                        // Null or empty data returns early and leaves the previous right list in
                        // place. For example, tapping a region with no cities keeps showing the
                        // cities of the region shown before.
                        if (addressRightBean.getData() == null || addressRightBean.getData().size() < 1) {
                            return;
                        }
                        initRightAdapter(addressRightBean);
                    } else if (addressRightBean != null) {
                        Toast.makeText(InfoPuAddressChoiceActivity.this, addressRightBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }
    /*
    * 初始化右边列表
    * */
    private void initRightAdapter(AddressRightBean addressRightBean) {
        // 1.创建一个集合
        mAdapters = new LinkedList<>();

        /**
         * 2.初始化VirtualLayoutManager
         */
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        // Rebuilds the layout manager, view pool and adapter on each call. Unlike the search view,
        // this assigns the delegateAdapter field.
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        //3.初始化DelegateAdapter
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        if (addressRightBean.getData().size() != 0) {
            for (int i = 0; i < addressRightBean.getData().size(); i++) {
                final int finalI = i;


                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(InfoPuAddressChoiceActivity.this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, ADD_RIGHT_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        // Reads the parameter, not the field, so each row keeps the data it was
                        // built from even after a later load overwrites addressRightBean.
                        holder.setText(R.id.tv_cityname, addressRightBean.getData().get(finalI).getName());

                        holder.getView(R.id.tv_cityname).setOnClickListener(v -> {
                            Toast.makeText(InfoPuAddressChoiceActivity.this, "已选择" + addressRightBean.getData().get(finalI).getName(), Toast.LENGTH_SHORT).show();

                            // Drops a trailing 市 from the name, so "杭州市" is stored as "杭州".
                            String name = addressRightBean.getData().get(finalI).getName();
                            SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", name.endsWith("市") ? name.substring(0,name.length()-1) : name);
                            SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", addressRightBean.getData().get(finalI).getAdcode());

                            finish();
                        });

                    }
                };
                mAdapters.add(baseDelegateAdapter);
            }
        }

        delegateAdapter.setAdapters(mAdapters);
    }
    /*
    *定位回调
    * */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // AMap calls this with the fix result. Because setOnceLocation is on, it normally arrives
        // once per startLocation.
        Log.e("onLocationChanged111","onLocationChanged111");
        if (null != aMapLocation) {
            // Error code 0 marks a successful fix. It enables committing, shows the icon, shows
            // the trimmed city in dark text and keeps the adcode for the location tap.
            if (aMapLocation.getErrorCode() == 0) {
                LOCATIONSTATE = true;
                ivLocation.setVisibility(View.VISIBLE);
                // Same trailing-市 trim as the right list, so the stored name has the same
                // form. This name is what a tap on the location row commits.
                String city = aMapLocation.getCity();
                tvLocationName.setText(city.endsWith("市") ? city.substring(0,city.length()-1) : city);
                tvLocationName.setTextColor(Color.parseColor("#454545"));

                adcode = aMapLocation.getAdCode();//当前位置城市码
                cityCode = aMapLocation.getCityCode();
            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // A failure clears LOCATIONSTATE, so the next tap on the row calls requestPermis.
                // The failure string is shown in red.
                LOCATIONSTATE = false;
                ivLocation.setVisibility(View.GONE);
                tvLocationName.setText(this.getResources().getString(R.string.dingwei_fail));
                tvLocationName.setTextColor(Color.parseColor("#ed5242"));
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location once the dialog for this request code returns. grantResults are not
        // consulted.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {//定位
            initLocation();
        }
    }
    @Override
    protected void onDestroy() {
        // Destroys the client before the activity goes away, so location updates stop with it.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_city:
                finish();
                break;
            case R.id.rl_location:
                // Without a fix, a tap asks again, which may start a new fix. With a fix, the tap
                // commits the name shown in the row, such as 杭州, together with the stored adcode.
                if (!LOCATIONSTATE) {//未定位
                    requestPermis();
                } else {
                    Toast.makeText(InfoPuAddressChoiceActivity.this, "已选择" + tvLocationName.getText().toString(), Toast.LENGTH_SHORT).show();
                    tvLocation.setText(tvLocationName.getText().toString());
                    //带回数据
                    SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPlocation", tvLocationName.getText().toString());
                    SharedPreferencesUtils.setParam(InfoPuAddressChoiceActivity.this, "IPadCode", adcode);
                    finish();
                }
                break;
        }
    }
}
