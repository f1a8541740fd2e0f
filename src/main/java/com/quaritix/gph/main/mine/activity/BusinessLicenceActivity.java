/*
 * Lets the user photograph a business licence, uploads the photo with the Qiniu SDK, and sends the
 * stored file key to other screens in a local broadcast. Tapping the licence image opens
 * CropActivity with request code 17. onActivityResult keeps the returned file path in licencePath
 * and shows it as a preview. Tapping save works only once licencePath is set: initToken fetches an
 * upload token from the backend, then goUpQiniu uploads the file. On success it broadcasts the key
 * and closes the screen. Save before any photo only shows a toast.
 */
package com.quaritix.gph.main.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.model.GetQnTokenBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.takephoto.CropActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class BusinessLicenceActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_person_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_licence)
    ImageView ivLicence;
    @BindView(R.id.iv_baoc)
    ImageView ivBaoc;

    /**
     * Local path of the cropped licence photo. It stays null until a crop returns RESULT_OK. The
     * save click checks it before asking for a token, and goUpQiniu uploads this file.
     */
    private String licencePath;
    /**
     * Built once in onCreate and reused. Each initToken call puts the token again under the same
     * key, overwriting the old value.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_licence);
        // Binding must happen before initListener, because the listeners are attached to these
        // bound view fields.
        ButterKnife.bind(BusinessLicenceActivity.this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        requestParams=new RequestParams();
        initListener();
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        ivLicence.setOnClickListener(this);
        ivBaoc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_person_back:
                finish();
                break;
            case R.id.iv_licence:
                // The request code 17 must match the check in onActivityResult, or the cropped
                // photo is ignored.
                takeIdPhotos(17);
                break;
            case R.id.iv_baoc:
                // Without a photo there is nothing to upload, so no token is requested and the
                // user is only prompted.
                if(licencePath!=null){
                initToken();
                }else
                Toast.makeText(BusinessLicenceActivity.this,"请上传营业执照",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //拍摄营业执照
    private void takeIdPhotos(int i) {
        Intent intent = new Intent(BusinessLicenceActivity.this, CropActivity.class);
        // The frame ratio is 3 wide to 5 high.
        intent.putExtra("ratio_width", 3);
        intent.putExtra("ratio_height", 5);
        intent.putExtra("percent_large", 0.8f);
        intent.putExtra("mask_color", 0x2F000000);
        intent.putExtra("top_offset", 0);
        intent.putExtra("rect_corner_color", Color.GREEN);
        intent.putExtra("text_color", Color.WHITE);
        intent.putExtra("hint_text", "请将方框对准营业执照拍照");
        // The output file is the external storage root plus /CameraCardCrop/, named by the current
        // millisecond, so each capture gets a new name instead of overwriting the last.
        intent.putExtra("IMAGE_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraCardCrop/" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(intent, i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or another request code leaves licencePath unchanged, so any earlier
        // photo stays selected.
        if (resultCode == RESULT_OK&&requestCode==17) {
            licencePath = data.getStringExtra("IMAGE_PATH");
            ivLicence.setImageURI(Uri.parse("file://" + licencePath));
            Log.e("pathhh1",licencePath);
        }
    }
    //获取七牛token
    private void initToken() {
        WaitingLayerUtils.INSTANCE.waitingShow(BusinessLicenceActivity.this);
        // The session token is read from SharedPreferences. If none is saved, the given default is
        // used.
        requestParams.put("token", SharedPreferencesUtils.getParam(BusinessLicenceActivity.this,"token","").toString());
        HttpUtil.get("https://admin.mall.example/mall-api/qiNiu/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored: no toast and no upload.
                if (!content.isEmpty()) {
                    GetQnTokenBean getQnTokenBean = gson.fromJson(content, GetQnTokenBean.class);
                    // A non-zero code means the server refused; its message is shown and no upload
                    // happens. Only code 0 goes on to read the token and upload.
                    if (getQnTokenBean!=null&&getQnTokenBean.getCode() != 0) {
                        Toast.makeText(BusinessLicenceActivity.this, getQnTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (getQnTokenBean != null) {
                        //上传
                        String token = getQnTokenBean.getData().getToken();
                        goUpQiniu(token);
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable, String error_msg) {
                super.onFailure(throwable, error_msg);
            }
        });
    }

    //七牛上传
    private void goUpQiniu(String qiniutoken) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // Worked sizes: chunks are 512*1024 = 524288 bytes, and chunked upload starts above
        // 1024*1024 = 1048576 bytes.
        UploadManager uploadManager = new UploadManager(config);
        // The stored user id is reversed before use in the key, e.g. "12345" becomes "54321".
        String uid = new StringBuffer(SharedPreferencesUtils.getParam(BusinessLicenceActivity.this,"userId","").toString()).reverse().toString();
        // There is no separator between the reversed id and the timestamp. For example, uid
        // "54321" and millis 999 give "STORE/certification/54321999.jpg".
        String filename="STORE/certification/"+uid+String.valueOf(System.currentTimeMillis())+".jpg";
        Log.e("qiniuuu1111",filename);
        // The last argument is null, so no extra upload options are passed. The completion handler
        // gets the key, the response info and the JSON body.
        uploadManager.put(licencePath, filename, qiniutoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only a successful upload toasts, broadcasts and finishes. On failure the error
                // is only logged and the screen stays open, so the user can tap save again.
                if (info.isOK()) {
                    Log.i("qiniuuu1111", "Upload Success");
                    Toast.makeText(BusinessLicenceActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                    // Receivers must register for this action with LocalBroadcastManager; the
                    // broadcast reaches only receivers in this app's process. fileLicence carries
                    // the uploaded key, and PersonType is "3".
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("PersonType","3");
                    intent.putExtra("qiniusecc","上传成功");
                    intent.putExtra("fileLicence",filename);
                    LocalBroadcastManager.getInstance(BusinessLicenceActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    Log.i("qiniuuu2222", "Upload Fail" + info.error);
                }
                Log.i("qiniuuuuuu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }
}
