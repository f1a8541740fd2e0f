/*
 * Tests the password-reset screen, which sends an SMS code to the stored phone and resets the
 * password with it. askForCode logs in and writes the phone into the share_data preferences before
 * the screen is built, so the screen shows it masked. It then taps the code button and waits until
 * the stub server holds a code for that number. submit fills the code and both password fields and
 * taps confirm. Outcomes are read from user 1's row in the users table, whose password starts as
 * 123456.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import com.quaritix.gph.utils.WaitingLayerUtils;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MySettingEditPWDActivityTest extends AppTest {

    private MySettingEditPWDActivity askForCode() {
        logIn();
        // commit writes synchronously, unlike apply, so the phone is already stored when the
        // activity reads it during setup.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("userPhone", "13800000000").commit();
        MySettingEditPWDActivity activity = Robolectric.buildActivity(MySettingEditPWDActivity.class).setup().get();
        // Only the first three and last four digits stay visible: 13800000000 shows as
        // 138****0000.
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
        // Chooses a code that surely differs from the real one: 000000, or 111111 when the real
        // code happens to be 000000.
        submit(activity, code.equals("000000") ? "111111" : "000000", "654321", "654321");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, code, "654321", "999999");
        // The right code with mismatched passwords 654321 and 999999 leaves the password unchanged
        // at 123456.
        assertEquals("123456", server.store().find("users", "userId", 1).get("password").getAsString());
    }

    @Test
    public void aResentCodeRequestCarriesNoPasswordAndNoneGoesOutDuringTheCountdown() throws Exception {
        MySettingEditPWDActivity activity = askForCode();
        List<Map<String, String>> asked = new CopyOnWriteArrayList<>();
        // Installed after the first code was sent, so the handler only records later send requests
        // and their parameters.
        answer("/user/sendCodeResetPass", (r, st) -> {
            asked.add(r.params);
            return null;
        });
        String code = server.store().smsCode("13800000000");
        submit(activity, code.equals("000000") ? "111111" : "000000", "654321", "654321");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        tap(activity.findViewById(R.id.tv_register_yzm)); // still counting down
        // Advances the main looper's clock by 61 seconds so the countdown ends and the button can
        // send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(activity.findViewById(R.id.tv_register_yzm));
        waitFor(() -> !asked.isEmpty() && !WaitingLayerUtils.INSTANCE.isShowing());
        // Exactly one request was recorded, so the tap during the countdown sent nothing.
        assertEquals(1, asked.size());
        // The resend must not carry the password fields filled in by the failed submit.
        assertFalse(asked.get(0).containsKey("password"));
        assertFalse(asked.get(0).containsKey("confirmPassword"));
    }

    @Test
    public void failedRequestsTakeTheWaitingLayerAway() throws Exception {
        logIn();
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("userPhone", "13800000000").commit();
        answer("/user/sendCodeResetPass", null); // no such endpoint: the requests fail with 404
        answer("/user/resetPass", null);
        MySettingEditPWDActivity activity = Robolectric.buildActivity(MySettingEditPWDActivity.class).setup().get();
        tap(activity.findViewById(R.id.tv_register_yzm));
        // Each failure must dismiss the layer before the next step, or the following wait could
        // pass on the earlier state.
        waitFor(() -> !WaitingLayerUtils.INSTANCE.isShowing());
        submit(activity, "123456", "654321", "654321");
        waitFor(() -> !WaitingLayerUtils.INSTANCE.isShowing());
        assertFalse(activity.isFinishing());
    }
}
