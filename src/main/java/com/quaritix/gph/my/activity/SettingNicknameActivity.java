/*
 * Lets the user edit a nickname: it loads the current name from the server with the stored token,
 * fills the input, then posts the edited name back. Both requests share one RequestParams object,
 * so the save request sends the token again together with the nickName key. A text watcher shows
 * the clear icon only while the input has text. Leaving through the back view or the back key
 * always goes through a confirmation dialog, and a successful save closes the screen.
 */
package com.quaritix.gph.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import com.quaritix.gph.R;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.bean.PersonalMsgBean;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**设置昵称
 */

public class SettingNicknameActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_persondata_back)
    RelativeLayout ivBack;
    @BindView(R.id.et_input_nickname)
    EditText etInputName;//输入昵称
    @BindView(R.id.iv_delete)
    ImageView ivDelete;//清空昵称
    @BindView(R.id.tv_complete)
    TextView tvComplete;//完成编辑
    /**
     * Set only by the load callback from the parsed personal info response.
     */
    private PersonalMsgBean personalMsgBean;//个人信息
    private Gson gson;//Gson解析
    /**
     * Shared by both requests; put replaces a value under an existing key, so re-adding the token
     * or a new nickName never leaves two entries.
     */
    private RequestParams requestParams;//请求参数
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_nickname);
        ButterKnife.bind(this);
        // Gson and RequestParams must exist before initFirstData, which uses both.
        gson = new Gson();
        requestParams = new RequestParams();
        //设置沉浸式状态栏和字体颜色
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(getWindow());

        initFirstData();
        initListener();
    }

    private void initListener() {
        etInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText calls, so filling in the loaded name
                // shows the icon and the clear button's setText("") hides it.
                if (etInputName.getText().toString().length() != 0)
                    ivDelete.setVisibility(View.VISIBLE);
                else ivDelete.setVisibility(View.GONE);
            }
        });
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }
    
    //请求初始化数据
    private void initFirstData(){
        // getParam is given "" as its default, so with no stored token an empty token is sent.
        requestParams.put("token", SharedPreferencesUtils.getParam(this,"token", "").toString());//获取token
        HttpUtil.post("https://admin.example/api/user/personalMsg", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body is ignored, and the input keeps whatever it had.
                if (!content.isEmpty()){
                    personalMsgBean = gson.fromJson(content, PersonalMsgBean.class);
                    if (personalMsgBean == null) return;
                    // A code of 0 means success; any other code shows the server's message and
                    // leaves the input unchanged.
                    if (personalMsgBean.getCode() != 0){
                        Toast.makeText(SettingNicknameActivity.this,
                                personalMsgBean.getMsg(),Toast.LENGTH_SHORT).show();
                    } else {
                        // With no stored name the input stays empty and only a hint is shown.
                        if ( personalMsgBean.getData().getUserName() != null) {
                            etInputName.setText(personalMsgBean.getData().getUserName());
                            // Moves the cursor after the loaded text so typing continues at the
                            // end.
                            etInputName.setSelection(etInputName.getText().length());
                        } else etInputName.setHint("请输入昵称");
                    }
                }
            }
        });
    }
    
    //请求设置昵称
    private void saveNickName() {
        // The waiting layer is removed in both onSuccess and onFailure below.
        WaitingLayerUtils.waitingShow(SettingNicknameActivity.this);//等待框
        requestParams.put("token", SharedPreferencesUtils.getParam(this,"token", "").toString());//获取token
        // Taken from the input at send time; the tv_complete branch of onClick has already
        // rejected an empty field.
        requestParams.put("nickName", etInputName.getText().toString());//设置昵称
        HttpUtil.post("https://admin.example/api/user/setNickName", requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                // Dismissed before parsing, so the early returns below still remove the waiting
                // layer.
                WaitingLayerUtils.waitingDissmiss();
                super.onSuccess(statusCode, content);
                if (!content.isEmpty()){
                    LoginYZMBean loginYZMBean = gson.fromJson(content, LoginYZMBean.class);
                    if (loginYZMBean == null) return;
                    if (loginYZMBean.getCode() != 0){
                        Toast.makeText(SettingNicknameActivity.this,
                                loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the server message is shown and the screen closes; on an
                        // error code it stays open for another try.
                        Toast.makeText(SettingNicknameActivity.this, loginYZMBean.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                WaitingLayerUtils.waitingDissmiss();
                Toast.makeText(SettingNicknameActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_persondata_back://返回上级界面
                showDismissDia();
                break;
            case R.id.iv_delete:
                etInputName.setText("");
                break;
            case R.id.tv_complete:
                // Only an empty field is rejected; any other text, including spaces alone, is
                // sent.
                if (etInputName.getText().toString().length() == 0)
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                else saveNickName();//请求网络
                break;
            default:
                break;
        }
    }

    // 显示是否放弃编辑的对话框
    private void showDismissDia() {
        // Not cancelable, so only the two buttons close it: "继续编辑" only dismisses, "放弃" also
        // finishes the activity without saving.
        new AlertDialog.Builder(SettingNicknameActivity.this).setTitle("提示")
                .setMessage("是否放弃编辑的内容")
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).create().show();
    }

    //点击返回键，显示放弃编辑对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the discard dialog and super.onKeyDown is skipped, so it cannot leave
        // the screen directly.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showDismissDia();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
