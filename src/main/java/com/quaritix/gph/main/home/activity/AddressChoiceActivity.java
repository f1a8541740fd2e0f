/*
 * Lets the user pick a city from a two-level list, from a text search or from the device location.
 * Each choice is stored in shared preferences under "location" and "adCode", with "initLocation"
 * set to "1". onCreate resets "initLocation" to "0" and calls initData, whose success runs
 * initViews. initViews fills the left list, loads the first entry's children through
 * initRightData, and installs the list listeners and the search watcher. Location only starts when
 * the location row is tapped with no fix held, going through the permission request to
 * initLocation and then onLocationChanged. The right-hand list and search results each replace the
 * RecyclerView's layout manager, pool and adapter whenever they are rebuilt.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import com.quaritix.gph.utils.SystemHelper;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.model.AddressLeftBean;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.widget.HintDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class AddressChoiceActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {

    @BindView(R.id.iv_back_city)
    RelativeLayout ivBack;
    @BindView(R.id.ll_city)
    LinearLayout llLocation2;
    @BindView(R.id.tv_location_name)
    TextView tvLocationName;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.rl_location_gd)
    RelativeLayout rlLocation1;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.top_lv_add)
    ListView lv_left;
    @BindView(R.id.top_rv_addrig)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_search_city)
    EditText etSearchCity;

    private AddressLeftAdapter leftAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    private Gson gson = new Gson();
    private AddressLeftBean addressLeftBean;
    private AddressRightBean addressRightBean;
    private AddressChoiceBean addressChoiceBean;
    /**
     * View type of the right-hand city rows; both pools cap it at 10 recycled views.
     */
    private int ADD_RIGHT_TYPE = 0;
    private RequestParams requestParams;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Passed to requestGPHPermissions and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSION_LOCATION = 1234;
    /**
     * True only after a successful fix. It decides whether a tap on the location row asks for
     * permission or picks the located city.
     */
    private boolean LOCATIONSTATE = false;
    /**
     * Empty until a fix succeeds; stored as "adCode" when the located city is picked.
     */
    private String adcode = "";
    private String cityCode;
    /**
     * Kept so initViews can remove the previous watcher, since clearing the search box reruns
     * initData and with it initViews.
     */
    private TextWatcher searchWatcher;

    /**
     * View types for a search result row and for the no-results row.
     */
    private int SEARCH_CITY_TYPE = 1;
    private int SEARCH_EMPTY_CITY_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_choice);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        // Reset on every opening and set to "1" only when a city is picked here, so it reads "1"
        // after this screen only if a choice was made.
        SharedPreferencesUtils.setParam(this, "initLocation", "0");
        initData();
        ivBack.setOnClickListener(this);
        rlLocation.setOnClickListener(this);

    }

    /**
     * Destroys any earlier client first, so repeated grants leave one client reporting to this
     * listener.
     */
    private void initLocation() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix; onLocationChanged reads the city name and adcode from it, which
        // relies on the address option set above.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void requestPermissions() {

        String[] per = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        // The same request code is checked in onRequestPermissionsResult to start locating.
        requestGPHPermissions(per, REQUEST_PERMISSION_LOCATION);

    }

    @Override
    public void onRequestPermissionsGranted(int requestCode) {

        // requestCode is not checked, so any grant starts a location.
        initLocation();
    }

    @Override
    public void onRequestPermissionsDenied(int requestCode, List<String> deniedPermissions) {

        // The right button calls requestPermissions again, so this dialog can repeat as often as
        // the user keeps denying.
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        new HintDialog.Builder(this, color)
                .addTitle("提示")
                .addContent("自动定位需要开启定位权限，是否开启权限？")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭", (dialog) -> null)
                .addRightButton("开启", (dialog) -> {
                    requestPermissions();
                    return null;
                })
                .show();
    }

    @Override
    public void onRequestPermissionsReject(int requestCode, List<String> rejectedPermissions) {

        // Asking again would show no system prompt here, so the right button opens the settings
        // screen instead.
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        // 权限被拒绝并且选择了“不再提示”
        new HintDialog.Builder(this, color)
                .addTitle("提示")
                .addContent("自动定位需要开启定位权限，是否开启权限？")
                .addCanceledOnTouchOutside(true)
                .addCancelable(true)
                .addLeftButton("关闭", (dialog) -> null)
                .addRightButton("开启", (dialog) -> {
                    // 打开设置界面
                    SystemHelper.INSTANCE.gotoPermissionSettings(this);
                    return null;
                })
                .show();
    }


    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("arealevel", "1");
        // The same endpoint is called in initRightData with an adcode instead of arealevel, and
        // that answer fills the right-hand list.
        HttpUtil.get("https://api.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body, or one that parses to nothing, is ignored. An empty data list
                // returns before the code is checked, so nothing is shown and no toast appears.
                if (!content.isEmpty()) {
                    addressLeftBean = gson.fromJson(content, AddressLeftBean.class);
                    if (addressLeftBean == null || addressLeftBean.getData().size() < 1) {
                        return;
                    }
                    // A nonzero code shows the server's message instead of the lists.
                    if (addressLeftBean != null && addressLeftBean.getCode() == 0) {
                        initViews(addressLeftBean);
                    } else {
                        Toast.makeText(AddressChoiceActivity.this, addressLeftBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only a network failure shows this toast, and the lists stay as they were.
                Toast.makeText(AddressChoiceActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews(AddressLeftBean addressLeftBean) {
        rlLocation1.setVisibility(View.VISIBLE);
        lv_left.setVisibility(View.VISIBLE);
        leftAdapter = new AddressLeftAdapter(this, addressLeftBean.getData());
        lv_left.setAdapter(leftAdapter);
        lv_left.smoothScrollToPosition(5);
        // Preloads the first left entry's cities. get(0) cannot fail here because initData returns
        // on an empty list.
        initRightData(addressLeftBean.getData().get(0).getAdcode());
        initListener(leftAdapter, addressLeftBean.getData());
        // Shows the last stored choice, or 全国 when nothing is stored yet.
        if (!SharedPreferencesUtils.getParam(this, "location", "").toString().equals("")) {
            tvLocation.setText(SharedPreferencesUtils.getParam(this, "location", "").toString());
        } else {
            tvLocation.setText("全国");
        }


        if (KeyboardUtil.isSoftInputShow(AddressChoiceActivity.this)) {
            KeyboardUtil.closeKeybord(etSearchCity, AddressChoiceActivity.this);
        }

        // Removing the old watcher first keeps exactly one watcher on the box across reruns of
        // this method.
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
                // Any non-empty text searches. An empty box reloads the top level, and initViews
                // then shows the left list and location row again after a search hid them.
                if (s.toString().length() != 0) {
                    goToSearchCity(s.toString());
                } else {
                    initData();
                }
            }
        };
        etSearchCity.addTextChangedListener(searchWatcher);

    }

    private void goToSearchCity(String etSearchCity) {
        requestParams = new RequestParams();
        // The raw box text is sent as cityName and also captured for the staleness check below.
        requestParams.put("cityName", etSearchCity);
        HttpUtil.get("https://api.example/shop-api/gaodeaddresscode/getCitySearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A reply to an older text than the box now holds is dropped.
                if (!etSearchCity.equals(AddressChoiceActivity.this.etSearchCity.getText().toString())) {
                    return;
                }
                if (!content.isEmpty()) {
                    // Results take the place of the left list and the location row; an empty body
                    // brings both back.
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
                // Search failures show nothing and leave the current lists as they are.
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Rebuilds the manager, pool and adapter each time, so earlier results or the right-hand list
     * are replaced entirely.
     */
    private void initSearchViews(AddressChoiceBean addressChoiceBean) {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(ADD_RIGHT_TYPE, 10);

        // A local adapter; the delegateAdapter field keeps pointing at the last right-hand list.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        // An empty or missing result list shows a single row reading 暂无搜索结果.
        if (addressChoiceBean.getData() == null || addressChoiceBean.getData().size() == 0) {
            adapters.add(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_search_cityempty, 1, SEARCH_EMPTY_CITY_TYPE) {
                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.tv_cityempty, "暂无搜索结果");
                }
            });
        } else {
            // One single-row adapter per city, each with its own LinearLayoutHelper, with finalI
            // fixing the index it binds.
            for (int j = 0; j < addressChoiceBean.getData().size(); j++) {
                final int finalI = j;
                adapters.add(new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, SEARCH_CITY_TYPE) {
                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        String city = addressChoiceBean.getData().get(finalI).getName();
                        // Only a trailing 市 is cut, so 杭州市 becomes 杭州 while a 市 inside a name
                        // stays.
                        if (city.endsWith("市")) {
                            city = city.substring(0, city.lastIndexOf("市"));
                        }
                        holder.setText(R.id.tv_cityname, city);
                        String finalCity = city;
                        // Picking a result updates tvLocation, stores the trimmed name, the adcode
                        // and the flag, and closes the screen.
                        holder.getView(R.id.tv_cityname).setOnClickListener((v) -> {

                            Toast.makeText(AddressChoiceActivity.this, "已选择" + finalCity, Toast.LENGTH_SHORT).show();
                            tvLocation.setText(finalCity);
                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "location", finalCity);
                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "adCode", addressChoiceBean.getData().get(finalI).getAdcode());
                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "initLocation", "1");
                            finish();

                        });
                    }
                });
            }
        }


        delegateAdapter.setAdapters(adapters);

    }

    private void initListener(AddressLeftAdapter leftAdapter, List<AddressLeftBean.AddressLeftData> date) {

        // A click highlights the entry and replaces the right-hand list with that entry's cities.
        lv_left.setOnItemClickListener((parent, view, position, id) -> {

            leftAdapter.changeSelected(position);
            // this.leftAdapter is the same adapter passed in, since initViews passes its own
            // field.
            this.leftAdapter.notifyDataSetChanged();
            initRightData(date.get(position).getAdcode());

        });

        // Selection, for instance by keys, only moves the highlight and loads no cities.
        lv_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                leftAdapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    private void initRightData(int adcode) {
        requestParams = new RequestParams();
        // The int adcode is sent as its decimal string.
        requestParams.put("adcode", adcode + "");
        HttpUtil.get("https://api.example/shop-api/gaodeaddresscode/getCityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    addressRightBean = gson.fromJson(content, AddressRightBean.class);
                    // && binds tighter than ||, so this returns on a null bean or on code 0 with
                    // no data, while a nonzero code falls through to the toast.
                    if (addressRightBean == null || addressRightBean.getCode() == 0 && (addressRightBean.getData() == null || addressRightBean.getData().size() < 1)) {
                        return;
                    }
                    if (addressRightBean != null && addressRightBean.getCode() == 0) {
                        initRightAdapter(addressRightBean);
                    } else if (addressRightBean != null) {
                        Toast.makeText(AddressChoiceActivity.this, addressRightBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures are silent, so the right-hand list keeps its previous cities.
                super.onFailure(error, content);
            }
        });
    }

    private void initRightAdapter(AddressRightBean addressRightBean) {
        // Stored in fields, unlike initSearchViews, so the delegateAdapter field follows the last
        // right-hand list built.
        mAdapters = new LinkedList<>();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(ADD_RIGHT_TYPE, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        // Always true here, since initRightData returns before calling this when code 0 comes with
        // an empty list.
        if (addressRightBean.getData().size() != 0) {
            for (int j = 0; j < addressRightBean.getData().size(); j++) {
                final int finalI = j;
                // One single-row adapter per city, each with its own LinearLayoutHelper, sharing
                // the ADD_RIGHT_TYPE pool cap.
                BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_add_right, 1, ADD_RIGHT_TYPE) {
                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);

                        String name = addressRightBean.getData().get(finalI).getName();
                        String city = name;
                        if (city.endsWith("市"))
                            city = city.substring(0, city.lastIndexOf("市"));

                        // the list shows the full name; the stored location drops the trailing 市
                        holder.setText(R.id.tv_cityname, name);
                        String finalCity = city;
                        // Unlike a search pick, this does not update tvLocation before closing.
                        holder.getView(R.id.tv_cityname).setOnClickListener((v) -> {

                            Toast.makeText(AddressChoiceActivity.this, "已选择" + finalCity, Toast.LENGTH_SHORT).show();

                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "location", finalCity);
                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "adCode", addressRightBean.getData().get(finalI).getAdcode());
                            // finish() only schedules the close, so the preference write after it
                            // still runs.
                            finish();
                            SharedPreferencesUtils.setParam(AddressChoiceActivity.this, "initLocation", "1");
                        });
                    }
                };
                mAdapters.add(adapter);
            }
        }

        delegateAdapter.setAdapters(mAdapters);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is a successful fix, and any other code is treated as a failed
            // location.
            if (aMapLocation.getErrorCode() == 0) {
                LOCATIONSTATE = true;
                ivLocation.setVisibility(View.VISIBLE);
                // Drops a trailing 市 from the city name, e.g. "杭州市" becomes "杭州".
                String city = aMapLocation.getCity();
                tvLocationName.setText(city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
                tvLocationName.setTextColor(Color.parseColor("#454545"));
                // Both codes are kept for a later tap on the location row, though only adcode is
                // stored then.
                adcode = aMapLocation.getAdCode();
                cityCode = aMapLocation.getCityCode();
            } else {
                // After a failure the next tap on the location row asks for permission again,
                // because LOCATIONSTATE is false.
                LOCATIONSTATE = false;
                ivLocation.setVisibility(View.GONE);
                tvLocationName.setText(getResources().getString(R.string.dingwei_fail));
                tvLocationName.setTextColor(Color.parseColor("#ed5242"));

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_LOCATION) {

            // Starts locating for this request code without reading grantResults.
            initLocation();
        }

    }

    @Override
    protected void onDestroy() {
        // Destroys the location client so it stops reporting to this listener after the activity
        // ends.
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
                // Without a fix the tap starts the permission path. With one it picks the
                // displayed name, already stripped of a trailing 市, together with the fix's
                // adcode.
                if (!LOCATIONSTATE) {
                    requestPermissions();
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
