/*
 * Shows a bottom popup that lets the user report a short video. On creation it fetches the report
 * reasons with the stored token and fills the list. Tapping a row stores that reason and shows the
 * description box only for the reason 其他. The submit button checks that a reason is chosen and,
 * when the box is visible, that it holds text, then posts the video id, reason id, reason text and
 * description. Both requests answer asynchronously, and only a reply with code 0 fills the list or
 * closes the dialog.
 */
package com.quaritix.gph.video.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritix.gph.R;
import com.quaritix.gph.video.adapter.VideoReporttAdapter;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Objects;

public class VideoReportDialog extends BottomPopupView {
    private Context mContext;
    private VideoBean mVideoBean;
    private RecyclerView recyclerView;
    private VideoReporttAdapter videoReporttAdapter;
    private EditText et_res;
    /**
     * Id of the last tapped reason. It stays null until a row is tapped, which is what the submit
     * check relies on.
     */
    private String reportReasonId;
    private String reportReason;

    public VideoReportDialog(Context context,VideoBean videoBean) {
        super(context);
        this.mContext = context;
        this.mVideoBean = videoBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottomsheet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.dialog_recycleView);
        et_res = findViewById(R.id.et_res);
        //关闭弹框
        findViewById(R.id.iv_delete).setOnClickListener(v -> dismiss());
        //设置列表数据
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no rows. The reasons arrive later through addData when the request in
        // initData answers.
        videoReporttAdapter = new VideoReporttAdapter(null);
        recyclerView.setAdapter(videoReporttAdapter);
        // Runs after the adapter is attached, so the asynchronous reply always has an adapter to
        // add to.
        initData();
        videoReporttAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Marks the tapped row. A later tap replaces the mark and also the stored id and
            // label.
            videoReporttAdapter.setPsoition(position);
            reportReasonId = videoReporttAdapter.getData().get(position).reportReasonId;
            reportReason = videoReporttAdapter.getData().get(position).reason;
            //判断输入内容
            if (reportReason.equals("其他")) {
                // Only the reason labelled 其他 asks for a description. Any other choice hides the
                // box, which also drops its text from the request and from the empty check.
                et_res.setVisibility(View.VISIBLE);
            } else {
                et_res.setVisibility(View.GONE);
            }
        });

        //提交举报
        findViewById(R.id.tv_init).setOnClickListener(v -> {
            // TextUtils.isEmpty treats null and "" alike, so no tapped row and an empty id both
            // stop the submit here.
            if (TextUtils.isEmpty(reportReasonId)) {
                ToastUtil.toastShortMessage("请选择举报原因");
            } else {
                // The description is required only while the box is visible. A hidden box's
                // leftover text is not sent as "describe".
                if (et_res.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(et_res.getText().toString().trim())) {
                    ToastUtil.toastShortMessage("请输入举报举报原因");
                }else {
                    VideoReportData();
                }

            }
        });
    }

    private void VideoReportData() {
        RequestParams params = new RequestParams();
        // The token is read from shared preferences with an empty default, so a missing token is
        // sent as an empty string.
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(mContext, "token", "")).toString());
        params.put("shortVideoId", mVideoBean.shortVideoId);
        params.put("reportReasonId", reportReasonId);
        params.put("reportReason", reportReason);
        params.put("describe", et_res.getVisibility() == View.VISIBLE ? et_res.getText().toString().trim() : "");
        HttpUtil.post("https://admin.shop.example/api/shortvideo/saveVideoReport", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                VideoBean videoBean;
                try {
                    // A body that is not valid JSON becomes null here, so neither branch below
                    // runs and no message is shown.
                    videoBean = new Gson().fromJson(response, VideoBean.class);
                } catch (JsonParseException e) {
                    videoBean = null;
                }
                // Code 0 is success and the only case that closes the dialog. Otherwise the
                // server's msg, if any, is shown and the dialog stays open for another try.
                if (videoBean != null && videoBean.code == 0) {
                    ToastUtil.toastShortMessage("举报成功");
                    dismiss();
                } else if (videoBean != null) {
                    ToastUtil.toastShortMessage(videoBean.msg);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows the failure body passed by the HTTP library as it is; the dialog stays
                // open.
                ToastUtil.toastShortMessage(content);
            }
        });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(mContext, "token", "")).toString());
        HttpUtil.get("https://admin.shop.example/api/shortvideo/getVideoReportReason", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                VideoBean videoBean;
                try {
                    videoBean = new Gson().fromJson(response, VideoBean.class);
                } catch (JsonParseException e) {
                    videoBean = null;
                }
                if (videoBean != null && videoBean.code == 0) {
                    // Reasons are appended, not replaced. Any other code, or a body that does not
                    // parse, leaves the list empty and shows no message.
                    videoReporttAdapter.addData(videoBean.data);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.toastShortMessage(content);
            }
        });
    }
}
