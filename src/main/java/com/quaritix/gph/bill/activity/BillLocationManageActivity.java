/*
 * Shows the user's saved shipping addresses as a list where each address can be edited, deleted or
 * marked as the default. Each time the screen resumes, it fetches every address for the stored
 * token, parses the reply with Gson and rebuilds the RecyclerView with one single-row vlayout
 * adapter per address. Row buttons open the edit screen, send a setDefault request, or confirm and
 * then send a delete request, and successful changes trigger a fresh fetch. One RequestParams
 * object is shared by all requests. When the activity is launched with fromActivity 2, a
 * default-address change closes it.
 */
package com.quaritix.gph.bill.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.BillLocationAddBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BillLocationManageActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tv_addlocation)
    TextView tvAddLoacation;
    @BindView(R.id.iv_manage_back)
    RelativeLayout ivBack;
    /**
     * View type shared by every row adapter; it is also the key whose recycled-view limit is set
     * in initView.
     */
    private int LOCATION_VIEW_TYPE = 0;
    @BindView(R.id.lv_location_manage)
    RecyclerView mRecyclerView;
    private SPUtil spUtil = new SPUtil();
    /**
     * Rebuilt on each initView call with one adapter per address, in the order the server returned
     * them.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private LoginYZMBean loginBean;
    private LoginYZMBean loginYZMBean;
    private Gson gson = new Gson();
    /**
     * Created in onCreate and reused by every request, so keys put by one call stay for the next,
     * while the token is put again each time.
     */
    private RequestParams requestParams;
    private BillLocationAddBean billLocationAddBean;
    private List<BillLocationAddBean.AddAddressBean> list;
    private DelegateAdapter delegateAdapter;
    /**
     * Read from the launching Intent; the value 2 makes the screen close after a default-address
     * change.
     */
    private int fromActivity;
    /**
     * Set after a successful setDefault; with fromActivity 2, the next list rebuild then closes
     * the activity.
     */
    private boolean TABS = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_location_manage);
        // Binding must come before initListener, which uses the bound views.
        ButterKnife.bind(this);
        getBundle();
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        // The list is loaded in onResume, not here, so it also refreshes when the user returns
        // from the add or edit screens.
        initListener();
    }

    private void getBundle(){
        // The launching Intent must carry extras; an absent fromActivity key reads as 0.
        fromActivity = getIntent().getExtras().getInt("fromActivity");

    }

    /**
     * On code 0 it replaces list and rebuilds the view; other codes show the server message, and
     * an empty body or a failure changes nothing.
     */
    private void initData(){
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://shop.example/api/address/getAll", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    Log.e("ADDRESSGETALL",content);
                    billLocationAddBean = gson.fromJson(content, BillLocationAddBean.class);
                    if (billLocationAddBean != null && billLocationAddBean.getCode() == 0) {
                        list = new ArrayList<>();
                        list = billLocationAddBean.getData();
                        initView();
                    } else if (billLocationAddBean != null) {
                        Toast.makeText(BillLocationManageActivity.this, billLocationAddBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Replaces the layout manager, view pool and adapter on every call; with 3 addresses,
     * mAdapters holds 3 adapters of one item each, so 3 rows are shown.
     */
    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 10 detached row views of this type for reuse.
        viewPool.setMaxRecycledViews(LOCATION_VIEW_TYPE, 10);
        // The true flag marks item types as consistent across sub-adapters, so all rows share
        // LOCATION_VIEW_TYPE's pool.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        for (int i = 0; i < list.size(); i++) {
            // Each adapter holds a single item, so position is always 0, and finalI is what ties
            // the row to its address.
            final int finalI = i;
            BaseDelegateAdapter delegateAdapter = new BaseDelegateAdapter(this, new
                    LinearLayoutHelper(), R.layout.vlayout_manage_address, 1, LOCATION_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setText(R.id.manage_name, list.get(finalI).getPersonName());
                    holder.setText(R.id.manage_phone, list.get(finalI).getPersonTel());
                    // Joins province, city, area and detailed address with full-width commas, for
                    // example "A，B，C，D".
                    holder.setText(R.id.manage_address, list.get(finalI).getProvince() + "，" + list.get(finalI).getCity() + "，" + list.get(finalI).getArea() + "，" + list.get(finalI).getDetailedAddress());
                    holder.getView(R.id.button_edit).setOnClickListener(v -> {
                        Intent intent = new Intent(BillLocationManageActivity.this, EditLocationActivity.class);
                        intent.putExtra("id",list.get(finalI).getId());
                        startActivity(intent);
                    });
                    holder.getView(R.id.rl_moren_check).setOnClickListener(v -> {
                        updateData(list.get(finalI).getId());
                    });
                    holder.getView(R.id.button_delete).setOnClickListener(v -> {
                        showDeleteDialog(list.get(finalI).getId());
                    });
                    // An isDefault of 0 shows the unselected icon, and any other value shows the
                    // selected one.
                    if (list.get(finalI).getIsDefault() == 0) {
                        holder.setImageResource(R.id.tv_set_moren, R.mipmap.shop_btn_choix);
                    }else {
                        holder.setImageResource(R.id.tv_set_moren, R.mipmap.shop_btn_choice_pre);
                    }

                }
            };
            mAdapters.add(delegateAdapter);
        }
        this.delegateAdapter.setAdapters(mAdapters);
        // Closes the screen after a default change made while launched with fromActivity 2.
        if (TABS && fromActivity == 2) {
            finish();
        }
    }

    /**
     * Sends setDefault for the given address id. After any reply it reloads the list and finishes
     * when fromActivity is 2; on a failure it only does the finish check.
     */
    private void updateData(int id) {
        requestParams.put("addressId", id + "");
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        //请求地址
        HttpUtil.post("https://shop.example/api/address/setDefault", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("zzzzz",content + "addressId:" + id);
                if (!content.isEmpty()) {
                    loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(BillLocationManageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        initData();
                        // The callbacks of the reload just issued run later, so this flag is
                        // already set when its initView runs.
                        TABS = true;
                    } else if (loginYZMBean != null) {
                        Toast.makeText(BillLocationManageActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs whatever the body held, including an empty or error reply.
                initData();
                if (fromActivity == 2) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (fromActivity == 2) {
                    finish();
                }
            }
        });
    }

    private void showDeleteDialog(int id) {
        // Only the positive button deletes, and setCancelable(false) stops back-press or outside
        // taps from dismissing the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除此条记录吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    deleteLocation(id);
                })
                .setNegativeButton("取消", null)
                .show().setCancelable(false);
    }


    /**
     * Posts a delete for the id, then reloads the list on code 0 or shows the server message
     * otherwise; a failure shows nothing.
     */
    private void deleteLocation(int id) {
        requestParams.put("id",id+"");
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.post("https://shop.example/api/address/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADDRESSDELETE",content);
                if (!content.isEmpty()) {
                    loginBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginBean != null && loginBean.getCode() == 0) {
                        Toast.makeText(BillLocationManageActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        initData();
                    } else if (loginBean != null) {
                        Toast.makeText(BillLocationManageActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


        });
    }

    private void initListener() {
        tvAddLoacation.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id between the back area, which closes the screen, and the
        // add-address text, which opens AddLocationActivity.
        int id = v.getId();
        if(id == R.id.iv_manage_back){
            finish();
        }else if(id == R.id.tv_addlocation){
            startActivity(new Intent(this,AddLocationActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well, since onResume follows onCreate.
        initData();
    }
}
