package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MySettingEditPWDActivityTest extends AppTest {

    private MySettingEditPWDActivity askForCode() {
        logIn();
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("userPhone", "13800000000").commit();
        MySettingEditPWDActivity activity = Robolectric.buildActivity(MySettingEditPWDActivity.class).setup().get();
        assertEquals("138****0000", ((TextView) activity.findViewById(R.id.et_edit_phone)).getText().toString());
        tap(activity.findViewById(R.id.tv_register_yzm));
        waitFor(() -> server.store().smsCode("13800000000") != null);
        return activity;
    }

    private void submit(MySettingEditPWDActivity activity, String code, String pwd, String again) {
        ((EditText) activity.findViewById(R.id.et_edit_yzm)).setText(code);
        ((EditText) activity.findViewById(R.id.et_input_newpwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_input_newpwd_again)).setText(again);
        tap(activity.findViewById(R.id.btn_comfirm_edit));
    }

    @Test
    public void theSmsCodeResetsThePassword() {
        MySettingEditPWDActivity activity = askForCode();
        submit(activity, server.store().smsCode("13800000000"), "654321", "654321");
        waitFor(() -> "654321".equals(server.store().find("users", "userId", 1).get("password").getAsString()));
    }

    @Test
    public void aWrongCodeOrDifferentPasswordsChangeNothing() {
        MySettingEditPWDActivity activity = askForCode();
        String code = server.store().smsCode("13800000000");
        submit(activity, code.equals("000000") ? "111111" : "000000", "654321", "654321");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, code, "654321", "999999");
        assertEquals("123456", server.store().find("users", "userId", 1).get("password").getAsString());
    }
}
