/*
 * Shows one published information post with its replies, and lets the signed-in user like the
 * post, comment or reply, delete their own replies, and, from a pop-up sheet, call the contact
 * number, report the post or delete it. Loading is two chained GETs: the post detail, then up to
 * 1000 replies for it, after which initViews builds a vlayout list with one adapter for the post,
 * one for the reply count, and either one per reply or an empty-state adapter. A successful
 * comment or reply deletion calls initData again, which rebuilds the whole list. The pid field
 * carries state between taps: it holds the reply being answered and is sent as the parent of the
 * next comment.
 */
package com.quaritix.gph.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.quaritix.gph.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.home.view.MyImageView;
import com.quaritix.gph.my.adapter.NineGridTest2Adapters;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.MyPubInfoBean;
import com.quaritix.gph.my.bean.PubInfoReplyBean;
import com.quaritix.gph.my.fragment.HomeUsallyFragment;
import com.quaritix.gph.my.view.NineGridTestLayout;
import com.quaritix.gph.my.view.PopDialogSheet;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.KeyboardUtil;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * Clicks on views arrive through onClick(View) and pop-up sheet choices through onClick(int). The
 * bound view fields below stay null until ButterKnife.bind runs in onCreate.
 */
public class MyPublishInfoDetailActivity extends AppCompatActivity implements View.OnClickListener, PopDialogSheet.OnActionSheetSelected {

