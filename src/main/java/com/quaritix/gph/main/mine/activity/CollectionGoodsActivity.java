/*
 * Shows the goods the user has collected. Each onResume calls initData, which queries the server
 * with the token and isCollect=1. On a good reply, initViews either shows the empty panel or fills
 * the ListView with a new CollectionGoodsAdapter. That adapter's scroll listener closes every
 * SwipeListLayout held in sets once a touch scroll starts.
 */
package com.quaritix.gph.main.mine.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.adapter.CollectionGoodsAdapter;
import com.quaritix.gph.model.CollectionGoodBean;
import com.quaritix.gph.main.mine.view.SwipeListLayout;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CollectionGoodsActivity extends AppCompatActivity implements View.OnClickListener {

    private int COLLECT_GOODS_VIEW_TYPE = 0;
    @BindView(R.id.iv_collection_back)
    RelativeLayout ivBack;
    @BindView(R.id.vp_contain_bankcard)
    ListView mViewPager;
    @BindView(R.id.rl_collection_goods)
    RelativeLayout rlCollEmpty;
    private CollectionGoodsAdapter collectionGoodsAdapter;
    /**
     * Holds swipe rows that the scroll listener closes with animation and removes on a touch
     * scroll. Nothing in this file adds to it.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Replaced wholesale by the server's list on each successful load.
     */
    private ArrayList<CollectionGoodBean.Good> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_goods);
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
        // to the front, including the first time it is shown.
        initData();
    }

    private void initData() {
        // The same params object is reused across loads. Removing goodId keeps the query to the
        // token and isCollect=1.
        requestParams.remove("goodId");
        requestParams.put("token", SharedPreferencesUtils.getParam(CollectionGoodsActivity.this, "token", "").toString());
        requestParams.put("isCollect", "1");
        HttpUtil.get("https://admin.mall.example/mall-api/gooduser/query", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    CollectionGoodBean collectionGoodBean = gson.fromJson(content, CollectionGoodBean.class);
                    // A null data part or a non-zero code shows the server message and leaves the
                    // current list and empty panel unchanged.
                    if (collectionGoodBean != null && (collectionGoodBean.getData() == null || collectionGoodBean.getCode() != 0)) {
                        Toast.makeText(CollectionGoodsActivity.this, collectionGoodBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (collectionGoodBean != null) {
                        list = collectionGoodBean.getData().getGood();
                        initViews(list);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error_msg) {
                super.onFailure(throwable, error_msg);
            }
        });
    }

    private void initViews(ArrayList<CollectionGoodBean.Good> list) {
        // With no collected goods the empty panel replaces the list. The old adapter is not
        // cleared, only hidden.
        if (list.size() == 0) {
            rlCollEmpty.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            rlCollEmpty.setVisibility(View.GONE);
            // A fresh adapter and scroll listener are installed on every non-empty load.
            collectionGoodsAdapter = new CollectionGoodsAdapter(CollectionGoodsActivity.this, list);
            mViewPager.setAdapter(collectionGoodsAdapter);
            mViewPager.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    switch (i) {
                        // Only the start of a finger-driven scroll closes the open rows. Fling and
                        // idle states do nothing.
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            if (sets.size() > 0) {
                                for (SwipeListLayout s : sets) {
                                    s.setStatus(SwipeListLayout.Status.Close, true);// 关闭它
                                    sets.remove(s);// 将它移除集合
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collection_back:
                finish();
                break;
        }
    }
}
