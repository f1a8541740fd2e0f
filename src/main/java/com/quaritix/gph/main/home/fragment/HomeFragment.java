/*
 * Builds a scrollable home page out of several network responses and the device location. A full
 * load chains three GET requests: recommended goods for page 1, then the home advertising content,
 * then the channel list. Only when all three succeed is the list rebuilt as a stack of vlayout
 * sub-adapters, each section reading the stored advertising data, with the goods grid last.
 * Pulling up fetches the next goods page and appends another grid sub-adapter, while mPage tracks
 * the page to fetch. Each resume refreshes the city label, the location permission, a one-shot
 * location fix and the unread badge, and preferences carry the token, city, adCode and coordinates
 * between these steps.
 */
package com.quaritix.gph.main.home.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseFragment;
import com.quaritix.gph.R;
import com.quaritix.gph.base.GPHDelegateAdapter;
import com.quaritix.gph.base.IMultipleStatusPage;
import com.quaritix.gph.main.home.activity.AddressChoiceActivity;
import com.quaritix.gph.main.home.activity.AdvertisingNewActivity;
import com.quaritix.gph.main.home.activity.AdvertisingOldActivity;
import com.quaritix.gph.main.home.activity.AdvertisingPublicActivity;
import com.quaritix.gph.main.home.activity.CategoryInfoActivity;
import com.quaritix.gph.main.home.activity.EnterpriseServiceActivity;
import com.quaritix.gph.main.home.activity.MessageActivity;
import com.quaritix.gph.main.home.activity.NewRecommendActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.activity.ProfessionalInformationActivity;
import com.quaritix.gph.main.home.activity.SearchListActivity;
import com.quaritix.gph.main.home.activity.SearchProductActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.activity.TodayIndulgenceActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.home.adapter.BaseViewPagerRollAdapter;
import com.quaritix.gph.main.home.adapter.NetworkImageHolderView;
import com.quaritix.gph.main.home.adapter.ViewPagerGridAdapterHome;
import com.quaritix.gph.main.home.view.NetworkImageHolderCornerView;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.WebsActivity;
import com.quaritix.gph.model.AdvertsInfoBean;
import com.quaritix.gph.model.CategoryLeftBean;
import com.quaritix.gph.model.GoodRecommendBean;
import com.quaritix.gph.model.ImageIconBeans;
import com.quaritix.gph.model.MessageBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.ViewHelper;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.NetworkHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Home page fragment that is also the click listener for its header icons, the listener for the
 * one-shot location fix, and the multiple-status page that switches between the waiting layer, the
 * retry view and the content.
 */
@Deprecated
public class HomeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, IMultipleStatusPage
{
    /**
     * Root view returned by the superclass; ButterKnife binds the annotated fields against it.
     */
    private View view;

    @BindView(R.id.rl_search_home)
    RelativeLayout rlSearch;

    @BindView(R.id.tv_add_choice)
    TextView tvAddChoice;

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * Both are created anew in initView on every successful first-page load, so a refresh replaces
     * the whole section stack instead of adding to it.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Title bar whose background alpha follows the scroll offset tracked in initData.
     */
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Running sum of vertical scroll deltas; only its sign and its size against the title bar
     * height are used.
     */
    private int totalDy = 0;
    /**
     * Advertising content from the latest successful load. Every section binder reads its home
     * lists from here, so it must be set before initView runs.
     */
    private AdvertsInfoBean advertsInfoBean;
    private int imageHeight;
    private Gson gson = new Gson();
    /**
     * Page size sent as limit with every goods request.
     */
    private int limit = 10;
    /**
     * Page passed to loadPage. refreshPage resets it to 1 and loadMoreRecommend adds one after
     * each page is shown, so it is 2 once the first page is on screen. pageLoadFailed uses the
     * value 1 to tell a full load from a load-more.
     */
    private int mPage = 1;
    /**
     * Shared parameter set. requestUnreadNum and requestHomeData replace it with a new instance,
     * while loadPage adds keys to it and getCategoryLeft reuses it as it is.
     */
    private RequestParams requestParams;
    /**
     * First goods page, held from the goods response until bindRecommend turns it into the first
     * grid section.
     */
    private GoodRecommendBean mGoodRecommendBean;

    //定位需要的声明
    public AMapLocationClient mLocationClient = null;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSION_LOCATION = 1002;

