/*
 * Lists the replies to one information item in a RecyclerView built from vlayout delegate
 * adapters. Each onResume reads the item id from the fragment arguments, then requests up to 1000
 * replies with the stored token. A reply with code 0 rebuilds the whole list: one header adapter
 * showing the reply count, then one single-row adapter per reply in server order. The root view is
 * inflated once and kept for later onCreateView calls.
 */
package com.quaritix.gph.main.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.model.PubInfoReplyBean;
import com.quaritix.gph.utils.DensityUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class HomeUsallyFragment extends Fragment {
    /**
     * Filled by ButterKnife in onCreateView and null before that.
     */
    @BindView(R.id.recycle_home_usally)
    RecyclerView ryReply;
    private View view;
    /**
     * Rebuilt on every successful load: the header adapter first, then one adapter per reply.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private Gson gson = new Gson();
    private DelegateAdapter delegateAdapter;
    /**
     * View types passed to the header adapter (0) and the reply adapters (1).
     */
    private int REPLY_COUNT_VIEW_TYPE = 0;
    private int REPLY_VIEW_TYPE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same view and bind it again.
        if (view == null) {
            view = inflater.inflate(R.layout.home_usally, container, false);
        }
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getBundles must run first, since initData sends the inforId it reads.
        getBundles();
        initData();
    }

    private int inforId;
    private RequestParams requestParams;

    /**
     * Only a reply with code 0 changes the screen. No failure handler is set, so a failed request
     * leaves the previous list in place.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(getActivity(), "token", "").toString());
        requestParams.put("informationId", "" + inforId);
        requestParams.put("page", "1");
        // Fetches a single page of up to 1000 replies; any beyond that are not shown.
        requestParams.put("limit", "1000");

        HttpUtil.get("https://admin.shop.example/shop-api/information/informationreply/getInformationReply", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                PubInfoReplyBean pubInfoReplyBean = gson.fromJson(content, PubInfoReplyBean.class);
                if (pubInfoReplyBean != null && pubInfoReplyBean.getCode() == 0) {
                    initViews(pubInfoReplyBean.getData());
                }
            }
        });
    }

    /**
     * Replaces the layout manager, view pool and delegate adapter on each call, so a reload never
     * appends to the old rows.
     */
    private void initViews(List<PubInfoReplyBean.ReplyData> pubInfoReplyBeanData) {
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        ryReply.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        ryReply.setRecycledViewPool(viewPool);
        // Lets the shared pool keep up to ten recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);

        //设置主Adapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        ryReply.setAdapter(delegateAdapter);

        // Header adapter with one row that shows the total count; for example, 3 replies give
        // 全部评论(3).
        BaseDelegateAdapter adapterTitles = new BaseDelegateAdapter(getContext()
                , new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_1, 1, REPLY_COUNT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_reply_no, "全部评论(" + pubInfoReplyBeanData.size() + ")");
            }
        };
        mAdapters.add(adapterTitles);

        // Each reply gets its own one-row adapter, and finalI fixes which reply that adapter
        // binds.
        for (int i = 0; i < pubInfoReplyBeanData.size(); i++) {
            final int finalI = i;
            BaseDelegateAdapter replyAdapter = new BaseDelegateAdapter(getContext()
                    , new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_2, 1, REPLY_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    RoundCornersTransformation r = new RoundCornersTransformation(HomeUsallyFragment.this.getContext()
                            , DensityUtils.dip2px(30), RoundCornersTransformation.CornerType.ALL);
                    GlideHelper.INSTANCE.glide(HomeUsallyFragment.this.getContext()
                            , holder.getView(R.id.iv_toux)
                            , pubInfoReplyBeanData.get(finalI).getPicImg(), r);

                    holder.setText(R.id.tv_name, pubInfoReplyBeanData.get(finalI).getUserName());
                    // A reply whose author equals its reply-to user hides the reply-to row.
                    // Otherwise the row shows the target name with a colon, so a target named A
                    // shows "A:".
                    if (pubInfoReplyBeanData.get(finalI).getUserName().equals(pubInfoReplyBeanData.get(finalI).getReplyToUserName())) {
                        holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(finalI).getContent());
                        holder.getView(R.id.rl_huifu).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(finalI).getContent());
                        holder.getView(R.id.rl_huifu).setVisibility(View.VISIBLE);
                        holder.setText(R.id.reply_name, pubInfoReplyBeanData.get(finalI).getReplyToUserName() + ":");
                    }
                    holder.setText(R.id.tv_time, pubInfoReplyBeanData.get(finalI).getReplyTime());

                    // An isSelf value of 1 shows the delete icon; any other value shows the
                    // discuss icon.
                    if (pubInfoReplyBeanData.get(finalI).getIsSelf() == 1) {
                        ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_delete);
                        REPLY = false;
                    } else {
                        ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_discuss);
                        REPLY = true;
                    }
                    holder.getView(R.id.iv_reply).setOnClickListener(v -> onReplyClick(v));
                }

                public boolean REPLY = false;

                private void onReplyClick(View v) {
                }

            };
            mAdapters.add(replyAdapter);
        }
        // Hands the ordered adapters to the delegate adapter, which lays them out top to bottom.
        delegateAdapter.setAdapters(mAdapters);
    }

    private void getBundles() {
        // Throws if the fragment has no arguments; a missing inforId key reads as 0.
        inforId = getArguments().getInt("inforId");
    }

}
