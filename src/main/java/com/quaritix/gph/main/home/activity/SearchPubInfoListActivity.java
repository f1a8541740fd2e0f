/*
 * Lists published-information entries that match a keyword and lets the user act on one of them.
 * onCreate binds the views, wires the clicks and reads the "search" extra. Each onResume fetches
 * page 1 with a limit of 500 and rebuilds the adapter. Tapping an item opens an action sheet and
 * records the item's index in postions. The sheet's choice then calls, reports or deletes the
 * entry at that index in myPubInfoBean from the last successful fetch. Calling needs CALL_PHONE,
 * and pendingPhone holds the number across a permission request.
 */
package com.quaritix.gph.main.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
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

public class SearchPubInfoListActivity extends BaseActivity implements View.OnClickListener, PopDialogSheet.OnActionSheetSelected{

	@BindView(R.id.rl_back)
	RelativeLayout rlBack;
	@BindView(R.id.edit_search_ready)
	TextView etSearchReady;
	@BindView(R.id.recycleview)
	RecyclerView mRecyclerView;
    @BindView(R.id.iv_delete_search)
	ImageView ivDelete;

    /**
     * Index into myPubInfoBean.getData() of the most recently tapped item. The item listener sets
     * it and the sheet actions read it.
     */
    private int postions;
    private String search;
    private int categoryId;
    private String categoryName;
    private int searchType;

    private RequestParams requestParams;

    //数据源处理
    private MyPubInfoBean myPubInfoBean;
	private Gson gson=new Gson();
	private NineGridTest2Adapter mAdapter;
	private LinearLayoutManager mLayoutManager;

