/*
 * Shows one category of messages as a vertical list fetched from the message detail endpoint, with
 * the category chosen by the integer extra messageTypeId. onCreate binds views, reads the extra
 * and calls initData, which hands the GET response to initViews. initViews parses the response
 * into the bean for that category and builds one single-row sub-adapter per message, or a single
 * empty-state row, then installs them in a fresh DelegateAdapter. Long-pressing a row opens a
 * popup whose action calls deleteMessage, and a successful delete calls initData again so the list
 * is rebuilt from the server.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.quaritix.gph.bill.activity.WuliuInfoThirdActivity;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.activity.MyPublishInfoDetailActivity;
import com.quaritix.gph.main.mine.activity.WebsActivity;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MessageDiscussBean;
import com.quaritix.gph.model.SystemMessageBean;
import com.quaritix.gph.model.TransactionLogisticsBean;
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
import java.util.Objects;

public class MessageShowActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.ry_message_show)
    RecyclerView mRecycleMessage;
    /**
     * Shared by initData and deleteMessage, and replaced with a new instance at the start of each,
     * so parameters from one request never leak into the next.
     */
    private RequestParams requestParams;
    /**
     * Rebuilt on every initViews call with one entry per displayed row, or a single empty-state
     * entry when the category has no messages.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private DelegateAdapter delegateAdapter;
    @BindView(R.id.tv_message_show)
    TextView tvMessageShow;

    /**
     * Category read from the launching Intent: 1 and 6 use the system bean layout, 2 logistics, 3
     * promotions, 4 comments, 5 likes; any other value gives an empty list.
     */
    private int messageTypeId;
    private Gson gson = new Gson();
    /**
     * View type numbers passed to each BaseDelegateAdapter; rows sharing a number share recycled
     * views, so each number must stay tied to one layout.
     */
    private int MESSAGE_SYSTEM_VIEW_TYPE = 0;
    private int TRANSACATION_LOGISITIC_VIEW_TYPE = 1;
    private int PROMOTION_VIEW_TYPE = 2;
    private int MESSAGE_NULL_VIEW_TYPE = 3;
    private int DISCUSS_VIEW_TYPE = 4;

    /**
     * Holds the most recently opened long-press menu; each long press replaces it, and the delete
     * click handler dismisses whichever window is current.
     */
    private PopupWindow operateWindow;

    /**
     * These beans keep the latest parsed response; the row binders index into them with the
     * captured position at bind time, not at adapter creation.
     */
    private SystemMessageBean systemMessageBean;
    private TransactionLogisticsBean transactionLogisticsBean;
    private SystemMessageBean promotionMessageBean;
    private MessageDiscussBean messageDiscussBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initListeners, because rlBack is null until binding.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_show);

        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        // getBundles has to run before initData, since the request sends messageTypeId and
        // initViews switches on it.
        initListeners();
        getBundles();
        initData();
    }

    private void getBundles(){
        // Reads only the messageTypeId int; if the extra is absent, getInt returns 0, which falls
        // into the default branch and shows an empty list.
        Bundle bundle=getIntent().getExtras();
        messageTypeId=bundle.getInt("messageTypeId");
    }


    private void initData(){
        requestParams=new RequestParams();
        // The token falls back to an empty string when none is stored; requireNonNull only guards
        // against getParam itself returning null.
        requestParams.put("token",Objects.requireNonNull(SharedPreferencesUtils.getParam(this,"token","")).toString());
        requestParams.put("messageTypeId",""+messageTypeId);
        requestParams.put("page","1");
        // Only page 1 with up to 100 entries is requested, and no further pages are fetched, so
        // older messages beyond that are not listed.
        requestParams.put("limit","100");

        HttpUtil.get("https://admin.example/api/message/getMessageDetailList",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETMESSAGEDETAILLIST",content);
                // An empty body leaves the current list untouched; any non-empty body, including
                // an error payload, goes to initViews for parsing.
                if (!content.isEmpty()){
                   
                    initViews(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures only reach the superclass handler; nothing is shown to the user and the
                // list keeps its previous state.
                super.onFailure(error, content);
            }
        });
    }


    /**
     * Called on every successful load, including reloads after a delete, so it recreates the
     * layout manager, view pool and DelegateAdapter instead of updating the old ones.
     */
    private void initViews(String content){

        mAdapters=new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager=new VirtualLayoutManager(this);
        mRecycleMessage.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool=new RecyclerView.RecycledViewPool();
        mRecycleMessage.setRecycledViewPool(viewPool);
        // Only view type 0 gets a limit of 10 cached views; the other types keep the pool's
        // default limit.
        viewPool.setMaxRecycledViews(MESSAGE_SYSTEM_VIEW_TYPE,10);
        // With the true flag, vlayout uses the sub-adapters' own view type numbers as given, so
        // rows built with the same type constant can reuse each other's views.
        delegateAdapter= new DelegateAdapter(virtualLayoutManager,true);
        mRecycleMessage.setAdapter(delegateAdapter);

        switch (messageTypeId){

            // Types 1 and 6 share the same parsing and row layout and differ only in the header
            // text.
            case 1:
            case 6:
                systemMessageBean=gson.fromJson(content,SystemMessageBean.class);
                // A null bean or null data list counts as zero, which sends the code into the
                // empty-state branch, so the loop below never runs on null data.
                int systemCount=(systemMessageBean==null||systemMessageBean.getData()==null)?0:systemMessageBean.getData().size();
                if(messageTypeId==1){
                    tvMessageShow.setText("系统消息("+systemCount+")");
                }else {
                    tvMessageShow.setText("广告安装("+systemCount+")");
                }
                if (systemCount==0){
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_grid_message_null, 1,MESSAGE_NULL_VIEW_TYPE);
                        mAdapters.add(adapter);
                        // This break leaves the switch, not just the if, so the empty-state row is
                        // the only adapter added.
                        break;
                }
                for(int i=0;i<systemMessageBean.getData().size();i++){
                    // The loop index is copied into an effectively final local so the anonymous
                    // adapter can capture which message it shows, e.g. the third adapter always
                    // binds getData().get(2).
                    int finalI = i;
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout
                            .vlayout_message_system,1,MESSAGE_SYSTEM_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                            SystemMessageBean.SystemData systemData=systemMessageBean.getData().get(finalI);
                            baseViewHolder.setText(R.id.tv_system_time,systemData.getCreateTime());
                            // Only 0 shows the unread dot and 1 hides it; any other value leaves
                            // the dot as it was from the view's previous bind.
                            switch (systemData.getIsRead()){
                                //0未读 1已读
                                case 0:
                                    baseViewHolder.getView(R.id.iv_message_read).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    baseViewHolder.getView(R.id.iv_message_read).setVisibility(View.GONE);
                                    break;
                            }
                            // A null or empty title is replaced by the fixed default heading, so
                            // the title view never shows blank.
                            if (systemData.getTitle()==null||systemData.getTitle().isEmpty()){
                                baseViewHolder.setText(R.id.tv_message_title,"系统公告");
                            }else {
                                baseViewHolder.setText(R.id.tv_message_title,systemData.getTitle());
                            }
                            baseViewHolder.setText(R.id.tv_message_content,systemData.getContent());
                            // The listener is attached on every bind, replacing the one left on a
                            // recycled view; type 1 tells deleteMessage to send the id as
                            // messageDetailIds.
                            baseViewHolder.getView(R.id.rl_message_system).setOnLongClickListener(v -> {
                                showPopupWindow(v,systemData.getMessageDetailId(),1);
                                // Returning true consumes the long press so no normal click is
                                // also delivered on release.
                                return true;
                            });
                        }
                    };
                    mAdapters.add(adapter);
                }
                break;
            case 2:
                transactionLogisticsBean=gson.fromJson(content, TransactionLogisticsBean.class);
                // Same null-to-zero rule as the system branch; a zero count shows the single
                // empty-state row.
                int logisticsCount=(transactionLogisticsBean==null||transactionLogisticsBean.getData()==null)?0:transactionLogisticsBean.getData().size();
                tvMessageShow.setText("交易物流("+logisticsCount+")");

                if (logisticsCount==0){
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_grid_message_null, 1,MESSAGE_NULL_VIEW_TYPE);
                    mAdapters.add(adapter);
                    break;
                }
                for(int j=0;j<transactionLogisticsBean.getData().size();j++){
                    int finalJ = j;
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_message_translog, 1,TRANSACATION_LOGISITIC_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder helper, int position) {
                            helper.setText(R.id.tv_system_time_tl,transactionLogisticsBean.getData().get(finalJ).getCreateTime());
                            switch (transactionLogisticsBean.getData().get(finalJ).getIsRead()){
                                //0未读 1已读
                                case 0:
                                    helper.getView(R.id.iv_message_read_tl).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    helper.getView(R.id.iv_message_read_tl).setVisibility(View.GONE);
                                    break;
                            }
                            // dip2px(10) converts a 10 dp corner radius to pixels for the current
                            // screen, e.g. 30 px at density 3.0, and all four corners are rounded.
                            RoundCornersTransformation roundCornersTransformation=new RoundCornersTransformation(MessageShowActivity.this,dip2px(10),RoundCornersTransformation.CornerType.ALL);
                            GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) helper.getView(R.id.iv_message_peo_tl),transactionLogisticsBean.getData().get(finalJ).getPicImg(),roundCornersTransformation);
                            helper.setText(R.id.tv_message_pro_name,transactionLogisticsBean.getData().get(finalJ).getGoodName());
                            helper.setText(R.id.tv_message_pro_bill,"订单编号: "+transactionLogisticsBean.getData().get(finalJ).getOrderNo());
                            // Only statuses 3 and 4 set the status text; other statuses leave the
                            // text from the previously bound row.
                            switch (transactionLogisticsBean.getData().get(finalJ).getOrderStatus()){
                                //订单状态：3 已发货，4 已签收
                                case 3:
                                    helper.setText(R.id.tv_message_status,"订单已发货");
                                    break;
                                case 4:
                                    helper.setText(R.id.tv_message_status,"订单已签收");
                                    break;
                            }
                            // A short tap opens the logistics screen for this row's order number.
                            helper.getView(R.id.rl_system_tl).setOnClickListener(v -> {
                                Intent intent=new Intent(MessageShowActivity.this, WuliuInfoThirdActivity.class);
                                intent.putExtra("orderNo",transactionLogisticsBean.getData().get(finalJ).getOrderNo());
                                startActivity(intent);
                            });
                            // Because this long press returns true, the click listener above does
                            // not also fire, so the user gets the menu without leaving the page;
                            // type 2 sends the id as orderMessgeIds.
                            helper.getView(R.id.rl_system_tl).setOnLongClickListener(v -> {
                                showPopupWindow(v,transactionLogisticsBean.getData().get(finalJ).getOrderMessgeId(),2);
                                return true;
                            });
                        }
                    };
                    mAdapters.add(adapter);
                }
                break;
            case 3:
                // Promotions reuse SystemMessageBean, whose entries carry the outDate, clickUrl
                // and picImg fields read below.
                promotionMessageBean=gson.fromJson(content,SystemMessageBean.class);
                int promotionCount=(promotionMessageBean==null||promotionMessageBean.getData()==null)?0:promotionMessageBean.getData().size();
                tvMessageShow.setText("优惠促销("+promotionCount+")");
                if (promotionCount==0){
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_grid_message_null, 1,MESSAGE_NULL_VIEW_TYPE);
                    mAdapters.add(adapter);
                    break;
                }
                for (int j=0;j<promotionMessageBean.getData().size();j++){
                    int finalJ = j;
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_message_promotion, 1,PROMOTION_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder helper, int position) {
                            helper.setText(R.id.tv_system_time_prom,promotionMessageBean.getData().get(finalJ).getCreateTime());
                            // Expired rows (1) show the expired marker, grey text and a do-nothing
                            // click listener that replaces any link listener left on a recycled
                            // view; active rows (0) show normal colours and open clickUrl in
                            // WebsActivity.
                            switch (promotionMessageBean.getData().get(finalJ).getOutDate()){
                                //超过有效期是否失效（1.是；0.否）
                                case 1:
                                    helper.getView(R.id.iv_message_prom_unuse).setVisibility(View.VISIBLE);
                                    helper.getView(R.id.rl_system_pro).setOnClickListener(v -> {

                                    });
                                    helper.setTextColor(R.id.tv_message_title_prom,Color.parseColor("#c7c7c7"));
                                    helper.setTextColor(R.id.tv_message_content_pro,Color.parseColor("#c7c7c7"));
                                    break;
                                case 0:
                                    helper.getView(R.id.iv_message_prom_unuse).setVisibility(View.GONE);
                                    helper.getView(R.id.rl_system_pro).setOnClickListener(v -> {
                                        Intent intent=new Intent(MessageShowActivity.this, WebsActivity.class);
                                        intent.putExtra("websUrl",promotionMessageBean.getData().get(finalJ).getClickUrl());
                                        startActivity(intent);
                                    });
                                    helper.setTextColor(R.id.tv_message_title_prom,Color.parseColor("#454545"));
                                    helper.setTextColor(R.id.tv_message_content_pro,Color.parseColor("#999999"));
                                    break;
                            }
                            switch (promotionMessageBean.getData().get(finalJ).getIsRead()){
                                //0未读 1已读
                                case 0:
                                    helper.getView(R.id.iv_message_read_prom).setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    helper.getView(R.id.iv_message_read_prom).setVisibility(View.GONE);
                                    break;
                            }

                            RoundCornersTransformation roundCornersTransformation=new RoundCornersTransformation(MessageShowActivity.this,
                                    dip2px(10),RoundCornersTransformation.CornerType.TOP);
                            GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) helper.getView(R.id.iv_message_prom),
                                    promotionMessageBean.getData().get(finalJ).getPicImg(),roundCornersTransformation);
                            helper.setText(R.id.tv_message_title_prom,promotionMessageBean.getData().get(finalJ).getTitle());
                            helper.setText(R.id.tv_message_content_pro,promotionMessageBean.getData().get(finalJ).getContent());

                            helper.getView(R.id.rl_system_pro).setOnLongClickListener(v -> {
                                // Promotion ids go to deleteMessage with type 1, the same
                                // parameter name used for system messages.
                                showPopupWindow(v,promotionMessageBean.getData().get(finalJ).getMessageDetailId(),1);
                                return true;
                            });
                        }
                    };
                    mAdapters.add(adapter);
                }
                break;
            case 4:
                // Comments and likes share MessageDiscussBean and the same row layout, and both
                // use DISCUSS_VIEW_TYPE.
                messageDiscussBean=gson.fromJson(content, MessageDiscussBean.class);
                int discussCount=(messageDiscussBean==null||messageDiscussBean.getData()==null)?0:messageDiscussBean.getData().size();
                tvMessageShow.setText("评论("+discussCount+")");
                if (discussCount==0){
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_grid_message_null, 1,MESSAGE_NULL_VIEW_TYPE);
                    mAdapters.add(adapter);
                    break;
                }
                for(int j=0;j<messageDiscussBean.getData().size();j++){
                    int finalJ = j;
                    BaseDelegateAdapter adapter=new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_message_discuss, 1,DISCUSS_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                            baseViewHolder.setText(R.id.tv_pub_name,messageDiscussBean.getData().get(finalJ).getUserName());
                            RoundCornersTransformation roundCornersTransformation=new RoundCornersTransformation(MessageShowActivity.this,dip2px(10),RoundCornersTransformation.CornerType.ALL);
                            GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) baseViewHolder.getView(R.id.iv_pub_photo),messageDiscussBean.getData().get(finalJ).getPicImg(),roundCornersTransformation);
                            baseViewHolder.setText(R.id.tv_pub_time,messageDiscussBean.getData().get(finalJ).getReplyTime());
                            baseViewHolder.setText(R.id.tv_discuss,messageDiscussBean.getData().get(finalJ).getReply());
                            // An empty imgsList string hides the attached image view; any other
                            // value is passed to Glide as the image source with the same
                            // rounded-corner transform as the avatar.
                            if(messageDiscussBean.getData().get(finalJ).getImgsList().equals("")){
                                baseViewHolder.getView(R.id.iv_info).setVisibility(View.GONE);
                            }else{
                                baseViewHolder.getView(R.id.iv_info).setVisibility(View.VISIBLE);
                                GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) baseViewHolder.getView(R.id.iv_info),messageDiscussBean.getData().get(finalJ).getImgsList(),roundCornersTransformation);
                            }
                            // The category name is wrapped in # marks and followed by two spaces
                            // and the post content, e.g. category Cars and content Hello give
                            // #Cars#  Hello.
                            baseViewHolder.setText(R.id.tv_content,"#"+messageDiscussBean.getData().get(finalJ).getCategoryName()+"#  "+messageDiscussBean.getData().get(finalJ).getContent());
                            // Tapping a comment opens the detail page of the post it belongs to,
                            // identified by informationId.
                            baseViewHolder.getView(R.id.rl_message_dis).setOnClickListener(v -> {
                                startActivity(new Intent(MessageShowActivity.this,MyPublishInfoDetailActivity.class).
                                        putExtra("informationId",messageDiscussBean.getData().get(finalJ).getInformationId()));
                            });

                        }
                    };

                    mAdapters.add(adapter);
                }
                break;
            case 5:
                // Like entries reuse the comment bean; the row differs in hiding the reply view,
                // showing fixed liked text in place of the reply and using the like time instead
                // of the reply time.
                messageDiscussBean=gson.fromJson(content, MessageDiscussBean.class);
                int likeCount=(messageDiscussBean==null||messageDiscussBean.getData()==null)?0:messageDiscussBean.getData().size();
                tvMessageShow.setText("点赞("+likeCount+")");
                if (likeCount==0){
                    BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_grid_message_null, 1,MESSAGE_NULL_VIEW_TYPE);
                    mAdapters.add(adapter);
                    break;
                }
                for(int j=0;j<messageDiscussBean.getData().size();j++){
                    int finalJ = j;
                    BaseDelegateAdapter adapter=new BaseDelegateAdapter(this, new LinearLayoutHelper(),R.layout.vlayout_message_discuss, 1,DISCUSS_VIEW_TYPE) {
                        @Override
                        public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
                            // The reply view is hidden on each bind because this layout is shared
                            // with comment rows.
                            baseViewHolder.getView(R.id.tv_reply).setVisibility(View.GONE);
                            baseViewHolder.setText(R.id.tv_discuss,"赞了这条信息");
                            baseViewHolder.setText(R.id.tv_pub_name,messageDiscussBean.getData().get(finalJ).getUserName());
                            RoundCornersTransformation roundCornersTransformation=new RoundCornersTransformation(MessageShowActivity.this,dip2px(10),RoundCornersTransformation.CornerType.ALL);
                            GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) baseViewHolder.getView(R.id.iv_pub_photo),messageDiscussBean.getData().get(finalJ).getPicImg(),roundCornersTransformation);
                            baseViewHolder.setText(R.id.tv_pub_time,messageDiscussBean.getData().get(finalJ).getLikeTime());
                            if(messageDiscussBean.getData().get(finalJ).getImgsList().equals("")){
                                baseViewHolder.getView(R.id.iv_info).setVisibility(View.GONE);
                            }else{
                                baseViewHolder.getView(R.id.iv_info).setVisibility(View.VISIBLE);
                                GlideHelper.INSTANCE.glide(getBaseContext(),(ImageView) baseViewHolder.getView(R.id.iv_info),messageDiscussBean.getData().get(finalJ).getImgsList(),roundCornersTransformation);
                            }
                            baseViewHolder.setText(R.id.tv_content,"#"+messageDiscussBean.getData().get(finalJ).getCategoryName()+"#  "+messageDiscussBean.getData().get(finalJ).getContent());
                            baseViewHolder.getView(R.id.rl_message_dis).setOnClickListener(v -> {
                                startActivity(new Intent(MessageShowActivity.this,MyPublishInfoDetailActivity.class).
                                        putExtra("informationId",messageDiscussBean.getData().get(finalJ).getInformationId()));
                            });

                        }
                    };

                    mAdapters.add(adapter);
                }
                break;
            // Unknown types add no adapters, so setAdapters below installs an empty list and the
            // header keeps its layout text.
            default:

                break;

        }

        // Installing the sub-adapters in one call after the switch lets every path, including the
        // empty-state breaks, reach this line.
        delegateAdapter.setAdapters(mAdapters);
    }

    //长按消息弹出删除菜单 Popup Window
    private void showPopupWindow(View view, int messageId, int type) {
        // The shared chat operation menu is reused; its delete item is hidden and the remaining
        // tv_folder_rename item acts as the delete action.
        View contentView = LayoutInflater.from(this).inflate(R.layout.operate_chat, null);
        contentView.findViewById(R.id.tv_delete_chat).setVisibility(View.GONE);
        // The last argument makes the window focusable, so touches outside it, together with
        // setOutsideTouchable, dismiss it.
        operateWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //测量菜单宽高
        operateWindow.getContentView().measure(0, 0);
        operateWindow.setTouchable(true);// 设置PopupWindow可触摸
        operateWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸

        //先获取触发PopupMenu的view在当前window中绝对位置
        int[] location = new int[2];
        // location[1] is the top edge of the pressed row in window coordinates, used below to see
        // how much screen is left under it.
        view.getLocationInWindow(location);

        //获取item高度
        int itemHeight = view.getHeight();
        //获取PopupMenu的高度
        int menuHeight = contentView.getMeasuredHeight();
        // Both offsets are relative to the row's bottom-left corner, where showAsDropDown puts the
        // menu by default. For a row 1080 px wide and 220 px high with a 100 px menu: offsetX is
        // 589, offsetY1 is -60 (menu top 60 px above the row's bottom), and offsetY2 is
        // -(220+100)+60 = -260, which puts the menu top 40 px above the row so it overlaps the
        // row's upper part.
        int offsetX = view.getWidth() * 6 / 11; //水平偏移
        int offsetY1 = -view.getHeight() * 3 / 11; //竖直偏移
        int offsetY2 = -(itemHeight + menuHeight) + view.getHeight() * 3 / 11; //竖直偏移:菜单显示在item上方

        //获取窗口大小
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //判断PopupMenu是否到屏幕底部
        int space = metric.heightPixels - location[1];
        if (space < itemHeight + menuHeight) {
            operateWindow.showAsDropDown(view, offsetX, offsetY2);
        } else {
            operateWindow.showAsDropDown(view, offsetX, offsetY1);
        }
        // When the menu closes, for any reason, the pressed row's background is set to white.
        operateWindow.setOnDismissListener(() -> {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        });

        contentView.findViewById(R.id.tv_folder_rename).setOnClickListener(v -> {
            operateWindow.dismiss();
            //删除
            deleteMessage(messageId,type);//传递来的消息Id

        });

    }

    /**
     * Type 1 sends the id as messageDetailIds, type 2 as orderMessgeIds; any other type sends only
     * the token.
     */
    private void deleteMessage(int messageId,int type){
        requestParams=new RequestParams();
        requestParams.put("token",SharedPreferencesUtils.getParam(this,"token","").toString());
        if (type==1){
            requestParams.put("messageDetailIds",""+messageId);
        }else if (type==2){
            requestParams.put("orderMessgeIds",""+messageId);
        }

        HttpUtil.post("https://admin.example/api/message/deleteMessage",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEMESSAGE",content);
                if (!content.isEmpty()){
                    LoginYZMBean bean=gson.fromJson(content,LoginYZMBean.class);
                    // Code 0 counts as success and reloads the whole list through initData; any
                    // other code shows the server's message, and an unparseable body shows
                    // nothing.
                    if (bean != null && bean.getCode()==0){
                     
                        initData();
                    }else if (bean != null) {
                        Toast.makeText(MessageShowActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network or HTTP failures show a fixed delete-failed toast and leave the list
                // unchanged.
                Toast.makeText(MessageShowActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initListeners(){
        // The back area simply finishes the activity; no result is returned to the caller.
        rlBack.setOnClickListener(v -> finish());
    }


    private float density;//屏幕密度
    /**
     * Uses the system display density, overwriting the density field on each call; adding 0.5
     * before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5
     * = 28 px.
     */
    private int dip2px(float dpValue){
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
