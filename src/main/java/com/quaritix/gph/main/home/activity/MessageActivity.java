package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.MessageBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists one row per message type from the server, each with an unread badge. Tapping a row opens
 * MessageShowActivity for that type.
 */
public class MessageActivity extends AppCompatActivity {

    @BindView(R.id.iv_message_back)
    RelativeLayout ivBack;
    @BindView(R.id.ry_message)
    RecyclerView mRecycleMessage;
    //Gson
    private Gson gson = new Gson();
    private RequestParams requestParams;
    /**
     * View types given to BaseDelegateAdapter. Distinct values stop normal rows and the empty
     * placeholder from reusing each other's holders.
     */
    private int MESSAGE_VIEW_TYPE = 0;
    private int MESSAGE_NULL_VIEW_TYPE = 1;
    private List<DelegateAdapter.Adapter> mAdapters;
    private MessageBean messageBean;
    private DelegateAdapter delegateAdapter;
    @BindView(R.id.tv_message_show)
    TextView tvMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message);
        ButterKnife.bind(this);
        //修改导航栏颜色
        StatusBarUtil.setImgTransparent(this);
        //修改导航栏字体为白色还是黑色兼容版
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Data is loaded in onResume, not here, so the list refreshes every time the screen comes
        // back to the front.
        initListeners();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        requestParams = new RequestParams();
        // Sends the saved token, or an empty value when none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/message/getMessageTypeList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETMESSAGETYPELIST", content);
                // An empty body is ignored: the list is not rebuilt and no toast is shown.
                if (!content.isEmpty()) {
                    messageBean = gson.fromJson(content, MessageBean.class);
                    // Code 0 means success. Any other code shows the server's msg as a toast.
                    if (messageBean != null && messageBean.getCode() == 0) {
                        tvMessage.setText("消息(" + messageBean.getUnReadNumTotal() + ")");
                        initViews(messageBean);
                    } else if (messageBean != null) {
                        Toast.makeText(MessageActivity.this, messageBean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 加载消息列表
     *
     * @param messageBean
     */
    private void initViews(final MessageBean messageBean) {
        // A new adapter chain is built on every successful load, so each reload replaces the
        // previous rows instead of adding to them.
        mAdapters = new LinkedList<>();
        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mRecycleMessage.setLayoutManager(manager);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        mRecycleMessage.setRecycledViewPool(pool);
        // Keeps up to 10 recycled holders of view type 0, which is MESSAGE_VIEW_TYPE.
        pool.setMaxRecycledViews(MESSAGE_VIEW_TYPE, 10);
        delegateAdapter = new DelegateAdapter(manager, true);
        mRecycleMessage.setAdapter(delegateAdapter);
        int count = messageBean.getData().size();
        if (count != 0) {
            for (int i = 0; i < messageBean.getData().size(); i++) {
                final BaseDelegateAdapter adapter;
                // Each row is its own single-item adapter (count 1). position is therefore always
                // 0, and finalI picks the data entry.
                final int finalI = i;
                adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_message, 1, MESSAGE_VIEW_TYPE) {
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        Glide.with(MessageActivity.this).load(messageBean.getData().get(finalI).getIcon()).into((ImageView) holder.getView(R.id.iv_message));
                        holder.setText(R.id.tv_message_name, messageBean.getData().get(finalI).getName());
                        holder.setText(R.id.tv_message_detail, messageBean.getData().get(finalI).getDefaultMsg());
                        if (messageBean.getData().get(finalI).getUnReadNum() == 0) {
                            holder.getView(R.id.tv_message_num).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_message_num).setVisibility(View.VISIBLE);
                            // Badge rules: 0 hides the badge, 1–99 shows the exact number, and
                            // anything above 99 shows "99". A negative count leaves the badge
                            // visible with its text unchanged.
                            if (messageBean.getData().get(finalI).getUnReadNum() > 0 && messageBean.getData().get(finalI).getUnReadNum() <= 99) {
                                holder.setText(R.id.tv_message_num, messageBean.getData().get(finalI).getUnReadNum() + "");
                            } else if (messageBean.getData().get(finalI).getUnReadNum() > 99) {
                                holder.setText(R.id.tv_message_num, "99");
                            }
                        }
                        // The click listener is set again on every bind, and each one captures its
                        // own row index.
                        holder.getView(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MessageActivity.this, MessageShowActivity.class);
                                intent.putExtra("messageTypeId", messageBean.getData().get(finalI).getMessageTypeId());
                                startActivity(intent);
                            }
                        });
                    }
                };
                mAdapters.add(adapter);
            }
            delegateAdapter.setAdapters(mAdapters);
        } else {
            final BaseDelegateAdapter adapter;
            // With no message types, a single placeholder row is shown from
            // vlayout_grid_message_null, with nothing to bind.
            adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_grid_message_null, 1, MESSAGE_NULL_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {

                }
            };
            mAdapters.add(adapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here updates the unread counts and the title after returning from
        // MessageShowActivity.
        initData();
    }
}
