/*
 * Exercises SMS-code login against the stub server. The code button asks the server to send a
 * code, which the test reads back from the server's store, and the login button then submits it.
 * The tests cover a wrong code followed by the right one, a second code request during the
 * countdown, and the storage prompt followed by push-id registration with the newly issued token.
 * Taps on the login button are spaced a second apart.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code: request a code, enter it, log in. */
public class LoginYZMActivityTest extends AppTest {
    private static final String PHONE = "13800000000";

    /**
     * Returns the stored token, or an empty string when none has been saved.
     */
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

        // Picks a wrong code that cannot equal the one sent. If the server sent 000000, 111111 is
        // used, otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        Thread.sleep(1000); // ClickUtils lets one click per second through
        tap(login.findViewById(R.id.iv_login));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        // The screen stays open after a refused code, so the right code can be entered in the same
        // activity.
        assertFalse(login.isFinishing());

        codeField.setText(code);
        Thread.sleep(1000);
        tap(login.findViewById(R.id.iv_login));
        waitFor(() -> !token().isEmpty());
        JsonObject user = server.store().userByToken(token());
        assertNotNull("the token is one the server issued", user);
        assertEquals(PHONE, user.get("phone").getAsString());
        // A successful login sets result code 32 and finishes.
        assertEquals(32, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSecondTapDuringTheCountdownAsksForNoSecondCode() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Counts sendCode requests. The first wait needs both exactly one request and the
        // countdown text, containing " s", on the button.
        answer("/login/sendCode", (r, st) -> {
            asked.incrementAndGet();
            return null;
        });
        LoginYZMActivity login = Robolectric.buildActivity(LoginYZMActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(PHONE);
        tap(login.findViewById(R.id.tv_register_yzm));
        waitFor(() -> asked.get() == 1 && shows(login.findViewById(R.id.tv_register_yzm), " s"));
        tap(login.findViewById(R.id.tv_register_yzm));
        // The sleep and idle give a second request, if one were made, time to reach the server
        // before the count is checked.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
    }

    @Test
    public void loginAfterTheStoragePromptStoresTheMobileAndRegistersThePushIdWithTheNewToken() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> pushTokens = new CopyOnWriteArrayList<>();
        answer("/user/pushIdUser", (r, st) -> {
            pushTokens.add(r.token());
            return null;
        });
        LoginYZMActivity login = Robolectric.buildActivity(LoginYZMActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(PHONE);
        tap(login.findViewById(R.id.tv_register_yzm));
        waitFor(() -> server.store().smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.registered_yanzhengmaet)).setText(server.store().smsCode(PHONE));
        Thread.sleep(1000); // ClickUtils lets one click per second through
        tap(login.findViewById(R.id.iv_login));
        waitFor(() -> shadowOf(login).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(PHONE, app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("mobile", ""));
        waitFor(() -> !pushTokens.isEmpty());
        // Waits a little longer after the first registration and drains the looper, so a late
        // second registration would still be recorded.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Comparing with List.of(token()) also fails on a duplicate registration, so exactly one
        // push-id request with the current token must have been made.
        assertEquals(List.of(token()), pushTokens);
    }
}
