/*
 * Covers the SMS-code screen in both of its uses: an account removal, chosen by the account-type
 * and modify-type extras, and a pay-password change, chosen by the pay-password flag. open() signs
 * in, stores the phone number the screen reads and requests a code. It then waits until the stub
 * server has stored that code. Tests read the stored code back to submit a correct one, or pick a
 * value that differs from it to submit a wrong one.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code check before a pay-password change or a withdraw-account removal. */
public class SettingModifyBindActivityTest extends AppTest {
    /**
     * The code is sent to this number, and the server's code store is looked up by it.
     */
    private static final String PHONE = "13800000000";

    private SettingModifyBindActivity open(Intent intent) {
        logIn();
        // stored by the Mine tab when it loads the signed-in user
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("userPhone", PHONE).commit();
        SettingModifyBindActivity activity = Robolectric.buildActivity(SettingModifyBindActivity.class,
                intent.setClass(app, SettingModifyBindActivity.class)).setup().get();
        // The phone is shown masked, with only its first three and last four digits.
        assertEquals("验证码将发送至手机：138****0000", ((TextView) activity.findViewById(R.id.tv_modify_bind_phone)).getText().toString());
        tap(activity.findViewById(R.id.tv_modify_bind_get_code));
        waitFor(() -> server.store().smsCode(PHONE) != null);
        return activity;
    }

    /**
     * Fills the code field and submits it; the caller waits for whatever follows.
     */
    private static void commit(SettingModifyBindActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.et_modify_bind_code)).setText(code);
        tap(activity.findViewById(R.id.tv_modify_bind_commit));
    }

    @Test
    public void removingAnAccountUnbindsItOnceTheCodeIsRight() {
        server.store().find("users", "userId", 1).addProperty("alipayPayeeAccount", "pay@mail.example");
        SettingModifyBindActivity activity = open(new Intent()
                .putExtra(SettingBindActivity.KEY_ACCOUNT_TYPE, SettingBindActivity.TYPE_ALI)
                .putExtra(SettingModifyBindActivity.KEY_MODIFY_TYPE, SettingModifyBindActivity.TYPE_UNBIND));
        assertEquals("解绑支付宝", ((TextView) activity.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        // Submits the exact code the stub server issued for this phone.
        commit(activity, server.store().smsCode(PHONE));
        waitFor(activity::isFinishing);
        // Unbinding clears the account to an empty string rather than deleting the property; a
        // deleted property would make get() return null here.
        assertEquals("", server.store().find("users", "userId", 1).get("alipayPayeeAccount").getAsString());
    }

    @Test
    public void changingThePayPasswordOpensItsScreenOnceTheCodeIsRight() {
        // The pay-password flag alone selects this use; no account type is passed.
        SettingModifyBindActivity activity = open(new Intent().putExtra(SettingModifyBindActivity.KEY_MODIFY_PAY_PWD, true));
        commit(activity, server.store().smsCode(PHONE));
        waitFor(activity::isFinishing);
        assertEquals(BalancePayPwSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOrShortCodeChangesNothing() {
        server.store().find("users", "userId", 1).addProperty("openId", "wx-open-id-1");
        SettingModifyBindActivity activity = open(new Intent()
                .putExtra(SettingBindActivity.KEY_ACCOUNT_TYPE, SettingBindActivity.TYPE_WX)
                .putExtra(SettingModifyBindActivity.KEY_MODIFY_TYPE, SettingModifyBindActivity.TYPE_UNBIND));
        // A three-digit code trips the six-digit length check and raises its toast.
        commit(activity, "123");
        waitFor(() -> "请输入6位验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a six-digit value certain to differ from the issued code: if the code is 000000,
        // it uses 111111. The second submit then fails as a wrong code, not as a short one.
        String wrong = server.store().smsCode(PHONE).equals("000000") ? "111111" : "000000";
        commit(activity, wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure finishes the screen, clears the WeChat openId or starts another screen.
        assertFalse(activity.isFinishing());
        assertEquals("wx-open-id-1", server.store().find("users", "userId", 1).get("openId").getAsString());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
