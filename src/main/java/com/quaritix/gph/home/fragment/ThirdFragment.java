/*
 * Shows a list of published information entries fetched from the shop API, filtered by the host
 * activity's categoryId extra and the stored area code, and reloads page 1 on pull-to-refresh.
 * onCreateView inflates and binds the views; onActivityCreated attaches the refresh listener and
 * makes the first request. Each successful response rebuilds the recycler view, either with
 * NineGridTest2Adapter or with a one-item empty layout. Tapping a row stores its index in postions
 * and opens PopDialogSheet, whose choice comes back to onClick to dial, report or delete that
 * entry, with dialing gated by a CALL_PHONE permission check that resumes in
 * onRequestPermissionsResult.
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
import com.quaritix.gph.home.adapter.EmptyAdapter;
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

/**
 * Implements OnActionSheetSelected so that showSheet can take this fragment as the listener for
 * the chosen action code.
 */
public class ThirdFragment extends Fragment implements PopDialogSheet.OnActionSheetSelected {
  /**
   * Set by ButterKnife.bind in onCreateView; both request callbacks call finishRefresh on it.
   */
  @BindView(R.id.refreshLayout_third)
  SmartRefreshLayout mRefreshLayout;
  @BindView(R.id.recycler_third)
  RecyclerView mRecyclerView;

  private View view;

  /**
   * Created on the first non-empty response and reused afterwards, so later loads only replace its
   * list.
   */
  private NineGridTest2Adapter mAdapter;
  /**
   * Latest parsed response; popDialog, onClick and the permission callback all read entries from
   * its data by position.
   */
  private MyPubInfoBean myPubInfoBean;

  private RecyclerView.LayoutManager mLayoutManager;

  /**
   * Every load passes page 1 and this limit, so a request asks for up to 500 entries.
   */
  private int page = 1, limit = 500;
  /**
   * Index of the last tapped row, kept because the sheet and permission callbacks arrive without
   * it.
   */
  private int postions;

  /**
   * Replaced before each request, so no parameter from an earlier call is carried over.
   */
  private RequestParams requestParams;
  private Gson gson = new Gson();
  /**
   * Request code that onRequestPermissionsResult matches to resume a pending call.
   */
  private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1003;
  /**
   * Each successful response with code 0 appends its entries here.
   */
  private ArrayList<MyPubInfoBean.MyPubData> datas = new ArrayList<>();
  private EmptyAdapter emptyAdapter;
  /**
   * View type given to BaseDelegateAdapter for the empty-state row.
   */
  private int TYPE_THIRD_EMPTY = 1;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    view = inflater.inflate(R.layout.layout_third, container, false);
    // Binding must come after inflation and before onActivityCreated, because initSwipe and the
    // request callbacks use the bound views.
    ButterKnife.bind(this, view);

