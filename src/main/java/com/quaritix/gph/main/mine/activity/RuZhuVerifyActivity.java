/*
 * Shows the outcome of an application review, chosen by an integer status and a failure message
 * passed as intent extras. onCreate binds the views, registers the activity with the application
 * and sets the status bar. It then reads the extras in getBundle, and initView picks onLoading,
 * onSucceed, onFailed or an inline layout for statuses 4 and 5. The success text has two clickable
 * spans: one copies an address to the clipboard, and the other runs the call-permission flow that
 * ends in callPhone, either at once or through onRequestPermissionsResult. The top-left button and
 * the back key both go through the application's exit.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.R;
import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

public class RuZhuVerifyActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; if the
     * two differ, the grant result is ignored.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    @BindView(R.id.iv_shenhe_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_shenhe_status)
    TextView tvStatus;
    @BindView(R.id.tv_shenhe_info)
    TextView tvInfo;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.iv_recommit)
    TextView ivReCommit;
    @BindView(R.id.iv_back_home)
    TextView ivBackHome;
    /*审核状态：0、3审核中，1、4审核通过，2、5审核未通过*/
    private int status;
    /**
     * Overwritten from the "vertifyMsg" extra in getBundle and read only by onFailed.
     */
    private String msg = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruzhu_verify);
        ButterKnife.bind(this);
        BaseApplication.Companion.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Must come after ButterKnife.bind, because initView writes to the bound views.
        getBundle();
        initListener();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an intent without "vertifyStatus" shows the
        // in-review layout.
        status = bundle.getInt("vertifyStatus");
        msg = bundle.getString("vertifyMsg");
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Status 0 and 3 both show onLoading, 1 shows onSucceed with the contact text, and 2 shows
        // onFailed; any value outside 0 to 5 leaves the views as the layout inflated them.
        if (status == 0) {
            onLoading();
        } else if (status == 1) {
            onSucceed("现在您可以在电脑端访问shop.mall.example登录商户中心管理后台,进行商品发布订单管理等商户操作，如有疑问请咨询：0000-00000000-000");
        } else if (status == 2) {
            onFailed();
        } else if (status == 3) {
            onLoading();
        } else if (status == 4) {
            // Status 4 reuses the success image and title, but tvInfo gets plain text with no
            // spans and the bottom button opens IOUDetailActivity.
            tvInfo.setText("返回开始使用");
            ivStatus.setImageResource(R.mipmap.img_audit_succeed);
            tvStatus.setText("恭喜你，审核通过！");
            ivReCommit.setVisibility(View.VISIBLE);
            ivReCommit.setText("查看白条");
            ivReCommit.setOnClickListener(v -> {
                startActivity(new Intent(this, IOUDetailActivity.class));
            });
        } else if (status == 5) {
            // Status 5 shows the failure image and title without msg, and its button opens
            // IOUApplyActivity; the button keeps whatever label the layout gave it, since setText
            // is not called here.
            ivStatus.setImageResource(R.mipmap.img_audit_nothing);
            tvStatus.setText("很抱歉，您的申请审核未通过！");
            tvInfo.setText(getResources().getString(R.string.shenhe_phone612));
            ivReCommit.setVisibility(View.VISIBLE);
            ivReCommit.setOnClickListener(v -> {
                startActivity(new Intent(this, IOUApplyActivity.class));
            });
        }
    }

    private void onLoading() {
        // Both in-review statuses hide the resubmit button and clear tvInfo.
        ivReCommit.setVisibility(View.GONE);
        ivStatus.setImageResource(R.mipmap.img_audit_ing);
        tvStatus.setText("正在审核中，请耐心等待");
        tvInfo.setText("");
    }

    @SuppressLint("SetTextI18n")
    private void onFailed() {
        ivStatus.setImageResource(R.mipmap.img_audit_nothing);
        tvStatus.setText("很抱歉，您的申请审核未通过！");
        // msg is joined as text, so when the extra was absent, getString gave null and Java string
        // concatenation inserts the word null.
        tvInfo.setText("请修改"+msg+"等内容，" + getResources().getString(R.string.shenhe_phone612));
        ivReCommit.setVisibility(View.VISIBLE);
        ivReCommit.setText("重新申请");
        ivReCommit.setOnClickListener(v -> {
            // Resubmitting restarts the flow at OperateChoiceActivity.
            startActivity(new Intent(this, OperateChoiceActivity.class));
        });
    }

    @SuppressLint("SetTextI18n")
    private void onSucceed(String info) {
        // Span offsets include the start and exclude the end: the address span covers indices 11
        // to 27 (17 characters), and the phone span runs from index 63 to the end. Both depend on
        // the exact wording that initView passes, so changing that text means recounting them.
        SpannableString spannableString = new SpannableString(info);
        // 网址部分：点击复制到剪切板
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#427eed"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // The copy happens only when the confirm button is pressed, and the dialog cannot
                // be cancelled, so it closes only through that button.
                AlertDialog dialog = new AlertDialog.Builder(RuZhuVerifyActivity.this)
                        .setMessage("复制成功")
                        .setPositiveButton("确定", (dialog1, which) -> {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            //创建ClipData对象
                            ClipData clipData = ClipData.newPlainText(null, "shop.mall.example");
                            //添加ClipData对象到剪切板中
                            cmb.setPrimaryClip(clipData);
                            if (cmb.hasPrimaryClip()) {
                                cmb.getPrimaryClip().getItemAt(0).getText();
                            }
                            dialog1.dismiss();
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
        }, 11, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 电话部分：点击拨打客服电话
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ed5242"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                AlertDialog dialog = new AlertDialog.Builder(RuZhuVerifyActivity.this)
                        .setTitle("客服电话")
                        .setMessage("0000-00000000-000")
                        .setPositiveButton("呼叫", (dialog1, which) -> {
                            // 检查是否获得了权限，检测某个权限是否已经取得用户授权，如果没有权限，则申请权限
                            if (ContextCompat.checkSelfPermission(RuZhuVerifyActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // If permission is missing and the system says a rationale should
                                // be shown, the user gets a toast and the app's settings page
                                // instead of a new prompt. Otherwise the runtime prompt is
                                // requested, and its answer arrives in onRequestPermissionsResult.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(RuZhuVerifyActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Toast.makeText(RuZhuVerifyActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                    //跳转到系统设置权限页面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    // Ends only this click handler; no call is placed until
                                    // permission is granted and the user taps again.
                                    return;
                                } else {
                                    ActivityCompat.requestPermissions(RuZhuVerifyActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }

                            } else {
                                //拥有权限，直接调用系统电话服务拨打电话
                                callPhone();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
        }, 63, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInfo.setText(spannableString);
        ivStatus.setImageResource(R.mipmap.img_audit_succeed);
        tvStatus.setText("恭喜你，审核通过！");
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the styled text
        // ignores clicks.
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initListener() {
        // The top-left button calls the application's exit instead of finish.
        ivBack.setOnClickListener(v -> {
            BaseApplication.Companion.getInstance().exit();
        });
        ivBackHome.setOnClickListener(v -> {
            // Starts MainActivity without finishing this screen.
            startActivity(new Intent(this, MainActivity.class));
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApplication.Companion.getInstance().exit();
            // Super is not called, so the base back-key handling does not run for this press and
            // exit alone handles it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 直接调用系统服务拨出电话
     */
    private void callPhone() {
        Intent intent = new Intent();
        //执行动作为拨出电话
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL starts the call without the dialer's confirmation, which is why CALL_PHONE
        // must be granted before this runs.
        intent.setData(Uri.parse("tel:" + "0000-00000000-000"));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read; anything but a grant shows a failure toast.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    callPhone();
                } else {
                    Toast.makeText(RuZhuVerifyActivity.this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
