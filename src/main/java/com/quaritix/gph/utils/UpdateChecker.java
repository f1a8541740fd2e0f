/*
 * Asks the server for its latest version code, using the token saved in preferences, and compares
 * it with the installed version code. When the server's code is higher it shows an update dialog.
 * Otherwise it moves on to MainActivity or GuideActivity, chosen by the cached start_main flag.
 * Accepting the update calls downLoadApk, which hands the URL to DownloadService and gets progress
 * back through DownloadReceiver. The receiver drives the progress dialog and opens the package
 * installer when progress reaches 100. The parsed response, downloadUrl and apkFile are shared
 * fields, so checkAppUpdate must succeed before the dialog or the download is used.
 */
package com.quaritix.gph.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.quaritix.gph.GuideActivity;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.model.UpdateCheckerBean;
import com.quaritix.reslib.utils.DownloadService;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

@Deprecated
public class UpdateChecker extends AppCompatActivity {
    private Activity mActivity;
    /**
     * The callbacks cast this to Activity to call finish, so callers must pass an Activity here.
     */
    private Context mContext;
    /**
     * Set on each successful parse in checkAppUpdate; showUpdateDialog reads it again when a
     * failed download re-prompts.
     */
    private UpdateCheckerBean updateCheckerBean;
    private ProgressDialog mProgressDialog;
    private String downloadUrl;
    public static final String START_MAIN = "start_main";
    private Intent intent;
    /**
     * Set by downLoadApk and read by DownloadReceiver when progress reaches 100, when it is handed
     * to the installer.
     */
    private File apkFile;

    public UpdateChecker(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        // The horizontal bar takes the 0 to 100 values sent by DownloadReceiver; it is not
        // cancellable, so only the receiver dismisses it.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(dialog -> {
        });
    }

    //获取当前的版本号
    private int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 1 if the package lookup throws, so any server code above 1 then counts as newer.
        int versionCode = 1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 检查版本
     */
    public void checkAppUpdate() {
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        // An empty string is sent when no token has been stored.
        String token = SharedPreferencesUtils.getParam(mActivity, "token", "").toString();
        params.put("token", token);
        HttpUtil.get("https://admin.shopapp.example/shop-api/version/search", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.e("VERSIONSEARCH", content);
                // An empty body runs neither branch, so no update dialog is shown and no next
                // screen is started.
                if (!content.isEmpty()) {
                    updateCheckerBean = gson.fromJson(content, UpdateCheckerBean.class);
                    if (updateCheckerBean != null) {
                        // Only code 0 is treated as a valid version answer; any other code goes to
                        // the else branch below.
                        if (updateCheckerBean.getCode() == 0) {
                            int versionCode = getVersionCode(mContext);
                            int code = updateCheckerBean.getData().getVesionCode();
                            // The server code must be strictly greater: server 12 against
                            // installed 11 shows the dialog, while 11 against 11 goes on to the
                            // next screen.
                            if (code > versionCode) {
                                downloadUrl = updateCheckerBean.getData().getDownloadUrl();
                                showUpdateDialog();
                            } else {
                                //添加启动图停留两秒的功能
                                if (CacheUtils.getBoolean(mContext, START_MAIN)) {    //判断程序是否第一次运行
                                    // Waits 2000 ms on the current screen, then opens MainActivity
                                    // and finishes this Activity so back does not return to it.
                                    new Handler().postDelayed(() -> {
                                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                                        ((Activity) mContext).finish();
                                    }, 2000);
                                } else {
                                    intent = new Intent(mContext, GuideActivity.class);    //跳转引导页面
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, updateCheckerBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // Shows the server message, then reuses onFailure so the app still
                            // moves on to the next screen.
                            onFailure(null, content);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Same screen choice as the success path, but with no delay.
                if (CacheUtils.getBoolean(mContext, START_MAIN)) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    ((Activity) mContext).finish();
                } else {
                    intent = new Intent(mContext, GuideActivity.class);    //跳转引导页面
                    mContext.startActivity(intent);
                }
            }

        });

    }

    /**
     * 提示更新
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        // The data's state text is used as the dialog message.
        builder.setMessage(updateCheckerBean.getData().getState());
        builder.setPositiveButton("立即更新", (dialog, which) -> downLoadApk()).setCancelable(false);
        //setCancelable(false) 禁止了返回键退出对话框，非强制更新时提供取消选项
        if (updateCheckerBean.getData() != null && updateCheckerBean.getData().getForceUpdate() == 0) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                if (CacheUtils.getBoolean(mContext, START_MAIN)) {    //判断程序是否第一次运行
                    // Waits 2500 ms before opening MainActivity and, unlike the success path, does
                    // not finish the current Activity.
                    new Handler().postDelayed(() -> mContext.startActivity(new Intent(mContext, MainActivity.class)), 2500);
                } else {
                    intent = new Intent(mContext, GuideActivity.class);    //跳转引导页面
                    mContext.startActivity(intent);
                }
            });
        }
        builder.show();
    }

    /**
     * 下载新版本
     */
    public void downLoadApk() {
        String url = downloadUrl;
        // The download goes into the app's own external files folder named "apk".
        String storage = mContext.getExternalFilesDir("apk").getAbsolutePath();
        File sdCardFile = Environment.getExternalStoragePublicDirectory(storage);
        //先判断是否已经存在目录，如果不存在，则创建
        if (!sdCardFile.exists() || !sdCardFile.isDirectory()) {
            sdCardFile.mkdirs();
        }
        // The substring starts at the last slash and keeps it, so "x/y/app.apk" gives "/app.apk",
        // which can be appended straight to the folder path.
        String apk = url.substring(url.lastIndexOf("/"), url.length());
        storage += apk;
        apkFile = new File(storage);
        mProgressDialog.show();
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("dest", storage);
        // The Handler is created on the calling thread, so progress results are delivered on that
        // thread.
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
        mContext.startService(intent);

    }

    /**
     * Receives progress from DownloadService: a negative value means failure, 100 means done, and
     * values in between only move the bar.
     */
    private class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 下载进度更新
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");

                mProgressDialog.setProgress(progress);
                // The failed download is offered again through the same dialog, which uses the
                // same downloadUrl.
                if (progress < 0) { // 下载失败，再次提示更新
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    showUpdateDialog();
                } else if (progress == 100) {
                    mProgressDialog.dismiss();
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer start even if the context is not an
                        // Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(mContext, "com.quaritix.gph.fileprovider", apkFile);
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
