/*
 * Lets the user pick a city and saves the choice in shared preferences under "location" and
 * "adCode", setting "initLocation" to "1" before closing. onCreate loads the top-level area list
 * into the left ListView and asks for location permission. The first area's adcode then fills the
 * right RecyclerView with its cities, and each tap on the left list reloads the right side. Typing
 * in the search box replaces both lists with server search results, and clearing the box reloads
 * the area list. A single AMap location fix fills the current-location row, and tapping that row
 * picks the located city.
 */
package com.quaritix.gph.home.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
 * The activity is its own AMap location listener and its own click listener, so the location
 * client's callbacks arrive in onLocationChanged and taps on the back and location rows arrive in
 * onClick.
 */
public class AddressChoiceActivity extends AppCompatActivity implements AMapLocationListener, View.OnClickListener {

    @BindView(R.id.iv_back_city)
    RelativeLayout ivBack;
    @BindView(R.id.top_lv_add)
    ListView lv_left;
    @BindView(R.id.top_rv_addrig)
    RecyclerView mRecyclerView;
    /**
     * Created in initViews; initListener receives this same object as its adapter parameter.
     */
    private AddressLeftAdapter leftAdapter;
    private AddressLeftBean addressLeftBean;
    /**
     * Holds the latest right-list response, replaced by each initRightData reply.
     */
    private AddressRightBean addressRightBean;
    /**
     * Holds one single-row adapter per city in the right list and is rebuilt on every
     * initRightAdapter call.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    /**
     * Shared by all three requests and replaced at the start of each one, so each request puts its
     * parameters into a fresh object right before sending.
     */
    private RequestParams requestParams;
    /**
     * One Gson instance parses every response in this activity.
     */
    private Gson gson = new Gson();
    /**
     * View type of right-list rows; search rows use 1 and the no-result row 2, so the three row
     * kinds stay distinct inside one DelegateAdapter.
     */
    private int ADD_RIGHT_TYPE = 0;
    private DelegateAdapter delegateAdapter;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    @BindView(R.id.tv_location_name)
    TextView tvLocationName;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches it as
     * the literal 1234.
     */
    private int REQUEST_PERMISSION_LOCATION = 1234;
    @BindView(R.id.rl_location_gd)
    RelativeLayout rlLocation1;
    @BindView(R.id.ll_city)
    LinearLayout llLocation2;
    /**
     * True only after a successful fix, and it decides whether a tap on the location row selects
     * the city or retries location.
     */
    private boolean LOCATIONSTATE = false;
    /**
     * Adcode of the last successful fix, which is stored as "adCode" when the user chooses the
     * located city.
     */
    private String adcode = "";
    private String cityCode;
    @BindView(R.id.edit_search_city)
    EditText etSearchCity;
    private AddressChoiceBean addressChoiceBean;
    private int SEARCH_CITY_TYPE = 1;
    private int SEARCH_EMPTY_CITY_TYPE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_choice);
        // ButterKnife fills the @BindView fields here, so this call must come before initData or
        // the listener setup touches any view.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Reset to "0" each time the screen opens; only the three selection handlers write "1".
        SharedPreferencesUtils.setParam(this, "initLocation", "0");
        //获取数据
        initData();
        //请求定位权限
        requestPermis();
        //返回（首页）
        ivBack.setOnClickListener(this);
        //当前定位功能
        rlLocation.setOnClickListener(this);

    }

    //初始化定位
    private void initLocation() {
        //初始化client
        if (mlocationClient != null) {
            // A client already exists when the location row is tapped again after a failed fix;
            // destroying it first leaves only one client reporting to this activity.
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        // High-accuracy mode combined with the single-shot options below gives one
        // onLocationChanged callback per start, and setNeedAddress supplies the city and adcode
        // read there; a retry needs another start, which the location row triggers through
        // requestPermis.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置第一次定位
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动
        mlocationClient.startLocation();
    }

    //请求定位权限
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermis() {
        // 在Android 6.0及以上系统，若定位失败，请检查是否给予了相关权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When fine location is missing, coarse and fine are requested together, and location
            // only starts later in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // This is true after the user has declined once before, so a toast explains the
                // need before the prompt appears again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(this,
                            "请开通相关权限，否则无法正常使用本应用！",
                            Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_LOCATION);
            } else {
                initLocation();
            }
        } else {
            // Before Android 6.0, location permissions are granted at install, so the client
            // starts at once.
            initLocation();
        }
    }


    /**
     * Loads the top-level area list. A response code of 0 builds the screen in initViews, while
     * any other code only shows the server's message. The method runs again whenever the search
     * box is cleared.
     */
    private void initData() {
        //请求参数
        requestParams = new RequestParams();

        // "arealevel" "1" asks the city-list endpoint for the top level; initRightData calls the
        // same endpoint with an adcode instead.
        requestParams.put("arealevel", "1");
        HttpUtil.get("https://api.adshop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, and the lists stay as they were.
                if (!content.isEmpty()) {
                    addressLeftBean = gson.fromJson(content, AddressLeftBean.class);
                    if (addressLeftBean != null && addressLeftBean.getCode() != 0) {
                        Toast.makeText(AddressChoiceActivity.this, addressLeftBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (addressLeftBean != null) {
                        //适配数据
                        initViews(addressLeftBean);
                    }
                }
            }

            // Failures only reach the base handler, so nothing changes on screen.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    /**
     * Shows the location bar and the left list, loads the right side for the first area, wires up
     * list taps and the search box, and shows the label of the last chosen city.
     */
    private void initViews(AddressLeftBean addressLeftBean) {
        //定位功能展示
        rlLocation1.setVisibility(View.VISIBLE);
        lv_left.setVisibility(View.VISIBLE);
        //适配器
        leftAdapter = new AddressLeftAdapter(this, addressLeftBean.getData());

        // The data list needs at least one entry, because the right side below is loaded from
        // entry 0.
        lv_left.setAdapter(leftAdapter);
        // After the list gets its data, it scrolls toward position 5.
        lv_left.smoothScrollToPosition(5);
        //设置右侧数据（默认第一个）
        initRightData(addressLeftBean.getData().get(0).getAdcode());
        //点击事件
        initListener(leftAdapter, addressLeftBean.getData());
        //展示默认状态下（全国）文字
        if (!SharedPreferencesUtils.getParam(this, "location", "").toString().equals("")) {
            // A "location" saved by an earlier choice is shown here; if none is saved, the label
            // falls back to its default text.
            tvLocation.setText(SharedPreferencesUtils.getParam(this, "location", "").toString());

        } else {
            tvLocation.setText("全国");
        }
        //搜索定位功能
        if (KeyboardUtil.isSoftInputShow(this)) {
            // Closes the soft keyboard if it is up when the lists appear.
            KeyboardUtil.closeKeybord(etSearchCity, this);
        }
        // Every edit sends a request: non-empty text searches by name, and an emptied box reloads
        // the area list through initData.
        etSearchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.toString().length() != 0) {
                    goToSearchCity(s.toString());
                } else {
                    initData();
                }

            }
        });
    }

    //根据搜索框内容获取城市数据
    private void goToSearchCity(String cityName) {
        //请求参数
        requestParams = new RequestParams();

        // Sends the whole current search text as cityName.
        requestParams.put("cityName", cityName);
        HttpUtil.get("https://api.adshop.example/shop-api/gaodeaddresscode/getCitySearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A non-empty body hides the area list and the location bar so the results fill
                // the screen; an empty body shows them again.
                if (!content.isEmpty()) {
                    //隐藏左侧列表和定位功能son view
                    rlLocation1.setVisibility(View.GONE);
                    lv_left.setVisibility(View.GONE);
                    //适配器
                    addressChoiceBean = gson.fromJson(content, AddressChoiceBean.class);
                    // The body goes straight to initSearchViews, and its code field is not checked
                    // here.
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

    //查询
    private void initSearchViews(final AddressChoiceBean addressChoiceBean) {
        // Replaces the RecyclerView's layout manager, pool and adapter. It then adds one
        // single-row adapter per search result, or a single no-result row when data is null or
        // empty.
        final List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        //适配
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //复用回收池对象
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps recycled views of type 0 at 10 in the new pool.
        viewPool.setMaxRecycledViews(0, 10);
        //设置总的Adapter
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);

        // This local DelegateAdapter shadows the field, so the delegateAdapter field still refers
        // to the area-list adapter.
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (addressChoiceBean.getData() != null && addressChoiceBean.getData().size() != 0) {
            //根据数据长度动态加载布局
            for (int i = 0; i < addressChoiceBean.getData().size(); i++) {
                // Each row adapter has a count of 1 and captures its own index. With three
                // results, adapters 0, 1 and 2 bind results 0, 1 and 2 whatever position is passed
                // in.
                final int finalI = i;
                //初始化右侧数据Viewmodule
                BaseDelegateAdapter mListAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, SEARCH_CITY_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_cityname, addressChoiceBean.getData().get(finalI).getName());
                        holder.getView(R.id.tv_cityname).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A search result is stored under its full name, while a
                                // right-list choice is stored with its last character trimmed.
                                Toast.makeText(AddressChoiceActivity.this, "已选择" + addressChoiceBean.getData().get(finalI).getName(), Toast.LENGTH_SHORT).show();
                                tvLocation.setText(addressChoiceBean.getData().get(finalI).getName());
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "location", addressChoiceBean.getData().get(finalI).getName());
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "adCode", addressChoiceBean.getData().get(finalI).getAdcode());
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "initLocation", "1");
                                // finish() only schedules the close, so writing the preferences
                                // before it is not required for them to take effect.
                                finish();
                            }
                        });
                    }
                };
                adapters.add(mListAdapter1);
            }
        } else {
            //初始化右侧数据Viewmodule
            BaseDelegateAdapter mListAdapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_search_cityempty, 1, SEARCH_EMPTY_CITY_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.tv_cityempty, "暂无搜索结果");
                }
            };
            adapters.add(mListAdapter1);
        }
        // Rows appear in result order because their adapters were appended in that order.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * A click selects an area and reloads the right list for its adcode, while keyboard or
     * trackball selection only moves the highlight.
     */
    private void initListener(final AddressLeftAdapter adapter, final List<AddressLeftBean.AddressLeftData> responseBeans) {
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //变化选中状态
                adapter.changeSelected(position);
                // Redraws the list so the new highlight shows; this is the same object as adapter.
                leftAdapter.notifyDataSetChanged();
                //右侧适配
                initRightData(responseBeans.get(position).getAdcode());
            }
        });

        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //变化选中状态
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //确定右侧标题列表数据
    private void initRightData(String adCode) {
        //请求参数
        requestParams = new RequestParams();
        // Asks the city-list endpoint for the children of the given adcode. A code of 0 redraws
        // the right list, and any other code shows the server's message.
        requestParams.put("adcode", adCode);
        HttpUtil.get("https://api.adshop.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    addressRightBean = gson.fromJson(content, AddressRightBean.class);
                    // Both checks guard against Gson returning null for a body that holds no JSON
                    // value.
                    if (addressRightBean != null && addressRightBean.getCode() != 0) {
                        Toast.makeText(AddressChoiceActivity.this, addressRightBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (addressRightBean != null) {
                        //适配数据
                        initRightAdapter(addressRightBean);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    //右侧标题适配
    private void initRightAdapter(final AddressRightBean addressRightBean) {

        // Every area tap rebuilds the right side from scratch: a new layout manager, pool and
        // DelegateAdapter replace the old ones, including any search results on screen.
        mAdapters = new LinkedList<>();
        //适配
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //复用回收池对象
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        //设置总的Adapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        //根据数据长度动态加载布局
        if (addressRightBean.getData().size() != 0) {
            // An empty data list leaves the right side blank, and getData() must not return null
            // here.
            for (int i = 0; i < addressRightBean.getData().size(); i++) {
                // The captured index ties each single-row adapter to one city, as in the search
                // list.
                final int finalI = i;
                //初始化右侧数据Viewmodule
                BaseDelegateAdapter mListAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, ADD_RIGHT_TYPE) {

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        holder.setText(R.id.tv_cityname, addressRightBean.getData().get(finalI).getName());

                        holder.getView(R.id.tv_cityname).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(AddressChoiceActivity.this, "已选择" + addressRightBean.getData().get(finalI).getName(), Toast.LENGTH_SHORT).show();
                                // Stores the name without its last character, so a five-character
                                // name is stored as its first four; an empty name would make
                                // substring throw.
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "location", addressRightBean.getData().get(finalI).getName().substring(0, addressRightBean.getData().get(finalI).getName().length() - 1));
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "adCode", addressRightBean.getData().get(finalI).getAdcode());
                                // finish() only schedules the close, so the flag write after it
                                // still runs.
                                finish();
                                SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "initLocation", "1");
                            }
                        });

                    }
                };
                mAdapters.add(mListAdapter);
            }
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    //监听获取定位信息
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored, and the row keeps its previous text.
        if (null != aMapLocation) {
            // Error code 0 means a usable fix. Any other code shows the failure text in red,
            // clears the selectable state and hides the location icon, so tapping the row retries.
            if (aMapLocation.getErrorCode() == 0) {
                LOCATIONSTATE = true;
                ivLocation.setVisibility(View.VISIBLE);
                // Shows the city without its last character, the same trim the right list applies
                // when storing; an empty city name would make substring throw.
                tvLocationName.setText(aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1));
                tvLocationName.setTextColor(Color.parseColor("#454545"));
                adcode = aMapLocation.getAdCode();
                cityCode = aMapLocation.getCityCode();
            } else {
                LOCATIONSTATE = false;
                ivLocation.setVisibility(View.GONE);
                tvLocationName.setText(getResources().getString(R.string.dingwei_fail));
                tvLocationName.setTextColor(Color.parseColor("#ed5242"));
            }
        }
    }

    /**
     * Any result carrying request code 1234 starts the client, whatever grantResults contains.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                initLocation();
                //请求
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location client before the activity goes away, so no callbacks reach it
        // afterwards.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_city:
                finish();
                break;
            case R.id.rl_location:
                // Without a fix, the tap retries permission and location. With a fix, it selects
                // the displayed city name, which was already trimmed in onLocationChanged, along
                // with the adcode saved from that fix.
                if (!LOCATIONSTATE) {
                    //请求定位权限
                    requestPermis();
                } else {
                    Toast.makeText(this, "已选择" + tvLocationName.getText().toString(), Toast.LENGTH_SHORT).show();
                    tvLocation.setText(tvLocationName.getText().toString());
                    SharedPreferencesUtils.setParam(this, "location", tvLocationName.getText().toString());
                    SharedPreferencesUtils.setParam(this, "adCode", adcode);
                    finish();
                    SharedPreferencesUtils.setParam(this, "initLocation", "1");
                }

                break;
        }
    }
}
