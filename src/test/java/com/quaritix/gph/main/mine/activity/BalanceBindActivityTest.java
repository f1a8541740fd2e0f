/*
 * Checks that a withdrawal by a user with no Alipay payee leads to the binding screen, and that
 * the binding there saves the account and real name on the server user. The test goes from the
 * withdraw screen through its dialogs to the bind screen, first submitting empty fields and then
 * filled ones. button finds a dialog button by its text, because a waiting layer can be shown at
 * the same time.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Json;

/** Binding the Alipay payee account that a withdrawal asks for. */
public class BalanceBindActivityTest extends AppTest {

    /** The button of that text on a shown dialog (a waiting layer may show beside it). */
    private static TextView button(String text) {
        // A one-element array lets the lambda hand the found view back to the caller.
        TextView[] found = new TextView[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Each showing dialog's decor view is searched, and the first match is kept in
                // found[0], which ends the wait.
                if (d.isShowing() && (found[0] = withText(d.getWindow().getDecorView(), text)) != null) return true;
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void anUnboundWithdrawalOpensTheBindingWhichSavesThePayee() throws Exception {
        logIn();
        // The withdraw screen is opened as the balance page would open it, with 500.0 as the most
        // that can be withdrawn.
        Intent i = new Intent(app, BalanceWithdrawActivity.class).putExtra("最大提现金额", 500.0);
        BalanceWithdrawActivity withdraw = Robolectric.buildActivity(BalanceWithdrawActivity.class, i).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_withdraw_value_input)).setText("10");
        // Alipay is chosen, and the seed user has no Alipay payee bound.
        tap(withdraw.findViewById(R.id.v_withdraw_type_alipay));
        Thread.sleep(1000);
        // Confirming without a bound payee brings up the dialog that offers binding.
        tap(withdraw.findViewById(R.id.tv_withdraw_pay_yes));
        tap(button("去绑定"));
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent open = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(BalanceBindActivity.class.getName(), open.getComponent().getClassName());
        // The bind screen is told which kind of account to bind through a String extra.
        assertEquals("支付宝", open.getStringExtra("绑定的账号类型"));

        BalanceBindActivity bind = Robolectric.buildActivity(BalanceBindActivity.class, open).setup().get();
        // Submitting with both fields empty gives the missing-fields toast and saves nothing.
        tap(bind.findViewById(R.id.tv_balance_bind_commit));
        waitFor(() -> "请输入账号及姓名".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_balance_bind_account)).setText("payee@example.com");
        ((EditText) bind.findViewById(R.id.et_balance_bind_name)).setText("张三");
        tap(bind.findViewById(R.id.tv_balance_bind_commit));
        // The confirm dialog has to be accepted before the save request is sent, and the screen
        // finishes once the save succeeds.
        tap(button("确认"));
        waitFor(bind::isFinishing);
        JsonObject user = server.store().find("users", "userId", 1);
        // The typed account and name are stored on user 1 under the Alipay payee fields.
        assertEquals("payee@example.com", Json.str(user, "alipayPayeeAccount"));
        assertEquals("张三", Json.str(user, "alipayPayeeRealName"));
        assertTrue(ShadowToast.showedToast("绑定成功"));
    }
}
