/*
 * Drives the balance recharge screen against the stub backend and checks what a confirmed recharge
 * leaves behind. open() logs in, builds the balance page, taps its recharge entry and builds the
 * recharge screen from the intent that tap fired, so each test starts where a user would. The
 * tests then type an amount, pick a payment way and confirm. They read the outcome from the latest
 * toast, the stub store's balances and records, and the screen's started-intent queue, all reached
 * through the AppTest fixture.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** Recharging the balance, opened from the balance page; Alipay and WeChat leave it unpaid with the stand-ins. */
public class BalanceRechargeActivityTest extends AppTest {

    /**
     * Builds the recharge screen from the intent the balance page actually fired rather than a
     * hand-made one, so whatever extras that page sets reach the screen as they would in the app.
     */
    private BalanceRechargeActivity open() {
        logIn();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        tap(balance.findViewById(R.id.v_balance_recharge));
        // The tap may start the next screen only after queued work runs, so this waits; peek
        // leaves the intent queued for the following line to take.
        waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent open = shadowOf(balance).getNextStartedActivity();
        assertEquals(BalanceRechargeActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(BalanceRechargeActivity.class, open).setup().get();
    }

    @Test
    public void aRechargeByAlipayOrWeChatStaysUnpaid() {
        BalanceRechargeActivity a = open();
        ((EditText) a.findViewById(R.id.et_recharge_value_input)).setText("50");
        tap(a.findViewById(R.id.v_recharge_type_alipay));
        tap(a.findViewById(R.id.tv_recharge_pay_yes));
        // Only the latest toast is readable, so the Alipay result is awaited before WeChat is
        // tried, keeping the two outcomes apart.
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.v_recharge_type_wechat));
        tap(a.findViewById(R.id.tv_recharge_pay_yes));
        waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject b = server.store().find("balances", "userId", 1);
        // A total of 520.5 and three balance records are the seeded values, so neither attempt
        // changed the store.
        assertEquals(520.5, Json.dbl(b, "totalBalance"), 0.001);
        assertEquals(3, server.store().list("balanceRecords").size());
        // No started activity and a screen that is not finishing mean a failed payment neither
        // navigates away nor closes the page.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyOrZeroAmountIsNotSent() {
        BalanceRechargeActivity a = open();
        // The input is untouched here, so the first confirm is made with an empty amount.
        tap(a.findViewById(R.id.tv_recharge_pay_yes));
        waitFor(() -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the second wait cannot be met by the toast left over from the empty
        // attempt.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_recharge_value_input)).setText("0");
        tap(a.findViewById(R.id.tv_recharge_pay_yes));
        waitFor(() -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aWeChatSignatureRefusedForALapsedLoginIsReportedAndTheLoginForgotten() {
        BalanceRechargeActivity a = open();
        server.store().endSessions(server.store().find("users", "userId", 1)); // the login lapses
        ((EditText) a.findViewById(R.id.et_recharge_value_input)).setText("50");
        tap(a.findViewById(R.id.v_recharge_type_wechat));
        tap(a.findViewById(R.id.tv_recharge_pay_yes));
        // The session ends only after the screen has opened, so the WeChat signature request is
        // the call that meets the refused login.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The token is left as an empty string rather than removed, so getString returns "" and
        // not its null default.
        assertEquals("", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("token", null));
    }
}
