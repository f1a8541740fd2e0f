/*
 * Lists recent information posts fetched from the server. A non-empty result goes to a
 * NineGridTest2Adapter; an empty one becomes a single placeholder row built with vlayout.
 * Pull-to-refresh repeats the page-1 load with limit 500. Tapping a post stores its index and
 * opens a PopDialogSheet, whose choice comes back to onClick to call, report or delete that post
 * in myPubInfoBean. Calling goes through a CALL_PHONE permission check, and a successful delete
 * reloads the list.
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

/**
 * Receives the action sheet's choice through onClick(int).
 */
public class SecondFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {
    @BindView(R.id.recycler_sec)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout_sec)
    SmartRefreshLayout mRefreshLayout;
    private View view;
    private RequestParams requestParams;
    private int page = 1;
    /**
     * Page size used by every load. Combined with the empty load-more handler, one request fills
     * the whole list.
     */
    private int limit = 500;
    private Gson gson = new Gson();
    /**
     * Latest response with code 0. popDialog, onClick, jubao, deleteInfo and
     * onRequestPermissionsResult all index its data with postions.
     */
    private MyPubInfoBean myPubInfoBean;
    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridTest2Adapter mAdapter;
    /**
     * Request code for CALL_PHONE, matched again in onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;
    /**
     * Index of the last tapped post within myPubInfoBean.getData(). It is set from the item click
     * listener.
     */
    private int postions;
    /**
     * Each successful load appends its items here with addAll.
     */
    private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
    /**
     * View type of the placeholder row shown when the server returns no posts.
     */
    private int TYPE_THIRD_EMPTY = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_second, container, false);
        // Fills the @BindView fields before onActivityCreated uses mRefreshLayout and
        // mRecyclerView.
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener is registered before the first load, so its finishRefresh calls
        // always find a configured layout.
        initSwipe();
        initsData(1, limit);
    }

    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with the same limit.
                initsData(1, limit);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
    }

    //获取数据
    private void initsData(int page, int limit) {
        /*
         * page	是
         *limit	是
         *addressCode	地点编码	是（string 类型）
         *token	是（string 类型）
         */
        requestParams = new RequestParams();
        // categoryId comes from the hosting activity's intent. The default of 0 means no category,
        // and in that case the parameter is left out.
        if (getActivity().getIntent().getIntExtra("categoryId", 0) != 0) {
            requestParams.put("categoryId", "" + getActivity().getIntent().getIntExtra("categoryId", 0));
        } else {
            requestParams.remove("categoryId");
        }
        requestParams.put("page", "" + page);
        requestParams.put("limit", "" + limit);
        // Location code read under the key "adCode" and session token under "token", each
        // defaulting to an empty string.
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://api.market.example/market-api/information/pageRecent", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PAGERECENTINFO", content);
                // The spinner is stopped before the body is inspected, so it ends whatever the
                // content.
                mRefreshLayout.finishRefresh();
                if (!content.isEmpty()) {
                    MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        // Only a code-0 reply replaces myPubInfoBean. A rejected reload leaves the
                        // earlier data, and the indexes that point into it, in place.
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
                // The failure path also stops the spinner. The toast is shown only while the
                // fragment is attached.
                mRefreshLayout.finishRefresh();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //调整view布局
    private void initViews(List<MyPubInfoBean.MyPubData> myPubs) {
        // A new LinearLayoutManager is installed on every load. The empty branch below replaces it
        // with a VirtualLayoutManager.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (myPubs.size() != 0) {
            // The adapter is created on the first non-empty load, then reused and handed each new
            // list.
            if (mAdapter == null) {
                mAdapter = new NineGridTest2Adapter(getActivity());
            }
            //传递数据
            mAdapter.setList(myPubs);
            //点击事件
            mAdapter.setOnItemClickListener((v, postions) -> {
                //弹出弹窗
                popDialog(postions);
                // The lambda parameter shadows the field. The field is written after the sheet
                // opens, which is still before the user's choice reaches onClick.
                this.postions = postions;
            });
            //引导布局
            mRecyclerView.setAdapter(mAdapter);
        } else {
            final List<DelegateAdapter.Adapter> mAdapters1 = new LinkedList<>();
            final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            mRecyclerView.setRecycledViewPool(viewPool);
            // Keeps at most two recycled views of view type 0.
            viewPool.setMaxRecycledViews(0, 2);
            final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
            mRecyclerView.setAdapter(delegateAdapter);
            //最新  为空视图
            BaseDelegateAdapter empty = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.empty, 1, TYPE_THIRD_EMPTY) {
                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }
            };
            mAdapters1.add(empty);
            delegateAdapter.setAdapters(mAdapters1);
        }
    }

    //判断是否是自己发布的信息
    private void popDialog(int position) {
        // Own posts (isSelf equal to 1) open the sheet with false as its first argument; all other
        // posts pass true.
        if (myPubInfoBean.getData().get(position).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, getActivity(), this, null);
        } else {
            PopDialogSheet.showSheet(true, getActivity(), this, null);
        }
    }

    //点击事件
    @Override
    public void onClick(int which) {
        // Without a successful load there is no post to act on, so every choice is ignored.
        if (myPubInfoBean == null)
            return;
        switch (which) {
            case PopDialogSheet.CALL://呼叫电话
                // Calls the contact number of the post at postions.
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case PopDialogSheet.REPORT://举报
                jubao();
                break;
            case PopDialogSheet.DELETE://删除
                deleteInfo();
                break;
        }
    }

    //举报信息
    private void jubao() {
        // Reports the tapped post by POSTing the token and its informationId. The reply is parsed
        // as a LoginYZMBean.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://api.market.example/market-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
                LoginYZMBean posts = gson.fromJson(content, LoginYZMBean.class);
                // Gson returns null for an empty body, and in that case nothing is shown.
                if (posts == null) {
                    return;
                }
                // Both branches show the server's msg, so the user sees the same kind of feedback
                // on success and on refusal.
                if (posts.getCode() == 0) {
                    Toast.makeText(getActivity(), posts.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), posts.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //删除信息
    private void deleteInfo() {
        // Deletes the tapped post with the same token and informationId parameters as a report.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://api.market.example/market-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                // Returns when detached, because the Toasts and the reload below need an activity.
                if (getActivity() == null) return;
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                        //刷新页面数据
                        initsData(1, limit);
                    } else if (loginYZMBean != null) {
                        Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //打电话 ContextCompat.checkSelfPermission CALL_PHONE
    private void callPhone(String phone) {
        // The call is placed at once when CALL_PHONE is already granted. Otherwise the user is sent
        // to the app's settings screen, or the permission is requested with code 1003 and the call
        // is placed once it is granted.
        int res = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // This returns true when the user has already denied the permission once. In that case
            // the app settings screen opens instead of asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                // 打开应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI naming this app makes the settings screen open on this app's
                // details.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // The Fragment's requestPermissions routes the result to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission was requested, so only the first result is checked.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The number is looked up again through postions, which still points at the post the
            // user tapped.
            CallPhone(myPubInfoBean.getData().get(postions).getContactNumber());
        }
    }

    //拨打电话
    private void CallPhone(String phonenum) {
        Intent intent = new Intent();
        // ACTION_CALL starts the call without a dialer confirmation, which is why CALL_PHONE must
        // be granted first.
        intent.setAction(Intent.ACTION_CALL);
        // The number is sent as a tel: URI.
        Uri data = Uri.parse("tel:" + phonenum);
        intent.setData(data);
        startActivity(intent);
    }
}
