/*
 * Shows a list of posted information items fetched from the shop API and lets the user report,
 * delete or call the poster of an item. onActivityCreated wires pull-to-refresh and loads page 1.
 * Each successful load passes the returned items to initViews, which shows them in
 * NineGridTest2Adapter or, when there are none, a single placeholder row. Tapping an item records
 * its index in postions and opens PopDialogSheet. This fragment is the sheet's listener, so the
 * chosen action arrives in onClick, and every action looks up the item by that index in the last
 * loaded response.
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
import com.quaritix.gph.main.home.adapter.EmptyAdapter;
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

public class ThirdFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {

    @BindView(R.id.refreshLayout_third)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_third)
    RecyclerView mRecyclerView;

    private int page = 1;
    /**
     * Every request in this class passes this as the page size with page 1, and onLoadMore is
     * empty, so no further pages are ever fetched.
     */
    private int limit = 500;
    private View view;
    private RequestParams requestParams;
    /**
     * Holds the last response whose code was 0. postions indexes its data list, and the dialog
     * actions and the permission callback read the chosen item from it.
     */
    private MyPubInfoBean myPubInfoBean;
    private Gson gson = new Gson();
    /**
     * onRequestPermissionsResult matches this request code to know that the CALL_PHONE request
     * came from callPhone.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;
    private NineGridTest2Adapter mAdapter;
    private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
    /**
     * Index of the most recently tapped item in myPubInfoBean's data. It stays set after the
     * dialog closes, so onClick and onRequestPermissionsResult can use it later.
     */
    private int postions;
    private RecyclerView.LayoutManager mLayoutManager;
    private EmptyAdapter emptyAdapter;
    /**
     * View type given to the placeholder adapter that is shown when a load returns no items.
     */
    private int TYPE_THIRD_EMPTY = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_third, container, false);
        ButterKnife.bind(this, view);
        requestParams = new RequestParams();
        // Fresco is initialized before any data is requested, so it is ready before the list is
        // filled.
        Fresco.initialize(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSwipe();
        // The first load asks for page 1 with the 500-item limit. The results arrive
        // asynchronously and are shown by initViews.
        initsData(1, limit);
    }

    private void initSwipe() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull always reloads page 1 from the start, and initViews then replaces the
                // shown list.
                initsData(1, limit);
            }
        });
    }

    private void initsData(int page, int limit) {
        requestParams = new RequestParams();
        // categoryId is sent only when the hosting activity's intent carries a non-zero value. 0
        // is what comes back when the extra is missing, so 0 means no category filter.
        if (getActivity().getIntent().getIntExtra("categoryId", 0) != 0) {
            requestParams.put("categoryId", getActivity().getIntent().getIntExtra("categoryId", 0) + "");

        } else {
            requestParams.remove("categoryId");
        }
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        // The region code and the login token are read from shared preferences under the keys
        // adCode and token.
        requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/information/page", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PAGERECENTINFO", content);
                // The refresh indicator is stopped before parsing, so it stops even when the body
                // is empty or the server reports an error.
                mRefreshLayout.finishRefresh();
                if (!content.isEmpty()) {
                    MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);
                    // A code of 0 marks success. Any other code shows the server's msg and leaves
                    // the previously loaded bean and list in place.
                    if (bean != null && bean.getCode() == 0) {
                        myPubInfoBean = bean;
                        datas.addAll(myPubInfoBean.getData());
                        // initViews gets only this response's items, so the display shows the
                        // latest load and not the accumulated datas list.
                        initViews(myPubInfoBean.getData());
                    } else if (bean != null) {
                        Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRefreshLayout.finishRefresh();
                // The toast is skipped when the fragment is no longer attached, because
                // getActivity then returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews(List<MyPubInfoBean.MyPubData> myPubData) {
        // A fresh LinearLayoutManager is set on every load, which replaces the
        // VirtualLayoutManager left by an earlier empty result.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (myPubData.size() != 0) {
            // The adapter is created once and reused, and later loads only replace its list.
            if (mAdapter == null) {
                mAdapter = new NineGridTest2Adapter(getActivity());
            }
            mAdapter.setList(myPubData);
            mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postions) {
                    popDialog(postions);
                    // postions is stored for onClick, which runs later when the user picks an
                    // action. popDialog itself takes the index as its argument.
                    ThirdFragment.this.postions = postions;
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // With no items, the list is swapped for a DelegateAdapter holding one placeholder row
            // from R.layout.empty, with an item count of 1 and view type TYPE_THIRD_EMPTY.
            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
            VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(virtualLayoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            mRecyclerView.setRecycledViewPool(viewPool);
            // The new pool keeps at most two recycled views of type 0.
            viewPool.setMaxRecycledViews(0, 2);
            DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
            mRecyclerView.setAdapter(delegateAdapter);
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
        // An isSelf value of 1 marks the user's own post. showSheet's first argument is false for
        // the user's own posts and true for anyone else's.
        if (myPubInfoBean.getData().get(postions).getIsSelf() == 1) {
            //自己的
            PopDialogSheet.showSheet(false, getActivity(), this, null);
        } else {
            //别人的
            PopDialogSheet.showSheet(true, getActivity(), this, null);
        }
    }

    @Override
    public void onClick(int which) {
        // Actions are dropped once the fragment is detached, because each of them needs the
        // activity.
        if (getActivity() == null) return;
        switch (which) {
            case PopDialogSheet.REPORT:
                jubao();
                break;
            case PopDialogSheet.DELETE:
                deleteInfo();
                break;
            case PopDialogSheet.CALL:
                // The number comes from the item at postions, which is the one last tapped.
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            default:
                break;
        }
    }

    /**
     * 举报
     */
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // The report targets the last tapped item, identified by its informationId, and is sent
        // with the user's token.
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
        HttpUtil.post("https://admin.shop.example/shop-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
                LoginYZMBean model = gson.fromJson(content, LoginYZMBean.class);
                // A null parse result shows nothing.
                if (model == null) {
                    return;
                }
                // The server's msg is shown for success and failure alike.
                if (model.getCode() == 0) {

                    Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 删除信息
     */
    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        // The item to delete is the one at postions in the last loaded response.
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
        HttpUtil.post("https://admin.shop.example/shop-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                // Returns early if the fragment was detached while the request ran, because both
                // the toast and the reload need the activity.
                if (getActivity() == null) return;
                if (!content.isEmpty()) {
                    LoginYZMBean model = gson.fromJson(content, LoginYZMBean.class);
                    if (model != null && model.getCode() == 0) {
                        Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
                        // After a successful delete, page 1 is reloaded so that the deleted item
                        // leaves the list and myPubInfoBean again matches what is shown.
                        initsData(1, limit);
                    } else if (model != null) {
                        Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    //打电话的方法
    private void callPhone(String phone) {

        int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        // Without the grant, this call dials nothing; the call is placed once the user grants it.
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // If the user has already denied once, no new prompt is made. Instead a toast asks for
            // the grant, the app's system settings page opens, and the call is dropped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                //跳转到应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                return;
            }
            // The result comes back through onRequestPermissionsResult with request code 1003. The
            // phone number is not kept, so that callback reads it again from postions.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            return;
        } else {
            CallPhone(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first and only permission in this request places the call. A denial
        // does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone(myPubInfoBean.getData().get(postions).getContactNumber());
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which is why CALL_PHONE
     * must be granted first.
     */
    private void CallPhone(String userphone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + userphone));
        startActivity(intent);
    }
}
