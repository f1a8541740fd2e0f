/*
 * Shows a single vlayout block through a DelegateAdapter in a RecyclerView, with a button that
 * opens OperateChoiceActivity and a back button that finishes the screen. initView builds the
 * layout manager, the shared view pool and the adapter chain. initListener wires the two click
 * targets that onClick dispatches by view id.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.LinkedList;
import java.util.List;

public class CommercialAddActivity extends AppCompatActivity implements View.OnClickListener {
    private int SHANGJIA_IMG_VIEW_TYPE = 0;
    @BindView(R.id.recycleView_shangjia)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_shangjia_back)
    RelativeLayout ivBack;

    @BindView(R.id.iv_immi_add)
    ImageView ivButton;
    private List<DelegateAdapter.Adapter> mAdapters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commercial_add);
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initView();
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        ivButton.setOnClickListener(this);
    }

    private void initView() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        // The VirtualLayoutManager must be the one given to the DelegateAdapter below, because the
        // adapter's layout helpers are laid out by that manager.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(CommercialAddActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // At most 20 recycled views of type 0 are kept in the pool.
        viewPool.setMaxRecycledViews(0, 20);
        // The true flag tells vlayout that item types are consistent across sub-adapters, so the
        // type 0 used here lines up with the pool cap above.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        BaseDelegateAdapter shangjiaAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),
                R.layout.vlayout_shangjia_vote, 1, SHANGJIA_IMG_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        mAdapters.add(shangjiaAdapter);
        // Adapters reach the RecyclerView only through this call, so blocks added to mAdapters
        // afterwards would not appear until it is called again.
        delegateAdapter.setAdapters(mAdapters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_immi_add:
                startActivity(new Intent(CommercialAddActivity.this, OperateChoiceActivity.class));
                break;
            case R.id.iv_shangjia_back:
                finish();
                break;
        }
    }
}
