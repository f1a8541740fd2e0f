/*
 * Shows one published information post with its replies and lets the user like it, comment on it
 * or on a reply, delete their own replies, and, through an action sheet, call the poster, report
 * the post or delete it. onCreate binds the views, sets the click listeners and calls initData.
 * initData fetches the post detail and, only when that succeeds, fetches its replies and passes
 * both lists to initViews, which builds a vlayout list: a post card, a reply-count header, then
 * one adapter per reply or an empty placeholder. The fields pid and userId hold the current reply
 * target. requestParams is replaced by every request. A successful comment or reply deletion calls
 * initData again, which rebuilds the whole list and sets pid back to 0.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.adapter.BaseDelegateAdapter;
import com.quaritix.gph.main.mine.adapter.NineGridTest2Adapters;
import com.quaritix.gph.main.mine.fragment.HomeUsallyFragment;
import com.quaritix.gph.main.mine.view.NineGridTestLayout;
import com.quaritix.gph.main.mine.view.PopDialogSheet;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.MyPubInfoBean;
import com.quaritix.gph.model.PubInfoReplyBean;
import com.quaritix.gph.utils.KeyboardUtil;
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

/**
 * Serves as the click listener for the back, more and send views, and as the action-sheet callback
 * that receives CALL, REPORT or DELETE.
 */
public class MyPublishInfoDetailActivity extends BaseActivity implements View.OnClickListener, PopDialogSheet.OnActionSheetSelected {

