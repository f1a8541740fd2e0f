/*
 * Shows one store's product groups as a vertical list, one row per group, and offers three
 * floating buttons. The list is filled once: onActivityCreated binds the views, reads the store id
 * from the host activity's intent and a phone number from preferences, then sends a GET request. A
 * successful response builds one single-row sub-adapter per group, and tapping a row opens that
 * group's product search. Every button needs a stored non-empty token before it opens chat, opens
 * the pay screen or asks the host activity to call. The fragment writes "2" under "storePosition"
 * on load and each time it becomes visible.
 */
package com.quaritix.gph.main.home.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.im.IMChatActivity;
import com.quaritix.gph.main.home.activity.SearchStoreProductListActivity;
import com.quaritix.gph.main.home.activity.ShopPayActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.StoreAllGroupBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

public class StoreAllGroupFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.ry_admart_group)
    RecyclerView mRecyclerView;

    @BindView(R.id.fab_allgroup)
    ImageView ivFab;

    @BindView(R.id.fab1_home_pay)
    ImageView fab1_home_pay;
    @BindView(R.id.fab2_phone)
    ImageView fab2_phone;


    /**
     * One Gson instance parses every query response.
     */
    private Gson gson = new Gson();
    private RequestParams requestParams;

    /**
     * The cached root view lets onCreateView return the same view after the first inflate, and
     * setUserVisibleHint uses it to tell whether the fragment has been created yet.
     */
    private View view;
    private String martId;

    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * Every group row uses this one view type, so the recycled pool limit below covers all rows.
     */
    private int STORE_GROUP_VIEW_TYPE = 0;
    private DelegateAdapter delegateAdapter;


    /**
     * Filled from preferences in getBundles, with an empty string when nothing is stored.
     */
    private String phoneNo;//商铺电话
    /**
     * onRequestPermissionsResult matches the call-permission request by this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 199;
    private StoreHomePageActivity storeHomePageActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view =  inflater.inflate(R.layout.store_allgroup, container, false);
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a StoreHomePageActivity, or this cast throws. The phone button relies
        // on this reference.
        storeHomePageActivity = (StoreHomePageActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding has to run before initData and before the listeners are set, because initViews
        // and the listener calls use the bound fields.
        ButterKnife.bind(this, view);
        getBundles();
        initData();
        ivFab.setOnClickListener(this);
        fab1_home_pay.setOnClickListener(this);
        fab2_phone.setOnClickListener(this);

    }
    private void getBundles() {
        // The host intent must carry extras, and if "admartId" is absent martId stays null.
        martId = getActivity().getIntent().getExtras().getString("admartId");
        phoneNo = SharedPreferencesUtils.getParam(getActivity(), "phoneNo", "").toString();
    }

    private void initData() {

        SharedPreferencesUtils.setParam(getActivity(), "storePosition", "2");

        //请求参数设置
        requestParams = new RequestParams();
        // Concatenating with an empty string sends the text "null" when martId is null, rather
        // than dropping the parameter.
        requestParams.put("admartId", "" + martId);
        //get请求数据
        HttpUtil.get("https://api.market.example/mall-api/storegroup/query", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTGROUPQUERY", content);
                // An empty body is skipped, and so is a fragment that is no longer attached,
                // because the Toast and the adapters both need the activity.
                if (!content.isEmpty() && getActivity() != null) {
                    StoreAllGroupBean storeAllGroupBean = gson.fromJson(content, StoreAllGroupBean.class);
                    // Only code 0 with non-null data builds the list. Any other parsed response
                    // shows the server's message instead.
                    if (storeAllGroupBean != null && storeAllGroupBean.getData() != null && storeAllGroupBean.getCode() == 0) {
                        initViews(storeAllGroupBean);
                    } else if (storeAllGroupBean != null) {
                        Toast.makeText(getActivity(), storeAllGroupBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    private void initViews(StoreAllGroupBean storeAllGroupBean) {
        // Each call creates a fresh adapter list, layout manager and pool, so anything shown
        // before is replaced.
        mAdapters = new LinkedList<>();
        //通过布局管理器VirtualLayoutManager辅助Adapter布局
        final VirtualLayoutManager vlayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(vlayoutManager);
        //设置回收复用池大小
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // Up to 10 detached group rows are kept for reuse.
        recycledViewPool.setMaxRecycledViews(STORE_GROUP_VIEW_TYPE, 10);
        // Passing true lets the sub-adapters share view types, which matters here because they all
        // report the same one.
        delegateAdapter = new DelegateAdapter(vlayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        //初始化子adapter对象
        if (storeAllGroupBean.getData().size() != 0) {
            for (int i = 0; i < storeAllGroupBean.getData().size(); i++) {
                // The copy j lets each anonymous adapter keep its own index. For example, three
                // groups give three adapters bound to indexes 0, 1 and 2, each showing exactly one
                // row.
                int j = i;
                BaseDelegateAdapter storeGroupAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.vlayout_store_group , 1, STORE_GROUP_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        holder.setText(R.id.tv_store_groupname, storeAllGroupBean.getData().get(j).getGroupName());
                        View rlStoreGroup = holder.getView(R.id.rl_store_group);
                        // A tap passes that group's store id and group id to the product search
                        // screen.
                        rlStoreGroup.setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), SearchStoreProductListActivity.class);
                            intent.putExtra("admartId", storeAllGroupBean.getData().get(j).getAdmartId());
                            intent.putExtra("admartGroupId", storeAllGroupBean.getData().get(j).getId());
                            startActivity(intent);
                        });
                    }
                };
                mAdapters.add(storeGroupAdapter);
            }
        }
        delegateAdapter.setAdapters(mAdapters);
    }

    @Override
    public void onClick(View v) {
        // All three buttons check the same stored "token" preference. When it is empty they only
        // show a short please-log-in toast.
        switch (v.getId()) {
            case R.id.fab_allgroup://客服
                if(!TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    startActivity(new Intent(getActivity(), IMChatActivity.class)
                            .putExtra("martId",martId));
                }else {
                    ToastUtil.toastShortMessage("请先登录");
                }
                break;
            case R.id.fab1_home_pay:
                if(!TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    startActivity(new Intent(getContext(), ShopPayActivity.class).putExtra("martId",martId));
                }else{
                    ToastUtil.toastShortMessage("请先登录");
                }
                break;
            case R.id.fab2_phone:
                if(!TextUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(),"token","").toString())){
                    // The call itself is handled by the host activity, not by this fragment's
                    // dialog.
                    storeHomePageActivity.callPhone();
                }else{
                    ToastUtil.toastShortMessage("请先登录");
                }

                break;
        }
    }
    /**
     * Shows the phone number with a call button. If the permission is missing and a rationale
     * should be shown, the user is sent to this app's system settings page; otherwise the
     * permission is requested. If it is already granted, the call starts at once.
     */
    private void phoneDialogShow() {
        new AlertDialog.Builder(getActivity())
                .setTitle("客服电话")
                .setMessage(phoneNo)
                .setPositiveButton("呼叫", (dialog, which) -> {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CALL_PHONE)) {
                            //用户拒绝权限
                            Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
                            //将用户引导到系统设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI with this app's package name opens its own details
                            // page in settings.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        CallPhone();
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create().show();

    }

    private void CallPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // An empty phoneNo yields just "tel:".
        intent.setData(Uri.parse("tel:" + phoneNo));   //指定拨打的电话号码
        startActivity(intent);  //呼叫该电话号码
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, which a cancelled request can produce, is treated
                // as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                    CallPhone();
                } else {
                    //用户拒绝授权
                    Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, so the position is only written once
        // the view exists.
        if(view!=null){
            if (isVisibleToUser) {
                SharedPreferencesUtils.setParam(getActivity(), "storePosition", "2");
            }
        }
    }
}