    /**
     * 获取拨打电话权限
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1005;

    /**
     * Number waiting for the CALL_PHONE permission result.
     */
    private String pendingPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.search_pubinfo_list);
                						ButterKnife.bind(this);
						StatusBarUtil.setImgTransparent(this);
						StatusBarColorUtils.setStatusBarLightMode(getWindow());
						initListener();
						// Runs after binding because it writes to etSearchReady and ivDelete.
						getBunbleExtra();
    }

	private void initListener(){
        rlBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etSearchReady.setOnClickListener(this);
	}


	private void getBunbleExtra(){
        Bundle bundle = this.getIntent().getExtras();
        search = bundle.getString("search");
        if(search!=null){
            etSearchReady.setText(search);
            // Only an empty keyword hides the delete icon. A non-empty one keeps the layout's own
            // visibility.
            if(search.equals("")){
				ivDelete.setVisibility(View.GONE);
			}
        }else {
			etSearchReady.setText(categoryName);
			ivDelete.setVisibility(View.GONE);
		}

    }

    /**
	 * 点击事件
	 */
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.rl_back:
			finish();
			break;

		// Both the search-box and delete branches reopen the search screen and finish this one, so
		// only one of the pair stays on the stack.
		case R.id.edit_search_ready:
			Intent intent2 = new Intent(SearchPubInfoListActivity.this, SearchPubInfoActivity.class);
			intent2.putExtra("search",etSearchReady.getText());
			startActivity(intent2);
			finish(); //销毁自己
			break;
		case R.id.iv_delete_search:
			Intent intent1 = new Intent(SearchPubInfoListActivity.this, SearchPubInfoActivity.class);
			intent1.putExtra("search","");
			startActivity(intent1);
			finish(); //销毁自己
			break;
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume rebuilds the list when the user comes back, for example from
		// the app settings screen opened by callPhone.
		initData();
	}

    /**
	 * 初始化数据
	 */
	private void initData() {
		requestParams = new RequestParams();
		requestParams.put("page","1");
		// A single request of up to 500 rows. There is no further paging.
		requestParams.put("limit","500");
		requestParams.put("search",search);
		requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());

		HttpUtil.get("https://admin.shop.example/shop-api/information/getInformationSearch", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// An empty body is ignored. A nonzero code shows the server's message and keeps
				// the list that is already showing.
				if (!content.isEmpty()){
					MyPubInfoBean bean = gson.fromJson(content, MyPubInfoBean.class);

					if (bean != null && bean.getCode()==0){
						// myPubInfoBean is replaced only on success, so postions keeps indexing
						// the list the user actually sees.
						myPubInfoBean = bean;
						initViews(myPubInfoBean.getData());
					}else if (bean != null) {
						Toast.makeText(SearchPubInfoListActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});



	}

	/**
	 * 初始化列表
	 */
	private void initViews(List<MyPubInfoBean.MyPubData> mData) {
		mLayoutManager = new LinearLayoutManager(this);
		// A new layout manager and adapter are built on each successful fetch, replacing the
		// earlier ones.
		mRecyclerView.removeAllViews();
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new NineGridTest2Adapter(this);
		mAdapter.setList(mData);
		// The index is stored after the sheet is shown, but sheet actions only run on a later user
		// choice, so postions is set by then.
		mAdapter.setOnItemClickListener((view, postions) -> {
			popDialog(postions);
			this.postions = postions;
		});
		mRecyclerView.setAdapter(mAdapter);

	}

	private void popDialog(int p){
		// The first argument to showSheet is false for the user's own entries (isSelf 1) and true
		// for all others.
		if(myPubInfoBean.getData().get(p).getIsSelf() == 1){
			PopDialogSheet.showSheet(false,this, this,null);
		}else {
			PopDialogSheet.showSheet(true,this, this,null);
		}
	}

	@Override
	public void onClick(int i) {
		switch (i){
			case PopDialogSheet.CALL:
				callPhone(myPubInfoBean.getData().get(postions).getContactNumber());
				break;
			case PopDialogSheet.REPORT:
				jubao();
				break;
			case PopDialogSheet.DELETE:
				deleteInfo();
				break;
			default:
				break;
		}
	}

	private void deleteInfo(){
		requestParams=new RequestParams();
		requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());
		requestParams.put("informationId",myPubInfoBean.getData().get(postions).getInformationId()+"");

		HttpUtil.post("https://admin.shop.example/shop-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!content.isEmpty()){
					LoginYZMBean loginBean = gson.fromJson(content, LoginYZMBean.class);
					// On success the list is fetched again, so the deleted entry disappears and
					// the data behind postions is renewed.
					if (loginBean != null && loginBean.getCode()==0){
						Toast.makeText(SearchPubInfoListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
						initData();
					}else if (loginBean != null) {
						Toast.makeText(SearchPubInfoListActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	private void jubao(){
		requestParams=new RequestParams();
		requestParams.put("token", SharedPreferencesUtils.getParam(this,"token","").toString());
		requestParams.put("informationId",myPubInfoBean.getData().get(postions).getInformationId()+"");

		HttpUtil.post("https://admin.shop.example/shop-api/information/report", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Unlike delete, there is no empty-body check. Success and failure both show the
				// server's message.
				LoginYZMBean loginBean = gson.fromJson(content, LoginYZMBean.class);
				if (loginBean == null) {
					return;
				}
				if (loginBean.getCode()==0){
					Toast.makeText(SearchPubInfoListActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SearchPubInfoListActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * 跳转拨号界面
	 */
	private void callPhone(String phone) {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {//未开启拨打电话权限

			// When the rationale should be shown, the user is sent to the app's settings page, and
			// the call is not retried when they return.
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CALL_PHONE)){
				Toast.makeText(this,"请授权！",Toast.LENGTH_LONG).show();
				//打开相应的设置界面
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package",
						getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);

			} else {
				// The number is kept so onRequestPermissionsResult can place the call once the
				// user answers the dialog.
				pendingPhone = phone;
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
		} else {//已授权
			CallPhone(phone);
		}
	}
	/**
	 * 调用拨号功能
	 *
	 * @param phone 电话
	 */
	private void CallPhone(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL dials at once without a confirm screen, which is why the CALL_PHONE check
		// comes first.
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// pendingPhone is cleared before the grant is checked, so a denial drops the number. Only
		// the first result is read because only one permission is requested.
		if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && pendingPhone != null) {
			String phone = pendingPhone;
			pendingPhone = null;
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CallPhone(phone);
			}
		}
	}
}
