/*
 * Shows a one-line comment box along the bottom of the screen and posts the typed text as a video
 * comment. The window is made full width and 48dp tall. 200 ms after the view is ready, the field
 * is focused and the soft keyboard is forced open. The keyboard's send action posts the trimmed
 * text, either as a reply to a comment or, when mOpenBottom is set, as a top-level comment on the
 * parent video. On success it posts a VideoEventBus with the new comment count and closes; on any
 * failure the text stays for another try.
 */
package com.quaritix.gph.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.utils.DensityUtil;
import com.quaritix.gph.video.base.AbsDialogFragment;
import com.quaritix.gph.video.bean.UserBean;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.gph.video.eventbus.VideoEventBus;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoInputDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private EditText mInput;
    private InputMethodManager imm;
    private Handler mHandler;
    /**
     * True sends a top-level comment on mParentBean. False sends a reply to mVideoCommentBean.
     */
    private boolean mOpenBottom;
    private int mFaceHeight;
    private int mOriginHeight;
    private VideoBean mVideoCommentBean;
    private VideoBean mParentBean;

    /**
     * Sets the mode and the targets directly. Whenever getArguments returns a bundle,
     * onActivityCreated overwrites all three from it, and missing keys give false or null.
     */
    public void setVideoInfo(VideoBean videoCommentBean, VideoBean parentBean, boolean openBottom) {
        mOpenBottom = openBottom;
        mVideoCommentBean = videoCommentBean;
        mParentBean = parentBean;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_input;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog2;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mOriginHeight = DensityUtil.dip2px(getActivity(), 48);
        params.height = mOriginHeight;
        // Full width, a fixed 48dp height and bottom gravity keep the dialog as a strip along the
        // bottom edge.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Registered here and unregistered in onDestroy. EventBus requires at least one @Subscribe
        // method on the class, which onVideoEvent provides.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        mInput = mRootView.findViewById(R.id.input);
        mInput.setOnClickListener(this);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //发送
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOpenBottom = bundle.getBoolean("videoOpenFace", false);
            mFaceHeight = bundle.getInt("videoFaceHeight", 0);
            mVideoCommentBean = (VideoBean) bundle.getSerializable("videoCommnetBean");
            mParentBean = (VideoBean) bundle.getSerializable("videoParentBean");
        }
        if (mHandler != null) {
            // The keyboard is requested 200 ms later rather than at once. onDestroy removes this
            // callback if the dialog closes before it runs.
            mHandler.postDelayed(() -> {
                showSoftInput();
            }, 200);
        }
    }

    private void showSoftInput() {
        if (mInput != null) {
            mInput.requestFocus();
        }
        if (imm != null) {
            // SHOW_FORCED opens the keyboard without the user tapping the field.
            imm.showSoftInput(mInput, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideSoftInput() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the register in onActivityCreated. It then drops any pending keyboard callback
        // before the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        if (v.getId() == R.id.input) {
            clickInput();

        }
    }

    public void sendComment() {
        // The text is trimmed, so input of only spaces counts as empty and nothing is sent.
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toastShortMessage("请输入内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(mContext, "token", "")).toString());
        // The mode picks the target. A reply sends the comment's video id and replyId, while a
        // top-level comment sends only the parent's video id.
        if (!mOpenBottom) {
            //二级回复和一级回复
            params.put("shortVideoId", mVideoCommentBean.shortVideoId);
            params.put("replyId", mVideoCommentBean.replyId);
        } else {
            //一级评论
            params.put("shortVideoId", mParentBean.shortVideoId);
        }
        params.put("content", content);
        HttpUtil.post("https://admin.shop.example/api/shortvideouserreply/saveVideoComment", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                UserBean userBean;
                try {
                    // A body that is not valid JSON becomes null. It then reaches the error toast,
                    // which shows the data-error string followed by the raw body.
                    userBean = new Gson().fromJson(content, UserBean.class);
                } catch (JsonParseException e) {
                    userBean = null;
                }
                if (userBean != null && userBean.code == 0) {
                    //评论成功
                    VideoEventBus bus = new VideoEventBus();
                    bus.videoType = "4";
                    // The event carries videoType 4, the parent's video id and the parent's stored
                    // count plus one, e.g. 12 becomes 13. mParentBean itself is left unchanged.
                    bus.commentNum = mParentBean.commentNum + 1;
                    bus.shortVideoId = mParentBean.shortVideoId;
                    EventBus.getDefault().post(bus);
                } else {
                    // A rejected comment keeps its text and the dialog, so it can be sent again.
                    ToastUtil.toastShortMessage(userBean != null ? userBean.msg : mContext.getString(R.string.str_data_error) + content);
                    return;
                }
                // Clears, hides the keyboard and closes once the comment is posted. The answer may
                // come after the app went to the background, when only a state-loss dismiss is allowed.
                mInput.setText("");
                hideSoftInput();
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The text and the dialog stay, so the comment can be sent again.
                ToastUtil.toastShortMessage(mContext.getString(R.string.str_server_no_response));
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both hiding and showing the fragment again close the keyboard, since hidden is not
        // checked.
        hideSoftInput();
    }

    private void clickInput() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEventBus event) {
    }
}
