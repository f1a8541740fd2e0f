/*
 * Collects photos of an identity card's front and back, plus a hand-held photo when the launching
 * intent passes type 1, then uploads them and reports their storage keys. A slot is filled either
 * by a camera crop screen or by the album through TakePictureManager. Crop results come back
 * through onActivityResult, keyed by the slot's request code, while album picks use mToSelectType
 * to choose the slot. Saving first fetches an upload token over HTTP, then uploads front, back
 * and, if required, hold in strict sequence, each step started from the previous step's success
 * callback. The last success sends a local broadcast with the keys and finishes; any failure only
 * hides the waiting layer.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.model.GetQnTokenBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.TakePictureManager;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.takephoto.CropActivity;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.guoqi.actionsheet.ActionSheet;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

/**
 * 身份证上传页面
 */

public class IdentificationCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values serve both as request codes for the crop screen and as slot selectors for album
     * picks. They are distinct, so each result maps back to exactly one slot.
     */
    private static final int FRONT = 1, BACK = 16, HOLD = 32;
    @BindView(R.id.iv_id_front)
    ImageView ivFront;
    @BindView(R.id.iv_id_back)
    ImageView ivBack;
    @BindView(R.id.iv_id_hold)
    ImageView ivHold;
    @BindView(R.id.tv3)
    TextView tvHold;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_baoc)
    ImageView ivBaoc;
    private Gson gson;

    /**
     * Local file paths of the chosen images. Each stays null until its slot is filled, and that
     * null is what the save button checks.
     */
    private String pathFront;
    private String pathBack;
    private String pathHold;

    /**
     * Storage keys assigned after each successful upload and sent in the final broadcast.
     * pathHoldUrl stays null when no hold photo is uploaded.
     */
    private String pathFrontUrl;
    private String pathBackUrl;
    private String pathHoldUrl;
    /**
     * Created once in onCreate and reused by every token request.
     */
    private RequestParams requestParams;
    /**
     * Taken from the launch intent. A value of 1 makes the hand-held photo visible and required;
     * any other value means only front and back.
     */
    private int mType = 0;
    private TakePictureManager takePictureManager;
    /**
     * The slot that an album pick belongs to, kept here because the album callback carries no slot
     * of its own.
     */
    private int mToSelectType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identification_card);
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        gson = new Gson();
        requestParams = new RequestParams();
        // Defaults to 0 when the extra is missing, which leaves the hold slot out.
        mType = getIntent().getIntExtra("type",0);
        initListener();
    }

    private void initListener() {

        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        ivBaoc.setOnClickListener(this);

        // The hold views are made visible and clickable only in type 1; otherwise they keep
        // whatever visibility the layout gives them.
        if (mType == 1) {
            ivHold.setVisibility(View.VISIBLE);
            tvHold.setVisibility(View.VISIBLE);
            ivHold.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_id_front:
                selectPhotoType(FRONT);
                break;
            case R.id.iv_id_back:
                selectPhotoType(BACK);
                break;
            case R.id.iv_id_hold:
                selectPhotoType(HOLD);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_baoc:
                // The checks run in slot order, so the first missing image is the one reported.
                // The hold photo is demanded only when mType is 1.
                if (pathFront == null) {
                    showMsg("请上传身份证正面照");
                    return;
                }
                if (pathBack == null) {
                    showMsg("请上传身份证背面照");
                    return;
                }
                if (pathHold == null && mType == 1) {
                    showMsg("请上传手持身份证正面照");
                    return;
                }
                // All required images are present, so the token request starts; it drives the
                // whole upload chain.
                initToken();
                break;
        }
    }

    private void selectPhotoType(int photoType) {
        ActionSheet.showSheet(this, index -> {
            // Sheet index 200 opens the camera crop screen and 100 opens the album; any other
            // index does nothing.
            if (index == 200) {
                takeIdPhotos(photoType);
            }
            if (index == 100) {
                selectPic(photoType);
            }
        }, null);
    }


    /**
     * 拉起身份证拍照裁剪
     */
    private void takeIdPhotos(int photoType) {
        // 相机
        Intent intent = new Intent(this, CropActivity.class);

        // Hold photos get a square frame at 0.9 of the screen and a hint to keep the face and card
        // readable. Card sides get a 4:3 frame at 0.8.
        if (photoType == HOLD) {
            intent.putExtra("ratio_width", 4);   // 裁剪框比例
            intent.putExtra("ratio_height", 4);
            intent.putExtra("percent_large", 0.9f);  // 裁剪框相对于屏幕大小
            intent.putExtra("hint_text", "请保证人脸及身份证信息清晰可见");
        } else {
            intent.putExtra("ratio_width", 4);   // 裁剪框比例
            intent.putExtra("ratio_height", 3);
            intent.putExtra("percent_large", 0.8f);  // 裁剪框相对于屏幕大小
            intent.putExtra("hint_text", "请将方框对准证件拍照");
        }
        intent.putExtra("mask_color", 0x2F000000);  // 遮罩颜色，例如这里是半透明
        intent.putExtra("top_offset", 0); // 裁剪框在竖直方向上偏移
        intent.putExtra("rect_corner_color", Color.GREEN);
        intent.putExtra("text_color", Color.WHITE);
        // 裁剪后保存的照片路径
        intent.putExtra("IMAGE_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraCardCrop/" + System.currentTimeMillis() + ".jpg");
        // The slot constant is the request code, so onActivityResult knows which image the cropped
        // file belongs to. The crop screen hands the saved path back under IMAGE_PATH.
        startActivityForResult(intent, photoType);
    }

    private void selectPic(int photoType) {

        // This must be set before the pick starts, because bindImagePath reads it when the
        // callback fires.
        mToSelectType = photoType;
        // A fresh manager is created for each pick, so the permission and activity-result
        // forwarders below always talk to the latest one.
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(false, 1, 1, 800, 800);
        takePictureManager.startTakeWayByAlbum();
        // 选择图片的路径
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean res, File outPutFile, Uri fileUri) {
                // The output file's path string becomes the local path of the slot remembered in
                // mToSelectType.
                String path = outPutFile.toString();
                Log.e("tagge", path);
                bindImagePath(path);
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {
                showMsg("无法打开相册！");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded only once an album pick has created a manager; before that they
        // are ignored here.
        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void bindImagePath(String path) {
        // The slot comes from mToSelectType. Any value other than the three constants, such as 0
        // before any album pick, stores nothing.
        if (mToSelectType == FRONT) {
            pathFront = path;
            GlideHelper.INSTANCE.glide(IdentificationCardActivity.this, ivFront, path, null);
        } else if (mToSelectType == BACK) {
            pathBack = path;
            GlideHelper.INSTANCE.glide(IdentificationCardActivity.this, ivBack, path, null);

        } else if (mToSelectType == HOLD) {
            pathHold = path;
            GlideHelper.INSTANCE.glide(IdentificationCardActivity.this, ivHold, path, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop returns under its slot's request code and exits early. Everything
        // else, including cancelled crops, falls through to the album manager if one exists.
        if (resultCode == RESULT_OK) {

            if (requestCode == FRONT) {
                pathFront = data.getStringExtra("IMAGE_PATH");
                ivFront.setImageURI(Uri.parse("file://" + pathFront));
                return;

            } else if (requestCode == BACK) {
                pathBack = data.getStringExtra("IMAGE_PATH");
                ivBack.setImageURI(Uri.parse("file://" + pathBack));
                return;

            } else if (requestCode == HOLD) {
                pathHold = data.getStringExtra("IMAGE_PATH");
                ivHold.setImageURI(Uri.parse("file://" + pathHold));
                return;
            }
        }

        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    private void initToken() {
        // The waiting layer stays up through every upload; each failure path and the final success
        // dismiss it.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        // The session token saved in preferences is sent as a parameter, or an empty string if
        // none is stored.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Only code 0 goes on to upload, and its return skips the dismiss below so the
                // waiting layer stays up. A non-zero code shows the server's msg; an empty body
                // shows nothing.
                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);

                    if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                        goUpQiniu(getQnTokenBean.getData().getToken());
                        return;
                    } else if (getQnTokenBean != null) {
                        Toast.makeText(IdentificationCardActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure only hides the waiting layer and shows no message.
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        });
    }

    private void goUpQiniu(String token) {
        // Files larger than the 1 MiB threshold are sent in 512 KiB pieces. The three upload
        // methods build identical configurations.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // The key is the fixed prefix, then the userId reversed, then the current millis, then
        // .jpg. For example, userId "123" at millis 987 gives "STORE/certification/321987.jpg".
        String fileName = "STORE/certification/"
                + String.valueOf(new StringBuffer(SharedPreferencesUtils.getParam(IdentificationCardActivity.this, "userId", "").toString()).reverse())
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
        // Success records the front key and chains to the back upload with the same token; failure
        // only dismisses the waiting layer.
        UpCompletionHandler completionHandler = (key, info, res) -> {
            if (info.isOK()) {
                pathFrontUrl = fileName;
                goupQnBack(token,pathBack);

            } else {
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        };
        uploadManager.put(pathFront,fileName,token,completionHandler,null);
    }

    private void goupQnBack(String token, String pathBack) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // Uses the same key scheme as the front image, with a timestamp taken when this step
        // starts.
        String fileName = "STORE/certification/"
                +  String.valueOf(new StringBuffer(SharedPreferencesUtils.getParam(IdentificationCardActivity.this, "userId", "").toString()).reverse())
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
        UpCompletionHandler completionHandler =(key, info, response) -> {
            if (info.isOK()) {

                // Type 1 continues to the hold upload. Other types end here, so the broadcast's
                // fileNameHo is null.
                if (mType == 1){
                    pathBackUrl = fileName;
                    goupQnHold(token,pathHold);
                }else {
                    pathBackUrl = fileName;
                    showMsg("保存成功");
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                    // 发送广播
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("PersonType", "2");
                    intent.putExtra("qiniusecc", "上传成功");
                    intent.putExtra("fileNameFr", pathFrontUrl);
                    intent.putExtra("fileNameBa",pathBackUrl);
                    intent.putExtra("fileNameHo", pathHoldUrl);
                    LocalBroadcastManager.getInstance(IdentificationCardActivity.this).sendBroadcast(intent);

                    // The page closes only after the keys have been handed off.
                    finish();
                }


            } else {
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }

        };
        uploadManager.put(pathBack, fileName, token, completionHandler, null);
    }

    private void goupQnHold(String token, String pathHold) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        UploadManager uploadManager = new UploadManager(config);

        String fileName = "STORE/certification/"
                +  String.valueOf(new StringBuffer(SharedPreferencesUtils.getParam(IdentificationCardActivity.this, "userId", "").toString()).reverse())
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
        UpCompletionHandler completionHandler = (key, info, response) -> {
            if (info.isOK()) {

                // This is the last link of the type 1 chain: all three keys are now set, so the
                // broadcast carries front, back and hold.
                pathHoldUrl = fileName;
                showMsg("保存成功");
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                // 发送广播
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("PersonType", "2");
                intent.putExtra("qiniusecc", "上传成功");
                intent.putExtra("fileNameFr", pathFrontUrl);
                intent.putExtra("fileNameBa", pathBackUrl);
                intent.putExtra("fileNameHo", pathHoldUrl);
                LocalBroadcastManager.getInstance(IdentificationCardActivity.this).sendBroadcast(intent);

                finish();
            } else {
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }

        };
        uploadManager.put(pathHold, fileName, token, completionHandler, null);
    }

}
