/*
 * Shows the signed-in user's profile and lets the user change their avatar. On each resume it
 * fetches the profile and fills in the nickname and avatar; the rows open nickname settings,
 * address management, or an action sheet for picking a photo. Picking a photo starts a chain of
 * asynchronous calls. The picture helper returns a file, which is previewed locally, and initToken
 * fetches an upload token. goUpQiniu stores the file under a generated key, setHeadPortrait sends
 * that key to the server, and initPhoto reloads the avatar. One RequestParams instance is shared
 * by all these requests, and the waiting layer stays up from the token request until the chain
 * ends.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.bill.activity.BillLocationManageActivity;
import com.quaritix.gph.my.bean.GetQnTokenBean;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.PersonalMsgBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.CustomImageView;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.TakePictureManager;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.guoqi.actionsheet.ActionSheet;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class PersonalDataActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.OnActionSheetSelected {

    /**
     * 返回键
     */
    @BindView(R.id.iv_persondata_back)
    RelativeLayout ivBack;

    /**
     * 修改昵称的按钮
     */
    @BindView(R.id.personal_data_part_1)
    RelativeLayout rlPersonNick;

    /**
     * 图片的按钮
     */
    @BindView(R.id.rl_image_photo)
    RelativeLayout rlPersonImage;

    /**
     * 实名认证
     */
    @BindView(R.id.rl_part2)
    RelativeLayout rlPersonRealComfir;

    /**
     * 获取地址
     */
    @BindView(R.id.rl_part3)
    RelativeLayout rlPersonGetAddress;

    /**
     * 昵称
     */
    @BindView(R.id.personal_data_nick)
    TextView tvPersonNick;

    /**
     * id
     */
    @BindView(R.id.personal_data_id)
    TextView tvPersonId;
    /**
     * 图片
     */
    @BindView(R.id.iv_person_photo)
    CustomImageView ivPhoto;

    /**
     * Created once in onCreate and reused by every request here. Each call puts token again, and
     * keys added by one request, such as headPortraitUrl, stay in place for the requests that
     * follow.
     */
    private RequestParams requestParams;
    /**
     * Holds the last parsed profile response; both initNickName and initPhoto overwrite it.
     */
    private PersonalMsgBean personalMsgBean;
    private Gson gson = new Gson();
    /**
     * Local path of the chosen image; the picture callbacks set it and goUpQiniu reads it.
     */
    private String uri;
    /**
     * Created anew for each album or camera choice; the permission and activity-result callbacks
     * forward to it.
     */
    private TakePictureManager takePictureManager;
    private int CAMERA_PERMISSIONS_REQUEST_CODE = 1004;
    private String imageName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data);
        // Binding comes before initListener, because the rows it wires up stay null until then.
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initListener();
    }

    /**
     * Fills in the nickname and avatar from the profile. The avatar is loaded only when a nickname
     * exists; without one, the fallback nickname text is shown and the avatar view is left as it
     * is.
     */
    private void initNickName() {
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.post("https://admin.shop.example/shop-api/user/personalMsg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PERSONALMSG", content);
                if (!content.isEmpty()) {
                    personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                    if (personalMsgBean != null &&personalMsgBean.getCode() == 0 ) {
                        if (personalMsgBean.getData().getUserName()!=null){
                            tvPersonNick.setText(personalMsgBean.getData().getUserName());
                            if (personalMsgBean.getData().getPicImg()!=null){
                                if (personalMsgBean.getData().getPicImg().contains("http://") || personalMsgBean.getData().getPicImg().contains("https://")){
                                    Glide.with(PersonalDataActivity.this).load(personalMsgBean.getData().getPicImg()).into(ivPhoto);
                                }else {
                                    Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                                }
                            }else {
                                Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);

                            }
                        }else {
                            tvPersonNick.setText("您还没有设置昵称哦");
                        }
                    }else {
                        // Shows the server's message when the code is not 0.
                        Toast.makeText(PersonalDataActivity.this, personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initListener() {
        // All five rows go to onClick(View), which branches on the view id.
        ivBack.setOnClickListener(this);
        rlPersonImage.setOnClickListener(this);
        rlPersonNick.setOnClickListener(this);
        rlPersonRealComfir.setOnClickListener(this);
        rlPersonGetAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_persondata_back) {
            finish();
        } else if (i == R.id.personal_data_part_1) {//进入修改昵称
            startActivity(new Intent(PersonalDataActivity.this, SettingNicknameActivity.class));
        } else if (i == R.id.rl_image_photo) {
            // The activity is also the sheet's listener, so the user's choice arrives in
            // onClick(int).
            ActionSheet.showSheet(this, this, null);
        } else if (i == R.id.rl_part2) {
            // This row only shows a toast and opens no screen.
            Toast.makeText(PersonalDataActivity.this, "实名认证", Toast.LENGTH_SHORT).show();
        } else if (i == R.id.rl_part3) {//进入地址管理
            Intent intent = new Intent(PersonalDataActivity.this, BillLocationManageActivity.class);
            // The address screen is opened with fromActivity set to 1.
            intent.putExtra("fromActivity", 1);
            startActivity(intent);
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // takePictureManager exists only after an album or camera choice has been made in
        // onClick(int); after the activity is recreated there is none.
        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate shows a nickname changed in the settings screen
        // once the user comes back.
        initNickName();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePictureManager != null) {
            // Album and camera results reach the picture helper only through this forward.
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * First step of the avatar upload: show the waiting layer, fetch an upload token, then call
     * goUpQiniu. The waiting layer is dismissed when the chain finishes or fails.
     */
    private void initToken() {
        WaitingLayerUtils.waitingShow(this);
        requestParams.put("token", SharedPreferencesUtils.getParam(PersonalDataActivity.this, "token", "").toString());
        HttpUtil.get("https://admin.shop.example/shop-api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("qiniutoken", content);
                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                    // Code 0 passes the upload token on to goUpQiniu. Any other code, or a null
                    // parse, ends the chain here: the waiting layer is dismissed and the server's
                    // message is shown when there is one.
                    if (getQnTokenBean != null && getQnTokenBean.getCode() == 0) {
                        goUpQiniu(getQnTokenBean.getData().getToken());
                    } else {
                        WaitingLayerUtils.waitingDissmiss();
                        if (getQnTokenBean != null) {
                            Toast.makeText(PersonalDataActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传到七牛的方法
     *
     * @param token
     */
    private void goUpQiniu(String token) {
        // With these sizes, a 1.5 MiB image is above the 1 MiB threshold and is uploaded in three
        // 512 KiB pieces, while a 600 KiB image is below it and goes up in one piece.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时（秒）
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // A new manager is built for each upload with the configuration above.
        UploadManager uploadManager = new UploadManager(config);

        //设置图片名字, 反转userID加上时间戳，作为七牛文件名
        StringBuffer userId = new StringBuffer(SharedPreferencesUtils.getParam(PersonalDataActivity.this, "userId", "").toString());
        // Example: a stored userId of "1203" reverses to "3021", so at a current time of T
        // milliseconds the key is STORE/certification/3021T.jpg.
        userId.reverse();
        final String fileName = "STORE/certification/" + userId.toString() + String.valueOf(System.currentTimeMillis()) + ".jpg";

        // Uploads the local file at uri under fileName; the final null passes no extra upload
        // options.
        uploadManager.put(uri, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // Only a successful upload passes the file name on to the server. A
                        // failure is logged and reported to the user.
                        if (info.isOK()) {
                            Log.i("qiniuuu1111", "Upload Success");
                            // Only the key is sent to the server, and the waiting layer stays up
                            // until setHeadPortrait gets an answer.
                            setHeadPortrait(fileName);
                        } else {
                            Log.i("qiniuuu2222", "Upload Fail" + info.error);
                            WaitingLayerUtils.waitingDissmiss();
                            Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                        // Logged for both success and failure.
                        Log.i("qiniuuuuuu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    /**
     * 选中采用类型
     *
     * @param tag
     */
    @Override
    public void onClick(int tag) {

        // Tag 100 starts the album path and tag 200 the camera path; any other tag does nothing.
        // Both paths crop with the same settings and share the same success handling.
        if (tag == 100) {
            takePictureManager = new TakePictureManager(this);
            takePictureManager.setTailor(1, 1, 800, 800);
            takePictureManager.startTakeWayByAlbum();
            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean success, File file, Uri outuri) {

                    // The file path replaces uri, the image is shown at once as a local preview,
                    // and the upload chain starts.
                    uri = file.toString();
                    Log.e("uriiiii", uri);
                    Glide.with(PersonalDataActivity.this).load(uri).into(ivPhoto);
                    initToken();
                }

                @Override
                public void failed(int code, List<String> cameraPermissions) {

                }
            });
        } else if (tag == 200) {
            takePictureManager = new TakePictureManager(this);
            takePictureManager.setTailor(1, 1, 800, 800);
            takePictureManager.startTakeWayByCarema();
            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean success, File file, Uri outuri) {

                    // Same handling as the album path.
                    uri = file.toString();
                    Log.e("uriiiii", uri);
                    Glide.with(PersonalDataActivity.this).load(uri).into(ivPhoto);
                    initToken();
                }

                @Override
                public void failed(int code, List<String> cameraPermissions) {

                }
            });
        }
    }

    /**
     * Sends the uploaded key to the server as headPortraitUrl, as the last step of the avatar
     * chain.
     */
    private void setHeadPortrait(String filename) {
        requestParams.put("token", SharedPreferencesUtils.getParam(PersonalDataActivity.this, "token", "").toString());
        requestParams.put("headPortraitUrl", filename);
        HttpUtil.post("https://admin.shop.example/shop-api/user/setHeadPortrait", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The waiting layer is dismissed as soon as any response arrives, before the body
                // is checked, so an empty body also ends it.
                WaitingLayerUtils.waitingDissmiss();
                Log.e("SETHEADPORTRAIT", content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean!=null &&loginYZMBean.getCode() == 0) {
                        Toast.makeText(PersonalDataActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        // On success, the avatar is reloaded from the profile, so the view shows
                        // what the server now returns instead of the local preview.
                        initPhoto();
                    }else {
                        Toast.makeText(PersonalDataActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                // A failed request shows the same failure toast as the earlier steps, and the
                // chain ends here.
                Toast.makeText(PersonalDataActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads only the avatar from the profile, using the same URL-or-placeholder rule as
     * initNickName; the nickname text is not touched.
     */
    private void initPhoto() {
        requestParams.put("token", SharedPreferencesUtils.getParam(PersonalDataActivity.this, "token", "").toString());
        HttpUtil.post("https://admin.shop.example/shop-api/user/personalMsg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("PERSONALMSG", content);
                if (!content.isEmpty()) {
                    personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                    if (personalMsgBean != null && personalMsgBean.getCode() == 0 ) {
                        if (personalMsgBean.getData().getPicImg()!=null){
                            if (personalMsgBean.getData().getPicImg().contains("http://") || personalMsgBean.getData().getPicImg().contains("https://")){
                                Glide.with(PersonalDataActivity.this).load(personalMsgBean.getData().getPicImg()).into(ivPhoto);
                            }else {
                                Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                            }
                        }else {
                            Glide.with(PersonalDataActivity.this).load(R.mipmap.img_placeholder).into(ivPhoto);
                        }
                    }else {
                        Toast.makeText(PersonalDataActivity.this, personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
