/*
 * Lists the signed-in user's published information items and lets the user call, report or delete
 * one of them. Each time the activity resumes, initData requests the list with the saved token,
 * keeps the parsed response in myPubInfoBean and rebuilds the RecyclerView from its data. Tapping
 * a row stores the row's position in postions and opens a PopDialogSheet. The sheet's button code
 * comes back through onClick(int), and every action then reads the item at postions from
 * myPubInfoBean. A successful delete reloads the list, so positions always refer to the latest
 * response.
 */
package com.quaritix.gph.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.my.adapter.NineGridTest2Adapter;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.MyPubInfoBean;
import com.quaritix.gph.my.view.PopDialogSheet;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MyPublishInfoActivity extends AppCompatActivity implements View.OnClickListener, PopDialogSheet.OnActionSheetSelected {
    @BindView(R.id.iv_ip_back)
    RelativeLayout rlBack;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private MyPubInfoBean myPubInfoBean;
    @BindView(R.id.recycle_view_mypub)
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridTest2Adapter mAdapter;
    /**
     * Position of the row last tapped. onClick(int), jubao and deleteInfo all index
     * myPubInfoBean's data with it, so it is only meaningful against the list currently held in
     * myPubInfoBean.
     */
    private int postions;
    /**
     * Request code handed to requestPermissions when the CALL_PHONE permission is asked for in
     * callPhone.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1001;//电话回调码


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_publish_info);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        // No data is loaded here; onResume calls initData, so the list loads on first display and
        // again on every return to this screen.
        initListener();


    }

    /**
     * Reads the token from shared preferences, using an empty string when none is stored, and GETs
     * the list. An empty body is ignored, and code 0 stores the bean and rebuilds the list. Any
     * other code shows the server's message and leaves the previous list and myPubInfoBean
     * untouched.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());
        HttpUtil.get("https://admin.app.example/api/information/myPublishInformation", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("MYPUBLISHINFORMATION", s);
                if (!s.isEmpty()) {
                    MyPubInfoBean bean = gson.fromJson(s, MyPubInfoBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        // Stored before initViews so that later lookups by position use exactly
                        // the data the adapter was given.
                        myPubInfoBean = bean;
                        initViews(myPubInfoBean.getData());
                    } else if (bean != null) {
                        Toast.makeText(MyPublishInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });

    }

    /**
     * Builds a fresh layout manager and adapter on every call instead of updating the old ones, so
     * each reload redraws the whole list from the new data.
     */
    private void initViews(final List<MyPubInfoBean.MyPubData> data) {//初始化界面
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.removeAllViews();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NineGridTest2Adapter(this);
        mAdapter.setList(data);
        mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // popDialog reads the position directly. postions is saved for the sheet's later
                // callback to onClick(int), which receives only a button code.
                popDialog(postion);
                postions = postion;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Chooses the sheet variant from the tapped item. The first argument to showSheet is false
     * only when getIsSelf() is 1; any other value, such as 0, passes true.
     */
    private void popDialog(int postion) {
        if (this.myPubInfoBean.getData().get(postion).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, this, this, null);
        } else {
            PopDialogSheet.showSheet(true, this, this, null);
        }
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ip_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after coming back from the system settings screen
        // that callPhone may open.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The codes 100, 200 and 300 are the values PopDialogSheet reports; any other code falls
     * through the switch and nothing happens.
     */
    @Override
    public void onClick(int whichButton) {//pop弹出框点击事件
        switch (whichButton) {
            case 100://本人电话
                callPhone(this.myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case 200://举报
                jubao();
                break;
            case 300://删除
                deleteInfo();
                break;
        }
    }

    /**
     * Posts the token and the tapped item's id, sent as a string (id 42 becomes "42"). The reply
     * is parsed as LoginYZMBean, and a null result is ignored. Both success and error codes show
     * the server's message, and the list is not reloaded.
     */
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());
        requestParams.put("informationId", "" + this.myPubInfoBean.getData().get(postions).getInformationId());

        HttpUtil.post("https://admin.app.example/api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("REPORTiNFORMATION", s);
                LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getCode() == 0) {//举报成功
                    Toast.makeText(MyPublishInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyPublishInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * If CALL_PHONE is not granted and no rationale is due, the permission is requested and no
     * call is placed, so the user must pick the action again after granting. If a rationale is
     * due, a toast asks for permission and the app's settings page opens. Only when the permission
     * is already granted does CallPhone dial.
     */
    private void callPhone(String data) {//拨打电话
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            CallPhone(data);
        }
    }

    /**
     * ACTION_CALL dials immediately without showing the dialer. The number is appended unchanged,
     * so "12345" becomes "tel:12345".
     */
    private void CallPhone(String data) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + data));
        startActivity(intent);
    }

    /**
     * Posts the token and the tapped item's id. On code 0 it shows a fixed success toast and calls
     * initData, so the list and myPubInfoBean drop the deleted item before postions is used again.
     * Other codes show the server's message. An empty body is skipped.
     */
    private void deleteInfo() {//删除信息
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token","").toString());
        requestParams.put("informationId", "" + this.myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://admin.app.example/api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.e("DELETEINFORMATION", s);
                if (!s.isEmpty()) {
                    LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);
                    if (bean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        Toast.makeText(MyPublishInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }
}