    /**
     * Set once the permission dialog has been requested, so the checks repeated from onResume do
     * not ask again for this fragment instance.
     */
    private boolean mLocationPermissionRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the view. The views are then bound, an empty parameter set is
        // created and Fresco is initialised; requireNonNull throws if the fragment has no
        // activity.
        view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(Objects.requireNonNull(getActivity()));
        return view;
    }
    /**
     * Makes the status bar transparent, resets the initLocation flag, fades the title bar as the
     * list scrolls and opens product search from the search box.
     */
    @Override
    public void initData() {

        //获取导航栏透明化的类并且使用
        StatusBarUtil.setImgTransparent(getActivity());
        // With the flag at 0, onLocationChanged does not refresh the page; only a stored value of
        // 1 makes it do so.
        SharedPreferencesUtils.setParam(Objects.requireNonNull(getActivity()),"initLocation","0");
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // dy is the change since the previous callback, so the sum gives the offset from
                // the top as long as the listener sees every scroll.
                totalDy = totalDy + dy;
                if (totalDy <= 0) {
                    // At or above the top the bar is fully transparent. The channels 237, 82, 66
                    // are the same colour as the hex value used when fully scrolled.
                    rlTitle.setBackgroundColor(Color.argb(0, 237, 82, 66));
                } else if (totalDy <= rlTitle.getHeight()) {
                    // Between 0 and the title height the alpha rises linearly. With a 100 px title
                    // and totalDy 40, scale is 0.4 and alpha is 102.
                    float scale = (float) totalDy / rlTitle.getHeight();
                    float alpha = 255 * scale;
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 237, 82, 66));
                } else {
                    // Past the title height the bar is opaque. A title height of 0 with any
                    // positive offset also lands here, so the division above never runs with a
                    // zero height.
                    rlTitle.setBackgroundColor(Color.parseColor("#ed5242"));
                }
            }
        });

        // Search opens with an empty search term.
        rlSearch.setOnClickListener(view -> {
                Intent mIntent = new Intent(getActivity(), SearchProductActivity.class);
                mIntent.putExtra("search","");
                startActivity(mIntent);
        });
    }

    @Override
    public void bindData() {

        // Wires pull-to-load, the header click handlers and the retry view before any load starts.
        initSwipe();
        tvAddChoice.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        //界面刷新逻辑
        mTvLoadFailed.setOnClickListener(view -> refreshPage());
        // The first load starts here only when the fragment is marked visible to the user.
        if (getUserVisibleHint())
        {
            refreshPage();
        }
    }

    @Override
    public int bindLayoutRes() {
        return R.layout.fragment_home;
    }

    /**
     * Starts a full reload from page 1 and shows the waiting layer; without a network it goes
     * straight to the failure view instead of sending the request.
     */
    @Override
    public void refreshPage() {
        // Dismissing any layer already showing keeps a single waiting layer on screen when
        // refreshes overlap.
        if (WaitingLayerUtils.INSTANCE.isShowing()) {
            WaitingLayerUtils.INSTANCE.waitingDismiss();
        }
        WaitingLayerUtils.INSTANCE.waitingShow(getActivity());
        // Resetting mPage first makes the goods success handler take its first-page branch and
        // makes pageLoadFailed show the full failure view.
        mPage = 1;
        if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            // mPage is already 1 here, so this shows the retry view.
            pageLoadFailed(getString(R.string.str_no_network));
            return;
        }
        loadPage(mPage, limit);
    }

    @Override
    public void pageLoadFailed(String error) {

        // A null or empty message shows no toast; showTokenLose relies on this by passing an empty
        // string.
        if (error != null && !error.isEmpty()) {
            showMsg(error);
        }

        // Any page other than 1 is a load-more: the footer closes as failed and the content
        // already shown stays. No waiting layer was shown for a load-more, so none is dismissed.
        if (mPage != 1) {
            mRefreshLayout.finishLoadMore(false);
            return;
        }

        // A failed first page replaces the list with the retry view, whose click calls
        // refreshPage.
        mTvLoadFailed.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    /**
     * 界面加载成功
     */
    @Override
    public void pageLoadSucceed() {

        // Reached only after the channel list succeeds, which is the last of the three chained
        // requests.
        mTvLoadFailed.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        WaitingLayerUtils.INSTANCE.waitingDismiss();
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_message:
                // An empty stored token means no login, so the message icon opens the login screen
                // instead of the message list.
                if (Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()), "token","")).toString().equals("")){
                    startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            // The address label opens city selection; the label itself is re-read from preferences
            // in initCityPick on the next resume.
            case R.id.tv_add_choice:
                startActivity(new Intent(getActivity(), AddressChoiceActivity.class));
                break;
        }
    }

    /**
     * Retry view shown in place of the refresh layout when a first-page load fails.
     */
    @BindView(R.id.tv_load_failed)
    View mTvLoadFailed;

    @BindView(R.id.iv_message)
    ImageView ivMessage;

    /**
     * Unread badge. requestUnreadNum hides it when there is no token or the count is 0.
     */
    @BindView(R.id.tv_message_unread)
    TextView tvMessageUnread;

    /**
     * Receives the single fix started by initLocation. It stores latitude and longitude as
     * strings, may offer to switch city, and may refresh the page; a non-zero error code is only
     * logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation == null) return;
        //定位功能
        if (amapLocation.getErrorCode() == 0) {

            Log.e("locationnn",(amapLocation.getLongitude()+":"+amapLocation.getLatitude()));
            SharedPreferencesUtils.setParam(Objects.requireNonNull(getActivity()),"latitude",String.valueOf(amapLocation.getLatitude()));
            SharedPreferencesUtils.setParam(getActivity(),"longitude",String.valueOf(amapLocation.getLongitude()));
            // The LocationChangeBro preference set to location asks for one city check. It is
            // cleared at once, so later fixes do not ask again until something sets it anew.
            if ("location".equals(Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"LocationChangeBro","")).toString())){
                SharedPreferencesUtils.setParam(getActivity(),"LocationChangeBro","");
                // The isEmpty check runs first, so substring never gets an end index of -1. The
                // last character of the city name is cut off before comparing with the label: a
                // four-character name is compared by its first three. The dialog appears only when
                // they differ.
                if (!amapLocation.getCity().isEmpty() && !tvAddChoice.getText().toString().equals(amapLocation.getCity().substring(0,amapLocation.getCity().length()-1))){
                    showChangeCityDialog(amapLocation.getCity().substring(0,amapLocation.getCity().length()-1),amapLocation.getAdCode());
                }
            }

            // A stored initLocation of 1 makes this fix trigger one full refresh, after which the
            // flag goes back to 0.
            if ("1".equals(Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"initLocation","")).toString())){

                refreshPage();
                SharedPreferencesUtils.setParam(getActivity(),"initLocation","0");
            }
        } else {
            Log.e("AmapError", "location Error, ErrCode:"
                    + amapLocation.getErrorCode() + ", errInfo:"
                    + amapLocation.getErrorInfo());
        }


    }

    /**
     * Asks whether to switch to the located city. The dialog cannot be cancelled by back or an
     * outside touch, so only its two buttons close it.
     */
    private void showChangeCityDialog(String area_home,String adCode_home){
        new AlertDialog.Builder(getActivity())
                .setMessage("定位到您在 "+area_home+" 是否切换至该城市进行探索？")
                .setPositiveButton("切换", (dialogInterface, i) ->
                {
                    // Switching shows the new name, stores it as location and the code as adCode,
                    // which loadPage and requestHomeData send as adcode, and then reloads so the
                    // content follows the new city.
                    tvAddChoice.setText(area_home);
                    SharedPreferencesUtils.setParam(Objects.requireNonNull(getActivity()),"location",area_home);
                    SharedPreferencesUtils.setParam(getActivity(),"adCode",adCode_home);
                    dialogInterface.dismiss();
                    refreshPage();

                }).setNegativeButton("取消", null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Runs on every resume. It shows the stored city, or the nationwide label when none is stored,
     * checks the location permission, which starts a fix when granted, and refreshes the unread
     * badge.
     */
    private void initCityPick() {

        if (Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()),"location",""),"")){
            tvAddChoice.setText("全国");
        }else {
            tvAddChoice.setText(Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"location","")).toString());
        }

        requestPermission();

        //请求未读消息数量
        requestUnreadNum();
    }

    /**
     * Fetches message counts only when a token is stored; the response's total unread count drives
     * the badge.
     */
    private void requestUnreadNum(){

        // A new parameter set replaces the shared one and drops the keys of any earlier request.
        requestParams = new RequestParams();

        if (Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()),"token","")).toString().equals("")){
            tvMessageUnread.setVisibility(View.GONE);
        }else {
            requestParams.put("token",Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"token","")).toString());
            String url = "https://admin.quaritix.com/quaritix-api/message/getMessageTypeList";
            HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    final MessageBean messageBean;

                    String LOGIN = "GETMESSAGETYPELIST";

                    Log.e(LOGIN, content);

                    // An empty body or a null parse leaves the badge as it was.
                    if (content.isEmpty()) {
                        return;
                    }

                    messageBean = gson.fromJson(content, MessageBean.class);

                    if (messageBean == null) {
                        return;
                    }

                    if (messageBean.getCode() == 0) {
                        // Counts map to the badge like this: 0 hides it, 1 to 99 shows the number,
                        // and any other value, such as 150 or a negative number, shows 99.
                        if (messageBean.getUnReadNumTotal()==0){
                            tvMessageUnread.setVisibility(View.GONE);
                        }else if (messageBean.getUnReadNumTotal()>0 && messageBean.getUnReadNumTotal()<=99){
                            tvMessageUnread.setVisibility(View.VISIBLE);
                            tvMessageUnread.setText(messageBean.getUnReadNumTotal()+"");
                        }else {
                            tvMessageUnread.setVisibility(View.VISIBLE);
                            tvMessageUnread.setText("99");
                        }
                    } else {
                        // A non-zero code shows the server's message and leaves the badge
                        // unchanged.
                        showMsg(messageBean.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {

        // Location, permission and unread count are refreshed each time the fragment resumes, not
        // only when it is created.
        super.onResume();
        initCityPick();
    }

    /**
     * 请求权限
     */
    private void requestPermission() {

        // Below Android 6.0 permissions are granted at install, so location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only fine location is checked; when it is granted the fix starts directly.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the system reports that a rationale should be shown, a toast asks the user
                // to enable the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                    showMsg("请开通相关权限，否则无法正常使用本应用！");
                }

                // Coarse and fine location are requested together, at most once per fragment
                // instance. After that, a missing permission leaves location off on later resumes.
                if (!mLocationPermissionRequested) {
                    mLocationPermissionRequested = true;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                }

            } else {
                initLocation();
            }

        } else {

            initLocation();
        }

    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 初始化定位
        if (mLocationClient != null) {
            // Any previous client is destroyed before a new one is made, because this runs again
            // on every resume that finds the permission granted.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Address data is needed for the city name and adCode read in onLocationChanged.
        mLocationOption.setNeedAddress(true);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置只定位一次
        mLocationOption.setOnceLocation(true);

        // In once-location mode the client delivers a single result to onLocationChanged instead
        // of periodic updates.
        mLocationOption.setOnceLocationLatest(true);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 获取首页商品列表
     */

    private void loadPage(int page, int limit) {

        // A stored token selects the logged-in recommendation endpoint and is sent as a parameter;
        // without one the guest endpoint is used.
        String URL;

        if (!Objects.equals(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()),"token",""),"")){
            requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"token","")).toString());
            URL = "https://admin.quaritix.com/quaritix-api/good/recommendLogin";
        }else {
            URL = "https://admin.quaritix.com/quaritix-api/good/recommend";
        }
        // Keys build up in the shared set, so channelId is removed in case an earlier request left
        // it. page, limit and adcode are overwritten on each call.
        requestParams.remove("channelId");
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(getActivity(),"adCode","")).toString());
        String url = URL;
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String LOGIN = "GOODRECOMMEND";

                Log.e(LOGIN, content);

                // An empty body, a null parse and a non-zero code all end in pageLoadFailed, which
                // uses mPage to choose between the retry view and closing the footer.
                if (content.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }

                final GoodRecommendBean goodRecommendBean = gson.fromJson(content, GoodRecommendBean.class);

                if (goodRecommendBean == null) {
                    pageLoadFailed(getErrorMsg(content));
                    return;
                }

                if (goodRecommendBean.getCode() != 0) {
                    // Code 401 means the token was rejected: showTokenLose clears it and offers
                    // the login screen.
                    if (goodRecommendBean.getCode() == 401){
                        showTokenLose();
                    }else {
                        pageLoadFailed(goodRecommendBean.getMsg());
                    }
                    return;
                }

                // mPage is still 1 during a full refresh because it advances only after a page has
                // been added.
                final int mPager = mPage;

                // The first page is held in mGoodRecommendBean and shown only after the
                // advertising and channel requests succeed. Later pages are appended at once.
                if (mPager == 1) {
                    //加载首页数据
                    mGoodRecommendBean = goodRecommendBean;
                    requestHomeData();
                } else {
                    // The footer closes as successful before the new page is appended.
                    mRefreshLayout.finishLoadMore(true);
                    loadMoreRecommend(goodRecommendBean);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                //错误界面处理逻辑
                super.onFailure(error, content);

                // A transport failure is reported as no network when the device is offline, and as
                // no server response otherwise.
                if (!NetworkHelper.INSTANCE.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    pageLoadFailed(getString(R.string.str_no_network));
                    return;
                }
                pageLoadFailed(getString(R.string.str_server_no_response));
            }
        });
    }

    /**
     * Second step of a full load: fetches the home advertising content with type 1 and the adcode,
     * stores it in advertsInfoBean and moves on to getCategoryLeft.
     */
    private void requestHomeData() {

        // Replacing the shared set drops the token, page and limit that loadPage added;
        // getCategoryLeft then sends this same set.
        requestParams = new RequestParams();
        requestParams.put("type", "1");
        requestParams.put("adcode", Objects.requireNonNull(SharedPreferencesUtils.getParam(Objects.requireNonNull(getActivity()),"adCode","")).toString());

        String url = "https://admin.quaritix.com/quaritix-api/adverts/info";
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String LOGIN = "ADVERTSINFO";

                Log.e(LOGIN, content);

                if (content.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }

                // Stored in the field before it is checked, so the section binders that run later
                // read this response.
                advertsInfoBean = gson.fromJson(content, AdvertsInfoBean.class);

                if (advertsInfoBean == null) {
                    pageLoadFailed(getErrorMsg(content));
                    return;
                }

                if (advertsInfoBean.getCode() != 0) {
                    pageLoadFailed(getErrorMsg(content));
                    return;
                }

                // All section binders read from the home object, so the page fails here when it is
                // missing.
                if (advertsInfoBean.getData().getHome()==null){
                    pageLoadFailed("首页数据为空");
                    return;
                }

                // Only a complete advertising response lets the chain reach the channel request.
                getCategoryLeft();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                pageLoadFailed(getString(R.string.str_server_no_response));

            }
        });
    }

    /**
     * Last step of a full load: fetches the channel list that feeds the category pager, using the
     * parameter set left by requestHomeData.
     */
    private void getCategoryLeft() {

        String url = "https://admin.quaritix.com/quaritix-api/channel/list";
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String LOGIN = "CHANNEL_LIST";

                Log.e(LOGIN, content);

                if (content.isEmpty()) {
                    pageLoadFailed(getString(R.string.str_data_null));
                    return;
                }

                final CategoryLeftBean categoryLeftBean = gson.fromJson(content, CategoryLeftBean.class);

                if (categoryLeftBean == null) {
                    pageLoadFailed(getErrorMsg(content));
                    return;
                }

                if (categoryLeftBean.getCode() != 0) {
                    pageLoadFailed(categoryLeftBean.getMsg());
                    return;
                }

                // Content is made visible and the waiting layer dismissed before the sections are
                // built.
                pageLoadSucceed();

                // initView builds every section from advertsInfoBean and mGoodRecommendBean, so it
                // has to follow the other two requests.
                initView(categoryLeftBean);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                pageLoadFailed(getString(R.string.str_server_no_response));

            }
        });

    }

    /**
     * Rebuilds the list from scratch with a new VirtualLayoutManager and DelegateAdapter, then
     * adds one sub-adapter per section.
     */
    private void initView(CategoryLeftBean categoryLeftBean) {
        layoutManager = new VirtualLayoutManager(Objects.requireNonNull(getActivity()));

        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        mRecyclerView.setRecycledViewPool(viewPool);
        // At most five recycled views are kept for view type 0.
        viewPool.setMaxRecycledViews(0, 5);

        //setAdapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        mRecyclerView.setAdapter(delegateAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);

        // Sections are added in on-screen order: top banner, categories, headlines, offer and new
        // tiles, advertising, information, enterprise service, middle banner, then the goods
        // header and grid.
        bindTopBanner();

        bindHomeCategory(categoryLeftBean);
        bindAdHeadlines();
        //今日优惠&最新上架
        bindTodayAndNew();
        //发布广告
        bindHomeAdPublish();
        bindProNews();
        bindBusinessService();
        bindCenterBanner();

        bindRecommend();
    }

    /**
     * Pull-up asks loadPage for the page in mPage, which loadMoreRecommend advanced after the
     * previous page was added.
     */
    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                loadPage(mPage, limit);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * View type ids handed to the section sub-adapters in the bind methods.
     */
    interface Config {

        int BANNER_VIEW_TYPE = 1;
        int MENU_VIEW_TYPE = 2;
        int NEWS_VIEW_TYPE = 3;
        int TITLE_VIEW_TYPE = 4;
        int GRID_VIEW_TYPE = 5;
        int SALE_VIEW_TYPE = 6;
        int GUESS_VIEW_TYPE = 7;
        int PRODUCT_VIEW_TYPE = 8;
        int BANNER_DOWN_VIEW_TYPE = 9;
        int FIRST_UP_VIEW_TYPE = 10;
        int CATE_HOT_VIEW_TYPE = 11;
        int ADV_HOME_TYPE = 12;
    }

    /**
     * Adds the top image carousel as one item built from the home_1 list: the first image of each
     * entry, a row of dots, and click routing by click type.
     */
    private void bindTopBanner() {
        BaseDelegateAdapter mBannerAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_banner, 1, Config.BANNER_VIEW_TYPE) {
            // Per-adapter flag, so the banner is set up only on its first full bind; later binds
            // leave pages, dots and listeners as they are.
            private boolean first = true;

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                if (!first) {
                    return;
                }


                List<String> banners = new ArrayList<>();
                for (int i = 0; i < advertsInfoBean.getData().getHome().getHome_1().size(); i++) {
                    // Each entry needs at least one image, since index 0 is read without a check.
                    banners.add(advertsInfoBean.getData().getHome().getHome_1().get(i).getPicImgArray().get(0));

                }

                ConvenientBanner cbIouDetailBanner = holder.getView(R.id.cb_iou_detail_banner);

                // A banner that is already turning is left alone. first then stays true, so a
                // later bind tries the setup again.
                if (cbIouDetailBanner.isTurning()) {
                    return;
                }
                // Pages advance automatically every 3000 ms.
                cbIouDetailBanner.setPages(NetworkImageHolderView::new, banners)
                        .startTurning(3000);
                imageHeight = cbIouDetailBanner.getHeight();

                final int size = advertsInfoBean.getData().getHome().getHome_1().size();
                // One dot per entry; the page listener captures the array to move the highlight.
                final ImageView[] ivPoints = new ImageView[size];
                Log.e("sizeeeee",""+size);

                Log.e("sizeeeee1",""+size);

                //循环创建底部圆点
                LinearLayout llPointsHome = holder.getView(R.id.ll_points_home);
                llPointsHome.setBackgroundColor(Color.TRANSPARENT);
                // Clearing the container first keeps the dot count equal to the entry count.
                llPointsHome.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ivPoints[i] = new ImageView(getActivity());
                    if (i == 0) {
                        //默认选中第一张图片
                        ivPoints[i].setImageResource(R.mipmap.img_banner_pointw);
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.img_banner_point);
                    }
                    ivPoints[i].setPadding(8, 8, 8, 8);
                    llPointsHome.addView(ivPoints[i]);
                }

                cbIouDetailBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {


                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Every dot is reset before the selected one is lit, so one dot is
                        // highlighted at a time. With 3 entries and page 2 selected, dots 0 and 1
                        // are plain and dot 2 is lit.
                        for (int k = 0; k < size; k++) {
                            ivPoints[k].setImageResource(R.mipmap.img_banner_point);
                        }
                        ivPoints[i].setImageResource(R.mipmap.img_banner_pointw);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                cbIouDetailBanner.setOnItemClickListener(position1 -> {

                    // Click type 1 opens the click URL in a web view, 2 a product by goodId, 3 a
                    // store by mart id after storing storePosition 0, and 4 a category search by
                    // id and title. Other types do nothing.
                    if (advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickType() == 1){

                        Intent intent = new Intent(getActivity(), WebsActivity.class);
                        intent.putExtra("websUrl", advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickUrl());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickType() == 2){
                        Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                        intent.putExtra("goodId", advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickGoodId());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickType() == 3){
                        Intent intent =new Intent(getActivity(), StoreHomePageActivity.class);
                        SharedPreferencesUtils.setParam(getActivity(),"storePosition","0");
                        intent.putExtra("admartId",advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickMartId());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickType() == 4){
                        Intent intent =new Intent(getActivity(), SearchListActivity.class);
                        intent.putExtra("categoryId", advertsInfoBean.getData().getHome().getHome_1().get(position1).getClickCategoryId());
                        intent.putExtra("searchType", 1);
                        intent.putExtra("categoryName", advertsInfoBean.getData().getHome().getHome_1().get(position1).getTitle());
                        intent.putExtra("search","");
                        startActivity(intent);
                    }
                });

                first = false;
            }

            @Override
            public void onViewDetachedFromWindow(BaseViewHolder holder) {
                super.onViewDetachedFromWindow(holder);

                // Auto turning stops while the banner is off screen and restarts at 3000 ms when
                // it returns.
                ConvenientBanner cbIouDetailBanner = (ConvenientBanner) holder.getView(R.id.cb_iou_detail_banner);
                if (cbIouDetailBanner.isTurning()) {

                    cbIouDetailBanner.stopTurning() ;
                }
            }

            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);

                ConvenientBanner cbIouDetailBanner = (ConvenientBanner) holder.getView(R.id.cb_iou_detail_banner);
                if (!cbIouDetailBanner.isTurning()) {

                    cbIouDetailBanner.startTurning(3000) ;
                }
            }
        };

        delegateAdapter.addAdapter(mBannerAdapter);
    }

    /**
     * Adds the category pager. Each channel becomes an icon with its name and channel id, and the
     * icons are split into grid pages of ten with one dot per page.
     */
    private void bindHomeCategory(CategoryLeftBean categoryLeftBean) {
        BaseDelegateAdapter mMenuAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_home_category, 1, Config.FIRST_UP_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                List<ImageIconBeans.Data> imageIcons = new ArrayList<>();

                for (int i = 0; i < categoryLeftBean.getData().size(); i++) {
                    ImageIconBeans.Data imageIcon = new ImageIconBeans.Data(categoryLeftBean.getData().get(i).getIcon(), categoryLeftBean.getData().get(i).getName(), categoryLeftBean.getData().get(i).getChannelId());
                    imageIcons.add(imageIcon);
                }

                int pageSize = 10;
                // The page count is ceil(count / 10): 23 channels give 3 pages holding 10, 10 and
                // 3, and 0 channels give no pages and no dots.
                final int totalPage = (int) Math.ceil(imageIcons.size() * 1.0 / pageSize);
                Log.e("totalpagee","" + totalPage);
                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    GridView gvViewPager = (GridView) View.inflate(getContext(), R.layout.item_vp_grid_view, null);
                    gvViewPager.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Each page's adapter gets the full icon list together with its page index and
                    // the page size.
                    ViewPagerGridAdapterHome viewPagerGridAdapterHome = new ViewPagerGridAdapterHome(getContext(), imageIcons, i, pageSize);
                    gvViewPager.setAdapter(viewPagerGridAdapterHome);
                    viewList.add(gvViewPager);
                }
                ViewPager vpIouClassifyList = (ViewPager) holder.getView(R.id.vp_iou_classify_list);
                BaseViewPagerRollAdapter baseViewPagerRollAdapter = new BaseViewPagerRollAdapter(viewList);
                vpIouClassifyList.setAdapter(baseViewPagerRollAdapter);
                //循环创建底部圆点
                final ImageView[] ivPoints = new ImageView[totalPage];
                LinearLayout llPoints = holder.getView(R.id.ll_points);
                llPoints.setBackgroundColor(Color.parseColor("#ffffff"));
                // Clearing the container keeps one dot per page when the item is bound again.
                llPoints.removeAllViews();
                for (int i = 0; i < totalPage; i++) {
                    ivPoints[i] = new ImageView(getContext());
                    if (i == 0) {
                        //默认选中第一张图片
                        ivPoints[i].setImageResource(R.mipmap.classify_point_gray_pre);
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.classify_point_gray);
                    }
                    ivPoints[i].setPadding(8, 8, 8, 8);
                    llPoints.addView(ivPoints[i]);

                }
