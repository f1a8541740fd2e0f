package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginPwdActivityTest extends AppTest {

    private LoginPwdActivity signIn(String phone, String password) throws InterruptedException {
        Thread.sleep(1000); // ClickUtils lets one click a second through
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.registered_yanzhengmaet)).setText(password);
        tap(activity.findViewById(R.id.imageView4));
        return activity;
    }

    @Test
    public void passwordLoginStoresTheServersToken() throws Exception {
        signIn("13800000000", "123456");
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        waitFor(() -> !prefs.getString("token", "").isEmpty());
        assertEquals("13800000000", prefs.getString("mobile", ""));
        assertEquals(server.store().userByToken(prefs.getString("token", "")).get("phone").getAsString(), "13800000000");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("13800000000", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