    @BindView(R.id.iv_detail_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_more_detail)
    ImageView ivDetailMore;
    @BindView(R.id.recycle_view_detail)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_reply)
    EditText etReply;
    @BindView(R.id.tv_send)
    TextView tvSend;

    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridTest2Adapters mAdapter;
    private DelegateAdapter delegateAdapter;
    private HomeUsallyFragment homeUsallyFragment;
    /**
     * Shared by every request method, each of which replaces it with a fresh instance before
     * adding parameters, so parameters from one call never carry into the next.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Last loaded post detail. Its data list is the same list object the post adapter reads, so
     * the like toggles in dianzan that change it show up on the next bind. The menu actions read
     * element 0 of it, so they rely on initData having succeeded.
     */
    private MyPubInfoBean myPubInfoBean;
    /**
     * Parent reply id for the next comment; 0 means a top-level comment on the post.
     */
    private int pid;
    /**
     * Set to the post author on each load, and to a reply's author when that reply's discuss icon
     * is tapped.
     */
    private int userId;
    private float density;

    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * View types handed to BaseDelegateAdapter. The reply count header uses 0, which is the type
     * whose recycled-view limit initViews raises to 10.
     */
    private int REPLY_COUNT_VIEW_TYPE = 0;
    private int REPLY_VIEW_TYPE = 1;
    private int POST_VIEW_TYPE = 2;
    private int EMPTY_DETAIL_VIEW_TYPE = 3;

    /**
     * Request code passed to requestPermissions when asking for the call permission.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypublish_info_detail);
        // Binding has to happen before initListener, which sets listeners on the bound views.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
        // initData loads asynchronously, so the list stays empty until both requests succeed.
        initData();
    }

    /**
     * Fetches the post with the stored token and area code. On success it chains the reply
     * request, and only when both succeed does it build the list. The same method is reused after
     * a comment or a reply deletion to refresh the screen.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        // The id comes from the launching intent; if the extra is missing, 0 is sent.
        requestParams.put("informationId", "" + getIntent().getIntExtra("informationId", 0));
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
        HttpUtil.get("https://api.shop.example/api/information/getInformationDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETINFORMATIONDETAIL", content);

                // An empty body is ignored: no toast is shown, the activity does not finish, and
                // the screen stays as it was.
                if (!content.isEmpty()) {
                    myPubInfoBean = gson.fromJson(content, MyPubInfoBean.class);
                    if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
                        // userId and pid are reset on every load, so after a reload any reply
                        // target chosen earlier is dropped and the next send is a top-level
                        // comment.
                        userId = myPubInfoBean.getData().get(0).getUserId();
                        pid = 0;
                        // The reply request takes the post id from the detail response, not from
                        // the intent. Page 1 with limit 1000 fetches up to 1000 replies in one
                        // page, and the count header shows the size of that list.
                        requestParams = new RequestParams();
                        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
                        requestParams.put("informationId", "" + myPubInfoBean.getData().get(0).getInformationId());
                        requestParams.put("page", "1");
                        requestParams.put("limit", "1000");
                        HttpUtil.get("https://api.shop.example/api/information/informationreply/getInformationReply", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("GETINFOMATIONREPLY", content);
                                PubInfoReplyBean pubInfoReplyBean = gson.fromJson(content, PubInfoReplyBean.class);
                                if (pubInfoReplyBean != null && pubInfoReplyBean.getCode() == 0) {
                                    // The list is built only when both codes are 0; a failed reply
                                    // request leaves whatever list was shown before.
                                    initViews(myPubInfoBean.getData(), pubInfoReplyBean.getData());
                                }
                            }
                        });
                    } else {
                        // A non-zero code shows the server's message and closes the screen.
                        Toast.makeText(MyPublishInfoDetailActivity.this, myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        MyPublishInfoDetailActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Network failures go only to the superclass handler; nothing is shown to the
                // user.
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Rebuilds the list from scratch on every call, with a new layout manager, a new view pool and
     * a new DelegateAdapter, so each reload replaces all sections. Order is fixed: post, reply
     * count, then replies or the empty view.
     */
    private void initViews(final List<MyPubInfoBean.MyPubData> data, final List<PubInfoReplyBean.ReplyData> pubInfoReplyBeanData) {
        // The input hint starts out naming the post author, matching pid being 0.
        etReply.setHint("评论/回复 " + data.get(0).getUserName());
        mAdapters = new LinkedList<>();

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        // A fresh pool is created on each build; setMaxRecycledViews(0, 10) raises the limit only
        // for view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);


        // Post section with an item count of 1, so position is always 0 and data.get(position) is
        // the first post.
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail, 1, POST_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                final ImageView iv_zan = (ImageView) holder.getView(R.id.iv_zan);
                NineGridTestLayout layout = holder.getView(R.id.layout_nine_grid);
                layout.setUrlList(data.get(position).getImageList());
                // dip2px(50) turns 50 dp into pixels for the corner radius, for example 150 at
                // density 3.0.
                RoundCornersTransformation mTransformation = new RoundCornersTransformation(MyPublishInfoDetailActivity.this, dip2px(50), RoundCornersTransformation.CornerType.ALL);
                Glide.with(MyPublishInfoDetailActivity.this).load(data.get(position).getPicImg()).bitmapTransform(mTransformation).into((MyImageView) holder.getView(R.id.iv_pub_photo));
                holder.setText(R.id.tv_pub_name, data.get(position).getUserName());
                holder.setText(R.id.tv_pub_time, data.get(position).getPublishTime());
                holder.setText(R.id.tv_biaojian, "【" + data.get(position).getCategoryName() + "】");
                holder.setText(R.id.tv_pub_content, "　　　　　　" + data.get(position).getContent());
                holder.setText(R.id.tv_pub_location, data.get(position).getAddress());
                holder.setText(R.id.tv_zan_no, "" + data.get(position).getLikeNum());
                holder.setText(R.id.tv_comments_no, "" + data.get(position).getCommentNum());
                holder.setText(R.id.tv_see_no, "" + data.get(position).getBrowseNum());
                // A likeStatus of 0 shows the plain icon; any other value shows the pressed one.
                if (data.get(position).getLikeStatus() == 0) {
                    iv_zan.setImageResource(R.mipmap.information_btn_support);
                } else {
                    iv_zan.setImageResource(R.mipmap.information_btn_support_pre);
                }
                iv_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a stored token, the tap opens the login screen instead of
                        // liking.
                        if (SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString().equals("")) {
                            startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                        } else {
                            // The current status is passed on so dianzan can choose between liking
                            // (0) and cancelling (non-zero).
                            LIKETAG = data.get(position).getLikeStatus();
                            dianzan(data.get(position).getInformationId(), LIKETAG, position);
                        }
                    }
                });
                holder.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the post body clears the reply target, so the next send is a
                        // top-level comment. The input hint is not changed.
                        pid = 0;
                    }
                });
            }
        };
        mAdapters.add(adapter);

        // Reply count header showing the size of the whole reply list, which reads 0 when the
        // empty view is used.
        BaseDelegateAdapter adapter1 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_1, 1, REPLY_COUNT_VIEW_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_reply_no, "全部评论(" + pubInfoReplyBeanData.size() + ")");
            }
        };
        mAdapters.add(adapter1);
        // One adapter is added per reply, or a single empty-state adapter when there are none.
        if (pubInfoReplyBeanData.size() != 0) {
            for (int q = 0; q < pubInfoReplyBeanData.size(); q++) {
                // Each reply gets its own single-item adapter. REPLY_INDEX is captured so that
                // binding reads the right reply, since position is always 0 within that adapter.
                final int REPLY_INDEX = q;
                BaseDelegateAdapter adapter2 = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_2, 1, REPLY_VIEW_TYPE) {
                    // Per-adapter flag set during binding: true means the icon answers the reply,
                    // false means it deletes it. The click reads it at tap time, so it reflects
                    // the most recent bind.
                    public boolean REPLY = false;
                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        RoundCornersTransformation mTransformation = new RoundCornersTransformation(MyPublishInfoDetailActivity.this, dip2px(30), RoundCornersTransformation.CornerType.ALL);
                        Glide.with(MyPublishInfoDetailActivity.this).load(pubInfoReplyBeanData.get(REPLY_INDEX).getPicImg()).bitmapTransform(mTransformation).into((ImageView) holder.getView(R.id.iv_toux));
                        holder.setText(R.id.tv_name, pubInfoReplyBeanData.get(REPLY_INDEX).getUserName());
                        // An empty replyToUserName marks a direct comment and hides the
                        // quoted-name row; otherwise that row shows the name followed by a colon.
                        if (pubInfoReplyBeanData.get(REPLY_INDEX).getReplyToUserName().equals("")) {
                            holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(REPLY_INDEX).getContent());
                            holder.getView(R.id.rl_huifu).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(REPLY_INDEX).getContent());
                            holder.getView(R.id.rl_huifu).setVisibility(View.VISIBLE);
                            holder.setText(R.id.reply_name, pubInfoReplyBeanData.get(REPLY_INDEX).getReplyToUserName() + ":");
                        }
                        holder.setText(R.id.tv_time, pubInfoReplyBeanData.get(REPLY_INDEX).getReplyTime());
                        // An isSelf value of 1 marks the current user's own reply, which gets the
                        // delete icon and no reply action.
                        if (pubInfoReplyBeanData.get(REPLY_INDEX).getIsSelf()==1){
                            ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_delete);
                            REPLY = false;
                        }else{
                            ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_discuss);
                            REPLY = true;
                        }
                        holder.getView(R.id.iv_reply).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (REPLY) {
                                    KeyboardUtil.openKeybord(etReply, MyPublishInfoDetailActivity.this);
                                    etReply.setHint("评论/回复 " + pubInfoReplyBeanData.get(REPLY_INDEX).getUserName());
                                    // The tapped reply's id becomes pid, so the next send posts an
                                    // answer to it, and the hint names its author.
                                    pid = pubInfoReplyBeanData.get(REPLY_INDEX).getInformationReplyId();
                                    userId = pubInfoReplyBeanData.get(REPLY_INDEX).getUserId();
                                }else{
                                    deleteReply(pubInfoReplyBeanData.get(REPLY_INDEX).getInformationReplyId(),
                                            pubInfoReplyBeanData.get(REPLY_INDEX).getInformationId());
                                }
                            }
                        });
                    }
                };
                mAdapters.add(adapter2);
            }
            // setAdapters is called in each branch only after every section has been added.
            delegateAdapter.setAdapters(mAdapters);
        } else {
            BaseDelegateAdapter emptyAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_emp, 1, EMPTY_DETAIL_VIEW_TYPE) {

                @Override
                public void onBindViewHolder(BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }
            };
            mAdapters.add(emptyAdapter);
            delegateAdapter.setAdapters(mAdapters);
        }
    }

    /**
     * Sends a single reply id under a plural key, together with the post id. On code 0 the whole
     * screen reloads through initData, which rebuilds every adapter; other codes show the server's
     * message, and an empty body is ignored.
     */
    private void deleteReply(int informationReplyId, int informationId) {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationReplyIds", "" + informationReplyId);
        requestParams.put("informationId","" + informationId);
        HttpUtil.post("https://api.shop.example/api/information/informationreply/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATIONREPLY", content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        Toast.makeText(MyPublishInfoDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The back, more and send controls all go through this activity's onClick(View).
     */
    private void initListener() {
        rlBack.setOnClickListener(this);
        ivDetailMore.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_more_detail:
                // The more menu also needs a token; without one the login screen opens.
                if (SharedPreferencesUtils.getParam(this, "token", "").toString().equals("")) {
                    startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                } else {
                    showPopDialog();
                }
                break;
            //执行发布评论的
            case R.id.tv_send:
                if (SharedPreferencesUtils.getParam(this, "token", "").toString().equals("")) {
                    startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                } else {
                    // Only zero-length text is rejected; text made only of whitespace is still
                    // sent.
                    if (etReply.getText().toString().length() != 0) {
                        gotoReply();
                    } else {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void showPopDialog() {
        // An isSelf value of 1 means the post belongs to the current user; showSheet gets false in
        // that case and true otherwise.
        if (myPubInfoBean.getData().get(0).getIsSelf() == 1){
            PopDialogSheet.showSheet(false,this,this,null);
        } else{
            PopDialogSheet.showSheet(true,this,this,null);
        }
    }

    private void gotoReply() {
        // Posts the typed text under the loaded post, with pid as its parent.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(0).getInformationId());
        // 0 unless a reply's discuss icon was tapped since the last load or the last tap on the
        // post body.
        requestParams.put("pid", "" + pid);
        requestParams.put("content", etReply.getText().toString());

        HttpUtil.post("https://api.shop.example/api/information/informationreply/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("SAVEINFORMATIONREPLY", content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
                        // initData reloads the post and replies, which also resets pid to 0.
                        initData();
                        // The input is cleared only when the soft keyboard is reported as showing;
                        // otherwise the sent text stays in the field.
                        if (KeyboardUtil.isSoftInputShow(MyPublishInfoDetailActivity.this)) {
                            KeyboardUtil.closeKeybord(etReply, MyPublishInfoDetailActivity.this);
                            etReply.setText("");
                        }
                    } else {
                        Toast.makeText(MyPublishInfoDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Uses the system display density, stores it in the density field, and adds 0.5 before the int
     * cast to round to the nearest pixel. For example, 30 dp at density 2.75 gives 82.5 + 0.5 =
     * 83.
     */
    private int dip2px(float dp) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onClick(int which) {
        // Sheet choices: 100 calls the post's contact number, 200 reports the post, and 300
        // deletes it; any other value does nothing.
        switch (which){
            case 100:
                callPhone(myPubInfoBean.getData().get(0).getContactNumber());
                break;
            case 200:
                jubao();
                break;
            case 300:
                deleteInfo();
                break;
        }
    }

    //举报
    private void jubao() {
        // Posts the report and only logs the response; no message is shown to the user either way.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId","" + myPubInfoBean.getData().get(0).getInformationId());
        HttpUtil.post("https://api.shop.example/api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
            }
        });
    }

    //拨打电话
    private void callPhone(String phoneNumber){
        // Without permission there are two paths: if a rationale should be shown, a toast appears
        // and the app's settings page opens; otherwise the system permission dialog is requested
        // with code 1002. The call is not placed in either path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // Send the user to the app's settings page to grant the permission
                Toast.makeText(MyPublishInfoDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", MyPublishInfoDetailActivity.this.getPackageName(), null));
                MyPublishInfoDetailActivity.this.startActivity(localIntent);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }else{
            CallPhone(phoneNumber);
        }
    }

    /**
     * ACTION_CALL dials the tel: number straight away instead of opening the dialer, which is why
     * callPhone checks CALL_PHONE first.
     */
    private void CallPhone(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+phoneNumber));
        startActivity(intent);
    }

    //删除
    private void deleteInfo(){
        // On code 0 the activity finishes after the toast; other codes show the server's message
        // and keep the screen open.
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", "" + myPubInfoBean.getData().get(0).getInformationId());
        HttpUtil.post("https://api.shop.example/api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                if (!content.isEmpty()) {
                    final LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        MyPublishInfoDetailActivity.this.finish();
                    } else {
                        Toast.makeText(MyPublishInfoDetailActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //点赞
    private int LIKETAG;
    /**
     * A status of 0 posts a like; anything else cancels one. The parameter LIKETAG shadows the
     * field of the same name, so only the argument is used here. Each success handler changes the
     * shared post list in place and then redraws the whole list; the response body is only logged.
     */
    private void dianzan(int informationId, int LIKETAG,final int position) {
        if (LIKETAG == 0) {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
            requestParams.put("informationId", "" + informationId);
            requestParams.put("adcode",SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.post("https://api.shop.example/api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("SAVEINFOLIKE", content);
                    // For example, likeNum 4 with status 0 becomes 5 with status 1 after a
                    // successful like, and the cancel branch reverses this.
                    myPubInfoBean.getData().get(position).setLikeStatus(1);
                    myPubInfoBean.getData().get(position).setLikeNum(myPubInfoBean.getData().get(position).getLikeNum() + 1);
                    delegateAdapter.notifyDataSetChanged();
                }

            });
        } else {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
            requestParams.put("informationId", "" + informationId);
            requestParams.put("adcode",SharedPreferencesUtils.getParam(this, "adCode", "").toString());
            HttpUtil.post("https://api.shop.example/api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("CANCELINFOLIKE", content);
                    myPubInfoBean.getData().get(position).setLikeStatus(0);
                    myPubInfoBean.getData().get(position).setLikeNum(myPubInfoBean.getData().get(position).getLikeNum() - 1);
                    delegateAdapter.notifyDataSetChanged();

                }
            });
        }
    }
}
