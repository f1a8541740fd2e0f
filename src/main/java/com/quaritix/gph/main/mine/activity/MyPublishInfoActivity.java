/*
 * Shows the information entries the server returns for the stored token, and lets the user act on
 * one entry through an action sheet. onResume calls initData each time the screen becomes visible.
 * initData fetches the list, keeps the parsed response in myPubInfoBean and passes its data to
 * initViews, which rebuilds the adapter. Tapping a row records its index in postions and opens the
 * sheet, and the sheet's button callback reads that entry from myPubInfoBean to call its contact
 * number, report it or delete it. A successful delete reloads the list through initData, and a
 * call that first needs the CALL_PHONE permission is completed in onRequestPermissionsResult for
 * the same recorded entry.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.adapter.NineGridTest2Adapter;
import com.quaritix.gph.main.mine.view.PopDialogSheet;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MyPubInfoBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Objects;

public class MyPublishInfoActivity extends BaseActivity implements View.OnClickListener , PopDialogSheet.OnActionSheetSelected {

    /**
     * The three bound fields are package-visible because MyPublishInfoActivity_ViewBinding assigns
     * them directly when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.iv_ip_back)
    RelativeLayout rlBack;
    @BindView(R.id.recycle_view_mypub)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_my_publish_info_empty)
    TextView mTvEmpty;

    private RecyclerView.LayoutManager mLayoutManager;

    private RequestParams requestParams;
    private Gson gson = new Gson();
    private MyPubInfoBean myPubInfoBean;
    /**
     * Index of the row tapped last. The sheet callback, the report and delete requests and the
     * permission result all read the entry at this index from myPubInfoBean.
     */
    private int postions;
    private NineGridTest2Adapter mAdapter;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the CALL_PHONE answer.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_publish_info);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        // No data is loaded here because onResume runs after onCreate and calls initData, so the
        // first load and every later refresh take the same path.
        initListener();
    }

    @SuppressLint("NewApi")
    private void initData(){
        requestParams = new RequestParams();
        // Objects.requireNonNull throws NullPointerException if getParam returns null.
        requestParams.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());

        HttpUtil.get("https://admin.market.example/market-api/information/myPublishInformation", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("MYPUBLISHINFORMATION", content);
                // An empty body is ignored. A non-zero code only shows the server's msg as a
                // toast, leaving the rows from the previous load on screen.
                if (!content.isEmpty()){
                    MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);
                    if (bean != null && bean.getCode() == 0){
                        // Stored before initViews so that later taps index into the same list the
                        // adapter shows.
                        myPubInfoBean = bean;
                        initViews(myPubInfoBean.getData());
                    } else if (bean != null) {
                        Toast.makeText(MyPublishInfoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
    /**
     * An empty list clears the rows and shows the empty-state text. Otherwise a new layout manager
     * and adapter are built each call, so a reload replaces the previous rows.
     */
    private void initViews(List<MyPubInfoBean.MyPubData> data){
        if (data.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(null);
        } else {
            mTvEmpty.setVisibility(View.GONE);


            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.removeAllViews();
            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new NineGridTest2Adapter(this);
            mAdapter.setList(data);
            // The lambda parameter shadows the field. The sheet is shown first and the field is
            // set right after in the same call, before any sheet button can be pressed.
            mAdapter.setOnItemClickListener((view, postions) -> {
                popDialog(postions);
                this.postions = postions;
            });
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    private void popDialog(int postions){
        // An entry whose isSelf equals 1 opens the sheet with false as its first argument, and any
        // other value passes true.
        if (myPubInfoBean.getData().get(postions).getIsSelf() == 1){
            PopDialogSheet.showSheet(false, this, this, null);
        }else {
            PopDialogSheet.showSheet(true, this, this, null);
        }
    }

    private void initListener(){
        rlBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_ip_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again after coming back from
        // elsewhere, including the settings page opened by callPhone.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Action sheet codes: 100 call, 200 report, 300 delete
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case PopDialogSheet.CALL:
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case PopDialogSheet.REPORT:
                jubao();
                break;
            case PopDialogSheet.DELETE:
                deleteInfo();
                break;

        }
    }

    private void jubao(){
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        // The id is sent in string form, e.g. 42 becomes "42".
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://admin.market.example/market-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
                // Both outcomes toast the server's msg, and a report does not reload the list.
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                    Toast.makeText(MyPublishInfoActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (loginYZMBean != null) {
                    Toast.makeText(MyPublishInfoActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void callPhone(String phoneNum) {
        // There are three paths. If the permission is granted, the call is placed at once. If the
        // system says a rationale should be shown, a toast appears and this app's system settings
        // page opens, with no call placed. Otherwise the permission is requested and the outcome
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                //跳转到应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }

        } else {
            CallPhone(phoneNum);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or one cancelled with an empty grantResults array, places no call.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The number is read again from the entry at postions because the permission request
            // is asynchronous and the original argument is no longer available.
            CallPhone(myPubInfoBean.getData().get(postions).getContactNumber());
        }
    }

    private void CallPhone(String mPhone) {
        Intent intent = new Intent();
        // ACTION_CALL starts the call without a dialer confirmation and needs CALL_PHONE, which
        // callPhone checks before reaching here. For example, the number 12345 becomes the URI
        // tel:12345.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mPhone));
        startActivity(intent);
    }

    private void deleteInfo(){
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(postions).getInformationId());
        HttpUtil.post("https://admin.market.example/market-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                        Toast.makeText(MyPublishInfoActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        // Reloading after a successful delete builds a fresh adapter from the new
                        // list, so the removed entry disappears. On a failure code the rows stay
                        // unchanged.
                        MyPublishInfoActivity.this.initData();
                    } else if (loginYZMBean != null) {
                        Toast.makeText(MyPublishInfoActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }
}