    requestParams = new RequestParams();
    // Initialises Fresco with the host activity each time the view is created.
    Fresco.initialize(getActivity());

    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //下拉刷新
    initSwipe();
    // The views are bound by now, so the listener is in place before the first load.
    initsData(1, limit);
  }

  /**
   * 实现下拉刷新监听器
   */
  private void initSwipe() {
    // Only pull-to-refresh has behaviour: it repeats the first-page request, and the response
    // callbacks close the indicator.
    mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

      }

      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initsData(1, limit);
      }
    });
  }

  /**
   * Builds the query from the activity intent, stored preferences and the paging arguments, then
   * sends an asynchronous GET whose handler closes the refresh indicator and either rebuilds the
   * list or shows the server's message.
   */
  private void initsData(int currentPage, int pageLimit) {
    requestParams = new RequestParams();
    // An absent or zero categoryId extra sends no category filter; an extra of 12 sends categoryId
    // "12".
    if (getActivity().getIntent().getIntExtra("categoryId", 0) != 0) {
      requestParams.put("categoryId", getActivity().getIntent().getIntExtra("categoryId", 0) + "");
    } else {
      requestParams.remove("categoryId");
    }

    // Numbers go out as strings, e.g. page "1" and limit "500".
    requestParams.put("page", currentPage + "");
    requestParams.put("limit", pageLimit + "");
    // getParam returns the given default when no area code or token has been stored.
    requestParams.put("addressCode", SharedPreferencesUtils.getParam(getActivity(), "adCode", "").toString());

    requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
    HttpUtil.get("https://admin.shop.example/shop-api/information/page", requestParams, new AsyncHttpResponseHandler(){
      @Override public void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        Log.e("PAGERECENTINFO", content);

        // Closed before parsing, so the indicator stops even when the body is empty or the code is
        // not 0.
        mRefreshLayout.finishRefresh();

        // An empty body is dropped without any message.
        if (!content.isEmpty()) {
          myPubInfoBean = gson.fromJson(content, MyPubInfoBean.class);
          // Code 0 means success; any other code shows the server's msg as a toast.
          if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
            datas.addAll(myPubInfoBean.getData());
            // initViews gets only this response's entries, not the accumulated datas list.
            initViews(myPubInfoBean.getData());
          } else if (myPubInfoBean != null) {
            Toast.makeText(getActivity(), myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Failure also closes the indicator; the toast is skipped once the fragment has no
        // activity.
        mRefreshLayout.finishRefresh();
        if (getActivity() != null) {
          Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 显示列表信息
   */
  private void initViews(List<MyPubInfoBean.MyPubData> list) {
    // A new LinearLayoutManager is set on every response; the empty branch replaces it with a
    // VirtualLayoutManager.
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);
    // A non-empty list uses the shared adapter; an empty one switches the recycler view to a
    // vlayout DelegateAdapter that holds one empty-layout item.
    if (list.size() != 0) {
      if (mAdapter == null) {
        mAdapter = new NineGridTest2Adapter(getActivity());
      }

      mAdapter.setList(list);
      // The listener opens the sheet and records the tapped index for the action that follows.
      mAdapter.setOnItemClickListener(new NineGridTest2Adapter.OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
          popDialog(position);
          // onClick reads this index when an option is chosen in the sheet.
          postions = position;
        }
      });
      mRecyclerView.setAdapter(mAdapter);
    } else { //绑定空布局
      List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
      final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
      mRecyclerView.setLayoutManager(layoutManager);

      RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
      mRecyclerView.setRecycledViewPool(viewPool);
      // Keeps at most two recycled views of view type 0 in the new pool.
      viewPool.setMaxRecycledViews(0, 2);

      // With true, DelegateAdapter uses the child adapters' own view types, so the empty row uses
      // TYPE_THIRD_EMPTY.
      final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
      mRecyclerView.setAdapter(delegateAdapter);

      //空布局
      adapters.add(
          new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.empty, 1, TYPE_THIRD_EMPTY) {
            @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
              super.onBindViewHolder(holder, position);
            }
          });
      // Hands the one-element list holding the empty-layout adapter to the delegate.
      delegateAdapter.setAdapters(adapters);
    }
  }

  /**
   * 弹窗
   */
  private void popDialog(int position) {
    // An entry whose isSelf is 1 opens the sheet with flag false; any other value opens it with
    // true.
    if (myPubInfoBean.getData().get(position).getIsSelf() == 1) {
      PopDialogSheet.showSheet(false, getActivity(), this, null);
    } else {
      PopDialogSheet.showSheet(true, getActivity(), this, null);
    }
  }

  /**
   * Sheet codes: 100 dials the entry's contact number, 200 reports it, 300 deletes it, and any
   * other code does nothing; each acts on the entry at postions in the latest response.
   */
  @Override public void onClick(int which) {
    switch (which) {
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
   * 举报
   */
  private void jubao() {
    // Sends the token and the selected entry's informationId as a POST; the handler shows the
    // server's msg whatever the code.
    requestParams = new RequestParams();
    requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
    requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
    HttpUtil.post("https://admin.shop.example/shop-api/information/report", requestParams, new AsyncHttpResponseHandler(){
      @Override public void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        Log.e("REPORTiNFORMATION", content);
        LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
        // A null parse result ends the handler without a toast.
        if (loginYZMBean == null) return;
        if (loginYZMBean.getCode() == 0) {
          Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getActivity(), loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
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
    requestParams.put("informationId", myPubInfoBean.getData().get(postions).getInformationId() + "");
    // On code 0 the list is reloaded from page 1 so the removed entry drops out; other codes show
    // the server's msg.
    HttpUtil.post("https://admin.shop.example/shop-api/information/delete", requestParams, new AsyncHttpResponseHandler(){
      @Override public void onSuccess(int statusCode, String content) {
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

  /**
   * 检查拨号权限后拨打电话
   */
  private void callPhone(String s) {
    //检查是否有权限打电话
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
            PackageManager.PERMISSION_GRANTED) {
      //先判断有没有权限
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
        // If the app should show a rationale, it opens the app's system settings page instead of
        // requesting the permission again.
        Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
        //跳转到系统设置权限页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is aimed at this app through a package: URI built from
        // getPackageName.
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
      } else {
        //申请CALL_PHONE权限
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
            MY_PERMISSIONS_REQUEST_CALL_PHONE);
      }
    } else {
      // The permission is already held, so the call starts at once.
      CallPhone(s);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Resumes only when the request code matches and the first result is granted; an empty result
    // array does nothing. The number is looked up again through postions.
    if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      CallPhone(myPubInfoBean.getData().get(postions).getContactNumber());
    }
  }

  /**
   * ACTION_CALL starts the call with no dialer confirmation, which is why CALL_PHONE is checked
   * first; a number 123 gives the URI tel:123.
   */
  private void CallPhone(String mobile) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_CALL);
    intent.setData(Uri.parse("tel:" + mobile));
    startActivity(intent);
  }
}
