/*
 * Resets the account password using a code that the server is asked to send. initListener, run
 * from onCreate, wires the three clickable views and shows the stored phone number masked. Tapping
 * the code button sends the stored phone and token in a GET. A zero response code disables the
 * button and starts a 60-second countdown that enables it again. The confirm button checks locally
 * for a six-character code and two equal, non-empty passwords, then posts the code and passwords.
 * On a zero response code the screen finishes. A waiting layer covers both requests and is
 * dismissed in each success and failure callback.
 */
package com.quaritix.gph.main.mine.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MySettingEditPWDActivity extends BaseActivity implements View.OnClickListener {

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
     * One RequestParams instance serves both requests, and keys put by one click stay in it until
     * removed or overwritten. The reset post relies on the phone and token left in it by an
     * earlier code request on this screen.
     */
    private RequestParams requestParams;
    private Gson gson = new Gson();
    /**
     * Holds the response most recently parsed from either request.
     */
    private LoginYZMBean loginYZMBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysetting_editpwd);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        initListener();

        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        // Both new-password fields mask their characters as password input.
        etNewPWD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPWDAg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    /**
     * Runs for 60000 ms and ticks every 1000 ms. It is created as a field initializer, so it
     * exists before onCreate, and it is started only after a successful code request.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 42500 ms left shows "42 s".
            tvGetYZM.setText(millisUntilFinished/1000+" s");
            tvGetYZM.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Both enabled and clickable are restored because the successful code request turned
            // both off.
            tvGetYZM.setEnabled(true);
            tvGetYZM.setText("重新获取");
            tvGetYZM.setClickable(true);
            tvGetYZM.setTextColor(Color.parseColor("#ffffff"));
        }
    };
    private void initListener(){
        tvGetYZM.setOnClickListener(this);
        btnComfirmEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Show the stored phone number with its middle digits masked
        String mPhone = SharedPreferencesUtils.getParam(this, "userPhone", "").toString();
        // Keeps the first three characters, inserts four asterisks, then appends everything from
        // index 7, e.g. "12345678901" shows as "123****8901". The stored value needs at least
        // seven characters for these substring calls.
        etEditPhone.setText(mPhone.substring(0,3)+"****"+mPhone.substring(7,mPhone.length()));
    }
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_yzm:
                // The waiting layer is dismissed in onSuccess or onFailure.
                WaitingLayerUtils.INSTANCE.waitingShow(this);
                // Drops password keys that an earlier confirm attempt may have put, so the code
                // request does not carry them.
                requestParams.remove("password");
                requestParams.remove("confirmPassword");
                requestParams.put("phone", SharedPreferencesUtils.getParam(this, "userPhone", "").toString());
                requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());

                HttpUtil.get("https://admin.market.example/market-api/user/sendCodeResetPass", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.e("yzmmmmm", content);
                        // Dismissed before parsing, so the layer also disappears when the body is
                        // empty.
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        if (!content.isEmpty()) {
                            loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                            // After success the button stays disabled until the countdown
                            // finishes. A non-zero code only toasts the server's msg and leaves
                            // the button usable.
                            if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                                tvGetYZM.setEnabled(false);
                                tvGetYZM.setClickable(false);
                                countDownTimer.start();
                            } else if (loginYZMBean != null) {
                                Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(MySettingEditPWDActivity.this, "网络异常，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn_comfirm_edit:
                // Only the length is checked here: exactly six characters of any kind.
                if (etEditYZM.getText().toString().length() == 6) {
                    // Checks run in order: code length, both passwords non-empty, then equality.
                    // Each failure shows one toast and sends nothing.
                    if (etNewPWD.getText().toString().length() != 0 && etNewPWDAg.getText().toString().length() != 0 ) {
                        if (etNewPWD.getText().toString().equals(etNewPWDAg.getText().toString())){
                            WaitingLayerUtils.INSTANCE.waitingShow(this);
                            // put replaces the same keys on a repeated attempt, so only the latest
                            // input is sent.
                            requestParams.put("code", etEditYZM.getText().toString());
                            requestParams.put("password", etNewPWD.getText().toString());
                            requestParams.put("confirmPassword", etNewPWDAg.getText().toString());
                            HttpUtil.post("https://admin.market.example/market-api/user/resetPass", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    Log.e("yzmmmm", content);
                                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                                    if (!content.isEmpty()){
                                        loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                                        // Success toasts the server's msg and closes the screen. A
                                        // non-zero code keeps the screen open with the entered
                                        // values so the user can correct them.
                                        if (loginYZMBean != null && loginYZMBean.getCode() == 0){
                                            Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(),
                                                    Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if (loginYZMBean != null) {
                                            Toast.makeText(MySettingEditPWDActivity.this, loginYZMBean.getMsg(),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    WaitingLayerUtils.INSTANCE.waitingDismiss();
                                    Toast.makeText(MySettingEditPWDActivity.this, "网络异常，请稍后重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // When both fields are empty, only the first message is shown.
                        if (etNewPWD.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                        } else if (etNewPWDAg.getText().toString().length() == 0) {
                            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_mysetting_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating tvGetYZM after the activity is destroyed.
        countDownTimer.cancel();
    }
}
