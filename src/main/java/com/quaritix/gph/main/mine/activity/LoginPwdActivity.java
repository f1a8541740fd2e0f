/*
 * Runs the phone-and-password sign-in screen. Two text watchers decide when the login image
 * becomes clickable, and a click checks the phone against phonePattern before posting phone and
 * password. A non-empty reply is parsed with Gson into LoginYZMLoginBean. On code 0 the screen
 * sends a local cart-refresh broadcast and calls checkPermissions. That either saves token and
 * mobile at once or defers the save to onRequestPermissionsResult; both paths then call gotoPost,
 * which sends the saved token with the JPush registration ID. The loginYZMLoginBean field carries
 * the reply across the asynchronous permission prompt.
 */
package com.quaritix.gph.main.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.quaritix.gph.R;
import com.quaritix.gph.BaseApplication;
import com.quaritix.gph.model.LoginYZMLoginBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPwdActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * One Gson instance is reused to parse every login reply into LoginYZMLoginBean.
     */
    private Gson gson = new Gson();
    /**
     * The login click puts phone and password into this object, and gotoPost replaces it with a
     * fresh instance for the push-ID request.
     */
    private RequestParams requestParams;
    private Pattern  phonePattern;
    /**
     * Rebuilt on each login click from the current phone text, so it reflects only the latest
     * input.
     */
    private Matcher phoneMatcher;
    @BindView(R.id.tv_login_yzm)
    TextView tvGotoLoginYZM;
    @BindView(R.id.imageView4)
    ImageView ivLogin;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.registered_yanzhengmaet)
    EditText etInputPwd;
    @BindView(R.id.iv_change)
    ToggleButton  ivChange;
    @BindView(R.id.iv_back)
    RelativeLayout iv_back;
    private SPUtil spUtil = new SPUtil();
    /**
     * Request code that ties the storage permission request to its result callback.
     */
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 1006;
    /**
     * Set by the phone watcher: true only while the phone text is exactly 11 characters; it starts
     * true before any phone edit.
     */
    private boolean isLoginPwd = true;
    private  String registrationId;

    /**
     * Latest parsed login reply, kept in a field so onRequestPermissionsResult can still read its
     * token and phone after the permission prompt.
     */
    private LoginYZMLoginBean loginYZMLoginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pwd);
        ButterKnife.bind(this);
        BaseApplication.getInstance().addActivity(this);
        requestParams = new RequestParams();
        // Eleven digits: a 1, then one of 3 to 9, then nine more. For example 13912345678 matches,
        // while 12912345678 fails on the second digit.
        phonePattern = Pattern.compile("[1][3456789]\\d{9}");
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tvGotoLoginYZM.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable. The button then stays
        // disabled until the password watcher enables it.
        ivLogin.setClickable(false);
        ivChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //选择状态 显示明文--设置为可见的密码
                    etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    //未选择状态 显示密文--设置为隐藏的密码
                    etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        etInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; the digit pattern is applied at click time.
                if (s.toString().length() == 11){
                    isLoginPwd = true;
                }else {
                    isLoginPwd = false;
                }
            }
        });
        etInputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the phone length is not 11, password edits leave the button's clickability
                // and image as they were.
                if (isLoginPwd){
                    // Any non-empty password enables the button and shows the pressed image;
                    // clearing the password disables it again.
                    if (s.toString().length() != 0){
                        ivLogin.setClickable(true);
                        ivLogin.setImageResource(R.mipmap.login_btn_login_pre);
                    }else {
                        ivLogin.setClickable(false);
                        ivLogin.setImageResource(R.mipmap.login_btn_login);

                    }
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY needs API 19 (KITKAT). The flags are reapplied on each focus gain so
        // full-screen mode with hidden navigation returns after the window regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the switch link and the back button only close this screen.
            case R.id.tv_login_yzm:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.imageView4:
                phoneMatcher = phonePattern.matcher(etInputPhone.getText().toString());
                // Four checks must all pass: ClickUtils.isFastClick() returns true, the whole
                // phone text matches the pattern, it has 11 characters and the password is
                // non-empty. Otherwise the click does nothing.
                if (ClickUtils.isFastClick() && phoneMatcher.matches()&& etInputPhone.getText().toString().length() == 11 && etInputPwd.getText().toString().length() != 0){
                    // The waiting layer shown here is dismissed in both onSuccess and onFailure.
                    WaitingLayerUtils.INSTANCE.waitingShow(LoginPwdActivity.this);
                    requestParams.put("phone",etInputPhone.getText().toString());
                    requestParams.put("password",etInputPwd.getText().toString());

                    HttpUtil.post("https://admin.shop.example/shop-api/login/sign", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            // Dismissed before parsing, so an empty body ends with no message at
                            // all.
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            if (!content.isEmpty()){
                                try {
                                    loginYZMLoginBean = gson.fromJson(content,LoginYZMLoginBean.class);
                                } catch (JsonParseException e) {
                                    loginYZMLoginBean = null;
                                }
                                // A code of 0 means success; any other code shows the server's msg
                                // text.
                                if (loginYZMLoginBean != null && loginYZMLoginBean.getCode() == 0){
                                    // Asks receivers registered in this app for this action to
                                    // refresh, passing data=refresh.
                                    Intent cartIntent = new Intent("android.intent.action.CART_BROADCAST");
                                    cartIntent.putExtra("data", "refresh");
                                    LocalBroadcastManager.getInstance(LoginPwdActivity.this).sendBroadcast(cartIntent);
                                    checkPermissions(loginYZMLoginBean);


                                }else {
                                    Toast.makeText(LoginPwdActivity.this,loginYZMLoginBean != null ? loginYZMLoginBean.getMsg() : "服务出错，稍后重试",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            WaitingLayerUtils.INSTANCE.waitingDismiss();
                            Toast.makeText(LoginPwdActivity.this,"服务出错，稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            default:break;

        }

    }
    /**
     * The token and mobile are stored here only when storage permission is already held. Otherwise
     * permission is requested and onRequestPermissionsResult stores them instead.
     */
    private void checkPermissions(LoginYZMLoginBean loginYZMLoginBean) {
        if (ActivityCompat.checkSelfPermission(LoginPwdActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied the permission earlier without choosing never ask again,
            // so an explanatory toast comes before the new prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(LoginPwdActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Returns at once; the result arrives later in onRequestPermissionsResult with this
            // request code.
            ActivityCompat.requestPermissions(LoginPwdActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            SharedPreferencesUtils.setParam(LoginPwdActivity.this,"token",loginYZMLoginBean.getToken());
            SharedPreferencesUtils.setParam(LoginPwdActivity.this,"mobile",loginYZMLoginBean.getPhone());
            BaseApplication.getInstance().exit();
            Toast.makeText(LoginPwdActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            gotoPost();
        }
    }
    private void gotoPost() {
        // Kept in a field so the callback can log it alongside the server's reply.
        registrationId = JPushInterface.getRegistrationID(LoginPwdActivity.this);
        requestParams = new RequestParams();
        // Reads back the token just saved by checkPermissions or onRequestPermissionsResult, with
        // an empty string as the default.
        requestParams.put("token",SharedPreferencesUtils.getParam(LoginPwdActivity.this,"token","").toString());
        requestParams.put("registrationID",registrationId);
        HttpUtil.post("https://admin.shop.example/shop-api/user/pushIdUser", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The reply is only logged; neither success nor failure changes the screen.
                Log.e("USERPUSHID",content);
                Log.e("USERPUSHID1",registrationId);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions ,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the grant result is. Like the already-granted path, this stores the
        // token and the mobile, then calls gotoPost.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Reads the reply that the login callback stored in loginYZMLoginBean before asking
            // for the permission.
            SharedPreferencesUtils.setParam(LoginPwdActivity.this,"token",loginYZMLoginBean.getToken());
            SharedPreferencesUtils.setParam(LoginPwdActivity.this,"mobile",loginYZMLoginBean.getPhone());
            BaseApplication.getInstance().exit();
            Toast.makeText(LoginPwdActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            gotoPost();
        }
    }
}
