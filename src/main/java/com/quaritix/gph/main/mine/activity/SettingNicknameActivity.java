/*
 * Lets the user edit their nickname. On create it posts the stored token to a profile endpoint and
 * fills the text field with the current user name; the complete button posts the token and the new
 * name to a save endpoint and closes the screen on success. One RequestParams instance is shared
 * by both requests, and a waiting layer covers the save request until either of its callbacks
 * runs. The back key and the top-left button both ask for confirmation before discarding the edit,
 * and a text watcher shows the clear icon only while the field holds text.
 */
package com.quaritix.gph.main.mine.activity;

import android.app.AlertDialog;
import android.os.Bundle;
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

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.model.PersonalMsgBean;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SettingNicknameActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_input_nickname)
    EditText etInputName;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_persondata_back)
    RelativeLayout ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    /**
     * One Gson instance parses both the profile response and the save response.
     */
    private Gson gson = new Gson();
    private PersonalMsgBean personalMsgBean;
    /**
     * Created in onCreate before initFirstData runs. put replaces an existing key, so the save
     * request overwrites token and adds nickName to the same params the profile request used.
     */
    private RequestParams requestParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_nickname);
        ButterKnife.bind(this);
        requestParams = new RequestParams();
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());
        initFirstData();
        initListener();
    }

    private void initListener() {
        etInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for typing and for setText, so loading the name from the profile response
                // shows the icon, and clearing the field with it hides it again.
                if (etInputName.getText().toString().length() != 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    private void initFirstData() {
        // The token is read from shared preferences with an empty-string default, so a missing
        // token is sent as an empty value.
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        HttpUtil.post("https://admin.mall.example/mall-api/user/personalMsg", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Empty bodies are skipped; a code of 0 fills the field, and any other code shows
                // the server's msg.
                if (!content.isEmpty()) {
                    personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                    if (personalMsgBean != null && personalMsgBean.getCode() == 0) {
                        if (personalMsgBean.getData().getUserName() != null) {
                            etInputName.setText(personalMsgBean.getData().getUserName());
                            // Moves the cursor past the loaded name, so typing appends to it.
                            etInputName.setSelection(etInputName.getText().length());
                        } else {
                            // A null name leaves the field empty and shows a hint instead.
                            etInputName.setHint("请输入昵称");
                        }
                    } else if (personalMsgBean != null) {
                        Toast.makeText(SettingNicknameActivity.this, personalMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void saveNickName() {
        // Shown here and dismissed first thing in both callbacks below.
        WaitingLayerUtils.INSTANCE.waitingShow(this);
        requestParams.put("token", SharedPreferencesUtils.getParam(this, "token", "").toString());
        requestParams.put("nickName", etInputName.getText().toString());
        HttpUtil.post("https://admin.mall.example/mall-api/user/setNickName", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()) {
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    // Code 0 shows the server message and finishes back to the caller; other codes
                    // show the message and keep the editor open.
                    if (loginYZMBean != null && loginYZMBean.getCode() == 0) {
                        Toast.makeText(SettingNicknameActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (loginYZMBean != null) {
                        Toast.makeText(SettingNicknameActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                WaitingLayerUtils.INSTANCE.waitingDismiss();
                super.onFailure(error, content);
                Toast.makeText(SettingNicknameActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                //一键删除文本框
                etInputName.setText("");
                break;

            case R.id.iv_persondata_back:
                showDismissDia();
                break;

            case R.id.tv_complete:
                // Only an empty string is rejected; a name made only of spaces passes and is sent
                // as typed.
                if (etInputName.getText().toString().length() == 0) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    saveNickName();
                }
                break;
        }
    }

    private void showDismissDia() {
        // Not cancelable by tapping outside: the positive button just closes the dialog, and the
        // negative button closes it and finishes the activity without saving.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑", (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .setNegativeButton("放弃", (dialog2, which) -> {
                    dialog2.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDismissDia();
            // Returning false without calling super keeps the default close from running, so the
            // dialog decides instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
