/*
 * Lists the stores the signed-in user follows and lets the user open a store or unfollow it. Each
 * time the screen resumes, initData fetches the list and hands a successful response to initView.
 * initView rebuilds the RecyclerView with one single-row sub-adapter per store, or with one
 * empty-state row when the list is empty. A long press on a store row opens showCancelDialog, and
 * its confirm button calls cancelAtten. A successful cancel calls initData again, so the list is
 * rebuilt from the server rather than edited in place.
 */
package com.quaritix.gph.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.home.activity.StoreHomePageActivity;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.PayAttentionStoreBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class PayAttentionStoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 关注的店铺
     */
    @BindView(R.id.recycleview_payatten)
    RecyclerView payattenRecycleView;

    /**
     * 返回键
     */
    @BindView(R.id.iv_payatten_back)
    RelativeLayout ivBack;

    /**
     * 关注模块
     */
    private int PAY_ATTEN_VIEW_TYPE = 0;
    /**
     * Replaced with a fresh instance by each initData call; cancelAtten adds its keys to whichever
     * instance is current at that moment.
     */
    private RequestParams requestParams;
    /**
     * Never changed in the shown code, so every fetch asks for page 1.
     */
    private int page = 1;
    /**
     * Page size sent with each fetch; together with page 1, one request asks for up to 100
     * followed stores.
     */
    private int limit = 100;
    /**
     * Written by dip2px on each call; nothing else here reads it.
     */
    private float density;
    private Gson gson = new Gson();
    /**
     * View type of the empty-state row. Store rows use PAY_ATTEN_VIEW_TYPE (0), the type whose
     * pool size initView sets.
     */
    private int PAY_ATTEN_NULL_VIEW_TYPE = 1;//暂未关注店铺


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payattention_store);
        // Binding must come before initListener, because ivBack and payattenRecycleView stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * 当页面可见时获取关注信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list whenever the screen comes back to
        // the front, for example after returning from a store page.
        initData();
    }

    private void initData() {
        requestParams = new RequestParams();
        // The saved login token identifies the user, and an empty string is used when none is
        // stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        HttpUtil.get("https://admin.shop.example/shop-api/admartuser/query", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTUSERQUERY", content);
                // An empty body is ignored. A body with code 0 rebuilds the list, any other code
                // shows the server's message, and a body that Gson parses to null does nothing.
                if (!content.isEmpty()) {
                    PayAttentionStoreBean payAttentionStoreBean = gson.fromJson(content, PayAttentionStoreBean.class);
                    if (payAttentionStoreBean != null && payAttentionStoreBean.getCode() == 0) {
                        initView(payAttentionStoreBean);
                    } else if (payAttentionStoreBean != null) {
                        Toast.makeText(PayAttentionStoreActivity.this, payAttentionStoreBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 初始化关注数据
     *
     * @param payAttentionStoreBean
     */
    private void initView(PayAttentionStoreBean payAttentionStoreBean) {

        // The layout manager, view pool and adapter below are all created anew on each call, so a
        // later response replaces the whole list instead of adding to it.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.clear();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        payattenRecycleView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        payattenRecycleView.setRecycledViewPool(viewPool);
        // Keeps up to 10 spare holders of view type 0, the type that every store row uses.
        viewPool.setMaxRecycledViews(0, 10);
        // Passing true lets sub-adapters that report the same view type share recycled holders,
        // which all the per-store adapters below do.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        payattenRecycleView.setAdapter(delegateAdapter);

        // Empty data shows a single row from the empty-state layout, with nothing to bind.
        if (payAttentionStoreBean.getData().size() == 0) {
            adapters.add(new BaseDelegateAdapter(PayAttentionStoreActivity.this, new LinearLayoutHelper(), R.layout.vlayout_pay_atten_null_store, 1, PAY_ATTEN_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                }
            });
        } else {
            // Each store gets its own sub-adapter with a count of 1, so position in
            // onBindViewHolder is always 0 and finalI carries the store's index instead. For three
            // stores, the adapters hold indexes 0, 1 and 2.
            for (int i = 0; i < payAttentionStoreBean.getData().size(); i++) {
                final int finalI = i;
                adapters.add(new BaseDelegateAdapter(PayAttentionStoreActivity.this, new LinearLayoutHelper(), R.layout.vlayout_pay_atten_store, 1, PAY_ATTEN_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        // The corner radius is 5 dp converted to pixels, for example 10 px at
                        // density 2.0.
                        RoundCornersTransformation transformation1 = new RoundCornersTransformation(PayAttentionStoreActivity.this, dip2px(5), RoundCornersTransformation.CornerType.ALL);
                        Glide.with(PayAttentionStoreActivity.this).load(payAttentionStoreBean.getData().get(finalI).getLog()).bitmapTransform(transformation1).into((ImageView) holder.getView(R.id.iv_seeler));
                        holder.setText(R.id.tv_seeler, payAttentionStoreBean.getData().get(finalI).getMartName());
                        holder.setText(R.id.tv_1, payAttentionStoreBean.getData().get(finalI).getAttentionNum() + "人已关注");
                        holder.getView(R.id.rl_pay_atten).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PayAttentionStoreActivity.this, StoreHomePageActivity.class);
                                //存本的店铺所在的首页的位置
                                SharedPreferencesUtils.setParam(PayAttentionStoreActivity.this, "storePosition", "0");
                                // The store page receives this row's martId under the key
                                // admartId.
                                intent.putExtra("admartId", payAttentionStoreBean.getData().get(finalI).getMartId());
                                startActivity(intent);
                            }
                        });
                        holder.getView(R.id.rl_pay_atten).setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCancelDialog(payAttentionStoreBean.getData().get(finalI).getMartId());
                                // Returning true consumes the long press, so the click listener
                                // does not also open the store.
                                return true;
                            }
                        });
                    }
                });
            }
        }
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Asks for confirmation before unfollowing. Only the confirm button sends the cancel request,
     * and because the dialog is cancelable the back key closes it without sending anything.
     */
    private void showCancelDialog(String martId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(PayAttentionStoreActivity.this);
        dialog.setMessage("是否取消关注店铺")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override                               //确定按钮监听事件
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        cancelAtten(martId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();                 //取消按钮监听事件
            }
        }).setCancelable(true).create().show();
    }

    private void cancelAtten(String martId) {
        // Sends the token, the store's martId, and isAttention set to "0", all put on the current
        // requestParams.
        requestParams.put("token", SharedPreferencesUtils.getParam(PayAttentionStoreActivity.this, "token", "").toString());
        requestParams.put("martId", martId + "");
        requestParams.put("isAttention", "0");
        HttpUtil.post("https://admin.shop.example/shop-api/admartuser/cancel", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("ADMARTUSERSAVE2", content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean1 = gson.fromJson(content, LoginYZMBean.class);
                    // On code 0, the list is fetched again and rebuilt, and the message is shown.
                    // Any other code only shows the message.
                    if (loginYZMBean1.getCode() == 0) {
                        initData();
                        Toast.makeText(PayAttentionStoreActivity.this, loginYZMBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayAttentionStoreActivity.this, loginYZMBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network or HTTP failure shows a fixed failure toast and leaves the list as it
                // was.
                Toast.makeText(PayAttentionStoreActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_payatten_back) {//返回键
            finish();

        }
    }

    /**
     * Converts dp to whole pixels using the system display density, rounding to the nearest pixel.
     * For example, 5 dp at density 3.0 gives 5 * 3 + 0.5 = 15.5, which the cast turns into 15.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        final float scale = density;
        return (int) (dpValue * scale + 0.5f);

    }
}
