package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code: request a code, enter it, log in. */
public class LoginYZMActivityTest extends AppTest {
    private static final String PHONE = "13800000000";

    private String token() {
        return app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", "");
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheSentCodeLogsIn() throws Exception {
        LoginYZMActivity login = Robolectric.buildActivity(LoginYZMActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(PHONE);
        tap(login.findViewById(R.id.tv_register_yzm));
        waitFor(() -> server.store().smsCode(PHONE) != null);
        String code = server.store().smsCode(PHONE);
        EditText codeField = login.findViewById(R.id.registered_yanzhengmaet);

        codeField.setText(code.equals("000000") ? "111111" : "000000");
        Thread.sleep(1000); // ClickUtils lets one click per second through
        tap(login.findViewById(R.id.iv_login));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        assertFalse(login.isFinishing());

        codeField.setText(code);
        Thread.sleep(1000);
        tap(login.findViewById(R.id.iv_login));
        waitFor(() -> !token().isEmpty());
        JsonObject user = server.store().userByToken(token());
        assertNotNull("the token is one the server issued", user);
        assertEquals(PHONE, user.get("phone").getAsString());
        assertEquals(32, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }
}
