/*
 * Shows a startup screen whose background picture comes from a remote adverts request. It falls
 * back to a bundled image when that request, its parsing or the remote image load does not
 * succeed. init runs only after one of the two images is in place. On Android 6.0 and later, init
 * asks for external storage write permission before handing off to UpdateChecker; below that, or
 * with the permission already held, the update check starts directly. The permission result
 * callback also starts the update check, so it follows whether the permission is granted, refused
 * or not needed.
 */
package com.quaritix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaritix.gph.R;
import com.quaritix.gph.base.StartUpPicBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.UpdateChecker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; the chosen startup picture becomes this layout's
     * background.
     */
    @BindView(R.id.rl_welcome)
    RelativeLayout rlStartUp;
    //通过判断是否大于 23 android 版本 及以上 动态获取读写权限
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 1008;

    private Gson gson = new Gson();

    /**
     * Rebuilt on each initStartUpPic call; holds the query parameters of the adverts request.
     */
    private RequestParams requestParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Must run after setContentView so rl_welcome exists in the inflated layout; otherwise
        // binding fails on the required view.
        ButterKnife.bind(this);
        StatusBarUtil.setImgTransparent(this);
        // Starts the asynchronous picture request; the rest of the startup flow continues from its
        // callbacks, not from here.
        initStartUpPic();

        SharedPreferencesUtils.setParam(this, "LocationChangeBro", "location");
    }

    private void testPic() {
        init();
    }

    /**
     * 获取后台图片接口
     */
    private void initStartUpPic() {
        requestParams = new RequestParams();
        requestParams.put("advertsId", "7");
        // The adcode is read from preferences, with an empty string as the lookup default, and
        // sent as a string.
        requestParams.put("adcode", SharedPreferencesUtils.getParam(this, "adCode", "").toString());
        HttpUtil.get("https://admin.mall.example/api/adverts/info", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                Log.e("ADVERTSINFO111", response);
                // An empty body skips parsing and goes straight to the bundled picture.
                if (!response.isEmpty()) {
                    StartUpPicBean startUpPicBean;
                    try {
                        // A body that is not valid JSON for StartUpPicBean throws here and is
                        // handled like a failed request.
                        startUpPicBean = gson.fromJson(response, StartUpPicBean.class);
                    } catch (JsonSyntaxException e) {
                        loadDefaultPic();
                        return;
                    }
                    // The remote picture is used only when code is 0, data is present, the other
                    // list has at least one entry and that entry's picImgArray is non-empty. For
                    // example, code 1 or an empty picImgArray falls to the default picture. Only
                    // the first URL of the first entry is loaded.
                    if (startUpPicBean.getCode() == 0 && (startUpPicBean.getData() != null)) {
                        if (startUpPicBean.getData().getOther() != null && !startUpPicBean.getData().getOther().isEmpty()
                                && startUpPicBean.getData().getOther().get(0).getPicImgArray().size() != 0) {
                            // Glide loads into a SimpleTarget rather than an ImageView because the
                            // result becomes a layout background; dontAnimate applies the drawable
                            // without a transition.
                            Glide.with(WelcomeActivity.this)
                                    .load(startUpPicBean.getData().getOther().get(0).getPicImgArray().get(0))
                                    .dontAnimate()
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            rlStartUp.setBackgroundDrawable(resource);
                                            // init is reached only after the background is set, so
                                            // the permission prompt and update check appear over
                                            // the loaded picture.
                                            init();
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            // A failed remote image load still ends in init, by
                                            // way of the bundled picture.
                                            loadDefaultPic();
                                        }
                                    });
                        }else{
                            loadDefaultPic();
                        }
                    } else {
                        loadDefaultPic();
                    }
                } else {
                    loadDefaultPic();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network or HTTP failure takes the same fallback as a bad response.
                loadDefaultPic();
            }
        });
    }

    /**
     * Loads the bundled startup image into the layout background and then calls init; it is the
     * shared fallback for the failure branches of initStartUpPic.
     */
    private void loadDefaultPic() {
        Glide.with(WelcomeActivity.this)
                .load(R.mipmap.img_startup_page)
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        rlStartUp.setBackgroundDrawable(resource);
                        init();
                    }
                });
    }

    private void init() {
        checkPermissions();
    }

    /**
     * 判断是否需要检查权限，判断是否需要动态获取权限
     */
    private void checkPermissions() {

        // Runtime permission requests exist only from API 23 (M); older versions grant the
        // manifest permission at install, so the update check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否拥有权限——读写权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //向用户说明为什么需要使用权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The toast appears only when the system says a rationale should be shown; the
                    // request below is made either way.
                    Toast.makeText(WelcomeActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                // The request is asynchronous: control resumes in onRequestPermissionsResult, not
                // after this call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                //拥有读写权限时的相关操作代码，
                new UpdateChecker(WelcomeActivity.this, this).checkAppUpdate();
            }
        } else {
            //拥有权限时操作代码
            new UpdateChecker(WelcomeActivity.this, this).checkAppUpdate();
        }
    }

    /**
     * 权限动态获取结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected, so the update check runs whether the user granted or
        // refused; other request codes do nothing here.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            //检查版本更新，走下一步
            new UpdateChecker(WelcomeActivity.this, this).checkAppUpdate();
        }
    }
}
