/*
 * Lists recommended information posts fetched from the server and lets the user call, report or
 * delete the post they tap. onCreateView binds the refresh layout and recycler; onActivityCreated
 * then starts the first load, and each pull-to-refresh asks for page 1 again. A successful
 * response is parsed into myPubInfoBean and handed to initViews, which shows either the post list
 * or an empty-state row. Tapping an item stores its index in postions and opens an action sheet.
 * onClick, the report and delete requests, and the permission callback all read that stored index
 * against myPubInfoBean.
 */
package com.quaritix.gph.main.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.adapter.NineGridTest2Adapter;
import com.quaritix.gph.main.mine.view.PopDialogSheet;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MyPubInfoBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirstFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {
    @BindView(R.id.refreshLayout_first)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_first)
    RecyclerView mRecyclerView;
    private View view;
    /**
     * Replaced on every initViews call, so the recycler is given a fresh layout manager each time
     * data arrives.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridTest2Adapter mAdapter;
    private RequestParams requestParams;
    /**
     * Page size sent as the limit parameter; each load asks for up to 500 posts at once.
     */
    private int page = 1;
    private int limit = 500;
    /**
     * Holds the last successful response; the indices in postions refer to its data list.
     */
    private MyPubInfoBean myPubInfoBean;
    private Gson gson = new Gson();
    /**
     * Index of the most recently tapped item; read later by onClick, jubao, deleteInfo and
     * onRequestPermissionsResult.
     */
    private int postions;

    /**
     * Request code that onRequestPermissionsResult matches to know the result belongs to the call
     * permission.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;

    /**
     * Appended to on each successful load.
     */
    private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
    /**
     * View type given to the empty-state delegate adapter in initViews.
     */
    private int TYPE_THIRD_EMPTY=1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_first, container, false);
        // Binding must happen here, before onActivityCreated, because initSwipe and the load
        // callbacks use mRefreshLayout and mRecyclerView.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        //调用初始化
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipe();
        initsData(1, limit);
    }

    private void initSwipe() {
        // Only refresh is handled; onLoadMore is empty, so a load-more gesture makes no request.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //添加最新的数据
                initsData(1, limit);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            }
        });
    }

    /**
     * Same request as initsData but without a categoryId, and without stopping the refresh
     * animation; myPubInfoBean is replaced by any parsed response, even one with a nonzero code.
     */
    private void loadMoreData(int page, int limit) {
        //初始化请求参数
        requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://shop.example/api/information/pageRecommend", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PAGERECOMMENDINFO", content);
                if (!content.isEmpty()) {
                    myPubInfoBean = gson.fromJson(content, MyPubInfoBean.class);
                    if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
                        datas.addAll(myPubInfoBean.getData());
                        initViews(myPubInfoBean.getData());
                    } else if (myPubInfoBean != null) {
                        Toast.makeText(getActivity(), myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initsData(int page, int limit) {
        //初始化请求参数
        requestParams = new RequestParams();
        // A categoryId extra of 0, or none at all, counts as no category and the parameter is
        // omitted.
        if (getActivity().getIntent().getIntExtra("categoryId", 0) != 0) {
            requestParams.put("categoryId", getActivity().getIntent().getIntExtra("categoryId", 0) + "");
        } else {
            requestParams.remove("categoryId");
        }
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://shop.example/api/information/pageRecommend", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PAGERECOMMENDINFO", content);
                // Stops the refresh animation before any parsing, so it ends even when the body is
                // empty or reports an error.
                mRefreshLayout.finishRefresh();
                if (!content.isEmpty()) {
                    MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);
                    // Code 0 means success; only then is myPubInfoBean replaced, so after an error
                    // response the stored indices still refer to the previous list.
                    if (bean != null && bean.getCode() == 0) {
                        myPubInfoBean = bean;
                        datas.addAll(myPubInfoBean.getData());
                        initViews(myPubInfoBean.getData());
                    } else if (bean != null) {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failure also ends the refresh; the toast is skipped once the fragment is no
                // longer attached to an activity.
                mRefreshLayout.finishRefresh();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews(List<MyPubInfoBean.MyPubData> datas) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //创建适配器
        if (datas.size() != 0) {
            // The adapter is created once and reused; later loads only replace its list.
            if (null == mAdapter) {
                mAdapter = new NineGridTest2Adapter(getActivity());
            }
            mAdapter.setList(datas);
            //为每个item添加点击事件
            mAdapter.setOnItemClickListener((view, postions) -> {
                popDialog(postions);
                this.postions = postions;
            });
            //设置适配器
            mRecyclerView.setAdapter(mAdapter);
        } else {
            List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
            VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(manager);
            //设置回收复用池大小
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            mRecyclerView.setRecycledViewPool(pool);
            // Keeps at most 2 recycled views of view type 0.
            pool.setMaxRecycledViews(0, 2);
            //设置adapter
            final DelegateAdapter delegateAdapter = new DelegateAdapter(manager, true);
            mRecyclerView.setAdapter(delegateAdapter);
            // One item (count 1) laid out linearly from R.layout.empty with view type
            // TYPE_THIRD_EMPTY.
            mAdapters.add(new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.empty, 1, TYPE_THIRD_EMPTY) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                }
            });
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    private void popDialog(int position) {

        // The first argument to showSheet is false only when the tapped post's getIsSelf() returns
        // 1, and true for every other value.
        if (myPubInfoBean.getData().get(position).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, getActivity(), this, null);
        } else {
            PopDialogSheet.showSheet(true, getActivity(), this, null);
        }
    }

    @Override
    public void onClick(int which) {
        // Each action works on the post at postions, the index stored by the last item tap.
        switch (which) {
            case PopDialogSheet.CALL:
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case PopDialogSheet.REPORT:
                //举报
                jubao();
                break;
            case PopDialogSheet.DELETE:
                //删除
                deleteInfo();
                break;
        }
    }

    /**
     * Reports the tapped post by posting the token and its informationId. Whatever the response
     * code, the server's message is shown; a body that parses to null shows nothing.
     */
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://shop.example/api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean == null) {
                    return;
                }
                if (loginYZMBean.getCode() == 0) {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes the tapped post. On code 0 it confirms and reloads page 1 through initsData, so the
     * list drops the deleted post. Otherwise it shows the server's message.
     */
    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://shop.example/api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                // Returns early if the fragment has been detached, since both toasts and the
                // reload need the activity.
                if (getActivity() == null) return;
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                        initsData(1, limit);
                    } else if (loginYZMBean != null) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //拨打电话
    private void callPhone(String phone_number) {
        // Without the CALL_PHONE permission no call is made now.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                //打开相应的设置
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone(phone_number);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for the call request code continues. The number is read again from
        // the item at postions, because the original argument is not kept.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone(myPubInfoBean.getData().get(postions).getContactNumber());
        }
    }


    /**
     * ACTION_CALL places the call directly instead of opening the dialer. It is only reached after
     * callPhone or onRequestPermissionsResult has confirmed the permission. A number 12345 becomes
     * the URI tel:12345.
     */
    private void CallPhone(String phone_number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone_number);
        intent.setData(data);
        //启动
        startActivity(intent);
    }

}
