/*
 * Shows and edits the signed-in user's profile: on every resume it posts the stored token to the
 * personal-message endpoint and fills in the nickname and avatar, and its rows open the nickname
 * editor, the address manager or an action sheet for a new avatar. An avatar change runs as a
 * chain of callbacks: TakePictureManager picks or shoots an image, initToken fetches an upload
 * token, goUpQiniu uploads the file with the Qiniu SDK, setHeadPortrait posts the object key, and
 * initPhoto reloads the avatar. The steps share the uri field, the personalMsgBean field and one
 * RequestParams instance. A waiting layer stays up from the token request until the chain ends.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.BillLocationManageActivity;
import com.quaritix.gph.model.GetQnTokenBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.PersonalMsgBean;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.TakePictureManager;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.guoqi.actionsheet.ActionSheet;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

/**
 * Implements two listeners with two onClick overloads: onClick(View) handles the row taps and
 * onClick(int) receives the action-sheet choice.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnActionSheetSelected {

    @BindView(R.id.iv_persondata_back)
    RelativeLayout ivBack;
    @BindView(R.id.rl_image_photo)
    RelativeLayout rlPersonImage;
    @BindView(R.id.personal_data_part_1)
    RelativeLayout rlPersonNick;
    @BindView(R.id.personal_data_nick)
    TextView tvPersonNick;
    @BindView(R.id.rl_part2)
    RelativeLayout rlPersonRealComfir;
    @BindView(R.id.personal_data_id)
    TextView tvPersonId;
    @BindView(R.id.rl_part3)
    RelativeLayout rlPersonGetAddress;
    @BindView(R.id.iv_person_photo)
    CustomImageView ivPhoto;

    /**
     * Holds the most recently parsed personal-message response; initNickName and initPhoto both
     * overwrite it.
     */
    private PersonalMsgBean personalMsgBean;
    private Gson gson = new Gson();
    /**
     * One instance is reused by every request in this class. Each caller puts the token again
     * before sending, and a key added by one request stays in the instance for the requests after
     * it.
     */
    private RequestParams requestParams;
    /**
     * Created anew for each action-sheet choice and null until the first choice, which is why the
     * permission and activity-result forwards check it for null.
     */
    private TakePictureManager takePictureManager;
    private int CAMERA_PERMISSIONS_REQUEST_CODE = 1004;
    /**
     * Local file path of the picked or captured image, set by the picker callbacks and read by
     * goUpQiniu as the upload source.
     */
    private String uri;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data);
        // Binding must run before initListener, because the listeners are set on the bound view
        // fields.
        ButterKnife.bind(this);
        // Created here because onResume, which runs after onCreate, immediately puts the token
        // into it.
        requestParams = new RequestParams();
        //透明状态栏
        StatusBarUtil.setImgTransparent(this);
        //状态栏字体颜色设为深色
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    private void initNickName() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.post("https://admin.example/api/user/personalMsg",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("PERSONALMSG", content);
                        // An empty body is ignored without feedback. Only a parsed response with
                        // code 0 counts as success; any other code shows the server's msg as a
                        // toast.
                        if (!content.isEmpty()) {
                            personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                            if (personalMsgBean != null && personalMsgBean.getCode() == 0) {
                                // When the user name is null, only the hint text is set and the
                                // avatar is left untouched, so the photo is loaded here only for
                                // users who have a nickname.
                                if (personalMsgBean.getData().getUserName() != null) {
                                    tvPersonNick.setText(personalMsgBean.getData().getUserName());
                                    if (personalMsgBean.getData().getPicImg() != null) {
                                        if (personalMsgBean.getData().getPicImg().contains("http://") || personalMsgBean.getData().getPicImg().contains("https://")) {
                                            Glide.with(PersonalDataActivity.this).load(personalMsgBean.getData().getPicImg()).into(ivPhoto);

                                        } else {
                                            Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                                        }
                                    } else {
                                        Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                                    }
                                } else {
                                    tvPersonNick.setText("您还没有设置昵称哦");
                                }

                            } else if (personalMsgBean != null) {
                                Toast.makeText(PersonalDataActivity.this, personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        rlPersonImage.setOnClickListener(this);
        rlPersonNick.setOnClickListener(this);
        rlPersonRealComfir.setOnClickListener(this);
        rlPersonGetAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_persondata_back:
                finish();
                break;


            case R.id.rl_image_photo:
                // This activity is passed as the selection listener, so the user's choice comes
                // back through onClick(int which).
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.personal_data_part_1:
                intent = new Intent(this, SettingNicknameActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_part2:
                // Shows a toast only; no screen is opened for this row.
                Toast.makeText(this, "实名认证", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_part3:
                intent = new Intent(this, BillLocationManageActivity.class);
                intent.putExtra("fromActivity", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the manager made by the last sheet choice; after the activity is recreated
        // there is none.
        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the nickname each time the user
        // returns, for example from SettingNicknameActivity.
        initNickName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePictureManager != null) {
            // Forwards album, camera and crop results to the manager created by the last sheet
            // choice, which then calls its successful or failed listener.
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gets a Qiniu upload token. The waiting layer shown here is dismissed when setHeadPortrait
     * responds or when a step before it fails.
     */
    private void initToken() {
        WaitingLayerUtils.INSTANCE.waitingShow(PersonalDataActivity.this);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.example/api/qiNiu/getToken",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("qiniutoken", content);
                        if (!content.isEmpty()) {
                            GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                            // On success the token goes straight to goUpQiniu with the waiting
                            // layer still showing. Every other branch dismisses the layer here,
                            // because nothing later in the chain will run.
                            if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                                //七牛上传，根据token
                                goUpQiniu(getQnTokenBean.getData().getToken());
                            } else {
                                WaitingLayerUtils.INSTANCE.waitingDismiss();
                                if (getQnTokenBean != null) {
                                    Toast.makeText(PersonalDataActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A network failure ends the chain, so the layer is dismissed and a
                        // failure toast is shown.
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    private void goUpQiniu(String token) {

        // According to the option comments, files larger than 1024 * 1024 bytes go up in 512 *
        // 1024-byte pieces; a 3 MiB image would therefore be sent as 6 pieces.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)        // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)       // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // 文件名以倒序的用户ID加时间戳组成
        String userId = new StringBuffer(SharedPreferencesUtils.getParam(PersonalDataActivity.this, "userId", "").toString()).reverse().toString();
        String imageName = "STORE/certification/" + userId + System.currentTimeMillis() + ".jpg";
        // Uploads the local file at uri under that key. The completion lambda either continues
        // with setHeadPortrait, which then takes over dismissing the waiting layer, or dismisses
        // the layer itself on failure.
        uploadManager.put(uri, imageName, token,
                (key, info, res) -> {
                    if (info.isOK()) {
                        Log.i("qiniuuu1111", "Upload Success");
                        setHeadPortrait(imageName);
                    } else {
                        Log.i("qiniuuu2222", "Upload Fail" + info.error);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }
                    // Logs the key, the response info and the body whether the upload succeeded or
                    // failed.
                    Log.i("qiniuuuuuu", key + ",\r\n " + info + ",\r\n " + res);
                }, null);

    }

    private void setHeadPortrait(String imageName) {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        // Sends the object key built in goUpQiniu, not a full URL, as headPortraitUrl.
        requestParams.put("headPortraitUrl", imageName);
        HttpUtil.post("https://admin.example/api/user/setHeadPortrait",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // Dismissing before parsing closes the layer on every success path,
                        // including an empty body or a nonzero code.
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Log.e("SETHEADPORTRAIT", content);
                        if (!content.isEmpty()) {
                            LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                Toast.makeText(PersonalDataActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                // Reloads the avatar from the server, so the view shows the stored
                                // image instead of the local preview.
                                initPhoto();
                            } else if (loginYZMBean != null) {
                                Toast.makeText(PersonalDataActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        // On failure, the local preview set by the picker callback is replaced by
                        // whatever avatar the server still holds.
                        initPhoto();
                    }

                });
    }

    /**
     * Sends the same request as initNickName but updates only the avatar, leaving the nickname
     * text alone. Unlike initNickName, it also loads the photo when the user name is null.
     */
    private void initPhoto() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.post("https://admin.example/api/user/personalMsg",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("PERSONALMSG", content);
                        if (!content.isEmpty()) {
                            personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                            if (personalMsgBean != null && personalMsgBean.getCode() == 0) {
                                if (personalMsgBean.getData().getPicImg() != null) {
                                    if (personalMsgBean.getData().getPicImg().contains("http://") || personalMsgBean.getData().getPicImg().contains("https://")) {
                                        Glide.with(PersonalDataActivity.this).load(personalMsgBean.getData().getPicImg()).into(ivPhoto);

                                    } else {
                                        Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                                    }
                                } else {
                                    Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                                }

                            } else if (personalMsgBean != null) {
                                Toast.makeText(PersonalDataActivity.this, personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(int which) {
        // A which of 100 starts album selection and 200 starts the camera; any other value does
        // nothing.
        switch (which) {
            case 100: {

                // Replaces any earlier manager, so later permission and activity results reach
                // this choice's listener.
                takePictureManager = new TakePictureManager(this);
                takePictureManager.setTailor(1, 1, 800, 800);
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCompress, File outFile, Uri outPutUri) {
                        // The path of outFile, not outPutUri, is what goUpQiniu later uploads.
                        uri = outFile.toString();

                        Log.e("uriiiii", uri);

                        // Shows the local image at once as a preview, before any upload has
                        // happened.
                        Glide.with(PersonalDataActivity.this).load(uri).into(ivPhoto);
                        // Starts the token, upload and save chain for this file.
                        initToken();

                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                        Log.e("uriiiii", "errorCode=" + errorCode + "deniedPermissions=" + deniedPermissions);
                        // Calls gotoPermissionSettings only when the rationale check on the denied
                        // list returns false; otherwise the failure is only logged.
                        if (!shouldShowRequestPermissionRationale(deniedPermissions)) {
                            gotoPermissionSettings();
                        }

                    }
                });
            }
            break;
            case 200: {
                takePictureManager = new TakePictureManager(this);
                takePictureManager.setTailor(1, 1, 800, 800);
                // This branch is set up the same way as the album branch and differs only in the
                // start call.
                takePictureManager.startTakeWayByCarema();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCompress, File outFile, Uri outPutUri) {
                        // Same result handling as the album branch: record the path, show the
                        // preview and start the upload chain.
                        uri = outFile.toString();
                        Log.e("uriiiii", uri);
                        Glide.with(PersonalDataActivity.this).load(uri).into(ivPhoto);
                        initToken();
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                        // Same permission handling as the album branch, but without the log line.
                        if (!shouldShowRequestPermissionRationale(deniedPermissions)) {
                            gotoPermissionSettings();
                        }
                    }
                });
            }
            break;
        }
    }
}
