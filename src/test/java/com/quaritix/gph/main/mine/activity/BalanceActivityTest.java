/*
 * Checks the balance page after login: the totals come from the server, the withdraw entry passes
 * the available amount on, and a user without a pay password gets a dialog. The tests differ only
 * in the seeded balance record and what they wait for.
 */
package com.quaritix.gph.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The balance page shows the server's totals and opens its sub-pages. */
public class BalanceActivityTest extends AppTest {

    @Test
    public void showsTheServerTotalsAndOpensWithdrawWithTheAvailableAmount() throws Exception {
        logIn();
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView total = a.findViewById(R.id.tv_balance_total_value);
        // The wait skips both the empty text and a value starting with "0", so the total is read
        // only after the server's figures arrive.
        waitFor(() -> total.getText().length() > 0 && !total.getText().toString().startsWith("0"));
        assertEquals("520.50", total.getText().toString());
        // The available amount is shown with two decimals and a unit suffix, while the total has
        // no suffix.
        assertEquals("500.00元", ((TextView) a.findViewById(R.id.tv_balance_use_value)).getText().toString());

        tap(a.findViewById(R.id.v_balance_withdraw));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceWithdrawActivity.class.getName(), next.getComponent().getClassName());
        // The withdraw screen gets the available 500.00 as a double extra, compared within 0.001.
        assertEquals(500.0, next.getDoubleExtra("最大提现金额", 0), 0.001);
    }

    @Test
    public void withoutAPayPasswordItAsksToSetOne() throws Exception {
        logIn();
        // Clearing the seed user's pay password makes the page ask for one in a dialog.
        server.store().find("balances", "userId", 1).addProperty("balancePassword", "");
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // While the dialog is up, the total stays blank.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_balance_total_value)).getText().toString());
    }
}
