/*
 * Tests the withdrawal screen, which is built straight from an intent capping the withdrawable
 * amount at 500.0. withdrawToAlipay logs in, binds a payee account to user 1 in the stub store,
 * types the amount, picks Alipay and confirms. The tests then enter a pay password through an
 * AppTest helper and check the result intent, toasts, dialogs, and the store's balances and
 * records. Tests that must stop before the pay step set up the same state by hand and stop
 * earlier.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** Withdrawing to the bound Alipay account lowers the balance and adds a record. */
public class BalanceWithdrawActivityTest extends AppTest {

    private BalanceWithdrawActivity open() {
        // The extra key is the exact literal the screen reads; 500.0 is the cap that the
        // clickability test pushes against with 500.01.
        Intent i = new Intent(app, BalanceWithdrawActivity.class).putExtra("最大提现金额", 500.0);
        return Robolectric.buildActivity(BalanceWithdrawActivity.class, i).setup().get();
    }

    private BalanceWithdrawActivity withdrawToAlipay(String amount) throws Exception {
        logIn();
        JsonObject user = server.store().find("users", "userId", 1);
        // The account is bound in the store before open(), so the screen already finds an Alipay
        // account when it loads.
        user.addProperty("alipayPayeeAccount", "payee@example.com");
        BalanceWithdrawActivity a = open();
        ((EditText) a.findViewById(R.id.et_withdraw_value_input)).setText(amount);
        tap(a.findViewById(R.id.v_withdraw_type_alipay));
        // The confirm tap is made only after this one-second pause; every test here that picks
        // Alipay and then confirms repeats it.
        Thread.sleep(1000);
        tap(a.findViewById(R.id.tv_withdraw_pay_yes));
        return a;
    }

    @Test
    public void withdrawLowersTheBalanceAndOpensTheResult() throws Exception {
        BalanceWithdrawActivity a = withdrawToAlipay("100");
        // The correct password here, against the wrong one in aWrongPasswordKeepsTheBalance, is
        // the only difference between the success and failure paths.
        typePayPassword("123456");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceOptResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra keys must match the strings BalanceOptResultActivity reads; a state of 1 is
        // what this successful withdrawal hands over.
        assertEquals(1, result.getIntExtra("com.quaritix.gph.BalanceOptResultActivity.resultState", -1));
        assertEquals("支付宝", result.getStringExtra("com.quaritix.gph.BalanceOptResultActivity.payType"));

        JsonObject b = server.store().find("balances", "userId", 1);
        // Worked numbers: available 500.0 minus 100 gives 400.0, and the seeded total 520.5 minus
        // 100 gives 420.5, so both figures fall by the full amount.
        assertEquals(400.0, Json.dbl(b, "availableBalance"), 0.001);
        assertEquals(420.5, Json.dbl(b, "totalBalance"), 0.001);
        List<JsonObject> recs = server.store().list("balanceRecords");
        // Records are appended, so the newest one, this withdrawal, is last in the list.
        JsonObject last = recs.get(recs.size() - 1);
        // These are the business and payment codes the stub backend stored for this Alipay
        // withdrawal, checked together with its amount.
        assertEquals(2, Json.num(last, "businessType"));
        assertEquals(2, Json.num(last, "payType"));
        assertEquals(100.0, Json.dbl(last, "applyMoney"), 0.001);
        // The record id passed to the result page must be the stored row's id, which ties the
        // screen to the record the backend wrote.
        assertEquals(Json.str(last, "userBalanceOperateRecordsId"),
                result.getStringExtra("com.quaritix.gph.BalanceOptResultActivity.payRecordId"));
    }

    @Test
    public void aWrongPasswordKeepsTheBalance() throws Exception {
        BalanceWithdrawActivity a = withdrawToAlipay("100");
        typePayPassword("000000");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is still 500.0 and there are still three records, so a refused password
        // changes neither.
        assertEquals(500.0, Json.dbl(server.store().find("balances", "userId", 1), "availableBalance"), 0.001);
        assertEquals(3, server.store().list("balanceRecords").size());
    }

    @Test
    public void anUnboundWeChatAccountAsksToBind() throws Exception {
        logIn();
        // No payee account is added and no way is picked here, so confirming brings up a dialog
        // instead of the pay step.
        BalanceWithdrawActivity a = open();
        ((EditText) a.findViewById(R.id.et_withdraw_value_input)).setText("10");
        tap(a.findViewById(R.id.tv_withdraw_pay_yes));
        // Only the dialog's presence is checked; the unchanged record count that follows shows
        // that nothing was sent.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, server.store().list("balanceRecords").size());
    }

    @Test
    public void amountsAboveTheAvailableOrBelowTheMinimumAreNotWithdrawn() throws Exception {
        logIn();
        server.store().find("users", "userId", 1).addProperty("alipayPayeeAccount", "payee@example.com");
        BalanceWithdrawActivity a = open();
        EditText amount = a.findViewById(R.id.et_withdraw_value_input);
        amount.setText("500.01");
        // 500.01 is one cent over the 500.0 cap from open(), so the confirm button stops being
        // clickable; exactly 500 makes it clickable again, so the cap is inclusive.
        assertFalse(a.findViewById(R.id.tv_withdraw_pay_yes).isClickable());
        amount.setText("500");
        assertTrue(a.findViewById(R.id.tv_withdraw_pay_yes).isClickable());

        // 0.05 is below the 0.10 minimum named in the toast, so the amount is refused before any
        // pay dialog opens.
        amount.setText("0.05");
        tap(a.findViewById(R.id.v_withdraw_type_alipay));
        Thread.sleep(1000);
        tap(a.findViewById(R.id.tv_withdraw_pay_yes));
        waitFor(() -> "请输入至少 0.10 元提现金额！".equals(ShadowToast.getTextOfLatestToast()));
        // A null from shownPayDialog means the password dialog never appeared, so no request could
        // have been made.
        assertNull(shownPayDialog());
        assertEquals(3, server.store().list("balanceRecords").size());
    }

    @Test
    public void aClearedAmountIsNotWithdrawn() throws Exception {
        logIn();
        server.store().find("users", "userId", 1).addProperty("alipayPayeeAccount", "payee@example.com");
        BalanceWithdrawActivity a = open();
        ((EditText) a.findViewById(R.id.et_withdraw_value_input)).setText("100");
        // The clear icon empties the field, and an empty amount gets the same minimum-amount toast
        // that 0.05 does.
        tap(a.findViewById(R.id.iv_withdraw_value_input_clear));
        tap(a.findViewById(R.id.v_withdraw_type_alipay));
        Thread.sleep(1000);
        tap(a.findViewById(R.id.tv_withdraw_pay_yes));
        waitFor(() -> "请输入至少 0.10 元提现金额！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownPayDialog());
    }
}
