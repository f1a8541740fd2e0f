/*
 * Lists recent posted information items and lets the user act on one through an action sheet.
 * After the activity is created, it requests page 1 with a limit of 500, filtered by the intent's
 * categoryId when that is non-zero. Results are shown through a NineGridTest2Adapter, or as a
 * single empty row when none come back. Tapping an item stores its position and opens
 * PopDialogSheet, whose choice returns through onClick to call the item's contact number, report
 * it, or delete it and reload. Pull-to-refresh reloads page 1.
 */
package com.quaritix.gph.home.fragment;

import android.Manifest;
import android.content.Intent;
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

public class SecondFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {
    private View view;
    /**
     * Filled by ButterKnife.bind in onCreateView, so these views are null before the view is
     * created.
     */
    @BindView(R.id.refreshLayout_sec)
    SmartRefreshLayout mRefreshLayout;
    private NineGridTest2Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    @BindView(R.id.recycler_sec)
    RecyclerView mRecyclerView;
    private int page = 1;
    /**
     * Every load asks for page 1 with this many items; load-more does nothing.
     */
    private int limit = 500;
    private RequestParams requestParams;
    /**
     * Last parsed list response. popDialog and the sheet actions index into its data with list
     * positions, and these line up because initViews shows this same data.
     */
    private MyPubInfoBean myPubInfoBean;
    private Gson gson = new Gson();
    /**
     * Request code passed to requestPermissions when asking for CALL_PHONE.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;
    /**
     * Each successful load appends its items here, across refreshes, while the list itself shows
     * only the latest response.
     */
    private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
    /**
     * Index of the last tapped item; the sheet actions read it to pick the item to call, report or
     * delete.
     */
    private int postions;
    /**
     * View type passed to BaseDelegateAdapter for the empty row.
     */
    private int TYPE_THIRD_EMPTY = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_second, container, false);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener is set before the first load so a pull during that load already
        // reloads.
        initSwipe();
        initsData(1, limit);

    }

    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initsData(1, limit);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    private void initsData(int pageNum, int pageSize) {
        requestParams = new RequestParams();
        // A categoryId of 0, either absent or zero, means no filter, and the key stays out of the
        // fresh params.
        if (getActivity().getIntent().getIntExtra("categoryId", 0) == 0) {
            requestParams.remove("categoryId");
        } else {
            requestParams.put("categoryId", getActivity().getIntent().getIntExtra("categoryId", 0) + "");
        }
        requestParams.put("page", pageNum + "");
        requestParams.put("limit", pageSize + "");
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://api.market.example/market-api/information/pageRecent", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PAGERECENTINFO", content);
                // The refresh indicator is stopped before any checks, so it ends even when the
                // body is empty or the code is non-zero.
                mRefreshLayout.finishRefresh();
                if (!content.isEmpty()) {
                    myPubInfoBean = gson.fromJson(content, MyPubInfoBean.class);
                    // On a null parse or a non-zero code, the server msg is toasted when available
                    // and the current list is kept.
                    if (myPubInfoBean == null || myPubInfoBean.getCode() != 0) {
                        if (myPubInfoBean != null) {
                            Toast.makeText(getActivity(), myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    datas.addAll(myPubInfoBean.getData());
                    initViews(myPubInfoBean.getData());
                }
            }

        });
    }

    /**
     * A LinearLayoutManager is set first. When there is no data, it is replaced by a
     * VirtualLayoutManager with one empty row. Otherwise the same mAdapter instance is reused
     * across loads: setList replaces its items, and the click listener and the adapter are set
     * again.
     */
    private void initViews(List<MyPubInfoBean.MyPubData> data) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (data.size() == 0) {
            List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            mRecyclerView.setRecycledViewPool(viewPool);
            // Caps recycled views of type 0 at 2 for the empty layout.
            viewPool.setMaxRecycledViews(0, 2);

            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
            mRecyclerView.setAdapter(delegateAdapter);

            BaseDelegateAdapter myEmptyAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.empty, 1, TYPE_THIRD_EMPTY) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }
            };
            mAdapters.add(myEmptyAdapter);
            delegateAdapter.setAdapters(mAdapters);

        } else {
            if (mAdapter == null) {
                mAdapter = new NineGridTest2Adapter(getActivity());
            }
            mAdapter.setList(data);
            mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The sheet opens before postions is updated, but its choice only arrives
                    // later through onClick, by which time postions holds this tap.
                    popDialog(position);
                    postions = position;
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    private void popDialog(int position) {
        // The first showSheet argument is false when the item's isSelf is 1 and true otherwise.
        if (myPubInfoBean.getData().get(position).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, getActivity(), this, null);
        } else {
            PopDialogSheet.showSheet(true, getActivity(), this, null);
        }
    }

    @Override
    public void onClick(int witch) {
        // 100 calls the contact number, 200 runs jubao and 300 deletes the item; any other value
        // does nothing.
        switch (witch) {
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


    /**
     * Posts the token and the informationId of the item at postions; the server's msg is toasted
     * whether the code is 0 or not.
     */
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
        HttpUtil.post("https://api.market.example/market-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);

                if (loginYZMBean.getCode() == 0) {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On code 0 it toasts success and reloads page 1 so the deleted item leaves the list; other
     * codes show the server's msg, and an empty body is ignored.
     */
    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");

        HttpUtil.post("https://api.market.example/market-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                        initsData(1, limit);
                    } else {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }


    private void callPhone(String phoeName) {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        // Zero is PackageManager.PERMISSION_GRANTED. Without the permission, the user is either
        // sent to the app's system settings page (when a rationale should be shown) or asked for
        // the permission with code 1003. No call is placed in either of these branches.
        if (permission != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                //跳转到系统设置权限页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                return;
            } else {
                //弹出对话框请求授权
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone(phoeName);
        }
    }

    /**
     * ACTION_CALL with a tel: URI starts the call directly, which needs CALL_PHONE; this method is
     * reached only from callPhone's granted branch.
     */
    private void CallPhone(String phoNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoNumber);
        intent.setData(data);
        startActivity(intent);
    }


}
