/*
 * Shows a recommended-information list in a RecyclerView with pull-to-refresh, and lets the user
 * call, report or delete an entry through an action sheet. onActivityCreated wires up refresh and
 * then requests page 1 with a limit of 500. Gson parses the response into MyPubInfoBean, which is
 * kept as shared state and also appended to datas. initViews then installs either the nine-grid
 * adapter or an empty-layout adapter. Tapping an item stores its index in postions and opens
 * PopDialogSheet, whose onClick callback later reads myPubInfoBean and postions to act on that
 * entry.
 */
package com.quaritix.gph.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.interfaces.RefreshLayout;
import com.quaritix.gph.home.listener.OnRefreshLoadMoreListener;
import com.quaritix.gph.home.view.SmartRefreshLayout;
import com.quaritix.gph.my.adapter.NineGridTest2Adapter;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.MyPubInfoBean;
import com.quaritix.gph.my.view.PopDialogSheet;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirstFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {

    @BindView(R.id.refreshLayout_first)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_first)
    RecyclerView mRecyclerView;

    private View view;
    private int page = 1;
    private int limit = 500;
    private NineGridTest2Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RequestParams requestParams;
    private MyPubInfoBean myPubInfoBean;
    private Gson gson = new Gson();
    /**
     * Index of the last tapped item. onClick, jubao and deleteInfo read it against the latest
     * myPubInfoBean, so it names whatever entry sits at that index in the most recent response.
     */
    private int postions;
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;
    /**
     * Grows with every successful response in loadMoreData and initsData and is not cleared in
     * this class, while the adapter receives only the latest response's list.
     */
    private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
    /**
     * Value passed to the empty-layout adapter built in initViews.
     */
    private int TYPE_THIRD_EMPTY = 0x0001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_first, container, false);
        // Binding must follow inflation because FirstFragment_ViewBinding looks up the refresh
        // layout and the recycler inside this root, and it throws if either one is missing.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //配置下拉刷新
        initSwipe();
        //请求数据
        initsData(1, limit);
    }

    /***
     * swipe
     */
    private void initSwipe() {
        // Load-more does nothing, so only pull-to-refresh triggers a request, and that request is
        // always for page 1 with the same limit.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initsData(1, limit);
            }
        });
    }

    /***
     * 加载更多
     * @param page
     * @param limit
     */
    private void loadMoreData(int page, int limit) {
        // Builds the same query as initsData but without categoryId. Unlike initsData, it does not
        // finish the refresh animation and has no failure callback.
        requestParams = new RequestParams();
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        // The location code and token come from SharedPreferences with empty-string defaults, so
        // an unset value is sent as an empty parameter.
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.market.example/api/information/pageRecommend", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String res) {
                super.onSuccess(statusCode, res);
                Log.e("PAGERECOMMENDINFO", res);
                if (!res.isEmpty()) {
                    myPubInfoBean = gson.fromJson(res, MyPubInfoBean.class);
                    if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
                        datas.addAll(myPubInfoBean.getData());
                        initViews(myPubInfoBean.getData());
                    } else {
                        Toast.makeText(getActivity(), myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /***
     * 加载数据
     * @param page
     * @param limit
     */
    private void initsData(int page, int limit) {
        requestParams = new RequestParams();
        // A categoryId extra of 0, or no extra at all, on the host activity's intent means no
        // category filter. Any other value is sent as text.
        if (getActivity().getIntent().getIntExtra("categoryId", 0) != 0) {
            requestParams.put("categoryId", "" + getActivity().getIntent().getIntExtra("categoryId", 0));
        } else {
            requestParams.remove("categoryId");
        }
        requestParams.put("page", "" + page);
        requestParams.put("limit", limit + "");
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.market.example/api/information/pageRecommend", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String res) {
                super.onSuccess(statusCode, res);
                Log.e("PAGERECOMMENDINFO", res);
                // The refresh animation is stopped before the body is parsed, and the failure
                // callback stops it as well, so it does not keep spinning after the request ends.
                mRefreshLayout.finishRefresh();
                // An empty body is ignored, with no toast and no change to the list.
                if (!res.isEmpty()) {
                    myPubInfoBean = gson.fromJson(res, MyPubInfoBean.class);
                    // Only code 0 counts as success. For any other code, the server's msg is shown
                    // in a toast.
                    if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
                        datas.addAll(myPubInfoBean.getData());
                        initViews(myPubInfoBean.getData());
                    } else {
                        Toast.makeText(getActivity(), myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRefreshLayout.finishRefresh();
                // The fragment may be detached by the time the request fails, so the toast is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void initViews(List<MyPubInfoBean.MyPubData> datas) {
        // A new LinearLayoutManager is set on every call. This replaces any VirtualLayoutManager
        // left over from an earlier empty result.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (datas.size() != 0) {
            // The adapter is created once and reused, and each later response replaces its list
            // through setList.
            if (mAdapter == null) {
                mAdapter = new NineGridTest2Adapter(getActivity());
            }
            mAdapter.setList(datas);
            mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    // popDialog uses the index directly. postions is stored for the sheet's
                    // onClick callback, which runs later.
                    popDialog(postion);
                    postions = postion;
                }
            });

            mRecyclerView.setAdapter(mAdapter);
        } else {
            // 无数据时显示空布局
            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

            // An empty list switches the recycler to a VirtualLayoutManager driving a
            // DelegateAdapter, so an empty-state layout is shown instead of the grid.
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());//创建VirtualLayoutManager对象
            mRecyclerView.setLayoutManager(layoutManager);

            //设置RecycledViewPool
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            mRecyclerView.setRecycledViewPool(viewPool);
            // Caps the new pool at two recycled views of view type 0.
            viewPool.setMaxRecycledViews(0, 2);

            //创建DelegateAdapter
            final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);

            //设置Adapter
            mRecyclerView.setAdapter(delegateAdapter);


            // Adds one adapter built on R.layout.empty, whose bind step only defers to the base
            // class.
            adapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.empty, 1, TYPE_THIRD_EMPTY) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }
            });

            delegateAdapter.setAdapters(adapters);
        }

    }

    private void popDialog(int postions) {
        // An entry whose getIsSelf() is 1 opens the sheet with false, and any other value opens it
        // with true. The user's choice comes back through onClick.
        if (myPubInfoBean.getData().get(postions).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, getActivity(), this, null);
        } else {
            PopDialogSheet.showSheet(true, getActivity(), this, null);
        }
    }

    @Override
    public void onClick(int whichButton) {
        // Button code 100 calls the entry's contact number, 200 reports the entry and 300 deletes
        // it. Any other code does nothing.
        switch (whichButton) {
            case 100:
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case 200:
                jubao();
                break;
            case 300:
                deleteInfo();
                break;
        }
    }

    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // The entry is looked up by postions in the latest myPubInfoBean, so the id belongs to
        // whichever item is at that index now.
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://admin.market.example/api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String res) {
                super.onSuccess(statusCode, res);
                Log.e("REPORTiNFORMATION", res);
                LoginYZMBean loginYZMBean = gson.fromJson(res, LoginYZMBean.class);
                if (loginYZMBean == null) {
                    return;
                }
                // Both branches show the server's msg, so success and failure differ to the user
                // only in the text.
                if (loginYZMBean.getCode() == 0) {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://admin.market.example/api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String res) {
                super.onSuccess(statusCode, res);
                Log.e("DELETEINFORMATION", res);
                if (!res.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(res, LoginYZMBean.class);
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();

                        // After a successful delete, the list is requested again from page 1.
                        initsData(1, limit);
                    } else {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void callPhone(String tel) {
        // Without CALL_PHONE, a user who has already refused is sent to this app's settings page,
        // and otherwise the system prompt is shown with request code 1003. In neither branch does
        // this method place the call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                // 用户拒绝过这个权限了，打开应用设置页让用户手动授权。
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            } else {
                // 申请授权。
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // 已有权限，直接拨号。
            CallPhone(tel);
        }

    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE, which is granted when this is reached from
     * callPhone. tel is appended after "tel:" without encoding.
     */
    private void CallPhone(String tel) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }
}
