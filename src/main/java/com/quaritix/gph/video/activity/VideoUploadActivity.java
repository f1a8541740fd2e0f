/*
 * Publishes a short video. The user picks a channel type from SendTypeActivity, enters a title,
 * and picks or records one video. On creation the screen builds a Qiniu UploadManager and requests
 * two upload tokens from the backend, one for videos and one for cover images. After a pick, a
 * frame from the video is saved as a cover file, the cover and the video are uploaded separately,
 * and their returned keys land in videoImg and videoKey. The tokens and the picked path can arrive
 * in either order, so both the token callbacks and onActivityResult start an upload once its other
 * half is ready. Sending checks type, title and both keys, posts them to the save endpoint, and on
 * success broadcasts a VideoEventBus event and closes.
 */
package com.quaritix.gph.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaritix.gph.R;
import com.quaritix.gph.model.GetQnTokenBean;
import com.quaritix.gph.video.bean.UserBean;
import com.quaritix.gph.video.eventbus.VideoEventBus;
import com.quaritix.gph.video.view.Glidengine;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.reslib.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class VideoUploadActivity extends AppCompatActivity {
    LinearLayout ll_video_type;
    private EditText et_video_title;
    private EditText et_video_content;
    TextView tv_video_send;
    TextView tv_video_type;
    ImageView iv_video_image, iv_fm_delete;
    /**
     * Time in milliseconds of the last accepted send tap, read and updated only by doubleClick.
     */
    private long lastTime = 0;
    /**
     * Set only from the type-selection result, and while it is empty the send button refuses.
     */
    private String channelId;
    private String typeName;
    /**
     * Video upload token from the getVideoToken request, and empty until that request succeeds.
     */
    private String token;
    /**
     * Cover image upload token from the getToken request, and empty until it succeeds.
     */
    private String imageToken;
    /**
     * Storage key of the uploaded cover, sent as coverImg and cleared by the delete icon.
     */
    private String videoImg;
    /**
     * Storage key of the uploaded video, sent as videoUrl. Whether it is empty also decides if
     * tapping the image picks a new video or previews the current one.
     */
    private String videoKey;
    private UploadManager uploadManager;
    /**
     * Local path of the picked video. The token callbacks check it to learn whether an upload is
     * waiting for their token.
     */
    private String videoRelpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        ImmersionBar.with(this)
                .barColor(R.color.color_title_bar)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        ll_video_type = findViewById(R.id.ll_video_type);
        tv_video_send = findViewById(R.id.tv_video_send);
        tv_video_type = findViewById(R.id.tv_video_type);
        iv_video_image = findViewById(R.id.iv_video_image);
        TextView tv_title = findViewById(R.id.amart_text_title);
        tv_title.setText("视频上传");
        findViewById(R.id.amart_img_left).setOnClickListener(v -> finish());
        iv_fm_delete = findViewById(R.id.iv_fm_delete);
        et_video_title = findViewById(R.id.et_video_title);
        et_video_content = findViewById(R.id.et_video_content);
        // Files over 1 MB are sent in 512 KB chunks. With a null recorder, no record of finished
        // chunks is kept between attempts.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分块上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .useHttps(true)  // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时，单位秒
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone0)
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);
        // Both tokens are requested up front so they are usually ready before a video is picked.
        initData();
        initListener();
        getToken();
        getImageToken();

    }

    private void initData() {

    }

    private void initListener() {
        // Request code 10000 pairs with onActivityResult, which also expects SendTypeActivity to
        // return result code 10000.
        ll_video_type.setOnClickListener(v -> startActivityForResult(new Intent(this, SendTypeActivity.class), 10000));
        tv_video_send.setOnClickListener(v -> {
            // Checks run in order and only the first failing one is shown. A send goes out only
            // when type, title, cover key and video key are all present and the tap is not within
            // a second of the last accepted one.
            if (TextUtils.isEmpty(channelId)) ToastUtil.toastShortMessage("请选择发布类型");
            else if (TextUtils.isEmpty(et_video_title.getText().toString().trim()))
                ToastUtil.toastShortMessage("请输入标题");
            else if (TextUtils.isEmpty(videoImg) || TextUtils.isEmpty(videoKey))
                ToastUtil.toastShortMessage("请选择视频");
            else if (!doubleClick()) {
                // The waiting layer stays up until the success or failure callback in saveVideo
                // dismisses it.
                WaitingLayerUtils.INSTANCE.waitingShow(this, "发布中，请稍等");
                saveVideo();
            }
        });
    }

    /**
     * Returns true for a tap less than 1000 ms after the last accepted one, without updating
     * lastTime. For example, if a tap is accepted at 5000, a tap at 5600 gives 600, which is under
     * 1000, so it returns true. A tap at 6100 gives 1100, so it returns false and lastTime becomes
     * 6100.
     */
    public boolean doubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastTime < 1000) {
            return true;
        }
        lastTime = time;
        return false;
    }

    /**
     * Sends the user token stored in SharedPreferences, the channel, the trimmed title and the two
     * upload keys to the save endpoint.
     */
    private void saveVideo() {
        RequestParams params = new RequestParams();
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        params.put("channelId", channelId);
        params.put("title", et_video_title.getText().toString().trim());
        params.put("coverImg", videoImg);
        params.put("videoUrl", videoKey);
        HttpUtil.post("https://admin.store.example/store-api/shortvideo/saveVideo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                // For an empty body the layer is dismissed but nothing is shown. JSON that fails
                // to parse is treated as no data, and a non-zero code shows the server's msg.
                if (TextUtils.isEmpty(content)) return;
                UserBean data;
                try {
                    data = new Gson().fromJson(content, UserBean.class);
                } catch (JsonParseException e) {
                    data = null;
                }
                if (data != null && data.code == 0) {
                    ToastUtil.toastShortMessage("发布成功");
                    // videoType "-1" is the value posted on the default EventBus after a
                    // successful publish, before the screen closes.
                    VideoEventBus videoEventBus = new VideoEventBus();
                    videoEventBus.videoType = "-1";
                    EventBus.getDefault().post(videoEventBus);
                    finish();
                } else if (data != null) ToastUtil.toastShortMessage(data.msg);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.toastShortMessage("发布失败");
                WaitingLayerUtils.INSTANCE.waitingDismiss();
            }
        });
    }

    /**
     * Picked videos must run 3 to 120 s, while in-app recording is capped at 60 s. The pick
     * returns to onActivityResult under request code 20000.
     */
    private void PicVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(Glidengine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isGif(false)// 是否显示gif图片
                .isCamera(true)// 是否显示拍照按钮
                .maxVideoSelectNum(1)//视频最大选择1个
                .recordVideoSecond(60)//最大秒数
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)
                .videoMinSecond(3)
                .videoMaxSecond(120)
                .forResult(20000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Type selection is recognized only when both the request code and the result code are
        // 10000. Every other result falls to the video-pick branch.
        if (requestCode == 10000 && resultCode == 10000) {
            channelId = data.getStringExtra("typeChannelId");
            typeName = data.getStringExtra("typeName");
            tv_video_type.setText(typeName);
        } else {
            if (resultCode == RESULT_OK && requestCode == 20000) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first item is used, matching the single-video limit, and getRealPath
                // gives a local file path for the frame reader and the uploader.
                videoRelpath = selectList.get(0).getRealPath();
                // This layer is dismissed by the video upload callback, whatever its outcome, or
                // by a failed video-token request. The cover upload never dismisses it.
                WaitingLayerUtils.INSTANCE.waitingShow(this, "上传中，请稍等");

                // Each half starts now if its token is known. Otherwise the token request fires
                // again, and its success callback sees videoRelpath set and starts the upload, so
                // cover and video can finish in either order.
                if (TextUtils.isEmpty(imageToken)) getImageToken();
                else getImageUrl(videoRelpath);
                if (TextUtils.isEmpty(token)) getToken();
                else upload(videoRelpath);

            }

        }

    }

    /**
     * Fetches the cover upload token, and a body that fails to parse is ignored. On success, if a
     * video has already been picked, its cover is extracted and uploaded at once. An empty body or
     * a failed request leaves imageToken empty, so the next pick asks again.
     */
    private void getImageToken() {
        RequestParams params = new RequestParams();
        params.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.get("https://admin.store.example/store-api/qiNiu/getToken", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    GetQnTokenBean data;
                    try {
                        data = new Gson().fromJson(content, GetQnTokenBean.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    imageToken = data.getData().getToken();
                    if (!TextUtils.isEmpty(videoRelpath)) getImageUrl(videoRelpath);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Fetches the video upload token from data.token of a reply with code 0, then starts the
     * waiting video upload if there is one. A failure shows an error and dismisses the layer only
     * when a video has been picked, so the startup request fails silently.
     */
    private void getToken() {
        RequestParams params = new RequestParams();
        params.put("token", Objects.requireNonNull(SharedPreferencesUtils.getParam(this, "token", "")).toString());
        HttpUtil.get("https://admin.store.example/store-api/qiNiu/getVideoToken", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                UserBean data;
                try {
                    data = new Gson().fromJson(content, UserBean.class);
                } catch (JsonParseException e) {
                    data = null;
                }
                if (data != null && data.code == 0) {
                    token = data.data.token;
                    if (!TextUtils.isEmpty(videoRelpath)) upload(videoRelpath);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (!TextUtils.isEmpty(videoRelpath)) {
                    ToastUtil.toastShortMessage("上传失败");
                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                }
            }
        });
    }

    /**
     * Uploads the saved cover with imageToken and a null key, then stores the reply's key field in
     * videoImg. A null reply leaves videoImg unchanged, so sending stays blocked if it was empty.
     */
    private void getUpimg(String videoImgPath) {
        uploadManager.put(videoImgPath, null, imageToken, (key, info, response) -> {
            try {
                if (response == null) return;
                videoImg = response.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, null);
    }

    /**
     * Uploads the video file with the video token and a null key, and the progress handler does
     * nothing. On a reply with a key, it stores videoKey, shows the delete icon and draws a frame
     * from the local file as the preview.
     */
    private void upload(String videoPath) {
        File file = new File(videoPath);
        UploadOptions uploadOptions = new UploadOptions(null, null, false, (key, percent) -> {

        }, null);
        uploadManager.put(file, null, token, (key, info, response) -> {
                    try {
                        if (response == null) return;
                        videoKey = response.getString("key");
                        iv_fm_delete.setVisibility(View.VISIBLE);
                        //如果想获取本次上传的 bucket，hash，key，fsizeKB，etag，mimeType，endUser，ctx等信息，
                        //请分别解析info和response
                        iv_video_image.setImageBitmap(getNetVideoBitmap(videoPath));

                    } catch (JSONException e) {
                    } finally {
                        // This runs even after the early return for a null reply or a missing key,
                        // so the waiting layer always goes away once the upload answers.
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                    }
                }
                , uploadOptions);
    }


    @SneakyThrows
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoUrl);
            //获取第1微秒附近关键帧的bitmap对象
            bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            retriever.release();
        }
        return bitmap;
    }

    /**
     * Each pick overwrites the same cover file at the external storage root before uploading it.
     * If no frame can be read, nothing is uploaded and videoImg keeps its previous value.
     */
    private void getImageUrl(String videoRelpath) {
        Bitmap bitmap1 = getNetVideoBitmap(videoRelpath);
        if (bitmap1 == null) return;

        try {
            saveImageFile(bitmap1, "videoImage.png");
            // This must match the path saveImageFile builds from the same name.
            String s = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "videoImage.png";
            getUpimg(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap under the given name at the external storage root, replacing any file
     * there, and returns that File. If opening the stream fails, the IOException reaches the
     * caller.
     */
    public File saveImageFile(Bitmap bitmap, String name)
            throws IOException {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
        File filedir = new File(path);
        if (!filedir.exists()) {// 创建文件夹
            filedir.mkdir();
        }
        File file = new File(path + name); // 创建文件
        BufferedOutputStream os;

        os = new BufferedOutputStream(new FileOutputStream(file));//创建文件流
        // The stream is closed even if compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os); // 将文件流压缩为JPEG格式
            os.flush();
        } finally {
            os.close();
        }
        return file;
    }

    /**
     * While no video key is stored, tapping the image opens the picker. Once a key exists, the tap
     * previews the local video instead.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_image:
                if (TextUtils.isEmpty(videoKey)) PicVideo();
                else {

                    PictureSelector.create(this)
                            .externalPictureVideo(videoRelpath);
                }
                break;
            case R.id.iv_fm_delete:
                // Clears both keys and the preview but not videoRelpath, so sending is refused
                // until a new video is picked and uploaded.
                videoImg = "";
                videoKey = "";
                iv_fm_delete.setVisibility(View.GONE);
                iv_video_image.setImageResource(R.mipmap.information_icon_photoadd);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
