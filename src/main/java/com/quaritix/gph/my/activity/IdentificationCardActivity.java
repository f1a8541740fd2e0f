/*
 * Lets the user photograph the front and back of an identity card, upload both images to Qiniu
 * cloud storage, and report the result through a local broadcast. Tapping a card image opens
 * CropActivity with request code 1 for the front or 16 for the back. When the crop returns,
 * onActivityResult stores the photo's path in pathFront or pathBack and shows a preview. Saving
 * needs both paths: it fetches an upload token from the server, uploads the front, and starts the
 * back upload only from the front's completion handler, using the same token. When the back
 * succeeds, both storage keys are broadcast with PersonType "2" and the screen closes.
 */
package com.quaritix.gph.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.my.bean.GetQnTokenBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.gph.utils.takephotomanager.CropActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

/**
 * 身份证界面
 */
public class IdentificationCardActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_id_front)
    ImageView ivFront;
    @BindView(R.id.iv_id_back)
    ImageView ivBack;
    @BindView(R.id.iv_person_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_baoc)
    ImageView ivBaoc;

    /**
     * Kept for the life of the screen and filled with the saved login token before each token
     * request.
     */
    private RequestParams requestParams;
    /**
     * Local file paths of the cropped front and back photos. Each stays null until CropActivity
     * returns RESULT_OK for the matching request code, and the save button checks both for null.
     */
    private String pathFront, pathBack;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identification_card);
        // Binding must run after setContentView so the annotated view fields are set before
        // initListener attaches click handlers to them.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        requestParams = new RequestParams();
        initListener();
    }

    private void initListener() {
        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        ivBaoc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_id_front:
                // Request code 1 marks the front photo; onActivityResult matches it to fill
                // pathFront.
                takeIdPhotos(1);
                break;
            case R.id.iv_id_back:
                // Request code 16 marks the back photo; onActivityResult matches it to fill
                // pathBack.
                takeIdPhotos(16);
                break;
            case R.id.iv_person_back:
                finish();
                break;
            case R.id.iv_baoc:
                // The upload starts only when both photos are present. Otherwise the front is
                // asked for first, so when both are missing only the front message appears.
                if (pathFront != null && pathBack != null) {
                    initToken();
                } else {
                    if (pathFront == null) {
                        Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
                    } else if (pathBack == null) {
                        Toast.makeText(this, "请上传身份证背面照", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 拍摄证件照片
     */
    private void takeIdPhotos(int requestCode) {
        // Sets up the crop screen with a 4:3 frame and a new output path under CameraCardCrop
        // named by the current millisecond, so each shot gets its own file. The saved path comes
        // back in the IMAGE_PATH result extra.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("ratio_width", 4);
        intent.putExtra("ratio_height", 3);
        intent.putExtra("percent_large", 0.8f);
        intent.putExtra("mask_color", 0x2F000000);//整体界面的背景色
        intent.putExtra("top_offset", 0);
        intent.putExtra("rect_corner_color", 0xFF00FF00);//四个角的颜色
        intent.putExtra("text_color", 0xFFFFFFFF);//字体的颜色
        intent.putExtra("hint_text", "请将方框对准证件拍照");
        intent.putExtra("IMAGE_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraCardCrop/" + System.currentTimeMillis() + ".jpg");//拍照图片的保存全路径
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the earlier path and preview unchanged, so a photo that was
        // already taken stays valid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                pathFront = data.getStringExtra("IMAGE_PATH");
                ivFront.setImageURI(Uri.parse("file://" + pathFront));
            }
            if (requestCode == 16) {
                pathBack = data.getStringExtra("IMAGE_PATH");
                ivBack.setImageURI(Uri.parse("file://" + pathBack));
            }
        }
    }

    /**
     * 获取七牛上传token，成功后上传认证图片
     */
    private void initToken() {
        // The waiting layer stays up through the token request and both uploads; each failure
        // branch dismisses it before showing its message.
        WaitingLayerUtils.waitingShow(this);
        // The server expects the login token saved in preferences; an empty string is sent when
        // none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.example/store-api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                    // A code of 0 means the server issued a token; any other code shows the
                    // server's msg, or a fixed message if parsing gave null.
                    if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                        String token = getQnTokenBean.getData().getToken();
                        // This token is passed on and reused for the back upload, so both images
                        // go up under one credential.
                        goUpQiniu(token);
                    } else {
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(IdentificationCardActivity.this, getQnTokenBean != null ? getQnTokenBean.getMsg() : "获取上传凭证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(IdentificationCardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传七牛云（正面照），成功后上传背面照
     */
    private void goUpQiniu(String qintoken) {
        // Files above the 1 MB threshold are sent in 512 KB chunks, so a 1.5 MB photo goes up as
        // three chunks and smaller photos go in a single request.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024) // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null) // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0) // 设置区域
                .build();
        UploadManager uploadManager = new UploadManager(config);

        // The storage key is the prefix, then the stored userId reversed, then the current
        // millisecond. For userId "123" at 456 ms this gives STORE/certification/321456.jpg.
        String fileName = "STORE/certification/" + new StringBuffer(SharedPreferencesUtils.getParam(this, "userId", "").toString()).reverse().toString() + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The final null argument means no upload options are given, so the library defaults
        // apply.
        uploadManager.put(pathFront, fileName, qintoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The back photo is uploaded only after the front succeeds. If the front
                        // fails, a message is shown and the back is not uploaded.
                        if (info.isOK()) {
                            // The front's key is passed along so the final broadcast can carry
                            // both keys.
                            goupQnBack(qintoken, pathBack, fileName);
                        } else {
                            WaitingLayerUtils.waitingDissmiss();
                            Toast.makeText(IdentificationCardActivity.this, "身份证正面照上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * Uploads the back photo under its own timestamped key and, on success, announces both keys
     * and closes the screen. It is called only from the front upload's success handler.
     */
    private void goupQnBack(String token, String pathBackFile, String fileNameFront) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024) // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null) // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0) // 设置区域
                .build();
        UploadManager uploadManager = new UploadManager(config);

        // Built the same way as the front key, but with the timestamp read at this later moment.
        String fileName = "STORE/certification/" + new StringBuffer(SharedPreferencesUtils.getParam(this, "userId", "").toString()).reverse().toString() + String.valueOf(System.currentTimeMillis()) + ".jpg";
        uploadManager.put(pathBackFile, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            Toast.makeText(IdentificationCardActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            //身份证正反图都已上传，广播两张图的文件名
                            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                            // PersonType "2" tells the receiver that this broadcast carries
                            // identity card keys in fileNameFr and fileNameBa; the licence
                            // duration screen sends "1" on the same action.
                            intent.putExtra("PersonType", "2");
                            intent.putExtra("qiniusecc", "上传成功");
                            intent.putExtra("fileNameFr", fileNameFront);
                            intent.putExtra("fileNameBa", fileName);
                            LocalBroadcastManager.getInstance(IdentificationCardActivity.this).sendBroadcast(intent);
                            // Closing here ends the flow, while the failure branch keeps the
                            // screen open with both photo paths still set, so saving can be tried
                            // again.
                            finish();
                        } else {
                            WaitingLayerUtils.waitingDissmiss();
                            Toast.makeText(IdentificationCardActivity.this, "身份证背面照上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

}