    @BindView(R.id.recycle_view_detail)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_detail_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_more_detail)
    ImageView ivDetailMore;
    @BindView(R.id.et_reply)
    EditText etReply;
    @BindView(R.id.tv_send)
    TextView tvSend;
    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridTest2Adapters mAdapter;
    private Gson gson = new Gson();
    private RequestParams requestParams;
    private MyPubInfoBean myPubInfoBean;
    /**
     * Holds the post author's id after each load and a reply author's id after that reply's icon
     * is tapped.
     */
    private int userId;
    /**
     * View-type ids passed to each BaseDelegateAdapter: 0 is the reply-count header, 1 a reply
     * row, 2 the post card and 3 the empty placeholder, so each kind gets its own value.
     */
    private int REPLY_COUNT_VIEW_TYPE = 0;
    private int REPLY_VIEW_TYPE = 1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the CALL_PHONE result apart.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1002;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private int POST_VIEW_TYPE = 2;
    private int EMPTY_DETAIL_VIEW_TYPE = 3;
    private HomeUsallyFragment homeUsallyFragment;
    /**
     * Refreshed from the system display metrics on every dip2px call.
     */
    private float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypublish_info_detail);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(MyPublishInfoDetailActivity.this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Listeners are set before the network load starts, so back works while the detail is
        // still loading.
        initListener();
        initData();
    }

    /**
     * Chains two GETs, the post detail and then its replies, so the list is only built when both
     * succeed. The token and adCode come from SharedPreferences and default to an empty string.
     * informationId comes from the launching intent and is 0 when that extra is missing.
     */
    private void initData() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", getIntent().getIntExtra("informationId", 0) + "");
        requestParams.put("adcode", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "adCode", "").toString());
        HttpUtil.get("https://admin.market.example/market-api/information/getInformationDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("GETINFORMATIONDETAIL", content);
                // An empty body is ignored, so the screen stays as it was with no message.
                if (!content.isEmpty()) {
                    myPubInfoBean = gson.fromJson(content, MyPubInfoBean.class);
                    // Code 0 means success. The first entry of data is taken as the post whose
                    // replies are loaded next.
                    if (myPubInfoBean != null && myPubInfoBean.getCode() == 0) {
                        userId = myPubInfoBean.getData().get(0).getUserId();
                        // Each reload points comments back at the post, whatever reply was chosen
                        // before.
                        pid = 0;
                        requestParams = new RequestParams();
                        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
                        requestParams.put("informationId", myPubInfoBean.getData().get(0).getInformationId() + "");
                        // Page 1 with a limit of 1000 fetches up to 1000 replies in a single
                        // request.
                        requestParams.put("page", "1" + "");
                        requestParams.put("limit", "1000" + "");
                        HttpUtil.get("https://admin.market.example/market-api/information/informationreply/getInformationReply", requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                Log.e("GETINFOMATIONREPLY", content);
                                PubInfoReplyBean pubInfoReplyBean = gson.fromJson(content, PubInfoReplyBean.class);
                                // If this request fails or returns a non-zero code, initViews is
                                // not called, so the list keeps its previous contents, or stays
                                // empty on first load.
                                if (pubInfoReplyBean != null && pubInfoReplyBean.getCode() == 0) {
                                    initViews(myPubInfoBean.getData(), pubInfoReplyBean.getData());
                                }
                            }
                        });
                    } else if (myPubInfoBean != null) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, myPubInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                super.onFailure(throwable, error);
                Toast.makeText(MyPublishInfoDetailActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a new VirtualLayoutManager, view pool and DelegateAdapter on each call, so a reload
     * replaces the whole list rather than updating rows.
     */
    private void initViews(List<MyPubInfoBean.MyPubData> data, List<PubInfoReplyBean.ReplyData> pubInfoReplyBeanData) {
        // The default hint names the post author. Tapping a reply's icon switches it to that
        // reply's author.
        etReply.setHint("评论/回复 " + data.get(0).getUserName());
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps pooled views of type 0, the reply-count header type, at 10.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
        // The post card. Its bind indexes data by position and passes that same position to
        // dianzan, which updates the entry at that index in myPubInfoBean.
        BaseDelegateAdapter myPubaper = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail, 1, POST_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView ivZan = holder.getView(R.id.iv_zan);
                NineGridTestLayout layout = (NineGridTestLayout) holder.getView(R.id.layout_nine_grid);
                layout.setUrlList(data.get(position).getImageList());
                // The corner radius is 50dp converted to pixels on each bind. For example, at
                // density 3.0 it is 50 * 3 + 0.5 = 150.5, cast to 150.
                RoundCornersTransformation transformation = new RoundCornersTransformation(MyPublishInfoDetailActivity.this, dip2px(50), RoundCornersTransformation.CornerType.ALL);
                GlideHelper.INSTANCE.glide(MyPublishInfoDetailActivity.this.getBaseContext(), (ImageView) holder.getView(R.id.iv_pub_photo), data.get(position).getPicImg(), transformation);
                holder.setText(R.id.tv_pub_name, data.get(position).getUserName());
                holder.setText(R.id.tv_pub_time, data.get(position).getPublishTime());
                holder.setText(R.id.tv_biaojian, "【" + data.get(position).getCategoryName() + "】");
                // Six ideographic spaces (U+3000) are placed in front of the content text.
                holder.setText(R.id.tv_pub_content, "\u3000\u3000\u3000\u3000\u3000\u3000" + data.get(position).getContent());
                holder.setText(R.id.tv_pub_location, data.get(position).getAddress());
                holder.setText(R.id.tv_zan_no, "" + data.get(position).getLikeNum());
                holder.setText(R.id.tv_comments_no, "" + data.get(position).getCommentNum());
                holder.setText(R.id.tv_see_no, "" + data.get(position).getBrowseNum());
                // A likeStatus of 0 shows the unliked icon, and any other value shows the liked
                // one.
                if (data.get(position).getLikeStatus() == 0) {
                    ivZan.setImageResource(R.mipmap.information_btn_support);
                } else {
                    ivZan.setImageResource(R.mipmap.information_btn_support_pre);
                }
                ivZan.setOnClickListener(v -> {
                    // An empty token is treated as logged out, so the login screen opens instead
                    // of a like request.
                    if (SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString().equals("")) {
                        startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                    } else {
                        // The status is read at tap time, so dianzan picks save or cancel from the
                        // value last stored in the data, including one changed by an earlier like.
                        LIKETAG = data.get(position).getLikeStatus();
                        dianzan(data.get(position).getInformationId(), LIKETAG, position);
                    }
                });
                // Tapping the post body makes the next send a comment on the post. The hint and
                // userId keep the last reply target.
                holder.getView(R.id.rl_detail).setOnClickListener(v -> {
                    pid = 0;
                });
            }
        };
        mAdapters.add(myPubaper);
        BaseDelegateAdapter replyTitleAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_1, 1, REPLY_COUNT_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The count is the size of the fetched reply list, so at most 1000 given the
                // request limit.
                holder.setText(R.id.tv_reply_no, "全部评论(" + pubInfoReplyBeanData.size() + ")");
            }
        };
        mAdapters.add(replyTitleAdapter);
        // Each reply gets its own one-row adapter that captures its index in finalI. The position
        // argument inside the bind is not used to pick the reply.
        if (pubInfoReplyBeanData.size() != 0) {
            for (int i = 0; i < pubInfoReplyBeanData.size(); i++) {
                // A per-iteration copy of i, because the anonymous adapter and its lambda can only
                // capture effectively final locals.
                int finalI = i;
                BaseDelegateAdapter replyAdapter = new BaseDelegateAdapter(this, new LinearLayoutHelper(), R.layout.vlayout_my_pub_detail_2, 1, REPLY_VIEW_TYPE) {

                    // Set on every bind: true when the reply is not the user's own (isSelf is not
                    // 1), which makes the icon start a reply; false makes the icon delete the
                    // reply.
                    public boolean REPLY = false;

                    @Override
                    public void onBindViewHolder(BaseViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        RoundCornersTransformation transformation = new RoundCornersTransformation(MyPublishInfoDetailActivity.this, dip2px(30), RoundCornersTransformation.CornerType.ALL);
                        GlideHelper.INSTANCE.glide(MyPublishInfoDetailActivity.this.getBaseContext(), (ImageView) holder.getView(R.id.iv_toux), pubInfoReplyBeanData.get(finalI).getPicImg(), transformation);
                        holder.setText(R.id.tv_name, pubInfoReplyBeanData.get(finalI).getUserName());
                        // An empty replyToUserName marks a direct comment, so the rl_huifu row is
                        // hidden. Otherwise that row shows the target name followed by a colon.
                        if (pubInfoReplyBeanData.get(finalI).getReplyToUserName().equals("")) {
                            holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(finalI).getContent());
                            holder.getView(R.id.rl_huifu).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_content, pubInfoReplyBeanData.get(finalI).getContent());
                            holder.getView(R.id.rl_huifu).setVisibility(View.VISIBLE);
                            holder.setText(R.id.reply_name, pubInfoReplyBeanData.get(finalI).getReplyToUserName() + ":");
                        }
                        holder.setText(R.id.tv_time, pubInfoReplyBeanData.get(finalI).getReplyTime());
                        // An isSelf of 1 marks the current user's reply, so the icon becomes
                        // delete. Any other value shows the discuss icon.
                        if (pubInfoReplyBeanData.get(finalI).getIsSelf() == 1) {
                            ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_delete);
                            REPLY = false;
                        } else {
                            ((ImageView) holder.getView(R.id.iv_reply)).setImageResource(R.mipmap.information_icon_discuss);
                            REPLY = true;
                        }
                        holder.getView(R.id.iv_reply).setOnClickListener(v -> {
                            if (REPLY) {
                                // Opens the keyboard on etReply so the user can type the reply
                                // straight away.
                                KeyboardUtil.openKeybord(etReply, MyPublishInfoDetailActivity.this);
                                etReply.setHint("评论/回复 " + pubInfoReplyBeanData.get(finalI).getUserName());
                                // The hint, pid and userId all switch to this reply's author. They
                                // keep that value until another target is chosen or the post
                                // reloads.
                                pid = pubInfoReplyBeanData.get(finalI).getInformationReplyId();
                                userId = pubInfoReplyBeanData.get(finalI).getUserId();
                            } else {
                                // Deletes at once with no confirmation step. The list refreshes
                                // only after the server returns code 0.
                                deleteReply(pubInfoReplyBeanData.get(finalI).getInformationReplyId(),
                                        pubInfoReplyBeanData.get(finalI).getInformationId());
                            }
                        });
                    }
                };
                mAdapters.add(replyAdapter);
            }
            // Both branches hand the finished adapter list to delegateAdapter only after every row
            // adapter is added.
            delegateAdapter.setAdapters(mAdapters);
        } else {
            // With no replies, a single placeholder row follows the header. Its bind does nothing
            // beyond the base class.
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
     * POSTs one reply id as the informationReplyIds value, together with the post id. On code 0 it
     * shows a toast and calls initData, which rebuilds the list and sets pid back to 0; any other
     * code shows the server message.
     */
    private void deleteReply(int informationReplyId, int informationId) {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationReplyIds", informationReplyId + "");
        requestParams.put("informationId", informationId + "");
        HttpUtil.post("https://admin.market.example/market-api/information/informationreply/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATIONREPLY", content);
                if (!content.isEmpty()) {
                    LoginYZMBean yanzmBean = gson.fromJson(content, LoginYZMBean.class);
                    if (yanzmBean != null && yanzmBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        initData();
                    } else if (yanzmBean != null) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, yanzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * All three views route to onClick(View), which switches on the view id.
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
                // The action sheet needs a login. Without a token the login screen opens instead.
                if (SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString().equals("")) {
                    startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                } else {
                    showPopDialog();
                }
                break;
            case R.id.tv_send:
                if (SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString().equals("")) {
                    startActivity(new Intent(MyPublishInfoDetailActivity.this, LoginYZMActivity.class));
                } else {
                    // Only a zero-length field is refused with a toast. Any other text is sent by
                    // gotoReply.
                    if (etReply.getText().toString().length() != 0) {
                        gotoReply();
                    } else {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns early until the detail has loaded, so the sheet callbacks can read data.get(0). An
     * isSelf of 1 on the post passes false as the first argument to showSheet, and any other value
     * passes true.
     */
    private void showPopDialog() {
        if (myPubInfoBean == null || myPubInfoBean.getData() == null) {
            return;
        }
        if (myPubInfoBean.getData().get(0).getIsSelf() == 1) {
            PopDialogSheet.showSheet(false, MyPublishInfoDetailActivity.this, MyPublishInfoDetailActivity.this, null);
        } else {
            PopDialogSheet.showSheet(true, MyPublishInfoDetailActivity.this, MyPublishInfoDetailActivity.this, null);
        }
    }

    /**
     * Reply target sent with each comment. 0 means the post, and any other value is the
     * informationReplyId being answered. It keeps its value until another reply icon or the post
     * body is tapped, or the post reloads.
     */
    private int pid;

    /**
     * Sends the field's text with the current pid, so the same call posts either a top-level
     * comment (pid 0) or a reply. On code 0 it calls initData, which rebuilds the list and resets
     * pid. The field is cleared only when the soft keyboard is reported as showing; otherwise the
     * text stays.
     */
    private void gotoReply() {
        if (myPubInfoBean == null || myPubInfoBean.getData() == null) {
            return;
        }
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(0).getInformationId() + "");
        requestParams.put("pid", pid + "");
        requestParams.put("content", etReply.getText().toString());
        HttpUtil.post("https://admin.market.example/market-api/information/informationreply/save", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("SAVEINFORMATIONREPLY", content);
                if (!content.isEmpty()) {
                    LoginYZMBean yanzmBean = gson.fromJson(content, LoginYZMBean.class);
                    if (yanzmBean != null && yanzmBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
                        initData();
                        if (KeyboardUtil.isSoftInputShow(MyPublishInfoDetailActivity.this)) {
                            KeyboardUtil.closeKeybord(etReply, MyPublishInfoDetailActivity.this);
                            etReply.setText("");
                        }
                    } else if (yanzmBean != null) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, yanzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Converts dp to pixels using the system display density and rounds by adding 0.5 before the
     * int cast. For example, 30dp at density 2.0 gives 60.5, truncated to 60.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * These cases come from the action sheet, which showPopDialog only opens after the detail has
     * loaded. CALL uses the post's contact number, REPORT calls jubao and DELETE calls deleteInfo.
     */
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case PopDialogSheet.CALL:
                callPhone(myPubInfoBean.getData().get(0).getContactNumber());
                break;
            case PopDialogSheet.REPORT:
                jubao();
                break;
            case PopDialogSheet.DELETE:
                deleteInfo();
                break;

        }
    }

    /**
     * POSTs a report for the loaded post. The response is only logged, so the user sees no result.
     */
    private void jubao() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(0).getInformationId() + "");
        HttpUtil.post("https://admin.market.example/market-api/information/report", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("REPORTiNFORMATION", content);
            }
        });
    }

    /**
     * Places the call when CALL_PHONE is granted, at once or from onRequestPermissionsResult. If a
     * rationale should be shown, this opens the app's settings page; otherwise it asks for the
     * permission with request code 1002.
     */
    private void callPhone(String number) {
        if (ContextCompat.checkSelfPermission(MyPublishInfoDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyPublishInfoDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(MyPublishInfoDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(MyPublishInfoDetailActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            CallPhone(number);
        }
    }

    /**
     * When the CALL_PHONE request is granted, the call is placed again using the loaded post's
     * contact number, because the number tapped earlier is not kept.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone(myPubInfoBean.getData().get(0).getContactNumber());
        }
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, which is why callPhone checks for
     * CALL_PHONE first. The number is prefixed with the tel: scheme.
     */
    private void CallPhone(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * POSTs deletion of the whole post. On code 0 it shows a toast and closes the screen; any
     * other code shows the server message.
     */
    private void deleteInfo() {
        requestParams = new RequestParams();
        requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
        requestParams.put("informationId", myPubInfoBean.getData().get(0).getInformationId() + "");
        HttpUtil.post("https://admin.market.example/market-api/information/delete", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("DELETEINFORMATION", content);
                if (!content.isEmpty()) {
                    LoginYZMBean yanzmBean = gson.fromJson(content, LoginYZMBean.class);
                    if (yanzmBean != null && yanzmBean.getCode() == 0) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (yanzmBean != null) {
                        Toast.makeText(MyPublishInfoDetailActivity.this, yanzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Only calls the superclass and adds no behaviour.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 点赞
     */
    private int LIKETAG;

    /**
     * Toggles the like on the post. A likeStatus of 0 calls save, and anything else calls cancel.
     * When the response body has code 0 the local status and count are flipped and the list is
     * redrawn; otherwise the server message is shown.
     */
    private void dianzan(int informationId, int likeStatus, int position) {
        // The like count is changed locally by 1 instead of refetching the post, so the card shows
        // the new count as soon as it is redrawn.
        if (likeStatus == 0) {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "adCode", "").toString());
            HttpUtil.post("https://admin.market.example/market-api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("SAVEINFOLIKE", content);
                    if (!content.isEmpty()) {
                        LoginYZMBean yanzmBean = gson.fromJson(content, LoginYZMBean.class);
                        if (yanzmBean != null && yanzmBean.getCode() == 0) {
                            // position indexes myPubInfoBean's data list, the same index the card
                            // used to bind.
                            myPubInfoBean.getData().get(position).setLikeStatus(1);
                            myPubInfoBean.getData().get(position).setLikeNum(myPubInfoBean.getData().get(position).getLikeNum() + 1);
                            delegateAdapter.notifyDataSetChanged();
                        } else if (yanzmBean != null) {
                            Toast.makeText(MyPublishInfoDetailActivity.this, yanzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // Mirrors the save branch: on code 0 it sets likeStatus to 0 and lowers the count by
            // 1.
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(MyPublishInfoDetailActivity.this, "adCode", "").toString());
            HttpUtil.post("https://admin.market.example/market-api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("CANCELINFOLIKE", content);
                    if (!content.isEmpty()) {
                        LoginYZMBean yanzmBean = gson.fromJson(content, LoginYZMBean.class);
                        if (yanzmBean != null && yanzmBean.getCode() == 0) {
                            myPubInfoBean.getData().get(position).setLikeStatus(0);
                            myPubInfoBean.getData().get(position).setLikeNum(myPubInfoBean.getData().get(position).getLikeNum() - 1);
                            delegateAdapter.notifyDataSetChanged();
                        } else if (yanzmBean != null) {
                            Toast.makeText(MyPublishInfoDetailActivity.this, yanzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }
}
