/*
 * Shows a choice screen with two tappable entries, each opening a different identification page.
 * onCreate binds the views and styles the status bar, then initView wires the back button and
 * initListener builds the list. The list is a vlayout RecyclerView with one BaseDelegateAdapter
 * per entry, all sharing one view type, and each adapter reads its label and icon from NAMES and
 * IMGS at the same index.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

import java.util.LinkedList;
import java.util.List;

public class OperateChoiceActivity extends BaseActivity{

    @BindView(R.id.iv_jingying_back)
    RelativeLayout ivBack;
    @BindView(R.id.recycleView_shangjia_choice)
    RecyclerView mRecyclerView;

    private List<DelegateAdapter.Adapter> mAdapters; //所有的适配器，重点，都放在这个里面
    /**
     * View type passed to every entry's adapter; the pool limit in initListener is set for type 0,
     * so the two must stay equal.
     */
    private int SHANGJIA_CHOICE_IMG_VIEW_TYPE = 0;

    /**
     * NAMES and IMGS are parallel arrays read at the same index, and the click switch handles only
     * indexes 0 and 1, so a new entry needs a value in both arrays plus a new case.
     */
    private String NAMES[] = {"个体户/公司","个人"};
    private  int IMGS[] = {R.mipmap.btn_company,R.mipmap.btn_personage};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_choice);
        // Binding must run before initView and initListener, which both use the bound ivBack and
        // mRecyclerView fields.
        ButterKnife.bind(this);
        BaseApplication.Companion.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initView();
        initListener();
    }

    private void initListener() {
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);

        // The true flag lets child adapters that report the same view type share recycled views,
        // which fits the single type used below.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        //布局默认是线性，如果需要设定其他布局可以设置helper
        mRecyclerView.setAdapter(delegateAdapter);

        for (int i = 0; i < NAMES.length; i++) {
            // Copied into an effectively final local so each anonymous adapter and its click
            // lambda keep their own index.
            final int finalI = i;
            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_shangjia_choice, 1, SHANGJIA_CHOICE_IMG_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.setImageResource(R.id.iv_shangjia,IMGS[finalI]);
                    holder.setText(R.id.tv_shangjia,NAMES[finalI]);
                    holder.getView(R.id.ll_shangjia).setOnClickListener(view -> {
                        //点击跳转商家页面
                        switch (finalI){
                            case 0:
                                // The company page receives martType 0; the personal page gets no
                                // extras.
                                startActivity(new Intent(OperateChoiceActivity.this, CompanyIdentificationActivity.class)
                                        .putExtra("martType",0));
                                break;
                            case 1:
                                startActivity(new Intent(OperateChoiceActivity.this, PersonalIdentificationActivity.class));
                                break;
                    }}

                    );
                }
            };
            mAdapters.add(baseDelegateAdapter);
        }
       // Set once after the loop, so entries appear in array order, index 0 first.
       delegateAdapter.setAdapters(mAdapters);
    }

    private void initView() {
        ivBack.setOnClickListener(v -> finish());
    }

}
