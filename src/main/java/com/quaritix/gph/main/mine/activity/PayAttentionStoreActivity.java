/*
 * Lists the stores the user follows and lets them open or unfollow each one. Every onResume calls
 * initData, which sends the saved token with page and limit; a response with code 0 goes to
 * initView, which rebuilds the whole vlayout list, and any other code shows the server message.
 * Each row opens the store page on tap and asks to unfollow on long press; a confirmed unfollow
 * posts to the server and, on code 0, runs initData again. requestParams is shared between the
 * load and the unfollow request.
 */
package com.quaritix.gph.main.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.PayAttentionStoreBean;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class PayAttentionStoreActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_payatten_back)
    RelativeLayout ivBack;
    @BindView(R.id.recycleview_payatten)
    RecyclerView payattenRecycleView;
    /**
     * Rebuilt in initData and then reused by cancelAtten, so an unfollow request also carries the
     * page and limit keys set by the last load.
     */
    private RequestParams requestParams;
    private int PAY_ATTEN_VIEW_TYPE = 0;

    private int page = 1;//页数
    /**
     * page is never changed from 1, so each load asks for the first page of up to limit records.
     */
    private int limit = 100;//每次查询的最大记录数
    private Gson gson = new Gson();

    /**
     * Written by dip2px from the system display metrics on each call.
     */
    private float density;
    /**
     * Differs from PAY_ATTEN_VIEW_TYPE so the empty placeholder and the store rows never reuse
     * each other's views.
     */
    private int PAY_ATTEN_NULL_VIEW_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payattention_store);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, such as after returning from a store page opened by a row.
        initData();
    }

    //查询已关注店铺
    private void initData() {
        requestParams = new RequestParams();
        // The token saved in shared preferences, or an empty string when none is stored.
        requestParams.put("token",SharedPreferencesUtils.getParam(this,"token","").toString());
        requestParams.put("page",""+page);//页数
        requestParams.put("limit",""+limit);//每次查询的最大记录数

        HttpUtil.get("https://admin.shop.example/shop-api/user/query", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTUSERQUERY",content);
                // Only a non-empty body is parsed; a null bean or a non-zero code leaves the
                // current list as it is, the latter with a toast.
                if (!content.isEmpty()){
                    PayAttentionStoreBean payAttentionStoreBean = gson.fromJson(content, PayAttentionStoreBean.class);
                    if (payAttentionStoreBean != null && payAttentionStoreBean.getCode() == 0){
                        initView(payAttentionStoreBean);
                    }
                    else if (payAttentionStoreBean != null) { Toast.makeText(PayAttentionStoreActivity.this,payAttentionStoreBean.getMsg(),Toast.LENGTH_SHORT).show(); }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });

    }

    private void initView(PayAttentionStoreBean payAttentionStoreBean) {
        List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
        mAdapters.clear();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        // Every successful load replaces the layout manager, pool and adapter, so the list is
        // rebuilt from scratch rather than updated in place.
        payattenRecycleView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        payattenRecycleView.setRecycledViewPool(viewPool);
        // The limit of 10 applies to view type 0, the store-row type; the placeholder type keeps
        // the pool's default.
        viewPool.setMaxRecycledViews(0, 10);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        //布局默认是线性，如果需要设定其他布局可以设置helper
        payattenRecycleView.setAdapter(delegateAdapter);

        // An empty data list gets one placeholder adapter whose bind does nothing, so its layout
        // shows unchanged.
        if (payAttentionStoreBean.getData().size() == 0){
            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_pay_atten_null_store, 1, PAY_ATTEN_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {

                }
            };
            mAdapters.add(baseDelegateAdapter);
        }
        else {
            for (int i = 0; i < payAttentionStoreBean.getData().size(); i++) {
                // Each row's adapter captures its own index into the response list, read again on
                // every bind and click.
                final int finalI = i;
                BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_pay_atten_store, 1, PAY_ATTEN_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {

                        // Corner radius comes from dip2px(5): at density 3.0 that is 5 × 3 + 0.5 =
                        // 15.5, truncated to 15 px.
                        RoundCornersTransformation transformation = new RoundCornersTransformation(PayAttentionStoreActivity.this, dip2px(5), RoundCornersTransformation.CornerType.ALL);
                        GlideHelper.INSTANCE.glide(getBaseContext(), holder.getView(R.id.iv_pay_atten_log), payAttentionStoreBean.getData().get(finalI).getLog(), transformation);
                        holder.setText(R.id.tv_pay_atten_store_name, payAttentionStoreBean.getData().get(finalI).getMartName());
                        holder.setText(R.id.tv_1, payAttentionStoreBean.getData().get(finalI).getAttentionNum() + "人已关注");
                        holder.getView(R.id.rl_pay_atten).setOnClickListener(v -> {
                            //点击跳转到店铺主页
                            Intent intent = new Intent(PayAttentionStoreActivity.this, StoreHomePageActivity.class);
                            // storePosition is reset to "0" in shared preferences before the store
                            // page starts, and the store is identified by the admartId extra.
                            SharedPreferencesUtils.setParam(PayAttentionStoreActivity.this, "storePosition", "0");
                            intent.putExtra("admartId", payAttentionStoreBean.getData().get(finalI).getMartId());
                            PayAttentionStoreActivity.this.startActivity(intent);
                        });
                        holder.getView(R.id.rl_pay_atten).setOnLongClickListener(v -> {
                            //长按取消关注店铺
                            showCancelDialog(payAttentionStoreBean.getData().get(finalI).getMartId());
                            // Returning true consumes the long press, so the tap listener does not
                            // also open the store.
                            return true;
                        });
                    }
                };
                mAdapters.add(baseDelegateAdapter);
            }
        }
       delegateAdapter.setAdapters(mAdapters);
    }

    //确认是否取消关注店铺
    private void showCancelDialog(String martId) {

        new AlertDialog.Builder(this)
                .setMessage("是否取消关注店铺")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The dialog closes before the request is sent; the outcome arrives later in
                    // cancelAtten's handler.
                    dialog.dismiss();
                    cancelAtten(martId);
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create()
                .show();
    }

    //取消关注店铺
    private void cancelAtten(String martId) {
        // put replaces the token left by the last load and adds martId plus isAttention "0" to the
        // same params object.
        requestParams.put("token",SharedPreferencesUtils.getParam(this,"token","").toString());
        requestParams.put("martId",""+martId);
        requestParams.put("isAttention","0");

        HttpUtil.post("https://admin.shop.example/shop-api/user/cancel", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTUSERSAVE2",content);
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                        // On success the list is reloaded so it reflects the server's follow list,
                        // and the server message is shown.
                        initData();
                        Toast.makeText(PayAttentionStoreActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                    else if (loginYZMBean != null) { Toast.makeText(PayAttentionStoreActivity.this,loginYZMBean.getMsg(),Toast.LENGTH_SHORT).show(); }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only the unfollow request reports a network failure to the user; a failed load
                // in initData shows nothing.
                Toast.makeText(PayAttentionStoreActivity.this,"取消关注失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through to
        // default.
        switch (v.getId()){
            case R.id.iv_payatten_back:
                finish();
                break;
                default:
                    break;
        }
    }
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dpValue * density + 0.5f);
    }
}