//设置页面滚动监听
                vpIouClassifyList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The dot at the selected position gets the pressed image and all others
                        // the plain one.
                        for (int j = 0; j < totalPage; j++) {
                            if (j == position) {
                                ivPoints[j].setImageResource(R.mipmap.classify_point_gray_pre);
                            } else {
                                ivPoints[j].setImageResource(R.mipmap.classify_point_gray);
                            }
                        }

                    }
                });

            }
        };
        delegateAdapter.addAdapter(mMenuAdapter);
    }

    /**
     * Adds two vertically flipping marquees of titles, the hot one from home_8 and the new one
     * from home_6; both are rebuilt and restarted on each bind.
     */
    private void bindAdHeadlines() {
        GPHDelegateAdapter mNewsAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_news, 1, Config.NEWS_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                SimpleMarqueeView<String> marqueeViewHot = (SimpleMarqueeView<String>) holder.getView(R.id.marqueeView_hot);
                SimpleMarqueeView<String> marqueeViewNew = (SimpleMarqueeView<String>) holder.getView(R.id.marqueeView_new);

                List<String> notices = new ArrayList<>();
                List<String> notices1 = new ArrayList<>();


                for(int i = 0; i < advertsInfoBean.getData().getHome().getHome_8().size(); i++){
                    notices.add(advertsInfoBean.getData().getHome().getHome_8().get(i).getTitle());
                }

                for(int i = 0; i < advertsInfoBean.getData().getHome().getHome_6().size(); i++){
                    notices1.add(advertsInfoBean.getData().getHome().getHome_6().get(i).getTitle());
                }

                SimpleMF mf = new SimpleMF(getActivity());
                mf.setData(notices);
                marqueeViewHot.setMarqueeFactory(mf);
                marqueeViewHot.startFlipping();

                SimpleMF mf1 = new SimpleMF(getActivity());
                mf1.setData(notices1);
                marqueeViewNew.setMarqueeFactory(mf1);
                marqueeViewNew.startFlipping();
            }
        };
        delegateAdapter.addAdapter(mNewsAdapter);
    }

    /**
     * Adds the two promotion tiles: the offer tile from the first home_12 entry and the
     * new-arrivals tile from the first home_13 entry, each with its title and two images.
     */
    private void bindTodayAndNew() {
        GPHDelegateAdapter mGridAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_grid_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.setText(R.id.tv_menu_title_ad_1, advertsInfoBean.getData().getHome().getHome_12().get(0).getTitle());
                holder.setText(R.id.tv_menu_title_ad_3, advertsInfoBean.getData().getHome().getHome_13().get(0).getTitle());

                // Images 0 and 1 of each entry are read, so both entries need at least two images.
                Glide.with(getContext())
                        .load(advertsInfoBean.getData().getHome().getHome_12().get(0).getPicImgArray().get(0))
                        .into((ImageView)holder.getView(R.id.iv_menu_ad));

                Glide.with(getContext())
                        .load(advertsInfoBean.getData().getHome().getHome_12().get(0).getPicImgArray().get(1))
                        .into((ImageView)holder.getView(R.id.iv_menu_ad_2));

                Glide.with(getContext())
                        .load(advertsInfoBean.getData().getHome().getHome_13().get(0).getPicImgArray().get(0))
                        .into((ImageView)holder.getView(R.id.iv_menu_ad_3));
                Glide.with(getContext())
                        .load(advertsInfoBean.getData().getHome().getHome_13().get(0).getPicImgArray().get(1))
                        .into((ImageView)holder.getView(R.id.iv_menu_ad_4));

                holder.getView(R.id.rl_home_cheap).setOnClickListener(v -> {
                    // A click type of 1 on the offer entry means there is nothing to show, so only
                    // a toast appears; any other value opens the offers screen.
                    if (advertsInfoBean.getData().getHome().getHome_12().get(0).getClickType() == 1){
                        showMsg("暂无特惠商品");
                    }else {
                        startActivity(new Intent(getActivity(), TodayIndulgenceActivity.class));
                    }
                });

                holder.getView(R.id.rl_home_new).setOnClickListener(v -> {
                    startActivity(new Intent(getActivity(), NewRecommendActivity.class));

                });
            }
        };
        delegateAdapter.addAdapter(mGridAdapter);

    }

    /**
     * Adds the advertising section: a title row that opens the publishing screen and a two-column
     * grid of two items from home_9.
     */
    private void bindHomeAdPublish() {
        GPHDelegateAdapter mTitleAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_adv_title_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getView(R.id.iv_adv_title_home).setBackgroundResource(R.mipmap.home_icon_issues);
                holder.setText(R.id.tv_adv_title_home_1,getResources().getString(R.string.adver_public));
                holder.getView(R.id.rl_home_adv).setOnClickListener(view -> {
                    startActivity(new Intent(getActivity(), AdvertisingPublicActivity.class));
                });

            }
        };
        delegateAdapter.addAdapter(mTitleAdapter);

        // Two columns with 10 px side and top margins, a 10 px gap between columns, no vertical
        // gap and a light grey background, with auto-expand off.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(10, 10, 10, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
        gridLayoutHelper.setAutoExpand(false);

        GPHDelegateAdapter mGridAdapter = new GPHDelegateAdapter(getActivity(), gridLayoutHelper,
                R.layout.vlayout_grid_adv_home, 2, Config.ADV_HOME_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // The 5 dp radius is converted to pixels for the screen density, and only the top
                // corners are rounded.
                RoundCornersTransformation rounded = new RoundCornersTransformation(getActivity(), (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()),5),
                        RoundCornersTransformation.CornerType.TOP);

                // With an item count of 2, home_9 needs entries 0 and 1, each with at least one
                // image.
                GlideHelper.INSTANCE.glide(getContext(),(ImageView)holder.getView(R.id.iv_pro_detail_ad_design), advertsInfoBean.getData().getHome().getHome_9().get(position).getPicImgArray().get(0), rounded);

                holder.setText(R.id.tv_menu_title_pro_ad_design, advertsInfoBean.getData().getHome().getHome_9().get(position).getTitle());

                holder.getView(R.id.ll_menu_home_product_ad_design).setOnClickListener(view -> {
                    // Position picks the target: 0 opens AdvertisingOldActivity, 1 opens
                    // AdvertisingNewActivity, and any other position does nothing.
                    switch (position){
                        case 0:
                            startActivity(new Intent(getActivity(), AdvertisingOldActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(), AdvertisingNewActivity.class));
                            break;
                        default :
                            break;
                    }

                });

            }

        };
        delegateAdapter.addAdapter(mGridAdapter);



    }


    /**
     * Adds the information section: a title row that opens the information screen, and a content
     * block with the first home_10 image and six fixed category shortcuts.
     */
    private void bindProNews() {
        GPHDelegateAdapter mTitleAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_adv_title_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getView(R.id.iv_adv_title_home).setBackgroundResource(R.mipmap.home_icon_message);
                holder.setText(R.id.tv_adv_title_home_1,getResources().getString(R.string.professionalinfo));
                holder.getView(R.id.rl_home_adv).setOnClickListener(view -> {
                    startActivity(new Intent(getActivity(), ProfessionalInformationActivity.class));
                });

            }
        };
        delegateAdapter.addAdapter(mTitleAdapter);

        GPHDelegateAdapter mContAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_adv_cont_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RoundCornersTransformation rounded = new RoundCornersTransformation(getContext(), (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()),5),
                        RoundCornersTransformation.CornerType.TOP);
                GlideHelper.INSTANCE.glide(getContext(),(ImageView)holder.getView(R.id.iv_home_profess),
                        advertsInfoBean.getData().getHome().getHome_10().get(0).getPicImgArray().get(0),
                        rounded);

                // Each shortcut opens the category info screen with a fixed category id and its
                // display name, both written in the code rather than taken from the response.
                holder.getView(R.id.rl_home_thws).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 1098);
                    intent.putExtra("categoryName", "同行问事");
                    startActivity(intent);
                });
                holder.getView(R.id.rl_home_cgqg).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 243);
                    intent.putExtra("categoryName", "采购求购");
                    startActivity(intent);
                });
                holder.getView(R.id.rl_home_zbtb).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 244);
                    intent.putExtra("categoryName", "招标投标");
                    startActivity(intent);
                });
                holder.getView(R.id.rl_home_esxx).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 245);
                    intent.putExtra("categoryName", "二手信息");
                    startActivity(intent);
                });
                holder.getView(R.id.rl_home_zpqz).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 246);
                    intent.putExtra("categoryName", "招聘求职");
                    startActivity(intent);
                });
                holder.getView(R.id.rl_home_zhzl).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CategoryInfoActivity.class);
                    intent.putExtra("categoryId", 1099);
                    intent.putExtra("categoryName", "展会展览");
                    startActivity(intent);
                });

            }
        };
        delegateAdapter.addAdapter(mContAdapter);

    }

    /**
     * Adds the enterprise service section: a title row, and three image tiles from home_11 entries
     * 0 to 2, each opening a category search with a fixed id.
     */
    private void bindBusinessService() {
        GPHDelegateAdapter mTitleAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_adv_title_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getView(R.id.iv_adv_title_home).setBackgroundResource(R.mipmap.home_icon_service);
                holder.setText(R.id.tv_adv_title_home_1,getResources().getString(R.string.enterpriseservice));
                holder.getView(R.id.rl_home_adv).setOnClickListener(view -> {
                    startActivity(new Intent(getActivity(), EnterpriseServiceActivity.class));
                });

            }
        };
        delegateAdapter.addAdapter(mTitleAdapter);

        GPHDelegateAdapter mContAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(),
                R.layout.vlayout_em_cont_home, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                RoundCornersTransformation rounded = new RoundCornersTransformation(getContext(), (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()),5),
                        RoundCornersTransformation.CornerType.TOP);
                // home_11 needs at least three entries, each with an image.
                GlideHelper.INSTANCE.glide(getContext(),(ImageView)holder.getView(R.id.iv_home_emp_sb),
                        advertsInfoBean.getData().getHome().getHome_11().get(0).getPicImgArray().get(0),
                        rounded);


                GlideHelper.INSTANCE.glide(getContext(),(ImageView)holder.getView(R.id.iv_home_emp_bq),
                        advertsInfoBean.getData().getHome().getHome_11().get(1).getPicImgArray().get(0),
                        rounded);

                GlideHelper.INSTANCE.glide(getContext(),(ImageView)holder.getView(R.id.iv_home_emp_dh),
                        advertsInfoBean.getData().getHome().getHome_11().get(2).getPicImgArray().get(0),
                        rounded);

                // searchType 1 with a category id and name is the same route as banner click type
                // 4.
                holder.getView(R.id.iv_home_emp_sb).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("searchType", 1);
                    intent.putExtra("categoryId", 221);
                    intent.putExtra("categoryName", "商标注册");
                    startActivity(intent);
                });

                holder.getView(R.id.iv_home_emp_bq).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("searchType", 1);
                    intent.putExtra("categoryId", 226);
                    intent.putExtra("categoryName", "版权登记");
                    startActivity(intent);
                });

                holder.getView(R.id.iv_home_emp_dh).setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("searchType", 1);
                    intent.putExtra("categoryId", 225);
                    intent.putExtra("categoryName", "专利申请");
                    startActivity(intent);
                });

            }
        };
        delegateAdapter.addAdapter(mContAdapter);
    }

    /**
     * Adds the middle carousel from the first image of each home_5 entry, with two indicator
     * drawables and the same click-type routing as the top banner.
     */
    private void bindCenterBanner() {
        GPHDelegateAdapter mSaleAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_sale, 1, Config.SALE_VIEW_TYPE) {
            private boolean first = true;

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                if (!first) {
                    return;
                }

                ArrayList<String> urlList = new ArrayList<>();
                for (int i = 0; i < advertsInfoBean.getData().getHome().getHome_5().size(); i++) {
                    urlList.add(advertsInfoBean.getData().getHome().getHome_5().get(i).getPicImgArray().get(0));
                }

                ConvenientBanner mBannerConvenientBanner = (ConvenientBanner) holder.getView(R.id.banner_ad);
                // Turning is not started here; onViewAttachedToWindow starts it when the item
                // comes on screen.
                mBannerConvenientBanner.setPages(NetworkImageHolderCornerView::new, urlList).setPageIndicator(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_red});

                mBannerConvenientBanner.setOnItemClickListener(position1 -> {

                    if (advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickType() == 1){

                        Intent intent = new Intent(getActivity(), WebsActivity.class);
                        intent.putExtra("websUrl", advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickUrl());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickType() == 2){
                        Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                        intent.putExtra("goodId", advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickGoodId());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickType() == 3){
                        Intent intent =new Intent(getActivity(), StoreHomePageActivity.class);
                        SharedPreferencesUtils.setParam(getActivity(),"storePosition","0");
                        intent.putExtra("admartId",advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickMartId());
                        startActivity(intent);
                    }else if (advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickType() == 4){
                        Intent intent =new Intent(getActivity(), SearchListActivity.class);
                        intent.putExtra("categoryId", advertsInfoBean.getData().getHome().getHome_5().get(position1).getClickCategoryId());
                        intent.putExtra("searchType", 1);
                        intent.putExtra("categoryName", advertsInfoBean.getData().getHome().getHome_5().get(position1).getTitle());
                        intent.putExtra("search","");
                        startActivity(intent);
                    }
                });
                // Clearing first makes later binds skip setup, so the pages keep the data of the
                // load that created this adapter.
                first = false;
            }

            @Override
            public void onViewDetachedFromWindow(BaseViewHolder holder) {
                super.onViewDetachedFromWindow(holder);

                ConvenientBanner cbIouDetailBanner = (ConvenientBanner) holder.getView(R.id.banner_ad);
                if (cbIouDetailBanner.isTurning()) {

                    cbIouDetailBanner.stopTurning() ;
                }
            }

            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);

                ConvenientBanner cbIouDetailBanner = (ConvenientBanner) holder.getView(R.id.banner_ad);
                if (!cbIouDetailBanner.isTurning()) {

                    cbIouDetailBanner.startTurning(3000) ;
                }
            }
        };

        delegateAdapter.addAdapter(mSaleAdapter);
    }


    /**
     * Adds the goods header row and then the first goods page held in mGoodRecommendBean.
     */
    private void bindRecommend() {
        GPHDelegateAdapter mGuessAdapter = new GPHDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_guesses, 1, Config.GUESS_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        delegateAdapter.addAdapter(mGuessAdapter);

        loadMoreRecommend(mGoodRecommendBean);
    }

    /**
     * Appends a two-column grid section holding every item of the given goods page, then advances
     * mPage. It runs once for the first page through bindRecommend and once for each later page,
     * so pages stack as separate sub-adapters in load order.
     */
    private void loadMoreRecommend(GoodRecommendBean goodRecommendBean) {


        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(0, 0, 0, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(0);
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setBgColor(Color.parseColor("#f4f4f4"));
        // No margins or gaps here, unlike the advertising grid, so cells sit edge to edge.
        gridLayoutHelper.setAutoExpand(false);

        // The item count is the page's data size: a page of 10 goods gives 10 cells in 5 rows.
        GPHDelegateAdapter mProductAdapter = new GPHDelegateAdapter(getActivity(), gridLayoutHelper,
                R.layout.vlayout_grid_product, goodRecommendBean.getData().size(), Config.CATE_HOT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                RoundCornersTransformation rounded = new RoundCornersTransformation(getContext(), (int) ViewHelper.INSTANCE.dip2px(Objects.requireNonNull(getActivity()),10),
                        RoundCornersTransformation.CornerType.TOP);

                String img = goodRecommendBean.getData().get(position).getPicImg();

                // The click reads goodId by the cell's position within this page's data.
                holder.getView(R.id.ll_menu_home_product).setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), ProductDetailNewActivity.class);
                    intent.putExtra("goodId", goodRecommendBean.getData().get(position).getGoodId());
                    startActivity(intent);
                });

                // The minimum price is shown first and is replaced by freeMinPrice when isFree is
                // 1, which also shows the isfree badge.
                holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getMinPrice()));

                if (goodRecommendBean.getData().get(position).getIsFree()==1){
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_price, "¥" + DoubleUtils.D2String(goodRecommendBean.getData().get(position).getFreeMinPrice()));
                }else {
                    holder.getView(R.id.iv_product_isfree).setVisibility(View.GONE);
                }

                // isNew 1 shows the new badge and any other value hides it.
                if (goodRecommendBean.getData().get(position).getIsNew()==1){
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_product_isnew).setVisibility(View.GONE);
                }

                ImageView ziying = (ImageView)holder.getView(R.id.ziying);

                // A self value of 1 shows the goods_icon_zi badge. Otherwise the star level
                // chooses: 0 shows no badge and the plain name, 1 to 5 a star badge, and any other
                // value leaves the title and badge untouched.
                if (goodRecommendBean.getData().get(position).getSelf() == 1){
                    holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
                    ziying.setBackgroundResource(R.mipmap.goods_icon_zi);
                    // Three placeholder characters are prepended and made transparent over indices
                    // 0 to 3, which shifts the visible name right by their width beside the badge.
                    SpannableStringBuilder spannableGoodName = new SpannableStringBuilder("缩进缩" + goodRecommendBean.getData().get(position).getGoodName());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                    spannableGoodName.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_menu_title_pro, spannableGoodName);

                }else {
                    switch (goodRecommendBean.getData().get(position).getStar()){
                        case 0:
                            holder.getView(R.id.ziying).setVisibility(View.GONE);
                            holder.setText(R.id.tv_menu_title_pro, goodRecommendBean.getData().get(position).getGoodName());
                            break;
                        case 1:
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star1, holder);
                            break;
                        case 2:
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star2, holder);
                            break;
                        case 3:
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star3, holder);
                            break;
                        case 4:
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star4, holder);
                            break;
                        case 5:
                            setTitleBgRes(goodRecommendBean.getData().get(position), R.mipmap.ic_star5, holder);
                            break;
                        default:
                            break;
                    }
                }
                String sales_volume = goodRecommendBean.getData().get(position).getSalesVolume();
                // salesVolume must be a decimal integer string, since parseInt throws on anything
                // else. A negative value hides the sales label.
                if (Integer.parseInt(sales_volume) < 0) {
                    holder.setVisible(R.id.tv_sellno, false);
                } else {
                    holder.setText(R.id.tv_sellno, "销量:" + sales_volume);
                }
                holder.setText(R.id.tv_sellcity, goodRecommendBean.getData().get(position).getCity());

            }
        };
        delegateAdapter.addAdapter(mProductAdapter);
        // Advancing after the section is added makes the next pull-up request the following page:
        // once the first page is added, mPage is 2.
        mPage++;
    }

    /**
     * Shows the given star badge and prefixes the title with the same three transparent characters
     * used when self is 1.
     */
    private void setTitleBgRes(GoodRecommendBean.Data data, int bgRes, BaseViewHolder holder) {
        holder.getView(R.id.ziying).setVisibility(View.VISIBLE);
        holder.getView(R.id.ziying).setBackgroundResource(bgRes);
        SpannableStringBuilder spannableGoodName = new SpannableStringBuilder("缩进缩" + data.getGoodName());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        spannableGoodName.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_menu_title_pro, spannableGoodName);
    }

    /**
     * 登录失效提示
     */
    private void showTokenLose() {
        // An empty message shows no toast, and with mPage at 1 the retry view replaces the list.
        pageLoadFailed("");
        // Clearing the token makes the next loadPage use the guest endpoint and makes the message
        // icon lead to login.
        SharedPreferencesUtils.setParam(Objects.requireNonNull(getActivity()),"token","");
        // Cancelling the dialog reloads the page as a guest, while the button opens the login
        // screen.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("授权过期，请重新登录！")
                .setCancelable(true)
                .setOnCancelListener(dialog -> refreshPage())
                .setPositiveButton("我知道了", (dialog, which) ->
                {
                    startActivity(new Intent(getActivity(), LoginYZMActivity.class));
                    dialog.dismiss();
                }).create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any result for the location request code, granted or not, leads to initLocation.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {

            initLocation();
        }
    }

}
