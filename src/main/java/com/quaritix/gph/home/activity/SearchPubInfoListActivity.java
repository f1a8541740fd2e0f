/*
 * Shows search results for the "search" extra. Each onResume sends a GET with page 1, limit 500,
 * the keyword and the stored token, parses the reply into MyPubInfoBean with Gson and rebuilds the
 * RecyclerView with a new NineGridTest2Adapter. Tapping an item stores its position in postions
 * and opens PopDialogSheet. The sheet's choice code (100, 200 or 300) routes to dialing, reporting
 * or deleting that item, each reading myPubInfoBean at postions. Tapping the search text or the
 * delete icon reopens SearchPubInfoActivity and finishes this screen.
 */
package com.quaritix.gph.home.activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * 搜索信息列表页面
 */
public class SearchPubInfoListActivity extends AppCompatActivity implements View.OnClickListener, PopDialogSheet.OnActionSheetSelected{

    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private NineGridTest2Adapter mAdapter;
    private int categoryId;
    private int searchType;
    private String categoryName;

    @BindView(R.id.iv_back)
    RelativeLayout rlBack;

    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;

    @BindView(R.id.edit_search_ready)
    TextView etSearchReady;

    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Last successful response; every item action indexes into its data, so it must be set before
     * an item can be tapped.
     */
    private MyPubInfoBean myPubInfoBean;
    /**
     * Position of the last tapped item, set right after the sheet is shown and before the user can
     * pick an action.
     */
    private int postions;
    /**
     * Keyword from the intent; initData sends it as the "search" parameter.
     */
    private String search; //搜索关键词

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_pubinfo_list);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        // Sets search before onResume runs initData, so the first request carries the keyword.
        getBunbleExtra();
    }

    private void initListener() { // 初始化 绑定事件
        rlBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);
    }

    private void getBunbleExtra() {
        search = getIntent().getExtras().getString("search"); // 接收传过来的值

        if (search != null) { // 非空判断 将搜索内容 赋值给字段框
            etSearchReady.setText(search);
            // An empty keyword hides the delete icon, as there is nothing to clear.
            if (search.equals("")) {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            // With no "search" extra, categoryName is shown instead.
            etSearchReady.setText(categoryName);
            ivDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_search: // 清除字段框 的 文字 跳转到 搜索内容添加页面 不保存历史记录
                Intent intent = new Intent(SearchPubInfoListActivity.this, SearchPubInfoActivity.class);
                intent.putExtra("search", "");
                startActivity(intent);
                finish();
                break;

            case R.id.edit_search_ready:
                Intent intent1 = new Intent(SearchPubInfoListActivity.this, SearchPubInfoActivity.class);
                // getText() is passed as a CharSequence extra under "search".
                intent1.putExtra("search", etSearchReady.getText());
                startActivity(intent1);
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refetches the list each time the screen returns, e.g. from the
        // dialer or the settings page.
        initData();
    }

    private void initData() {
        // A fresh RequestParams is built for each request because the field is shared with
        // deleteInfo and jubao.
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        // One page of at most 500 results is requested; no further pages are fetched.
        requestParams.put("limit", "500");
        requestParams.put("search", search);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.shop.example/mall-api/information/getInformationSearch", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored; code 0 replaces myPubInfoBean and rebuilds the list,
                // and any other code toasts the server message.
                if (!content.isEmpty()) {
                    MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        myPubInfoBean = bean;
                        initViews(myPubInfoBean.getData());
                    } else if (bean != null) {
                        Toast.makeText(SearchPubInfoListActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    private void initViews(List<MyPubInfoBean.MyPubData> list) {
        // Each load creates a new layout manager and adapter instead of updating the old ones.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.removeAllViews();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NineGridTest2Adapter(SearchPubInfoListActivity.this);
        mAdapter.setList(list);
        mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popDialog(position);
                postions = position;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Request code passed to requestPermissions when asking for CALL_PHONE.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1005; // 定义一个唯一的值

    //底部选择的dialog赋值
    private void popDialog(int position) {
        // Items with isSelf equal to 1 open the sheet with false as its first argument and all
        // others with true; the choice comes back through onClick(int).
        if (myPubInfoBean.getData().get(position).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, this, this, null);
        } else {
            PopDialogSheet.showSheet(true, this, this, null);
        }

    }

    //选择dialog设置点击事件
    @Override
    public void onClick(int which) {
        // 100 dials the item's contact number, 200 reports it, 300 deletes it, and any other code
        // does nothing.
        switch (which) {
            case 100: // 拨打电话
                callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
                break;
            case 200: // 举报
                jubao();
                break;
            case 300: // 删除
                deleteInfo();
                break;
            default:
                break;

        }
    }

    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        // The id is turned into a string by appending "".
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
        HttpUtil.post("https://admin.shop.example/mall-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    // On code 0 the list is fetched again through initData, so the deleted item
                    // disappears.
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(SearchPubInfoListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        Toast.makeText(SearchPubInfoListActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //举报
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
        HttpUtil.post("https://admin.shop.example/mall-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // No empty-body check here; a null bean returns silently, and both branches toast
                // the server message.
                LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                if (loginYZMBean == null) {
                    return;
                }
                if (loginYZMBean.getCode() == 0) {
                    Toast.makeText(SearchPubInfoListActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SearchPubInfoListActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //拨打电话
    private void callPhone(String number) {
        // The flag is true when CALL_PHONE is not granted.
        boolean hasPermissionPhone = ContextCompat.checkSelfPermission(SearchPubInfoListActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        // 检查该权限是否已经获取 : 有权限 = 0；无权限 = -1
        if (hasPermissionPhone)
        {
            // 如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true，
            // 此时提示用户并跳转到系统设置去打开权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(SearchPubInfoListActivity.this,
                    Manifest.permission.CALL_PHONE)) {
                // After an earlier refusal the user is sent to this app's settings page, and the
                // number is not dialed on this tap.
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG)
                        .show();
                // 打开设置界面对应组件的权限
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else // 未请求过该权限
            {
                //申请CALL_PHONE权限
                ActivityCompat.requestPermissions(SearchPubInfoListActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }

        } else
            CallPhone(number);
    }

    // 直接拨打电话
    private void CallPhone(String number) {
        // ACTION_CALL dials straight away and needs CALL_PHONE, so it is reached only when
        // callPhone finds the permission granted.
        Intent intent = new Intent();
        //“动作”：动作选项描述Intent所要进行的动作，是打电话动作。
        intent.setAction(Intent.ACTION_CALL);
        // The number is appended to the "tel:" scheme, e.g. "12345" gives "tel:12345".
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

}
