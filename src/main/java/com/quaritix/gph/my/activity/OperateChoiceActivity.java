/*
 * Shows a two-entry list for choosing the kind of merchant to register as, and opens the matching
 * identification screen on tap. onCreate binds the views and registers the activity with the
 * application instance. It then builds a DelegateAdapter backed by a VirtualLayoutManager, holding
 * one child adapter per entry of NAMES. Each child captures its index and uses it to pick its
 * image, its label and its click target, so NAMES and IMGS must stay the same length and in the
 * same order.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/**
 * 选择经营主体类型（个体户/公司 或 个人）
 */
public class OperateChoiceActivity extends AppCompatActivity{
    @BindView(R.id.iv_jingying_back)
    RelativeLayout ivBack;

    @BindView(R.id.recycleView_shangjia_choice)
    RecyclerView mRecyclerView;
    private List<DelegateAdapter.Adapter> mAdapters;
    //选择商家图片 viewType
    private int SHANGJIA_CHOICE_IMG_VIEW_TYPE = 0;
    /**
     * Index 0 pairs with IMGS[0] and click target 0; index 1 pairs with IMGS[1] and click target
     * 1.
     */
    private String[] NAMES = {"个体户/公司", "个人"};
    private int[] IMGS = {R.mipmap.btn_company, R.mipmap.btn_personage};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_choice);
        ButterKnife.bind(this);
        //在activity中添加
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initView();
        initListener();
    }

    private void initListener() {
        //需要调用setAdapters方法，传入子Adapter
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        //设置总的LayoutManager
        VirtualLayoutManager mLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置回收复用池大小，（如果一屏内相同类型的 View 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 View）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps pooled holders of view type 0, the type every child adapter here is given, at 20.
        viewPool.setMaxRecycledViews(0, 20);

        // Attached to the RecyclerView before its children exist; they are handed over at the end
        // through setAdapters.
        DelegateAdapter delegateAdapter = new DelegateAdapter(mLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        for (int i = 0; i < NAMES.length; i++) {
            //自定义LayoutHelper
            final int finalI = i;
            BaseDelegateAdapter mAdapter = new BaseDelegateAdapter(this,
                    new LinearLayoutHelper(), R.layout.vlayout_shangjia_choice, 1, SHANGJIA_CHOICE_IMG_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setImageResource(R.id.iv_shangjia, IMGS[finalI]);
                    holder.setText(R.id.tv_shangjia, NAMES[finalI]);
                    // Each bind sets a new listener, which replaces any listener from earlier
                    // binds of the same holder.
                    holder.getView(R.id.ll_shangjia).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Entry 0 opens the company page with the extra "martType" set to 0,
                            // and entry 1 opens the personal page with no extras; any other index
                            // does nothing.
                            switch (finalI) {
                                case 0://公司或者个体户
                                    startActivity(new Intent(OperateChoiceActivity.this, CompanyIdentificationActivity.class).putExtra("martType",0));
                                    break;
                                case 1://个人
                                    startActivity(new Intent(OperateChoiceActivity.this, PersonalIdentificationActivity.class));
                                    break;
                            }

                        }
                    });
                }
            };
            mAdapters.add(mAdapter);
        }
        //调用adapter.setAdapters()传入子Adapter集合。
        delegateAdapter.setAdapters(mAdapters);
    }

    private void initView() {
        // Back finishes only this activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
