/*
 * Settings screen whose rows either open another screen or show a toast. Editing the password and
 * About Us start their own activities, while the notification switch and help row only show a
 * toast. Both the back button and the logout button call BaseApplication's exit(). Logout first
 * overwrites the saved token with an empty string.
 */
package com.quaritix.gph.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.R;
import com.quaritix.gph.base.BaseApplication;
import com.quaritix.gph.utils.SPUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.StatusBarColorUtils;
import com.quaritix.gph.utils.StatusBarUtil;
import com.quaritix.gph.utils.SwitchButton;

public class MySettingActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.rl_edit_pwd)
    RelativeLayout rlEditPwd;
    @BindView(R.id.iv_switch)
    SwitchButton switchButton;
    private SPUtil spUtil = new SPUtil();
    @BindView(R.id.helprequ)
    RelativeLayout rlHelp;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.btn_mysetting_quite)
    Button btnQuite;
    @BindView(R.id.iv_mysetting_edit_back)
    RelativeLayout ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting);
        ButterKnife.bind(this);
        // Registers this activity with the same BaseApplication instance whose exit() the back and
        // logout buttons call.
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtil.setImgTransparent(this);
        StatusBarColorUtils.setStatusBarLightMode(this.getWindow());
        initListener();
    }

    private void initListener() {
        rlEditPwd.setOnClickListener(this);
        // The switch uses the shared click handler, so a tap only shows a toast and stores no
        // setting here.
        switchButton.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        btnQuite.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_edit_pwd:
                startActivity(new Intent(MySettingActivity.this, MySettingEditPWDActivity.class));
                break;
            case R.id.iv_switch:
                Toast.makeText(MySettingActivity.this, "消息通知", Toast.LENGTH_SHORT).show();
                break;
            case R.id.helprequ:
                Toast.makeText(MySettingActivity.this, "帮助与反馈", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(MySettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.iv_mysetting_edit_back:
                // Back calls the application's exit() rather than finish(), so it does not simply
                // return to the previous screen.
                BaseApplication.getInstance().exit();
                break;
            case R.id.btn_mysetting_quite:
                // The token is cleared before exit(). Other screens read it with an empty-string
                // default, so after logout they send "" exactly as if no token had ever been
                // saved.
                SharedPreferencesUtils.setParam(this,"token","");
                BaseApplication.getInstance().exit();
                break;
        }
    }
}
