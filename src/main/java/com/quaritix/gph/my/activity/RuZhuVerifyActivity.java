/*
 * Shows the outcome of a merchant entry application, chosen from an int status and a reason string
 * passed as intent extras. Status 0 shows the pending screen and 1 the approved screen; any other
 * value shows the rejection screen with the reason and a resubmit button. On the approved screen,
 * two clickable ranges of the info text open dialogs: one puts a fixed web address on the
 * clipboard, the other dials a fixed hotline after the CALL_PHONE permission check. A
 * denied-then-granted permission reaches CallPhone through onRequestPermissionsResult, matched by
 * MY_PERMISSIONS_REQUEST_CALL_PHONE. Both the back view and the hardware back key call
 * BaseApplication's exit instead of only closing this screen.
 */
package com.quaritix.gph.my.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;

/**商家入住申请审核
 */

public class RuZhuVerifyActivity extends AppCompatActivity{
    /**
     * Bound by ButterKnife in onCreate; its click clears the whole activity stack through
     * BaseApplication.
     */
    @BindView(R.id.iv_shenhe_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_shenhe_status)
    TextView tvStatus;
    @BindView(R.id.tv_shenhe_info)
    TextView tvInfo;//申请信息
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.iv_recommit)
    ImageView ivReCommit;//重新提交申请
    /**
     * Only 0 and 1 are tested directly, so any other value, not just 2, falls into the rejection
     * branch of initView.
     */
    private int status;//0:正在审核，1：审核通过，2：审核未通过
    /**
     * Used only by the rejection branch, where it is spliced into the info text.
     */
    private String msg;//审核未通过原因
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult to pick out the
     * CALL_PHONE answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0X002;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruzhu_verify);
        // Binding must happen before getBundle, because getBundle calls initView, which writes to
        // the bound views; before this call they are null.
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);//注意先添加Activity，然后再做别的操作
        //设置沉浸式状态栏和字体颜色
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Reads the status and fills the views; initListener follows so the listeners attach to
        // views that are already bound.
        getBundle();
        initListener();
    }

    //获取bundle数据，判断审核状态，显示响应内容
    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without this extra shows the
        // pending screen.
        status = bundle.getInt("vertifyStatus");
        msg = bundle.getString("vertifyMsg");
        initView();
    }

    private void initView() {
        if (status == 0) {
            ivStatus.setImageResource(R.mipmap.img_audit_ing);
            tvStatus.setText("审核中");
            tvInfo.setText(getResources().getString(R.string.shenhe_ing));
        } else if (status == 1) {
            // The dialog text already reports success, but the text is only copied when the user
            // presses the positive button; the dialog cannot be dismissed any other way because it
            // is not cancelable.
            ClickableSpan clickableSpanCopy = new ClickableSpan() { //定义ClickableSpan监听
                @Override
                public void onClick(View widget) {//点击事件
                    new AlertDialog.Builder(RuZhuVerifyActivity.this).setMessage("复制成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //获取剪切板管理器
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    //创建一个新的文本clip对象
                                    ClipData clipData = ClipData.newPlainText(null, "shop.example");
                                    //把clip对象放入到剪切板管理器中
                                    cmb.setPrimaryClip(clipData);
                                    if(cmb.hasPrimaryClip()) {
                                        cmb.getPrimaryClip().getItemAt(0).getText();
                                    }
                                    dialogInterface.dismiss();
                                }
                            }).setCancelable(false).create().show();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Blue and underlined, so the copy range looks like a link.
                    ds.setColor(Color.parseColor("#427eed"));//文本颜色
                    ds.setUnderlineText(true);//下划线
                }
            };
            // The positive button dials at once if CALL_PHONE is held; otherwise it either sends
            // the user to this app's system settings page or asks for the permission, and the
            // answer arrives in onRequestPermissionsResult.
            ClickableSpan clickableSpanCall = new ClickableSpan() { //定义ClickableSpan监听
                @Override
                public void onClick(View widget) {//点击事件
                    new AlertDialog.Builder(RuZhuVerifyActivity.this).setTitle("客服电话")
                            .setMessage("000-0000-0000").setPositiveButton("呼叫", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            if (ContextCompat.checkSelfPermission(
                                    RuZhuVerifyActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {//检查该权限是否已经获取
                                // 如果没有授予该权限，就去提示用户请求
                                if (ActivityCompat.shouldShowRequestPermissionRationale(RuZhuVerifyActivity.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    // shouldShowRequestPermissionRationale is true when the user
                                    // has already refused once, so this path opens the app details
                                    // settings page instead of asking again.
                                    Toast.makeText(RuZhuVerifyActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                    //打开设置页面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {//弹出对话框请求用户授权
                                    // The request is asynchronous; the call goes ahead only if
                                    // onRequestPermissionsResult receives a grant.
                                    ActivityCompat.requestPermissions(RuZhuVerifyActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                CallPhone();
                            }
                        }
                    }).setNegativeButton("取消", null).setCancelable(false).create().show();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Red and not underlined, unlike the copy range.
                    ds.setColor(Color.parseColor("#ed5242"));//文本颜色
                    ds.setUnderlineText(false);//下划线
                }
            };
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.shenhe_sus));
            // The offsets are character indices into R.string.shenhe_sus: chars 11 to 27 become
            // the copy link, and from 63 to the end the call link. For example, if the string is
            // 70 characters long, the call range covers chars 63 to 69. If that string's text
            // changes, these numbers must change with it, or setSpan fails when an index passes
            // the length.
            spannableString.setSpan(clickableSpanCopy, 11, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpanCall, 63, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvInfo.setText(spannableString);//给控件设置文本内容
            ivStatus.setImageResource(R.mipmap.img_audit_succeed);
            tvStatus.setText("恭喜你，审核通过！");
            // Without LinkMovementMethod the ClickableSpans are drawn but taps on them are not
            // delivered.
            tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            ivStatus.setImageResource(R.mipmap.img_audit_nothing);
            tvStatus.setText("很抱歉，您的申请审核未通过！");
            // For a reason such as "营业执照" the text reads "请修改营业执照等内容，" followed by the
            // R.string.shenhe_phone text.
            tvInfo.setText("请修改"+ msg +
                    "等内容，" +getResources().getString(R.string.shenhe_phone));
            // Only this branch makes the resubmit button visible.
            ivReCommit.setVisibility(View.VISIBLE);//显示重新提交按钮
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {//点击回到首页
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().exit();//清空所有Activity
            }
        });
        ivReCommit.setOnClickListener(new View.OnClickListener() {//重新提交申请
            @Override
            public void onClick(View v) {
                // Opens the application choice screen on top; this screen is not finished, so it
                // stays on the back stack.
                Intent intent = new Intent(RuZhuVerifyActivity.this, OperateChoiceActivity.class);
                startActivity(intent);
            }
        });
    }

    //点击返回键， 回到首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same app-wide exit as the back view, and super.onKeyDown is
        // skipped for it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            BaseApplication.getInstance().exit();//清空所有Activity
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //调用拨号功能
    private void CallPhone() {

        // ACTION_CALL starts the call without a dialer confirmation and needs CALL_PHONE, which is
        // why both callers reach here only after the permission check.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri uri_call = Uri.parse("tel:"+"000-0000-0000");
        intent.setData(uri_call);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                //如果请求被拒绝， 那么通常grantResults数组空
                //所有的请求都可能被取消， 因此需要检查该数组是否为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone();
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
