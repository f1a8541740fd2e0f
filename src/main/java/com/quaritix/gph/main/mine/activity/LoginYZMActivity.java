/*
 * Runs a login screen that signs in with a phone number and an SMS code. The send-code button
 * checks the number against phonePattern and calls sendCode. On code 0 it starts a 60-second
 * countdown that keeps the button unclickable. The login button posts phone and code to
 * speedLogin; on code 0 it broadcasts a cart refresh, and checkPermissions then either saves token
 * and mobile at once or requests WRITE_EXTERNAL_STORAGE and saves them in
 * onRequestPermissionsResult. Both paths end in gotoPost, which sends the stored token with the
 * push registration ID, while text watchers, isStart, isLoginMobile and the shared requestParams
 * tie these callbacks together.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.quaritix.gph.main.MainActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.BaseSupportKt;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.LoginYZMLoginBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginYZMActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tv_login_pwd)
    TextView tvLoginPwd;
    @BindView(R.id.tv_register_yzm)
    TextView tvGetYzm;
    @BindView(R.id.iv_login)
    ImageView ivLogin;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.registered_yanzhengmaet)
    EditText etInputYZM;
    @BindView(R.id.iv_back_loginyzm)
    RelativeLayout ivBack;
    @BindView(R.id.imageView14)
    ImageView imageView14;
    private Gson gson = new Gson();
    /**
     * Holds the last parsed sendCode response; only its code and msg are read.
     */
    private LoginYZMBean loginYZMBean;
    private SPUtil spUtil = new SPUtil();
    /**
     * Kept as a field rather than a local because onRequestPermissionsResult reads its token and
     * phone after the permission dialog returns, long after the login callback has finished.
     */
    private LoginYZMLoginBean loginYZMLoginBean;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * arriving with any other code are ignored there.
     */
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 1002;
    private String registrationId;
    /**
     * True while the countdown runs. The phone watcher only toggles the send-code button while
     * this is false, so editing the number cannot re-enable it mid-countdown.
     */
    private boolean isStart = false;
    /**
     * Compiled once in onCreate; each send-code tap builds a fresh Matcher from it.
     */
    private Pattern phonePattern;
    private Matcher phoneMatcher;
    /**
     * Set by the phone watcher only when the number has exactly 11 characters; the code watcher's
     * afterTextChanged acts only while this is true.
     */
    private boolean isLoginMobile = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_login_pwd:
                // Opens the password login only when ClickUtils.isFastClick() returns true;
                // otherwise the tap does nothing.
                if(ClickUtils.isFastClick()){
                    Intent intent = new Intent(LoginYZMActivity.this,LoginPwdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_register_yzm:
                // matches() needs the whole text to fit: a 1, then one of 3 to 9, then nine
                // digits, so 11 digits in all. A number whose second digit is 2, or one with 10 or
                // 12 digits, falls to the error toast.
                phoneMatcher = phonePattern.matcher(etInputPhone.getText().toString());
                if (phoneMatcher.matches()) {
                    WaitingLayerUtils.INSTANCE.waitingShow(this);
                    // Writes into the shared requestParams field (created in onCreate, replaced by
                    // gotoPost), so a later login tap reuses this same instance with phone already
                    // set.
                    requestParams.put("phone", etInputPhone.getText().toString());
                    HttpUtil.get("https://admin.shop.example/shop-api/login/sendCode",requestParams,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            if (!content.isEmpty()) {
                                loginYZMBean  = gson.fromJson(content, LoginYZMBean.class);
                                // Only code 0 counts as success; any other parsed response shows
                                // its msg, and an empty body shows nothing at all.
                                if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                    countDownTimer.start();
                                    isStart = true;
                                    // Blocks repeat taps until the timer's onFinish makes the
                                    // button clickable again.
                                    tvGetYzm.setClickable(false);
                                } else if (loginYZMBean != null) {
                                    Toast.makeText(LoginYZMActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // On a network or HTTP failure the overlay is closed and the timer is
                            // not started, so the button stays usable for a retry.
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            Toast.makeText(LoginYZMActivity.this, "服务出错，稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(LoginYZMActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_login:
                // Checks only the lengths, 11 and 6, not phonePattern; if any condition fails the
                // tap is silently ignored.
                if (ClickUtils.isFastClick() && etInputPhone.getText().toString().length() == 11 && etInputYZM.getText().toString().length() == 6) {
                    WaitingLayerUtils.INSTANCE.waitingShow(this);
                    // RequestParams.put replaces an earlier value under the same key, so repeated
                    // taps resend one phone and one code rather than adding duplicates.
                    requestParams.put("phone", etInputPhone.getText().toString());
                    requestParams.put("code", etInputYZM.getText().toString());
                    HttpUtil.post("https://admin.shop.example/shop-api/login/speedLogin",requestParams,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            if (!content.isEmpty()) {
                                loginYZMLoginBean = gson.fromJson(content, LoginYZMLoginBean.class);
                                if (loginYZMLoginBean != null && loginYZMLoginBean.getCode() == 0) {
                                    // Sent before the token is saved; receivers get only the extra
                                    // data=refresh.
                                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                    intent.putExtra("data","refresh");
                                    LocalBroadcastManager.getInstance(LoginYZMActivity.this).sendBroadcast(intent);
                                    // checkPermissions stores the new token before gotoPost reads
                                    // it, at once or from onRequestPermissionsResult.
                                    checkPermissions(loginYZMLoginBean);
                                } else if (loginYZMLoginBean != null) {
                                    Toast.makeText(LoginYZMActivity.this, loginYZMLoginBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            Toast.makeText(LoginYZMActivity.this, "服务出错，稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.iv_back_loginyzm:
                // fromTo 为 "100" 时返回首页
                if(SharedPreferencesUtils.getParam(this, "fromTo","").equals("100")){
                    // MainActivity is started before exit(), and fromTo is cleared afterwards, so
                    // the next back press from this screen takes the else branch.
                    Intent intent = new Intent(LoginYZMActivity.this,MainActivity.class);
                    startActivity(intent);
                    BaseApplication.getInstance().exit();
                    SharedPreferencesUtils.setParam(this,"fromTo","");
                }else{
                    BaseApplication.getInstance().exit();
                }
                break;
        }
    }
    /**
     * Counts 60 s in 1 s steps. Each tick shows whole seconds left, so 45300 ms remaining shows
     * "45 s". As a field initializer it exists before any tap can start it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            tvGetYzm.setText(millisUntilFinished / 1000 + " s");
            tvGetYzm.setTextColor(Color.parseColor("#ffffff"));
        }
        public void onFinish() {
            // Clears isStart so the phone watcher controls the button again, and makes it
            // clickable without rechecking the current number.
            isStart = false;
            tvGetYzm.setEnabled(true);
            tvGetYzm.setText("重新获取");
            tvGetYzm.setClickable(true);
            tvGetYzm.setTextColor(Color.parseColor("#ffffff"));
        }
    };
    /**
     * Shared by send-code, login and gotoPost. Created in onCreate and replaced in gotoPost, so
     * its contents carry over between requests on this screen.
     */
    private RequestParams requestParams;
    /**
     * Posts the stored token together with the JPush registration ID to pushIdUser. Both
     * completion paths of the login call it only after writing the token to preferences.
     */
    private void gotoPost() {
        registrationId = JPushInterface.getRegistrationID(this);
        requestParams = new RequestParams();
        // getParam falls back to "" when no token is stored; the value is read here rather than
        // taken from the login response.
        requestParams.put("token", SharedPreferencesUtils.getParam(LoginYZMActivity.this, "token", "").toString());
        requestParams.put("registrationID", registrationId);
        // Both callbacks only call super, so neither the response nor a failure changes anything
        // on screen.
        HttpUtil.post("https://admin.shop.example/shop-api/user/pushIdUser",requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the same fromTo check as the back button in onClick and returns false without
        // calling super.onKeyDown, so the default handling of this back key-down does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(SharedPreferencesUtils.getParam(this, "fromTo","").equals("100")){
                Intent intent = new Intent(LoginYZMActivity.this,MainActivity.class);
                startActivity(intent);
                BaseApplication.getInstance().exit();
                SharedPreferencesUtils.setParam(this,"fromTo","");
            }else{
                BaseApplication.getInstance().exit();
            }
            return false;
        } else {
            // Every key other than back goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is missing, requests it and leaves storing the token and mobile and
     * posting the push ID to onRequestPermissionsResult. If granted, stores token and mobile, exits, confirms and posts
     * the push ID at once.
     */
    private void checkPermissions(LoginYZMLoginBean loginYZMLoginBean) {
        // When the permission is already held, the else branch finishes the login synchronously
        // inside the login callback.
        if (androidx.core.app.ActivityCompat.checkSelfPermission(LoginYZMActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                    LoginYZMActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The rationale toast appears only when the system says it should, for example
                // after an earlier denial; the request is sent either way.
                Toast.makeText(LoginYZMActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            //申请WRITE_EXTERNAL_STORAGE权限
            androidx.core.app.ActivityCompat.requestPermissions(LoginYZMActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            SharedPreferencesUtils.setParam(LoginYZMActivity.this, "token", loginYZMLoginBean.getToken());
            SharedPreferencesUtils.setParam(LoginYZMActivity.this, "mobile", loginYZMLoginBean.getPhone());
            BaseApplication.getInstance().exit();
            Toast.makeText(LoginYZMActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            gotoPost();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_yzm);
        // Must follow setContentView, since the binding looks up every view in the decor view and
        // fails if one is missing.
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        // However this screen closes (code login, password login, back), its caller gets
        // RESULT_CODE_REFRESH and re-reads the stored token.
        setResult(BaseSupportKt.RESULT_CODE_REFRESH);
        // Created here so the first send-code or login tap has an instance to fill.
        requestParams = new RequestParams();
        // 增加输入规则
        phonePattern = Pattern.compile("[1][3456789]\\d{9}");
        initEvent();
    }

    private void initEvent() {
        tvLoginPwd.setOnClickListener(this);
        tvGetYzm.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable again; the phone
        // watcher enables it once 11 characters are typed.
        tvGetYzm.setClickable(false);
        ivLogin.setOnClickListener(this);
        // Same ordering rule; the code watcher enables it once the code has 6 characters.
        ivLogin.setClickable(false);
        ivBack.setOnClickListener(this);

        etInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters only, so a full-length number lights the button, and the
                // pattern check waits until the tap.
                if(!isStart){
                    if (s.toString().length() == 11) {
                        isLoginMobile = true;
                        tvGetYzm.setClickable(true);
                        imageView14.setImageResource(R.drawable.style_yuanjiao4);
                        tvGetYzm.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        isLoginMobile = false;
                        tvGetYzm.setClickable(false);
                        imageView14.setImageResource(R.drawable.style_yuanjiao1);
                        tvGetYzm.setTextColor(Color.parseColor("#999999"));
                    }
                }

            }
        });

        etInputYZM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets the login button from the code length alone; afterTextChanged repeats the
                // same check while isLoginMobile holds, so either way the button ends clickable
                // exactly when the code has 6 characters.
                if (s.length() == 6) {
                    ivLogin.setClickable(true);
                    ivLogin.setImageResource(R.mipmap.login_btn_login_pre);
                } else {
                    ivLogin.setClickable(false);
                    ivLogin.setImageResource(R.mipmap.login_btn_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isLoginMobile){
                    if (s.toString().length() == 6) {
                        ivLogin.setClickable(true);
                        ivLogin.setImageResource(R.mipmap.login_btn_login_pre);
                    } else {
                        ivLogin.setClickable(false);
                        ivLogin.setImageResource(R.mipmap.login_btn_login);
                    }
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 隐藏状态栏和导航栏，沉浸式全屏
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reapplied on each focus gain, and only from KITKAT (API 19), the level that added
            // IMMERSIVE_STICKY.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update tvGetYzm after the activity
        // is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so a denial finishes the login the same way as a grant, using
        // the response kept in loginYZMLoginBean.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            SharedPreferencesUtils.setParam(LoginYZMActivity.this, "token", loginYZMLoginBean.getToken());
            SharedPreferencesUtils.setParam(LoginYZMActivity.this, "mobile", loginYZMLoginBean.getPhone());
            BaseApplication.getInstance().exit();
            Toast.makeText(LoginYZMActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            gotoPost();
        }
    }
}
