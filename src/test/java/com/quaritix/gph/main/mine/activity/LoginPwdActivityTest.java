/*
 * Exercises password login against the stub server. signIn fills the phone and password fields and
 * taps the login button. The tests then read the stored token and mobile from the share_data
 * preferences, the latest toast, or the push-id registration the server receives. A wrong password
 * and an HTML error page both leave the token empty.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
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
        // The empty default lets the wait stop as soon as any token is stored. The next assertion
        // checks against the server's store that the token belongs to this phone.
        waitFor(() -> !prefs.getString("token", "").isEmpty());
        assertEquals("13800000000", prefs.getString("mobile", ""));
        assertEquals(server.store().userByToken(prefs.getString("token", "")).get("phone").getAsString(), "13800000000");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("13800000000", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This runs after the toast appears, so the failed response has already been handled and
        // no token was written.
        assertEquals("", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatIsNotJsonShowsAnError() throws Exception {
        answerRaw("/shop-api/login/sign", "<html><body>502 Bad Gateway</body></html>");
        signIn("13800000000", "123456");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务出错，稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void loginAfterTheStoragePromptStoresTheMobileAndRegistersThePushId() throws Exception {
        // Denying storage makes login ask for it. The test answers the prompt itself by calling
        // onRequestPermissionsResult with the recorded request code and a grant.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> pushTokens = new CopyOnWriteArrayList<>();
        // Records the token carried by each push-id request, so it can be compared with the token
        // login stored.
        answer("/user/pushIdUser", (r, st) -> {
            pushTokens.add(r.token());
            return null;
        });
        LoginPwdActivity activity = signIn("13800000000", "123456");
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        assertEquals("13800000000", prefs.getString("mobile", ""));
        waitFor(() -> !pushTokens.isEmpty());
        // The first push registration has to carry exactly the token that login saved.
        assertEquals(prefs.getString("token", ""), pushTokens.get(0));
    }
}
