/*
 * Lets a signed-in user reset their password with a six-digit SMS code. The stored phone number is
 * shown masked. Tapping the code label sends the phone and token by GET; on code 0 it disables the
 * label and starts a 60-second countdown that re-enables it. The confirm button checks the code
 * length and both password fields locally before posting the code and passwords, and finishes the
 * activity when the server answers code 0. Both requests share one RequestParams instance, and the
 * timer is cancelled in onDestroy.
 */
package com.quaritix.gph.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码界面
 */
public class MySettingEditPWDActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.et_edit_phone)
    TextView etEditPhone;
    @BindView(R.id.et_edit_yzm)
    EditText etEditYZM;
    @BindView(R.id.tv_register_yzm)
    TextView tvGetYZM;
    @BindView(R.id.et_input_newpwd)
    EditText etNewPWD;
    @BindView(R.id.et_input_newpwd_again)
    EditText etNewPWDAg;
    @BindView(R.id.btn_comfirm_edit)
    Button btnComfirmEdit;
    @BindView(R.id.iv_mysetting_back)
    RelativeLayout ivBack;
    /**
     * One Gson instance parses both kinds of response into LoginYZMBean, and loginYZMBean holds
     * whichever response was parsed last.
     */
    private Gson gson = new Gson();
    private LoginYZMBean loginYZMBean;
    /**
     * Created once in onCreate and reused. The phone and token put by the code request stay in it,
     * so a later reset POST carries them along with code, password and confirmPassword; a put on
     * an existing key replaces its value.
     */
    private RequestParams requestParams;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysetting_editpwd);
        ButterKnife.bind(this);
        // Must exist before any click handler runs, since both requests write into it.
        requestParams = new RequestParams();
        initListener();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        // Both new-password fields get the text-password variation so typed characters are hidden.
        etNewPWD.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPWDAg.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void initListener() {
        tvGetYZM.setOnClickListener(this);
        btnComfirmEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Reads the phone number saved under "userPhone", with an empty string as the default, for
        // masked display.
        String phone = SharedPreferencesUtils.getParam(MySettingEditPWDActivity.this, "userPhone", "").toString();
        // Keeps the first three characters and everything from index 7 on: for an 11-digit number,
        // characters 0–2 and 7–10 stay and "****" stands in for 3–6.
        etEditPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mysetting_back://返回
                finish();
                break;
            case R.id.tv_register_yzm:
                WaitingLayerUtils.waitingShow(MySettingEditPWDActivity.this);
                // Both values come from SharedPreferences with empty defaults and stay in the
                // shared params for the reset request.
                requestParams.put("phone",SharedPreferencesUtils.getParam(MySettingEditPWDActivity.this, "userPhone", "").toString());
                requestParams.put("token",SharedPreferencesUtils.getParam(MySettingEditPWDActivity.this, "token", "").toString());
                // Requests the reset code by GET. The waiting layer stays up until onSuccess
                // or onFailure dismisses it.
                HttpUtil.get("https://admin.shop.example/api/user/sendCodeResetPass", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("yzmmmmm", content);
                        WaitingLayerUtils.waitingDissmiss();
                        // An empty body is ignored, and so is a body that parses to null: neither
                        // shows a message nor starts the timer.
                        if (!content.isEmpty()) {
                            loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                //开始验证码倒计时
                                tvGetYZM.setEnabled(false);
                                tvGetYZM.setClickable(false);
                                countDownTimer.start();
                            } else if (loginYZMBean != null) {
                                Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A transport failure dismisses the waiting layer and shows a generic
                        // network-error toast; the label stays enabled.
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(MySettingEditPWDActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // The checks run in order: code length exactly 6, both passwords non-empty, passwords
            // equal. The reset is posted only when all three pass, and each failed check shows one
            // toast and sends nothing.
            case R.id.btn_comfirm_edit:
                //确定
                if (etEditYZM.getText().toString().length() == 6) {
                    //验证码为6位
                    if (etNewPWD.getText().toString().length() != 0 && etNewPWDAg.getText().toString().length() != 0) {
                        //两次密码都不为空
                        if (etNewPWD.getText().toString().equals(etNewPWDAg.getText().toString())) {
                            //两次密码一致
                            WaitingLayerUtils.waitingShow(MySettingEditPWDActivity.this);
                            // Because put replaces earlier values, a retry after a failed reset
                            // sends the latest code and passwords.
                            requestParams.put("code",etEditYZM.getText().toString());
                            requestParams.put("password",etNewPWD.getText().toString());
                            requestParams.put("confirmPassword",etNewPWDAg.getText().toString());
                            HttpUtil.post("https://admin.shop.example/api/user/resetPass", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    Log.e("yzmmmm", content);
                                    WaitingLayerUtils.waitingDissmiss();
                                    if (!content.isEmpty()) {
                                        loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                                        // Only code 0 closes the screen after showing the server's
                                        // message; other codes show the message and keep the
                                        // user's input for another attempt.
                                        if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                            Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if (loginYZMBean != null) {
                                            Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    WaitingLayerUtils.waitingDissmiss();
                                    Toast.makeText(MySettingEditPWDActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            //两次密码不一致
                            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When both fields are empty, only the new-password prompt appears,
                        // because that field is checked first.
                        if (etNewPWD.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                        } else if (etNewPWDAg.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //验证码不是6位
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Counts down 60 seconds in one-second ticks. onTick shows whole seconds left, so 59000 ms
     * remaining displays as "59 s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //每秒回调一次
            tvGetYZM.setText(millisUntilFinished / 1000 + " s");
            tvGetYZM.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Re-enables the label and shows the retry text so another code can be requested.
            tvGetYZM.setEnabled(true);
            tvGetYZM.setText("重新获取");
            tvGetYZM.setClickable(true);
            tvGetYZM.setTextColor(Color.parseColor("#ffffff"));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the label after the activity is
        // destroyed.
        countDownTimer.cancel();
    }
}
